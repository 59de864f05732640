/*
 * One guide page: getInstance packs an image resource, title, subtitle and last-page flag into the
 * arguments Bundle, and onCreateView reads them back to fill the layout. Only the last page shows
 * the enter button, whose click is forwarded to the hosting GuideActivity.
 */
package com.lorsavio.libs.businessguide.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsavio.libs.businessguide.GuideActivity;
import com.lorsavio.libs.businessguide.R;

/**
 * 引导页的一页：图片、标题、副标题；最后一页显示进入按钮，点击交给 GuideActivity.goIn
 */
public class CommonFragment extends BaseFragment {
    private static final String KEY_RES = "res";
    private static final String KEY_TITLE = "title";
    private static final String KEY_SUB_TITLE = "subTitle";
    private static final String KEY_LAST = "last";

    /**
     * Values travel in the arguments rather than fields, so they are still there when the system
     * recreates the fragment through its no-argument constructor.
     */
    public static CommonFragment getInstance(int res, String title, String subTitle, boolean last) {
        CommonFragment fragment = new CommonFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_RES, res);
        bundle.putString(KEY_TITLE, title);
        bundle.putString(KEY_SUB_TITLE, subTitle);
        bundle.putBoolean(KEY_LAST, last);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.guide_fragment_common, container, false);
        // Assumes the fragment came from getInstance; without arguments this is null and the reads
        // below throw.
        Bundle bundle = getArguments();
        ImageView ivGuide = view.findViewById(R.id.ivGuide);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        TextView tvSubTitle = view.findViewById(R.id.tvSubTitle);
        TextView tvGoIn = view.findViewById(R.id.tvGoIn);
        ivGuide.setImageResource(bundle.getInt(KEY_RES));
        tvTitle.setText(bundle.getString(KEY_TITLE));
        tvSubTitle.setText(bundle.getString(KEY_SUB_TITLE));
        tvGoIn.setVisibility(bundle.getBoolean(KEY_LAST) ? View.VISIBLE : View.GONE);
        tvGoIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type check also covers a detached fragment, since getActivity then returns
                // null and instanceof is false.
                if (getActivity() instanceof GuideActivity) {
                    ((GuideActivity) getActivity()).goIn();
                }
            }
        });
        return view;
    }
}
