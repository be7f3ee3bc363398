/*
 * Drives the real main window from start to end. The frame is started once for the whole class on
 * the event thread, and every test then shares its session, account and model, so rows added by
 * one test are still there in the next. Helpers search the component tree for a type, wait for a
 * modal dialog by polling the open windows, and run File > Save... through its chooser. Swing work
 * runs through invokeAndWait, but anything that opens a modal dialog is started with invokeLater,
 * so the test thread stays free to find and close the dialog.
 */
package com.brabeza.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.FutureTask;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.brabeza.Account;
import com.brabeza.Amount;
import com.brabeza.DataModel;
import com.brabeza.Unit;

class SPVFrameTest {
    /**
     * Opaque ARGB values in the form BufferedImage.getRGB returns: pure red, and a light red of
     * 255, 200, 200.
     */
    private static final int RED = 0xffff0000;
    private static final int LIGHT_RED = 0xffffc8c8;

    @BeforeAll
    static void start() throws Exception {
        // invokeAndWait returns only when main has finished on the event thread, so the frame
        // exists before any test starts.
        SwingUtilities.invokeAndWait(() -> SPVFrame.main(new String[0]));
    }

    /** The components of the type within the container, in the order they are laid out. */
    private static <T> List<T> all(Container c, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component child : c.getComponents()) {
            // The search goes depth first in layout order and does not look inside a component
            // that matches.
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            } else if (child instanceof Container) {
                found.addAll(all((Container) child, type));
            }
        }
        return found;
    }

    private static <T> T find(Container c, Class<T> type) {
        List<T> found = all(c, type);
        return found.isEmpty() ? null : found.get(0);
    }

    private static JButton submit(EntryPanel panel) {
        List<JButton> buttons = all(panel, JButton.class);
        // The form's last button is taken to be its submit button, so the test depends on the
        // order of the layout.
        return buttons.get(buttons.size() - 1);
    }

    /** The modal dialog that the program has opened, once it shows. */
    private static JDialog awaitDialog() throws InterruptedException {
        // Polls up to 200 times at 50 ms intervals, which gives about ten seconds before the test
        // fails.
        for (int i = 0; i < 200; i++) {
            for (Window window : Window.getWindows()) {
                // The first showing dialog is returned, so the tests open only one dialog at a
                // time.
                if (window instanceof JDialog && window.isShowing()) {
                    return (JDialog) window;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog opened");
    }

    /** The option pane of the message that the program has opened; the message is closed. */
    private static JOptionPane closeMessage() throws Exception {
        JDialog dialog = awaitDialog();
        JOptionPane pane = find(dialog, JOptionPane.class);
        SwingUtilities.invokeAndWait(dialog::dispose);
        return pane;
    }

    /** Runs File > Save... and picks the file in the chooser. */
    private static void saveAs(File file) throws Exception {
        // invokeLater is needed because the chooser is modal; invokeAndWait would block the test
        // thread until the dialog closed, and nothing would close it.
        SwingUtilities.invokeLater(UiSupport::chooseSaveFile);
        JDialog dialog = awaitDialog();
        SwingUtilities.invokeAndWait(() -> {
            JFileChooser chooser = find(dialog, JFileChooser.class);
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
        // An empty task queued after the approval runs only once the event that opened the chooser
        // has returned, so the save has finished before anything is checked.
        SwingUtilities.invokeAndWait(() -> { });
    }

    @Test
    void mainOpensTheWindowWithItsThreeParts() throws Exception {
        SPVFrame frame = SPVFrame.getInstance();
        assertTrue(frame.isVisible());
        ViewFilterToolBar toolBar = find(frame.getContentPane(), ViewFilterToolBar.class);
        assertNotNull(toolBar);
        assertNotNull(find(frame.getContentPane(), EntryPanel.class));
        assertNotNull(find(frame.getContentPane(), PageTimelinePanel.class));
        SwingUtilities.invokeAndWait(() -> {
            toolBar.setVisible(false);
            assertFalse(toolBar.isVisible());
            // The toolbar is shown again so that later tests find it visible.
            toolBar.setVisible(true);
        });
    }

    @Test
    void choosingAResourceReachesTheAccountsFilter() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            ViewFilterToolBar toolBar = find(SPVFrame.getInstance().getContentPane(), ViewFilterToolBar.class);
            String name = Session.current().getAccount().getName();
            // Setting the item fires the combo's action at once, so both the toolbar's state and
            // the account's state hold the name at the resource index.
            toolBar.getResourceCombo().setSelectedItem(name);
            assertEquals(name, toolBar.getFilterState().getValues().get(FilterColumn.RESOURCE.ordinal()));
            assertEquals(name, Session.current().getAccount().getFilterState().getValues()
                    .get(FilterColumn.RESOURCE.ordinal()));
        });
    }

    @Test
    void saveAsWritesTheModelsRowsWithTheProjectExtension() throws Exception {
        // Adds an entry with quantity 150, which gives the model a row to write and marks the
        // window unsaved.
        SwingUtilities.invokeAndWait(() -> new EntryBuilder().withDate(new Date()).withQuantity(150)
                .build(Session.current().getAccount()));
        File dir = Files.createTempDirectory("save").toFile();
        // A directory named taken.tsv sits in the way of the first save, whose target gets the
        // .tsv extension added, so that save fails and the title keeps its star.
        assertTrue(new File(dir, "taken.tsv").mkdir());
        saveAs(new File(dir, "taken"));
        assertTrue(SPVFrame.getInstance().getTitle().endsWith("*"));
        saveAs(new File(dir, "rows"));
        List<String> lines = Files.readAllLines(new File(dir, "rows.tsv").toPath());
        // The file has one line more than the model has rows, and the newest row is written last.
        assertEquals(SPVFrame.getModel().getRowCount() + 1, lines.size());
        assertTrue(lines.get(lines.size() - 1).contains("\t150\t"));
        // A successful save records its directory in the shared file history and clears the star.
        assertEquals(dir.getPath(), Session.getFileHistory().getLastDirectory());
        assertFalse(SPVFrame.getInstance().getTitle().endsWith("*"));
    }

    @Test
    void eachModesEntryListsWhatIsWrongOrLandsInAccountAndModel() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            Account account = Session.current().getAccount();
            Date day = new Date();
            Date dayBefore = new Date(day.getTime() - 86400000L);
            Amount below = new Amount(-1, Unit.getInstance(0), SPVFrame.getInstance());
            Amount rate = new Amount(2.5, Unit.getInstance(1), SPVFrame.getInstance());
            int rows = SPVFrame.getModel().getRowCount();
            int entries = account.getEntries().size();
            // build returns the list of what is wrong; a builder with nothing set lists two
            // problems and each bad case that follows lists one.
            assertEquals(2, new EntryBuilder().build(account).size());
            assertEquals(1, new EntryBuilder().withDate(day).withAmount(below).build(account).size());
            assertEquals(1, new EntryBuilder().withValueDate(day).withEndDate(dayBefore).build(account).size());
            assertEquals(1, new EntryBuilder().withAccount(new Account("other", "other")).withDate(day)
                    .withQuantity(1).build(account).size());
            // None of the four failed builds added a row to the model.
            assertEquals(rows, SPVFrame.getModel().getRowCount());
            for (EntryBuilder builder : Arrays.asList(new EntryBuilder().withDate(day).withAmount(rate),
                    new EntryBuilder().withValueDate(day).withQuantity(12),
                    new EntryBuilder().withValueDate(dayBefore).withEndDate(day))) {
                // An empty list means the entry was made, and its summary is the model's newest
                // label.
                assertTrue(builder.withAccount(account).build(account).isEmpty());
                assertEquals(SPVFrame.getModel().getLabels().getLast(), builder.summary());
            }
            assertEquals(rows + 3, SPVFrame.getModel().getRowCount());
            assertEquals(entries + 3, account.getEntries().size());
            // The second builder's quantity of 12 lands at index rows + 1 in the page counts.
            assertEquals(12, SPVFrame.getModel().getPageCounts().get(rows + 1));
        });
    }

    @Test
    void submittingTheAddFormWithoutADateShowsTheErrorAndMakesNoEntry() throws Exception {
        EntryPanel panel = SPVFrame.getInstance().entryPanel;
        int rows = SPVFrame.getModel().getRowCount();
        SwingUtilities.invokeAndWait(() -> {
            EntryPanel.setMode(0);
            // After a first submit the form still shows a date field; the radio is selected again
            // before the second submit.
            find(panel, JRadioButton.class).setSelected(true);
            submit(panel).doClick();
            assertNotNull(find(panel, DateField.class));
            find(panel, JRadioButton.class).setSelected(true);
        });
        // This submit opens a modal error message, so it is queued with invokeLater and the
        // message is closed from the test thread.
        SwingUtilities.invokeLater(() -> submit(panel).doClick());
        assertEquals(JOptionPane.ERROR_MESSAGE, closeMessage().getMessageType());
        SwingUtilities.invokeAndWait(() -> assertNotNull(find(panel, DateField.class)));
        // The failed submit added no row to the model.
        assertEquals(rows, SPVFrame.getModel().getRowCount());
    }

    @Test
    void anAccountWithoutIdIsToldSo() throws Exception {
        Account account = Session.current().getAccount();
        // Opening a session replaces the current one; the finally block restores the user's
        // account so the tests after this one keep it.
        Session.open(new Account("", "nobody"));
        try {
            SwingUtilities.invokeLater(EntryPanel::validateAccount);
            assertEquals(JOptionPane.INFORMATION_MESSAGE, closeMessage().getMessageType());
        } finally {
            Session.open(account);
        }
    }

    @Test
    void theLicenceCheckReportsWhyItFails() throws Exception {
        for (boolean ordinary : new boolean[] { true, false }) {
            // The FutureTask lets the test read the result of the check after the message it shows
            // has been closed.
            FutureTask<Boolean> check = new FutureTask<Boolean>(() -> UiSupport.checkLicense(ordinary, 0, true));
            SwingUtilities.invokeLater(check);
            String message = (String) closeMessage().getMessage();
            // The message carries the return code in parentheses, as LicenseProblem.report formats
            // it, and the code differs with the flag; the check returns false in both runs.
            assertTrue(message.contains(ordinary ? "(4)" : "(1)"));
            assertFalse(check.get());
        }
    }

    @Test
    void theToolbarsColumnItemOpensThePickerOnTheColumnsValues() throws Exception {
        Date day = new Date();
        SwingUtilities.invokeAndWait(() -> {
            for (int i = 0; i < 2; i++) {
                // Two entries dated today with a quantity of 3 make sure the date column has
                // values.
                new EntryBuilder().withDate(day).withQuantity(3).build(Session.current().getAccount());
            }
        });
        // A TreeSet gives the distinct dates of every row, sorted and in the default format; the
        // picker is expected to list two empty strings and then these dates.
        TreeSet<String> dates = new TreeSet<String>();
        for (int i = 0; i < SPVFrame.getModel().getRowCount(); i++) {
            dates.add(DateFormats.formatDefault((Date) SPVFrame.getModel().getValueAt(i, DataModel.DATE_COLUMN)));
        }
        List<String> expected = new ArrayList<String>(Arrays.asList("", ""));
        expected.addAll(dates);
        JComboBox<?> resources = find(SPVFrame.getInstance().getContentPane(), ViewFilterToolBar.class)
                .getResourceCombo();
        // Choosing the "Date" column item opens the modal picker, so the selection is queued with
        // invokeLater.
        SwingUtilities.invokeLater(() -> {
            for (int i = 0; i < resources.getItemCount(); i++) {
                // The item text is trimmed before the comparison, so padding in the combo does not
                // matter.
                if ("Date".equals(String.valueOf(resources.getItemAt(i)).trim())) {
                    resources.setSelectedIndex(i);
                }
            }
        });
        JDialog dialog = awaitDialog();
        SwingUtilities.invokeAndWait(() -> {
            JComboBox<?> values = find(dialog, JComboBox.class);
            List<Object> items = new ArrayList<Object>();
            for (int i = 0; i < values.getItemCount(); i++) {
                items.add(values.getItemAt(i));
            }
            assertEquals(expected, items);
            values.setSelectedIndex(1);
            assertTrue(find(dialog, JTextField.class).isEnabled());
            // resultCode is reset to 0 so the check that follows shows that the default button set
            // it to 2; it is then set to 1 so the later close shows that closing the window also
            // gives 2.
            ColumnPickerDialog.resultCode = 0;
            dialog.getRootPane().getDefaultButton().doClick();
            assertFalse(dialog.isVisible());
            assertEquals(2, ColumnPickerDialog.resultCode);
            ColumnPickerDialog.resultCode = 1;
        });
        SwingUtilities.invokeLater(() -> ColumnPickerDialog.show(SPVFrame.getModel(), DataModel.DATE_COLUMN));
        JDialog again = awaitDialog();
        // A WINDOW_CLOSING event closes the picker as the window's close button would.
        SwingUtilities.invokeAndWait(() -> again.dispatchEvent(new WindowEvent(again, WindowEvent.WINDOW_CLOSING)));
        assertEquals(2, ColumnPickerDialog.resultCode);
    }

    /** The colours that the timeline paints at 800 x 400. */
    private static Set<Integer> paintedColours(PageTimelinePanel timeline) {
        BufferedImage image = new BufferedImage(800, 400, BufferedImage.TYPE_INT_RGB);
        // The panel is sized to match the image and marked dirty so that paint draws it again
        // instead of reusing an earlier drawing.
        timeline.setSize(800, 400);
        timeline.setDirty(true);
        timeline.paint(image.getGraphics());
        Set<Integer> colours = new HashSet<Integer>();
        // Every pixel's colour is collected, so the checks depend only on which colours appear,
        // not on where.
        for (int x = 0; x < 800; x++) {
            for (int y = 0; y < 400; y++) {
                colours.add(image.getRGB(x, y));
            }
        }
        return colours;
    }

    @Test
    void timelinePaintsTheSelectedEntryHighlightedAbove100Pages() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // Entries of 20 and 150 pages are added; the one over 100 must be the selected entry,
            // highlighted and painted in both red and light red.
            for (int pages : new int[] { 20, 150 }) {
                new EntryBuilder().withDate(new Date()).withQuantity(pages)
                        .build(Session.current().getAccount());
            }
            PageTimelinePanel timeline = SPVFrame.getInstance().timeline;
            Set<Integer> colours = paintedColours(timeline);
            assertTrue(timeline.isHighlighted());
            assertTrue(timeline.getSelectedLabel().endsWith(": 150"));
            assertTrue(colours.contains(RED));
            assertTrue(colours.contains(LIGHT_RED));
        });
    }

    @Test
    void aNarrowTimelineDrawsNoLegendAndAnEmptyOneOnlyTheScale() throws Exception {
        // A model whose content width is only 150 stands in for a narrow timeline.
        DataModel narrow = new DataModel() {
            @Override
            public int getContentWidth() {
                return 150;
            }
        };
        narrow.addEntry(new Object[] { "me", new Date(), null, 150, null, "" });
        SwingUtilities.invokeAndWait(() -> {
            PageTimelinePanel timeline = new PageTimelinePanel(narrow);
            timeline.initialize();
            Set<Integer> colours = paintedColours(timeline);
            assertTrue(timeline.isHighlighted());
            assertTrue(colours.contains(RED));
            // With the narrow model the entry is still highlighted in red, but light red never
            // appears.
            assertFalse(colours.contains(LIGHT_RED));
            timeline = new PageTimelinePanel(new DataModel());
            timeline.initialize();
            colours = paintedColours(timeline);
            // An empty model paints opaque black but no red, and has no selected label.
            assertTrue(colours.contains(0xff000000));
            assertFalse(colours.contains(RED) || colours.contains(LIGHT_RED));
            assertEquals("", timeline.getSelectedLabel());
        });
    }
}
