/*
 * appStart packs the URL list and start index into the intent, and onCreate reads them back, feeds
 * the list to a ViewPager adapter and keeps the counter text in step with the selected page. The
 * urls field is shared by the adapter and the counter; a missing list becomes an empty one, so
 * both see zero pages.
 */
package com.lorsavio.hospitalpatient.corelib.business.pictureShow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorsavio.hospitalpatient.corelib.R;
import com.lorsavio.hospitalpatient.corelib.base.CoreActivity;

import java.util.ArrayList;

/**
 * 图片查看：左右滑动浏览图片，底部显示 当前/总数，点击图片关闭。
 */
public class PictureShowActivity extends CoreActivity {

    private static final String EXTRA_URLS = "urls";
    private static final String EXTRA_INDEX = "index";

    /**
     * @param urls  图片地址
     * @param index 首先显示的图片位置
     */
    public static void appStart(Context context, ArrayList<String> urls, int index) {
        Intent intent = new Intent(context, PictureShowActivity.class);
        intent.putStringArrayListExtra(EXTRA_URLS, urls);
        intent.putExtra(EXTRA_INDEX, index);
        // Starting an Activity from a context that is not an Activity, such as the application,
        // needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private ArrayList<String> urls;
    private TextView tvIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hospat_core_activity_picture_show);
        urls = getIntent().getStringArrayListExtra(EXTRA_URLS);
        // With no list the pager has no pages and the counter stays blank.
        if (urls == null) {
            urls = new ArrayList<>();
        }
        ViewPager vpPicture = findViewById(R.id.vpPicture);
        tvIndex = findViewById(R.id.tvIndex);
        vpPicture.setAdapter(new PictureAdapter());
        vpPicture.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        int index = getIntent().getIntExtra(EXTRA_INDEX, 0);
        // ViewPager clamps an out-of-range index to the existing pages, e.g. index 9 with 3 urls
        // shows the third page.
        vpPicture.setCurrentItem(index);
        // Reads the page actually chosen; for index 0 no page change is reported, so the counter
        // is set here directly.
        showIndex(vpPicture.getCurrentItem());
    }

    private void showIndex(int position) {
        // Shows a 1-based position, e.g. position 0 with 3 urls gives "1/3".
        tvIndex.setText(urls.isEmpty() ? "" : (position + 1) + "/" + urls.size());
    }

    private class PictureAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key is the ImageView itself, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping any picture closes the viewer.
                    finish();
                }
            });
            Glide.with(PictureShowActivity.this).load(urls.get(position)).into(imageView);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem added.
            container.removeView((View) object);
        }
    }
}
