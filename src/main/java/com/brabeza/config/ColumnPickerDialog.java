/*
 * Provides a modal dialog for choosing a value from one column of a RowSource. The dialog is a
 * single reused instance whose widgets are static fields. A caller runs show(source, column),
 * which blocks while the dialog is visible, then reads resultCode and getSelectedValue.
 * populateValues fills the combo box with a blank item, a manual-entry item and the distinct
 * non-null values of the column. actionPerformed turns the Ok or Cancel press into resultCode and
 * selectedValue, then hides the dialog. The setVisible override attaches the combo listener only
 * while the dialog is shown.
 */
package com.brabeza.config;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Serves as the listener for its own buttons and combo box. The action commands are the button
 * titles.
 */
public class ColumnPickerDialog extends JDialog
        implements ActionListener {
    /**
     * Created lazily by show, isSupportedCode or getController, and never replaced afterwards.
     */
    private static ColumnPickerDialog instance = null;
    /**
     * 2 means cancel and 1 means Ok, following the assignments in actionPerformed. show resets it
     * to 2 before every display.
     */
    public static int resultCode = 2;
    private static final String cancelText = Messages.lookupMessage(decode(xorChars("")));
    private static final String okText = Messages.lookupMessage(decode(xorChars("")));
    private static final String emptyItemText = Messages.lookupMessage(decode(xorChars("")));    // means manual entry

    /**
     * These widgets are static but are created by the instance's buildUi. The static methods that
     * use them (populateValues, isEmptySelection) only work after the first construction.
     */
    private static JPanel contentPanel = null;
    private static JComboBox valueCombo = null;
    private static JTextField manualField = null;
    private static RowSource source = null;
    /**
     * Reset to null by show, and set only when Ok is pressed.
     */
    private static String selectedValue = null;
    private static DialogController controller = null;
    /**
     * The column index that populateValues reads from source.
     */
    public static int column = -1;

    private static final String[] strings = {
            decode(xorChars("")),
            decode(xorChars("")),
            decode(xorChars("")),
            decode(xorChars("")),
            decode(xorChars("")),
            decode(xorChars(""))
    };

    /**
     * Builds the widgets, packs the window and then adds 25 pixels of width to the packed size.
     * The DialogController is created last, with this fully built dialog.
     */
    ColumnPickerDialog() {
        super(SPVFrame.instance);
        boolean saveFlag = DebugFlags.active;
        setModal(true);
        setResizable(false);

        buildUi();
        getContentPane().add(contentPanel, strings[0], 0);
        pack();
        ColumnPickerDialog.controller = new DialogController(this);
        setSize((int) getSize().getWidth() + 25, (int) getSize().getHeight());
        // With HIDE_ON_CLOSE, closing the window goes through the setVisible override, and
        // resultCode keeps the cancel value that show set.
        setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
        setTitle(Messages.lookupMessage(strings[1]));
        if (SPVFrame.debugEnabled) {
            DebugFlags.active = !saveFlag;
        }
    }

    /**
     * Fills the list of selectable values from the given column and shows
     * the dialog.
     *
     * @param source  the row source object
     * @param column  the column index
     */
    public static void show(RowSource source, int column) {
        // The source and column are stored in static fields before the combo is filled, because
        // populateValues reads them.
        ColumnPickerDialog.source = source;
        ColumnPickerDialog.column = column;
        Frame parent = JOptionPane.getFrameForComponent(SPVFrame.instance);

        if (null == instance) {
            instance = new ColumnPickerDialog();
        }
        // Filling happens before setVisible(true) attaches the combo listener, so the item changes
        // here do not reach actionPerformed.
        populateValues();
        resultCode = 2;
        selectedValue = null;
        instance.setLocationRelativeTo(parent);
        // The dialog is modal, so this call blocks until actionPerformed or a window close hides
        // it. Once show returns, resultCode and selectedValue hold the outcome.
        instance.setVisible(true);
    }


/**
 * Override to toggle event registration and to clear the manual entry
 * field.
 */
    @Override
    public void setVisible(boolean aFlag) {
        // On show, the manual field is cleared and disabled, so text typed during an earlier use
        // does not carry over.
        if (aFlag) {
            valueCombo.addActionListener(this);
            manualField.setEditable(false);
            manualField.setEnabled(false);
            manualField.setText("");
            if (DebugFlags.active) {
                valueCombo.removeActionListener(this);
            }
        } else {
            // Removing the listener on hide keeps the next populateValues from firing events.
            valueCombo.removeActionListener(this);
        }
        super.setVisible(aFlag);
    }


    /**
     * Populate the list with values extracted from the current data set.
     */
    private static void populateValues() {
        // The TreeSet is used only to detect duplicates. Items enter the combo in the order each
        // value first appears in the rows. For example, rows "b", "a", "b", null produce the items
        // "", the manual-entry item, "b" and "a".
        boolean saveFlag = DebugFlags.active;
        TreeSet<String> treeSet = new TreeSet<String>(); // sorted
        valueCombo.removeAllItems();
        valueCombo.addItem("");     // Add blank entry to allow de-selection
        valueCombo.addItem(emptyItemText);

        for (int i = 0; i < source.getRowCount(); ++i) {
            Object rowValue = source.getValueAt(i, column);
            String value = "";
            if (null != rowValue) {
                // Dates are shown through DateFormats.formatDefault rather than toString, so
                // duplicates are detected on the formatted text.
                if (rowValue instanceof Date) {
                    value = DateFormats.formatDefault( (Date)rowValue );
                    if (saveFlag ) {
                        value = rowValue.toString();
                    }
                } else {
                    value = rowValue.toString();
                }
                if (treeSet.add(value)) {
                    // Add "new" value to the drop down list
                    valueCombo.addItem(value);
                }
            }
            if (saveFlag) {
                break;
            }
        }
    } /* populateValues() */


    private void enableManualEntry() {
        manualField.setEditable(true);
        manualField.setEnabled(true);
    } /* enableManualEntry() */


    private void disableManualEntry() {
        manualField.setEditable(false);
        manualField.setEnabled(false);
    } /* disableManualEntry() */


    /**
     * Resets selectedValue and creates every widget that the static methods depend on.
     */
    private void buildUi() {
        selectedValue = null;

        JButton cancelButton = createButton(cancelText);
        JButton okButton = createButton(okText);

        valueCombo = new JComboBox();
        contentPanel = new JPanel();
        manualField = new JTextField();
        manualField.setEditable(false);
        manualField.setEnabled(false);

        contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));
        contentPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        JLabel msg = new JLabel( Messages.lookupMessage(
                                strings[2])
                                + strings[4] );
        msg.setAlignmentX(0.0F);
        valueCombo.setAlignmentX(0.0F);
        contentPanel.add(msg);
        contentPanel.add(Box.createVerticalStrut(5));    // spacer
        contentPanel.add(valueCombo);
        contentPanel.add(Box.createVerticalStrut(5));
        contentPanel.add(manualField);
        contentPanel.add(Box.createVerticalStrut(10));

        JPanel buttonPane = new JPanel();
        buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.LINE_AXIS));
        buttonPane.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));     // inset from edges
        buttonPane.add(Box.createHorizontalGlue());
        buttonPane.add(okButton);
        buttonPane.add(Box.createRigidArea(new Dimension(10, 0)));    // spacer
        buttonPane.add(cancelButton);

        Container contentPane = getContentPane();
        contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));
        contentPane.add(contentPanel, strings[5]);
        contentPane.add(buttonPane, strings[3]);
        // Pressing Enter activates Ok, which goes through the same branch of actionPerformed as a
        // click.
        getRootPane().setDefaultButton(okButton);    // press Enter => Ok.

    } /* buildUi() */


    private JButton createButton(String title) {
        JButton button = new JButton( title );
        button.setActionCommand( title );
        button.addActionListener( this );
        return button;
    } /* createButton() */


    /**
     * Events from the combo box only enable or disable the manual field and then return. Button
     * events are told apart by comparing the action command with the button titles.
     */
    public void actionPerformed(ActionEvent e) {
        boolean saveFlag = DebugFlags.active;
        String which = e.getActionCommand();

        if (e.getSource().equals(valueCombo)) {
            if (valueCombo.getSelectedItem().equals(emptyItemText)) {
                enableManualEntry();
                if (!saveFlag) {
                    return;
                }
            }
            disableManualEntry();
            if (!saveFlag) {
                return;
            }
        }

        if (which.equals(cancelText)) {
            resultCode = 2;  // Cancel
            if (!saveFlag) {
                setVisible(false);
                return;
            }
        }
        // If the manual-entry item is selected, the typed text is used instead. A null or
        // whitespace-only result gives code 2. For example, typing "  " after choosing manual
        // entry is treated as a cancel, although selectedValue still holds the typed text.
        if (which.equals(okText)) {
            // Get the value of the selection
            selectedValue = ((String) valueCombo.getSelectedItem());

            if (emptyItemText.equals( selectedValue )) {
                selectedValue = manualField.getText();
            }
            if (selectedValue == null || "".equals(selectedValue.trim())) {
                // Empty string -- treat as cancel
                resultCode = 2;
                if (saveFlag) {
                    resultCode = 1;
                }
            } else {
                resultCode = 1; // Ok to continue
            }
        }
        setVisible(false);
    } /* actionPerformed() */


    /**
     * Has the side effect of creating the dialog if it does not exist yet. Returns true for 1 and
     * for 150 through 179 inclusive; for example, 150 gives true and 180 gives false.
     */
    public static boolean isSupportedCode(int aCode) {
        if (instance == null) {
            instance = new ColumnPickerDialog();
        }
        return ( (aCode >= 150)
                    && (aCode <= 179) )
                    || (aCode == 1);
    }


    public static String getSelectedValue() {
        return selectedValue;
    }

    /**
     * Constructing the instance first guarantees that controller has been set.
     */
    public static DialogController getController() {
        if (instance == null) {
            instance = new ColumnPickerDialog();
        }
        return controller;
    } /* getController() */


    /**
     * True while the manual-entry item is selected. It relies on valueCombo already existing,
     * which only holds after construction.
     */
    public static boolean isEmptySelection() {
        return ( valueCombo.getSelectedItem().equals(emptyItemText) );
    } /* isEmptySelection() */


    // Single-character strings get their only character masked.
    private static char[] xorChars(String s) {
        // Uses a different single-character constant from AppConfig, so results from the two
        // classes' helpers are not interchangeable.
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 111);
        }
        return chars;
    }

    // Unmasks the characters with a repeating five-value key.
    private static String decode(char[] chars) {
        // Uses the same index-modulo-5 scheme as AppConfig.decode but with its own five constants.
        int i = 0;
        for (i = 0; i < chars.length; i++) {
            int key = 0;
            switch (i % 5) {
                case 0: key = 73;
                    break;
                case 1: key = 81;
                    break;
                case 2: key = 35;
                    break;
                case 3: key = 80;
                    break;
                default: key = 111;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}; /* ColumnPickerDialog */
