// Stand-in for QMUI Android 1.x (UI framework: stack fragment): only the members this app calls.
package com.qmuiteam.qmui.arch;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment of a {@link QMUIFragmentActivity} stack. Subclasses build their view in
 * {@link #onCreateView()}; starting and popping pages goes through the host activity. There is
 * no swipe-back gesture here, so {@link #isInSwipeBack()} is always false.
 */
public abstract class QMUIFragment extends Fragment {

    /** Builds the page view. */
    protected abstract View onCreateView();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateView();
    }

    /** Whether a right swipe may close the page (no gesture in this stand-in). */
    protected boolean canDragBack() {
        return true;
    }

    /** Whether the page is laid out under a translucent status bar. */
    protected boolean translucentFull() {
        return false;
    }

    /** True while a swipe-back drag is under way; never, as there is no such gesture here. */
    public boolean isInSwipeBack() {
        return false;
    }

    /** The host activity, or null when the host is not a QMUIFragmentActivity. */
    public QMUIFragmentActivity getBaseFragmentActivity() {
        FragmentActivity activity = getActivity();
        return activity instanceof QMUIFragmentActivity ? (QMUIFragmentActivity) activity : null;
    }

    /** Shows the fragment as the next page of the host's stack. */
    public void startFragment(QMUIFragment fragment) {
        QMUIFragmentActivity activity = getBaseFragmentActivity();
        if (activity != null) {
            activity.startFragment(fragment);
        }
    }

    /** Back one page (the host finishes when this is the last page). */
    public void popBackStack() {
        QMUIFragmentActivity activity = getBaseFragmentActivity();
        if (activity != null) {
            activity.popBackStack();
        } else if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }
}
