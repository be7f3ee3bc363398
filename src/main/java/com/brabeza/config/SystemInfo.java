/*
 * Builds a table of date-format entries keyed by DateFormatId values, each holding a primary and a
 * secondary pattern. Patterns are built from strings passed through toCharBuffer and decodeChars,
 * and multi-part ones are joined with a separator read once from AppConfig. Static fields
 * initialise in textual order, so separator is set before the patterns that use it, and the static
 * block registers every entry after all patterns exist. format then reads the entry for the
 * default id and delegates to its getPattern.
 */
package com.brabeza.config;

import java.util.HashMap;

import com.brabeza.DateFormatId;

public class SystemInfo {

	/**
	 * Written only by the static block, one put per id; a repeated key would replace the earlier
	 * entry.
	 */
	private static HashMap<Integer, DateFormatEntry> formatCache = new HashMap<Integer, DateFormatEntry>();
	
	/**
	 * Read once during class initialisation, so later changes to the setting do not reach patterns
	 * already built.
	 */
	private static String separator = AppConfig.getSetting(decodeChars(toCharBuffer(""))); 
	
	/**
	 * Each format has an id read from its DateFormatId constant and two pattern variants;
	 * three-part patterns have the form part, separator, part, separator, part.
	 */
	public static final int ddMmYyHhMmId = DateFormatId.DD_MM_YY_HH_MM.getValue();
	public static String ddMmYyHhMmPrimary = 
		decodeChars(toCharBuffer("")) + separator + decodeChars(toCharBuffer("")) + separator + decodeChars(toCharBuffer(""));
	public static String ddMmYyHhMmSecondary = 
		decodeChars(toCharBuffer("")) + separator + decodeChars(toCharBuffer("")) + separator + decodeChars(toCharBuffer(""));
	
	public static final int ddMmYyId = DateFormatId.DD_MM_YY.getValue();
	public static String ddMmYyPrimary = 
		decodeChars(toCharBuffer("")) 
			+ separator + decodeChars(toCharBuffer("")) + separator + decodeChars(toCharBuffer(""));
	public static String ddMmYySecondary = 
		decodeChars(toCharBuffer("")) 
			+ separator + decodeChars(toCharBuffer("")) + separator + decodeChars(toCharBuffer(""));
	
	public static final int ddMmmmmYyyyyHhMmId = DateFormatId.DD_MMMMM_YYYY_HH_MM.getValue();
	public static String ddMmmmmYyyyyHhMmPrimary = decodeChars(toCharBuffer(""));
	public static String ddMmmmmYyyyyHhMmSecondary = decodeChars(toCharBuffer(""));
	
	public static final int ddMmmmmYyyyyId = DateFormatId.DD_MMMMM_YYYY.getValue();
	public static String ddMmmmmYyyyPrimary = decodeChars(toCharBuffer(""));
	public static String ddMmmmmYyyySecondary = decodeChars(toCharBuffer(""));
	
	public static final int ddMmmHhMmId = DateFormatId.DD_MMM_HH_MM.getValue();
	public static String ddMmmHhMmPrimary = decodeChars(toCharBuffer(""));
	public static String ddMmmHhMmSecondary =  decodeChars(toCharBuffer(""));
	
	public static final int ddMmmYyId = DateFormatId.DD_MMM_YY.getValue();
	public static String ddMmmYyPrimary = decodeChars(toCharBuffer(""));
	public static String ddMmmYySecondary = decodeChars(toCharBuffer(""));
	
	public static final int ddMmmmmId = DateFormatId.DD_MMMMM.getValue();
	public static String ddMmmmmPrimary = decodeChars(toCharBuffer(""));
	public static String ddMmmmmSecondary = decodeChars(toCharBuffer(""));
	
	public static final int ddMmmId = DateFormatId.DD_MMM.getValue();
	public static String ddMmmPrimary = decodeChars(toCharBuffer(""));
	public static String ddMmmSecondary = decodeChars(toCharBuffer(""));
	
