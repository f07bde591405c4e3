/*
 * Stand-in for the SlidingMenu library's SlidingActivity, which no registry here serves: a small
 * working replacement written from this app's calls. Its window holds a SlidingMenu with the main
 * layout and, over it, the panel; back closes the panel while it is shown.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingActivity extends Activity {

	private SlidingMenu slidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slidingMenu = new SlidingMenu(this);
		super.setContentView(slidingMenu);
	}

	@Override
	public void setContentView(int layoutResID) {
		slidingMenu.setContent(getLayoutInflater().inflate(layoutResID, slidingMenu, false));
	}

	/**
	 * Nothing here requires this to be called, whereas the library's activity throws after
	 * onCreate if no behind view was set.
	 */
	public void setBehindContentView(int layoutResID) {
		slidingMenu.setSecondaryMenu(getLayoutInflater().inflate(layoutResID, slidingMenu, false));
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	/** This replacement has no action bar to slide. */
	public void setSlidingActionBarEnabled(boolean enabled) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && slidingMenu.isSecondaryMenuShowing()) {
			slidingMenu.showContent(true);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
