/*
 * Plain forecast record: one sign's text for a date, a virtual date and a timestamp. isOk accepts
 * it only when text is non-empty.
 */
package ru.pelraro.horo.android.db;

import android.text.TextUtils;

public class Prognoz {
	public String url;
	public String date;
	public String text;
	
	/**
	 * Stays -1 until a timestamp is assigned.
	 */
	public long prognozTimeStamp = -1;
	
	public int sign_id;
	public String virtualDate;
	
	@Override
	public String toString(){
		String t_ret = 
					"proznoz: sign_id: " + sign_id
				+ " date: " + date 
				+ " virtDate: " + virtualDate
				+ " text: " + text
				;
		return t_ret;
	}

	/**
	 * Проверяет на валидность объекта прогноза
	 */
	public static boolean isOk(Prognoz pr){
		// TextUtils.isEmpty treats null and an empty string alike.
		return pr != null && !TextUtils.isEmpty(pr.text);
	}
	
}
