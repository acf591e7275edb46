package com.app.tgtg.activities.optin;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.airbnb.lottie.LottieAnimationView;
import com.app.tgtg.R;

import f1.b.a;

public class OptInView_ViewBinding implements Unbinder {

    public OptInView_ViewBinding(OptInView target, View source) {
        target.description = a.a(source, R.id.description, "field 'description'", TextView.class);
        target.btnPositive = a.a(source, R.id.btnPositive, "field 'btnPositive'", Button.class);
        target.btnNegative = a.a(source, R.id.btnNegative, "field 'btnNegative'", Button.class);
        target.header = a.a(source, R.id.header, "field 'header'", TextView.class);
        target.screenImage = a.a(source, R.id.screenImage, "field 'screenImage'", ImageView.class);
        target.animation = a.a(source, R.id.animation, "field 'animation'", LottieAnimationView.class);
    }
}
