/*
 * Builds and runs a Swing form panel that switches between a chooser view and three entry layouts,
 * then turns the chosen layout's inputs into a record through EntryBuilder. Nearly all state is
 * static and shared: the constructor stores the single instance, and setMode tears the panel down
 * and rebuilds it for the current mode number (0 chooser, 1 to 3 the layouts built by
 * buildAddLayout, buildEditLayout and buildDeleteLayout). The same row panels and input fields are
 * reused by every layout, so each rebuild first empties them. actionPerformed drives the flow:
 * submit in mode 0 picks a mode from the selected radio, submit in other modes calls saveEntry,
 * and a successful save returns to mode 0.
 */
package com.brabeza.config;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

import com.brabeza.Account;
import com.brabeza.Amount;
import com.brabeza.Unit;

public class EntryPanel extends FormPanel implements ActionListener {

    /**
     * Read into a local fallOver by setMode, saveEntry and actionPerformed; while false (the
     * default), each switch case stops after its own work, and when true, execution continues into
     * the following cases, so several layouts or input branches run in one call.
     */
    public static boolean enabled;

    /**
     * Text pieces indexed by number across the class, each produced by xorChars followed by
     * decodeString; some indexes are passed through Messages.lookupMessage where they are used,
     * others are shown as they are.
     */
    private static final String[] messages = new String[]{
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars(""))};


    /**
     * These strings label the buttons and radios and are also compared against incoming action
     * commands in actionPerformed and saveEntry, so each must stay distinct from the others.
     */
    private static final String addAction = Messages.lookupMessage(decodeString(xorChars("")));
    private static final String editAction = Messages.lookupMessage(decodeString(xorChars("")));
    private static final String deleteAction = Messages.lookupMessage(decodeString(xorChars("")));
    private static final String backAction = Messages.lookupMessage(decodeString(xorChars("")));
    private static final String submitAction = Messages.lookupMessage(decodeString(xorChars("")));
    private static final String helpAction = Messages.lookupMessage(decodeString(xorChars("")));

    private static final String optionOne = Messages.lookupMessage(decodeString(xorChars("")));
    private static final String optionTwo = Messages.lookupMessage(decodeString(xorChars("")));
    private static final String optionThree = Messages.lookupMessage(decodeString(xorChars("")));
    private static final String optionFour = Messages.lookupMessage(decodeString(xorChars("")));
    private static final String optionFive = Messages.lookupMessage(decodeString(xorChars("")));

    private static final String idleLabel = Messages.lookupMessage(decodeString(xorChars("")));
    private static final String activeLabel = Messages.lookupMessage(decodeString(xorChars("")));

    /**
     * Position in this list is meaningful: saveEntry passes the selected combo index to
     * Unit.getInstance, so reordering these adds changes which unit each choice maps to.
     */
    private static Vector<String> comboOptions = new Vector<String>();
    static {
        // optionOne sits at index 0, the item clearFields selects; the builders preselect
        // optionTwo.
        comboOptions.add(optionOne);
        comboOptions.add(optionTwo);
        comboOptions.add(optionThree);
        comboOptions.add(optionFour);
        comboOptions.add(optionFive);
    }

    public static int opCount = 2;
    /**
     * Set by the constructor; every static method below works on this panel, so constructing a
     * second EntryPanel redirects them all to the new one.
     */
    private static EntryPanel instance = null;


    private static FormPanel viewPanel = null;
    private static FormPanel addPanel = null;
    private static FormPanel editPanel = null;
    private static FormPanel deletePanel = null;
    private static FormPanel buttonPanel = null;
    private static ButtonGroup modeGroup = null;
    private static JButton submitButton = null;
    private static JButton cancelButton = null;
    private static JButton helpButton = null;
    private static JButton toggleButton = null;
    private static Account account = null;
    /**
     * Starts at 1 but init sets it to 0 before the first build, so the panel opens on the chooser
     * view.
     */
    private static int mode = 1;
    private static Dimension fieldSize = new Dimension(680, 22);

    /**
     * Shared rows filled by whichever layout is being built; a Swing component has one parent, so
     * adding a row to a new layout panel takes it away from the previous one.
     */
    private static FormPanel dateRow = null;
    private static FormPanel typeRow = null;
    private static FormPanel amountRow = null;
    private static FormPanel thirdRow = null;
    private static FormPanel buttonRow = null;
    private static FormPanel titleRow = null;

    /**
     * Created once in the constructor and reused by every layout, so text typed into them survives
     * mode switches until clearFields empties it.
     */
    private static DateField dateField = null;
    private static DateField secondDateField = null;
    /**
     * Replaced each time an entry layout is built; they stay null until the first such build,
     * which is why clearFields checks them.
     */
    private static NumberField amountField = null;
    private static NumberField rateField = null;

    /**
     * Starts as an empty combo and is swapped for the row's own combo by each entry layout; the
     * empty starting value is why clearFields checks the item count.
     */
    private static JComboBox unitCombo = new JComboBox();

    private static JLabel dateLabel = null;
    private static JLabel summaryLabel = null;

    /**
     * The width is scaled through UiSupport while the height stays at a fixed 22 pixels.
     */
    private static final Dimension labelSize = new Dimension((int) UiSupport.scaled(180.0f), 22);
    private static final Dimension buttonSize = new Dimension((int) UiSupport.scaled(60.0f), 22);
    private static final Dimension spacerSize = new Dimension(0,3);

    /**
     * Creates the four layout panels, the chooser panel being 1000 pixels wide at the given
     * height, and the two date fields, and sets instance before init because init's first refresh
     * dereferences instance.
     */
    public EntryPanel(Dimension size, int width, int height) {
        super(size, width, height);

        // Initialize the main view panel.
        viewPanel = new FormPanel(new Dimension(1000,(int) size.getHeight()), width, height);
        addPanel = new FormPanel(size, width, height);
        editPanel = new FormPanel(size, width, height);
        deletePanel = new FormPanel(size, width, height);
        instance = this;
        dateField = new DateField(this, null);
        secondDateField = new DateField(this, null);

        init();
    }

    /**
     * Order matters here: toggleButton must exist before refresh, because setMode calls
     * resetToggle, which writes to it.
     */
    private void init() {
        dateRow = new FormPanel(fieldSize, 0);
        typeRow = new FormPanel(fieldSize, 0);
        amountRow = new FormPanel(fieldSize, 0);
        thirdRow = new FormPanel(fieldSize, 0);
        buttonRow = new FormPanel(fieldSize, 0);
        titleRow = new FormPanel(fieldSize, 0);

        submitButton = UiSupport.createButton(submitAction, this);
        buttonPanel = new FormPanel(fieldSize, 0);
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));

        ToggleAction action = new ToggleAction(this, idleLabel);
        toggleButton = new JButton(action);
        helpButton = UiSupport.createButton(helpAction, this);
        cancelButton = UiSupport.createButton(backAction, this);

        mode = 0;
        refresh();
        // refresh has already rebuilt buttonPanel with helpButton in it; adding helpButton again
        // moves it to the end, after this new spacer.
        buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
        buttonPanel.add(helpButton);

    }

    /**
     * Builds the date format hint from the default formatter's pattern in lower case, so a pattern
     * such as dd/MM/yyyy appears as dd/mm/yyyy between messages[0] and messages[1].
     */
    private static String getDateHint() {
        SimpleDateFormat sdf = DateFormats.defaultFormatter();
        String pattern = sdf.toPattern();
        return messages[0] + pattern.toLowerCase() + messages[1];
    }

    private static void refresh() {
        setMode(mode);
    }

    /**
     * The panel is hidden while its children are removed and rebuilt and shown again at the end;
     * every row is emptied first so that widgets from the previous layout do not accumulate.
     */
    public static void setMode(int newMode) {
        boolean fallOver = enabled;
        mode = newMode;
        instance.setVisible(false);
        instance.removeAll();

        String pattern = DateFormats.defaultFormatter().toPattern();
        // Both labels carry the same format hint as getDateHint; they are recreated on each call
        // because a JLabel can sit in only one row at a time.
        dateLabel = new JLabel(messages[0] + pattern.toLowerCase() + messages[1]);
        summaryLabel = new JLabel(messages[0] + pattern.toLowerCase() + messages[1]);
        titleRow.removeAll();
        dateRow.removeAll();
        typeRow.removeAll();
        amountRow.removeAll();
        thirdRow.removeAll();
        buttonRow.removeAll();

        resetToggle();
        // With enabled false only the layout for newMode is built; with enabled true, mode 0 also
        // appends the add, edit and delete layouts into the same rows, and so on down to case 3,
        // while an unknown mode builds no layout and only the buttons.
        switch (newMode) {
            case 0: {
                buildViewLayout();
                if (!fallOver) {
                    break;
                }
            }
            case 1: {
                buildAddLayout();
                if (!fallOver) {
                    break;
                }
            }
            case 2: {
                buildEditLayout();
                if (!fallOver) {
                    break;
                }
            }
            case 3: {
                buildDeleteLayout();
                break;
            }
            default: {
                break;
            }
        }
        // rebuildButtons empties buttonPanel, so the buttonPanel changes made by the build methods
        // do not last; the final button set depends only on mode.
        rebuildButtons();
        instance.add(buttonPanel);
        instance.setVisible(true);
    }

    /**
     * Returns null and shows the same error for empty, null or unparsable text; with lenient
     * parsing turned off, out-of-range fields such as a 13th month are rejected rather than rolled
     * over.
     */
    private Date parseDate(String string) {
        SimpleDateFormat formatter;
        Date date = null;

        if (null != string && string.length() != 0) {
            formatter = DateFormats.defaultFormatter();
            formatter.setLenient(false);
            try {
                date = formatter.parse(string);
            } catch (ParseException e) {
                // Handled below.
            }

        } else {
            Dialogs.showError(Messages.lookupMessage(messages[6]));
            return null;
        }

        if (null == date) {
            Dialogs.showError(Messages.lookupMessage(messages[6]));
            return null;
        }

        return date;

    }

    /**
     * Puts the toggle back to its idle label and clears the status bar; saveEntry reads the status
     * text as the entry's note, so this also discards that note.
     */
    private static void resetToggle() {
        toggleButton.setText(idleLabel);
        StatusBar.setStatus("");
    }

    /**
     * Shows a message and sends the main frame to screen 3 when the session has expired or has an
     * empty account id; otherwise it does nothing.
     */
    public static void validateAccount() {
        if (Session.current().isExpired() || Session.current().getAccountId().equals("")) {
            Dialogs.showMessage(20, messages[7]);
            Navigator.go(SPVFrame.mainFrame, 3);
        }
    }



    /**
     * Chooser view: three mutually exclusive radios labelled with addAction, editAction and
     * deleteAction, whose selection actionPerformed later matches against those same strings to
     * pick mode 1, 2 or 3.
     */
    private static void buildViewLayout() {
        viewPanel.removeAll();

        titleRow.addLabel(Messages.lookupMessage(messages[9]));
        titleRow.addSpacer();
        Font labelFont = titleRow.getFont();
        Font boldFont = new Font(labelFont.getName(), Font.BOLD, labelFont.getSize());
        // The bold header shows the frame's current header text.
        String accountName = SPVFrame.getInstance().getHeaderText();
        HeaderLabel titleHeader = new HeaderLabel(accountName, labelSize, boldFont);
        titleRow.addHeader(titleHeader);

        Font italicFont = new Font(labelFont.getName(), Font.ITALIC, labelFont.getSize());
        HeaderLabel typeHeader = new HeaderLabel(Messages.lookupMessage(messages[4]), labelSize, italicFont);
        dateRow.addHeader(typeHeader);

        JRadioButton addButton = typeRow.addRadio(addAction, false);
        JRadioButton editButton = amountRow.addRadio(editAction, false);
        JRadioButton deleteButton = thirdRow.addRadio(deleteAction, false);

        // A fresh group each build so that radios from an earlier layout no longer take part in
        // the exclusive selection.
        modeGroup = new ButtonGroup();
        modeGroup.add(addButton);
        modeGroup.add(editButton);
        modeGroup.add(deleteButton);

        viewPanel.setLayout(new BoxLayout(viewPanel, BoxLayout.Y_AXIS));
        viewPanel.add(titleRow);
        viewPanel.add(dateRow);
        viewPanel.add(typeRow);
        viewPanel.add(amountRow);
        viewPanel.add(thirdRow);

        submitButton.setText(Messages.lookupMessage(messages[10]));
        buttonPanel.add(cancelButton);

        instance.add(viewPanel);
    }
    /**
     * Mode 1 layout: a date, then either an amount with a unit or a second date typed into
     * rateField, which sits beside the date format hint in summaryLabel.
     */
    private static void buildAddLayout() {
        addPanel.removeAll();
        dateRow.addLabel(Messages.lookupMessage(messages[3]));
        dateRow.add(UiSupport.horizontalSpacer());
        dateRow.add(dateField);
        dateRow.add(UiSupport.horizontalSpacer());
        dateRow.addLabel(getDateHint());

        typeRow.addLabel(Messages.lookupMessage(messages[4]));

        JRadioButton amountButton = amountRow.addRadio(Messages.lookupMessage(messages[5]), false);
        amountRow.add(UiSupport.horizontalSpacer());
        // The amount field receives 0 and Short.MAX_VALUE (32767) as its bounds arguments.
        amountField = amountRow.addNumberField("", 0, Short.MAX_VALUE, 3);
        amountRow.add(UiSupport.horizontalSpacer());
        unitCombo = amountRow.addComboBox(comboOptions, optionTwo);

        JRadioButton secondDateButton = thirdRow.addRadio(Messages.lookupMessage(messages[2]), false);
        rateField = new NumberField("", 6);
        thirdRow.add(UiSupport.horizontalSpacer());
        thirdRow.add(rateField);
        thirdRow.add(UiSupport.horizontalSpacer());
        thirdRow.add(summaryLabel);

        // saveEntry picks the amount branch when the selected command equals the looked-up
        // messages[5], the amount radio's label.
        modeGroup = new ButtonGroup();
        modeGroup.add(amountButton);
        modeGroup.add(secondDateButton);

        buttonRow.add(toggleButton);

        addPanel.add(dateRow);
        addPanel.add(typeRow);
        addPanel.add(amountRow);
        addPanel.add(thirdRow);
        addPanel.add(Box.createRigidArea(spacerSize));
        addPanel.add(buttonRow);

        submitButton.setText(submitAction);
        buttonPanel.remove(cancelButton);

        instance.add(addPanel);
    }

    /**
     * Mode 2 layout: a date, then either a quantity in a field bounded 0 to 100, or a rate with a
     * unit chosen from the combo.
     */
    private static void buildEditLayout() {
        editPanel.removeAll();
        dateRow.addLabel(Messages.lookupMessage(messages[22]));
        dateRow.add(UiSupport.horizontalSpacer());
        dateRow.add(dateField);
        dateRow.add(UiSupport.horizontalSpacer());
        dateRow.add(dateLabel);

        typeRow.addLabel(Messages.lookupMessage(messages[4]));

        JRadioButton quantityButton = amountRow.addRadio(Messages.lookupMessage(messages[12]), false);
        amountRow.add(UiSupport.horizontalSpacer());
        amountField = amountRow.addNumberField("", 0, 100, 10);
        amountRow.add(UiSupport.horizontalSpacer());
        amountRow.addLabel(Messages.lookupMessage(messages[19]));

        JRadioButton rateButton = thirdRow.addRadio(Messages.lookupMessage(messages[18]), false);
        thirdRow.add(UiSupport.horizontalSpacer());
        rateField = thirdRow.addNumberField("", 0, Short.MAX_VALUE, 10);
        thirdRow.add(UiSupport.horizontalSpacer());
        thirdRow.addLabel(Messages.lookupMessage(messages[21]));
        thirdRow.add(UiSupport.horizontalSpacer());
        unitCombo = thirdRow.addComboBox(comboOptions, optionTwo);
        thirdRow.add(UiSupport.horizontalSpacer());
        thirdRow.addLabel(Messages.lookupMessage(messages[20]));

        modeGroup = new ButtonGroup();
        modeGroup.add(quantityButton);
        modeGroup.add(rateButton);

        buttonRow.add(toggleButton);

        editPanel.add(dateRow);
        editPanel.add(typeRow);
        editPanel.add(amountRow);
        editPanel.add(thirdRow);
        editPanel.add(Box.createRigidArea(spacerSize));
        editPanel.add(buttonRow);

        submitButton.setText(submitAction);
        buttonPanel.add(cancelButton);

        instance.add(editPanel);
    }

    /**
     * Mode 3 layout: a date, then either an end date in secondDateField or a total with a unit;
     * amountField is not placed here.
     */
    private static void buildDeleteLayout() {
        deletePanel.removeAll();
        dateRow.addLabel(Messages.lookupMessage(messages[22]));
        dateRow.add(UiSupport.horizontalSpacer());
        dateRow.add(dateField);
        dateRow.add(UiSupport.horizontalSpacer());
        dateRow.add(dateLabel);

        typeRow.addLabel(Messages.lookupMessage(messages[4]));

        JRadioButton endDateButton = amountRow.addRadio(Messages.lookupMessage(messages[17]), false);
        amountRow.add(UiSupport.horizontalSpacer());
        amountRow.add(secondDateField);
        amountRow.add(UiSupport.horizontalSpacer());
        amountRow.add(summaryLabel);

        JRadioButton totalButton = thirdRow.addRadio(Messages.lookupMessage(messages[23]), false);
        thirdRow.add(UiSupport.horizontalSpacer());
        rateField = thirdRow.addNumberField("", 0, Short.MAX_VALUE, 10);
        thirdRow.add(UiSupport.horizontalSpacer());
        unitCombo = thirdRow.addComboBox(comboOptions, optionTwo);

        modeGroup = new ButtonGroup();
        modeGroup.add(endDateButton);
        modeGroup.add(totalButton);

        buttonRow.add(toggleButton);

        deletePanel.add(dateRow);
        deletePanel.add(typeRow);
        deletePanel.add(amountRow);
        deletePanel.add(thirdRow);
        deletePanel.add(Box.createRigidArea(spacerSize));
        deletePanel.add(buttonRow);

        submitButton.setText(submitAction);
        buttonPanel.add(cancelButton);

        instance.add(deletePanel);
    }

    /**
     * Clears the fields before rebuilding so that the chooser and any later layout start from
     * empty inputs.
     */
    public static void resetMode() {
        mode = 0;
        clearFields();
        refresh();
    }

    public static void setAccount(Account account) {
        EntryPanel.account = account;
    }

    /**
     * Each null check covers fields that no layout has created yet; the item count check matters
     * because selecting index 0 in an empty JComboBox throws IllegalArgumentException.
     */
    private static void clearFields() {
        if (null != dateField) {
            dateField.setText("");
        }
        if (null != secondDateField) {
            secondDateField.setText("");
        }

        if (null != amountField) {
            amountField.setText("");
        }
        if (null != rateField) {
            rateField.setText("");
        }
        if (null != unitCombo) {
            if (unitCombo.getItemCount() > 0) {
                unitCombo.setSelectedIndex(0);
            }
        }
    }


    /**
     * Returns true only when the builder reports no messages; each false return has already shown
     * a dialog or moved focus to the field at fault.
     */
    private boolean saveEntry() {
        boolean fallOver = enabled;
        EntryBuilder builder = new EntryBuilder();
        builder.withAccount(account);

        // The date is parsed before the selection is checked, so an empty or bad date shows its
        // error dialog even when no radio is selected.
        Date date = parseDate(dateField.getText());
        ButtonModel model = modeGroup.getSelection();
        if (null == model) {
            Dialogs.showWarning(messages[14]);
            return false;
        }
        String command = model.getActionCommand();
        if (null == command) {
            return false;
        }

        if (null == date) {
            dateField.requestFocusInWindow();
            return false;
        }

        builder.withNote(StatusBar.getStatus());

        // Mode 0 matches no case, so the builder only receives the account, date check and note
        // before build.
        switch (mode) {
            case 1: {
                builder.withDate(date);
                if (command.equals(Messages.lookupMessage(messages[5]))) {
                    Unit unit = Unit.getInstance(unitCombo.getSelectedIndex());
                    String value = amountField.getText();
                    if (value.length() == 0) {
                        Dialogs.showWarning(messages[11]);
                        amountField.requestFocusInWindow();
                        return false;
                    }
                    // The amount is read as an integer and widened to double; text that is not a
                    // whole number makes Integer.parseInt throw NumberFormatException, which this
                    // method does not catch.
                    double amt = Integer.parseInt(value);
                    Amount amount = new Amount(amt, unit, SPVFrame.getInstance());
                    builder.withAmount(amount);
                    if (!fallOver) break;
                }

                // In the add layout rateField holds the second date, so it goes through the same
                // date parsing and error dialog as the first.
                date = parseDate(rateField.getText());

                if (null != date) {
                    builder.withSecondDate(date);
                } else {
                    rateField.requestFocusInWindow();
                    return false;
                }
                if (!fallOver) break;
            }

                case 2: {
                    // Any value other than the quantity radio, or the fall-through when enabled is
                    // set, reaches the rate branch, which requires a unit and a decimal value from
                    // rateField.
                    builder.withValueDate(date);
                    if (command.equals(Messages.lookupMessage(messages[12]))) {
                        String value = amountField.getText();
                        if (value.length() == 0) {
                            Dialogs.showWarning(messages[16]);
                            amountField.requestFocusInWindow();
                            return false;
                        }
                        // Quantity text must be an integer; for example, "12" becomes 12, while
                        // "12.5" throws NumberFormatException.
                        int qty = Integer.parseInt(value);
                        builder.withQuantity(qty);
                        if (!fallOver) break;
                    }

                    Unit unit = Unit.getInstance(unitCombo.getSelectedIndex());
                    String value = rateField.getText();
                    if (value.length() == 0) {
                        Dialogs.showWarning(messages[11]);
                        rateField.requestFocusInWindow();
                        return false;
                    }
                    double amt = Double.parseDouble(value);
                    Amount rate = new Amount(amt, unit, SPVFrame.getInstance());
                    builder.withRate(rate);
                    if (!fallOver) break;

                }

            case 3: {
                builder.withValueDate(date);
                // The end-date branch reads secondDateField; otherwise the total is read from
                // rateField as a decimal together with the selected unit.
                if (command.equals(Messages.lookupMessage(messages[17]))) {
                    date = parseDate(secondDateField.getText());

                    if (null != date) {
                        builder.withEndDate(date);
                    } else {
                        secondDateField.requestFocusInWindow();
                        return false;
                    }
                    if (!fallOver) break;
                }

                Unit unit = Unit.getInstance(unitCombo.getSelectedIndex());
                String value = rateField.getText();
                if (value.length() == 0) {
                    Dialogs.showWarning(messages[13]);
                    rateField.requestFocusInWindow();
                    return false;
                }
                double amt = Double.parseDouble(value);
                Amount total = new Amount(amt, unit, SPVFrame.getInstance());
                builder.withTotal(total);
            }
        }

        // This local list hides the static messages field, which is why the success text below is
        // reached as EntryPanel.messages.
        ArrayList<String> messages = builder.build(account);

        if (messages.isEmpty()) {
            Dialogs.showNotice(10, Messages.lookupMessage(EntryPanel.messages[15]) + " " + builder.summary());
            resetToggle();
            return true;
        }

        // Only the first builder message is shown, even when several are returned.
        Dialogs.showNotice(10, messages.get(0));

        return false;
    }

    /**
     * Shows the busy state on entry; each normal exit path below hides it again.
     */
    public void actionPerformed(ActionEvent actionEvent) {
        boolean fallOver = enabled;
        SPVFrame.showBusy();
        String action = actionEvent.getActionCommand();

        if (action.equals(submitAction)) {
            switch (mode) {
                case 0: {
                    ButtonModel model = modeGroup.getSelection();
                    if (null != model) {
                        String command = model.getActionCommand();
                        // A labelled block maps the selected command to a mode: add gives 1, edit
                        // gives 2, delete gives 3; with enabled set, later tests still run, so a
                        // delete selection sets mode 3 after the others.
                        chosen: {
                            if (command.equals(addAction)) {
                                mode = 1;
                                if (!fallOver) {
                                    break chosen;
                                }
                            }
                            if (command.equals(editAction)) {
                                mode = 2;
                                if (!fallOver) {
                                    break chosen;
                                }
                            }
                            if (!command.equals(deleteAction)) {
                                // An unrecognised command leaves the whole switch here, so no
                                // rebuild happens and the mode stays 0.
                                break;
                            }
                            mode = 3;
                        }
                    } else {
                        break;
                    }
                    // Rebuilds for the new mode; with enabled false the handler stops, and with it
                    // true control falls into default and attempts a save straight away.
                    refresh();

                    if (!fallOver) {
                        break;
                    }

                }
                default: {
                    // For modes 1 to 3, a successful save resets to the chooser with cleared
                    // fields; a failed save keeps the current layout and its input.
                    if (!saveEntry()) {
                        break;
                    }
                    resetMode();
                }
            }
            if (!fallOver) {
                SPVFrame.hideBusy();
                return;
            }

        }
        if (action.equals(backAction)) {
            // Unlike resetMode, this goes back to the chooser without clearing the fields.
            setMode(0);
            if (!fallOver) {
                SPVFrame.hideBusy();
                return;
            }

        }
        if (action.equals(helpAction)) {
            // Passes the help address, made from UiSupport.getHelpUrl plus messages[8], to
            // UiSupport.isValid and discards the result.
            UiSupport.isValid(UiSupport.getHelpUrl() + messages[8]);
        }
        SPVFrame.hideBusy();
    }



    /**
     * Horizontal glue comes first so the buttons follow the flexible space; modes 1 to 3 get
     * cancel plus a 10-pixel gap, and every mode ends with help, a gap and submit.
     */
    private static void rebuildButtons() {
        buttonPanel.removeAll();
        buttonPanel.add(Box.createHorizontalGlue());

        switch (mode) {
            case 1:
            case 2:
            case 3: {
                buttonPanel.add(cancelButton);
                buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
            }
        }
        buttonPanel.add(helpButton);
        buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
        buttonPanel.add(submitButton);
    }

    /**
     * Lets other classes in this package flip the toggle between its active and idle labels.
     */
    static void setToggleLabel(boolean enabled) {
        toggleButton.setText(enabled ? activeLabel : idleLabel);
    }

    static Dimension getButtonSize() {
        return buttonSize;
    }




    // First stage of decoding an obfuscated string constant.
    private static char[] xorChars(String info) {
        // Only a one-character input is changed, by XORing that single character with 79; any
        // other length, including zero, is returned unchanged.
        char[] chars = info.toCharArray();
        char[] charArr = chars;
        int len;
        char[] arr;
        do {
            len = charArr.length;
            arr = chars;
            if (len != 1) {
                return arr;
            }
            chars = arr;
            charArr = arr;
        } while (len == 0);
        arr = chars;
        charArr[0] ^= 79;
        return arr;
    }

    // Second stage: XORs each character with a repeating five-value key.
    private static String decodeString(char[] chars) {
        // XORs each character in place with a key chosen by its index modulo 5, so index 7 gives 7
        // % 5 = 2 and key 59, then returns the interned result; an empty array returns at once.
        int length = chars.length;
        int idx = 0;
        int limit = length;
        char[] arrChars = chars;
        // fallOver selects between checking for the end of the array and transforming the next
        // character, so the loop alternates between the two until idx reaches length.
        boolean fallOver = length != 1;
        while (true) {
            if (fallOver) {
                if (limit <= idx) {
                    return new String(arrChars).intern();
                }
                fallOver = false;
                continue;
            }
            char[] charArr = arrChars;
            int curr = idx;
            while (true) {
                char ch = charArr[curr];
                int cipher;
                switch (idx % 5) {
                    case 0: {
                        cipher = 13;
                        break;
                    }
                    case 1: {
                        cipher = 54;
                        break;
                    }
                    case 2: {
                        cipher = 59;
                        break;
                    }
                    case 3: {
                        cipher = 82;
                        break;
                    }
                    default: {
                        cipher = 79;
                        break;
                    }
                }
                charArr[curr] = (char) (ch ^ cipher);
                idx = idx + 1;
                // limit is the array length, which is at least 1 here, so after each character
                // control goes back to the end-of-array check.
                if (limit != 0) {
                    fallOver = true;
                    break;
                }
                charArr = arrChars;
                curr = limit;
            }
        }
    }
}
