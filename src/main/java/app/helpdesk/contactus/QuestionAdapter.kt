/*
 * Lists help desk questions in a RecyclerView, with one row per list entry showing that question's
 * text. A tap on a row is passed through QuestionClickListener to the given listener as the row's
 * position. The list and listener are held as public fields, and QuestionClickListener reads the
 * listener from them.
 */
package app.helpdesk.contactus

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.app.tgtg.R
import com.app.tgtg.activities.helpdesk.model.HelpDeskQuestion
import com.app.tgtg.activities.helpdesk.ui.ChooseQuestionActivity

class QuestionAdapter(
    val list: ArrayList<HelpDeskQuestion>,
    val context: Context,
    val onClick: ChooseQuestionActivity.OnQuestionSelectedListener
) :
    RecyclerView.Adapter<QuestionAdapter.QuestionViewHolder>() {

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: QuestionViewHolder, position: Int) {
        // question holds a string resource id, resolved here through the adapter's context.
        holder.titleView.text = context.getString(list[position].question)
        // A new listener is made on each bind and keeps the position from that bind. The position
        // it reports is only current if the row is rebound after the list changes.
        holder.itemView.setOnClickListener(QuestionClickListener(this, position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuestionViewHolder {
        val view: View =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.help_desk_chose_question_item, parent, false)
        return QuestionViewHolder(view)
    }

    inner class QuestionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        val titleView: TextView = itemView.findViewById(R.id.tvQuestion)
        val layout: ConstraintLayout = itemView.findViewById(R.id.rootView)

        override fun onClick(v: View?) {
            onClick.onPositionSelected(adapterPosition)
        }
    }

}