	public static final int eeeDdMmYyHhMmId = DateFormatId.EEE_DD_MM_YY_HH_MM.getValue();
	public static String eeeDdMmYyHhMmPrimary = 
		decodeChars(toCharBuffer("")) + separator + decodeChars(toCharBuffer("")) + separator + decodeChars(toCharBuffer(""));
	public static String eeeDdMmYyHhMmSecondary = 
		decodeChars(toCharBuffer("")) + separator + decodeChars(toCharBuffer("")) + separator + decodeChars(toCharBuffer(""));
	
	public static final int eeeDdMmYyId = DateFormatId.EEE_DD_MM_YY.getValue();
	public static String eeeDdMmYyPrimary = 
		decodeChars(toCharBuffer("")) + separator + decodeChars(toCharBuffer("")) + separator + decodeChars(toCharBuffer(""));
	public static String eeeDdMmYySecondary = 
		decodeChars(toCharBuffer("")) + separator + decodeChars(toCharBuffer("")) + separator + decodeChars(toCharBuffer(""));
	
	public static final int eeeDdMmmYyId = DateFormatId.EEE_DD_MMM_YY.getValue();
	public static String eeeDdMmmYyPrimary = decodeChars(toCharBuffer(""));
	public static String eeeDdMmmYySecondary = decodeChars(toCharBuffer(""));
	
	/**
	 * Formats with a single pattern use that one string for both the primary and secondary slots
	 * of their entry.
	 */
	public static final int eeeHhMmId = DateFormatId.EEE_HH_MM.getValue();
	public static String eeeHhMmPattern = decodeChars(toCharBuffer(""));

	public static final int ddMmId = DateFormatId.DD_MM.getValue();
	public static String ddMmPrimary = 
		decodeChars(toCharBuffer("")) + separator + decodeChars(toCharBuffer(""));
	public static String ddMmSecondary = 
		decodeChars(toCharBuffer("")) + separator + decodeChars(toCharBuffer(""));
	
	public static final int ddId = DateFormatId.DD.getValue();
	public static String ddPattern = decodeChars(toCharBuffer(""));

	public static final int hhMmId = DateFormatId.HH_MM.getValue();
	public static String hhMmPattern = decodeChars(toCharBuffer(""));
	
	public static final int eeeDdMmmId = DateFormatId.EEE_DD_MMM.getValue();
	public static String eeeDdMmmPrimary = decodeChars(toCharBuffer(""));
	public static String eeeDdMmmSecondary = decodeChars(toCharBuffer(""));

	public static final int eeeDdMmId = DateFormatId.EEE_DD_MM.getValue();
	public static String eeeDdMmPrimary = decodeChars(toCharBuffer(""))
			+ separator + decodeChars(toCharBuffer("")); 
	public static String eeeDdMmSecondary = decodeChars(toCharBuffer(""))
			+ separator + decodeChars(toCharBuffer("")); 

	public static final int eeeDdId = DateFormatId.EEE_DD.getValue();
	public static String eeeDdPattern = decodeChars(toCharBuffer(""));

	public static final int ddMmYyyyyId = DateFormatId.DD_MM_YYYY.getValue();
	public static String ddMmYyyyPrimary = 
		decodeChars(toCharBuffer("")) 
		+ separator + decodeChars(toCharBuffer("")) + separator + decodeChars(toCharBuffer(""));
	public static String ddMmYyyySecondary = 
		decodeChars(toCharBuffer("")) 
		+ separator + decodeChars(toCharBuffer("")) + separator + decodeChars(toCharBuffer(""));
	
	public static final int yyyyMmDdId = DateFormatId.YYYY_MM_DD.getValue();
	public static String yyyyMmDdPrimary = 
		decodeChars(toCharBuffer("")) 
			+ separator + decodeChars(toCharBuffer(""))
			+ separator + decodeChars(toCharBuffer(""));

