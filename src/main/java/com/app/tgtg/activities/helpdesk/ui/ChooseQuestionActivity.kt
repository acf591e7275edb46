/*
 * Lists the questions of the help-desk category passed in the "faq" extra and routes a tapped
 * question to store signup or to the answer screen. onCreate checks the extra, stores the category
 * in the view model and registers this activity as the view model's questionRepository. The
 * adapter reports taps through OnQuestionSelectedListener, which records the position on the
 * category and calls onCategorySelected through that reference. onDestroy clears the reference.
 */
package com.app.tgtg.activities.helpdesk.ui

import android.content.Intent
import android.os.Bundle
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.AnalyticsEvent
import app.analytics.EventTrackingManager
import app.base.BaseActivity
import app.util.setFilteredOnClickListener
import app.helpdesk.contactus.CategorySelectListener
import app.helpdesk.contactus.QuestionAdapter
import app.helpdesk.questions.HelpDeskDestination
import app.helpdesk.viewmodel.HelpDeskCategoryViewModel
import app.util2.ItemViewUtils
import com.app.tgtg.R
import com.app.tgtg.activities.helpdesk.model.HelpDeskCategory
import com.app.tgtg.activities.storesignup.StoreSignupActivity

/**
 * Implements CategorySelectListener so the view model can hold this activity as its
 * questionRepository.
 */
class ChooseQuestionActivity: BaseActivity(), CategorySelectListener {

    private val viewModel: HelpDeskCategoryViewModel by viewModels()
    lateinit var viewAdapter: RecyclerView.Adapter<*>
    lateinit var onClick: OnQuestionSelectedListener

    /**
     * Plays the left-to-right slide, the reverse of the right-to-left slide used when opening the
     * next screens.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in_from_left_to_right, R.anim.slide_out_from_left_to_right)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.help_desk_chose_question)
        ItemViewUtils.applyStatusBarColor(window,this, android.R.color.white)

        // A missing or null extra shows a generic error toast and closes the screen before any
        // view model state is set.
        if (!intent.hasExtra("faq") || intent.getParcelableExtra<HelpDeskCategory>("faq") == null) {
            Toast.makeText(this, getString(R.string.generic_err_undefined_error), Toast.LENGTH_SHORT).show()
            finishAfterTransition()
            return
        }

        viewModel.category = intent.getParcelableExtra("faq")
        // Both this and the category must be set before a tap, because the click listener reads
        // both.
        viewModel.questionRepository = this

        viewModel.category?.let { category ->
            EventTrackingManager.instance.trackWithParam(
                AnalyticsEvent.SCREEN_HELPCENTER_CATEGORY,
                "Category",
                category.categoryEnum
            )
        }

        // Stores the selected question position and forwards the category
        onClick = object : OnQuestionSelectedListener {
            override fun onPositionSelected(position: Int) {
                // The non-null assertion relies on the category set above. The position is stored
                // on the category object, so it travels with it to AnswerActivity.
                viewModel.category!!.selectedPosition = position
                viewModel.questionRepository?.onCategorySelected(viewModel.category!!)
            }
        }

        // The throw is reached only if the category is null, which the early return above already
        // excludes.
        findViewById<TextView>(R.id.tvToolbarTitle).text = getText(viewModel.category?.category ?: throw IllegalStateException("TOPIC HAS NOT BEEN SET!"))

        viewAdapter = QuestionAdapter(viewModel.category?.listOfQuestions ?: throw IllegalStateException("TOPIC HAS NOT BEEN SET!"), this, onClick)
        findViewById<ImageButton>(R.id.ivToolbarBack).setFilteredOnClickListener {
            onBackPressed()
        }
        findViewById<RecyclerView>(R.id.rvQuestions).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false).apply {
                orientation = RecyclerView.VERTICAL
            }
            adapter = viewAdapter
        }

        applyToolbarPadding()
    }

    override fun onDestroy() {
        // Clearing this drops the activity reference from the view model, which can outlive this
        // activity instance across configuration changes.
        viewModel.questionRepository = null
        super.onDestroy()
    }

    /**
     * Handed to QuestionAdapter, it receives the adapter position of the tapped question.
     */
    interface OnQuestionSelectedListener {
        fun onPositionSelected(position: Int)
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * Example: if the question at position 2 has buttonAction WEBVIEW_JOIN_AS_A_STORE,
     * StoreSignupActivity opens with SKIP_INTRO true and the method returns. A null
     * selectedPosition, a null buttonAction or any other destination falls through to
     * AnswerActivity.
     */
    override fun onCategorySelected(category: HelpDeskCategory) {
        // Store signup questions open the signup flow, all others show the answer
        category.selectedPosition?.let { selectedPosition ->
            category.listOfQuestions[selectedPosition].buttonAction?.let { action ->
                when (action) {
                    HelpDeskDestination.WEBVIEW_JOIN_AS_A_STORE -> {
                        startActivity(Intent(this, StoreSignupActivity::class.java).putExtra("SKIP_INTRO", true))
                        overridePendingTransition(R.anim.slide_in_from_right_to_left, R.anim.slide_out_from_right_to_left)
                        return
                    }
                    else -> {
                        // ignore
                    }
                }
            }
        }

        // The whole category, including selectedPosition, is passed under "faq", the same key this
        // screen reads.
        startActivity(Intent(this, AnswerActivity::class.java).putExtra("faq", category))
        overridePendingTransition(R.anim.slide_in_from_right_to_left, R.anim.slide_out_from_right_to_left)
    }
}
