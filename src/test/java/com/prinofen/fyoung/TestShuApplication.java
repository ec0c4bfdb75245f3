package com.prinofen.fyoung;

import com.facebook.soloader.SoLoader;

/**
 * The application as Robolectric hosts it (it takes Test + the manifest's application name): the
 * host gives the app no native library folder, which SoLoader reads when Fresco starts.
 */
public class TestShuApplication extends ShuApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
