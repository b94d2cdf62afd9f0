/*
 * Draws a temperature character onto a small bitmap sized in dp, with dip2px converting dp to
 * pixels for the screen density.
 */
package com.dorroto.multifunctionwidget.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class BuildClockAndTemp {

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the int cast rounds to the nearest pixel: 18 dp at density 1.5 is 27.0
		// plus 0.5, giving 27.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static Bitmap buildTempBitMap(Context context, String text) {
		Bitmap mBitmap = Bitmap.createBitmap(dip2px(context, 18), dip2px(context, 32), Bitmap.Config.ARGB_8888);
		Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(Color.DKGRAY);
		mPaint.setTextSize(dip2px(context, 28));
		mPaint.setTextAlign(Paint.Align.CENTER);
		// Centre alignment puts the glyph's middle at half the width. The baseline sits 26 dp down
		// a bitmap 32 dp tall.
		new Canvas(mBitmap).drawText(text, mBitmap.getWidth() / 2f, dip2px(context, 26), mPaint);
		return mBitmap;
	}
}
