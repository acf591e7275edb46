/*
 * Process-wide singleton that keeps one bucket and its title; both start as null.
 */
package app.discover.browse

import com.app.tgtg.model.remote.discover.response.Bucket

object BucketHolder {
    var bucket: Bucket? = null
    var bucketTitle: String? = null
}
