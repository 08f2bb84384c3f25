/*
 * Measures wall-clock milliseconds since construction from two Calendar readings; Texture.load()
 * logs it.
 */
package com.norrelio.player;

import java.util.Calendar;

public class Timer {
	private Calendar mStartTime;
	
	public Timer() {
		mStartTime = Calendar.getInstance();
	}
	
	public long elapsedTimeInMillis() {
		Calendar now = Calendar.getInstance();
		return now.getTimeInMillis() - mStartTime.getTimeInMillis();
	}
}
