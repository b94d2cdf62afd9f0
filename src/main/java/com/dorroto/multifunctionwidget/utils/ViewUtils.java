/*
 * Fills parts of a widget's RemoteViews: the date text, the stored address, a tap action that
 * sends the refresh broadcast, and a mapping from weather code to icon. Each load method sets
 * values on the given views and returns the same object, so calls can chain. updateAddressData
 * sends only the address, through a partial update.
 */
package com.dorroto.multifunctionwidget.utils;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;
import android.widget.RemoteViews;

import com.dorroto.multifunctionwidget.clockweathersmalldial.R;
import com.dorroto.multifunctionwidget.common.Preferences;

public class ViewUtils {

	/**
	 * Any code not listed gets the generic icon. A null code throws NullPointerException, because
	 * a switch on a String dereferences it.
	 */
	public static int getWeatherImageId(String code, boolean small) {
		switch (code) {
		case "sunny":
			return small ? R.drawable.sunny_small : R.drawable.sunny;
		case "cloudy":
			return small ? R.drawable.cloudy_small : R.drawable.cloudy;
		case "rain":
			return small ? R.drawable.rain_small : R.drawable.rain;
		case "snow":
			return small ? R.drawable.snow_small : R.drawable.snow;
		default:
			return small ? R.drawable.other_small : R.drawable.other;
		}
	}

	public static RemoteViews loadTimeInfoToView(Context context, RemoteViews views, int appWidgetId) {
		// Formats the current time as date plus weekday in the device locale.
		views.setTextViewText(R.id.date, DateUtils.formatDateTime(context, System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY));
		return views;
	}

	public static RemoteViews loadSimpleAddressInfoToView(Context context, RemoteViews views, int appWidgetId) {
		views.setTextViewText(R.id.address, Preferences.getAddress(context, appWidgetId));
		return views;
	}

	public static RemoteViews loadSimpleWeatherClickInfoToView(Context context, RemoteViews views, int appWidgetId) {
		// The tap sends the same package-scoped refresh action that FullWidget's minute alarm
		// sends. With request code 0 and an equal intent, every widget shares one PendingIntent.
		views.setOnClickPendingIntent(R.id.todayimage, PendingIntent.getBroadcast(context, 0,
				new Intent(Constants.UPDATEVIEW_INCOMMON).setPackage(context.getPackageName()), PendingIntent.FLAG_IMMUTABLE));
		return views;
	}

	public static void updateAddressData(Context context, int appWidgetId) {
		RemoteViews mViews = new RemoteViews(context.getPackageName(), R.layout.full);
		// A partial update merges only the address into the widget's current views rather than
		// replacing them.
		AppWidgetManager.getInstance(context).partiallyUpdateAppWidget(appWidgetId,
				loadSimpleAddressInfoToView(context, mViews, appWidgetId));
	}
}
