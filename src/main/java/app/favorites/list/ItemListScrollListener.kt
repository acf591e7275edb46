package app.favorites.list

import android.os.Handler
import androidx.recyclerview.widget.RecyclerView
import com.app.tgtg.activities.main.fragments.favorites.ItemListView

internal class ItemListScrollListener(
        private val itemList: ItemListView,
        adapter: b.j.a.m.a?
) : b.j.b.b.a(adapter) {

    override fun b(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.b(recyclerView, dx, dy)

        // Impressions are tracked only when vertical movement exceeds 10 in either direction.
        val isDraggingVertically = dy < -10 || dy > 10
        if (isDraggingVertically) {
            ItemListView.trackVisibleImpressions(itemList)
        }
    }

    override fun e(page: Int) {
        // Posted, so this footer work runs after onLoadMore has been invoked below.
        Handler().post {
            itemList.footerAdapter.g()
            // The footer item is added only after page 1 and only when no scroll update is
            // pending.
            if (!itemList.pendingScrollUpdate && page != 1) {
                val item = b.j.b.a.a().also {
                    it.b_4 = false
                }
                itemList.footerAdapter.f(item)
            }
        }
        itemList.onLoadMore?.invoke(page)
    }
}
