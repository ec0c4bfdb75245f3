/*
 * Builds the SharedPrefsComponent. The Builder must be given a PrefsModule before build creates
 * the component, and initialize wraps that module in a PrefsModuleFactory. Every preferences call
 * then goes through the factory's get.
 */
package com.prinofen.fyoung.prefs;

import android.content.SharedPreferences;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerSharedPrefsComponent implements SharedPrefsComponent {
    private Provider<SharedPreferences> prefsProvider;

    public static final class Builder {
        private PrefsModule module;

        private Builder() {
        }

        /**
         * Throws IllegalStateException if setModule was never called.
         */
        public SharedPrefsComponent build() {
            if (this.module == null) {
                throw new IllegalStateException(PrefsModule.class.getCanonicalName() + " must be set");
            }
            return new DaggerSharedPrefsComponent(this);
        }

        public Builder setModule(PrefsModule module) {
            this.module = Preconditions.checkNotNull(module);
            return this;
        }
    }

    /**
     * Because this is true, the constructor's null check never runs.
     */
    private static final boolean ASSERTIONS_DISABLED = true;

    public static Builder builder() {
        return new Builder();
    }

    private DaggerSharedPrefsComponent(Builder builder) {
        if (!ASSERTIONS_DISABLED && builder == null) {
            throw new AssertionError();
        }
        initialize(builder);
    }

    private void initialize(Builder builder) {
        this.prefsProvider = PrefsModuleFactory.create(builder.module);
    }

    @Override
    public SharedPreferences preferences() {
        // Nothing is cached here; each call asks the module again.
        return this.prefsProvider.get();
    }
}
