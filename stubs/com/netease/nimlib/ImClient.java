/*
 * Stand-in for the NetEase IM SDK (its client core: login state, the message services and the new
 * message notifications), working against the in-process IM service ImServer: only what this app
 * uses.
 */
package com.netease.nimlib;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.netease.nimlib.p.a;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.LocationAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.server.ImServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 云信客户端：AuthService、MsgService、MsgServiceObserve 的实现。收到的消息在主线程交给观察者，
 * 不在与发送方聊天时按 StatusBarNotificationConfig 发状态栏提醒。
 */
public final class ImClient implements AuthService, MsgService, MsgServiceObserve, ImServer.Client {

    /** 提醒点击后，收到的消息（ArrayList&lt;IMMessage&gt;）在入口界面 Intent 中的 extra 名 */
    public static final String EXTRA_NOTIFY_CONTENT = "com.netease.nim.EXTRA.NOTIFY_CONTENT";

    /** 登录失败：帐号或 token 无效 */
    private static final int CODE_LOGIN_INVALID = 302;
    /** 未登录时发送 */
    private static final int CODE_NOT_LOGIN = 1000;
    private static final int CODE_OK = 200;
    private static final String CHANNEL_ID = "nim_message";

    private static final ImClient INSTANCE = new ImClient();

    private Context context;
    private StatusBarNotificationConfig notificationConfig;
    private boolean notificationOn = true;
    private String account;
    private String chattingAccount = MSG_CHATTING_ACCOUNT_NONE;
    private MsgAttachmentParser attachmentParser;
    private final List<Observer<List<IMMessage>>> receiveObservers = new CopyOnWriteArrayList<>();

    private ImClient() {
    }

    public static ImClient get() {
        return INSTANCE;
    }

    /**
     * 当前登录的帐号，未登录为 null
     */
    public String getAccount() {
        return account;
    }

    /**
     * 进程启动时调用：保存提醒配置，有上次的登录信息时自动登录
     */
    public void init(Context context, LoginInfo info, SDKOptions options) {
        this.context = context.getApplicationContext();
        notificationConfig = options != null ? options.statusBarNotificationConfig : null;
        receiveObservers.clear();
        chattingAccount = MSG_CHATTING_ACCOUNT_NONE;
        logout();
        if (info != null && ImServer.get().login(info.getAccount(), info.getToken(), this)) {
            account = info.getAccount();
        }
    }

    public void toggleNotification(boolean on) {
        notificationOn = on;
    }

    public void updateStatusBarNotificationConfig(StatusBarNotificationConfig config) {
        notificationConfig = config;
    }

    // ------------------------------ AuthService ------------------------------

    @Override
    public AbortableFuture<LoginInfo> login(LoginInfo info) {
        Call<LoginInfo> call = new Call<>();
        // Login is checked at once against the in-process ImServer, where the NIM SDK logs in over
        // the network; in both cases the result reaches the callback later on the main thread.
        if (info != null && ImServer.get().login(info.getAccount(), info.getToken(), this)) {
            if (account != null && !account.equals(info.getAccount())) {
                ImServer.get().logout(account, this);
            }
            account = info.getAccount();
            call.succeed(info);
        } else {
            call.fail(CODE_LOGIN_INVALID);
        }
        return call;
    }

    @Override
    public void logout() {
        ImServer.get().logout(account, this);
        account = null;
    }

    // ------------------------------ MsgService ------------------------------

    @Override
    public void setChattingAccount(String account, SessionTypeEnum sessionType) {
        // The session type is ignored in this stub, and only the account is kept for the
        // notification check, while the NIM SDK uses both.
        chattingAccount = account;
    }

