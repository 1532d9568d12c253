/*
 * Drives a resend countdown on a TextView. Each tick disables the view and shows the whole seconds
 * left with the first two characters in red; onFinish restores a retry label and makes the view
 * clickable again. Timing comes from CountDownTimer, so nothing changes until start() is called.
 */
package com.selnetro.wristband.view;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * 计时器
 *
 */
public class CountDownView extends CountDownTimer {
    private TextView mTextView;

    /**
     * @param textView 需要显示剩余秒数的textView
     * @param millisInFuture    的总时间（毫秒）
     * @param countDownInterval 接收回调的间隔时间（毫秒）
     */
    public CountDownView(TextView textView, long millisInFuture,
                         long countDownInterval) {
        super(millisInFuture, countDownInterval);
        mTextView = textView;

    }

    /**
     * 计时&lt;br&gt;
     * 剩余秒数以指定颜色显示
     */
    @Override
    public void onTick(long millisUntilFinished) {
        mTextView.setClickable(false);
        // Integer division truncates, so 59999 ms left shows as 59.
        mTextView.setText(millisUntilFinished / 1000 + "秒后可重新发送");

        SpannableString spanString = new SpannableString(mTextView.getText().toString());
        ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
        // The span covers characters 0 and 1, which hold the digits whenever the count has two
        // digits.
        spanString.setSpan(span, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mTextView.setText(spanString);
    }

    /**
     * 计时结束&lt;br&gt;
     * 屏幕文件恢复至指定状态
     */
    @Override
    public void onFinish() {
        mTextView.setText("重新获取");
        mTextView.setClickable(true);
    }
}
