/*
 * Custom layout for the phone prompt. The constructor inflates post_purchase_phone_prompt_view
 * into this CoordinatorLayout, binds the annotated child views, and wires click, editor-action and
 * text-change listeners that each receive this view. Each time the view is attached to a window,
 * it hides its parts and starts an entry animation on the title, handing the rest to a callback.
 * setPresenter only stores the presenter, and nothing in this class calls it.
 */
package com.app.tgtg.activities.postpurchase.phone;

import android.content.Context;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.postpurchase.phone.PhonePromptBackListener;
import app.postpurchase.phone.PhonePromptCancelListener;
import app.postpurchase.phone.PhonePromptEditorActionListener;
import app.postpurchase.phone.PhonePromptEditorListener;
import app.postpurchase.phone.PhonePromptEnterAnimationConsumer;
import app.postpurchase.phone.PhonePromptErrorHider;
import app.postpurchase.phone.IPhonePromptPresenter;
import app.postpurchase.phone.PhonePromptView2;
import app.util2.AnimatorCallbacks;
import app.util2.TextChangedWatcher;
import app.ui.helpers.ViewStringHelpers;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.app.tgtg.R;

public class PhonePromptView extends CoordinatorLayout implements PhonePromptView2 {

    public final Context        context;
    public IPhonePromptPresenter presenter;

    public PhonePromptView(Context context) {
        super(context, null);
        this.context = context;

        inflate(context, R.layout.post_purchase_phone_prompt_view, this);
        // Fills the @BindView fields through PhonePromptView_ViewBinding; it must run before the
        // listener setup below, which dereferences those fields.
        ButterKnife.bind(this, this);

        btnPositive.setOnClickListener(new PhonePromptBackListener(this));
        btnNegative.setOnClickListener(new PhonePromptCancelListener(this));

        etPhoneNumber.setOnEditorActionListener(new PhonePromptEditorActionListener(this));

        // Adds the number field's error-hiding text watcher and records that in watcherAttached.
        if(!watcherAttached) {
            watcherAttached = true;

            etPhoneNumber.addTextChangedListener(new TextChangedWatcher(new PhonePromptErrorHider(this)));
        }

        etPhonePrefix.setOnEditorActionListener(new PhonePromptEditorListener(this));

        // Both fields start unable to take focus, so the keyboard can't enter them until other
        // code makes them focusable again.
        etPhonePrefix.setFocusable(false);
        etPhoneNumber.setFocusable(false);
    }

    @BindView(R.id.etPhoneNumber) public EditText etPhoneNumber;
    @BindView(R.id.etPhonePrefix) public EditText etPhonePrefix;
    @BindView(R.id.btnPositive) public AppCompatImageButton btnPositive;
    @BindView(R.id.btnNegative) public Button btnNegative;
    @BindView(R.id.title) public TextView title;
    @BindView(R.id.llInput) public LinearLayout llInput;
    @BindView(R.id.tvHint) public TextView tvHint;
    @BindView(R.id.tvError) public TextView tvError;
    @BindView(R.id.logo) public LottieAnimationView logo;

    public String getPhoneNumber() {
        // Returns the raw text with no trimming or checks; an empty field gives an empty string.
        return etPhoneNumber.getText().toString();
    }

    public String getPhonePrefix() {
        return etPhonePrefix.getText().toString();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // This reset runs on every attach, so re-attaching replays the animation from a hidden
        // state; tvError and logo are left untouched.
        title.setAlpha(0f);
        btnPositive.setAlpha(0f);
        btnNegative.setAlpha(0f);
        llInput.setScaleX(0.2f);
        llInput.setAlpha(0f);
        tvHint.setAlpha(0f);

        AnimatorCallbacks cb = new AnimatorCallbacks();

        // Only the title's animator is started here. The end consumer, given this view and cb,
        // runs when it finishes, so nothing in this method brings the buttons, input row or hint
        // back from alpha 0.
        ViewPropertyAnimator animator1 = ViewStringHelpers.startFadeAnimator(title, 1.0f, 1000L);

        cb.setEndConsumer(new PhonePromptEnterAnimationConsumer(this, cb));
        animator1.setListener(cb);
        animator1.start();
    }

    /**
     * Set true once the error-hiding text watcher has been added to etPhoneNumber.
     */
    public         boolean            watcherAttached = false;

    @Override
    public void setPresenter(IPhonePromptPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Sets the prefix text directly, which works even while the field is not focusable.
     */
    public void setPhonePrefixCountry(String phonePrefix) {
        etPhonePrefix.setText(phonePrefix);
    }
}
