package com.brabeza.config;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * The filter toolbar's popup menu: its item resets the toolbar.
 */
public class ToolBarMenu extends JPopupMenu {
    public ToolBarMenu(final ViewFilterToolBar toolBar) {
        JMenuItem reset = new JMenuItem("Reset");
        reset.addActionListener(e -> toolBar.reset());
        add(reset);
        toolBar.setComponentPopupMenu(this);
    }
}
