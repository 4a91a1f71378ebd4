package com.google.ads;

import android.location.Location;

/**
 * Stand-in for the ad SDK's request: it only carries the location an ad may be chosen by.
 */
public class AdRequest {

	public enum ErrorCode {
		NO_FILL
	}

	private Location location;

	public void setLocation(Location location) {
		this.location = location;
	}

}
