/*
 * Holds one process-wide EntryUser, null until something assigns it.
 */
package app.cache.dao

import com.app.tgtg.model.local.EntryUser

object EntryUserHolder {
    var entryUser: EntryUser? = null
}
