/*
 * Shows the health cards of one patient, identified by the mpiId extra, lets the user add a
 * medical or social card within set limits, and deletes a card after confirmation. getData posts a
 * getCards request and fills the CoreListAdapter, and the add-dialog checks count against that
 * adapter's contents; delete posts deleteCard and then reloads via getData. The delete icon in
 * each row reaches this class through the CardManagerDelegate item listener, and a CardInfoVo
 * event also triggers a reload. onCreate must read the intent before building the layout and build
 * the adapter before the first getData.
 */
package com.lorsavio.wise.family.business.cardmanager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsavio.libs.core.log.LogUtil;
import com.lorsavio.libs.core.net.base.BaseObserver;
import com.lorsavio.libs.core.net.beans.NullResponse;
import com.lorsavio.libs.core.toast.ToastUtil;
import com.lorsavio.libs.core.utils.EffectUtil;
import com.lorsavio.libs.core.view.dialog.CoreConfirmDialog;
import com.lorsavio.libs.core.view.dialog.CoreDialog;
import com.lorsavio.libs.core.view.recyclerview.RecyclerViewUtil;
import com.lorsavio.libs.core.view.recyclerview.adapter.CoreListAdapter;
import com.lorsavio.libs.core.view.recyclerview.adapter.ItemViewDelegate;
import com.lorsavio.libs.wisecommonlib.arouter.CommonArouterGroup;
import com.lorsavio.libs.wisecommonlib.base.activity.BaseListActivity;
import com.lorsavio.libs.wisecommonlib.dictionary.HealthCardDic;
import com.lorsavio.libs.wisecommonlib.localdata.AccountSharpref;
import com.lorsavio.libs.wisecommonlib.model.account.CardVo;
import com.lorsavio.libs.wisecommonlib.net.CommonPostManager;
import com.lorsavio.wise.family.R;
import com.lorsavio.wise.family.business.seedoccard.SeeDocCardActivity;
import com.lorsavio.wise.family.business.socialcard.SocialCardActivity;
import com.lorsavio.wise.family.event.CardInfoVo;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CardManagerActivity extends BaseListActivity {


    /**
     * Extra keys shared by appStart and parseIntent; changing one without the other leaves mpiId
     * or name null.
     */
    public static final String INTENT_MPIID = "mpiId";
    public static final String INTENT_NAME = "name";

    /**
     * Opens this activity through the router path, putting both values under the keys parseIntent
     * reads back.
     */
    public static void appStart(String mpiId, String name) {
        CommonArouterGroup.getArouter("/wise_wiseFamily/CardManagerActivity")
                .withString(CardManagerActivity.INTENT_MPIID, mpiId)
                .withString(CardManagerActivity.INTENT_NAME, name)
                .navigation();
    }


    private TextView tvAdd;
    private RecyclerView lorsavioCoreRecyclerview;

    /**
     * Holds the cards from the last successful getData; the add checks count against its data.
     */
    private CoreListAdapter<CardVo> adapter;

    /**
     * mpiId identifies whose cards are listed, is sent with every request and is passed to the
     * add-card screens; name only fills the title.
     */
    private String mpiId;
    private String name;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wise_family_activity_card_manager);
        // parseIntent runs first because initLayout formats the title with name, and getData runs
        // last because its callback fills the adapter made in initLayout.
        parseIntent();
        initLayout();
        setListener();


        getData();
    }


    @Override
    protected void initLayout() {
        super.initLayout();

        tvAdd = findViewById(R.id.tvAdd);

        initRecyclerView();


        // If the name extra is missing, the formatted title shows the text "null" in place of the
        // name.
        lorsavioCoreTvTitle.setText(getString(R.string.wise_family_card_manager_title, name));
    }

    /**
     * Empty because loading more is turned off in initRecyclerView; the card list arrives in one
     * request.
     */
    @Override
    protected void onLoadMoreView() {

    }

    /**
     * A refresh reloads the whole list with the same request as onCreate.
     */
    @Override
    protected void onRefreshView() {
        getData();
    }


    private void parseIntent() {
        Intent intent = getIntent();
        // Without an intent both fields stay null, and getData then stops at its mpiId check.
        if (intent == null) {
            return;
        }
        mpiId = intent.getStringExtra(INTENT_MPIID);
        name = intent.getStringExtra(INTENT_NAME);
    }

    private void setListener() {
        EffectUtil.addClickEffect(tvAdd);
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addCardDialog();
            }
        });
    }

    private void addCardDialog() {
        // The dialog offers two rows; each one checks its limit, opens the add screen or shows a
        // toast, and dismisses the dialog either way.
        CoreDialog dialog = new CoreDialog(LayoutInflater.from(activity).inflate(R.layout.wise_family_dialog_add_card, null));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        LinearLayout llSeeDoc = dialog.findViewById(R.id.llSeeDoc);
        LinearLayout llSocial = dialog.findViewById(R.id.llSocial);

        EffectUtil.addClickEffect(llSeeDoc);
        llSeeDoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkSeeDocCard allows up to ten medical cards; with ten already listed the user
                // only gets the over-limit toast.
                if (checkSeeDocCard()) {
                    SeeDocCardActivity.appStart(activity, mpiId);
                }
                else {
                    ToastUtil.toast(R.string.wise_family_add_see_doc_over);
                }

                dialog.dismiss();
            }
        });

        EffectUtil.addClickEffect(llSocial);
        llSocial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkSocialCard()) {
                    SocialCardActivity.appStart(activity, mpiId);
                }
                else {
                    ToastUtil.toast(R.string.wise_family_add_social_card_over);
                }

                dialog.dismiss();
            }
        });

        dialog.show(activity);
    }

    /**
     * 是否有可以添加的社保卡
     */
    private boolean checkSocialCard() {
        // Returns true only when the adapter holds no social card, so one existing social card
        // blocks adding another; an empty adapter returns true at once.
        if (adapter.isEmpty()) {
            return true;
        }

        ArrayList<CardVo> list = new ArrayList<>();
        for (CardVo cardVo : adapter.getData()) {
            if (cardVo.isSocialCard()) {
                list.add(cardVo);
            }
        }

        // E.g. data with one social card and two medical cards: list.size() is 1, so the method
        // returns false.
        if (list.size() >= 1) {
            return false;
        }
        return true;
    }

    /**
     * 是否有可以添加的就诊卡（住院卡/门诊卡）
     */
    private boolean checkSeeDocCard() {
        // Same scheme as checkSocialCard, but counting isMedicalCard entries against a limit of
        // ten.
        if (adapter.isEmpty()) {
            return true;
        }

        ArrayList<CardVo> list = new ArrayList<>();
        for (CardVo cardVo : adapter.getData()) {
            if (cardVo.isMedicalCard()) {
                list.add(cardVo);
            }
        }

        // E.g. 9 medical cards give true and the add screen opens; a tenth card makes the size 10
        // and the result false.
        if (list.size() >= 10) {
            return false;
        }
        return true;
    }


    private void initRecyclerView() {
        lorsavioCoreRecyclerview = findViewById(R.id.lorsavioCoreRecyclerview);
        // Vertical linear layout; the delegate's item listener acts only on the delete icon,
        // identified by view id.
        RecyclerViewUtil.initLinearV(activity, lorsavioCoreRecyclerview);

        CardManagerDelegate delegate = new CardManagerDelegate();
        delegate.setOnItemClickListener(new ItemViewDelegate.OnItemClickListener<CardVo>() {
            @Override
            public void onItemViewClick(View view, final ArrayList<CardVo> list, int position) {
                // CardManagerDelegate passes its ivDelete view here, so this id check matches the
                // delete icon.
                int id = view.getId();
                // vo is final so the dialog callback, which runs later, still refers to the card
                // that was clicked.
                final CardVo vo = list.get(position);
                if (id == R.id.ivDelete) {
                    // The confirm text names the card type and number, and delete runs from the
                    // dialog's completion callback according to the isCancel flag it reports.
                    CoreConfirmDialog.newInstance(
                            getString(R.string.wise_common_remark),
                            getString(R.string.wise_family_delete_card_content,
                                    HealthCardDic.getIdcardText(vo.cardType),
                                    vo.cardNo),
                            getString(R.string.lorsavio_core_ok),
                            getString(R.string.lorsavio_core_cancel))
                            .setCommonDialogListener(new CoreConfirmDialog.CommonDialogListener() {
                                @Override
                                public void onComplete(boolean isCancel, String cancelReason) {
                                    if (isCancel) {
                                        delete(vo);
                                    }
                                }
                            }).show(activity);
                }
            }



            @Override
            public boolean onItemViewLongClick(View view, ArrayList<CardVo> list, int position) {
                return false;
            }
            @Override
            public boolean onItemLongClick(ArrayList<CardVo> list, int position) {
                return true;
            }
            @Override
            public void onItemClick(ArrayList<CardVo> list, int position) {

            }
        });

        adapter = new CoreListAdapter<>(activity, delegate);
        lorsavioCoreRecyclerview.setAdapter(adapter);

        // Load more stays off, matching the empty onLoadMoreView.
        setLoadMoreEnable(false);
    }


    private void getData() {
        // Both guards log and return before any loading view is shown, so the screen keeps
        // whatever it last displayed.
        if (!AccountSharpref.getInstance().getLoginState()) {
            LogUtil.e("not login");
            return;
        }
        if (TextUtils.isEmpty(mpiId)) {
            LogUtil.e("mpiId null");
            return;
        }

        ArrayMap<String, String> header = new ArrayMap<>();
        // The headers carry the stored access token and name the service and method to call; the
        // body is a list whose single element is mpiId.
        header.put("X-Access-Token", AccountSharpref.getInstance().getAccessToken());
        header.put("X-Service-Id", "cas.cardService");
        header.put("X-Service-Method", "getCards");

        ArrayList<Object> paramList = new ArrayList<>();
        paramList.add(mpiId);

        CommonPostManager.postList(activity, header, paramList, CardVo.class, new BaseObserver<ArrayList<CardVo>>() {
            @Override
            public void onHandlePrePare(Disposable disposable) {
                // The loading view set here is replaced by the empty, content or error view in the
                // other callbacks, which is why onHandleComplete has nothing to do.
                showLoadingView();
            }

            @Override
            protected void onHandleSuccess(ArrayList<CardVo> cardVos) {
                // A null or empty reply also empties the adapter, so checkSocialCard and
                // checkSeeDocCard count no cards.
                if (cardVos == null || cardVos.isEmpty()) {
                    adapter.setData(cardVos);
                    showEmptyView();
                    return;
                }

                restoreView();
                adapter.setData(cardVos);
            }

            @Override
            protected void onHandleError(String errorCode, String errorMsg) {
                // On failure the adapter keeps its previous cards, so the add limits still count
                // the last loaded list.
                showErrorView(errorCode, errorMsg);
            }

            @Override
            protected void onHandleComplete() {

            }
        });
    }

    private void delete(CardVo cardVo) {
        if (!AccountSharpref.getInstance().getLoginState()) {
            LogUtil.e("not login");
            return;
        }
        // A null card is rejected before the request, since its cardNo, source and cardType build
        // the request body.
        if (cardVo == null) {
            LogUtil.e("card null");
            return;
        }

        ArrayMap<String, String> header = new ArrayMap<>();
        header.put("X-Access-Token", AccountSharpref.getInstance().getAccessToken());
        header.put("X-Service-Id", "cas.cardService");
        header.put("X-Service-Method", "deleteCard");

        // The body is [mpiId, {cardNo, source, cardType}], identifying the patient and the card to
        // remove.
        ArrayList<Object> paramList = new ArrayList<>();
        paramList.add(mpiId);

        HashMap<String, String> pata1 = new HashMap<>();
        pata1.put("cardNo", cardVo.cardNo);
        pata1.put("source", cardVo.source);
        pata1.put("cardType", cardVo.cardType);
        paramList.add(pata1);


        CommonPostManager.post(activity, header, paramList, NullResponse.class, new BaseObserver<NullResponse>() {
            @Override
            public void onHandlePrePare(Disposable disposable) {
                // A loading dialog, not the page loading view, keeps the current list on screen
                // while deleting.
                showLoadingDialog();
            }

            @Override
            protected void onHandleSuccess(NullResponse nullResponse) {
                // The list is fetched again rather than having the row removed locally, so the add
                // limits match the reply from getCards.
                getData();
            }

            @Override
            protected void onHandleError(String errorCode, String errorMsg) {
                // An error only shows a toast; the list is left as it was.
                showErrorToast(errorCode, errorMsg);
            }

            @Override
            protected void onHandleComplete() {
                dismissLoadingDialog();
            }
        });
    }




    /**
     * Runs on the main thread when a CardInfoVo event arrives, reloading the list with getData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(CardInfoVo cardInfoVo) {
        getData();
    }

}
