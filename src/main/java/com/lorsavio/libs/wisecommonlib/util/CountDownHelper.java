/*
 * Drives a verification-code button between two states. setEnable makes the view clickable with
 * the enabled color and background and a given text; start switches to the disabled look and runs
 * a CountDownTimer that writes the remaining seconds on each tick. When the timer finishes, the
 * view gets againText, while clear cancels the timer and restores startText. All methods touch the
 * view, so they must run on the main thread.
 */
package com.lorsavio.libs.wisecommonlib.util;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码按钮的倒计时：start 后按钮不可点，每秒显示剩余秒数（如 "59s"），结束后恢复可点并显示
 * againText；clear 停止倒计时并恢复成初始的 startText。
 */
public class CountDownHelper {
    private final TextView textView;
    private final int seconds;
    private final String startText;
    private final String againText;
    private final int enableColor;
    private final int disableColor;
    private final int enableBg;
    private final int disableBg;
    /**
     * Non-null only while a countdown runs; cancel and onFinish reset it to null.
     */
    private CountDownTimer timer;

    /**
     * @param seconds      倒计时秒数
     * @param startText    初始文字
     * @param againText    倒计时结束后的文字
     * @param enableColor  可点击时的文字颜色（颜色值）
     * @param disableColor 倒计时中的文字颜色（颜色值）
     * @param enableBg     可点击时的背景（drawable id）
     * @param disableBg    倒计时中的背景（drawable id）
     */
    public CountDownHelper(TextView textView, int seconds, String startText, String againText,
                           int enableColor, int disableColor, int enableBg, int disableBg) {
        this.textView = textView;
        this.seconds = seconds;
        this.startText = startText;
        this.againText = againText;
        this.enableColor = enableColor;
        this.disableColor = disableColor;
        this.enableBg = enableBg;
        this.disableBg = disableBg;
        // The view starts enabled with startText as soon as the helper is built.
        setEnable(startText);
    }

    /**
     * 开始倒计时；已在倒计时中时重新开始
     */
    public void start() {
        // Cancelling first keeps a second start from leaving an old timer running that would later
        // overwrite the text.
        cancel();
        textView.setEnabled(false);
        textView.setTextColor(disableColor);
        textView.setBackgroundResource(disableBg);
        // Shows the full count at once instead of waiting for the first tick.
        textView.setText(seconds + "s");
        // The 1000L literal keeps the product in long arithmetic, so a large seconds value cannot
        // overflow int.
        timer = new CountDownTimer(seconds * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // 四舍五入到秒，避免定时误差显示少一秒
                textView.setText(((millisUntilFinished + 500) / 1000) + "s");
            }

            @Override
            public void onFinish() {
                // Cleared before restoring the view, so a later clear or start does not cancel a
                // timer that has already finished.
                timer = null;
                setEnable(againText);
            }
        };
        timer.start();
    }

    /**
     * 停止倒计时并恢复初始状态（请求失败或页面销毁时调用）
     */
    public void clear() {
        cancel();
        setEnable(startText);
    }

    /**
     * Does nothing when no countdown is running, so clear is safe to call repeatedly, e.g. on page
     * destroy.
     */
    private void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void setEnable(String text) {
        textView.setEnabled(true);
        textView.setTextColor(enableColor);
        textView.setBackgroundResource(enableBg);
        textView.setText(text);
    }
}
