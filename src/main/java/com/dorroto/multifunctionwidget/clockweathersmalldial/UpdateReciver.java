/*
 * Rebuilds the home-screen view of every placed FullWidget when a broadcast with the action
 * Constants.UPDATEVIEW_INCOMMON arrives. Each widget gets a new RemoteViews, filled in a fixed
 * order: text, address and click handlers from ViewUtils, then rotated clock hands, a three-day
 * forecast strip and the current temperature and condition. scaleImg and getAlphaBitmap turn
 * weather icons into sized, single-colour silhouettes. If the launcher-resume flag is set, the
 * finished view and widget id go to every CWWidget from the factory. The receiver thread runs at
 * minimum priority while this work is done.
 */
package com.dorroto.multifunctionwidget.clockweathersmalldial;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.format.Time;
import android.util.Log;
import android.widget.RemoteViews;

import com.dorroto.multifunctionwidget.common.CWRemoteException;
import com.dorroto.multifunctionwidget.common.CWWidget;
import com.dorroto.multifunctionwidget.common.CWWidgetFactory;
import com.dorroto.multifunctionwidget.common.FullWidget;
import com.dorroto.multifunctionwidget.common.Preferences;
import com.dorroto.multifunctionwidget.utils.BaseWeatherManager;
import com.dorroto.multifunctionwidget.utils.BestWeatherManager;
import com.dorroto.multifunctionwidget.utils.BuildClockAndTemp;
import com.dorroto.multifunctionwidget.utils.Constants;
import com.dorroto.multifunctionwidget.utils.TaskUtils;
import com.dorroto.multifunctionwidget.utils.ViewUtils;

import java.io.File;
import java.util.List;

public class UpdateReciver extends BroadcastReceiver {

	/**
	 * Set again on each matching broadcast in onReceive; nothing else in this class reads it.
	 */
	private CWWidgetFactory mCWWidgetFactory = null;
	/**
	 * Each axis is scaled on its own, so a non-square source is stretched, not letterboxed. For
	 * example, a 48x32 icon sent to 72x72 gets scale factors 1.5 and 2.25.
	 */
	protected Bitmap scaleImg(Bitmap bm, int newWidth, int newHeight) { 
		// 获得图片的宽，高 
		int width = bm.getWidth(); 
		int height = bm.getHeight(); 
		// 计算缩放比例 
		float scaleWidth = ((float) newWidth) / width; 
		float scaleHeight = ((float) newHeight) / height; 
		// 取得想要缩放的matrix参数 
		Matrix matrix = new Matrix(); 
		matrix.postScale(scaleWidth, scaleHeight); 
		// 得到新的图片 
		return Bitmap.createBitmap(bm, 0, 0, width, height, matrix,
				true); 
	} 
	
	
	//加载时钟时针图片
	public RemoteViews loadTimeImage(RemoteViews views, Context context) {
		// Uses the device's current local time; the hand angles below come from this one snapshot.
		Time time = new Time();
		time.setToNow(); // 取得系统时间。
		// 小时
		int hour = time.hour;
		// 分钟
		int minute = time.minute;

		// （24小时制）大于12,换成12小时制
		if (hour > 12) {
			hour -= 12;
		}
		Bitmap _Hourhand = BitmapFactory.decodeResource(context.getResources(), R.drawable.hourhand);
		Matrix mat_hourhand = new Matrix();
		// 30 degrees per hour, plus minute*30/60 in integer maths, which is half a degree per
		// minute, rounded down. For example, 3:41 gives 90 + 1230/60 = 90 + 20 = 110 degrees.
		mat_hourhand.postRotate(hour*30+minute*30/60);
		// A rotated bitmap is sized to the bounding box of the turned image, so its width and
		// height change with the angle.
		Bitmap hourhand = Bitmap.createBitmap(_Hourhand, 0,0, _Hourhand.getWidth(), _Hourhand.getHeight(),
				mat_hourhand, true);
		
		Bitmap _Minutehand = BitmapFactory.decodeResource(context.getResources(), R.drawable.minutehand);
		Matrix mat_minutehand = new Matrix();
		// 6 degrees per minute plus one degree. For example, minute 40 gives 241 degrees.
		mat_minutehand.postRotate(minute*6+1);
		Bitmap minutehand = Bitmap.createBitmap(_Minutehand, 0,0, _Minutehand.getWidth(), _Minutehand.getHeight(),
				mat_minutehand, true);
		
		views.setImageViewBitmap(R.id.hourhand, hourhand);
		views.setImageViewBitmap(R.id.minutehand, minutehand);

		return views;
	}
	
