/*
 * Reads and writes per-widget settings in one private SharedPreferences file, with each key being
 * a name followed by the widget id.
 */
package com.dorroto.multifunctionwidget.common;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences("widget", Context.MODE_PRIVATE);
	}

	public static void setNeedInternetUpdateStat(Context context, boolean need, int appWidgetId) {
		// apply writes to disk asynchronously.
		getPreferences(context).edit().putBoolean("need_update_" + appWidgetId, need).apply();
	}

	public static boolean getLauncherOnStat(Context context) {
		// Reads true when the setting was never stored.
		return getPreferences(context).getBoolean("launcher_on", true);
	}

	public static String getAddress(Context context, int appWidgetId) {
		// Reads empty when no address was stored for this widget.
		return getPreferences(context).getString("address_" + appWidgetId, "");
	}
}
