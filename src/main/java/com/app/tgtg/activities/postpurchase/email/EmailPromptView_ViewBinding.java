package com.app.tgtg.activities.postpurchase.email;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import butterknife.Unbinder;

import com.airbnb.lottie.LottieAnimationView;
import com.app.tgtg.R;
import com.google.android.material.textfield.TextInputEditText;

import f1.b.a;

public class EmailPromptView_ViewBinding implements Unbinder {

    public EmailPromptView_ViewBinding(EmailPromptView target, View source) {
        target.logo = a.a(source, R.id.logo, "field 'logo'", LottieAnimationView.class);
        target.title = a.a(source, R.id.title, "field 'title'", TextView.class);
        target.tvHint = a.a(source, R.id.tvHint, "field 'tvHint'", TextView.class);
        target.btnPositive = a.a(source, R.id.btnPositive, "field 'btnPositive'", AppCompatImageButton.class);
        target.btnNegative = a.a(source, R.id.btnNegative, "field 'btnNegative'", Button.class);
        target.tvError = a.a(source, R.id.tvError, "field 'tvError'", TextView.class);
        target.tfEmail = a.a(source, R.id.tfEmail, "field 'tfEmail'", TextInputEditText.class);
    }
}
