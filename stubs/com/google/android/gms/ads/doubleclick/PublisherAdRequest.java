/* Stand-in for Google's ad library (not served here): a request that carries nothing. */
package com.google.android.gms.ads.doubleclick;

public class PublisherAdRequest {

	public static class Builder {
		/**
		 * The library's Builder also takes targeting and custom values, and this one takes none.
		 */
		public PublisherAdRequest build() {
			return new PublisherAdRequest();
		}
	}
}
