package com.brabeza.config;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JLabel;

/**
 * A heading of the entry form in its own size and font.
 */
public class HeaderLabel extends JLabel {
    public HeaderLabel(String text, Dimension size, Font font) {
        super(text);
        setPreferredSize(size);
        setFont(font);
    }
}
