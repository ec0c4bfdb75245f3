/*
 * Dagger factory that asks UserTicketModule for the ticket on each get call and throws
 * NullPointerException on null. The module reads UserInfo on each call, so each get reflects the
 * UserInfo held at that moment.
 */
package com.prinofen.fyoung.di;

import dagger.internal.Preconditions;
import dagger.internal.Factory;

public final class UserTicketModule_ProvideUserTicketFactory implements Factory<String> {

    private final UserTicketModule module;

    public UserTicketModule_ProvideUserTicketFactory(UserTicketModule module) {
        // Checked only when assertions are enabled.
        assert module != null;
        this.module = module;
    }

    @Override
    public String get() {
        return provideUserTicket();
    }

    public String provideUserTicket() {
        return Preconditions.checkNotNull(
                module.provideUserTicket(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<String> create(UserTicketModule module) {
        return new UserTicketModule_ProvideUserTicketFactory(module);
    }
}
