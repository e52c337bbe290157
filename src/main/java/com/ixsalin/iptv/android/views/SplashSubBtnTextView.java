/*
 * A FrameLayout that inflates its icon-and-text child through the generated binding and attaches
 * it to itself. It exposes that text view and a setContent method that fills the text, gravity,
 * icon and height in one call. The frame, not the inflated child, takes focus and clicks.
 */
package com.ixsalin.iptv.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.ui.dashboard.SplashSubButtonBinding;

/** A focusable button of the login screens: an icon and a text, built from layout_splash_sub_btn. */
public class SplashSubBtnTextView extends FrameLayout {
    /**
     * Public, so callers can change the label directly after setContent.
     */
    public TextView textView;
    private final SplashSubButtonBinding binding;

    public SplashSubBtnTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        binding = SplashSubButtonBinding.inflate(LayoutInflater.from(context), this, true);
        textView = binding.mastermindText;
        setClickable(true);
        setFocusable(true);
        // Focus and press arrive at this frame. The inflated root copies that state, so its
        // drawable states follow the frame's state.
        binding.getRoot().setDuplicateParentStateEnabled(true);
    }

    /**
     * heightPx is in pixels and goes straight into the inflated root's layout params. Those params
     * exist because the constructor attached the root to this frame.
     */
    public void setContent(String text, int gravity, int icon, int heightPx) {
        textView.setText(text);
        textView.setGravity(gravity);
        binding.dashboardImage.setImageResource(icon);
        ViewGroup.LayoutParams params = binding.getRoot().getLayoutParams();
        params.height = heightPx;
        binding.getRoot().setLayoutParams(params);
    }
}
