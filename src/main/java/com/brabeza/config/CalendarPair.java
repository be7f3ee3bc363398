/*
 * Holds a start and an end Calendar that share one TimeZone, whose ID is built once per class from
 * a string run through decode; each init method replaces its Calendar with a fresh one for that
 * zone.
 */
package com.brabeza.config;

import java.util.Calendar;
import java.util.TimeZone;

public class CalendarPair {
	Calendar startCalendar;
	Calendar endCalendar;
	/**
	 * Static fields are set when the class is initialised, before any instance exists, so
	 * timeZoneId is already assigned here even though it is declared below.
	 */
	TimeZone timeZone = TimeZone.getTimeZone(timeZoneId);
	
	private static final String timeZoneId = decode("");

	public void initStart() {
		startCalendar = Calendar.getInstance(timeZone);
	}
	
	public void initEnd() {
		endCalendar = Calendar.getInstance(timeZone);
	}

	/**
	 * XORs each character with one of five keys chosen by its index mod 5, so index 7 takes the
	 * key for remainder 2, and then interns the resulting String.
	 */
	private static String decode(final String s) {
		final char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			switch (i % 5) {
				case 0:
					chars[i] ^= 12;
					break;
				case 1:
					chars[i] ^= 114;
					break;
				case 2:
					chars[i] ^= 69;
					break;
				case 3:
					chars[i] ^= 108;
					break;
				default:
					chars[i] ^= 42;
			}
		}
		return new String(chars).intern();
	}
	
}
