package com.google.ads;

/**
 * Stand-in for the ad SDK's banner sizes.
 */
public final class AdSize {

	public static final AdSize BANNER = new AdSize();

	private AdSize() {
	}

}
