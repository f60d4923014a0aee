package com.baidu.location;

/**
 * Stand-in for the Baidu location options; the stand-in device reports the same fix whatever is asked.
 */
public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	public void setLocationMode(LocationMode mode) {
	}

	public void setCoorType(String coorType) {
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
	}
}
