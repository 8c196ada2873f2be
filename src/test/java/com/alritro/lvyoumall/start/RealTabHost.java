package com.alritro.lvyoumall.start;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow adds each tab's indicator to the TabHost itself (so RootActivity's five
 * tabs pile up at its top, with no clicks) instead of to its TabWidget. Named in robolectric.properties, these
 * empty shadows let TabHost and its TabSpec run the framework's code.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
