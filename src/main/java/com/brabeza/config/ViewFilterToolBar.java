/*
 * Swing toolbar with five combo boxes (status, type, date, level, resource) that turns the user's
 * choices into a filter state for a view. Each choice is stored as a display string in
 * selectedValues, at the index given by the FilterColumn ordinal. setFilterValue is the single
 * path outward: it records the string, rebuilds the FilterState and, when connected and not
 * restricted, submits a FilterCommand and notifies the owner. applyFilterState goes the other way
 * and pushes a saved state into the combos, with the updating flag stopping those changes from
 * being sent back out. initialize must run before anything else, because it creates the combos,
 * the value list and the first filter state.
 */
package com.brabeza.config;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JToolBar;

import com.brabeza.Account;
import com.brabeza.Criterion;
import com.brabeza.DataModel;
import com.brabeza.Operator;
import com.brabeza.Resource;

/**
 * <p/>
 * ViewFilterToolBar
 * <p/>
 * Toolbar with combo boxes that filter by status, type, date, level and resource.
 */
public class ViewFilterToolBar extends JToolBar implements FilterListener, Refreshable {
    /**
     * Holds one display string per filter column, indexed by FilterColumn ordinal.
     * resetSelectedValues fills it in the order status, type, date, level, resource, and
     * applyFilterState reads it by ordinal, so the code relies on FilterColumn's ordinals
     * following that same order.
     */
    private ArrayList<String> selectedValues = null;
    private JComboBox statusCombo;
    private JComboBox typeCombo;
    private JComboBox dateCombo;
    private JComboBox levelCombo;
    private JComboBox resourceCombo;
    private FilterOwner listener = null;
    FilterState currentFilter = null;
    /**
     * Index of the last date choice that was applied. A cancelled date dialog uses it to put the
     * date combo back on the previous entry.
     */
    private int selectedDateIndex = 0;

    /**
     * When true, initialize leaves the ten extra date entries out of the date combo (today,
     * quarter and year, each inclusive and exclusive, plus the four alternate week to year forms).
     */
    private boolean shortDateList = false;
    ToolBarMenu toolBarMenu;
    /**
     * Fallback criteria. setFilterValue uses them when it is given null, and captureSelection uses
     * them for every column. initialize seeds the list with one IS_ANY_VALUE criterion on column
     * 0.
     */
    LinkedList<Criterion> currentCriteria = null;
    FilterState filterState = null;
    /**
     * True only while applyFilterState is changing the combos. During that time setFilterValue
     * records display strings but submits nothing.
     */
    private boolean updating = false;
    /**
     * The level and resource listeners are kept in fields so that the install methods can remove
     * the previous instance before adding a new one.
     */
    private Action levelAction = null;
    private Action resourceAction = null;
    /**
     * Set only by the DataSource constructor. onDataChanged refills the level combo only when this
     * is non-null.
     */
    private DataSource dataSource = null;
    /**
     * Set to true around the refills in onDataChanged and onListChanged and read through
     * isSuppressingEvents. This lets combo events raised by removeAllItems and addItem during a
     * refill be told apart from user choices.
     */
    private boolean suppressEvents = false;

    /**
     * Each display text is looked up through Messages once, when the class loads, because the
     * fields are static final. A later change in the message source is not reflected in these
     * fields.
     */
    public static final String STATUS_ANY = Messages.lookupMessage(decode(toChars("")));
    public static final String TYPE_ANY = Messages.lookupMessage(decode(toChars("")));
    public static final String DATE_ANY = Messages.lookupMessage(decode(toChars("")));
    public static final String LEVEL_ANY = Messages.lookupMessage(decode(toChars("")));
    public static final String RESOURCE_ANY = Messages.lookupMessage(decode(toChars("")));

    /**
     * applyDatePreset compares the date combo's text against these fields with equals, in a fixed
     * order. If two of them resolve to the same text, the first branch in that order wins.
     */
    public static final String THIS_WEEK = Messages.lookupMessage(decode(toChars("")));
    public static final String THIS_WEEK_EXCLUSIVE = Messages.lookupMessage(decode(toChars("")));
    public static final String THIS_MONTH = Messages.lookupMessage(decode(toChars("")));
    public static final String THIS_MONTH_EXCLUSIVE = Messages.lookupMessage(decode(toChars("")));
    public static final String TODAY = Messages.lookupMessage(decode(toChars("")));
    public static final String TODAY_EXCLUSIVE = Messages.lookupMessage(decode(toChars("")));
    public static final String THIS_QUARTER = Messages.lookupMessage(decode(toChars("")));
    public static final String THIS_QUARTER_EXCLUSIVE = Messages.lookupMessage(decode(toChars("")));
    public static final String THIS_YEAR = Messages.lookupMessage(decode(toChars("")));
    public static final String THIS_YEAR_EXCLUSIVE = Messages.lookupMessage(decode(toChars("")));
    public final static String TODAY_ALT = Messages.lookupMessage(decode(toChars("")));
    public final static String THIS_WEEK_ALT = Messages.lookupMessage(decode(toChars("")));
    public final static String THIS_MONTH_ALT = Messages.lookupMessage(decode(toChars("")));
    public final static String THIS_QUARTER_ALT = Messages.lookupMessage(decode(toChars("")));
    public final static String THIS_YEAR_ALT = Messages.lookupMessage(decode(toChars("")));
    public final static String SPECIFIC_DATE_RANGE = Messages.lookupMessage(decode(toChars("")));
    public final static String SPECIFIC_DATE = Messages.lookupMessage(decode(toChars("")));
    public final static String SPECIFIC_MONTH = Messages.lookupMessage(decode(toChars("")));

