/*
 * Handles a filter combo's action. It does nothing while the toolbar suppresses events or is
 * blocked; otherwise the selected text becomes criteria for one filter column. Subclasses choose
 * the column through the protected constructor and may override apply, as ResourceComboAction
 * does. criteria returns null for the "any" text, which clears the column.
 */
package com.brabeza.config;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;

import javax.swing.JComboBox;

/**
 * Applies the status combo's choice to the toolbar's filter; the "any" choice clears the column.
 */
public class StatusComboListener implements ActionListener {
    protected final ViewFilterToolBar toolBar;
    private final String anyText;
    private final FilterColumn column;

    public StatusComboListener(ViewFilterToolBar toolBar, String anyText) {
        this(toolBar, anyText, FilterColumn.STATUS);
    }

    protected StatusComboListener(ViewFilterToolBar toolBar, String anyText, FilterColumn column) {
        this.toolBar = toolBar;
        this.anyText = anyText;
        this.column = column;
    }

    public void actionPerformed(ActionEvent e) {
        // Both checks come before the selection is read, so an event that arrives at those times
        // changes nothing.
        if (ViewFilterToolBar.isSuppressingEvents(toolBar) || ViewFilterToolBar.checkBlocked(toolBar)) {
            return;
        }
        String text = (String) ((JComboBox) e.getSource()).getSelectedItem();
        // A null selection, as from an empty combo, applies nothing.
        if (null != text) {
            apply(text);
        }
    }

    protected void apply(String text) {
        ViewFilterToolBar.applyFilterValue(toolBar, column, criteria(text));
    }

    /** The criteria of the choice; none for the "any" choice. */
    protected LinkedList criteria(String text) {
        // The comparison with the "any" text is exact and case-sensitive.
        return text.equals(anyText) ? null : ViewFilterToolBar.criteriaFor(toolBar, text);
    }
}
