package com.brabeza.config;

/**
 * Applies the type combo's choice to the toolbar's filter.
 */
public class TypeComboListener extends StatusComboListener {
    public TypeComboListener(ViewFilterToolBar toolBar, String anyText) {
        super(toolBar, anyText, FilterColumn.TYPE);
    }
}
