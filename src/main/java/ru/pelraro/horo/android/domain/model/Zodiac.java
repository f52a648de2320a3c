/*
 * A serializable value object for one zodiac sign: its id, names, links, and the day and month
 * bounds that ZodiacSignDetector compares with birthdays.
 */
package ru.pelraro.horo.android.domain.model;

import java.io.Serializable;

public class Zodiac implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public int sign_id;
	public String name;
	public String localizedName;
	public String url;
	public String image;
	public String date_start;
	public String date_stop;
	/**
	 * When the stop month is lower than the start month, isMyDay treats the range as wrapping past
	 * the year end.
	 */
	public int mDayStart;
	public int mDayStop;
	public int mMonthStart;
	public int mMonthStop;
	
	public String getName() {
		return name;
	}

	public String getLocalizedName() {
		return localizedName;
	}

	public String toString() {
		return "zodic "+" name: "+name+" id: "+sign_id;
	}
}
