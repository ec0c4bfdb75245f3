/*
 * Supplies the app's SharedPreferences, read from the Application the module is constructed with.
 */
package com.prinofen.fyoung.prefs;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import dagger.Module;
import dagger.Provides;

@Module
public class PrefsModule {

    private final Application application;

    public PrefsModule(Application application) {
        this.application = application;
    }

    @Provides
    SharedPreferences providePreferences() {
        // Each call asks the Application for the preferences file with this name.
        return application.getSharedPreferences("dagger2_testexam", Context.MODE_APPEND);
    }

}
