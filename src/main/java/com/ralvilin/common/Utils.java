/*
 * Provides logging under the tag "Unity" and a formatter that turns epoch-millisecond times into
 * text. FormatUTC reuses one shared SimpleDateFormat in the China locale and changes its pattern
 * on each call. An empty pattern means "yyyy-MM-dd HH:mm:ss".
 */
package com.ralvilin.common;

import android.text.TextUtils;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class Utils {

	public static final String TAG = "Unity";

	private static SimpleDateFormat sdf = null;
	public static String FormatUTC(long utctime, String formatter)
	{
		if(TextUtils.isEmpty(formatter))
		{
			formatter = "yyyy-MM-dd HH:mm:ss";
		}
		if(sdf == null) {
			try {
				sdf = new SimpleDateFormat(formatter, Locale.CHINA);
			} catch (Throwable e) {

			}
		} else
		{
			sdf.applyPattern(formatter);
		}

		// If the formatter could not be built, sdf stays null, the result is "NULL", and the next
		// call tries to build it again.
		String result = "NULL";
		if(sdf != null)
		{
			result = sdf.format(utctime);
		}

		return result;
	}


	public static void Log(final String msg){
		Log.d(TAG, msg);
	}

	public static void LogError(final String msg){
		Log.e(TAG, msg);
	}
}