	//加载实例自定义view
	 public RemoteViews loadForecastRemoteView(RemoteViews view, Context context, int widgetID){
	        // Index layout used here: day 1 has its icon code at 5, high at 6 and low at 7. Day 2
	        // has 8, 9 and 10. Day 3 has its high at 11, low at 12 and icon at 13. Day names are
	        // at 14 to 16.
	        String [] weatherString = new BestWeatherManager().parseWeatherData(context, widgetID);
	        if(weatherString != null && weatherString.length > 0 ){
	        	view.setTextViewText(R.id.forecast1_temp_low, weatherString[7]);
	        	view.setTextViewText(R.id.forecast1_temp_high, weatherString[6]);
		        Bitmap forecastbitmap = BitmapFactory.decodeResource(context.getResources(), ViewUtils.getWeatherImageId(weatherString[5], true));
		        // The icon is scaled to 24dp square, then recoloured as a solid black shape that
		        // keeps the icon's alpha outline.
		        Bitmap bitmap = getAlphaBitmap(scaleImg(forecastbitmap, BuildClockAndTemp.dip2px(context, 24), BuildClockAndTemp.dip2px(context, 24)), Color.BLACK); 
		        view.setImageViewBitmap(R.id.forecast1_icon, bitmap);
		        
		        view.setTextViewText(R.id.forecast1_dayname, weatherString[14]);
		       
		        view.setTextViewText(R.id.forecast2_temp_low, weatherString[10]);
		        view.setTextViewText(R.id.forecast2_temp_high, weatherString[9]);
		        forecastbitmap = BitmapFactory.decodeResource(context.getResources(), ViewUtils.getWeatherImageId(weatherString[8], true));
		        bitmap = getAlphaBitmap(scaleImg(forecastbitmap, BuildClockAndTemp.dip2px(context, 24), BuildClockAndTemp.dip2px(context, 24)), Color.BLACK); 
		        view.setImageViewBitmap(R.id.forecast2_icon, bitmap);
		        view.setTextViewText(R.id.forecast2_dayname, weatherString[15]);

		        view.setTextViewText(R.id.forecast3_temp_low, weatherString[12]);
		        view.setTextViewText(R.id.forecast3_temp_high, weatherString[11]);
		        forecastbitmap = BitmapFactory.decodeResource(context.getResources(), ViewUtils.getWeatherImageId(weatherString[13], true));
		        forecastbitmap = scaleImg(forecastbitmap, BuildClockAndTemp.dip2px(context, 24), BuildClockAndTemp.dip2px(context, 24));
		        bitmap = getAlphaBitmap(forecastbitmap, Color.BLACK);
		        forecastbitmap.recycle();
		        view.setImageViewBitmap(R.id.forecast3_icon, bitmap);
		        view.setTextViewText(R.id.forecast3_dayname, weatherString[16]);
	        }else{
	        	// On a null or empty result the forecast views are left as they were, and the
	        	// widget is flagged for a network update.
	        	Preferences.setNeedInternetUpdateStat(context, true, widgetID);
	        }
	        
	        return view;
	 }
	
