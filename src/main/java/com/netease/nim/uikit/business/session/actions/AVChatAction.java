/*
 * Adds an audio or video call entry to the chat input panel. When the network is available and the
 * order's start day has arrived, it asks for confirmation before placing an outgoing call through
 * AVChatKit. The constructor picks the icon and label from the call type. onClick checks
 * connectivity, compares the server day with the order start day, and then shows either a confirm
 * dialog or a notice dialog. Only the confirm path reaches startAudioVideoCall, which passes the
 * stored order along with the call.
 */
package com.netease.nim.uikit.business.session.actions;

import android.text.TextUtils;
import android.widget.Toast;

import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.avchatkit.bean.OrderDetailBean;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.lorsavio.hospitalpatient.corelib.utils.DateUtil;
import com.lorsavio.hospitalpatient.corelib.view.dialog.CoreConfirmDialog;

public class AVChatAction extends BaseAction {
    private AVChatType avChatType;
    /**
     * Order details supplying the server time, start time and peer name; onClick and
     * startAudioVideoCall dereference it, so it must be non-null before a click.
     */
    private OrderDetailBean response;

    public AVChatAction(AVChatType type,OrderDetailBean response) {
        // Any type other than AUDIO gets the video icon and label.
        super(type == AVChatType.AUDIO ? R.drawable.yunxin_message_plus_audio_chat_selector : R.drawable.yunxin_message_plus_video_chat_selector, type == AVChatType.AUDIO ? R.string.yunxin_input_panel_audio_call : R.string.yunxin_input_panel_video_call);
        this.avChatType = type;
        this.response = response;
    }

    @Override
    public void onClick() {
        if (NetworkUtil.isNetAvailable(getActivity())) {
            Long  serverDay = DateUtil.getDayTime(response.getServerTime());
            Long  startDay = DateUtil.getDayTime(response.getStartTime());
            // Compares day values, so a call is allowed on the start day itself: if both times
            // fall on the same day they are equal and the confirm dialog is shown.
            if (serverDay >= startDay) {
                CoreConfirmDialog dialog = CoreConfirmDialog.newInstance(getActivity().getString(R.string.yunxin_inquiry_video_dialog,response.getToUserName()), getActivity().getString(R.string.yunxin_inquiry_video_dialog_ok), getActivity().getString(R.string.yunxin_inquiry_video_dialog_cancel));
                dialog.setCommonDialogListener(new CoreConfirmDialog.CommonDialogListener() {
                    @Override
                    public void onComplete(boolean checkResult, String result) {
                        // checkResult is true only when the user confirmed; cancelling places no
                        // call.
                        if (checkResult) {
                            startAudioVideoCall(avChatType);
                        }
                    }
                });
                dialog.show(getActivity().getFragmentManager(), "AVChatAction");
            } else {
                // Before the start day only a single-button notice is shown, and its listener does
                // nothing, so no call can be placed from here.
                CoreConfirmDialog dialog = CoreConfirmDialog.newInstance(getActivity().getString(R.string.yunxin_inquiry_video_dialog_pre, response.getToUserName()), getActivity().getString(R.string.yunxin_inquiry_video_dialog_pre_ok));
                dialog.setCommonDialogListener(new CoreConfirmDialog.CommonDialogListener() {
                    @Override
                    public void onComplete(boolean checkResult, String result) {

                    }
                });
                dialog.show(getActivity().getFragmentManager(), "AVChatAction");
            }
        } else {
            Toast.makeText(getActivity(), R.string.yunxin_network_is_not_available, Toast.LENGTH_SHORT).show();
        }
    }

    public void startAudioVideoCall(AVChatType type) {
        String customActId = "";
        if (TextUtils.isEmpty(customActId)) {
            customActId = response.getToUserName();
        }
        // customActId is empty at this point, so the peer name is passed in its place;
        // getAccount() supplies the session account, and the order is forwarded with the call.
        AVChatKit.outgoingCall(getActivity(), getAccount(), customActId, type.getValue(), 1, response);
    }

}
