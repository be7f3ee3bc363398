/*
 * Builds the rows of an entry form in two shapes: one constructor makes a vertical column with an
 * empty border, the other a horizontal row that is indented and aligned left. Each add method
 * appends one component and returns it, so the caller can keep it for reading later. The number
 * field gets a document filter that works out the text each edit would leave and lets the edit
 * through only if that text is empty or a whole number within the bounds.
 */
package com.brabeza.config;

import java.awt.Dimension;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * A panel of a form: a column of rows with a border, or one row of fields.
 */
public class FormPanel extends JPanel {

    /** A column of rows, the border given by its width and height. */
    public FormPanel(Dimension size, int width, int height) {
        // BoxLayout must be given this same panel as its target; height pads the top and bottom,
        // and width pads the left and right.
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setBorder(BorderFactory.createEmptyBorder(height, width, height, width));
        setPreferredSize(size);
    }

    /** One row, indented on the left. */
    public FormPanel(Dimension size, int indent) {
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        setBorder(BorderFactory.createEmptyBorder(0, indent, 0, 0));
        // Capping the size at the given one keeps a row from stretching to fill a column that lays
        // it out with BoxLayout.
        setMaximumSize(size);
        setAlignmentX(LEFT_ALIGNMENT);
    }

    public JLabel addLabel(String text) {
        JLabel label = new JLabel(text);
        add(label);
        return label;
    }

    public void addSpacer() {
        add(UiSupport.horizontalSpacer());
    }

    public void addHeader(HeaderLabel header) {
        add(header);
    }

    /** A radio button whose model's action command is its label. */
    public JRadioButton addRadio(String label, boolean selected) {
        JRadioButton radio = new JRadioButton(label, selected);
        // Code that holds only the ButtonModel, such as a ButtonGroup's getSelection(), can then
        // read the label through getActionCommand.
        radio.getModel().setActionCommand(label);
        add(radio);
        return radio;
    }

    /** A field that takes only whole numbers from min to max. */
    public NumberField addNumberField(String text, final int min, final int max, int columns) {
        NumberField field = new NumberField(text, columns);
        ((AbstractDocument) field.getDocument()).setDocumentFilter(new DocumentFilter() {
            @Override
            public void replace(FilterBypass fb, int offset, int length, String str, AttributeSet attrs)
                    throws BadLocationException {
                // The filter checks the result of the edit, not the typed piece: for text "12",
                // inserting "3" at offset 2 gives "123", and with max 100 that edit is dropped
                // without any message.
                StringBuilder next = new StringBuilder(fb.getDocument().getText(0, fb.getDocument().getLength()));
                next.replace(offset, offset + length, null == str ? "" : str);
                // Empty text is allowed so the field can be cleared, even when min is above zero;
                // at most nine digits keeps parseInt below Integer.MAX_VALUE, and a minus sign
                // never matches.
                if (next.length() == 0 || next.toString().matches("\\d{1,9}")
                        && Integer.parseInt(next.toString()) >= min && Integer.parseInt(next.toString()) <= max) {
                    super.replace(fb, offset, length, str, attrs);
                }
            }

            @Override
            public void insertString(FilterBypass fb, int offset, String str, AttributeSet attrs)
                    throws BadLocationException {
                // Insertion and removal both go through replace, so every kind of edit gets the
                // same check.
                replace(fb, offset, 0, str, attrs);
            }

            @Override
            public void remove(FilterBypass fb, int offset, int length) throws BadLocationException {
                replace(fb, offset, length, "", null);
            }
        });
        add(field);
        return field;
    }

    public JComboBox addComboBox(Vector<String> items, String selected) {
        JComboBox combo = new JComboBox(items);
        combo.setSelectedItem(selected);
        // The cap stops the combo from widening to fill the row.
        combo.setMaximumSize(combo.getPreferredSize());
        add(combo);
        return combo;
    }
}
