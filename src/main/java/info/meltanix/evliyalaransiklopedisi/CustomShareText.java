/*
 * Sends ShareText's snippet to a ShareActionsDialog; the three constructors mirror the standard
 * view constructors.
 */
package info.meltanix.evliyalaransiklopedisi;

import android.content.Context;
import android.util.AttributeSet;

import info.meltanix.core.ui.ShareText;

public class CustomShareText extends ShareText
{

	public CustomShareText(Context context) {
		super(context);
	}
	
	public CustomShareText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CustomShareText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void share(String snippet) {
		// The cast requires this view's context to be a MainActivity; any other context throws
		// ClassCastException.
		new ShareActionsDialog((MainActivity) getContext(), snippet).show();
	}
	
}
