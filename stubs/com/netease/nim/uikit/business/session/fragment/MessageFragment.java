/* Stand-in for the NetEase IM UIKit (the session screen: message list and input panel): only the members this app calls. */
package com.netease.nim.uikit.business.session.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nim.avchatkit.bean.OrderDetailBean;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.actions.AVChatAction;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.actions.ImageAction;
import com.netease.nim.uikit.business.session.module.list.MsgAdapter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 单聊会话界面。参数：account 对方帐号，type 会话类型，customization 会话定制，
 * orderDetailResponse 问诊订单（OrderDetailBean，可为空），inputPanelVisible 是否显示输入面板（默认显示）。
 * 有订单 id（buzId）时只显示该订单的消息，发出的消息带上 buzId；视频问诊（itemCode 02）的输入面板有视频通话按钮。
 */
public class MessageFragment extends Fragment {

    /** 最多载入的历史消息条数 */
    private static final int HISTORY_LIMIT = 100;

    private int containerId;

    private String sessionId;
    private SessionTypeEnum sessionType;
    private OrderDetailBean orderDetail;

    private RecyclerView messageListView;
    private MsgAdapter adapter;
    private EditText editTextMessage;
    private final List<BaseAction> actions = new ArrayList<>();

    private final Observer<List<IMMessage>> incomingMessageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            boolean added = false;
            for (IMMessage message : messages) {
                if (isMyMessage(message)) {
                    adapter.addData(message);
                    added = true;
                }
            }
            if (added) {
                scrollToBottom();
            }
        }
    };

    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }

    public int getContainerId() {
        return containerId;
    }

    /**
     * 会话对方的帐号
     */
    public String getAccount() {
        return sessionId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.nim_message_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        sessionId = arguments.getString("account");
        sessionType = (SessionTypeEnum) arguments.getSerializable("type");
        if (sessionType == null) {
            sessionType = SessionTypeEnum.P2P;
        }
        orderDetail = (OrderDetailBean) arguments.getSerializable("orderDetailResponse");

        adapter = new MsgAdapter();
        messageListView = (RecyclerView) view.findViewById(R.id.messageListView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setStackFromEnd(true);
        messageListView.setLayoutManager(layoutManager);
        messageListView.setAdapter(adapter);

        initInputPanel(view, arguments.getBoolean("inputPanelVisible", true));
        loadHistory();
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 正在与对方聊天：其新消息不再发状态栏提醒
        NIMClient.getService(MsgService.class).setChattingAccount(sessionId, sessionType);
    }

    @Override
    public void onPause() {
        super.onPause();
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
    }

    @Override
    public void onDestroyView() {
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, false);
        super.onDestroyView();
    }

    /**
     * 返回键：会话界面没有要先收起的面板，不拦截
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * 输入面板按钮发起的请求的结果，按请求码中的按钮序号交给该按钮
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int index = (requestCode >> 8) - 1;
        if (index >= 0 && index < actions.size()) {
            actions.get(index).onActivityResult(requestCode & 0xff, resultCode, data);
        }
    }

    /**
     * 发送消息：显示到列表，带上订单 id 发出，失败时提示
     */
    public void sendMessage(IMMessage message) {
        if (orderDetail != null && !TextUtils.isEmpty(orderDetail.getBuzId())) {
            Map<String, Object> extension = new HashMap<>();
            extension.put("buzId", orderDetail.getBuzId());
            message.setRemoteExtension(extension);
        }
        adapter.addData(message);
        scrollToBottom();
        NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(int code) {
                sendFailed();
            }

            @Override
            public void onException(Throwable exception) {
                sendFailed();
            }
        });
    }

    private void sendFailed() {
        adapter.notifyDataSetChanged();
        if (getActivity() != null) {
            Toast.makeText(getActivity(), R.string.nim_send_failed, Toast.LENGTH_SHORT).show();
        }
    }

    private void initInputPanel(View view, boolean visible) {
        view.findViewById(R.id.messageActivityBottomLayout).setVisibility(visible ? View.VISIBLE : View.GONE);
        editTextMessage = (EditText) view.findViewById(R.id.editTextMessage);
        view.findViewById(R.id.buttonSendMessage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = editTextMessage.getText().toString();
                if (TextUtils.isEmpty(text.trim())) {
                    return;
                }
                editTextMessage.setText("");
                sendMessage(MessageBuilder.createTextMessage(sessionId, sessionType, text));
            }
        });

        actions.add(new ImageAction());
        if (orderDetail != null && TextUtils.equals(orderDetail.getItemCode(), "02")) {
            actions.add(new AVChatAction(AVChatType.VIDEO, orderDetail));
        }
        LinearLayout actionsLayout = (LinearLayout) view.findViewById(R.id.actionsLayout);
        for (int i = 0; i < actions.size(); i++) {
            final BaseAction action = actions.get(i);
            action.setContainer(this, i);
            TextView button = new TextView(getContext());
            button.setGravity(Gravity.CENTER);
            button.setText(action.getTitleId());
            button.setCompoundDrawablesWithIntrinsicBounds(0, action.getIconResId(), 0, 0);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    action.onClick();
                }
            });
            actionsLayout.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    private void loadHistory() {
        NIMClient.getService(MsgService.class).queryMessageList(sessionId, sessionType, 0, HISTORY_LIMIT)
                .setCallback(new RequestCallback<List<IMMessage>>() {
                    @Override
                    public void onSuccess(List<IMMessage> history) {
                        List<IMMessage> messages = new ArrayList<>();
                        for (IMMessage message : history) {
                            if (isMyMessage(message)) {
                                messages.add(message);
                            }
                        }
                        // 载入期间已显示（刚收发）的消息接在历史之后
                        for (IMMessage shown : adapter.getData()) {
                            if (!containsUuid(messages, shown.getUuid())) {
                                messages.add(shown);
                            }
                        }
                        adapter.setNewData(messages);
                        scrollToBottom();
                    }

                    @Override
                    public void onFailed(int code) {
                    }

                    @Override
                    public void onException(Throwable exception) {
                    }
                });
    }

    /**
     * 属于本会话；有订单 id 时还须是该订单的消息（扩展字段 buzId 相同，服务端可能传数字）
     */
    private boolean isMyMessage(IMMessage message) {
        if (!TextUtils.equals(message.getSessionId(), sessionId)) {
            return false;
        }
        if (orderDetail == null || TextUtils.isEmpty(orderDetail.getBuzId())) {
            return true;
        }
        Map<String, Object> extension = message.getRemoteExtension();
        Object buzId = extension != null ? extension.get("buzId") : null;
        return buzId != null && TextUtils.equals(orderDetail.getBuzId(), String.valueOf(buzId));
    }

    private static boolean containsUuid(List<IMMessage> messages, String uuid) {
        for (IMMessage message : messages) {
            if (TextUtils.equals(message.getUuid(), uuid)) {
                return true;
            }
        }
        return false;
    }

    private void scrollToBottom() {
        if (adapter.getItemCount() > 0) {
            messageListView.scrollToPosition(adapter.getItemCount() - 1);
        }
    }
}
