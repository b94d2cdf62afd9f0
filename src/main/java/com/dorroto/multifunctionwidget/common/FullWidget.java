/*
 * Widget provider that, on each update, broadcasts the refresh action within this package and then
 * makes AlarmManager repeat that broadcast every minute.
 */
package com.dorroto.multifunctionwidget.common;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;

import com.dorroto.multifunctionwidget.utils.Constants;

public class FullWidget extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// setPackage keeps the broadcast inside this app, and the same intent becomes the alarm's
		// payload.
		Intent mIntent = new Intent(Constants.UPDATEVIEW_INCOMMON).setPackage(context.getPackageName());
		context.sendBroadcast(mIntent);
		// An RTC alarm does not wake the device. The first trigger rounds down to the whole minute
		// and adds one, so at 10:04:37 it fires at 10:05:00.
		AlarmManager mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Each minute from the next one on, so that the hands follow the clock.
		mAlarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis() / DateUtils.MINUTE_IN_MILLIS * DateUtils.MINUTE_IN_MILLIS
				+ DateUtils.MINUTE_IN_MILLIS, DateUtils.MINUTE_IN_MILLIS,
				PendingIntent.getBroadcast(context, 0, mIntent, PendingIntent.FLAG_IMMUTABLE));
	}
}