    public final static String PRESET_1 = Messages.lookupMessage(decode(toChars("")));
    public final static String PRESET_2 = Messages.lookupMessage(decode(toChars("")));
    public final static String PRESET_3 = Messages.lookupMessage(decode(toChars("")));
    public final static String PRESET_4 = Messages.lookupMessage(decode(toChars("")));
    public final static String PRESET_5 = Messages.lookupMessage(decode(toChars("")));
    public final static String PRESET_6 = Messages.lookupMessage(decode(toChars("")));

    public static final String STATUS_1 = Messages.lookupMessage(decode(toChars("")));
    public static final String STATUS_2 = Messages.lookupMessage(decode(toChars("")));
    public static final String STATUS_3 = Messages.lookupMessage(decode(toChars("")));
    public static final String STATUS_4 = Messages.lookupMessage(decode(toChars("")));
    public static final String STATUS_5 = Messages.lookupMessage(decode(toChars("")));
    public static final String STATUS_6 = Messages.lookupMessage(decode(toChars("")));
    public static final String STATUS_7 = Messages.lookupMessage(decode(toChars("")));

    public static final String TYPE_1 = Messages.lookupMessage(decode(toChars("")));
    public static final String TYPE_2 = Messages.lookupMessage(decode(toChars("")));
    public static final String TYPE_3 = Messages.lookupMessage(decode(toChars("")));

    public static final String EXTRA_1 = Messages.lookupMessage(decode(toChars("")));
    public static final String EXTRA_2 = Messages.lookupMessage(decode(toChars("")));
    public static final String EXTRA_3 = Messages.lookupMessage(decode(toChars("")));

    public static final String LEVEL_NONE = Messages.lookupMessage(decode(toChars("")));

