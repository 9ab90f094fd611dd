/*
 * Plain holder pairing a count and a text with a time in milliseconds; it has no logic beyond
 * getters and setters.
 */
package com.calneren.niceapp.model;

public class TimedCountModel {

	private long timeInMillis;
	private int count;
	private String text;

	public long getTimeInMillis() {
		return timeInMillis;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setTimeInMillis(long timeInMillis) {
		this.timeInMillis = timeInMillis;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getCount() {
		return count;
	}

	public String getText() {
		return text;
	}

}
