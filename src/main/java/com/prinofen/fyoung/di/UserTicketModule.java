/*
 * Dagger module that supplies the current user's ticket string, read from the application's stored
 * UserInfo.
 */
package com.prinofen.fyoung.di;

import com.prinofen.fyoung.ShuApplication;
import com.prinofen.fyoung.entities.UserInfo;

import dagger.Module;
import dagger.Provides;

@Module
public class UserTicketModule {
    @Provides
    String provideUserTicket() {
        return readUserTicket();
    }

    public String readUserTicket() {
        UserInfo userInfo = ShuApplication.getInstance().getUserInfo();
        // Falls back to an empty string when there is no user or no ticket, so the factory's
        // non-null check passes.
        if (userInfo != null && userInfo.getUser_ticket() != null) {
            return userInfo.getUser_ticket();
        }
        return "";

    }
}
