package com.prinofen.fyoung.di;

import android.content.Context;

import dagger.internal.Preconditions;
import dagger.internal.e;

/**
 * Wraps AppModule.provideContext. A null Context throws NullPointerException here instead of being
 * injected.
 */
public final class AppModule_ProvideContextFactory implements e<Context> {

    private final AppModule module;

    public AppModule_ProvideContextFactory(AppModule module) {
        // This check runs only when Java assertions are enabled.
        assert module != null;
        this.module = module;
    }

    @Override
    public Context b() {
        return provideContext();
    }

    public Context provideContext() {
        return Preconditions.checkNotNull(
                module.provideContext(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static e<Context> create(AppModule module) {
        return new AppModule_ProvideContextFactory(module);
    }
}
