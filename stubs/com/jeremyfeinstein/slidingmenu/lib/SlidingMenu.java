/*
 * Stand-in for the SlidingMenu library, which no registry here serves: a small working replacement
 * written from this app's calls. The panel ("secondary menu") lies over the content and is shown
 * or hidden whole; there are no gestures, animations or fades.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * This is a FrameLayout, where the library's SlidingMenu is a RelativeLayout.
 */
public class SlidingMenu extends FrameLayout {

	public static final int RIGHT = 1;
	public static final int TOUCHMODE_NONE = 2;

	public interface OnCloseListener {
		void onClose();
	}

	private View panel;
	private OnCloseListener onCloseListener;

	public SlidingMenu(Context context) {
		super(context);
	}

	/** The main layout, under the panel. */
	public void setContent(View content) {
		// Index 0 keeps the content under the panel even when setSecondaryMenu ran first, whereas
		// the library places content and menu in separate sliding views.
		addView(content, 0);
	}

	/** The panel, hidden until showSecondaryMenu. */
	public void setSecondaryMenu(View view) {
		panel = view;
		panel.setVisibility(View.GONE);
		addView(panel);
	}

	/** The panel always lies over the whole content, whichever side is asked for. */
	public void setMode(int mode) {
	}

	/** This replacement has no touch gestures. */
	public void setTouchModeAbove(int mode) {
	}

	/** This replacement does not fade. */
	public void setFadeEnabled(boolean enabled) {
	}

	/** This replacement does not slide. */
	public void setSlidingEnabled(boolean enabled) {
	}

	public void showSecondaryMenu() {
		showSecondaryMenu(true);
	}

	/**
	 * The animate flag is ignored and the panel appears at once, while the library slides it in
	 * when the flag is true.
	 */
	public void showSecondaryMenu(boolean animate) {
		panel.setVisibility(View.VISIBLE);
	}

	public boolean isSecondaryMenuShowing() {
		return panel != null && panel.getVisibility() == View.VISIBLE;
	}

	/** Hides the panel and tells the OnCloseListener, if it was showing. */
	public void showContent(boolean animate) {
		if (isSecondaryMenuShowing()) {
			panel.setVisibility(View.GONE);
			if (onCloseListener != null) {
				onCloseListener.onClose();
			}
		}
	}

	public void setOnCloseListener(OnCloseListener listener) {
		onCloseListener = listener;
	}
}
