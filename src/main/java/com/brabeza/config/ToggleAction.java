package com.brabeza.config;

import java.awt.event.ActionEvent;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.AbstractAction;

/**
 * Marks the entry being made, or takes the mark off: the toggle button's label and the status line
 * follow, and the status line's text, the time of marking, becomes the entry's note.
 */
public class ToggleAction extends AbstractAction {
    public ToggleAction(EntryPanel panel, String name) {
        super(name);
    }

    public void actionPerformed(ActionEvent e) {
        boolean marked = StatusBar.getStatus().isEmpty();
        EntryPanel.setToggleLabel(marked);
        StatusBar.setStatus(marked ? new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()) : "");
    }
}