    @Override
    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        // The resend flag is ignored, and the message is marked sent as soon as ImServer takes it,
        // while the NIM SDK sends asynchronously and reports later status changes to its status
        // observers.
        Call<Void> call = new Call<>();
        a msg = (a) message;
        if (account == null) {
            msg.setStatus(MsgStatusEnum.fail);
            call.fail(CODE_NOT_LOGIN);
            return call;
        }
        String body = msg.getMsgType() == MsgTypeEnum.text ? msg.getContent()
                : msg.getAttachment() != null ? msg.getAttachment().toJson(true) : null;
        String ext = msg.getRemoteExtension() != null ? JSON.toJSONString(msg.getRemoteExtension()) : null;
        ImServer.get().send(msg.getUuid(), account, msg.getSessionId(), typeName(msg.getMsgType()), body, ext);
        msg.setStatus(MsgStatusEnum.success);
        call.succeed(null);
        return call;
    }

    @Override
    public InvocationFuture<List<IMMessage>> queryMessageList(String peer, SessionTypeEnum sessionType, long offset, int limit) {
        Call<List<IMMessage>> call = new Call<>();
        // History comes from the records ImServer keeps, not from a local message store as in the
        // NIM SDK.
        List<ImServer.Record> records = account != null
                ? ImServer.get().history(account, peer) : Collections.<ImServer.Record>emptyList();
        int end = (int) Math.max(0, records.size() - offset);
        int start = Math.max(0, end - limit);
        List<IMMessage> messages = new ArrayList<>();
        for (ImServer.Record record : records.subList(start, end)) {
            messages.add(toMessage(record));
        }
        call.succeed(messages);
        return call;
    }

    @Override
    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        attachmentParser = parser;
    }

    // ------------------------------ MsgServiceObserve ------------------------------

    @Override
    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        if (register) {
            if (!receiveObservers.contains(observer)) {
                receiveObservers.add(observer);
            }
        } else {
            receiveObservers.remove(observer);
        }
    }

    // ------------------------------ ImServer.Client ------------------------------

    @Override
    public void onReceive(ImServer.Record record) {
        final IMMessage message = toMessage(record);
        post(new Runnable() {
            @Override
            public void run() {
                List<IMMessage> messages = Collections.singletonList(message);
                for (Observer<List<IMMessage>> observer : receiveObservers) {
                    observer.onEvent(messages);
                }
                showNotification(message);
            }
        });
    }

    private IMMessage toMessage(ImServer.Record record) {
        boolean out = TextUtils.equals(record.from, account);
        MsgTypeEnum type = typeOf(record.type);
        a message = new a();
        message.a(record.id);
        message.b(out ? record.to : record.from);
        message.a(SessionTypeEnum.P2P);
        message.setFromAccount(record.from);
        message.a(type.getValue());
        message.setStatus(MsgStatusEnum.success);
        message.setDirect(out ? MsgDirectionEnum.Out : MsgDirectionEnum.In);
        message.b(record.time);
        if (type == MsgTypeEnum.text) {
            message.setContent(record.body);
        } else {
            message.setAttachment(attachmentOf(type, record.body));
        }
        if (record.ext != null) {
            message.setRemoteExtension(JSON.parseObject(record.ext).getInnerMap());
        }
        return message;
    }

    private MsgAttachment attachmentOf(MsgTypeEnum type, String body) {
        switch (type) {
            case custom:
                return attachmentParser != null ? attachmentParser.parse(body) : null;
            case image:
                return new ImageAttachment(body);
            case audio:
                return new AudioAttachment(body);
            case video:
                return new VideoAttachment(body);
            case file:
                return new FileAttachment(body);
            case location:
                return new LocationAttachment(body);
            default:
                return null;
        }
    }

    private static final String[][] TYPE_NAMES = {
            {"TEXT", "text"}, {"PICTURE", "image"}, {"AUDIO", "audio"}, {"VIDEO", "video"},
            {"FILE", "file"}, {"LOCATION", "location"}, {"CUSTOM", "custom"}};

    private static String typeName(MsgTypeEnum type) {
        for (String[] names : TYPE_NAMES) {
            if (names[1].equals(type.name())) {
                return names[0];
            }
        }
        return "UNDEF";
    }

    private static MsgTypeEnum typeOf(String name) {
        for (String[] names : TYPE_NAMES) {
            if (names[0].equals(name)) {
                return MsgTypeEnum.valueOf(names[1]);
            }
        }
        return MsgTypeEnum.undef;
    }

    /**
     * 状态栏提醒：点击打开 notificationEntrance，消息放在 EXTRA_NOTIFY_CONTENT 中
     */
    private void showNotification(IMMessage message) {
        if (!notificationOn || context == null || notificationConfig == null
                || notificationConfig.notificationEntrance == null
                || "all".equals(chattingAccount)
                || TextUtils.equals(chattingAccount, message.getSessionId())) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息提醒", NotificationManager.IMPORTANCE_DEFAULT));
        }
        ArrayList<IMMessage> messages = new ArrayList<>();
        messages.add(message);
        Intent intent = new Intent(context, notificationConfig.notificationEntrance);
        intent.putExtra(EXTRA_NOTIFY_CONTENT, messages);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        int id = message.getSessionId().hashCode();
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Of the config, only notificationEntrance and notificationSmallIconId are read; its ring,
        // vibrate and light settings, which the NIM SDK applies, are ignored here.
        int icon = notificationConfig.notificationSmallIconId != 0
                ? notificationConfig.notificationSmallIconId : android.R.drawable.stat_notify_chat;
        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(summary(message))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();
        manager.notify(id, notification);
    }

    private static String summary(IMMessage message) {
        switch (message.getMsgType()) {
            case text:
                return message.getContent();
            case image:
                return "[图片]";
            case audio:
                return "[语音]";
            case video:
                return "[视频]";
            case file:
                return "[文件]";
            case location:
                return "[位置]";
            default:
                return "[新消息]";
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * 一次异步调用：结果已定，设置回调后在主线程送达
     */
    private static final class Call<T> implements AbortableFuture<T> {
        private RequestCallback<T> callback;
        private boolean done;
        private int code;
        private T result;

        void succeed(T result) {
            this.result = result;
            code = CODE_OK;
            done = true;
            deliver();
        }

        void fail(int code) {
            this.code = code;
            done = true;
            deliver();
        }

        @Override
        public void setCallback(RequestCallback<T> callback) {
            this.callback = callback;
            deliver();
        }

        private void deliver() {
            if (!done || callback == null) {
                return;
            }
            final RequestCallback<T> cb = callback;
            callback = null;
            post(new Runnable() {
                @Override
                public void run() {
                    if (code == CODE_OK) {
                        cb.onSuccess(result);
                    } else {
                        cb.onFailed(code);
                    }
                }
            });
        }
    }
}
