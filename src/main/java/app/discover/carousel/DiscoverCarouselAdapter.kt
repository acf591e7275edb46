/*
 * Keeps an ordered list of discover rows and shows each as a carousel card, using the row's layout
 * resource id as the view type so onCreateViewHolder can pick which card view to build. Binding
 * hands the row at that position to the card through setDiscoverRow. Trivia and IxneLor cards
 * receive an ItemRemover, and careers cards receive a RemoveRowCallback, which finds rows by
 * class.
 */
package app.discover.carousel

import unnamed.ItemRemover

import android.view.ViewGroup
import androidx.core.util.Consumer
import androidx.recyclerview.widget.RecyclerView
import app.discover.bucket.DiscoverBucketRow
import app.discover.careers.DiscoverCareersView
import app.discover.careers.DiscoverRowView
import app.discover.careers.IxneLorView
import app.discover.careers.TriviaView
import com.app.tgtg.R

class DiscoverCarouselAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val items = ArrayList<DiscoverBucketRow>()
    var removalListener: Consumer<Boolean>? = null
    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // The layout id doubles as the view type, so any id that onCreateViewHolder does not match
        // makes it throw.
        return items[position].layoutFile
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever returns a CarouselViewHolder.
        val card = holder as CarouselViewHolder
        card.cardView.setDiscoverRow(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        R.layout.discover_trivia -> CarouselViewHolder(TriviaView(parent.context).also {
            // Removes the card's row from the carousel when the card dismisses itself
            it.selfRemovalRunnable = ItemRemover(0, this, it)
        })
        R.layout.discover_how_does_it_work -> CarouselViewHolder(
            IxneLorView(parent.context).also {
                it.setSelfRemovalRunnable(ItemRemover(1, this, it))
            }
        )
        R.layout.discover_careers -> CarouselViewHolder(DiscoverCareersView(parent.context, RemoveRowCallback(this)))
        else -> throw IllegalStateException("Unexpected value: $viewType")
    }

    inner class CarouselViewHolder(var cardView: DiscoverRowView) :
        RecyclerView.ViewHolder(cardView)

    companion object {
        /**
         * Compares runtime classes rather than equality, so the first row of the same type
         * matches; an empty list or no match yields -1.
         */
        fun indexOfItemClass(carouselAdapter: DiscoverCarouselAdapter, bucket: DiscoverBucketRow): Int {
            for (i in 0 until carouselAdapter.items.size) {
                if (carouselAdapter.items[i].javaClass == bucket.javaClass) {
                    return i
                }
            }

            return -1
        }
    }

}
