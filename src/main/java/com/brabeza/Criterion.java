package com.brabeza;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

import com.brabeza.config.CalendarUtil;

/**
 * One condition of a filter: a column of the model, how it compares and the value or values it compares with.
 * Its text, as DataModel.toDisplayString writes it, is read back by parse.
 */
public class Criterion {
    static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final String AND = " & ";
    private static final String RANGE = " .. ";

    private final int column;
    private final Operator operator;
    private final Object value;
    private final Object secondValue;
    private final boolean inclusive;

    public Criterion(int column, Operator operator, Object value, Object secondValue, boolean inclusive) {
        this.column = column;
        this.operator = operator;
        this.value = value;
        this.secondValue = secondValue;
        this.inclusive = inclusive;
    }

    public int getColumn() {
        return column;
    }

    public Operator getOperator() {
        return operator;
    }

    public Object getValue() {
        return value;
    }

    /** A date range: operator 2 takes its ends in, 3 leaves them out. */
    public static LinkedList<Criterion> forOperator(int operator, Date begin, Date end) {
        LinkedList<Criterion> result = new LinkedList<Criterion>();
        result.add(new Criterion(DataModel.DATE_COLUMN, Operator.BETWEEN, begin, end, operator == 2));
        return result;
    }

    public static LinkedList<Criterion> forPeriod(Date begin, Date end, boolean inclusive) {
        return forOperator(inclusive ? 2 : 3, begin, end);
    }

    /** From the beginning on and up to the end, as two conditions. */
    public static LinkedList<Criterion> forSpan(Date begin, Date end) {
        LinkedList<Criterion> result = new LinkedList<Criterion>();
        result.add(new Criterion(DataModel.DATE_COLUMN, Operator.AFTER, begin, null, true));
        result.add(new Criterion(DataModel.DATE_COLUMN, Operator.BEFORE, end, null, true));
        return result;
    }

    public static LinkedList<Criterion> forUserSpan(Date begin, Date end) {
        return forSpan(begin, end);
    }

    public static LinkedList<Criterion> forDate(Date date) {
        return forDateRange(date, date);
    }

    /** The whole days from the first date to the last. */
    public static LinkedList<Criterion> forDateRange(Date first, Date last) {
        return forOperator(2, startOf(first, false, 0), endOf(last, Calendar.DAY_OF_MONTH));
    }

    /** The whole months from the first date's to the last date's. */
    public static LinkedList<Criterion> forMonth(Date first, Date last) {
        return forOperator(2, startOf(first, true, 0), endOf(last, Calendar.MONTH));
    }

    public static LinkedList<Criterion> preset1() {
        return lastDays(7);
    }

    public static LinkedList<Criterion> preset2() {
        return lastDays(14);
    }

    public static LinkedList<Criterion> preset3() {
        return lastDays(30);
    }

    public static LinkedList<Criterion> preset4() {
        return lastDays(60);
    }

    public static LinkedList<Criterion> preset5() {
        return lastDays(90);
    }

    public static LinkedList<Criterion> preset6() {
        return lastDays(365);
    }

    /** Today and the days before it, as many as given. */
    private static LinkedList<Criterion> lastDays(int days) {
        Date now = new Date();
        return forOperator(2, startOf(now, false, 1 - days), endOf(now, Calendar.DAY_OF_MONTH));
    }

    private static Date startOf(Date date, boolean toMonthStart, int addDays) {
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(date);
        CalendarUtil.truncate(cal, toMonthStart);
        cal.add(Calendar.DAY_OF_MONTH, addDays);
        return cal.getTime();
    }

    /** The last second of the day or month that holds the date. */
    private static Date endOf(Date date, int field) {
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(startOf(date, field == Calendar.MONTH, 0));
        cal.add(field, 1);
        cal.add(Calendar.SECOND, -1);
        return cal.getTime();
    }

    /** The text of this condition, with the model's column names; empty for any value. */
    String toText(List<String> columnNames) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN);
        if (operator == Operator.IS_ANY_VALUE) {
            return "";
        }
        if (operator == Operator.EQUALS && column < 0) {
            return String.valueOf(value);
        }
        String name = columnNames.get(column) + " ";
        switch (operator) {
            case AFTER:
                return name + ">= " + format.format(value);
            case BEFORE:
                return name + "<= " + format.format(value);
            case BETWEEN:
                return name + (inclusive ? "[" : "(") + format.format(value) + RANGE
                        + format.format(secondValue) + (inclusive ? "]" : ")");
            default:
                return name + "= " + value;
        }
    }

    /**
     * Reads the conditions of a text that DataModel.toDisplayString wrote. A column item, the bare name of
     * one of the model's columns, gives that column's condition whose value is still to be chosen.
     */
    public static LinkedList<Criterion> parse(String text, boolean columnItem, DataModel model) {
        LinkedList<Criterion> result = new LinkedList<Criterion>();
        List<String> names = new ArrayList<String>(model.getColumnNames());
        if (columnItem && names.contains(text)) {
            result.add(new Criterion(names.indexOf(text), Operator.EQUALS, null, null, true));
        } else if (text.isEmpty()) {
            result.add(new Criterion(0, Operator.IS_ANY_VALUE, null, null, true));
        } else {
            for (String part : text.split(AND)) {
                result.add(parsePart(part, names));
            }
        }
        return result;
    }

    private static Criterion parsePart(String part, List<String> names) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN);
        for (int column = 0; column < names.size(); column++) {
            if (!part.startsWith(names.get(column) + " ")) {
                continue;
            }
            String rest = part.substring(names.get(column).length() + 1);
            try {
                if (rest.startsWith("= ")) {
                    return new Criterion(column, Operator.EQUALS, rest.substring(2), null, true);
                } else if (rest.startsWith(">= ")) {
                    return new Criterion(column, Operator.AFTER, format.parse(rest.substring(3)), null, true);
                } else if (rest.startsWith("<= ")) {
                    return new Criterion(column, Operator.BEFORE, format.parse(rest.substring(3)), null, true);
                } else if (rest.contains(RANGE) && rest.length() > 2) {
                    String[] ends = rest.substring(1, rest.length() - 1).split(Pattern.quote(RANGE));
                    return new Criterion(column, Operator.BETWEEN, format.parse(ends[0]), format.parse(ends[1]),
                            rest.startsWith("["));
                }
            } catch (ParseException e) {
                // Not a condition on this column: the text is a plain value.
            }
        }
        return new Criterion(-1, Operator.EQUALS, part, null, true);
    }
}
