/*
 * Static helpers for a Swing desktop program: layout spacers and buttons sized by a shared scale,
 * paths to install, config, log and data files, look-and-feel, locale and font setup, a save
 * dialog, and license checks. The decodedStrings table is filled once at class load by passing
 * each entry through decodeChars and then decodeString. Many methods pick entries from it by
 * index, so the order of its entries matters. One shared instance passes data and list changes on
 * to registered FilterListeners, and takes AppSettings to set the disabled indexes and the
 * restricted flag. initLookAndFeel sets the scale, the default locale and the supported locale
 * list, which initFonts, getHelpUrl and isSupportedLocale read later.
 */
package com.brabeza.config;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import com.brabeza.Account;
import com.brabeza.AppSettings;
import com.brabeza.Resource;
import com.brabeza.SaveException;

public class UiSupport implements SettingsListener, FilterListener {
	
	/**
	 * A fixed light grey colour.
	 */
	public static final Color LIGHT_GRAY = Color.lightGray;
	
	/**
	 * A fixed blue colour.
	 */
	public static final Color BLUE = Color.blue;

	/**
	 * Set by initFonts and put under many UIManager keys; it stays null until initFonts runs, so
	 * getFont returns null before that.
	 */
	private static Font font;
	/**
	 * Multiplier applied by scaled(). It stays 1.0 unless initLookAndFeel finds a non-empty
	 * look-and-feel property and sets 1.2, which turns scaled(10) into 12.0.
	 */
	private static float scale = 1.0f;
	/**
	 * Built from one decoded entry followed by Messages.osName; getHelpUrl puts it between the
	 * help path and the manual folder.
	 */
	private static final String dataDirSuffix = decodeString(decodeChars("")) + Messages.osName;
	/**
	 * Filled by initLookAndFeel, which adds six locales on every call; duplicates do not change
	 * the result of contains.
	 */
	private static Vector<Locale> supportedLocales = new Vector<Locale>();
	/**
	 * Replaced by applySettings with the list the settings return; isIndexEnabled tests membership
	 * with the int autoboxed to Integer.
	 */
	private static ArrayList<Integer> disabledIndexes = new ArrayList<Integer>();
	private static boolean restricted = false;
	private static boolean verbose = false;

