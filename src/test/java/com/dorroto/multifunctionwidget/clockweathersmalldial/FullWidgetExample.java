/*
 * Renders one widget under Robolectric, prints each text view that has an id, and saves the
 * picture to target/widget.png. The weather and address system properties can supply a data file
 * and an address. Otherwise the bundled sample is copied and no address is stored.
 */
package com.dorroto.multifunctionwidget.clockweathersmalldial;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorroto.multifunctionwidget.common.FullWidget;
import com.dorroto.multifunctionwidget.utils.TaskUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

// Places one widget as its host does (see the README).
@RunWith(RobolectricTestRunner.class)
public class FullWidgetExample {

	@Test
	public void placeWidget() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(context));
		// The returned id keys both the weather data file and the address preference.
		int id = host.createWidget(FullWidget.class, R.layout.full);
		String weather = System.getProperty("weather");
		try (InputStream in = weather == null ? getClass().getResourceAsStream("sample-weather.properties")
				: new FileInputStream(weather)) {
			// Files.copy fails if the target already exists, so a leftover file for this id would
			// stop the run.
			Files.copy(in, Paths.get(TaskUtils.getWeatherDataFileName(context, id)));
		}
		String address = System.getProperty("address");
		if (address != null) {
			// commit writes synchronously, so the address is stored before the queued broadcasts
			// run.
			context.getSharedPreferences("widget", Context.MODE_PRIVATE).edit().putString("address_" + id, address).commit();
		}
		// Robolectric's clock starts at 1970; the hands read it.
		ShadowSystemClock.advanceBy(Duration.ofMillis(System.currentTimeMillis()));
		// Idling the main looper delivers the queued broadcasts, so the views are filled before
		// they are read.
		shadowOf(Looper.getMainLooper()).idle();

		View view = host.getViewFor(id);
		print(view);
		// Each spec ORs the EXACTLY mode bits with a size in pixels, which fixes the view at 320
		// by 240.
		view.measure(View.MeasureSpec.EXACTLY | 320, View.MeasureSpec.EXACTLY | 240);
		view.layout(0, 0, 320, 240);
		Bitmap picture = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(picture));
		try (FileOutputStream out = new FileOutputStream("target/widget.png")) {
			// PNG is lossless, so the quality value of 100 has no effect.
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void print(View view) {
		// Only text views with an id print, labelled by their resource entry name.
		if (view instanceof TextView && view.getId() != View.NO_ID) {
			System.out.println(view.getResources().getResourceEntryName(view.getId()) + ": " + ((TextView) view).getText());
		}
		// The loop condition also checks the type, so a view that is not a group has no children
		// to visit.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			print(((ViewGroup) view).getChildAt(i));
		}
	}
}
