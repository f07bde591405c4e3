/*
 * These shadows have no methods, so calls reach the framework's own TabHost and TabSpec code, and
 * AppTest.tabLabel can find each tab's title view.
 */
package info.meltanix.evliyalaransiklopedisi;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Empty shadows in place of Robolectric's own, so that the real TabHost adds its tab views. */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
