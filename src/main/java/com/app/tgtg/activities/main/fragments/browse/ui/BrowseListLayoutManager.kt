/*
 * Lays the browse list out vertically and, after a layout pass that shows at least one row,
 * reports the visible items to the fragment once per request flagged by needsReload.
 */
package com.app.tgtg.activities.main.fragments.browse.ui

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.browse.list.BrowseListFragment

class BrowseListLayoutManager(val browseList: BrowseListFragment, context: Context) : LinearLayoutManager(context,VERTICAL,false){

    /**
     * New child views fill the list's width and wrap their content's height.
     */
    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,RecyclerView.LayoutParams.WRAP_CONTENT)
    }

    override fun onLayoutCompleted(state: RecyclerView.State) {
        super.onLayoutCompleted(state)
        if (!browseList.needsReload) return
        // With rows 2 through 6 on screen the count is 5; on an empty list both positions are -1,
        // so the count is 1, which is why the next check also tests the last position.
        val visibleItemCount = findLastVisibleItemPosition() - findFirstVisibleItemPosition() + 1
        if (findLastVisibleItemPosition() >= 0 && visibleItemCount > 0) {
            // The flag is cleared before reporting, so later layout passes stay silent until the
            // fragment sets it again.
            browseList.needsReload = false
            browseList.reportVisibleItems()
        }
    }
}
