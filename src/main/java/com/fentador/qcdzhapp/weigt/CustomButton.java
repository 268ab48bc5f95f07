/*
 * Button that, on startCountDown, disables itself and counts down 60 seconds in one-second ticks,
 * showing the seconds left. When the count ends it restores the text it had at the start and
 * enables itself again.
 */
package com.fentador.qcdzhapp.weigt;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * 获取验证码按钮：startCountDown 后60秒内不可点击并显示剩余秒数，结束后恢复原文字
 */
public class CustomButton extends AppCompatButton {
    private static final long COUNT_DOWN = 60 * 1000;

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startCountDown() {
        // Saved before the tick text replaces it, so that onFinish can put it back.
        final CharSequence text = getText();
        setEnabled(false);
        new CountDownTimer(COUNT_DOWN, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setText("重新发送(" + millisUntilFinished / 1000 + "s)");
            }

            @Override
            public void onFinish() {
                setText(text);
                setEnabled(true);
            }
        }.start();
    }
}
