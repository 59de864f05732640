// Stand-in for QMUI Android 1.x (UI framework: fragment-stack activity): only the members this app calls.
package com.qmuiteam.qmui.arch;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout;

/**
 * Activity hosting a stack of {@link QMUIFragment}s in the container with id
 * {@link #getContextViewId()}. When that id is a real one (above 0), onCreate sets that container
 * (a QMUIWindowInsetLayout) as content view; a subclass may replace it with its own layout
 * holding a view of that id. Each started
 * page goes on top of the current one and is put on the back stack under its class's simple name;
 * the page below is hidden, not torn down: its view is created once and kept (with its state and
 * its event subscriptions) while other pages are on top, and shown again when they are popped.
 * Back pops the stack and finishes the activity when one page or none is left.
 */
public abstract class QMUIFragmentActivity extends AppCompatActivity {

    /** Id of the fragment container. */
    protected abstract int getContextViewId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getContextViewId() > 0) {
            QMUIWindowInsetLayout root = new QMUIWindowInsetLayout(this);
            root.setId(getContextViewId());
            setContentView(root);
        }
    }

    /** The fragment shown in the container, or null. */
    public QMUIFragment getCurrentFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(getContextViewId());
        return fragment instanceof QMUIFragment ? (QMUIFragment) fragment : null;
    }

    /** Shows the fragment over the current one (hidden, its view kept), on the back stack. */
    public void startFragment(QMUIFragment fragment) {
        String tag = fragment.getClass().getSimpleName();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        QMUIFragment current = getCurrentFragment();
        if (current != null) {
            transaction.hide(current);
        }
        transaction.add(getContextViewId(), fragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    /** Back one page; with one page or none left the activity finishes. */
    public void popBackStack() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 1) {
            fragmentManager.popBackStack();
        } else {
            finish();
        }
    }

    /** Pops every page above the last one of this class, which is shown again. */
    public void popBackStack(Class<? extends QMUIFragment> cls) {
        getSupportFragmentManager().popBackStack(cls.getSimpleName(), 0);
    }

    @Override
    public void onBackPressed() {
        popBackStack();
    }
}
