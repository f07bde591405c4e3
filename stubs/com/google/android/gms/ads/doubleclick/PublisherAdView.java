/* Stand-in for Google's ad library (not served here): a banner view that fetches and shows nothing. */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

/**
 * This is a plain View, whereas the library's PublisherAdView is a ViewGroup that holds the loaded
 * ad.
 */
public class PublisherAdView extends View {

	public PublisherAdView(Context context) {
		super(context);
	}

	/** Nothing is shown, so the banner takes no height. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), 0);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSizes(AdSize... sizes) {
	}

	/**
	 * The listener is dropped, so onAdFailedToLoad never fires, while the library calls it when a
	 * request fails.
	 */
	public void setAdListener(AdListener listener) {
	}

	public void loadAd(PublisherAdRequest request) {
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
	}
}
