/*
 * Reads the same data file with an extended key list: today's five values, three forecast days,
 * then the day names.
 */
package com.dorroto.multifunctionwidget.utils;

import android.content.Context;

public class BestWeatherManager extends BaseWeatherManager {

	/**
	 * Result indexes follow this order exactly. Day 3 lists high before code, so code3 is index
	 * 13.
	 */
	private static final String[] FORECAST_KEYS = { "condition", "temp", "low", "high", "code",
			"code1", "high1", "low1", "code2", "high2", "low2", "high3", "low3", "code3",
			"day1", "day2", "day3" };

	@Override
	public String[] parseWeatherData(Context context, int appWidgetId) {
		return parseWeatherData(context, appWidgetId, FORECAST_KEYS);
	}
}
