/*
 * Dagger module whose single provider hands out the ShuApplication singleton as the injectable
 * Context.
 */
package com.prinofen.fyoung.di;

import android.content.Context;

import com.prinofen.fyoung.ShuApplication;

import dagger.Module;
import dagger.Provides;

@Module
public class AppModule {

    @Provides
    Context provideContext() {
        return ShuApplication.getInstance();
    }
}
