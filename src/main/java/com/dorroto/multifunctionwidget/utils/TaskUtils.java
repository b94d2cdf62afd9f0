/*
 * Builds the path of each widget's weather data file inside the app's private files directory.
 */
package com.dorroto.multifunctionwidget.utils;

import android.content.Context;

import java.io.File;

public class TaskUtils {

	public static String getWeatherDataFileName(Context context, int appWidgetId) {
		return new File(context.getFilesDir(), "weather_" + appWidgetId + ".properties").getPath();
	}
}