	static{
		// Each entry takes the primary pattern, the secondary pattern and the id it is stored
		// under.
		formatCache.put(ddMmYyHhMmId, new DateFormatEntry(ddMmYyHhMmPrimary, ddMmYyHhMmSecondary, ddMmYyHhMmId));
		formatCache.put(ddMmYyId, new DateFormatEntry(ddMmYyPrimary, ddMmYySecondary, ddMmYyId));
		formatCache.put(ddMmmmmYyyyyHhMmId, new DateFormatEntry(ddMmmmmYyyyyHhMmPrimary, ddMmmmmYyyyyHhMmSecondary, ddMmmmmYyyyyHhMmId));
		formatCache.put(ddMmmmmYyyyyId, new DateFormatEntry(ddMmmmmYyyyPrimary, ddMmmmmYyyySecondary, ddMmmmmYyyyyId));
		formatCache.put(ddMmmHhMmId, new DateFormatEntry(ddMmmHhMmPrimary, ddMmmHhMmSecondary, ddMmmHhMmId));
		formatCache.put(ddMmmYyId, new DateFormatEntry(ddMmmYyPrimary, ddMmmYySecondary, ddMmmYyId));
		formatCache.put(ddMmmmmId, new DateFormatEntry(ddMmmmmPrimary, ddMmmmmSecondary, ddMmmmmId));
		formatCache.put(ddMmmId, new DateFormatEntry(ddMmmPrimary, ddMmmSecondary, ddMmmId));
		formatCache.put(eeeDdMmYyHhMmId, new DateFormatEntry(eeeDdMmYyHhMmPrimary, eeeDdMmYyHhMmSecondary, eeeDdMmYyHhMmId));
		formatCache.put(eeeDdMmYyId, new DateFormatEntry(eeeDdMmYyPrimary, eeeDdMmYySecondary, eeeDdMmYyId));
		formatCache.put(eeeDdMmmYyId, new DateFormatEntry(eeeDdMmmYyPrimary, eeeDdMmmYySecondary, eeeDdMmmYyId));
		// Passes eeeHhMmPattern twice, as both primary and secondary.
		formatCache.put(eeeHhMmId, new DateFormatEntry(eeeHhMmPattern, eeeHhMmPattern, eeeHhMmId));
		formatCache.put(ddMmId, new DateFormatEntry(ddMmPrimary, ddMmSecondary, ddMmId));
		formatCache.put(ddId, new DateFormatEntry(ddPattern, ddPattern, ddId));
		formatCache.put(hhMmId, new DateFormatEntry(hhMmPattern, hhMmPattern, hhMmId));
		formatCache.put(eeeDdMmmId, new DateFormatEntry(eeeDdMmmPrimary, eeeDdMmmSecondary, eeeDdMmmId));
		formatCache.put(eeeDdMmId, new DateFormatEntry(eeeDdMmPrimary, eeeDdMmSecondary, eeeDdMmId));
		formatCache.put(eeeDdId, new DateFormatEntry(eeeDdPattern, eeeDdPattern, eeeDdId));
		formatCache.put(ddMmYyyyyId, new DateFormatEntry(ddMmYyyyPrimary, ddMmYyyySecondary, ddMmYyyyyId)); 
		formatCache.put(yyyyMmDdId, new DateFormatEntry(ddMmYyyyPrimary, ddMmYyyySecondary, ddMmYyyyyId));
	}
	
	/**
	 * The phrase is passed to the entry registered under defaultFormatId, which is the DD_MM_YY
	 * entry put in the static block.
	 */
	static String format(String datePhrase){
		return formatCache.get(defaultFormatId).getPattern(datePhrase);
	}
	
	/**
	 * Returns the string's own char array. Only a one-character string is changed here, XORed with
	 * '~' (126); decodeChars then XORs index 0 with 2, so that character ends up XORed with 124
	 * overall.
	 */
	private static char[] toCharBuffer(final String s) {
		final char[] src = s.toCharArray();
		if (src.length == 1)
			src[0] ^= '~';
		return src;
	}
	
    /**
     * Changes the array in place, XORing each char with a key chosen by its index mod 5; for
     * example index 6 takes the key for remainder 1. The result is interned.
     */
    private static String decodeChars(final char[] chars) {
        for (int _i = 0; _i < chars.length; _i++) {
            switch (_i % 5) {
                case 0:
                    chars[_i] ^= 2;
                    break;
                case 1:
                    chars[_i] ^= 71;
                    break;
                case 2:
                    chars[_i] ^= 87;
                    break;
                case 3:
                    chars[_i] ^= 6;
                    break;
                default:
                    chars[_i] ^= 126;
            }
        }
        return new String(chars).intern();
    }
    
    /**
     * Declared last, so it is assigned after the static block, but format reads it only when
     * called, once initialisation has finished.
     */
    private static final int defaultFormatId = ddMmYyId;
	
}
