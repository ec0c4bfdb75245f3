/*
 * Central table of server endpoints and shared paging size, kept in mutable static fields. Each
 * getter joins the current baseUrl with a fixed path at the moment it is called. Reassigning the
 * public baseUrl therefore redirects every later call at once, while URL strings already built
 * keep the old host. The loaders and repositories fetch their URLs here just before each request.
 * pageSize is the page length they send, and cloudBaseUrl is a separate host that no getter
 * combines with baseUrl.
 */
package com.prinofen.fyoung.config;

public class ApiUrls {
    /**
     * Not read by any getter in this class.
     */
    public static String appBaseUrl = "http://app.service.example/";

    /**
     * releaseBaseUrl and defaultBaseUrl hold the same value, so choosing between them changes
     * nothing unless one is reassigned.
     */
    public static String releaseBaseUrl="https://api.service.example/";
    public static String defaultBaseUrl="https://api.service.example/";

    /**
     * Read by AudioRepository and AudioCategoryModel through getPageSize and directly by
     * AudioTopicPresenter. Changing it changes both the pageSize parameter sent and the paging
     * arithmetic of callers.
     */
    public static int pageSize = 20;

    // 接口请求使用的地址
    public static String baseUrl = releaseBaseUrl;

    /**
     * Ends in a slash, so callers append the final path segment themselves.
     */
    public static String getPrePayUrl() {
        return baseUrl + "api/order/prePay/";
    }

    public static String getDateListUrl() {
        return baseUrl + "api/memberInfo/dateList";
    }

    /**
     * The VIP's current time and expiry time.
     */
    public static String getVipTimeUrl() {
        return baseUrl + "api/memberInfo/vipTime";
    }

    public static String getOrderListUrl() {
        return baseUrl + "api/order/orderList";
    }

    public static String getUserInfoUrl() {
        return baseUrl + "api/user/userInfo";
    }

    /**
     * Bare user path; FriendInfoLoader posts a uid here to read one profile.
     */
    public static String getUserUrl() {
        return baseUrl+"api/user";
    }

    public static String getMp3ListUrl() {
        return baseUrl+"api/audio/mp3List";
    }

    public static String getLogonUrl() {
        return baseUrl+"api/user/logon";
    }

    public static String getAudioUrl() {
        return baseUrl+"api/audio";
    }

    /**
     * Ends in a slash like the prePay and web share paths, unlike most api paths.
     */
    public static String getTestUrl() {
        return baseUrl +"test1/";

    }

    public static String getBulkUrl() {
        return baseUrl +"api/bulk";
    }

    /**
     * Returns the same path as getHomeFocusListUrl.
     */
    public static String getFocusListUrl() {
        return baseUrl +"api/home/focuslist";
    }

    public static String getThemeListUrl() {
        return baseUrl +"api/audio/themeList";
    }

    public static String getTypeListUrl() {
        return baseUrl +"api/audio/typeList";
    }

    public static String getSearchUrl() {
        return baseUrl +"api/audio/search";
    }

    public static String getByTypeUrl() {
        return baseUrl +"api/audio/byType";
    }

    public static String getByThemeUrl() {
        return baseUrl +"api/audio/byTheme";
    }

    public static String getTagListUrl() {
        return baseUrl +"api/community/taglist";
    }

    public static String getPostAddUrl() {
        return baseUrl +"api/community/post/add";
    }

    public static String getReplyAddUrl() {
        return baseUrl +"api/community/reply/add";
    }

    public static String getReplyListUrl() {
        return baseUrl +"api/community/reply/list";
    }

    public static String getChildReplyListUrl() {
        return baseUrl +"api/community/reply/list-child";
    }
    public static String getSendCodeUrl() {
        return baseUrl +"api/user/sendCodeForLogin";
    }

    public static String getSaveInfoUrl() {
        return baseUrl +"api/user/saveinfo";
    }
    public static String getQiniuTokenUrl() {
        return baseUrl +"api/cloud/get_qiniu_token";
    }

    public static String getFeedUrl() {
        return baseUrl +"api/community/feed";
    }

    public static String getPostDetailUrl() {
        return baseUrl +"api/community/post/detail";
    }


    public static String getHomeFocusListUrl() {
        return baseUrl +"api/home/focuslist";
    }

    public static String getCommunityFocusListUrl() {
        return baseUrl +"api/community/focuslist";
    }
    public static String getActivityListUrl() {
        return baseUrl +"api/near/activityList";
    }

    public static String getScheduleListUrl() {
        return baseUrl +"api/fm/scheduleList";
    }

    public static String getFeedbackListUrl() {
        return baseUrl +"api/feedback/list";
    }

    public static String getFeedbackAddUrl() {
        return baseUrl +"api/feedback/add";
    }

    public static String getNursingHomeListUrl() {
        return baseUrl +"api/nursinghome/list";
    }

    public static String getProvincesUrl() {
        return baseUrl +"api/user/provinces";
    }

    /**
     * CityLoader posts pid here.
     */
    public static String getCitiesUrl() {
        return baseUrl +"api/user/cities";
    }

    public static String getLikeAddUrl() {
        return baseUrl +"api/community/like/add";
    }

    public static String getLikeCancelUrl() {
        return baseUrl +"api/community/like/cancel";
    }

    public static String getFollowUserUrl() {
        return baseUrl +"api/follow/user";
    }

    /****************删除帖子******************/
    public static String getPostDelUrl() {
        return baseUrl +"api/community/post/del";
    }

    /****************删除回复地址******************/

    public static String getReplyDelUrl() {
        return baseUrl +"api/community/reply/del";
    }

    /**
     * The share and activity-detail pages live under web/ rather than api/ and end in a slash for
     * a trailing segment.
     */
    public static String getShareFeedUrl() {
        return baseUrl +"web/share/feed/";
    }

    public static String getShareAudioUrl() {
        return baseUrl +"web/share/audio/";
    }

    public static String getActivityDetailUrl() {
        return baseUrl +"web/near/activityDetail/";
    }

    /**
     * Host of the uploaded files; it does not depend on baseUrl, so switching environments leaves it unchanged.
     */
    public static String cloudBaseUrl = "http://cloud.service.example//";

    /**
     * Returns the field's current value, so reassigning cloudBaseUrl changes what later callers
     * get.
     */
    public static String getCloudBaseUrl() {
        return cloudBaseUrl;
    }
}
