/*
 * Handles the level combo as an Action by passing each event to a StatusComboListener bound to the
 * level column and its "any" text, with the same checks and clearing.
 */
package com.brabeza.config;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Applies the level combo's choice to the toolbar's filter.
 */
public class LevelComboAction extends AbstractAction {
    private final StatusComboListener listener;

    public LevelComboAction(ViewFilterToolBar toolBar) {
        listener = new StatusComboListener(toolBar, ViewFilterToolBar.LEVEL_ANY, FilterColumn.LEVEL);
    }

    public void actionPerformed(ActionEvent e) {
        listener.actionPerformed(e);
    }
}
