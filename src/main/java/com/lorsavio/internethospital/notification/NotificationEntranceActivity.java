/*
 * Acts as a pass-through screen for notification taps: onCreate reads the NIM notification payload
 * from the launching intent and either opens the matching screen or calls AppUtil.launchAPK. It
 * then resets the NIM chatting account and finishes itself right away.
 */
package com.lorsavio.internethospital.notification;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.lorsavio.hospitalpatient.corelib.utils.AppUtil;
import com.lorsavio.internethospital.business.dosage.DosageActivity;
import com.lorsavio.internethospital.business.picture.PictureMessageActivity;
import com.lorsavio.internethospital.business.video.VideoMessageActivity;

import java.util.ArrayList;
import java.util.Map;

/**
 * 通知入口界面
 * 将Intent解析后重新跳转
 */
public class NotificationEntranceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        parseIntent();

        // Sets the chatting account to "all" and then to MSG_CHATTING_ACCOUNT_NONE, so it is left
        // at none.
        NIMClient.getService(MsgService.class).setChattingAccount("all", SessionTypeEnum.None);
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);

        // Finishing after any start call above leaves only the opened target screen, or the
        // launched app, in view.
        finish();
    }

    private void parseIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
            ArrayList<IMMessage> messages = (ArrayList<IMMessage>) intent.getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
            if (messages == null){
                AppUtil.launchAPK(this, AppUtil.getPackageName(this));
                return;
            }
            // Only the first message's remote extension is read, and buzId and buzType are both
            // taken from it.
            Map<String, Object> content = messages.get(0).getRemoteExtension();

            String buzId = null;
            String buzType = null;
            //服务端传过来的int类型，本地int类型会解析失败，在此处改成获取类型后获取string类型
            if(content!=null){
                Object object = content.get("buzId");
                // The server may send these values as numbers, so an Integer 30 becomes the string
                // "30" before it is compared.
                if(object instanceof Integer){
                    buzId = ""+(int)object;
                }else{
                    buzId = (String) object;
                }
            }
            if(content!=null){
                Object object = content.get("buzType");
                if(object instanceof Integer){
                    buzType = ""+(int)object;
                }else{
                    buzType = (String) object;
                }
            }

            // A missing id or type calls AppUtil.launchAPK with the app's own package name
            // instead. Types "30", "40" and "70" open their screens, and any other type, such as
            // "50", opens nothing.
            if(TextUtils.isEmpty(buzId) || TextUtils.isEmpty(buzType)){
                AppUtil.launchAPK(this, AppUtil.getPackageName(this));
            }else{
                if(TextUtils.equals(buzType, "30")){
                    PictureMessageActivity.start(this, buzId);
                }else if(TextUtils.equals(buzType, "40")){
                    VideoMessageActivity.start(this, buzId);
                }else  if(TextUtils.equals(buzType, "70")){
                    DosageActivity.start(this, buzId);
                }
            }
        }

    }

}
