package com.example.sina_ghabzak;

import java.util.Calendar;
import java.util.Locale;

public class Utilities {

	/** Today's date in the Solar Hijri (Shamsi) calendar, as yyyy/MM/dd. */
	public static String getCurrentShamsidate() {
		return getShamsidate(Calendar.getInstance());
	}

	/** The Shamsi date of a Gregorian day, counted in days from a common epoch. */
	static String getShamsidate(Calendar date) {
		int gy = date.get(Calendar.YEAR), gm = date.get(Calendar.MONTH), gd = date.get(Calendar.DAY_OF_MONTH);
		int[] daysBeforeMonth = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
		// Leap days up to this day: a year's own 29 February counts from March on.
		int ly = gm > 1 ? gy + 1 : gy;
		long days = 355666 + 365L * gy + (ly + 3) / 4 - (ly + 99) / 100 + (ly + 399) / 400 + gd + daysBeforeMonth[gm];
		// 12053 days make 33 Shamsi years, 1461 days four.
		long jy = -1595 + 33 * (days / 12053);
		days %= 12053;
		jy += 4 * (days / 1461);
		days %= 1461;
		if (days > 365) {
			jy += (days - 1) / 365;
			days = (days - 1) % 365;
		}
		// The first six months have 31 days, the next five 30, and the last 29 or 30.
		long jm = days < 186 ? 1 + days / 31 : 7 + (days - 186) / 30;
		long jd = 1 + (days < 186 ? days % 31 : (days - 186) % 30);
		return String.format(Locale.US, "%04d/%02d/%02d", jy, jm, jd);
	}
}
