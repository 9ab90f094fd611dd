/*
 * Public-field holder for a video app entry: article ids, package and download info, video URL and
 * orientation.
 */
package com.calneren.niceapp.model;

import java.io.Serializable;

public class VideoAppModel implements Serializable {
	public boolean isPortrait;

	public int minSdkVersion;

	public String shareContent;

	public String title;

	public int articleId;

	public int articleType;

	public String iconUrl;

	public String packageName;

	public String downloadUrl;

	public String videoUrl;

}
