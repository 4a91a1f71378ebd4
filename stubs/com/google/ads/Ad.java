package com.google.ads;

/**
 * Stand-in for the ad SDK's Ad, the one a listener is told about. No ad network is reached here.
 */
public interface Ad {
}
