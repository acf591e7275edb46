/*
 * Shows one trivia card whose background image and title come from resource ids in the row's
 * Trivia. setDiscoverRow saves the TriviaRow and fills the card. Side margins are set only when
 * the row's showShare is false. The whole card and its close button each get a TriviaCardLambda
 * built from this view.
 */
package app.discover.careers

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.discover.bucket.DiscoverBucketRow
import app.discover.bucket.TriviaRow
import app.util.setFilteredOnClickListener
import app.util2.ItemViewUtils.dpToPx
import com.app.tgtg.R
import com.app.tgtg.model.remote.trivia.Trivia
import kotlinx.android.synthetic.main.discover_trivia.view.*
import unnamed.TriviaCardLambda

class TriviaView(context: Context) : DiscoverRowView(context) {
    var trivia: Trivia? = null
    private var fullWidth: Boolean = false
    var bucketRow: DiscoverBucketRow? = null
    /**
     * Throws if read before a TriviaRow has been set.
     */
    val bucket: DiscoverBucketRow
        get() = bucketRow!!
    var selfRemovalRunnable: Runnable? = null

    init {
        inflate(context, R.layout.discover_trivia, this)
        layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
    }

    override fun setDiscoverRow(discoverRow: DiscoverBucketRow) {
        if (discoverRow is TriviaRow) {
            with(discoverRow) {
                bucketRow = this
                // showShare decides whether the card keeps its layout margins or gets the 8dp
                // sides below.
                fullWidth = showShare
                this@TriviaView.trivia = this.trivia
            }
            with(cardBackground) {
                // trivia was just copied from the row; a null trivia throws here.
                setImageResource(trivia!!.background)
            }
            with(triviaTitle) {
                text = context.getText(trivia!!.title)
            }
            // The margin object is edited in place and then assigned back, so the view lays out
            // again with the new margins.
            with(triviaCardView.layoutParams as ViewGroup.MarginLayoutParams) {
                if (!fullWidth) setMargins(dpToPx(8), 0, dpToPx(8), 0)
                triviaCardView.layoutParams = this
            }
            // The card and its close button get separate handlers; the first argument is the only
            // difference between them.
            setFilteredOnClickListener(TriviaCardLambda(0, this))
            closeBtn.setFilteredOnClickListener(TriviaCardLambda(1, this))
        }
    }
}
