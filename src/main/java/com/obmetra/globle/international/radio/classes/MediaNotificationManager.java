/*
 * Builds the ongoing media-style notification for RadioService and puts the service in the
 * foreground with it. startNotify picks a play or pause action from the status string and adds a
 * cancel action that broadcasts to CancelButtonListener. On Android O and later it creates the
 * low-importance channel, then posts under a fixed id; cancelNotify takes the service out of the
 * foreground and removes the notification. The service's media session must already exist, because
 * its token is read for the style.
 */
package com.obmetra.globle.international.radio.classes;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.obmetra.globle.international.radio.R;
import com.obmetra.globle.international.radio.receiver.CancelButtonListener;
import com.obmetra.globle.international.radio.service.RadioService;

public class MediaNotificationManager
{
	/**
	 * This one id is used by startForeground, by the cancel intent's extra and request code, and
	 * by cancel, so each startNotify replaces the earlier notification.
	 */
	public static final int NOTIFICATION_ID = 555;
	private RadioService service;
	private NotificationManagerCompat notificationManager;
	private Resources resources;
	private String strAppName,strLiveBroadcast;
	private final String PRIMARY_CHANNEL = "PRIMARY_CHANNEL_ID";
	private final String PRIMARY_CHANNEL_NAME = "PRIMARY";
	public MediaNotificationManager(RadioService service) 
	{
		this.service = service;
		resources = service.getResources();
		strAppName = resources.getString(R.string.app_name);
		strLiveBroadcast = resources.getString(R.string.live_broadcast);
		notificationManager = NotificationManagerCompat.from(service);
	}

	public void startNotify(String playbackStatus) 
	{
		int icon;
		BitmapFactory.decodeResource(resources, R.drawable.ic_small_icon);

		Intent intent = new Intent(service,RadioService.class);
		intent.setAction(RadioService.ACTION_PAUSE);
		// Request codes 1 and 2 keep the pause and play PendingIntents apart.
		PendingIntent pendingIntent = PendingIntent.getService(service, 1, intent, 0);

		// Only PAUSED shows the play icon and sends ACTION_PLAY. Every other status, PLAYING and
		// LOADING included, shows pause and sends ACTION_PAUSE.
		if (playbackStatus.equals(PlaybackStatus.PAUSED))
		{
			icon = R.drawable.ic_play_white;
			intent.setAction(RadioService.ACTION_PLAY);
			pendingIntent = PendingIntent.getService(service, 2, intent, 0);
		}
		else
		{
			icon = R.drawable.ic_pause_white;
		}

		Intent cancel_intent = new Intent(service, CancelButtonListener.class);
		cancel_intent.setAction("cancel");
		cancel_intent.putExtra("id", NOTIFICATION_ID);
		PendingIntent cancel_pending_intent=PendingIntent.getBroadcast(service,NOTIFICATION_ID,cancel_intent,0);
		// Clears the notification posted under this id before building its replacement.
		notificationManager.cancel(NOTIFICATION_ID);
		// Notification channels exist from API 26 on. Creating the same channel id on every call
		// is allowed, and the existing channel's importance is kept.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			NotificationManager manger=(NotificationManager)service.getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationChannel primaryChannel=new NotificationChannel(PRIMARY_CHANNEL,PRIMARY_CHANNEL_NAME,NotificationManager.IMPORTANCE_LOW);
			primaryChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
			manger.createNotificationChannel(primaryChannel);
		}
		// setShowActionsInCompactView(0, 1) refers to actions in the order they are added, so the
		// compact view shows play/pause and then cancel.
		Notification builder = new NotificationCompat.Builder(service,PRIMARY_CHANNEL)
				.setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
						.setMediaSession(service.getMediaSession().getSessionToken())
						.setShowActionsInCompactView(0, 1)
						.setShowCancelButton(true)
						.setCancelButtonIntent(cancel_pending_intent))
				.setAutoCancel(false)
				.setOngoing(true)
				.setContentTitle(strLiveBroadcast) // title for notification
				.setContentText(strAppName) // message for notification
				.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
				.setSmallIcon(R.drawable.ic_small_icon)
				.addAction(icon, "pause", pendingIntent) // play/pause button
				.addAction(R.drawable.ic_cancel_white, "Cancel", cancel_pending_intent) // cancel button
				.setPriority(NotificationCompat.PRIORITY_HIGH)
				.setWhen(System.currentTimeMillis())
				.setSound(null).build();
		// Makes the service a foreground service with this notification. cancelNotify's
		// stopForeground(true) removes it again.
		service.startForeground(NOTIFICATION_ID, builder);
	}
	public void cancelNotify() 
	{
		service.stopForeground(true);
	}
}
