/*
 * Plain bean for one video entry: a URL and a description stored as strings, with no URL checks.
 */
package com.zk.haoayi.employer.entity;

/**
 * 阿姨视频
 */
public class ProfileVid {

	private String id;
	private String videoURL;
	private String description;

	public void setId(String id) {
		this.id = id;
	}

	public String getVideoURL() {
		return videoURL;
	}

	public void setVideoURL(String videoURL) {
		this.videoURL = videoURL;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