	 public RemoteViews loadSimpleWeatherInfoToView(RemoteViews views, Context context, int appWidgetId){
        String filePath = TaskUtils.getWeatherDataFileName(context, appWidgetId);
        File weatherData = new File(filePath);
        // With no data file, none of the weather views are set. The widget is flagged for a
        // network fetch and its address data is refreshed instead.
        if (!weatherData.exists()){
            Log.d("wzw","nodate start load date !---------"+ filePath);
        	Preferences.setNeedInternetUpdateStat(context, true, appWidgetId);
        	ViewUtils.updateAddressData(context, appWidgetId); 
			
        }else{
 	        String [] weatherString = new BaseWeatherManager().parseWeatherData(context, appWidgetId);
 	        if(weatherString != null){	 		
 	    		Bitmap bitmap1;
 	    		Bitmap bitmap2;
 	    		Bitmap bitmap3;
 	    		Bitmap bitmap4;
 	    		char[] temp = new char[4];
 	    		// Any value containing "null" shows a dash in every digit slot.
 	    		if(weatherString[1].contains("null")){
 	    			 bitmap1 = BuildClockAndTemp.buildTempBitMap(context, "-");
 	    			 bitmap2 = BuildClockAndTemp.buildTempBitMap(context, "-");
 	    			 bitmap3 = BuildClockAndTemp.buildTempBitMap(context, "-");
 	    			bitmap4 = BuildClockAndTemp.buildTempBitMap(context, "-");
 	    		}else{
 	    			for(int i =0; i < weatherString[1].length()&& i<4; i++){
 	    				temp[i] = weatherString[1].charAt(i);
 	    			}
 	    			bitmap1 = BuildClockAndTemp.buildTempBitMap(context, String.valueOf(temp[0]));
 	    			bitmap2 = BuildClockAndTemp.buildTempBitMap(context, String.valueOf(temp[1]));
 	    			bitmap3 = BuildClockAndTemp.buildTempBitMap(context, String.valueOf(temp[2]));
 	    			bitmap4 = BuildClockAndTemp.buildTempBitMap(context, String.valueOf(temp[3]));
 	    		}
 	    		// Four characters fill temp1 to temp4 in order. Any other length puts the first
 	    		// three characters into temp2, temp3 and temp4 and leaves temp1 untouched. For
 	    		// example, "abc" gives temp2=a, temp3=b and temp4=c.
 	    		if(weatherString[1].length() == 4){
 	    			views.setImageViewBitmap(R.id.temp1, bitmap1);
 	    			views.setImageViewBitmap(R.id.temp4, bitmap4);
 	    			views.setImageViewBitmap(R.id.temp2, bitmap2);
 	    			views.setImageViewBitmap(R.id.temp3, bitmap3);
 	    		}else{
 	    			views.setImageViewBitmap(R.id.temp4, bitmap3);
 	    			views.setImageViewBitmap(R.id.temp2, bitmap1);
 	    			views.setImageViewBitmap(R.id.temp3, bitmap2);
 	    		}
 	    		// Index 0 is the condition text, 2 the low, 3 the high, and 4 the code for today's
 	    		// icon.
 	    		views.setTextViewText(R.id.condition, weatherString[0]);
 		        views.setTextViewText(R.id.low, weatherString[2]);
 		        views.setTextViewText(R.id.high, weatherString[3]);

 		        Bitmap bitmaptodayimage = BitmapFactory.decodeResource(context.getResources(), ViewUtils.getWeatherImageId(weatherString[4], false));
 		        bitmaptodayimage = scaleImg(bitmaptodayimage, BuildClockAndTemp.dip2px(context, 53), BuildClockAndTemp.dip2px(context, 53));
 		        // 0xAF000000 is black at alpha 0xAF (175 of 255), so the 53dp icon is drawn as a
 		        // partly see-through silhouette.
 		        Bitmap bitmap = getAlphaBitmap(bitmaptodayimage, 0xAF000000);
 		        bitmaptodayimage.recycle();
 		        views.setImageViewBitmap(R.id.todayimage, bitmap);	
 	        }else{
 	        	Preferences.setNeedInternetUpdateStat(context, true, appWidgetId);
 	        }
        }
		return views;
		 
	 }

	 
	 /**
	  * extractAlpha gives a mask with alpha only. Drawing it with a Paint fills every covered
	  * pixel with mColor, scaled by that pixel's alpha. The result is a new ARGB_8888 bitmap, and
	  * the source is not recycled here.
	  */
	 public static Bitmap getAlphaBitmap(Bitmap mBitmap, int mColor) { 
		 Bitmap mAlphaBitmap = Bitmap.createBitmap(mBitmap.getWidth(),mBitmap.getHeight(), Bitmap.Config.ARGB_8888); 
		 Canvas mCanvas = new Canvas(mAlphaBitmap); 
		 Paint mPaint = new Paint(); 
		 mPaint.setColor(mColor); 
		 mCanvas.drawBitmap(mBitmap.extractAlpha(), 0, 0, mPaint); 
		 return mAlphaBitmap; 
	 } 
	   
	@Override
	public void onReceive(Context context, Intent intent) {
		// The action may be null; the check below treats null, empty and any other value alike,
		// doing no work.
		String action = intent.getAction();
		 AppWidgetManager mAppWidgetManager = AppWidgetManager.getInstance(context);
		// Looked up before the action check, so this query runs even for broadcasts that are then
		// ignored.
		int [] fullWidgetIds = mAppWidgetManager.getAppWidgetIds(new ComponentName(context,
	    		FullWidget.class));
		if (action != null && action.length() > 0
				&& action.equals(Constants.UPDATEVIEW_INCOMMON)) {
			mCWWidgetFactory = CWWidgetFactory.getInstance();
			// Read once per broadcast, so every widget in this pass sees the same value.
			boolean launcherIsResume = Preferences.getLauncherOnStat(context);
			int priority = Thread.currentThread().getPriority();
			Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
			if (fullWidgetIds != null && fullWidgetIds.length > 0) {
				for (int id : fullWidgetIds) {
					// Each loader returns the view it was given, and later steps can overwrite
					// views set by earlier ones.
					RemoteViews mView = new RemoteViews(context.getPackageName(),
							R.layout.full);
					mView = ViewUtils.loadTimeInfoToView(context, mView, id);
					mView = ViewUtils.loadSimpleAddressInfoToView(context, mView, id);
					mView = ViewUtils.loadSimpleWeatherClickInfoToView(context,mView,
							id);
					mView = loadTimeImage(mView, context);
					mView = loadForecastRemoteView(mView, context, id);
					mView = loadSimpleWeatherInfoToView(mView, context, id);
					// The list is fetched again for each widget id, even when launcherIsResume is
					// false and it goes unused.
					List<CWWidget> cwWidgetList = mCWWidgetFactory
							.getCWWidgets(context);
					if (launcherIsResume) {
						// A CWRemoteException skips only the widget that threw it.
						for (CWWidget cwWidget : cwWidgetList) {
							try {
								Log.d("wzw","updateView from UPDATERECIVER,ID = "
										+ cwWidget);
								// Every CWWidget gets the same mView and id. The receiver itself
								// never calls AppWidgetManager.updateAppWidget.
								cwWidget.updateView(mView, id);
							} catch (CWRemoteException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
			// Restores the priority saved before the loop, so later work on this thread runs at
			// its normal level.
			Thread.currentThread().setPriority(priority);
		}
	}
}
