/*
 * Keeps the entry rows, a parallel label and page count for each row, the accounts, and the view
 * state for the timeline's date and scale. Adding an entry appends to all three lists, selects it
 * and then tells every change listener. Adding an account tells UiSupport about the account and
 * the new resource list. Criteria become filter text using the column names in their fixed order,
 * and save writes the rows as tab-separated text.
 */
package com.brabeza;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.StringJoiner;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import com.brabeza.config.DataSource;
import com.brabeza.config.RowSource;
import com.brabeza.config.TimeScale;
import com.brabeza.config.UiSupport;
import com.brabeza.config.ViewState;

/**
 * The program's model: its accounts and the entries made for them, one row each, with the label and page
 * count of each entry for the timeline, the selected entry and the view's date and scale.
 */
public class DataModel implements RowSource, DataSource {
    public static int branchFlag = 0;
    public static final int ACCOUNT_COLUMN = 0;
    public static final int DATE_COLUMN = 1;
    public static final int VALUE_COLUMN = 3;
    /**
     * Milliseconds in a day; as a long it keeps 30 * DAY, about 2.6 billion, from overflowing int.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * Insertion order is kept, so a list made from this set has Account at 0, Date at 1 and Value
     * at 3, matching the column constants that Criterion indexes by.
     */
    private final Set<String> columnNames = new LinkedHashSet<String>(
            Arrays.asList("Account", "Date", "Second date", "Value", "Unit", "Note"));
    private final LinkedList<Object[]> entries = new LinkedList<Object[]>();
    private final LinkedList<String> labels = new LinkedList<String>();
    private final LinkedList<Integer> pageCounts = new LinkedList<Integer>();
    private final LinkedList<Account> accounts = new LinkedList<Account>();
    private final List<ChangeListener> listeners = new ArrayList<ChangeListener>();
    private final ViewState viewState;
    private int selectedIndex = -1;

    public DataModel() {
        Date now = new Date();
        // The view starts at now, on a scale that begins 30 days earlier.
        viewState = new ViewState(now, new TimeScale(new Date(now.getTime() - 30 * DAY), 20));
    }

    public void addAccount(Account account) {
        accounts.add(account);
        UiSupport.getInstance().onDataChanged(account, accounts);
        UiSupport.getInstance().onListChanged(getResources());
    }

    /** Adds an entry's row; the new entry becomes the selected one. */
    public void addEntry(Object[] row) {
        entries.add(row);
        Object value = row[VALUE_COLUMN];
        // Label and page count are appended together so that index i of labels and pageCounts
        // always belongs to entry i. A row for account X with value 12.5 gives the label "X: 12.5"
        // and page count 12; a row with no value gives the bare account name and 0.
        labels.add(row[ACCOUNT_COLUMN] + (null == value ? "" : ": " + value));
        pageCounts.add(value instanceof Number ? ((Number) value).intValue() : 0);
        // The selection is set before the listeners run, so they see the new entry as selected.
        selectedIndex = entries.size() - 1;
        for (ChangeListener listener : listeners) {
            listener.stateChanged(new ChangeEvent(this));
        }
    }

    public void addChangeListener(ChangeListener listener) {
        listeners.add(listener);
    }

    public LinkedList<Object[]> getEntries() {
        return entries;
    }

    public LinkedList<String> getLabels() {
        return labels;
    }

    public LinkedList<Integer> getPageCounts() {
        return pageCounts;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public ViewState getViewState() {
        return viewState;
    }

    public int getContentWidth() {
        return (int) viewState.getTimeScale().widthFor(viewState.getDate());
    }

    /** The step between the scale's lines: five lines for the pages, in tens above ten. */
    public int getScaleStep(int maxPages) {
        // Takes a fifth of the pages, rounded up and at least 1, then above 10 rounds up to a
        // multiple of ten: 23 pages give 5, 73 give 15 and then 20, and 0 gives 1.
        int step = Math.max(1, (maxPages + 4) / 5);
        return step > 10 ? (step + 9) / 10 * 10 : step;
    }

    public LinkedList<Resource> getResources() {
        // Returns a copy, so changes to the returned list do not reach the model's accounts.
        return new LinkedList<Resource>(accounts);
    }

    public Set<String> getColumnNames() {
        return columnNames;
    }

    public int getFirstDayOfWeek() {
        return new GregorianCalendar().getFirstDayOfWeek();
    }

    public int getLevelCount() {
        return accounts.size();
    }

    public int getRowCount() {
        return entries.size();
    }

    public Object getValueAt(int row, int column) {
        return entries.get(row)[column];
    }

    public String toDisplayString(LinkedList<Criterion> criteria) {
        StringJoiner text = new StringJoiner(" & ");
        List<String> names = new ArrayList<String>(columnNames);
        for (Criterion criterion : criteria) {
            String part = criterion.toText(names);
            // Any-value conditions write nothing and are left out, so a list of only those gives
            // an empty string, which Criterion.parse reads back as one any-value condition.
            if (!part.isEmpty()) {
                text.add(part);
            }
        }
        return text.toString();
    }

    /** Writes the column names and then each row, tab-separated, dates as Criterion writes them. */
    public void save(String path) throws SaveException {
        SimpleDateFormat format = new SimpleDateFormat(Criterion.DATE_PATTERN);
        // The writer is closed on every path; a file that cannot be opened or an unknown encoding
        // also arrives here as an IOException.
        try (PrintWriter out = new PrintWriter(path, "UTF-8")) {
            out.println(String.join("\t", columnNames));
            for (Object[] row : entries) {
                StringJoiner line = new StringJoiner("\t");
                for (Object value : row) {
                    line.add(null == value ? "" : value instanceof Date ? format.format(value) : value.toString());
                }
                out.println(line);
            }
            // PrintWriter reports write failures only through checkError, so an IOException is
            // raised here to reach the SaveException below.
            if (out.checkError()) {
                throw new IOException(path);
            }
        } catch (IOException e) {
            throw new SaveException(path, e);
        }
    }
}
