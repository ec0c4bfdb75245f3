/*
 * Four int settings, reply, atme, mobile_contacts and first_content, packed into a Parcel. The
 * default of each is 0. UserInfo embeds one of these through writeParcelable, so this layout is
 * also part of the parcel layout of UserInfo. The Parcel constructor and writeToParcel both go
 * through the four ints in declaration order.
 */
package com.prinofen.fyoung.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class UserPublishSetting implements Parcelable {

    private int reply = 0 ;
    private int atme = 0 ;
    private int mobile_contacts = 0;
    private int first_content = 0 ;

    /**
     * Reads the four ints in the same order writeToParcel wrote them. Reordering either method
     * alone swaps the values between fields.
     */
    public UserPublishSetting(Parcel in) {
        reply = in.readInt();
        atme = in.readInt();
        mobile_contacts = in.readInt();
        first_content = in.readInt();
    }

    public UserPublishSetting() {

    }

    /**
     * Used by Parcel.readParcelable, which UserInfo calls, to rebuild this object from its parcel.
     */
    public static final Creator<UserPublishSetting> CREATOR = new Creator<UserPublishSetting>() {
        @Override
        public UserPublishSetting createFromParcel(Parcel in) {
            return new UserPublishSetting(in);
        }

        @Override
        public UserPublishSetting[] newArray(int size) {
            return new UserPublishSetting[size];
        }
    };

    public int getReply() {
        return reply;
    }

    public void setReply(int reply) {
        this.reply = reply;
    }

    public int getAtme() {
        return atme;
    }

    public void setAtme(int atme) {
        this.atme = atme;
    }

    public int getMobile_contacts() {
        return mobile_contacts;
    }

    public void setMobile_contacts(int mobile_contacts) {
        this.mobile_contacts = mobile_contacts;
    }

    public int getFirst_content() {
        return first_content;
    }

    public void setFirst_content(int first_content) {
        this.first_content = first_content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes exactly four ints and nothing else, so a reader expecting any other layout will
     * misread.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(reply);
        dest.writeInt(atme);
        dest.writeInt(mobile_contacts);
        dest.writeInt(first_content);
    }
}
