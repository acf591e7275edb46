/*
 * Listens for a layout pass of MoreFragment's store sign-up block and decides whether its
 * container is shown. If the description, owner image and sign-up button all have a visible
 * region, the storeSignUp container becomes visible; otherwise the owner image is removed and the
 * container may become invisible. After one handled pass it unregisters itself. While the fragment
 * isn't attached to a MainActivity, nothing happens and it stays registered for later passes.
 */
package app.browse.store

import android.graphics.Rect
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.app.tgtg.R
import com.app.tgtg.activities.main.MainActivity

class StoreSignUpLayoutListener(
        val fragment: MoreFragment
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        if (fragment.activity != null && fragment.activity is MainActivity) {
            val displaymetrics = DisplayMetrics()
            fragment.requireActivity().windowManager
                    .defaultDisplay
                    .getMetrics(displaymetrics)
            val mainLayoutHiddenRect = Rect()
            val decorHiddenRect = Rect()
            val textHiddenRect = Rect()
            // getLocalVisibleRect returns true when some part of the view is visible and writes
            // that part into the rect.
            val signUpDescriptionHidden = fragment.requireView().findViewById<TextView>(R.id.tvStoreSignUpDescription).getLocalVisibleRect(decorHiddenRect)
            // && short-circuits, so the image and button are measured only if the previous check
            // passed.
            if (signUpDescriptionHidden &&
                    fragment.requireView().findViewById<ImageView>(R.id.storeOwnerImage).getLocalVisibleRect(mainLayoutHiddenRect) &&
                    fragment.requireView().findViewById<TextView>(R.id.tvStoreSignUpButton).getLocalVisibleRect(textHiddenRect)) {
                // show
                fragment.requireView().findViewById<LinearLayout>(R.id.storeSignUp).visibility = View.VISIBLE
            } else {
                // hide
                fragment.requireView().findViewById<ImageView>(R.id.storeOwnerImage).visibility = View.GONE
                // Here the container turns invisible when the description has no visible part or
                // the button has one; otherwise its visibility is left unchanged.
                if (!fragment.requireView().findViewById<TextView>(R.id.tvStoreSignUpDescription).getLocalVisibleRect(decorHiddenRect) ||
                        fragment.requireView().findViewById<TextView>(R.id.tvStoreSignUpButton).getLocalVisibleRect(textHiddenRect)) {
                    fragment.requireView().findViewById<LinearLayout>(R.id.storeSignUp).visibility = View.INVISIBLE
                }
            }
            // Running this removal only after a handled pass keeps the visibility decision to a
            // single layout.
            fragment.requireView().findViewById<LinearLayout>(R.id.storeSignUp).viewTreeObserver
                    .removeOnGlobalLayoutListener(this)
        }
    }
}
