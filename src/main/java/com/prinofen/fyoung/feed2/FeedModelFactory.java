/*
 * Maps a type constant to a FeedModel that starts at the given page. Both defined types yield a
 * DefaultFeedModel.
 */
package com.prinofen.fyoung.feed2;

public class FeedModelFactory {

    public static final int TYPE_FEED = 1;
    public static final int TYPE_AUDIO = 2;

    public static FeedModel create(int type, int page) {
        switch (type) {
            case TYPE_FEED:
                return new DefaultFeedModel(page);
            case TYPE_AUDIO:
                return new DefaultFeedModel(page);
            default:
                // An unknown type throws instead of returning null, so callers never get a null
                // model.
                throw new RuntimeException("no such type feed model");
        }
    }
}
