/*
 * Drives a home-screen music widget with one play/pause button. Each tap comes back to this
 * provider as a broadcast that carries the alternative category and a data URI holding the button
 * id. The first tap starts PlayerService on the stream. Later taps flip between playing and
 * paused, and each one redraws the widget and broadcasts the new state to the service. The static
 * flags idle and playing keep the state across receiver instances, and a separate update-UI action
 * lets other components push a state so the icon follows.
 */
package com.prinofen.fyoung.widget.muisc;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.RemoteViews;

import com.prinofen.fyoung.R;
import com.prinofen.fyoung.service.PlayerService;

public class MusicAppWidgetProvider extends AppWidgetProvider {
	/**
	 * Stays true until the first tap starts the service; while true, onUpdate passes an empty
	 * title so the layout keeps its own text.
	 */
	public static boolean idle=true;
	/**
	 * Chooses the pause or play icon, and only toggles once idle is false.
	 */
	public static boolean playing=false;
	/**
	 * Other components broadcast this action with an int extra under btnKey set to statePlaying or
	 * statePaused.
	 */
	public static String updateUiAction = "main_activity_update_ui";
	// the station the widget plays: a setting, reassigned where the stream is served elsewhere
	public static String streamUrl = "rtmp://203.0.113.10/xmlyserver/radio_1504?token=STREAM_TOKEN_PLACEHOLDER";
	public static String btnKey = "main_activity_ui_btn_key";
	public static String textKey = "main_activity_ui_text_key";
	
	/**
	 * These codes go both to the service through broadcastState and in the btnKey extra of the
	 * update-UI action.
	 */
	public static final int statePlaying = 1;
	public static final int statePaused = 2;
	
	private MusicAppWidgetProvider instance=null;
	public MusicAppWidgetProvider getInstance(){
		if (instance==null){
			instance=new MusicAppWidgetProvider();
		}
		return instance;
	}
	
	/**
	 * Every intent uses request code 0 and the same component, so the data URI is what keeps
	 * PendingIntents for different buttons apart; for example, a button id of 123 gives
	 * "examplewidget:123".
	 */
	private PendingIntent createPendingIntent(Context context, int buttonId)
	{
	   Intent intent = new Intent();
	   intent.setClass(context, MusicAppWidgetProvider.class);
	   intent.addCategory(Intent.CATEGORY_ALTERNATIVE);
	   // the button id travels in the data URI so that onReceive can tell which button was pressed
	   intent.setData(Uri.parse("examplewidget:"+buttonId));
	   PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
	   return pendingIntent;
	}
	
	/**
	 * Builds a fresh RemoteViews and pushes it to every instance of this widget. The click intent
	 * is set again on each call because the new view set replaces the old one. An empty songName
	 * leaves the layout's default text.
	 */
	private void updateWidget(Context context, AppWidgetManager appWidgetManager, String songName, Boolean isPlaying)
	{
	    RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.music_appwidget);
	    views.setOnClickPendingIntent(R.id.play_pause,createPendingIntent(context, R.id.play_pause));
	    if (!songName.equals("")){
	    	views.setTextViewText(R.id.song_name, songName);
	    }
	    if (isPlaying){
	    	views.setImageViewResource(R.id.play_pause, R.drawable.car_musiccard_pause);
	    }else {
	    	views.setImageViewResource(R.id.play_pause, R.drawable.car_musiccard_play);
		}
	
	    ComponentName thisWidget = new ComponentName(context, MusicAppWidgetProvider.class);
	    appWidgetManager.updateAppWidget(thisWidget, views);
	}
	@Override
	public void onUpdate(Context context,AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		updateWidget(context, appWidgetManager, idle ? "" : "晨光电台", playing);
	}
	
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action=intent.getAction();
	    
		// Only taps built by createPendingIntent carry this category; parsing the scheme-specific
		// part turns "examplewidget:123" back into 123.
		if (intent.hasCategory(Intent.CATEGORY_ALTERNATIVE))
		{
		   Uri data = intent.getData();
		   int buttonId = Integer.parseInt(data.getSchemeSpecificPart());
		   if (buttonId == R.id.play_pause){
		    Log.d("widget","onReceive");
		    // the first tap starts the player service, later taps toggle between play and pause
		    if (idle){
			    idle=false;
			    playing=true;
			    Log.d("widget","startService");
	    		Intent serviceIntent = new Intent(context,PlayerService.class);
	    		String mp3url = streamUrl;
				serviceIntent.putExtra("mp3url", mp3url);
				serviceIntent.putExtra("liveStreaming", 1);
				context.startService(serviceIntent);
	    		broadcastState(context,statePlaying);
		    	updateWidget(context, AppWidgetManager.getInstance(context),"晨光电台",true);
			}else{
				 // Paused, so resume: the icon shows pause and the service is sent statePlaying.
				 if (idle==false&&playing==false){
					Log.d("widget","playstop");
					updateWidget(context,AppWidgetManager.getInstance(context),"晨光电台",true);
					broadcastState(context,statePlaying);
					playing=true;
				}else if (idle==false&&playing==true){
					updateWidget(context,AppWidgetManager.getInstance(context),"晨光电台",false);
					broadcastState(context,statePaused);
					playing=false;
				}
	    	}
		   }
			
		  
		} else if (updateUiAction.equals(action)) {  
			// A missing extra yields -1, which falls to default and changes nothing.
			int res = intent.getIntExtra(btnKey, -1);  
			switch (res) {  
                case statePlaying:  
                	updateWidget(context, AppWidgetManager.getInstance(context), "晨光电台", true);
                    break;  
                case statePaused:  
                	updateWidget(context, AppWidgetManager.getInstance(context), "晨光电台", false);
                    break;  
                default:  
                    break;  
            }
		}  
		// The base class dispatches the standard widget broadcasts, such as update and deleted, to
		// onUpdate and onDeleted.
		super.onReceive(context, intent);
	}
	
	/**
	 * Sends the state code under EXTRA_ACTION and does not wait for a reply; the caller updates
	 * its own flags and icon either way.
	 */
	private void broadcastState(Context context,int state){
		Intent intent = new Intent(
				PlayerService.ACTION_TO_SERVICE);
		intent.putExtra(PlayerService.EXTRA_ACTION,
				state);
		context.sendBroadcast(intent);
	}
}
