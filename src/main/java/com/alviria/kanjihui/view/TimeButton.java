/*
 * Wraps whatever click listener is set, so each click runs it first and then starts a countdown.
 * mTick runs once a second, lowers mSecondsLeft and updates the text until it reaches zero. stop
 * then puts the saved text back and enables the button again; it also runs when the view leaves
 * the window.
 */
package com.alviria.kanjihui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.View;

import com.alviria.kanjihui.R;

/**
 * Send-code button: after the caller's click handler has run it stays disabled for 60 seconds,
 * showing the seconds left, then gets its text back and can be clicked again.
 */
public class TimeButton extends AppCompatButton {
    private static final int COUNT_SECONDS = 60;

    private CharSequence mText;
    private int mSecondsLeft;

    /**
     * Posts itself again each second, so one pending instance drives the whole countdown. Starting
     * from 60, the text reads 59 after one second and the button is enabled again after 60
     * seconds.
     */
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mSecondsLeft--;
            if (mSecondsLeft > 0) {
                showSecondsLeft();
                postDelayed(this, 1000);
            } else {
                stop();
            }
        }
    };

    public TimeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnClickListener(final OnClickListener l) {
        // The wrapper is installed even for setOnClickListener(null), so a click still starts the
        // countdown.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (l != null) {
                    l.onClick(v);
                }
                start();
            }
        });
    }

    private void start() {
        // Saved here so stop can restore it. It is read again on each click, so text the caller
        // sets between countdowns is kept.
        mText = getText();
        mSecondsLeft = COUNT_SECONDS;
        setEnabled(false);
        showSecondsLeft();
        postDelayed(mTick, 1000);
    }

    private void showSecondsLeft() {
        setText(getContext().getString(R.string.time_button_countdown, mSecondsLeft));
    }

    private void stop() {
        // Cancels any pending tick, which ends a countdown that is still running when the view is
        // detached.
        removeCallbacks(mTick);
        if (mText != null) {
            setText(mText);
            mText = null;
        }
        setEnabled(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }
}
