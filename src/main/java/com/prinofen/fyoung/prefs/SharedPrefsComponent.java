/*
 * Component interface that exposes the SharedPreferences provided by PrefsModule.
 */
package com.prinofen.fyoung.prefs;

import android.content.SharedPreferences;

import dagger.Component;

/**
 * 提供 sharedPerfenrece 的注入
 */
@Component(modules = {
        PrefsModule.class
})
public interface SharedPrefsComponent {

    SharedPreferences preferences();

}
