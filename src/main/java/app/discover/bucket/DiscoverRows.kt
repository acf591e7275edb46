/*
 * Bundles the ordered rows of the discover screen with its state and optional filters. Rows can be
 * inserted at an index or appended at the end.
 */
package app.discover.bucket

import com.app.tgtg.model.remote.discover.response.DiscoverState

class DiscoverRows(
    val rows: MutableList<DiscoverBucketRow>,
    val state: DiscoverState,
    val filters: ArrayList<String>?
) {
    fun insertRow(index: Int, discoverRow: DiscoverBucketRow) = rows.add(index, discoverRow)

    fun addRow(discoverRow: DiscoverBucketRow) {
        rows.add(discoverRow)
    }
}
