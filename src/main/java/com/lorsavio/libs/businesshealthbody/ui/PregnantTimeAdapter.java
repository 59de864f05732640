/*
 * Binds each PregnantTimeVo to a row showing its check number, week, date and info, reusing
 * recycled rows through a ViewHolder kept in the view tag. The row at adapter index 0 is the
 * nearest upcoming check in the list PregnantActivity builds. Its number, week and date are drawn
 * in a fixed orange, while other rows use the theme color.
 */
package com.lorsavio.libs.businesshealthbody.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorsavio.libs.businesshealthbody.R;
import com.lorsavio.libs.businesshealthbody.model.PregnantTimeVo;

import java.util.List;

public class PregnantTimeAdapter extends BaseAdapter {

    private Context context;
    /**
     * The caller's list is kept, not copied. getCount and getView read it on each call, so items
     * the activity appends after construction are picked up.
     */
    private List<PregnantTimeVo> list;

    public PregnantTimeAdapter(Context context, List<PregnantTimeVo> date) {
        this.context = context;
        this.list = date;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder h;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_pregnant_time, null);
            h = new ViewHolder();
            h.tv_num = (TextView) view.findViewById(R.id.tv_num);
            h.tv_info = (TextView) view.findViewById(R.id.tv_info);
            h.tv_time = (TextView) view.findViewById(R.id.tv_time);
            h.tv_week = (TextView) view.findViewById(R.id.tv_week);
            view.setTag(h);
        } else {
            h = (ViewHolder) view.getTag();
        }
        // num and week arrive as bare numbers; the surrounding wording is added here.
        h.tv_num.setText("第" + list.get(i).num + "次产检");
        h.tv_info.setText(list.get(i).info);
        h.tv_week.setText("怀孕" + list.get(i).week + "周");
        h.tv_time.setText(list.get(i).time);
        // Index 0 here is the first data row, because the ListView's header view does not shift
        // the positions this adapter receives. Both branches set colors because recycled rows keep
        // their old ones.
        if (i == 0) {
            h.tv_num.setTextColor(Color.parseColor("#ff6633"));
            h.tv_week.setTextColor(Color.parseColor("#ff6633"));
            h.tv_time.setTextColor(Color.parseColor("#ff6633"));
        } else {
            h.tv_num.setTextColor(context.getResources().getColor(R.color.wise_common_theme_color));
            h.tv_week.setTextColor(context.getResources().getColor(R.color.wise_common_theme_color));
            h.tv_time.setTextColor(context.getResources().getColor(R.color.wise_common_theme_color));
        }

        return view;
    }

    class ViewHolder {
        TextView tv_num;
        TextView tv_info;
        TextView tv_week;
        TextView tv_time;
    }
}
