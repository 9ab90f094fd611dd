/*
 * Plain holder for an integer value with a title and subtitle; it has only getters and setters and
 * no parsing.
 */
package com.calneren.niceapp.model;

public class TitledValueModel {

	private int value;
	private String title;
	private String subtitle;

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getSubtitle() {
		return subtitle;
	}

}
