/*
 * Email entry view for the post-purchase prompt: it inflates its template, binds its views and
 * forwards clicks, keyboard actions and text changes to consumers built around this view. On
 * attach it hides the title, buttons, field and hint, fades the title in over one second and lets
 * EmailEnterAnimationConsumer continue once that fade ends. The presenter is stored through
 * setPresenter, while getEnteredEmail and the text setters read and fill the view.
 */
package com.app.tgtg.activities.postpurchase.email;

import android.content.Context;
import android.view.ViewPropertyAnimator;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.postpurchase.email.EmailBackConsumer;
import app.postpurchase.email.EmailCancelConsumer;
import app.postpurchase.email.EmailEditorActionListener;
import app.postpurchase.email.EmailEnterAnimationConsumer;
import app.postpurchase.email.EmailErrorHider;
import app.postpurchase.email.EmailPromptPresenterContract;
import app.postpurchase.email.EmailPromptViewContract;
import app.ui.events.ThrottledClickListener;
import app.ui.helpers.ViewStringHelpers;
import app.util2.AnimatorCallbacks;
import app.util2.TextChangedWatcher;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.app.tgtg.R;
import com.google.android.material.textfield.TextInputEditText;

public class EmailPromptView extends CoordinatorLayout implements EmailPromptViewContract {
    public EmailPromptPresenterContract presenter;
    public final Context context;
    /**
     * Guards against adding the error-hiding text watcher twice.
     */
    public boolean textWatcherAttached = false;

    @BindView(R.id.logo)
    public LottieAnimationView logo;

    @BindView(R.id.title)
    public TextView title;

    @BindView(R.id.tvHint)
    public TextView tvHint;

    @BindView(R.id.btnPositive)
    public AppCompatImageButton btnPositive;

    @BindView(R.id.btnNegative)
    public Button btnNegative;

    @BindView(R.id.tvError)
    public TextView tvError;

    @BindView(R.id.tfEmail)
    public TextInputEditText tfEmail;

    public EmailPromptView(Context context) {
        super(context, null);
        this.context = context;
        inflate(context, R.layout.post_purchase_email_prompt_view, this);
        ButterKnife.bind(this, this);

        btnPositive.setOnClickListener(new ThrottledClickListener(new EmailBackConsumer(this)));
        btnNegative.setOnClickListener(new ThrottledClickListener(new EmailCancelConsumer(this)));
        tfEmail.setOnEditorActionListener(new EmailEditorActionListener(this));

        // In the constructor the flag is still false, so this runs exactly once per instance.
        if (!textWatcherAttached) {
            textWatcherAttached = true;
            tfEmail.addTextChangedListener(new TextChangedWatcher(new EmailErrorHider(this)));
        }

        tfEmail.setFocusable(false);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starting state for the entrance: every animated view is transparent and the field is
        // squeezed to 20% of its width, leaving later steps to reveal them.
        title.setAlpha(0f);
        btnPositive.setAlpha(0f);
        btnNegative.setAlpha(0f);
        tfEmail.setScaleX(0.2f);
        tfEmail.setAlpha(0f);
        tvHint.setAlpha(0f);
        AnimatorCallbacks animatorCallbacks = new AnimatorCallbacks();
        ViewPropertyAnimator animator = ViewStringHelpers.startFadeAnimator(title, 1f, 1000L);
        // The end consumer receives the same callbacks object it is registered on.
        animatorCallbacks.setEndConsumer(new EmailEnterAnimationConsumer(this, animatorCallbacks));
        animator.setListener(animatorCallbacks).start();
    }

    public String getEnteredEmail() {
        // getText can be null on an EditText; that case gives an empty string, just as an empty
        // field does.
        if (tfEmail.getText() != null) {
            return tfEmail.getText().toString();
        }
        return "";
    }

    public void setHint(int resId) {
        // Resource ids here and in the other setters are resolved through the context passed to
        // the constructor.
        tvHint.setText(context.getString(resId));
    }

    public void setSkipBtnText(int resId) {
        btnNegative.setText(context.getString(resId));
    }

    public void setTitle(int resId) {
        title.setText(context.getString(resId));
    }

    @Override
    public void setPresenter(EmailPromptPresenterContract presenter) {
        this.presenter = presenter;
    }
}
