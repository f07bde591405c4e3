/*
 * Stand-in for Google's ad library (not served here): no network and nothing shown. An interstitial
 * counts as loaded once loadAd was called; show() uses it up.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	/**
	 * The ad counts as loaded at once, while the library loads it over the network and isLoaded
	 * stays false until it arrives.
	 */
	public void loadAd(AdRequest request) {
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		loaded = false;
	}
}