    /**
     * Message keys used by index. Index 0 is the prefix for column entries in the resource combo
     * and in parseCriteria. Index 1 is the marker checked in applyFilterState, index 2 the blocked
     * warning, index 3 the resource load error, and index 4 the toolbar's leading label.
     */
    private static final String[] lookupKeys = { decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")) };

    /**
     * Global static flag. initialize, applyDatePreset, setEnabled, fillLevelCombo and
     * fillResourceCombo copy it into a local at entry, and applyFilterState reads it directly; in
     * each case it changes the control flow.
     */
    public static boolean debugFlag = false;

    /**
     * Creates the toolbar. When the flag is set, only the shorter list of date choices is offered.
     *
     * @param name     Name displayed in toolbar
     * @param listener listens for changes to apply the new filter
     */
    public ViewFilterToolBar(String name, FilterOwner listener, boolean dateFlag) {
        super(name);
        // Must be assigned before initialize, which reads it when building the date list.
        shortDateList = dateFlag;
        initialize(listener);
    }

    /**
     * Creates the toolbar with the shorter list of date choices; the level choices are taken from the source.
     */
    public ViewFilterToolBar(String name, FilterOwner listener, DataSource source) {
        super(name);
        shortDateList = true;
        // Both fields are set before initialize so that the toolbar is built with the short date
        // list and onDataChanged can later take level counts from the source.
        dataSource = source;
        initialize(listener);
    }

    /**
     * Converts the criteria (or currentCriteria when null is passed) into display text through the
     * model and stores it in the column's slot. If a state is being applied, it stops there.
     * Otherwise it rebuilds filterState under its existing name and, only when the frame is
     * connected and the UI is not restricted, submits a command with the session account and tells
     * the owner through onFilterApplied(false, this). When disconnected, the state changes locally
     * but nothing is submitted and the owner is not notified.
     */
    private void setFilterValue(FilterColumn which, final LinkedList<Criterion> crits) {
        // If no criteria provided, apply the criteria currently being displayed.
        LinkedList<Criterion> uiCriteria = crits;
        if (uiCriteria == null) {
            uiCriteria = currentCriteria;
        }

        String uiString = (SPVFrame.getModel().toDisplayString(uiCriteria));
        selectedValues.set(which.ordinal(), uiString);

        if (updating) {
            // A filter state is being applied to the combos, so don't send it back.
            return;
        }

        // Set the FilterState to reflect the latest values.
        filterState = new FilterState(filterState.getName(), selectedValues);

        if (SPVFrame.isConnected() && !UiSupport.isRestricted()) {
            FilterService filterService = FilterService.getInstance();
            FilterCommand command = new FilterCommand(filterService.getSession().getAccount(),
                    new FilterState(filterState.getName(), selectedValues));
            SPVFrame.submit(command);
            // Tell the owner that the filter has been applied.
            listener.onFilterApplied(false, this);
        }
    }

    /**
     * Initialize the toolbar with default values.
     */
    public void initialize(final FilterOwner listener) {
        boolean debug = debugFlag;
        // Register this toolbar with the UI.
        UiSupport.getInstance().register(this);
        this.listener = listener;
        setFloatable(false);

        add(new JLabel(Messages.lookupMessage(lookupKeys[4])));
        addSeparator();

        toolBarMenu = new ToolBarMenu(this);

        String defaultText = STATUS_ANY;
        // The capacity is the number of filter columns; resetSelectedValues then adds the five
        // default "any" entries.
        selectedValues = new ArrayList<String>(FilterColumn.values().length);
        resetSelectedValues();
        filterState = new FilterState("", selectedValues);

        Vector<String> statusValues = new Vector<String>();
        statusValues.addElement(defaultText);
        statusValues.addElement(STATUS_1);
        statusValues.addElement(STATUS_2);
        statusValues.addElement(STATUS_3);
        statusValues.addElement(STATUS_4);
        statusValues.addElement(STATUS_5);
        statusValues.addElement(STATUS_6);
        statusValues.addElement(STATUS_7);

        statusCombo = new JComboBox(statusValues);
        // Limiting the maximum size to the preferred size stops the toolbar layout from stretching
        // the combo across spare width.
        statusCombo.setMaximumSize(statusCombo.getPreferredSize());
        add(statusCombo);
        addSeparator();

        Vector<String> typeValues = new Vector<String>();
        typeValues.addElement(TYPE_ANY);
        typeValues.addElement(TYPE_1);
        typeValues.addElement(TYPE_2);
        typeValues.addElement(TYPE_3);

        typeCombo = new JComboBox(typeValues);
        typeCombo.setMaximumSize(typeCombo.getPreferredSize());
        add(typeCombo);
        addSeparator();

        // The list always starts with the same 13 entries, with the "any" entry at index 0, and
        // grows to 23 when the short list is off. PRESET_6 and SPECIFIC_MONTH are not offered
        // here, although applyDatePreset handles them when passed by name.
        Vector<String> dateValues = new Vector<String>();
        dateValues.addElement(DATE_ANY);
        dateValues.addElement(TODAY_ALT);
        dateValues.addElement(SPECIFIC_DATE_RANGE);
        dateValues.addElement(THIS_WEEK);
        dateValues.addElement(THIS_WEEK_EXCLUSIVE);
        dateValues.addElement(THIS_MONTH);
        dateValues.addElement(THIS_MONTH_EXCLUSIVE);
        dateValues.addElement(SPECIFIC_DATE);
        dateValues.addElement(PRESET_1);
        dateValues.addElement(PRESET_2);
        dateValues.addElement(PRESET_3);
        dateValues.addElement(PRESET_4);
        dateValues.addElement(PRESET_5);

        if (!shortDateList) {
            dateValues.addElement(TODAY);
            dateValues.addElement(TODAY_EXCLUSIVE);
            dateValues.addElement(THIS_QUARTER);
            dateValues.addElement(THIS_QUARTER_EXCLUSIVE);
            dateValues.addElement(THIS_YEAR);
            dateValues.addElement(THIS_YEAR_EXCLUSIVE);

            dateValues.addElement(THIS_WEEK_ALT);
            dateValues.addElement(THIS_MONTH_ALT);
            dateValues.addElement(THIS_QUARTER_ALT);
            dateValues.addElement(THIS_YEAR_ALT);

        }

        dateCombo = new JComboBox(dateValues);
        dateCombo.setMaximumSize(dateCombo.getPreferredSize());
        add(dateCombo);
        addSeparator();

        currentCriteria = new LinkedList<Criterion>();
        // Starting criterion for the fallback list: IS_ANY_VALUE on column 0, with null operands.
        currentCriteria.add(new Criterion(0, Operator.IS_ANY_VALUE, null, null, true));

        Vector<String> levelValues = new Vector<String>();
        levelValues.addElement(LEVEL_ANY);
        levelValues.addElement(LEVEL_NONE);
        // Only the "any" and "none" entries exist at first. Numbered levels are added later by
        // fillLevelCombo.
        levelCombo = new JComboBox(levelValues);
        levelCombo.setMaximumSize(levelCombo.getPreferredSize());
        add(levelCombo);
        addSeparator();

        Vector<String> resourceValues = new Vector<String>();
        resourceValues.addElement(RESOURCE_ANY);
        resourceCombo = new JComboBox(resourceValues);
        // Resource entries come from the data, so the width is capped at 200 pixels while the
        // preferred height is kept.
        resourceCombo.setMaximumSize(new Dimension(200, (int) resourceCombo.getPreferredSize().getHeight()));
        add(resourceCombo);
        addSeparator();

        // Each listener receives its combo's "any" text, the first entry of that combo.
        statusCombo.addActionListener(new StatusComboListener(this, defaultText));

        typeCombo.addActionListener(new TypeComboListener(this, TYPE_ANY));

        dateCombo.addActionListener(new DateComboListener(this, DATE_ANY));

        // Installed through helper methods so that a repeated install replaces the earlier
        // listener instead of adding a second one.
        installLevelListener();
        installResourceListener();

        // Uses the value read at entry and flips the frame's debug flag rather than setting it.
        if (debug) {
            SPVFrame.debugFlag = !SPVFrame.debugFlag;
        }
    }

    private void installLevelListener() {
        if (levelAction != null) {
            levelCombo.removeActionListener(levelAction);
        }
        levelAction = new LevelComboAction(this);
        levelCombo.addActionListener(levelAction);
    }

    private void installResourceListener() {
        if (resourceAction != null) {
            // Remove the old listener so it doesn't pile up.
            resourceCombo.removeActionListener(resourceAction);
        }
        resourceAction = new ResourceComboAction(this);
        resourceCombo.addActionListener(resourceAction);
    }

    /**
     * Logs the blocked warning (key index 2) at level 10 when access is blocked, then returns the
     * policy's blocked state.
     */
    private boolean warnIfBlocked() {
        if (AccessPolicy.isBlocked()) {
            ErrorLog.log(10, lookupKeys[2]);
        }
        return AccessPolicy.isBlocked();
    }

    /**
     * Turns a date choice into criteria and applies it to the DATE column. An empty presetName
     * means the combo's current text is used. When ourNow is given, its time is copied and the
     * caller-time factories (forPeriod, forUserSpan) are used; otherwise the current time is used
     * with forOperator and forSpan. The day, week, month, quarter and year bounds are all computed
     * first, then one branch picks the pair that matches the text.
     */
    public void applyDatePreset(final String presetName, GregorianCalendar ourNow) {
        boolean debug = debugFlag;
        // presetName must not be null, because equals is called on it.
        String dateText = presetName.equals("") ? (String) dateCombo.getSelectedItem() : presetName;
        LinkedList<Criterion> crits = null;
        boolean userDate = false;
        // A separate calendar receives a copy of the time, so setFirstDayOfWeek further down never
        // changes the caller's calendar.
        GregorianCalendar now = new GregorianCalendar();
        if (ourNow == null) {  // No date given, so use the current time.
            now.setTimeInMillis(System.currentTimeMillis());
            if (debug) {
                now.setTimeInMillis(ourNow.getTimeInMillis());
                userDate = true;
            }
        } else {
            userDate = true;
            now.setTimeInMillis(ourNow.getTimeInMillis());
        }

        GregorianCalendar day_begin = (GregorianCalendar) now.clone();
        CalendarUtil.truncate(day_begin, false);
        // day_end is one day after day_begin, less one second, which gives an inclusive upper
        // bound. If day_begin is 00:00:00 on 10 March, day_end is 23:59:59 on 10 March.
        GregorianCalendar day_end = (GregorianCalendar) day_begin.clone();
        CalendarUtil.truncate(day_end, false);
        day_end.add(Calendar.DAY_OF_YEAR, 1);
        day_end.add(Calendar.SECOND, -1);

        // The first day of the week comes from the model and must be set before the offset is
        // computed. With Monday first (2) and a Sunday date (1), dow is 1 - 2 = -1, which becomes
        // 6, so week_begin goes back six days to Monday.
        now.setFirstDayOfWeek(SPVFrame.getModel().getFirstDayOfWeek());
        int dow = now.get(Calendar.DAY_OF_WEEK);
        dow -= now.getFirstDayOfWeek();
        if (dow < 0) {
            // Days before the first day of the week belong to the week that began earlier.
            dow += 7;
        }

        GregorianCalendar week_begin = (GregorianCalendar) now.clone();
        week_begin.add(Calendar.DAY_OF_MONTH, -dow);
        CalendarUtil.truncate(week_begin, false);
        // The week ends seven days after its truncated start, less one second.
        GregorianCalendar week_end = (GregorianCalendar) week_begin.clone();
        week_end.add(Calendar.DAY_OF_MONTH, 7);
        week_end.add(Calendar.SECOND, -1);

        GregorianCalendar month_begin = (GregorianCalendar) now.clone();
        CalendarUtil.truncate(month_begin, true);
        // month_end is one calendar month after month_begin, less one second, so months of 28 to
        // 31 days are handled by Calendar itself.
        GregorianCalendar month_end = (GregorianCalendar) month_begin.clone();
        month_end.add(Calendar.MONTH, 1);
        month_end.add(Calendar.SECOND, -1);

        int quarter = CalendarUtil.quarterOf(now.get(Calendar.MONTH));
        GregorianCalendar quarter_begin = (GregorianCalendar) now.clone();
        // The month is set to 3 * quarter - 3, which treats quarterOf's result as 1-based: quarter
        // 1 gives month 0 (January) and quarter 4 gives month 9 (October). The end is three months
        // on, less one second.
        quarter_begin.set(Calendar.MONTH, 3 * quarter - 3);
        CalendarUtil.truncate(quarter_begin, true);
        GregorianCalendar quarter_end = (GregorianCalendar) quarter_begin.clone();
        quarter_end.add(Calendar.MONTH, 3);
        quarter_end.add(Calendar.SECOND, -1);

        GregorianCalendar year_begin = (GregorianCalendar) now.clone();
        CalendarUtil.truncate(year_begin, true);
        // Setting day-of-year to 1 after truncation moves the start to the first day of the year;
        // the end is one year later, less one second.
        year_begin.set(Calendar.DAY_OF_YEAR, 1);
        GregorianCalendar year_end = (GregorianCalendar) year_begin.clone();
        year_end.add(Calendar.YEAR, 1);
        year_end.add(Calendar.SECOND, -1);

        // For the "any" choice, null criteria are passed, so setFilterValue falls back to
        // currentCriteria. The early return skips the rest of the branch chain.
        if (dateText.equals(DATE_ANY)) {
            crits = null;
            if (!debug) {
                selectedDateIndex = dateCombo.getSelectedIndex();
                setFilterValue(FilterColumn.DATE, crits);
                return;
            }
        }
        if (dateText.equals(SPECIFIC_DATE_RANGE)) {
            DateRangeDialog.open(SPVFrame.mainFrame);
            // Only result 1 counts as accepted. Any other result puts the combo back on the last
            // applied index and returns without changing the filter.
            if (1 != DateRangeDialog.getResult()) {
                dateCombo.setSelectedIndex(selectedDateIndex);
                return;
            }
            crits = Criterion.forDateRange(DateRangeDialog.getStartDate(), DateRangeDialog.getEndDate());
        } else if (dateText.equals(TODAY)) {
            // Date range.
            if (userDate) {
                // With a caller-supplied time, forPeriod is called with true for the plain labels
                // and false for the _EXCLUSIVE ones. With the current time, forOperator is called
                // with 2 and 3 in those same roles. The same pairing repeats for week, month,
                // quarter and year.
                crits = Criterion.forPeriod(day_begin.getTime(), day_end.getTime(), true);
            } else {
                crits = Criterion.forOperator(2, day_begin.getTime(), day_end.getTime());
            }
        } else if (dateText.equals(THIS_WEEK)) {
            // Date range.
            if (userDate) {
                crits = Criterion.forPeriod(week_begin.getTime(), week_end.getTime(), true);
            } else {
                crits = Criterion.forOperator(2, week_begin.getTime(), week_end.getTime());
            }
        } else if (dateText.equals(THIS_MONTH)) {
            // Date range.
            if (userDate) {
                crits = Criterion.forPeriod(month_begin.getTime(), month_end.getTime(), true);
            } else {
                crits = Criterion.forOperator(2, month_begin.getTime(), month_end.getTime());
            }
        } else if (dateText.equals(THIS_QUARTER)) {
            // Date range.
            if (userDate) {
                crits = Criterion.forPeriod(quarter_begin.getTime(), quarter_end.getTime(), true);
            } else {
                crits = Criterion.forOperator(2, quarter_begin.getTime(), quarter_end.getTime());
            }
        } else if (dateText.equals(THIS_YEAR)) {
            // Date range.
            if (userDate) {
                crits = Criterion.forPeriod(year_begin.getTime(), year_end.getTime(), true);
            } else {
                crits = Criterion.forOperator(2, year_begin.getTime(), year_end.getTime());
            }
        } else if (dateText.equals(TODAY_EXCLUSIVE)) {
            // Date range.
            if (userDate) {
                crits = Criterion.forPeriod(day_begin.getTime(), day_end.getTime(), false);
            } else {
                crits = Criterion.forOperator(3, day_begin.getTime(), day_end.getTime());
            }
        } else if (dateText.equals(THIS_WEEK_EXCLUSIVE)) {
            if (userDate) {
                crits = Criterion.forPeriod(week_begin.getTime(), week_end.getTime(), false);
            } else {
                crits = Criterion.forOperator(3, week_begin.getTime(), week_end.getTime());
            }
        } else if (dateText.equals(THIS_MONTH_EXCLUSIVE)) {
            if (userDate) {
                crits = Criterion.forPeriod(month_begin.getTime(), month_end.getTime(), false);
            } else {
                crits = Criterion.forOperator(3, month_begin.getTime(), month_end.getTime());
            }
        } else if (dateText.equals(THIS_QUARTER_EXCLUSIVE)) {
            if (userDate) {
                crits = Criterion.forPeriod(quarter_begin.getTime(), quarter_end.getTime(), false);
            } else {
                crits = Criterion.forOperator(3, quarter_begin.getTime(), quarter_end.getTime());
            }
        } else if (dateText.equals(THIS_YEAR_EXCLUSIVE)) {
            if (userDate) {
                crits = Criterion.forPeriod(year_begin.getTime(), year_end.getTime(), false);
            } else {
                crits = Criterion.forOperator(3, year_begin.getTime(), year_end.getTime());
            }
        } else if (dateText.equals(TODAY_ALT)) {
            if (userDate) {
                // The _ALT labels pass the same bounds to forUserSpan when a time was supplied and
                // to forSpan otherwise.
                crits = Criterion.forUserSpan(day_begin.getTime(), day_end.getTime());
            } else {
                crits = Criterion.forSpan(day_begin.getTime(), day_end.getTime());
            }
        } else if (dateText.equals(THIS_WEEK_ALT)) {
            if (userDate) {
                crits = Criterion.forUserSpan(week_begin.getTime(), week_end.getTime());
            } else {
                crits = Criterion.forSpan(week_begin.getTime(), week_end.getTime());
            }
        } else if (dateText.equals(THIS_MONTH_ALT)) {
            if (userDate) {
                crits = Criterion.forUserSpan(month_begin.getTime(), month_end.getTime());
            } else {
                crits = Criterion.forSpan(month_begin.getTime(), month_end.getTime());
            }
        } else if (dateText.equals(THIS_QUARTER_ALT)) {
            if (userDate) {
                crits = Criterion.forUserSpan(quarter_begin.getTime(), quarter_end.getTime());
            } else {
                crits = Criterion.forSpan(quarter_begin.getTime(), quarter_end.getTime());
            }
        } else if (dateText.equals(THIS_YEAR_ALT)) {
            if (userDate) {
                crits = Criterion.forUserSpan(year_begin.getTime(), year_end.getTime());
            } else {
                crits = Criterion.forSpan(year_begin.getTime(), year_end.getTime());
            }
        } else if (dateText.equals(SPECIFIC_DATE)) {
            // A cancelled dialog restores the previous index and returns. An accepted dialog with
            // a null date leaves crits null, so the stored text comes from currentCriteria.
            DateDialog.open(SPVFrame.mainFrame, FieldKind.DATE);
            if (DateDialog.getResult() != 1) {
                dateCombo.setSelectedIndex(selectedDateIndex);
                return;
            }
            Date specificDate = DateDialog.getDate();
            if (specificDate != null) {
                crits = Criterion.forDate(specificDate);
            }
        } else if (dateText.equals(SPECIFIC_MONTH)) {
            // Here a result other than 1 leaves crits null and does not restore the combo;
            // execution still reaches the apply step below.
            DateRangeDialog.open(SPVFrame.mainFrame);
            if (1 == DateRangeDialog.getResult()) {
                crits = Criterion.forMonth(DateRangeDialog.getStartDate(), DateRangeDialog.getEndDate());
            }
        } else if (dateText.equals(PRESET_1)) {
            // The preset criteria come from fixed factories on Criterion and do not use the bounds
            // computed above.
            crits = Criterion.preset1();
        } else if (dateText.equals(PRESET_2)) {
            crits = Criterion.preset2();
        } else if (dateText.equals(PRESET_3)) {
            crits = Criterion.preset3();
        } else if (dateText.equals(PRESET_4)) {
            crits = Criterion.preset4();
        } else if (dateText.equals(PRESET_5)) {
            crits = Criterion.preset5();
        } else if (dateText.equals(PRESET_6)) {
            crits = Criterion.preset6();
        }
        // Text that matches no branch also ends up here with null crits and is therefore applied
        // as currentCriteria.
        selectedDateIndex = dateCombo.getSelectedIndex();
        setFilterValue(FilterColumn.DATE, crits);
    }

    public JComboBox getDateCombo() {
        return dateCombo;
    }

    public JComboBox getLevelCombo() {
        return levelCombo;
    }

    public JComboBox getResourceCombo() {
        return resourceCombo;
    }

    public JComboBox getStatusCombo() {
        return statusCombo;
    }

    public JComboBox getTypeCombo() {
        return typeCombo;
    }

    /**
     * Returns the flag given at construction.
     *
     * @return
     */
    public boolean isShortDateList() {
        return shortDateList;
    }

    /**
     * Enable or disable all the toolbar elements.
     */
    @Override
    public void setEnabled(boolean b) {
        boolean debug = debugFlag;
        // Disables or enables each child component, then the toolbar itself through the
        // superclass.
        Component[] comps = getComponents();
        for (Component c : comps) {
            c.setEnabled(b);
            if (debug) {
                return;
            }
        }
        super.setEnabled(b);
    }

    public void reset() {
        // Each setSelectedIndex call notifies that combo's action listeners. selectedValues is not
        // changed directly here.
        statusCombo.setSelectedIndex(0);
        typeCombo.setSelectedIndex(0);
        dateCombo.setSelectedIndex(0);
        levelCombo.setSelectedIndex(0);
        resourceCombo.setSelectedIndex(0);
        currentFilter = null;
    }

    public ArrayList<String> getSelectedValues() {
        // Returns the internal list itself, so callers see later changes and can change it.
        return selectedValues;
    }

    private LinkedList<Criterion> parseCriteria(final String uiCriterion) {
        LinkedList<Criterion> result = null;
        // Resource entries for columns are built as the key-0 prefix, a space and the column name.
        // For such an entry only the column name is parsed, with true; any other text is parsed
        // whole, with false.
        String checkValue = Messages.lookupMessage(lookupKeys[0]) + " ";
        if (uiCriterion.startsWith(checkValue)) {
            result = Criterion.parse(uiCriterion.substring(checkValue.length()), true, SPVFrame.getModel());
        } else {
            result = Criterion.parse(uiCriterion, false, SPVFrame.getModel());
        }
        return result;
    }

    public FilterState getFilterState() {
        return this.filterState;
    }

    private void resetSelectedValues() {
        // The add order must follow the FilterColumn ordinals, because other methods index this
        // list by ordinal.
        selectedValues.clear();
        selectedValues.add(STATUS_ANY);
        selectedValues.add(TYPE_ANY);
        selectedValues.add(DATE_ANY);
        selectedValues.add(LEVEL_ANY);
        selectedValues.add(RESOURCE_ANY);
    }

    /**
     * Apply the specified filter values to the current view.
     *
     * @param filterState
     */
    public void applyFilterState(final FilterState filterState) {
        // While FilterLock is locked, the call is ignored completely and neither the state nor the
        // combos change.
        if (FilterLock.isLocked()) {
            return;
        }
        this.filterState = filterState;
        // Set before any combo is touched. While it is true, setFilterValue only records display
        // strings and submits nothing. If an exception is thrown before it is cleared, later
        // choices stay unsubmitted.
        updating = true;

        // A state whose text holds the marker is reset to the default values.
        if (this.filterState.getDescription().contains(Messages.lookupMessage(lookupKeys[1]))) {
            this.filterState.setName("");
            resetSelectedValues();
            this.filterState.setValues(selectedValues);
        }

        if (filterState.isDefault()) {
            // A default state only selects the first entry of each combo, then clears the flag and
            // returns.
            getStatusCombo().setSelectedIndex(0);
            getTypeCombo().setSelectedIndex(0);
            getDateCombo().setSelectedIndex(0);
            getLevelCombo().setSelectedIndex(0);
            getResourceCombo().setSelectedIndex(0);
            if (!debugFlag) {
                updating = false;
                return;
            }
        }

        ArrayList<String> strings = filterState.getValues();

        // For these non-editable combos, setSelectedItem with a string that is not in the list
        // leaves the selection unchanged, so a value saved for a level or resource that no longer
        // exists keeps the current choice.
        getStatusCombo().setSelectedItem(strings.get(FilterColumn.STATUS.ordinal()));
        getTypeCombo().setSelectedItem(strings.get(FilterColumn.TYPE.ordinal()));

        getDateCombo().setSelectedItem(strings.get(FilterColumn.DATE.ordinal()));

        getLevelCombo().setSelectedItem(strings.get(FilterColumn.LEVEL.ordinal()));
        getResourceCombo().setSelectedItem(strings.get(FilterColumn.RESOURCE.ordinal()));

        // The state's strings replace whatever was recorded while the combos were changing, so
        // selectedValues ends up equal to the applied state.
        selectedValues.clear();
        selectedValues.addAll(strings);

        updating = false;
    }

    /**
     * Sets every selected value from the current criteria.
     */
    public void captureSelection() {
        // Writes the display text of the same currentCriteria list into all five slots, status
        // through resource.
        DataModel model = SPVFrame.getModel();
        String ui = model.toDisplayString(currentCriteria);
        selectedValues.set(FilterColumn.STATUS.ordinal(), ui);
        ui = model.toDisplayString(currentCriteria);
        selectedValues.set(FilterColumn.TYPE.ordinal(), ui);
        ui = model.toDisplayString(currentCriteria);
        selectedValues.set(FilterColumn.DATE.ordinal(), ui);
        ui = model.toDisplayString(currentCriteria);
        selectedValues.set(FilterColumn.LEVEL.ordinal(), ui);
        ui = model.toDisplayString(currentCriteria);
        selectedValues.set(FilterColumn.RESOURCE.ordinal(), ui);
    }

    /**
     * Example: levelCount 3 fills the level combo with any, none, "1", "2" and "3"; zero or a
     * negative count leaves only the two fixed entries. The resource list is then rebuilt from the
     * model.
     */
    public void setLevelCount(int levelCount) {
        fillLevelCombo(levelCount);
        fillResourceCombo();
    }

    private void fillLevelCombo(int levelCount) {
        boolean debug = debugFlag;
        final JComboBox combo = getLevelCombo();
        // Unlike onDataChanged, this path does not set suppressEvents around the refill.
        combo.removeAllItems();
        combo.addItem(LEVEL_ANY);
        combo.addItem(LEVEL_NONE);
        for (int i = 1; i <= levelCount; i++) {
            combo.addItem(String.valueOf(i));
            if (debug) {
                break;
            }
        }
    }

    private void fillResourceCombo() {
        boolean debug = debugFlag;

        LinkedList<Resource> resources = null;
        // Any Exception from getResources is logged with key index 3, and the method returns
        // before the combo is touched, so its old entries stay.
        try {
            resources = SPVFrame.getModel().getResources();
        } catch (OutOfMemoryError e) {
            // Out of memory is passed on; any other failure is logged.
            throw e;
        } catch (Exception e) {
            ErrorLog.error(lookupKeys[3]);
            return;
        }
        // Collect the non-empty names in alphabetical order.
        final LinkedList<String> names = new LinkedList<String>();
        for (Resource resource : resources) {
            String name = resource.getName();
            if (debug) {
                break;
            }
            // Duplicate names are kept. The sort uses String's natural, case-sensitive order, so
            // "beta", "Alpha", "alpha" becomes "Alpha", "alpha", "beta".
            if (name != null && name.length() > 0) {
                names.add(name);
            }
        }
        Collections.sort(names);

        final JComboBox combo = getResourceCombo();
        // The final order is: the "any" entry, the sorted resource names, then one prefixed entry
        // per model column in the set's iteration order. parseCriteria removes that same prefix
        // again.
        combo.removeAllItems();
        combo.addItem(RESOURCE_ANY);

        for (String s : names) {
            if (debug) {
                break;
            }
            combo.addItem(s);
        }

        final String prefix = Messages.lookupMessage(lookupKeys[0]) + " ";
        // Now add the column selection
        Set<String> cols = SPVFrame.getModel().getColumnNames();
        for (String colName : cols) {
            combo.addItem(prefix + colName);
            if (debug) {
                break;
            }
        }
    }

    /**
     * Refresh notifications leave the combos as they are.
     */
    public void onRefresh() {
    }

    /**
     * Reset notifications also leave the combos and the stored values unchanged.
     */
    public void onReset() {
    }

    public void onDataChanged(Account selectedAccount, List<Account> allAccounts) {
        // A null or empty account list is ignored. Otherwise the level combo is refilled from the
        // data source when one was given, with suppressEvents set. If the refill throws,
        // suppressEvents stays true.
        if (allAccounts == null) {
            return;
        }
        if (allAccounts.size() > 0) {
            suppressEvents = true;
            if (dataSource != null) {
                fillLevelCombo(dataSource.getLevelCount());
            }
            suppressEvents = false;
        }
    }

    public void onListChanged(List<Resource> allResources) {
        // A null or empty list is ignored. The entries themselves are not used, because the combo
        // is refilled from the model's resources.
        if (allResources == null) {
            return;
        }
        if (allResources.size() > 0) {
            suppressEvents = true;
            fillResourceCombo();
            suppressEvents = false;
        }
    }

    // Accessors used by the combo box listeners.
    static FilterOwner getListener(ViewFilterToolBar toolBar) {
        // Package-level static accessors that give other classes in this package the owner, the
        // blocked check, the apply path, the suppress flag and criteria parsing without making
        // them instance API.
        return toolBar.listener;
    }

    static boolean checkBlocked(ViewFilterToolBar toolBar) {
        return toolBar.warnIfBlocked();
    }

    /**
     * The criteria list is raw and is passed to setFilterValue without a check of its element
     * type.
     */
    static void applyFilterValue(ViewFilterToolBar toolBar, FilterColumn column, LinkedList crits) {
        toolBar.setFilterValue(column, crits);
    }

    static boolean isSuppressingEvents(ViewFilterToolBar toolBar) {
        return toolBar.suppressEvents;
    }

    static LinkedList criteriaFor(ViewFilterToolBar toolBar, String text) {
        return toolBar.parseCriteria(text);
    }

    // Decodes the encoded string constants.
    private static char[] toChars(String text) {
        // For any input length other than 1, including empty, the toCharArray result is returned
        // unchanged. A one-character input has that character XORed with 0x16. The loop body runs
        // once, because its condition needs length 0 and that case has already returned.
        char[] chars = text.toCharArray();
        char[] current = chars;
        int length;
        char[] result;
        do {
            length = current.length;
            result = chars;
            if (length != 1) {
                return result;
            }
            chars = result;
            current = result;
        } while (length == 0);
        result = chars;
        current[0] ^= 0x16;
        return result;
    }

    /**
     * XORs each character in place with one of five fixed keys chosen by index % 5, so the
     * caller's array is changed, and returns the result as an interned String. Equal results share
     * one instance. The done flag alternates: after each character it is set so that the outer
     * loop checks whether the end has been reached before the next character.
     */
    private static String decode(char[] chars) {
        int length = chars.length;
        int index = 0;
        int end = length;
        char[] buffer = chars;
        int done;
        // A one-character array starts with done at 0, so its single character is changed at once.
        // An empty array returns at the first end check without any change.
        if (length == 1) {
            done = 0;
        } else {
            done = 1;
        }
        while (true) {
            if (done != 0) {
                if (end <= index) {
                    return new String(buffer).intern();
                }
                done = 0;
                continue;
            }
            char[] target = buffer;
            int position = index;
            while (true) {
                char c = target[position];
                int key;
                switch (index % 5) {
                    case 0:
                        key = 87;
                        break;
                    case 1:
                        key = 120;
                        break;
                    case 2:
                        key = 8;
                        break;
                    case 3:
                        key = 91;
                        break;
                    default:
                        key = 22;
                        break;
                }
                target[position] = (char) (c ^ key);
                index++;
                if (end != 0) {
                    done = 1;
                    break;
                }
                target = buffer;
                position = end;
            }
        }
    }

}
