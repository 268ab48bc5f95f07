package com.obrilio.commlib.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * The countdown on a "get code" button after a code was sent: the button is off and shows the
 * seconds left, then offers to send again.
 */
public class CaptchaTimer extends CountDownTimer {

    private final TextView textView;

    public CaptchaTimer(long millisInFuture, long countDownInterval, TextView textView) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        textView.setEnabled(false);
        textView.setText((millisUntilFinished + 999) / 1000 + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        textView.setEnabled(true);
        textView.setText("重新获取验证码");
    }
}
