/*
 * Holds the app's custom permission names as compile-time string constants, grouped in a nested
 * class so callers can refer to them without literals.
 */
package com.calneren.niceapp;

public final class Manifest { 
	public static final class permission {
		public static final String ACCESS_DOWNLOAD_MANAGER="com.calneren.niceapp.permission.ACCESS_DOWNLOAD_MANAGER";
		public static final String ACCESS_DOWNLOAD_MANAGER_ADVANCED="com.calneren.niceapp.permission.ACCESS_DOWNLOAD_MANAGER_ADVANCED";
		public static final String SEND_DOWNLOAD_COMPLETED_INTENTS="com.calneren.niceapp.permission.SEND_DOWNLOAD_COMPLETED_INTENTS";
	}
}
