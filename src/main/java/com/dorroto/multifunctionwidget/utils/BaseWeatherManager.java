/*
 * Loads a widget's weather data file as Properties and returns the values for a fixed key list, in
 * that key order. Subclasses choose a longer list through the protected overload.
 */
package com.dorroto.multifunctionwidget.utils;

import android.content.Context;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

public class BaseWeatherManager {

	private static final String[] TODAY_KEYS = { "condition", "temp", "low", "high", "code" };

	public String[] parseWeatherData(Context context, int appWidgetId) {
		return parseWeatherData(context, appWidgetId, TODAY_KEYS);
	}

	// The weather data file is a UTF-8 Properties file; a missing key reads "null".
	protected String[] parseWeatherData(Context context, int appWidgetId, String[] keys) {
		Properties mData = new Properties();
		try (Reader mReader = Files.newBufferedReader(Paths.get(TaskUtils.getWeatherDataFileName(context, appWidgetId)))) {
			mData.load(mReader);
		} catch (IOException | IllegalArgumentException e) {
			return null;
		}
		String[] mValues = new String[keys.length];
		for (int i = 0; i < keys.length; i++) {
			mValues[i] = String.valueOf(mData.getProperty(keys[i]));
		}
		return mValues;
	}
}
