/*
 * Holds two static directory paths for the whole process; nothing here assigns them.
 */
package app.core;

public class AppConfig {
    public static String stickerDir;
    public static String fontDir;
}
