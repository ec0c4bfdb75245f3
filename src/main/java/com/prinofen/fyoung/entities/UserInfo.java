/*
 * Parcelable user profile used to pass a user between Android components. Every scalar and string
 * field starts at 0 or an empty string, and storys starts as an empty list. push_setting alone
 * starts null. writeToParcel and the Parcel constructor handle the same 17 fields in the same
 * order: user_status, uid, name, avatar, sex, briefing, the three counts, relation_level, the
 * three statuses, storys, user_ticket, prinofen_id and push_setting. Nested UserStory items go
 * through writeTypedList and UserStory.CREATOR, and the UserPublishSetting goes through
 * writeParcelable and readParcelable.
 */
package com.prinofen.fyoung.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class UserInfo implements Parcelable {

    /**
     * The defaults below apply only to objects made with the no-arg constructor. After a parcel
     * round trip, a string that was null stays null.
     */
    private int user_status = 0;

    private int uid = 0;
    private String name = "";
    private String avatar = "";
    private int sex = 0;
    private String briefing = "";
    private int topic_count = 0;  //话题数量
    private int following_count = 0; //关注数量
    private int follower_count = 0;  //粉丝数量
    private int relation_level = 0;

    private int verify_status = 0;
    private int story_status = 0;
    private int blacklist_status = 0;

    private List<UserStory> storys = new ArrayList<>();
    private String user_ticket = "";
    private int prinofen_id = 0;
    /**
     * The only reference field without a default, so it is null unless set or read back from a
     * parcel.
     */
    private UserPublishSetting push_setting;

    public UserInfo() {
        super();
    }

    /**
     * Each read must line up with the matching write in writeToParcel. Inserting or moving a field
     * on only one side shifts every later read onto the wrong bytes.
     */
    public UserInfo(Parcel in) {
            user_status = in.readInt();
            uid = in.readInt();
            name = in.readString();
            avatar = in.readString();
            sex = in.readInt();
            briefing = in.readString();
            topic_count = in.readInt();
            following_count = in.readInt();
            follower_count = in.readInt();
            relation_level = in.readInt();
            verify_status = in.readInt();
            story_status = in.readInt();
            blacklist_status = in.readInt();
            // Uses UserStory.CREATOR to rebuild each story. A list written as null comes back as
            // null here, not as an empty list.
            storys = in.createTypedArrayList(UserStory.CREATOR);
            user_ticket = in.readString();
            prinofen_id = in.readInt();
            // The class loader lets the platform find UserPublishSetting from the class name
            // stored by writeParcelable. A null setting reads back as null.
            push_setting = in.readParcelable(UserPublishSetting.class.getClassLoader());
        }

    /**
     * Lets the platform build UserInfo objects and arrays from a parcel by delegating to the
     * Parcel constructor.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getUser_status() {
        return user_status;
    }

    public void setUser_status(int user_status) {
        this.user_status = user_status;
    }

    public String getName() {
        return name;
    }

    public void setName(String userName) {
        this.name = userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String portraitUrl) {
        this.avatar = portraitUrl;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getBriefing() {
        return briefing;
    }

    public void setBriefing(String briefing) {
        this.briefing = briefing;
    }

    public int getTopic_count() {
        return topic_count;
    }

    public void setTopic_count(int topic_count) {
        this.topic_count = topic_count;
    }

    public int getFollowing_count() {
        return following_count;
    }

    public void setFollowing_count(int following_count) {
        this.following_count = following_count;
    }

    public int getFollower_count() {
        return follower_count;
    }

    public void setFollower_count(int follower_count) {
        this.follower_count = follower_count;
    }

    public int getRelation_level() {
        return relation_level;
    }

    public void setRelation_level(int relation_level) {
        this.relation_level = relation_level;
    }

    public int getVerify_status() {
        return verify_status;
    }

    public void setVerify_status(int verify_status) {
        this.verify_status = verify_status;
    }

    public int getStory_status() {
        return story_status;
    }

    public void setStory_status(int story_status) {
        this.story_status = story_status;
    }

    public int getBlacklist_status() {
        return blacklist_status;
    }

    public void setBlacklist_status(int blacklist_status) {
        this.blacklist_status = blacklist_status;
    }

    public List<UserStory> getStorys() {
        return storys;
    }

    public void setStorys(List<UserStory> storys) {
        this.storys = storys;
    }

    public String getUser_ticket() {
        return user_ticket;
    }

    public void setUser_ticket(String user_ticket) {
        this.user_ticket = user_ticket;
    }

    /**
     * Reads the prinofen_id field.
     */
    public int getshunian_id() {
        return prinofen_id;
    }

    /**
     * Writes the prinofen_id field.
     */
    public void setshunian_id(int prinofen_id) {
        this.prinofen_id = prinofen_id;
    }

    public UserPublishSetting getPush_setting() {
        return push_setting;
    }

    public void setPush_setting(UserPublishSetting push_setting) {
        this.push_setting = push_setting;
    }

    @Override
        public int describeContents() {
            return 0;
    }

    /**
     * The write order here is the contract that the Parcel constructor reads back, so keep the two
     * in step.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(user_status);
        dest.writeInt(uid);
        dest.writeString(name);
        dest.writeString(avatar);
        dest.writeInt(sex);
        dest.writeString(briefing);
        dest.writeInt(topic_count);
        dest.writeInt(following_count);
        dest.writeInt(follower_count);
        dest.writeInt(relation_level);
        dest.writeInt(verify_status);
        dest.writeInt(story_status);
        dest.writeInt(blacklist_status);
        // Each UserStory writes its own fields through its writeToParcel.
        dest.writeTypedList(storys);
        dest.writeString(user_ticket);
        dest.writeInt(prinofen_id);
        // Writes the concrete class name before the fields, which is what lets readParcelable pick
        // the right CREATOR.
        dest.writeParcelable(push_setting, flags);
    }

}