	/**
	 * Static fields initialize in source order, so this table is ready before the instance below
	 * is built and before any static method that indexes it runs.
	 */
	private static final String[] decodedStrings = new String[] {
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")) };
	
	/**
	 * Created after the static table above, so the instance never sees it unfilled.
	 */
	private static final UiSupport instance = new UiSupport();
	/**
	 * Kept in registration order with no duplicate check, so a listener registered twice is told
	 * twice.
	 */
	private final ArrayList<FilterListener> listeners = new ArrayList<FilterListener>();

	public static UiSupport getInstance() {
		return instance;
	}

	/** Keeps the listener; it is told of the changes the program tells this of. */
	public void register(FilterListener listener) {
		listeners.add(listener);
	}

	/**
	 * Passes the selected account and the full account list to each registered listener in turn.
	 */
	public void onDataChanged(Account selectedAccount, List<Account> allAccounts) {
		for (FilterListener listener : listeners)
			listener.onDataChanged(selectedAccount, allAccounts);
	}

	public void onListChanged(List<Resource> allResources) {
		for (FilterListener listener : listeners)
			listener.onListChanged(allResources);
	}

	public static float getScale() {
		return scale;
	}
	
	/**
	 * In this class only initLookAndFeel calls it, with 1.2.
	 */
	protected static void setScale(float scale) {
		UiSupport.scale = scale;
	}
	
	public static float scaled(float f) {
		return (f * scale);
	}
	
	/**
	 * Cuts the string at the last osName. With a one-character osName such as "/", "a/b/c" gives
	 * "a/b/" when trailingSlash is true and "a/b" when it is false. With no separator, lastIndexOf
	 * gives -1, substring throws, and the catch leads to ""; a null dir also gives "".
	 */
	public static String stripLastSegment(String dir, boolean trailingSlash) {
		int i;
		try {
			i = dir.lastIndexOf(Messages.osName);
			return dir.substring(0,i) + (trailingSlash ? Messages.osName : "");
		} catch (Exception e) {
		}
		return "";
	}
	
	public static String getFileName(String path) {
		/*
		 * Return the portion of the path after the last separator, with
		 * trailing markers removed; return an empty string otherwise.
		 */

		int i = path.lastIndexOf(Messages.osName);
		String s;
		if (i > -1) {
			// Skips one character past the separator found, so this assumes osName is one
			// character long.
			s = path.substring(i + 1, path.length());
			while (s.endsWith(""))
				s = s.substring(0, s.length() - 1);
			return s;
		} else
			return "";
	}

	/**
	 * The action command equals the label, so a shared listener can tell buttons apart by
	 * getActionCommand.
	 */
	public static JButton createButton(String name, ActionListener listener) {
		JButton jbutton = new JButton(name);
		jbutton.setActionCommand(name);
		jbutton.addActionListener(listener);
		return jbutton;
	}
	
	/**
	 * A fixed 5-pixel gap that ignores scale, unlike verticalSpacer.
	 */
	public static Component horizontalSpacer() {
		return UiSupport.horizontalStrut(5);
	}
	
	public static Component horizontalStrut(int width) {
		return Box.createRigidArea(new Dimension(width, 0));
	}
	
	public static Component verticalSpacer() {
		// The scaled height is cut to an int: 10 at scale 1.0, 12 at 1.2.
		return UiSupport.verticalStrut((int) UiSupport.scaled(10));
	}
	
	public static Component verticalStrut(int height) {
		return Box.createRigidArea(new Dimension(0, height));
	}
	
	/**
	 * Install directory plus entry 64; getLogDir and getIconImage build on this path.
	 */
	public static String getAppDir() {
		return SPVFrame.getInstallDir() + decodedStrings[64];
	}

	public static String getLogDir() {
		return getAppDir() + decodedStrings[73];
	}
	
	/**
	 * Install directory plus entry 70; each getConfigFile method appends its own entry to it.
	 */
	public static String getConfigDir() {
		return SPVFrame.getInstallDir() + decodedStrings[70];
	}

	/**
	 * Joins entry 78, the system property named by entry 80 (empty if unset), a separator if one
	 * is missing, dataDirSuffix, a manual folder chosen by the default locale, osName, entry 81
	 * and a final osName. Locales in none of the three sets keep the folder from entry 82.
	 */
	public static String getHelpUrl() {
		String path = System.getProperties().getProperty(decodedStrings[80], "");
		String manualDir = decodedStrings[82];
		Locale loc = Locale.getDefault();
		if (loc.equals(Locales.HELP_SET1_MAIN) || loc.equals(Locales.HELP_SET1_ALT)
				|| loc.equals(Locales.HELP_SET1_EXTRA)) {
			manualDir = decodedStrings[83];
		} else if (loc.equals(Locales.HELP_SET2_MAIN) || loc.equals(Locales.HELP_SET2_ALT)) {
			manualDir = decodedStrings[84];
		} else if(loc.equals(Locales.HELP_SET3_MAIN)) {
			manualDir = decodedStrings[79];
		}
		String ch = "";
		// An empty property value does not end with the separator, so it also gets one here.
		if (!path.endsWith(Messages.osName))
			// append a trailing separator if the path lacks one
			ch = Messages.osName;
		String help = path + ch + dataDirSuffix;
		help = decodedStrings[78] + help + manualDir + Messages.osName
				+ decodedStrings[81] + Messages.osName;
		return help;
	}

	/**
	 * Checks the installed location first, then a directory under the system property named by
	 * entry 2. If neither exists it logs a warning and still returns the second path, so callers
	 * always get a path and must test for themselves whether it exists. checkLicense calls this
	 * twice.
	 */
	public static String getDataFilePath() {
		InstallLocation fileName = new InstallLocation(Session
				.getInstallBase(), Session.getInstallName());
		String dirPath = fileName.getDirectory() + File.separator + decodedStrings[5];
		File f = new File(dirPath);
		if (f.exists()) {
			ErrorLog.info(decodedStrings[0]);
			return f.getPath();
		} else {
			dirPath = System.getProperties().getProperty(decodedStrings[2], "")
					+ File.separator + decodedStrings[3] +
					File.separator + decodedStrings[5];
			f = new File(dirPath);
			if (f.exists()) {
				ErrorLog.info(decodedStrings[4]);
				return dirPath;
			} else {
				ErrorLog.warn(decodedStrings[1] + dirPath);
				return dirPath;
			}
		}
	}
	
	public static String getConfigFileI() {
		return getConfigDir() + decodedStrings[67];
	}

	public static String getConfigFileJ() {
		return getConfigDir() + decodedStrings[63];
	}
	
	public static String getConfigFileK() {
		return getConfigDir() + decodedStrings[61];
	}

	public static String getConfigFileL() {
		return getConfigDir() + decodedStrings[62];
	}

	/**
	 * Opening a FileReader shows that the file exists and can be read. The reader is closed at
	 * once without reading, and any failure, a missing file included, gives false.
	 */
	public static boolean hasConfigFileI() {
		try {
			FileReader fr = new FileReader(getConfigFileI());
			fr.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Same open-and-close probe as hasConfigFileI, applied to getConfigFileL.
	 */
	public static boolean hasConfigFileL() {
		try {
			FileReader fr = new FileReader(getConfigFileL());
			fr.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Same probe, applied to getConfigFileJ.
	 */
	public static boolean hasConfigFileJ() {
		try {
			FileReader fr = new FileReader(getConfigFileJ());
			fr.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Same probe, applied to getConfigFileK.
	 */
	public static boolean hasConfigFileK() {
		try {
			FileReader fr = new FileReader(getConfigFileK());
			fr.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * True unless the index is in the disabled list, so every index is enabled until settings name
	 * some.
	 */
	public static boolean isIndexEnabled(int index) {
		return !disabledIndexes.contains(index);
	}
	
	public static boolean isRestricted() {
		return restricted;
	}
	
	/**
	 * Resets to every index enabled and not restricted first, so null settings leave those
	 * defaults; otherwise both values come from the settings.
	 */
	public void applySettings(AppSettings settings) {
		disabledIndexes.clear();
		restricted = false;
		if (settings != null) {
			disabledIndexes = settings.getDisabledIndexes();
			restricted = settings.isRestricted();
		}
	}
	
	/**
	 * Opens the chooser in the last directory from the file history when one is known. Cancelling
	 * does nothing. With no open document the history is still updated but nothing is saved.
	 */
	public static void chooseSaveFile() {
		/*
		 * display file chooser dialog and if user doesn't cancel, apply
		 */

		JFileChooser fs = new JFileChooser();
		ExtensionFileFilter filter = new ProjectFileFilter();

		String startDir = Session.getFileHistory().getLastDirectory();
		if (startDir != null && startDir.length() > 0)
			fs.setCurrentDirectory(new File(startDir));

		fs.setFileFilter(filter);
		if (fs.showSaveDialog(null)==JFileChooser.APPROVE_OPTION) {
			String targetFile = fs.getSelectedFile().getAbsolutePath();
			// The history gets the path as picked, before the extension below may be added.
			Session.getFileHistory().setLastFile(fs.getSelectedFile().getPath());
			if (!filter.hasExtension(targetFile))
				targetFile += filter.getExtension();
			if (SPVFrame.getDocument() != null) {
				// Pending edits are committed before saving so that they are written to the file.
				SPVFrame.commitPendingEdits();
				try {
					SPVFrame.getDocument().save(targetFile);
					ErrorLog.status(Messages.lookupMessage(decodedStrings[72]) 
								+ targetFile);
					SPVFrame.setSaved(true);
				} catch (SaveException e) {
					ErrorLog.warn(30, Messages.lookupMessage(decodedStrings[71]));
				}
			}
		}
	}
	
	/**
	 * Replaces each space with entry 66 and copies every other character unchanged. When
	 * Messages.flag is non-zero the space itself is kept after the replacement. For "a b" with
	 * flag 0 the result is "a", entry 66, then "b".
	 */
	public static String encodeSpaces(String inputString) {
		int flag = Messages.flag;
		StringBuffer sb = new StringBuffer();
		int num = inputString.length();
		for (int i = 0; i < num; i++) {
			char aChar = inputString.charAt(i);
			if (aChar == ' ') {
				sb.append(decodedStrings[66]);
				if (flag != 0)
					sb.append(aChar);
			} else
				sb.append(aChar);
		}
		return sb.toString();
	}
	
	/**
	 * Maps the ordinal of the LicenseInfo type through LicenseTypeSwitch.ordinalMap. Mapped values
	 * 1 and 2 use AgentLicenseValidator with type, 3 uses LicenseValidator without type, and 4 and
	 * 5 use AlternateLicenseValidator; any other value gives false. With flag 0 each case returns
	 * its own result; otherwise control falls into the following cases and the last validator run
	 * decides.
	 */
	public static boolean validateWithType(String licenseData, String type) {
		int flag = Messages.flag;
		boolean result = false;
		LicenseInfo lt = new LicenseInfo();
		switch (LicenseTypeSwitch.ordinalMap[lt.getType().ordinal()]) {
		case 1:
		case 2:
			AgentLicenseValidator epv = new AgentLicenseValidator();
			result = epv.validate(licenseData, type);
			if (flag == 0)
				return result;

		case 3:
			LicenseValidator pv = new LicenseValidator();
			result = pv.validate(licenseData);
			if (flag == 0)
				return result;

		case 4:
		case 5:
			AlternateLicenseValidator av = new AlternateLicenseValidator();
			result = av.check(licenseData);
			break;
		}
		return result;
	}
	
	public static boolean isValid(String licenseData) {
		// Validates with an empty type, taking the prefix fallback as well.
		return validateWithFallback(licenseData, "");
	}
	
	/**
	 * Tries the raw data, then entry 76 prefixed to it; info 20 is logged only when both attempts
	 * fail.
	 */
	public static boolean validateWithFallback(String licenseData, String type) {
		boolean result = validateWithType(licenseData, type);
		if (!result)
			result = validateWithType(decodedStrings[76] + licenseData, type);
		if (!result)
			ErrorLog.info(20, decodedStrings[77]);
		return result;
	}
	
	/**
	 * Each failed check sets a reason code: 4 when bOrdinarySPV is set, 1 for a missing file, 2
	 * for an agent mismatch, 3 when expired and 7 when blocked. With flag 0 the first failure ends
	 * the call, returning false if retry is false and otherwise the result of
	 * LicenseProblem.report. An agent mismatch ends it whatever the flag.
	 */
	static boolean checkLicense(boolean bOrdinarySPV, int agentIdentifier,
								boolean retry) {
		/*
		 * Check license. If the license is good, we return true; otherwise
		 * the problem is reported and, when retry is true, the outcome of
		 * that report is returned.
		 */

		int flag = Messages.flag;
		int rc;
		if (bOrdinarySPV) {
			rc = 4;
			if (flag == 0) return retry && LicenseProblem.report(rc);
		}
		String licenseData;
		if (!LicenseFile.exists(getDataFilePath())) {
			rc = 1;
			if (flag == 0) return retry && LicenseProblem.report(rc); 
		}
		try {
			// A read failure leaves empty data, which then goes on to the agent check.
			licenseData = LicenseFile.read(getDataFilePath());
		} catch (Exception e) { licenseData = ""; }
		if (!LicenseFile.matchesAgent(licenseData, agentIdentifier)) {
			rc = 2;
			return retry && LicenseProblem.report(rc);
		}
		if (LicenseFile.isExpired(licenseData)) {
			rc = 3;
			if (flag == 0) return retry && LicenseProblem.report(rc);
		}
		if (LicenseFile.isBlocked(licenseData)) {
			rc = 7;
			if (flag == 0) return retry && LicenseProblem.report(rc);
		}
		return true;
	}
	
	/**
	 * Gives 0 when the property named by entry 6 is unset or empty and 1 otherwise.
	 * initLookAndFeel installs the look-and-feel and saved locale on 0 and sets scale 1.2 on 1.
	 */
	public static int getLookAndFeelFlag() {
		int flag;
		String info=System.getProperties().getProperty(decodedStrings[6], "");
		if (info.equals(""))
			flag = 0;
		else
			flag = 1;
		return flag;
	}

	public static boolean isWindowsOs() {
		// The property value is lower-cased before the prefix test, so its case in the environment
		// does not matter.
		return System.getProperties().getProperty(decodedStrings[68], "").toLowerCase().startsWith(decodedStrings[69]);
	}

	public static boolean isSystemLookAndFeel() {
		// True only on Windows when the installed look-and-feel class is the platform's system
		// one.
		return (isWindowsOs() && UIManager.getSystemLookAndFeelClassName()
			.equals(UIManager.getLookAndFeel().getClass().getName()));
	}
	
	/**
	 * One read of at most 80 characters from the file named by entry 60, then trimmed. A missing
	 * or unreadable file gives "", and an empty file, where read returns -1, also gives "" through
	 * Math.max.
	 */
	static String readSavedLocale() {
		char[] lc = new char[80];
		int i;
		try (FileReader fr = new FileReader(decodedStrings[60])) {
			i = fr.read(lc);
		} catch (Exception e) { return ""; }
		return new String(lc, 0, Math.max(i, 0)).trim();
	}
	
	/**
	 * Sets a system property first. With flag 0 it installs the look-and-feel and then maps the
	 * saved locale text to a default locale, leaving the current default when nothing matches.
	 * Both steps share one try, so an exception from the look-and-feel skips the locale choice and
	 * is logged as a warning.
	 */
	static void initLookAndFeel() {
		System.getProperties().setProperty(decodedStrings[90], decodedStrings[91]);
		if (getLookAndFeelFlag() == 0) {
			try {
				UIManager.setLookAndFeel(SPVFrame.getLookAndFeel());
				String savedLocale = readSavedLocale();
				if (savedLocale.compareTo(decodedStrings[92]) == 0) {
					Locale.setDefault(Locales.SAVED_CHOICE);
				} else if (savedLocale.compareTo(decodedStrings[87]) == 0) {
					Locale.setDefault(Locales.HELP_SET1_MAIN);
				} else if (savedLocale.compareTo(decodedStrings[89]) == 0) {
					Locale.setDefault(Locales.HELP_SET2_MAIN);
				} else if (savedLocale.compareTo(decodedStrings[88]) == 0) {
					Locale.setDefault(Locales.HELP_SET3_MAIN);
				} else {
					Locale.setDefault(Locale.getDefault());
				}
			} catch (Exception e) {
				ErrorLog.warn(e.getMessage());
			}
		} else
			setScale(1.2f);
		// These six locales are the set isSupportedLocale checks.
		supportedLocales.add(Locales.HELP_SET1_ALT);
		supportedLocales.add(Locales.HELP_SET1_MAIN);
		supportedLocales.add(Locales.HELP_SET1_EXTRA);
		supportedLocales.add(Locales.HELP_SET2_MAIN);
		supportedLocales.add(Locales.HELP_SET2_ALT);
		supportedLocales.add(Locales.HELP_SET3_MAIN);
		// An extra system property is set only when isWindowsOs is true.
		if (isWindowsOs())
			System.getProperties().setProperty(decodedStrings[86],
							   decodedStrings[85]);
	}
	
	public static boolean isSupportedLocale() {
		// False for every locale until initLookAndFeel has filled the list.
		return supportedLocales.contains(Locale.getDefault());
	}

	/**
	 * Sizes every candidate from the UIManager font under entry 27, or from Font.decode(null) when
	 * that key is unset. The candidate list depends on the default locale and is checked against
	 * installed families listed with US names. If no candidate is installed, the font built before
	 * the loop stays.
	 */
	static void initFonts(SPVFrame frame) {
		int flag = Messages.flag;
		String[] fontNames;
		Locale loc = Locale.getDefault();
		Font defaultFont = (Font) UIManager.get(decodedStrings[27]);
		if (null == defaultFont)
			defaultFont = Font.decode(null);
		try {
			font = new Font(decodedStrings[14],
							Font.PLAIN, defaultFont.getSize());
		} catch (Exception e) {
			font = new Font(decodedStrings[19], Font.PLAIN,
						    defaultFont.getSize());
		}
		String[] fontFamily = GraphicsEnvironment.getLocalGraphicsEnvironment().
			             getAvailableFontFamilyNames(Locale.US);
		if (loc.equals(Locales.FONT_SET1_MAIN) || loc.equals(Locales.FONT_SET1_ALT)) {
			fontNames = new String[] {decodedStrings[14], 
				decodedStrings[8], decodedStrings[48],
				decodedStrings[55]};
		} else if (loc.equals(Locales.FONT_SET2_MAIN) || loc.equals(Locales.FONT_SET2_ALT) 
				|| loc.equals(Locales.FONT_SET2_EXTRA)) {
			fontNames = new String[] {decodedStrings[14], 
				decodedStrings[20], decodedStrings[41],
				decodedStrings[47]};
		} else if (loc.equals(Locales.FONT_SET3_MAIN) || loc.equals(Locales.FONT_SET3_ALT)) {
			fontNames = new String[] {decodedStrings[14], decodedStrings[54],
				decodedStrings[29], decodedStrings[28]};
		} else if (loc.equals(Locales.FONT_SET4_MAIN) || loc.equals(Locales.FONT_SET4_ALT)) {
				fontNames = new String[] {decodedStrings[14], decodedStrings[59],
				decodedStrings[30], decodedStrings[38]};
		} else {
			fontNames = new String[] {decodedStrings[14], decodedStrings[19]};
		}
		// the first available font of the list wins
		for (String name : fontNames) {
			if (Messages.indexOfString(fontFamily, name) > -1) {
				font = new Font(name, Font.PLAIN, defaultFont.getSize());
				// With flag 0 the first installed candidate is kept; with a non-zero flag the loop
				// keeps going, so the last installed candidate wins.
				if (flag == 0)
					break;
			}
		}
		// The same font goes under 39 UIManager keys so that components created afterwards use it.
		UIManager.put(decodedStrings[49], font);
		UIManager.put(decodedStrings[26], font);
		UIManager.put(decodedStrings[17], font);
		UIManager.put(decodedStrings[27], font);
		UIManager.put(decodedStrings[50], font);
		UIManager.put(decodedStrings[22], font);
		UIManager.put(decodedStrings[21], font);
		UIManager.put(decodedStrings[46], font);
		UIManager.put(decodedStrings[45], font);
		UIManager.put(decodedStrings[53], font);
		UIManager.put(decodedStrings[34], font);
		UIManager.put(decodedStrings[32], font);
		UIManager.put(decodedStrings[51], font);
		UIManager.put(decodedStrings[58], font);
		UIManager.put(decodedStrings[44], font);
		UIManager.put(decodedStrings[15], font);
		UIManager.put(decodedStrings[25], font);
		UIManager.put(decodedStrings[18], font);
		UIManager.put(decodedStrings[52], font);
		UIManager.put(decodedStrings[42], font);
		UIManager.put(decodedStrings[9], font);
		UIManager.put(decodedStrings[12], font);
		UIManager.put(decodedStrings[39], font);
		UIManager.put(decodedStrings[35], font);
		UIManager.put(decodedStrings[40], font);
		UIManager.put(decodedStrings[10], font);
		UIManager.put(decodedStrings[23], font);
		UIManager.put(decodedStrings[57], font);
		UIManager.put(decodedStrings[11], font);
		UIManager.put(decodedStrings[37], font);
		UIManager.put(decodedStrings[7], font);
		UIManager.put(decodedStrings[56], font);
		UIManager.put(decodedStrings[43], font);
		UIManager.put(decodedStrings[33], font);
		UIManager.put(decodedStrings[24], font);
		UIManager.put(decodedStrings[36], font);
		UIManager.put(decodedStrings[16], font);
		UIManager.put(decodedStrings[31], font);
		UIManager.put(decodedStrings[13], font);
		frame.setFont(font);
		UiSupport.font = font;
		// The chosen name is stored in AppSettings as well as in the font field.
		AppSettings.setFontName(font.getName());
	}
	
	public static Font getFont() {
		return font;
	}
	
	public static boolean isVerbose() {
		return verbose;
	}

	/**
	 * Logs warning 10 with entry 75 when switching on and entry 74 when switching off.
	 */
	public static void setVerbose(boolean verbose) {
		UiSupport.verbose = verbose;
		ErrorLog.warn(10, verbose ? decodedStrings[75] :
				decodedStrings[74]);
	}

	public static boolean confirmDialog(String message, String title) {
		// Null options give the standard Yes and No buttons. Closing the dialog returns
		// CLOSED_OPTION, so only an explicit Yes gives true.
		int n = JOptionPane.showOptionDialog(SPVFrame.mainFrame, message, title,
						    		JOptionPane.YES_NO_OPTION, 
						    		JOptionPane.QUESTION_MESSAGE,
						    		null,
						    		null, null);
		return n == JOptionPane.YES_OPTION;

	}

	public static Image getIconImage() {
		// The icon file is looked up under getAppDir with entry 65 as its name.
		ImageIcon img = new ImageIcon(getAppDir() + decodedStrings[65]);
		return img.getImage();
	}

	// First step of the string de-obfuscation: single-character strings get their char flipped.
	private static char[] decodeChars(String s) {
		// Strings longer than one character come back unchanged as a new array, which decodeString
		// may change in place.
		char[] buf = s.toCharArray();
		if (buf.length == 1)
			buf[0] ^= 40;
		return buf;
	}
	
	// Second step: every char is xored with a five-value rolling key.
	private static String decodeString(char[] buf) {
		// The key repeats every five positions: 22, 33, 88, 87, 40 for j % 5 equal to 0 through 4,
		// so index 7 is XORed with 88. A one-character input is XORed with 40 in decodeChars and
		// then with 22 here. Interning lets equal results share one String object.
		int j = 0;
		while (j < buf.length) {
			buf[j] ^= (j % 5 == 3 ? 87
				    : (j % 5 == 2 ? 88 : (j % 5 == 1 ? 33
					    : (j % 5 == 0 ? 22 : 40))));
			j++;
		}
		return new String(buf).intern();
	}
}
