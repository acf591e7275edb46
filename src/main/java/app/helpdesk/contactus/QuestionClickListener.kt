/*
 * Click listener that reports one fixed row position to the adapter's question listener.
 */
package app.helpdesk.contactus

import android.view.View

public class QuestionClickListener(
    private val adapter: QuestionAdapter,
    val position: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        adapter.onClick.onPositionSelected(position)
    }

}
