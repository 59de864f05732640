/*
 * Is an empty Fragment subclass that adds no behaviour of its own.
 */
package com.lorsavio.libs.businessguide.fragment;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

}
