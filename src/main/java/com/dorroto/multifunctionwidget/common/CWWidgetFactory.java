package com.dorroto.multifunctionwidget.common;

import android.content.Context;

import java.util.Collections;
import java.util.List;

public class CWWidgetFactory {

	private static final CWWidgetFactory mInstance = new CWWidgetFactory();

	public static CWWidgetFactory getInstance() {
		return mInstance;
	}

	// Made anew from the given context, so that no widget keeps an old one.
	public List<CWWidget> getCWWidgets(Context context) {
		return Collections.singletonList(new CWWidget(context));
	}
}
