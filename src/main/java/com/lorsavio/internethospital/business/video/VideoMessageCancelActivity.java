/*
 * Screen where a patient picks a reason for cancelling a video consultation and sends the
 * cancellation to the server. start() launches it for a result with the order detail id as an
 * extra, and onCreate reads that id, finds the radio group and confirm button, and wires their
 * listeners. Checking a radio button updates the reason field, and the confirm button posts
 * orderDetailId and reason through NetManager. On success the activity sets RESULT_OK and closes,
 * so the caller learns of the cancellation through the request code it passed.
 */
package com.lorsavio.internethospital.business.video;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.lorsavio.commonlib.activity.BaseActivity;
import com.lorsavio.hospitalpatient.corelib.net.base.BaseObserver;
import com.lorsavio.hospitalpatient.corelib.net.beans.NullResponse;
import com.lorsavio.hospitalpatient.corelib.net.init.ConstantsHttp;
import com.lorsavio.hospitalpatient.corelib.net.post.NetManager;
import com.lorsavio.hospitalpatient.corelib.shapref.AccountSharpref;
import com.lorsavio.internethospital.R;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;

public class VideoMessageCancelActivity extends BaseActivity {

    private String orderDetailId;
    private RadioGroup radioGroup;
    private String reason;
    private Button btnConfirm;

    /**
     * The result comes back to the given activity's onActivityResult under requestCode; the extra
     * key here must match the one read in parseIntent.
     */
    public static void start(RxAppCompatActivity activity, String orderDetailId, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("orderDetailId", orderDetailId);
        intent.setClass(activity, VideoMessageCancelActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hospat_b_inquiry_activity_video_message_cancel);
        parseIntent();
        initLayout();
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        btnConfirm = (Button) findViewById(R.id.btnConfirm);
        // Default reason for when the user confirms without changing the selection; setListener
        // must run after these lookups because it uses both views.
        reason = getString(R.string.hospat_b_inquiry_cancel_reason_1);
        setListener();
    }

    private void parseIntent() {
        orderDetailId = getIntent().getStringExtra("orderDetailId");
    }

    private void setListener() {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any id other than the four buttons, such as -1 after the group is cleared,
                // leaves the previous reason in place.
                if (checkedId == R.id.rbt1) {
                    reason = getString(R.string.hospat_b_inquiry_cancel_reason_1);
                } else if (checkedId == R.id.rbt2) {
                    reason = getString(R.string.hospat_b_inquiry_cancel_reason_2);
                } else if (checkedId == R.id.rbt3) {
                    reason = getString(R.string.hospat_b_inquiry_cancel_reason_3);
                } else if (checkedId == R.id.rbt4) {
                    reason = getString(R.string.hospat_b_inquiry_cancel_reason_4);
                }
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelConsult();
            }
        });
    }

    private void cancelConsult() {
        // The request body is a one-element list holding a single map; map1 is filled after being
        // added, which works because the list holds that same map object.
        ArrayMap<String, String> heard = new ArrayMap<>();
        heard.put("X-Service-Id", ConstantsHttp.CAS_IH_CONSULT_SERVICE);
        heard.put("X-Service-Method", "cancelConsult");
        heard.put("X-Access-Token", AccountSharpref.getInstance().getToken());
        ArrayList<HashMap<String, Object>> posts = new ArrayList<>();
        HashMap<String, Object> map1 = new HashMap<>();
        posts.add(map1);
        map1.put("orderDetailId", orderDetailId);
        map1.put("itemCode", "02");
        map1.put("userType", "11");
        map1.put("reason", reason);
        NetManager.post(baseActivity, heard, posts, NullResponse.class, new BaseObserver<NullResponse>() {
            @Override
            public void onHandlePrePare(Disposable d) {
                showLoadingDialog();
            }

            @Override
            protected void onHandleSuccess(NullResponse data) {
                // Closing with RESULT_OK tells the launcher the cancellation succeeded; on error
                // only a toast is shown and the screen stays open for another try.
                setResult(RESULT_OK);
                VideoMessageCancelActivity.this.onBackPressed();
            }

            @Override
            protected void onHandleError(String errorCode, String msg) {
                showErrorToast(errorCode, msg);
            }

            @Override
            protected void onHandleComplete() {
                dismissLoadingDialog();
            }
        });
    }

    @Override
    protected void onRefreshView() {

    }
}
