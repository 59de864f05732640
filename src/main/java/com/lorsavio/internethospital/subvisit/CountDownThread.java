/*
 * Counts down on a background thread, sending the handler one message per second with the
 * remaining time as readable text. The handler is held weakly, so the loop stops once the handler
 * has been garbage collected, and close() stops it through a volatile flag. Each message carries
 * WHAT in what, END or ING in arg1, and the formatted text in obj.
 */
package com.lorsavio.internethospital.subvisit;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 划重点
 * 1：WeakReference  防止内存泄漏
 * 2：volatile boolean isRunning = true; 退出循环的时候注意性能问题
 * 3：close接口，
 *
 */
public class CountDownThread extends Thread {

    public static final int WHAT = 1;

    public static final int END = 1;  //为结束状态
    public static final int ING = 2;  //正在倒计时

    private final WeakReference<Handler> mWeakHandler;
    volatile boolean isRunning = true;
    long second;

    public CountDownThread(Handler handler, long second) {
        mWeakHandler = new WeakReference<>(handler);
        this.second = second;
    }

    @Override
    public void run() {
        // Decrementing before sending means the first message goes out right away with second - 1.
        // For second = 3 the messages are 2 (ING), 1 (ING) and 0 (END), and the loop ends when
        // second reaches 0.
        while (isRunning && second > 0){
            Handler handler = mWeakHandler.get();
            if(handler != null){

                second--;
                Message message = Message.obtain();
                message.what = WHAT;
                message.arg1 = second == 0 ? END : ING;
                message.obj = format(second);
                handler.sendMessage(message);

                try {
                    // After close() the loop stops at its next check, so at most one more sleep
                    // can pass; an interrupt is caught and does not end the loop.
                    sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                // handler已被回收，不再倒计时
                break;
            }
        }
    }

    /** 返回xx天xx时xx分xx秒 */
    private String format(long second){

        // Splits the seconds into days, hours, minutes and seconds, and leaves out zero days,
        // hours or minutes while always showing seconds: 90061 gives "1天1时1分1秒" and 3600 gives
        // "1时0秒".
        long day  = second / (24 * 3600);
        second -= 24 * day * 3600;

        long hour = second / 3600;
        second -= 3600 * hour;

        long minute = second / 60;
        second -= 60 * minute;

        StringBuilder builder = new StringBuilder();
        if (day > 0) {
            builder.append(day);
            builder.append("天");
        }
        if (hour > 0) {
            builder.append(hour);
            builder.append("时");
        }
        if (minute > 0) {
            builder.append(minute);
            builder.append("分");
        }
        if (second >= 0) {
            builder.append(second);
            builder.append("秒");
        }
        return builder.toString();
    }


    public void close(){
        isRunning = false;
    }

    public long getSecond(){
        return second;
    }
}
