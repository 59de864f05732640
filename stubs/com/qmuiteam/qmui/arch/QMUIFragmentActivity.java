// Stand-in for QMUI Android 1.x (UI framework: fragment-stack activity): only the members this app calls.
package com.qmuiteam.qmui.arch;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout;

/**
 * Activity hosting a stack of {@link QMUIFragment}s in the container with id
 * {@link #getContextViewId()}. When that id is a real one (above 0), onCreate sets that container
 * (a QMUIWindowInsetLayout) as content view; a subclass may replace it with its own layout
 * holding a view of that id. Each started
 * fragment replaces the current one and is put on the back stack under its class's simple name.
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

    /** Shows the fragment in place of the current one, on the back stack. */
    public void startFragment(QMUIFragment fragment) {
        String tag = fragment.getClass().getSimpleName();
        getSupportFragmentManager().beginTransaction()
                .replace(getContextViewId(), fragment, tag)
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
