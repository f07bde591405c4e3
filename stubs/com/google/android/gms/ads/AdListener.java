/* Stand-in for Google's ad library (not served here): a listener that is never called, as no ad loads. */
package com.google.android.gms.ads;

/**
 * Only the failure callback exists here, while the library's class also has load, open and close
 * callbacks.
 */
public abstract class AdListener {

	public void onAdFailedToLoad(int errorCode) {
	}
}
