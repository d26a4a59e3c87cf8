/*
 * Resolves a font entry to a Typeface. With no files set it asks for a system family by name;
 * otherwise it loads one of four asset files, picked by the requested style.
 */
package app.filter.font;

import android.content.Context;
import android.graphics.Typeface;

/**
 * A named font. Built-in fonts have a name only; the others name their regular, bold, italic and
 * bold-italic files under the assets' fonts/ folder.
 */
public class FontEntry {
    public String name;
    public String[] files;

    public FontEntry(String name) {
        this.name = name;
    }

    public FontEntry(String name, String regular, String bold, String italic, String boldItalic) {
        this.name = name;
        this.files = new String[]{regular, bold, italic, boldItalic};
    }

    public Typeface loadTypeface(Context context, boolean bold, boolean italic) {
        // The style doubles as the files index: BOLD is 1, ITALIC is 2 and both give 3, matching
        // the constructor's regular, bold, italic, bold-italic order. Example: bold and italic
        // load files[3], the bold-italic file.
        int style = (bold ? Typeface.BOLD : 0) | (italic ? Typeface.ITALIC : 0);
        if (files == null) {
            return Typeface.create(name, style);
        }
        return Typeface.createFromAsset(context.getAssets(), "fonts/" + files[style]);
    }
}
