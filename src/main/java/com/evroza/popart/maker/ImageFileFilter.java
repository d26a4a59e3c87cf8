/*
 * Filename filter that matches the jpg, jpeg and png extensions.
 */
package com.evroza.popart.maker;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the image files the app saves and shows.
 */
public class ImageFileFilter implements FilenameFilter {
    @Override
    public boolean accept(File dir, String name) {
        // Lowercased first, so upper-case extensions such as .PNG also match.
        String lower = name.toLowerCase();
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png");
    }
}
