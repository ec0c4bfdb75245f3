package com.prinofen.fyoung;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets the device's own TabHost run (tabs in its TabWidget, a tap on a tab selects it): Robolectric's
 * default TabHost shadow keeps tabs in a list of its own and never wires the TabWidget.
 * Use with @Config(shadows = {RealTabHost.class, RealTabHost.Spec.class}).
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /** The device's own TabSpec, whose indicator and content the real TabHost reads. */
    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
