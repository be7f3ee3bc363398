/*
 * File chooser filter that accepts directories, so the user can browse into them, and files whose
 * names end in the extension.
 */
package com.brabeza.config;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Shows directories and the files with one extension.
 */
public class ExtensionFileFilter extends FileFilter {
    private final String extension;
    private final String description;

    public ExtensionFileFilter(String extension, String description) {
        this.extension = extension;
        this.description = description;
    }

    public boolean hasExtension(String path) {
        // Only the path is lower-cased, so the extension must be given in lower case to match
        // anything; "txt" matches "A.TXT".
        return path.toLowerCase().endsWith(extension);
    }

    public String getExtension() {
        return extension;
    }

    @Override
    public boolean accept(File file) {
        return file.isDirectory() || hasExtension(file.getName());
    }

    @Override
    public String getDescription() {
        return description;
    }
}
