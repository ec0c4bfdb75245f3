/*
 * Wraps one Feed that is fixed at construction and exposes it through a getter.
 */
package com.prinofen.fyoung.feed.holder;

import com.prinofen.fyoung.entities.Feed;

public class FeedHolder {
    private Feed feed;

    public FeedHolder(Feed feed) {
        this.feed = feed;
    }

    public Feed getFeed() {
        return feed;
    }
}
