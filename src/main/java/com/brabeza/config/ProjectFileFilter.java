package com.brabeza.config;

/**
 * The program's document files: its rows, tab-separated.
 */
public class ProjectFileFilter extends ExtensionFileFilter {
    public ProjectFileFilter() {
        super(".tsv", "*.tsv");
    }
}
