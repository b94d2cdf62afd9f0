/*
 * Checks that a placed widget shows its weather file after the queued broadcasts run. It also
 * checks that the widget reloads on a tap or the minute alarm, flags missing or unreadable data,
 * and stays empty when launcher_on is false. Further tests cover ignoring other actions, splitting
 * the temperature into four character images, and scaling and recolouring images. Each test places
 * widgets through the shadow host, writes data files and preferences directly, then reads the
 * host's views.
 */
package com.dorroto.multifunctionwidget.clockweathersmalldial;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.format.DateUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorroto.multifunctionwidget.common.FullWidget;
import com.dorroto.multifunctionwidget.utils.BuildClockAndTemp;
import com.dorroto.multifunctionwidget.utils.TaskUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class UpdateReciverTest {

	/**
	 * The fields share one application, host shadow and preferences file with the code under test.
	 */
	private Context mContext = RuntimeEnvironment.getApplication();
	private ShadowAppWidgetManager mHost = shadowOf(AppWidgetManager.getInstance(mContext));
	private SharedPreferences mPreferences = mContext.getSharedPreferences("widget", Context.MODE_PRIVATE);

	private int place(String data) throws Exception {
		int id = mHost.createWidget(FullWidget.class, R.layout.full);
		write(id, data);
		return id;
	}

	private void write(int id, String data) throws Exception {
		// A null data string writes no file, which is how tests get missing data.
		if (data != null) {
			Files.write(Paths.get(TaskUtils.getWeatherDataFileName(mContext, id)), data.getBytes(UTF_8));
		}
	}

	// Runs the queued broadcasts; joins the texts of the views.
	private String show(int id, int... viewIds) {
		// Idling first lets pending broadcasts update the views. Called with no view ids, show
		// just flushes them.
		shadowOf(Looper.getMainLooper()).idle();
		String texts = "";
		for (int viewId : viewIds) {
			texts += ((TextView) mHost.getViewFor(id).findViewById(viewId)).getText() + " ";
		}
		return texts.trim();
	}

	private Bitmap image(int id, int viewId) {
		BitmapDrawable drawable = (BitmapDrawable) ((ImageView) mHost.getViewFor(id).findViewById(viewId)).getDrawable();
		// Returns null when the image view holds no drawable.
		return drawable == null ? null : drawable.getBitmap();
	}

	private void assertDigits(int id, String... digits) {
		int[] views = { R.id.temp1, R.id.temp2, R.id.temp3, R.id.temp4 };
		for (int i = 0; i < 4; i++) {
			Bitmap shown = image(id, views[i]);
			// A null entry expects an empty slot. Otherwise the shown bitmap must equal a freshly
			// drawn one pixel for pixel.
			assertTrue(digits[i] == null ? shown == null : BuildClockAndTemp.buildTempBitMap(mContext, digits[i]).sameAs(shown));
		}
	}

	@Test
	public void placedWidgetShowsItsWeatherData() throws Exception {
		int id = place(new String(getClass().getResourceAsStream("sample-weather.properties").readAllBytes(), UTF_8));
		mPreferences.edit().putString("address_" + id, "Lisbon").commit();
		// The expected string is the texts of the listed views joined by single spaces, in the
		// order given.
		assertEquals("Lisbon Light rain 17° 25° Mon 26° 18° Tue 24° 16° Wed 3° -2°", show(id, R.id.address,
				R.id.condition, R.id.low, R.id.high, R.id.forecast1_dayname, R.id.forecast1_temp_high,
				R.id.forecast1_temp_low, R.id.forecast2_dayname, R.id.forecast2_temp_high, R.id.forecast2_temp_low,
				R.id.forecast3_dayname, R.id.forecast3_temp_high, R.id.forecast3_temp_low));
		assertTrue(show(id, R.id.date).length() > 0);
		// The empty first slot shows that a two-digit temperature with its degree sign fills the
		// last three slots.
		assertDigits(id, null, "2", "3", "°");
		for (int viewId : new int[] { R.id.hourhand, R.id.minutehand, R.id.todayimage, R.id.forecast3_icon }) {
			assertNotNull(image(id, viewId));
		}
	}

	@Test
	public void tapAndMinuteAlarmReloadTheWidget() throws Exception {
		int id = place(null);
		// The placement's own broadcasts are flushed first, so only the tap can load the Fog data.
		show(id);
		write(id, "condition=Fog");
		mHost.getViewFor(id).findViewById(R.id.todayimage).performClick();
		assertEquals("Fog", show(id, R.id.condition));
		// The provider's alarm repeats every minute. Sending its operation runs the same reload
		// the alarm would.
		ScheduledAlarm alarm = shadowOf(mContext.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
		assertEquals(DateUtils.MINUTE_IN_MILLIS, alarm.getIntervalMs());
		write(id, "condition=Snow");
		alarm.operation.send();
		assertEquals("Snow", show(id, R.id.condition));
	}

	@Test
	public void missingOrBrokenDataFlagsTheWidget() throws Exception {
		int missing = place(null);
		// The malformed escape makes Properties.load throw, so this file counts as unreadable.
		int broken = place("temp=\\uZZZZ");
		mPreferences.edit().putString("address_" + missing, "Lisbon").commit();
		// With no data the condition stays empty, so the joined text is only the address.
		assertEquals("Lisbon", show(missing, R.id.address, R.id.condition));
		assertNull(image(missing, R.id.temp4));
		assertTrue(mPreferences.getBoolean("need_update_" + missing, false));
		assertTrue(mPreferences.getBoolean("need_update_" + broken, false));
	}

	@Test
	public void launcherOffHoldsTheViewsBack() throws Exception {
		mPreferences.edit().putBoolean("launcher_on", false).commit();
		assertEquals("", show(place("condition=Fog"), R.id.condition));
	}

	@Test
	public void otherActionsChangeNothing() throws Exception {
		int id = place("condition=Fog");
		show(id);
		write(id, "condition=Snow");
		// Calling onReceive directly with another action must keep Fog, although the file now says
		// Snow.
		new UpdateReciver().onReceive(mContext, new Intent(Intent.ACTION_TIME_TICK));
		assertEquals("Fog", show(id, R.id.condition));
	}

	@Test
	public void temperatureDigits() throws Exception {
		int four = place("temp=-12°");
		int missing = place("condition=Fog");
		show(four);
		assertDigits(four, "-", "1", "2", "°");
		// With no temp key, every slot shows a dash.
		assertDigits(missing, "-", "-", "-", "-");
	}

	@Test
	public void imageCallsKeepSizeAndShape() {
		Bitmap icon = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
		icon.setPixel(0, 0, Color.RED);
		// A 4x2 image with one red pixel is scaled to 8x4 and recoloured blue. The coloured corner
		// turns blue, and transparent pixels stay 0.
		Bitmap alpha = UpdateReciver.getAlphaBitmap(new UpdateReciver().scaleImg(icon, 8, 4), Color.BLUE);
		assertEquals("8x4", alpha.getWidth() + "x" + alpha.getHeight());
		assertEquals(Color.BLUE, alpha.getPixel(0, 0));
		assertEquals(0, alpha.getPixel(7, 3));
	}
}
