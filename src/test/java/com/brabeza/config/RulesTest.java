/*
 * Unit tests for calendar truncation and quarters, display and parsing of criteria, config lookup
 * and its logging, date patterns, the index settings and the model's scale step. None of them
 * opens a window.
 */
package com.brabeza.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.junit.jupiter.api.Test;

import com.brabeza.AppSettings;
import com.brabeza.Criterion;
import com.brabeza.DataModel;

class RulesTest {
    @Test
    void calendarTruncatesToDayOrMonthAndFindsQuarters() {
        GregorianCalendar cal = new GregorianCalendar(2024, Calendar.MAY, 17, 13, 45, 10);
        // With false the time is dropped: 13:45:10 on May 17 becomes midnight on May 17; with true
        // the date then moves to the first of the month.
        CalendarUtil.truncate(cal, false);
        assertEquals(new GregorianCalendar(2024, Calendar.MAY, 17).getTime(), cal.getTime());
        CalendarUtil.truncate(cal, true);
        assertEquals(new GregorianCalendar(2024, Calendar.MAY, 1).getTime(), cal.getTime());
        // March and April sit on either side of the border between the first and second quarters.
        assertEquals(1, CalendarUtil.quarterOf(Calendar.MARCH));
        assertEquals(2, CalendarUtil.quarterOf(Calendar.APRIL));
        assertEquals(4, CalendarUtil.quarterOf(Calendar.DECEMBER));
    }

    @Test
    void inclusiveAndExclusiveRangesDifferAndReadBack() {
        DataModel model = new DataModel();
        Date a = new GregorianCalendar(2024, 0, 1).getTime();
        Date b = new GregorianCalendar(2024, 0, 7).getTime();
        // The two range criteria over the same week must display differently. Each text, plus a
        // span, a plain word and the empty text, must come back unchanged after parse followed by
        // display.
        String inclusive = model.toDisplayString(Criterion.forOperator(2, a, b));
        String exclusive = model.toDisplayString(Criterion.forOperator(3, a, b));
        assertNotEquals(inclusive, exclusive);
        for (String text : Arrays.asList(inclusive, exclusive,
                model.toDisplayString(Criterion.forSpan(a, b)), "Alice", "")) {
            assertEquals(text, model.toDisplayString(Criterion.parse(text, false, model)));
        }
    }

    @Test
    void aColumnItemAwaitsItsValue() {
        // A column name parsed with the flag true gives a criterion on column 5 with a null value,
        // the shape that ResourceComboAction treats as a column item.
        LinkedList<Criterion> crits = Criterion.parse("Note", true, new DataModel());
        assertEquals(5, crits.getFirst().getColumn());
        assertEquals(null, crits.getFirst().getValue());
    }

    @Test
    void knownKeysKeepTheirDefaultAndUnknownKeysGiveEmptyAndLog() {
        String key = AppConfig.knownKeys[0];
        // A known key that has no override gives its default, and ConfigEntry reads the same
        // value.
        assertEquals(AppConfig.defaultValue(key), AppConfig.getSetting(key));
        assertEquals(AppConfig.getSetting(key), new ConfigEntry(key).getValue());
        List<LogRecord> records = new ArrayList<LogRecord>();
        Handler handler = new Handler() {
            public void publish(LogRecord record) {
                records.add(record);
            }

            public void flush() {
            }

            public void close() {
            }
        };
        // The handler catches what the lookup logs; the finally block removes it so it does not
        // collect records in other tests.
        ErrorLog.logger.addHandler(handler);
        try {
            assertEquals("", AppConfig.getSetting("no such key"));
        } finally {
            ErrorLog.logger.removeHandler(handler);
        }
        // The logged message must end with the key that was missing.
        assertTrue(records.get(0).getMessage().endsWith("no such key"));
    }

    @Test
    void datesTakeThePatternOfTheirFormatForTheOrderSet() {
        // The expected pattern is chosen by the current date-order setting, so the test holds for
        // any order that is set.
        String order = Session.dateOrder().getValue();
        String pattern = new DateFormatEntry(DateFormats.patternDdMmYyA, DateFormats.patternDdMmYyB,
                DateFormats.idDdMmYy).getPattern(order);
        String dayMonth = new DateFormatEntry(DateFormats.patternDdMmA, DateFormats.patternDdMmB,
                DateFormats.idDdMm).getPattern(order);
        Date day = new GregorianCalendar(2024, Calendar.MAY, 17).getTime();
        assertEquals(pattern, DateFormats.defaultFormatter().toPattern());
        assertEquals(new SimpleDateFormat(pattern).format(day), DateFormats.formatDate(day));
        assertEquals(new SimpleDateFormat(dayMonth).format(day), DateFormats.formatDayMonth(day));
    }

    @Test
    void disabledIndexesFollowTheSettings() {
        // Disabling index 3 leaves index 2 enabled, and the flag true makes the settings
        // restricted; applying null enables index 3 again.
        new UiSupport().applySettings(new AppSettings(new ArrayList<Integer>(Arrays.asList(3)), true));
        assertFalse(UiSupport.isIndexEnabled(3));
        assertTrue(UiSupport.isIndexEnabled(2));
        assertTrue(UiSupport.isRestricted());
        new UiSupport().applySettings(null);
        assertTrue(UiSupport.isIndexEnabled(3));
    }

    @Test
    void scaleStepGivesFiveLinesUpToAHundred() {
        DataModel model = new DataModel();
        // Five lines split the top value: 100 / 5 = 20 and 150 / 5 = 30.
        assertEquals(20, model.getScaleStep(100));
        assertEquals(30, model.getScaleStep(150));
    }
}
