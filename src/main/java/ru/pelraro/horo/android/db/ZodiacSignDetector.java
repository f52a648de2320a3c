/*
 * Finds a user's zodiac sign in one of three ways: from a forced sign id, from a dated table
 * loaded from the asset horotable.txt, or from the sign date ranges in HoroDataSource. init must
 * run before the table can be used. Until then, or if the asset can't be read, every lookup falls
 * back to the date ranges. The single shared instance keeps the loaded rows in data for the life
 * of the process.
 */
package ru.pelraro.horo.android.db;

import ru.pelraro.horo.android.domain.model.Zodiac;
import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import ru.pelraro.horo.android.HoroApp;

public class ZodiacSignDetector {
	
	private static final ZodiacSignDetector instance = new ZodiacSignDetector();
	private final List<ZodiacDataRow> data = new ArrayList<ZodiacDataRow>();
	
	public static ZodiacSignDetector getInstance() {
		return instance;
	}
	
	/**
	 * Loads only while data is empty. Rows are read in file order, and reading stops at the first
	 * row dated at or after the current time, so the file must be sorted by date. Lines that don't
	 * parse are skipped. An IOException keeps whatever rows were already added.
	 */
	public void init(Context cntx) {
		if (data.isEmpty()) {
			Calendar current = new GregorianCalendar();		
			try {
				InputStream is = cntx.getAssets().open("horotable.txt");
				BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
				String str;
				while ((str = br.readLine()) != null) {
					ZodiacDataRow row = ZodiacDataRow.fromString(str);
					if (row == null) continue;
					if (row.getCalendar().before(current)) {
						data.add(row);
					} else {
						break;
					}
				}
				br.close();
			} catch (IOException e) {
				
			}
		}
	}
	
	public Zodiac getZodiacForUser(User u) {
		
		if (u == null) {
			// A null user is looked up by birthday with -1 for day, month and year.
			return getZodiacForUserBday(-1,-1,-1);
		}else {
			int sign = u.pForceZodiacSignId;
			if (sign==0) {
				return getZodiacForUserBday(u.bdate_day, u.bdate_month, u.bdate_year);
			}else {
				return HoroApp.instance().getHoroDataSource().getZodiac(sign);
			}
		}
	}
	
	/**
	 * Each table row marks where a sign starts. The result is the sign of the row just before the
	 * first row dated later than the birthday. With rows A then B, a birthday between them stops
	 * at B (i=1) and returns A's sign. A birthday before the first row, or after all loaded rows,
	 * uses the fallback. Months go to GregorianCalendar unchanged, as in ZodiacDataRow, so both
	 * sides compare on the same scale.
	 */
	public Zodiac getZodiacForUserBday(int day, int month, int year) {
		if (!data.isEmpty()) {
			Calendar calendar = new GregorianCalendar(year, month, day);
			for (int i=0; i<data.size(); i++) {
				if (calendar.before(data.get(i).getCalendar())) {
					if (i==0) {
						return getZodiacFallback(day, month, year);
					} else {
						return HoroApp.instance().getHoroDataSource().getZodiac(data.get(i-1).signId);
					}
				}
			}
		}
		return getZodiacFallback(day, month, year);
		
	}

	private Zodiac getZodiacFallback(int day, int month, int year) {
		HoroDataSource source = HoroApp.instance().getHoroDataSource();
		if (source.getZodiacs() != null && !source.getZodiacs().isEmpty()) {
			for (Zodiac z : source.getZodiacs()) {
				if (isMyDay(month, day, z)) {
					return z;
				}
			}
			// If no range matches, the first zodiac in the list is returned. The result is null
			// only when the list is null or empty.
			return source.getZodiacs().get(0);
		}
		return null;
	}
	
	/**
	 * Each date is packed as month*31+day. Start 12/22 gives 394 and stop 1/19 gives 50. When the
	 * stop month is below the start month, the range wraps past the year end, and a day matches if
	 * it is at or after start or at or before stop. So 1/5 gives 36, which is at most 50, and
	 * matches.
	 */
	private boolean isMyDay(int month, int day, Zodiac z) {
		int start = z.mDayStart + z.mMonthStart*31;
		int stop = z.mDayStop + z.mMonthStop*31;
		int us = month * 31 + day;
		if (us >= start && us <= stop) return true;
		if (z.mMonthStop < z.mMonthStart) {
			if (us <= stop || us >= start) return true;
		}
		return false;
	}

	
	private static class ZodiacDataRow {
		
		int day,mon,year;
		int signId;
		
		/**
		 * Expects exactly three space-separated fields: a sign id, then a year-month-day date; the
		 * third field is not read. Any other field count, or a date with fewer than three parts or
		 * non-numeric values, throws inside the try and gives null.
		 */
		static ZodiacDataRow fromString(String text) {
			String[] parts = text.split(" ");
			if (parts.length == 3) {
				ZodiacDataRow row = new ZodiacDataRow();
				try {
					row.signId = Integer.parseInt(parts[0]);
					String[] date = parts[1].split("-");
					row.year = Integer.valueOf(date[0]); 
					row.mon = Integer.valueOf(date[1]);
					row.day = Integer.valueOf(date[2]);
					return row;
				} catch (Exception e) {
					return null;
				}
			} else {
				return null;
			}
		}
		
		public Calendar getCalendar() {
			return new GregorianCalendar(year, mon, day);
		}
		
		@Override
		public String toString() {
			return signId + " " + year + "-" + mon + "-" + day;
		}
		
	}
	
}
