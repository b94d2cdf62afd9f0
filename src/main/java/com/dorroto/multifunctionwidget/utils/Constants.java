/*
 * Holds the broadcast action name that requests a widget refresh.
 */
package com.dorroto.multifunctionwidget.utils;

public class Constants {
	public static final String UPDATEVIEW_INCOMMON = "com.dorroto.multifunctionwidget.UPDATEVIEW_INCOMMON";
}
