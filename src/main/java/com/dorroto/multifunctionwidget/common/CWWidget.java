/*
 * Pushes a built RemoteViews to one placed widget through AppWidgetManager, and turns any runtime
 * failure of that call into a checked CWRemoteException.
 */
package com.dorroto.multifunctionwidget.common;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.widget.RemoteViews;

public class CWWidget {

	private Context mContext;

	public CWWidget(Context context) {
		mContext = context;
	}

	public void updateView(RemoteViews views, int appWidgetId) throws CWRemoteException {
		try {
			AppWidgetManager.getInstance(mContext).updateAppWidget(appWidgetId, views);
		} catch (RuntimeException e) {
			throw new CWRemoteException(e);
		}
	}
}
