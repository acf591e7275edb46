/*
 * Binding helper behind ButterKnife.bind for PhonePromptView. Its constructor looks up each of the
 * nine annotated child views in the given source view by id and required type and assigns them to
 * the target's fields. unbind clears them again. The target is held only between these two calls.
 */
package com.app.tgtg.activities.postpurchase.phone;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.app.tgtg.R;

public class PhonePromptView_ViewBinding implements Unbinder {
    private PhonePromptView target;

    /**
     * Utils.findRequiredViewAsType throws if a view with that id is missing from source or has
     * another type, and the quoted field name is used in that error.
     */
    public PhonePromptView_ViewBinding(PhonePromptView target, View source) {
        this.target = target;
        target.logo        = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logo'", LottieAnimationView.class);
        target.tvHint      = Utils.findRequiredViewAsType(source, R.id.tvHint, "field 'tvHint'", TextView.class);
        target.llInput     = Utils.findRequiredViewAsType(source, R.id.llInput, "field 'llInput'", LinearLayout.class);
        target.title       = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.btnPositive = Utils.findRequiredViewAsType(source, R.id.btnPositive, "field 'btnPositive'", AppCompatImageButton.class);
        target.btnNegative = Utils.findRequiredViewAsType(source, R.id.btnNegative, "field 'btnNegative'", Button.class);
        target.tvError     = Utils.findRequiredViewAsType(source, R.id.tvError, "field 'tvError'", TextView.class);
        target.etPhonePrefix = Utils.findRequiredViewAsType(source, R.id.etPhonePrefix, "field 'etPhonePrefix'", EditText.class);
        target.etPhoneNumber = Utils.findRequiredViewAsType(source, R.id.etPhoneNumber, "field 'etPhoneNumber'", EditText.class);
    }

    @Override
    public void unbind() {
        PhonePromptView target = this.target;
        // A second unbind fails fast here instead of silently doing nothing, since the first call
        // cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropped before the fields are nulled, so this binding keeps no reference to the view
        // afterward.
        this.target = null;
        target.logo = null;
        target.tvHint = null;
        target.llInput = null;
        target.title = null;
        target.btnPositive = null;
        target.btnNegative = null;
        target.tvError = null;
        target.etPhonePrefix = null;
        target.etPhoneNumber = null;
    }
}
