/*
 * String constants naming the player's states, compared with equals; in MediaNotificationManager
 * only PAUSED selects the play action.
 */
package com.obmetra.globle.international.radio.classes;

public class PlaybackStatus 
{
	public static final String IDLE = "PlaybackStatus_IDLE";
	public static final String ERROR = "PlaybackStatus_ERROR";
	public static final String PLAYING = "PlaybackStatus_PLAYING";
	public static final String PAUSED = "PlaybackStatus_PAUSED";
	public static final String STOPPED = "PlaybackStatus_STOPPED";
	public static final String LOADING = "PlaybackStatus_LOADING";
}
