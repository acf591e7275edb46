/*
 * Binds EmailPromptView's seven annotated views from a source view by id and expected class, and
 * unbind sets each back to null. A missing id or a view of another class makes
 * findRequiredViewAsType fail, with the field name in its message.
 */
package com.app.tgtg.activities.postpurchase.email;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import butterknife.Unbinder;

import com.airbnb.lottie.LottieAnimationView;
import com.app.tgtg.R;
import com.google.android.material.textfield.TextInputEditText;

import butterknife.internal.Utils;

public class EmailPromptView_ViewBinding implements Unbinder {
    private EmailPromptView target;

    public EmailPromptView_ViewBinding(EmailPromptView target, View source) {
        this.target = target;
        target.logo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logo'", LottieAnimationView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.tvHint = Utils.findRequiredViewAsType(source, R.id.tvHint, "field 'tvHint'", TextView.class);
        // btnPositive is looked up as an AppCompatImageButton while btnNegative is a plain Button,
        // so the layout must use matching classes for each id.
        target.btnPositive = Utils.findRequiredViewAsType(source, R.id.btnPositive, "field 'btnPositive'", AppCompatImageButton.class);
        target.btnNegative = Utils.findRequiredViewAsType(source, R.id.btnNegative, "field 'btnNegative'", Button.class);
        target.tvError = Utils.findRequiredViewAsType(source, R.id.tvError, "field 'tvError'", TextView.class);
        target.tfEmail = Utils.findRequiredViewAsType(source, R.id.tfEmail, "field 'tfEmail'", TextInputEditText.class);
    }

    @Override
    public void unbind() {
        EmailPromptView target = this.target;
        // unbind may run only once; clearing target first makes any later call throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.logo = null;
        target.title = null;
        target.tvHint = null;
        target.btnPositive = null;
        target.btnNegative = null;
        target.tvError = null;
        target.tfEmail = null;
    }
}
