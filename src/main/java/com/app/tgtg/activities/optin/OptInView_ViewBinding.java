/*
 * Binds the six annotated views of OptInView from a source view by id and expected class, and
 * unbind sets them all back to null. Each findRequiredViewAsType call fails when its id is absent
 * or the view is of another class, naming the field in the message.
 */
package com.app.tgtg.activities.optin;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.airbnb.lottie.LottieAnimationView;
import com.app.tgtg.R;

import butterknife.internal.Utils;

public class OptInView_ViewBinding implements Unbinder {
    private OptInView target;

    public OptInView_ViewBinding(OptInView target, View source) {
        this.target = target;
        target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
        target.btnPositive = Utils.findRequiredViewAsType(source, R.id.btnPositive, "field 'btnPositive'", Button.class);
        target.btnNegative = Utils.findRequiredViewAsType(source, R.id.btnNegative, "field 'btnNegative'", Button.class);
        target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", TextView.class);
        target.screenImage = Utils.findRequiredViewAsType(source, R.id.screenImage, "field 'screenImage'", ImageView.class);
        target.animation = Utils.findRequiredViewAsType(source, R.id.animation, "field 'animation'", LottieAnimationView.class);
    }

    @Override
    public void unbind() {
        OptInView target = this.target;
        // The target is cleared before the fields, so a repeated unbind throws instead of touching
        // the view again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.description = null;
        target.btnPositive = null;
        target.btnNegative = null;
        target.header = null;
        target.screenImage = null;
        target.animation = null;
    }
}
