package com.brabeza.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SPVFrameTest {
    @BeforeAll
    static void start() throws Exception {
        SwingUtilities.invokeAndWait(() -> SPVFrame.main(new String[0]));
    }

    private static <T> T find(Container c, Class<T> type) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type);
                if (null != found) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    void mainOpensTheWindowWithItsThreeParts() {
        SPVFrame frame = SPVFrame.getInstance();
        assertTrue(frame.isVisible());
        assertNotNull(find(frame.getContentPane(), ViewFilterToolBar.class));
        assertNotNull(find(frame.getContentPane(), EntryPanel.class));
        assertNotNull(find(frame.getContentPane(), PageTimelinePanel.class));
    }

    @Test
    void choosingAResourceReachesTheAccountsFilter() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            ViewFilterToolBar toolBar = find(SPVFrame.getInstance().getContentPane(), ViewFilterToolBar.class);
            String name = Session.current().getAccount().getName();
            toolBar.getResourceCombo().setSelectedItem(name);
            assertEquals(name, toolBar.getFilterState().getValues().get(FilterColumn.RESOURCE.ordinal()));
            assertEquals(name, Session.current().getAccount().getFilterState().getValues()
                    .get(FilterColumn.RESOURCE.ordinal()));
        });
    }

    @Test
    void savingWritesTheModelsRows() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            EntryBuilder builder = new EntryBuilder().withAccount(Session.current().getAccount());
            builder.withDate(new java.util.Date()).withQuantity(150);
            assertTrue(builder.build(Session.current().getAccount()).isEmpty());
        });
        File file = File.createTempFile("rows", ".tsv");
        SPVFrame.getDocument().save(file.getPath());
        List<String> lines = new ArrayList<String>(Files.readAllLines(file.toPath()));
        assertEquals(SPVFrame.getModel().getRowCount() + 1, lines.size());
        assertTrue(lines.get(lines.size() - 1).contains("\t150\t"));
    }

    @Test
    void anEntryWithoutDateOrValueIsNotMade() {
        int rows = SPVFrame.getModel().getRowCount();
        assertEquals(2, new EntryBuilder().build(Session.current().getAccount()).size());
        assertEquals(rows, SPVFrame.getModel().getRowCount());
    }

    @Test
    void timelinePaintsTheSelectedEntryHighlightedAbove100Pages() throws Exception {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(800, 400,
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        SwingUtilities.invokeAndWait(() -> {
            for (int pages : new int[] { 20, 150 }) {
                new EntryBuilder().withDate(new java.util.Date()).withQuantity(pages)
                        .build(Session.current().getAccount());
            }
            PageTimelinePanel timeline = SPVFrame.getInstance().timeline;
            timeline.setSize(800, 400);
            timeline.setDirty(true);
            timeline.paint(image.getGraphics());
            assertTrue(timeline.isHighlighted());
            assertTrue(timeline.getSelectedLabel().endsWith(": 150"));
        });
        boolean red = false;
        for (int x = 0; x < 800 && !red; x++) {
            for (int y = 0; y < 400 && !red; y++) {
                red = image.getRGB(x, y) == 0xffff0000;
            }
        }
        assertTrue(red);
    }
}
