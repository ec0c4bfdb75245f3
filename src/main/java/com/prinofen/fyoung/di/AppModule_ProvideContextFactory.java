/*
 * Dagger factory that yields AppModule's Context on every get call and throws NullPointerException
 * if the module returns null.
 */
package com.prinofen.fyoung.di;

import android.content.Context;

import dagger.internal.Preconditions;
import dagger.internal.Factory;

public final class AppModule_ProvideContextFactory implements Factory<Context> {

    private final AppModule module;

    public AppModule_ProvideContextFactory(AppModule module) {
        // Checked only when Java assertions are enabled; otherwise a null module fails later, in
        // provideContext.
        assert module != null;
        this.module = module;
    }

    @Override
    public Context get() {
        return provideContext();
    }

    public Context provideContext() {
        return Preconditions.checkNotNull(
                module.provideContext(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<Context> create(AppModule module) {
        return new AppModule_ProvideContextFactory(module);
    }
}
