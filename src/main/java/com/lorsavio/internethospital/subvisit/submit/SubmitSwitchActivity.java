/*
 * Hosts the three pages of a revisit request, sick info, submission and health info, in one
 * container, switching between them by hiding and showing so each page keeps its state. The
 * person, doctor and visit record from the launch intent are passed to all three pages. Pages call
 * the public showPage methods to move between each other, and those methods hand sick and health
 * results to SubmitFragment. Back presses and activity results go to the current page when it
 * implements IBaseFragment. The activity finishes on pay-success or submit events.
 */
package com.lorsavio.internethospital.subvisit.submit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.lorsavio.commonlib.activity.BaseActivity;
import com.lorsavio.internethospital.R;
import com.lorsavio.internethospital.subvisit.bean.DocVo;
import com.lorsavio.internethospital.subvisit.bean.PersonVo;
import com.lorsavio.internethospital.subvisit.bean.VisitRecordVo;
import com.lorsavio.internethospital.subvisit.event.SubvisitPaySuccess;
import com.lorsavio.internethospital.subvisit.submit.bean.HealthInfoIdVo;
import com.lorsavio.internethospital.subvisit.submit.bean.RevisitSubmitEvent;
import com.lorsavio.internethospital.subvisit.submit.bean.SickInfoVo;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// 提交信息切换页面
public class SubmitSwitchActivity extends BaseActivity {


    /**
     * Starts as an unattached placeholder so currentFragment is never null before the first
     * switch. It is replaced by the restored visible page or at the first switch.
     */
    private Fragment currentFragment = new Fragment();


    private SickInfoFragment sickInfoFragment;
    private SubmitFragment submitFragment;
    private HealthInfoFragment healthInfoFragment;

    private DocVo docVo;
    private VisitRecordVo visitRecordVo;
    private PersonVo personVo;

    public static void actStart(Context context, PersonVo personVo, DocVo docVo, VisitRecordVo visitRecordVo) {
        Intent intent = new Intent(context, SubmitSwitchActivity.class);
        intent.putExtra("docVo", docVo);
        intent.putExtra("visitRecordVo", visitRecordVo);
        intent.putExtra("personVo", personVo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hospat_b_inquiry_activity_revisit_submit_switch);
        parseIntent();
        initLayout();
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        // Each page's tag is its class name, the same tag switchFragment adds it with, so after
        // recreation the existing instances are reused rather than duplicated.
        sickInfoFragment = (SickInfoFragment) getSupportFragmentManager().findFragmentByTag(SickInfoFragment.class.getName());
        if (sickInfoFragment == null) {
            sickInfoFragment = SickInfoFragment.newInstance(personVo, docVo, visitRecordVo);
        }
        submitFragment = (SubmitFragment) getSupportFragmentManager().findFragmentByTag(SubmitFragment.class.getName());
        if (submitFragment == null) {
            submitFragment = SubmitFragment.newInstance(personVo, docVo, visitRecordVo);
        }
        healthInfoFragment = (HealthInfoFragment) getSupportFragmentManager().findFragmentByTag(HealthInfoFragment.class.getName());
        if (healthInfoFragment == null) {
            healthInfoFragment = HealthInfoFragment.newInstance(personVo, docVo, visitRecordVo);
        }
        // Pages restored with the activity are kept; the visible one becomes the current page.
        boolean restored = false;
        // If more than one restored page is visible, the last one in this array order becomes
        // current.
        Fragment[] pages = {sickInfoFragment, submitFragment, healthInfoFragment};
        for (Fragment page : pages) {
            if (page.isAdded() && !page.isHidden()) {
                currentFragment = page;
                restored = true;
            }
        }
        // On a fresh start, nothing is added yet, so the sick info page is shown first.
        if (!restored) {
            switchFragment(sickInfoFragment);
        }
    }

    private void parseIntent() {
        if (getIntent() != null) {
            Intent intent = getIntent();
            // These keys must match those written by actStart.
            docVo = (DocVo) intent.getSerializableExtra("docVo");
            visitRecordVo = (VisitRecordVo) intent.getSerializableExtra("visitRecordVo");
            personVo = (PersonVo) intent.getSerializableExtra("personVo");
        }
    }

    /**
     * 隐藏当前Fragment，显示targetFragment
     *
     * @param targetFragment 需要被显示的Fragment
     */
    private void switchFragment(Fragment targetFragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A page is added with its class-name tag the first time it is shown; after that it is
        // only shown, while the current page is hidden.
        if (!targetFragment.isAdded()) {
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            transaction.add(R.id.fragment, targetFragment, targetFragment.getClass().getName());
        } else {
            transaction.hide(currentFragment).show(targetFragment);
        }
        // Updated before the commit so the next switch hides this page. commitAllowingStateLoss
        // lets the switch go through even after the state has been saved.
        currentFragment = targetFragment;
        transaction.commitAllowingStateLoss();
    }

    /**
     * Used by the sick page to pass its result; the value is stored before the submit page becomes
     * visible and redraws.
     */
    public void showPageSubmit(SickInfoVo sickInfoVo) {
        submitFragment.setSickInfo(sickInfoVo);
        switchFragment(submitFragment);
    }

    public void showPageSubmit() {
        switchFragment(submitFragment);
    }

    public void showPageSickSave() {
        // Both this and showPageSickNext show the same sick page and differ only in whether
        // setSaveTxt or setNextTxt is called first.
        sickInfoFragment.setSaveTxt();
        switchFragment(sickInfoFragment);
    }

    public void showPageSickNext() {
        sickInfoFragment.setNextTxt();
        switchFragment(sickInfoFragment);
    }

    public void showPageHealth() {
        switchFragment(healthInfoFragment);
    }

    public void showPageSubmit(HealthInfoIdVo vo) {
        submitFragment.setHealthInfoVo(vo);
        switchFragment(submitFragment);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // If the current page implements IBaseFragment, it gets the result instead of the default
        // handling, which is how SubmitFragment receives REQUEST_DOC.
        if (!(currentFragment instanceof IBaseFragment)) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            ((IBaseFragment) currentFragment).onFragmentResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void onBackPressed() {
        if (!(currentFragment instanceof IBaseFragment)) {
            super.onBackPressed();
        } else {
            ((IBaseFragment) currentFragment).performBack();
        }
    }

    @Override
    protected void onRefreshView() {

    }

    /**
     * Both subscribers run on the main thread and close the whole flow once payment or submission
     * has moved on to another screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(SubvisitPaySuccess event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(RevisitSubmitEvent event) {
        finish();
    }

}
