/*
 * Opt-in screen view that inflates its own template, binds a header, description, image, Lottie
 * animation and two buttons, and offers setters that resolve resource ids through the stored
 * context. The positive and negative buttons route through throttled listeners to play and pause
 * consumers built around this view. A margins subscription from the hosting BaseActivity feeds
 * OptInNegativeBinder. The presenter is only stored through setPresenter.
 */
package com.app.tgtg.activities.optin;

import android.content.Context;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.base.BaseActivity;
import app.optin.OptInAnimationConsumer;
import app.optin.OptInHost;
import app.optin.OptInNegativeBinder;
import app.optin.OptInPauseConsumer;
import app.optin.OptInPlayConsumer;
import app.optin.OptInPresenter;
import app.ui.events.ThrottledClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.app.tgtg.R;

public class OptInView extends CoordinatorLayout implements OptInHost {
    public OptInPresenter presenter;
    public final Context context;

    @BindView(R.id.description)
    public TextView description;

    @BindView(R.id.btnPositive)
    public Button btnPositive;

    @BindView(R.id.btnNegative)
    public Button btnNegative;

    @BindView(R.id.header)
    public TextView header;

    @BindView(R.id.screenImage)
    public ImageView screenImage;

    @BindView(R.id.animation)
    public LottieAnimationView animation;

    public OptInView(Context context) {
        super(context, null);
        this.context = context;
        inflate(context, R.layout.opt_in_template, this);
        ButterKnife.bind(this, this);
        btnPositive.setOnClickListener(new ThrottledClickListener(new OptInPlayConsumer(this)));
        btnNegative.setOnClickListener(new ThrottledClickListener(new OptInPauseConsumer(this)));
        // The context must be a BaseActivity; any other context throws ClassCastException here.
        BaseActivity baseActivity = (BaseActivity) context;
        baseActivity.addDisposable(baseActivity.getMargins().subscribe(new OptInNegativeBinder(this)));
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Playback restarts each time the view is attached to a window.
        if (animation != null) {
            animation.playAnimation();
        }
    }

    public void setAnimation(String animJsonResId) {
        // The composition is loaded from the assets folder by file name, and
        // OptInAnimationConsumer receives the result once loading finishes.
        com.airbnb.lottie.LottieCompositionFactory.fromAsset(getContext(), animJsonResId).addListener(new OptInAnimationConsumer(this));
    }

    public void setPositiveBtnText(int text) {
        btnPositive.setText(context.getString(text));
    }

    public void setNegativBtnText(int text) {
        btnNegative.setText(context.getString(text));
    }

    public void setDescription(int text) {
        description.setText(context.getString(text));
    }

    public void setHeader(int text) {
        header.setText(context.getString(text));
    }

    public void setImage(int image) {
        screenImage.setImageDrawable(context.getDrawable(image));
    }

    @Override
    public void setPresenter(OptInPresenter presenter) {
        this.presenter = presenter;
    }
}
