/*
 * Lets the user pick a family member and then one of that member's cards, and hands the choice
 * back to the calling screen. The caller's extras supply the current card, the organisation id
 * and, optionally, the member list; if no list is passed, the list is fetched from the server.
 * Tapping a member calls taskCard, which fetches that member's cards, adds the member's
 * certificate, filters the result with handleData and opens a bottom dialog. Tapping a card in
 * that dialog writes the result and finishes. The fields cardAdapter and builder are set only by
 * showCardNumDialog and read by the card click listener, so a card can be chosen only after that
 * dialog has been built.
 */
package com.dallavan.lorsavio.appoint.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.lorsavio.appoint.R;
import com.lorsavio.libs.core.net.base.BaseObserver;
import com.lorsavio.libs.core.toast.ToastUtil;
import com.lorsavio.libs.core.utils.EffectUtil;
import com.lorsavio.libs.core.utils.ObjectUtil;
import com.lorsavio.libs.core.utils.StringUtil;
import com.lorsavio.libs.core.view.recyclerview.RecyclerViewUtil;
import com.lorsavio.libs.wisecommonlib.base.activity.BaseListActivity;
import com.lorsavio.libs.wisecommonlib.localdata.AccountSharpref;
import com.lorsavio.libs.wisecommonlib.model.account.CardVo;
import com.lorsavio.libs.wisecommonlib.model.account.CertificateVo;
import com.lorsavio.libs.wisecommonlib.model.account.FamilyVo;
import com.lorsavio.libs.wisecommonlib.model.account.UserInfoVo;
import com.lorsavio.libs.wisecommonlib.net.CommonPostManager;
import com.lorsavio.libs.wisecommonlib.recyleviewadapter.CommonAdapter;
import com.lorsavio.libs.wisecommonlib.recyleviewadapter.MultiItemTypeAdapter;
import com.lorsavio.libs.wisecommonlib.recyleviewadapter.base.ViewHolder;
import com.lorsavio.libs.wisecommonlib.widget.dialog.BottomDialog;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class AppointChangePersonActivity extends BaseListActivity {
    UserInfoVo userInfoVo;
    CardVo curCard;
    /**
     * Compared with each medical card's source in handleData; a null extra keeps only medical
     * cards whose source is also null, since TextUtils.equals treats two nulls as equal.
     */
    String curOrgId;
    /**
     * Holds the list the caller passed. A fetch only fills the adapter and never writes this
     * field, so the result returns this original value, which may be null.
     */
    ArrayList<FamilyVo> dataList;
    MyAdapter adapter;
    CardAdapter cardAdapter;
    private RecyclerView recyclerView;
    /**
     * Set by showCardNumDialog and dismissed by adapterCardListener just before the activity
     * finishes.
     */
    private Dialog builder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_change_person);
        initIntent();
        initView();
        // A passed-in list is shown as it is, with no request; only a missing list starts a fetch.
        if (dataList == null) {
            taskGetData();
        }
    }

    private void initIntent() {
        // These extra keys are the same ones adapterCardListener writes, so the result can be
        // passed back in when the screen is opened again.
        userInfoVo = (UserInfoVo) getIntent().getSerializableExtra("userInfo");
        curCard = (CardVo) getIntent().getSerializableExtra("curCard");
        dataList = (ArrayList<FamilyVo>) getIntent().getSerializableExtra("dataList");
        curOrgId = getIntent().getStringExtra("curOrgId");
    }

    /**
     * Does nothing; onRefreshView reloads the whole list instead.
     */
    @Override
    protected void onLoadMoreView() {

    }

    @Override
    protected void onRefreshView() {
        taskGetData();
    }

    private void initView() {
        initLayout();

        recyclerView = findViewById(R.id.recyclerView);
        // The adapter may start with a null list; taskGetData's success handler later replaces its
        // rows through setDatas.
        adapter = new MyAdapter(userInfoVo, dataList);
        adapter.setOnItemClickListener(adapterListener);
        RecyclerViewUtil.initLinearV(activity, recyclerView, R.color.lorsavio_core_transparent, R.dimen.dp_8);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Sends getFamilyMemberList to cas.familyService with the stored access token and a single
     * true argument. The response decides whether the page shows its loading, empty, error or
     * content state.
     */
    private void taskGetData() {
        ArrayMap<String, String> header = new ArrayMap<>();
        header.put("X-Service-Id", "cas.familyService");
        header.put("X-Service-Method", "getFamilyMemberList");
        header.put("X-Access-Token", AccountSharpref.getInstance().getAccessToken());
        ArrayList<Object> param = new ArrayList<>();
        param.add(true);
        CommonPostManager.postList(activity, "*.jsonRequest", header, param, FamilyVo.class, new BaseObserver<ArrayList<FamilyVo>>() {
            @Override
            public void onHandlePrePare(Disposable d) {
                showLoadingView();
            }

            @Override
            protected void onHandleSuccess(ArrayList<FamilyVo> list) {
                // A null or empty reply switches to the empty view without clearing the rows
                // already in the adapter.
                if (list == null || list.isEmpty()) {
                    showEmptyView();
                } else {
                    restoreView();
                    adapter.setDatas(list);
                }
            }

            @Override
            protected void onHandleComplete() {
            }

            @Override
            protected void onHandleError(String errorCode, String errorMessage) {
                showErrorView(errorCode, errorMessage);
            }
        });
    }

    /**
     * Fetches one member's cards by mpiId. A loading dialog is shown while the request runs, and
     * onHandleComplete closes it whether or not the request succeeded.
     */
    private void taskCard(final FamilyVo familyVo) {
        ArrayMap<String, String> cardHeader = new ArrayMap<>();
        cardHeader.put("X-Service-Id", "cas.cardService");
        cardHeader.put("X-Service-Method", "getCards");
        cardHeader.put("X-Access-Token", AccountSharpref.getInstance().getAccessToken());
        ArrayList<Object> param = new ArrayList<>();
        // The member's mpiId is the request's only argument.
        param.add(familyVo.mpiId);
        CommonPostManager.postList(activity, "*.jsonRequest", cardHeader, param, CardVo.class, new BaseObserver<ArrayList<CardVo>>() {
            @Override
            public void onHandlePrePare(Disposable d) {
                showLoadingDialog();
            }

            @Override
            protected void onHandleSuccess(ArrayList<CardVo> cardList) {
                //把证件作为一张卡加到卡列表首位
                if (cardList == null) cardList = new ArrayList<>();
                // The certificate becomes a CardVo carrying only its type, type text and number;
                // any other card fields stay at their defaults.
                CertificateVo curCertification = familyVo.certificate;
                if (curCertification != null) {
                    CardVo certCard = new CardVo();
                    certCard.cardType = curCertification.certificateType;
                    certCard.cardTypeText = curCertification.certificateTypeText;
                    certCard.cardNo = curCertification.certificateNo;
                    cardList.add(0, certCard);
                }
                // The list is checked after handleData filters it, so the dialog opens only with
                // rows.
                List<CardVo> shownCards = handleData(cardList);
                if (shownCards != null && !shownCards.isEmpty()) {
                    showCardNumDialog(familyVo, shownCards);
                } else {
                    ToastUtil.toast(R.string.commonbus_data_null);
                }
            }

            @Override
            protected void onHandleComplete() {
                dismissLoadingDialog();
            }

            @Override
            protected void onHandleError(String errorCode, String errorMessage) {
                showErrorToast(errorCode, errorMessage);
            }
        });
    }

    /**
     * Returns null for a null or empty input; the caller treats null as no rows.
     */
    private List<CardVo> handleData(List<CardVo> datas) {
        // For example, with curOrgId "x", a medical card with source "y" is dropped and one with
        // source "x" is kept. Cards that are not medical are kept whatever their source. If every
        // card is dropped, an empty list comes back and the caller shows the no-data toast.
        if (datas == null || datas.isEmpty()) return null;

        ArrayList<CardVo> newList = new ArrayList<>();
        for (CardVo vo : datas) {
            if (vo.isMedicalCard() && !TextUtils.equals(vo.source, curOrgId)) {
                continue;
            }
            newList.add(vo);
        }
        return newList;
    }

    private void showCardNumDialog(FamilyVo familyVo, List<CardVo> cards) {
        // Inflated with no parent because BottomDialog takes the finished view as its content.
        View dialog_view = LayoutInflater.from(activity).inflate(R.layout.dialog_appoint_num, null);
        RecyclerView recyclerView = dialog_view.findViewById(R.id.recyclerview);
        RecyclerViewUtil.initLinearV(activity, recyclerView, R.color.lorsavio_core_divider, R.dimen.dp_0_5);
        // The member is stored in the adapter so the card listener can read it back through
        // getUserInfoVo.
        cardAdapter = new CardAdapter(familyVo, curCard, cards);
        cardAdapter.setOnItemClickListener(adapterCardListener);
        recyclerView.setAdapter(cardAdapter);
        this.builder = new BottomDialog(activity, dialog_view);
        this.builder.show();
    }

    /**
     * Each tap on a member row sends a new card request, so tapping quickly can open more than one
     * dialog, and builder keeps only the last one.
     */
    MultiItemTypeAdapter.OnItemClickListener adapterListener = new MultiItemTypeAdapter.OnItemClickListener<FamilyVo>() {
        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<FamilyVo> objs, int position) {
            taskCard(objs.get(position));
        }

        @Override
        public void onItemViewClick(View view, ViewHolder holder, List<FamilyVo> objs, int position, int viewType) {

        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<FamilyVo> objs, int position) {
            return false;
        }
    };
    MultiItemTypeAdapter.OnItemClickListener adapterCardListener = new MultiItemTypeAdapter.OnItemClickListener<CardVo>() {
        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<CardVo> objs, int position) {
            // Reusing the launching intent sends back every original extra, such as curOrgId,
            // along with the three overwritten ones. After this, userInfo holds the chosen
            // FamilyVo rather than the UserInfoVo that initIntent read.
            Intent intent = getIntent();
            intent.putExtra("curCard", objs.get(position));
            intent.putExtra("dataList", dataList);
            intent.putExtra("userInfo", cardAdapter.getUserInfoVo());
            setResult(Activity.RESULT_OK, intent);
            // The dialog is dismissed before finish so it is not still showing when the activity
            // goes away.
            builder.dismiss();
            finish();
        }

        @Override
        public void onItemViewClick(View view, ViewHolder holder, List<CardVo> objs, int position, int viewType) {

        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<CardVo> objs, int position) {
            return false;
        }
    };

    /**
     * Card rows for one member. It keeps the member so it can be returned, and the current card so
     * the selected row can be marked.
     */
    static class CardAdapter extends CommonAdapter<CardVo> {
        CardVo curCard;
        FamilyVo userInfoVo;

        public CardAdapter(FamilyVo userInfoVo, CardVo curCard, List<CardVo> datas) {
            super(R.layout.item_appoint_change_card, datas);
            this.curCard = curCard;
            this.userInfoVo = userInfoVo;
        }

        public FamilyVo getUserInfoVo() {
            return userInfoVo;
        }

        @Override
        protected void convert(ViewHolder holder, CardVo obj, int position) {
            TextView tvCardNo = holder.getView(R.id.tvCardNo);
            TextView tvCardType = holder.getView(R.id.tvCardType);
            ImageView ivSelected = holder.getView(R.id.ivSelected);

            tvCardNo.setText(obj.giveShowCardNo());
            tvCardType.setText(StringUtil.notNull(obj.cardTypeText));
            EffectUtil.addClickEffect(holder.getConvertView());
            // Rows that do not match stay INVISIBLE rather than GONE, so every row keeps space for
            // the check mark.
            ivSelected.setVisibility(ObjectUtil.equals(obj, curCard) ? View.VISIBLE : View.INVISIBLE);
        }

    }

    /**
     * Rows of family members, each showing only the person's name passed through
     * StringUtil.notNull.
     */
    static class MyAdapter extends CommonAdapter<FamilyVo> {
        UserInfoVo userInfoVo;

        public MyAdapter(UserInfoVo userInfoVo, ArrayList<FamilyVo> list) {
            super(R.layout.item_appoint_change_person, list);
            this.userInfoVo = userInfoVo;
        }

        @Override
        protected void convert(ViewHolder holder, FamilyVo obj, int position) {
            TextView tvName = holder.getView(R.id.tvName);

            tvName.setText(StringUtil.notNull(obj.personName));
            EffectUtil.addClickEffect(holder.getConvertView());
        }

    }

}
