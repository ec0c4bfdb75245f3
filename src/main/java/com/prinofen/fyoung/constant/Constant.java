/*
 * Collects shared string keys, action names, page sizes, post-type codes and request codes used
 * across the app, plus storage paths computed once when the class is initialised. Nested FeedKeys
 * groups keys for feed screens, PostType gives an enum form of the two post kinds, and
 * RequestCodes holds numeric codes.
 */
package com.prinofen.fyoung.constant;

import android.os.Environment;

import java.io.File;
import java.io.Serializable;

public class Constant {

    public static final String userEntityKey       = "user_entity";
    public static final String fyoungUserEntityKey = "fyoung_user_entity";
    public static final String sourceKey           = "source";
    public static final String targetIdKey         = "target_id";
    public static final String targetTypeKey       = "target_type";
    public static final String playCountKey        = "play_count";
    public static final int    pageSize            = 10;
    /**
     * pageSizeLarge is one larger than pageSize.
     */
    public static final int    pageSizeLarge       = 11;
    public static final String locationKey         = "location";
    /**
     * These integer codes match the ordinals of PostType.TOPIC and PostType.STORY.
     */
    public static final int    postTypeTopic       = 0;
    public static final int    postTypeStory       = 1;
    public static final String phoneNumberKey      = "phone_number";
    public static final String verifyCodeKey       = "VERIFY_CODE";
    public static final String loginSuccessAction  = "com.prinofen.fyoung.ACTION_LOGIN_SUCCESS";
    public static final String registerSuccessAction  = "com.prinofen.fyoung.ACTION_REGISTER_SUCCESS";
    public static final String imagePathKey        = "image_path";
    public static final String apiSecret           = "YOUR_API_SECRET";
    public static final String searchResultEntityKey = "search_result_entity";
    public static final String searchQueryKey      = "search_query";

    //文件目录
    public static final String appStorageDir = Environment.getExternalStorageDirectory() + File.separator + "fyoung";
    /**
     * Paths are fixed at class initialisation from the external storage directory, so a later
     * change in storage location is not picked up; thumbnailDir and stickerDir nest under videoDir
     * with dot-prefixed names.
     */
    public static final String videoDir = appStorageDir + File.separator + "video";
    public static final String thumbnailDir = videoDir + File.separator + ".thumbnail";
    public static final String stickerDir = videoDir + File.separator + ".sticker";

    public static class FeedKeys {
        public static final String feedItemKey         = "feed_item";
        public static final String useAnimInterKey     = "use_anim_inter";
        public static final String topicIdKey          = "topic_id";
        public static final String replyNowKey         = "reply_now";
        public static final String scrollToReplyKey    = "scroll_to_reply";
        public static final String locationEntityKey   = "locatin_entity";
        public static final String postTypeKey         = "post_type";
        public static final String preStepRecordKey         = "pre_step_record";
    }
    public static enum PostType implements Serializable {
        TOPIC, STORY
    }

    public static class RequestCodes {
        public static final int valueTwo = 2;
        public static final int valueFour = 4;
        public static final int valueFive = 5;
    }

}
