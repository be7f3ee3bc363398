/*
 * The main window: main sets the look and feel, builds the frame and calls open. open creates the
 * shared model, opens the session for the operating-system user and lays out the filter toolbar,
 * the entry form, the timeline and the shared status bar. Static fields keep the last frame built
 * and the model, so other classes reach them through getInstance, getModel and the static busy,
 * update and saved helpers, which do nothing until a frame exists. A model change stars the title
 * and redraws the timeline; an applied filter only redraws it.
 */
package com.brabeza.config;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

import com.brabeza.Account;
import com.brabeza.AppSettings;
import com.brabeza.DataModel;

/**
 * The main window: the filter toolbar, the entry form and the page timeline on the program's model,
 * for the account of the session.
 */
public class SPVFrame extends JFrame implements FilterOwner {
    /**
     * Both this field and mainFrame point to the frame built most recently.
     */
    public static SPVFrame instance = null;
    public static SPVFrame mainFrame = null;
    public static boolean debugEnabled = false;
    public static boolean debugFlag = false;
    private static DataModel model = null;
    ViewFilterToolBar toolBar = null;
    EntryPanel entryPanel = null;
    PageTimelinePanel timeline = null;

    public SPVFrame() {
        instance = this;
        mainFrame = this;
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    }

    public static void main(String[] args) {
        UiSupport.initLookAndFeel();
        SPVFrame frame = new SPVFrame();
        UiSupport.initFonts(frame);
        frame.open();
    }

    /** Builds the window on a new model with the user's account, and shows it. */
    void open() {
        // The session must be opened before setTitle, because getHeaderText reads the current
        // session's account and would fail on a null session.
        model = new DataModel();
        String user = System.getProperty("user.name");
        // The operating-system user name fills both arguments of the account.
        Account account = new Account(user, user);
        Session.open(account);
        setTitle(getHeaderText());
        EntryPanel.setAccount(account);
        UiSupport.getInstance().applySettings(new AppSettings(new ArrayList<Integer>(), false));

        toolBar = new ViewFilterToolBar("Filter", this, model);
        model.addAccount(account);
        entryPanel = new EntryPanel(new Dimension(700, 200), 10, 5);
        timeline = new PageTimelinePanel(model);
        timeline.initialize();
        // Every model change marks the window unsaved and forces a full redraw of the timeline;
        // the lambda reads the timeline field when it runs, so the field is set by then.
        model.addChangeListener(e -> {
            setSaved(false);
            timeline.setDirty(true);
            timeline.refresh();
        });

        JMenuItem save = new JMenuItem("Save...");
        // Ctrl+S runs the same save as the menu item.
        save.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK));
        save.addActionListener(e -> UiSupport.chooseSaveFile());
        JMenu file = new JMenu("File");
        file.add(save);
        JMenuBar menuBar = new JMenuBar();
        menuBar.add(file);
        setJMenuBar(menuBar);

        JPanel center = new JPanel(new BorderLayout());
        center.add(entryPanel, BorderLayout.NORTH);
        center.add(timeline, BorderLayout.CENTER);
        getContentPane().add(toolBar, BorderLayout.NORTH);
        getContentPane().add(center, BorderLayout.CENTER);
        // StatusBar.instance is a single shared label, and a Swing component has only one parent.
        getContentPane().add(StatusBar.instance, BorderLayout.SOUTH);
        setSize(900, 750);
        setVisible(true);
    }

    public static SPVFrame getInstance() {
        return instance;
    }

    public String getHeaderText() {
        return Session.current().getAccount().getName();
    }

    public static void showBusy() {
        // The check lets code call this before any frame has been built.
        if (null != instance) {
            instance.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
    }

    public static void hideBusy() {
        if (null != instance) {
            instance.setCursor(Cursor.getDefaultCursor());
        }
    }

    /** The timeline is being drawn: busy until endUpdate. */
    public static void beginUpdate() {
        showBusy();
    }

    public static void endUpdate() {
        hideBusy();
    }

    public static DataModel getModel() {
        return model;
    }

    /** The document that is saved: the model, whose rows it writes. */
    public static DataModel getDocument() {
        return model;
    }

    public static boolean isConnected() {
        Session session = Session.current();
        // Connected means there is a current session with an account and its lifetime has not
        // passed.
        return null != session && null != session.getAccount() && !session.isExpired();
    }

    public static void submit(FilterCommand command) {
        // The command runs at once on the caller's thread.
        command.run();
    }

    public static String getInstallDir() {
        return new InstallLocation(Session.getInstallBase(), Session.getInstallName()).getDirectory();
    }

    public static String getLookAndFeel() {
        return UIManager.getSystemLookAndFeelClassName();
    }

    /** Takes the focus off the field being edited, so that what it holds is taken. */
    public static void commitPendingEdits() {
        KeyboardFocusManager.getCurrentKeyboardFocusManager().clearGlobalFocusOwner();
    }

    /** The title shows a star while there are changes that are not saved. */
    public static void setSaved(boolean saved) {
        if (null != instance) {
            // For an account named "name", the title reads "name *" until a save calls this with
            // true.
            instance.setTitle(instance.getHeaderText() + (saved ? "" : " *"));
        }
    }

    public void onFilterApplied(boolean reset, ViewFilterToolBar toolBar) {
        // The reset flag and the toolbar are ignored; each applied filter just forces the timeline
        // to redraw from scratch.
        timeline.setDirty(true);
        timeline.refresh();
    }
}
