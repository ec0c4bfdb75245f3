/*
 * Wraps PrefsModule.providePreferences as a Factory whose get calls the module again on each
 * request.
 */
package com.prinofen.fyoung.prefs;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PrefsModuleFactory implements Factory<SharedPreferences> {
    private final PrefsModule module;

    /**
     * Because this is true, the constructor's null check never runs.
     */
    private static final boolean ASSERTIONS_DISABLED = true;

    public PrefsModuleFactory(PrefsModule module) {
        if (!ASSERTIONS_DISABLED && module == null) {
            throw new AssertionError();
        }
        this.module = module;
    }

    @Override
    public SharedPreferences get() {
        // A null result from the module fails here with this message instead of being returned.
        return Preconditions.checkNotNull(this.module.providePreferences(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<SharedPreferences> create(PrefsModule module) {
        return new PrefsModuleFactory(module);
    }
}
