/*
 * Presents a single text field for entering an unlock code, prefilled from an optional `code`
 * intent extra. The continue button, the keyboard's editor action and the toolbar back button each
 * hand control to a listener object built around this activity. Typing in the field goes through a
 * TextChangedWatcher wrapping ErrorHideConsumer. showError puts a string resource into the error
 * label and makes it visible. onResume focuses the field and raises the keyboard after a delay.
 * onBackPressed either returns normally or, when this is the task's root, opens SolbeNiaActivity
 * before finishing.
 */
package com.app.tgtg.activities.tabmorestuff.accountdetails.profile.solbenia.unlock

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.InputType
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.activity.viewModels
import app.ui.events.ThrottledClickListener
import app.base.BaseActivity
import app.solbenia.unlock.listeners.BackPressConsumer
import app.solbenia.unlock.listeners.EditorActionListener
import app.solbenia.unlock.listeners.ErrorHideConsumer
import app.solbenia.unlock.listeners.SolbeNiaUnlockViewModel
import app.solbenia.unlock.listeners.UnlockCodeClickListener
import app.util2.ItemViewUtils
import app.util2.TextChangedWatcher
import com.app.tgtg.R
import com.app.tgtg.activities.tabmorestuff.accountdetails.profile.solbenia.SolbeNiaActivity
import app.util.setFilteredOnClickListener

class UnlockHiddenStoreActivity : BaseActivity() {
    val viewModel by viewModels<SolbeNiaUnlockViewModel>()
    /**
     * Per-instance flag that lets the watcher be added to the field at most once; a recreated
     * activity is a new instance and starts with false again.
     */
    private var textWatcherAttached = false

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window.FEATURE_NO_TITLE
        requestWindowFeature(1)
        setContentView(R.layout.generic_input_template)
        ItemViewUtils.applyStatusBarColor(window, this, android.R.color.white)
        // Starts empty so the field is blank when the intent carries no `code` extra.
        var code: String? = ""

        if (intent.hasExtra("code")) {
            code = intent.getStringExtra("code")
        }

        findViewById<TextView>(R.id.tvToolbarTitle).setText(R.string.unlock_hidden_store_header)
        findViewById<EditText>(R.id.textField).setText(code)
        findViewById<EditText>(R.id.textField).setHint(R.string.unlock_hidden_store_hint)
        findViewById<TextView>(R.id.description).setText(R.string.unlock_hidden_store_description)
        // Plain text with suggestions disabled, so the keyboard offers no completions or
        // corrections for the code.
        findViewById<EditText>(R.id.textField).setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
        findViewById<EditText>(R.id.textField).setFocusable(true)
        findViewById<EditText>(R.id.textField).setFocusableInTouchMode(true)
        (findViewById<Button>(R.id.btnContinue)).setFilteredOnClickListener(UnlockCodeClickListener(this))
        findViewById<ImageButton>(R.id.ivToolbarBack).setOnClickListener(
            ThrottledClickListener(
                BackPressConsumer(
                    this
                )
            )
        )
        findViewById<EditText>(R.id.textField).setOnEditorActionListener(EditorActionListener(this))
        // Attach the text watcher only once
        if (!textWatcherAttached) {
            textWatcherAttached = true
            findViewById<EditText>(R.id.textField).addTextChangedListener(
                TextChangedWatcher(
                    ErrorHideConsumer(
                        this
                    )
                )
            )
        }

        applyToolbarPadding()
    }

    public override fun onResume() {
        super.onResume()
        // Focus the input field and open the keyboard after a short delay
        val delayMillis = 500L
        // Handler() binds to the main looper because onResume runs on the main thread. The 500 ms
        // delay gives the window time to gain focus first, since showSoftInput can be ignored
        // before then. Each resume posts a new callback.
        Handler().postDelayed({ run {
            findViewById<EditText>(R.id.textField).requestFocus()
            // "input_method" is the system service name that returns the InputMethodManager.
            val imm = this.getSystemService("input_method") as InputMethodManager
            imm.showSoftInput(findViewById<EditText>(R.id.textField), 1)
        } }, delayMillis)
    }

    /**
     * errorText is a string resource id, not literal text; the label stays visible until another
     * call changes its visibility.
     */
    fun showError(errorText: Int) {
        findViewById<TextView>(R.id.tvError).setText(errorText)
        findViewById<TextView>(R.id.tvError).setVisibility(View.VISIBLE)
    }

    /**
     * When this screen is the task's only activity, going back would leave the app. In that case
     * SolbeNiaActivity is opened first, with SHOW_UNLOCK_SUCCESS set to false.
     */
    public override fun onBackPressed() {
        if (isTaskRoot) {
            var intent = Intent(this, SolbeNiaActivity::class.java)
            intent.putExtra("SHOW_UNLOCK_SUCCESS", false)
            startActivity(intent)
            overridePendingTransition(
                R.anim.slide_in_from_right_to_left,
                R.anim.slide_out_from_right_to_left
            )
        } else {
            super.onBackPressed()
        }
        // Runs in both branches, so the left-to-right slide is the transition requested last on
        // every back press.
        overridePendingTransition(
            R.anim.slide_in_from_left_to_right,
            R.anim.slide_out_from_left_to_right
        )
        // The keyboard is hidden before finishing so it does not stay up over the screen that
        // comes next.
        ItemViewUtils.hideKeyboard(this)
        // Runs in both branches; in the root case it closes this screen after SolbeNiaActivity has
        // been started, so the new screen takes its place in the task.
        finish()
    }

    companion object {
        const val DEFAULT_STATE = 0
    }
}
