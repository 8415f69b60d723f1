/*
 * Preference key names shared by the rating counter and its dialog, plus an installed-flag key and
 * a date-time format pattern.
 */
package com.weltanor.common;

public class TRIVALS {
	public static final String PF_LAUNCHES_TILL_RATE_PROMPT = "launchesUntilRatePrompt";
	public static final String PF_IS_RATED = "isRated";
	public static final String PF_IS_INSTALLED = "isInstalled";

	public static final String DATA_FORMAT = "yyyy-MM-dd HH:mm:ss";

}
