/*
 * Posts inquiry events on the default EventBus, one overload per event type.
 */
package com.lorsavio.internethospital.event;

import com.lorsavio.hospitalpatient.corelib.Toast.ToastUtil;
import com.lorsavio.internethospital.R;

import org.greenrobot.eventbus.EventBus;

// 使用示例 Event event = new Event(); event.data = data; InquiryEventUtil.post(event);
public class InquiryEventUtil {
    // evaluate
    public static void post(EvaluateEvent e) {
        EventBus.getDefault().post(e);
    }

    public static void post(AutoLoginEvent e) {
        // A started auto-login event also shows a toast; a null event skips the toast but is still
        // posted.
        if (e != null && e.isStart()) {
            ToastUtil.toast(R.string.hospat_b_inquiry_auto_login);
        }
        EventBus.getDefault().post(e);
    }

}
