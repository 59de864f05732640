/*
 * Fetches a doctor's bookable schedule and, when any exists, shows it as a bottom dialog where the
 * user picks one slot. show() parks the caller's Handler.Callback on the activity's decor view
 * tag, posts the schedule query, and creates the dialog only on a non-empty reply. initView reads
 * the list back from the arguments. Row taps keep a single item marked as chosen, and the confirm
 * button delivers that item to the parked callback as Message.obj before closing.
 */
package com.lorsavio.internethospital.subvisit.submit;

import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.lorsavio.commonlib.activity.BaseActivity;
import com.lorsavio.hospitalpatient.corelib.Toast.ToastUtil;
import com.lorsavio.hospitalpatient.corelib.net.base.BaseObserver;
import com.lorsavio.hospitalpatient.corelib.net.post.NetManager;
import com.lorsavio.hospitalpatient.corelib.shapref.AccountSharpref;
import com.lorsavio.hospitalpatient.corelib.view.recyclerview.RecyclerViewUtil;
import com.lorsavio.internethospital.R;
import com.lorsavio.internethospital.extra.BaseAdapter2;
import com.lorsavio.internethospital.extra.BaseDialogFragment;
import com.lorsavio.internethospital.extra.BaseHolder;
import com.lorsavio.internethospital.extra.FormBundle;
import com.lorsavio.internethospital.extra.ViewUtil;
import com.lorsavio.internethospital.model.DoctorSchedule;
import com.lorsavio.internethospital.model.DoctorScheduleParent;
import com.lorsavio.internethospital.subvisit.bean.DocVo;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DialogDoctorSchedule extends BaseDialogFragment {

    public static void show(BaseActivity fragmentActivity, DocVo docVo, Handler.Callback callback) {
        // The callback is kept on the decor view, so the confirm handler in initView must read it
        // from the same tag; a later show() on the same activity replaces it.
        fragmentActivity.getWindow().getDecorView().setTag(R.id.tag_index, callback);

        //获取医生排班
        ArrayMap<String, String> header = new ArrayMap<>();
        // The service id, method name and access token go in headers, while the query parameters
        // go in a one-element body list.
        header.put("X-Service-Id", "cas_ih_szmb.docScheduleService");
        header.put("X-Service-Method", "pageDoctorSchedule");
        header.put("X-Access-Token", AccountSharpref.getInstance().getToken());

        List<Map<String, String>> body = new ArrayList<>();
        ArrayMap<String, String> param = new ArrayMap<>();
        param.put("doctorId", docVo.doctorId);
        param.put("doctorName", docVo.doctorName);
        // The current datetime is sent as startTime, and scheduleType is the fixed code 04.
        param.put("startTime", TimeUtil.getNowDatetime());
        //医生排班类型
        param.put("scheduleType", "04");
        body.add(param);
        NetManager.post(fragmentActivity, header, body, DoctorScheduleParent.class, new BaseObserver<DoctorScheduleParent>() {

            @Override
            public void onHandlePrePare(Disposable d) {
                fragmentActivity.showLoadingDialog();
            }

            @Override
            protected void onHandleSuccess(DoctorScheduleParent parent) {
                fragmentActivity.dismissLoadingDialog();
                // A null reply or an empty data list ends in a toast saying the doctor has no
                // schedule open for booking, and no dialog is created; success and error both
                // dismiss the loading dialog first.
                if (parent != null && parent.data != null && parent.data.size() > 0) {
                    FormBundle bundle = FormBundle.joinValue(parent);
                    instance(new DialogDoctorSchedule(), fragmentActivity, bundle.getBundle());
                } else {
                    ToastUtil.toast("抱歉，该医生暂无排班可预约");
                }
            }

            @Override
            protected void onHandleError(String errorCode, String errorMsg) {
                fragmentActivity.dismissLoadingDialog();
            }

            @Override
            protected void onHandleComplete() {

            }
        });
    }

    @Override
    public int layoutId() {
        return R.layout.drug_dialog_doctor_schedule;
    }

    @Override
    public int gravity() {
        return Gravity.BOTTOM;
    }


    BaseAdapter2<DoctorSchedule> adapter2;

    @Override
    protected void initView(View view) {
        // The schedule reply packed by show() is read back from the arguments under Key1; its data
        // list fills the adapter at the end of this method.
        DoctorScheduleParent parent = (DoctorScheduleParent) getArguments().getSerializable("Key1");

        view.findViewById(R.id.drug_schedule_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.drug_schedule_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first item with choose set is delivered; if nothing is chosen the click
                // does nothing and the dialog stays open.
                for (DoctorSchedule data : adapter2.getList()) {
                    if (data.choose) {
                        Handler.Callback callback = (Handler.Callback) mActivity.getWindow().getDecorView().getTag(R.id.tag_index);
                        Message msg = Message.obtain();
                        msg.obj = data;
                        callback.handleMessage(msg);
                        dismiss();
                        break;
                    }
                }
            }
        });
        RecyclerView listView = (RecyclerView) view.findViewById(R.id.drug_schedule_list);
        RecyclerViewUtil.initLinearV(mActivity, listView);
        listView.setAdapter(adapter2 = new BaseAdapter2<DoctorSchedule>() {
            @Override
            public int getLayoutId() {
                return R.layout.drug_dialog_doctor_schedule_items;
            }

            @Override
            public void bindView(BaseHolder holder, int position, DoctorSchedule data) {
                ViewGroup v = (ViewGroup) holder.itemView;
                TextView tvName = (TextView) v.getChildAt(0);
                // Each row is a ViewGroup whose first child is the TextView showing the slot's
                // work time.
                tvName.setText(data.getWorkTime());

                // Chosen rows get a blue background with white text, and the others get grey with
                // the main text color, both with corner radius 30; each tap rebinds every row, so
                // the colors track the choose flags.
                if (!data.choose) {
                    ViewUtil.setBackgroudShape(v, "#EAEAEA", 30);
                    tvName.setTextColor(mContext.getResources().getColor(R.color.core_text_main));
                } else {
                    ViewUtil.setBackgroudShape(v, "#0AA0FF", 30);
                    tvName.setTextColor(mContext.getResources().getColor(R.color.core_white));
                }

                setOnClick(v, data, position);
            }
        }.setItemClick(new BaseAdapter2.OnListItemPartClickListener<DoctorSchedule>() {
            @Override
            public void onListItemPartClick(View view, DoctorSchedule data, int position) {

                for (DoctorSchedule doctorSchedule : adapter2.getList()) {
                    // Reference comparison keeps the selection single: with five rows and the
                    // third tapped, only the third ends with choose true, and every row is then
                    // rebound to repaint.
                    doctorSchedule.choose = doctorSchedule == data;
                }
                adapter2.notifyDataSetChanged();
            }
        }).addItems(parent.data));
    }


}
