package com.brabeza.config;

import javax.swing.JTextField;

/**
 * A text field of the entry form; FormPanel.addNumberField limits it to numbers.
 */
public class NumberField extends JTextField {
    public NumberField(String text, int columns) {
        super(text, columns);
        setMaximumSize(getPreferredSize());
    }
}
