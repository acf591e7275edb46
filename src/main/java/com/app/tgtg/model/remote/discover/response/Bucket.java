package com.app.tgtg.model.remote.discover.response;

/**
 * A discover bucket (of items or of stores) that a browse screen can open; getTitle() is the string
 * resource of its heading (a Java interface, so that the buckets' getTitle() overrides it and
 * DiscoverBucketRow.getTitle() alike).
 */
public interface Bucket {
    int getTitle();
}
