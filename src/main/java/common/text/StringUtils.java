/*
 * Two stateless static helpers. One appends a FontEntry built from a single path given four times.
 * The other joins two strings.
 */
package common.text;

import app.filter.font.FontEntry;

import java.util.List;

public class StringUtils {

    /**
     * Adds a font that has one file, used for every style.
     */
    public static void addFont(String name, String file, List<FontEntry> fonts) {
        fonts.add(new FontEntry(name, file, file, file, file));
    }

    public static String concat(String first, String second) {
        return first + second;
    }
}
