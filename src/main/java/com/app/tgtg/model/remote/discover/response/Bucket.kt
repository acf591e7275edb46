package com.app.tgtg.model.remote.discover.response

/**
 * A discover bucket (of items or of stores) that a browse screen can open; title is the string
 * resource of its heading.
 */
interface Bucket {
    val title: Int
}
