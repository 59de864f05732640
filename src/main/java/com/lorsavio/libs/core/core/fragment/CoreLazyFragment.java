/*
 * Tracks whether the fragment is visible, either from ViewPager-style setUserVisibleHint calls or
 * from hide and show transactions through onHiddenChanged, and calls startHint or endHint on each
 * change once the activity is created. Changes that arrive before onActivityCreated are only
 * recorded. The first setUserVisibleHint call switches which flag counts as visible for good.
 */
package com.lorsavio.libs.core.core.fragment;

import android.os.Bundle;

/**
 * Fragment懒加载
 *
 */
public abstract class CoreLazyFragment extends CoreLifeFragment {

    private boolean isCreated = false;
    private boolean lazyLoaded;
    private boolean isVisibleToUser = false;
    private boolean isVisibleToUserInCommint = true;
    /**
     * Set by the first setUserVisibleHint call and never cleared.
     */
    private boolean viewpagerLoad = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isCreated = true;
        // Without ViewPager hints, startHint runs on creation even if a hide transaction set the
        // hidden flag before this point.
        if (!viewpagerLoad) {
            startHint();
        } else {
            if (isVisibleToUser) {
                startHint();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        this.isVisibleToUser = isVisibleToUser;
        viewpagerLoad = true;

        if (!isCreated) {
            return;
        }
        if (isVisibleToUser) {
            startHint();
        } else {
            endHint();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isVisibleToUserInCommint = !hidden;
        if (!isCreated) {
            return;
        }
        if (isVisibleToUserInCommint) {
            startHint();
        } else {
            endHint();
        }
    }


    public boolean isVisibleToUser() {
        return viewpagerLoad ? isVisibleToUser : isVisibleToUserInCommint;
    }

    /**
     * The flag is only stored here; subclasses set it and read it themselves.
     */
    public boolean isLazyLoaded() {
        return lazyLoaded;
    }

    public void setLazyLoaded(boolean lazyLoaded) {
        this.lazyLoaded = lazyLoaded;
    }

    protected void endHint() {
    }

    protected void startHint() {
    }
}
