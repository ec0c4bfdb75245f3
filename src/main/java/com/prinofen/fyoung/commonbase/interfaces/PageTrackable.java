package com.prinofen.fyoung.commonbase.interfaces;

import java.util.HashMap;

/**
 * A page that logs its page views and events under its page id.
 */
public interface PageTrackable {

    void trackEvent(String eventId);

    void trackEvent(String eventId, HashMap<String, String> map);

    /**
     * "-1" turns logging off for the page.
     */
    String getPageId();

    boolean isPageTrackEnabled();
}
