/*
 * Feeds a ListView with one row per ChildBodyVo, showing its date, explanation and stage text.
 * getView reuses recycled rows through a ViewHolder kept in the view's tag, then styles each row
 * by position. The first row gets the orange date color and the selected icon, and the last row
 * shows the bottom view in place of the divider.
 */
package com.lorsavio.libs.businesshealthbody.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsavio.libs.businesshealthbody.R;
import com.lorsavio.libs.businesshealthbody.model.ChildBodyVo;

import java.util.List;

public class ChildBodyAdapter extends BaseAdapter {

    private Context context;
    /**
     * The caller's list is kept, not copied. getCount and getView read it on every call, so they
     * see whatever it holds at that moment.
     */
    private List<ChildBodyVo> list;

    public ChildBodyAdapter(Context context, List<ChildBodyVo> date) {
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
        // The position doubles as the id, so ids do not stay stable when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder h;
        // Views are looked up only when a row is first inflated; a recycled row gets its holder
        // back from the tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_child_body, null);
            h = new ViewHolder();
            h.tv_date = (TextView) view.findViewById(R.id.tv_date);
            h.tv_explain = (TextView) view.findViewById(R.id.tv_explain);
            h.tv_stage = (TextView) view.findViewById(R.id.tv_stage);
            h.v_divider = view.findViewById(R.id.v_divider);
            h.v_bottom = view.findViewById(R.id.v_bottom);
            h.riv_stage = (ImageView) view.findViewById(R.id.riv_stage);
            view.setTag(h);
        } else {
            h = (ViewHolder) view.getTag();
        }
        // Both branches set both views because a recycled row keeps the visibility of whatever
        // position it showed before. A one-item list takes this branch and also the first-row
        // branch below.
        if (i == list.size() - 1) {
            h.v_divider.setVisibility(View.GONE);
            h.v_bottom.setVisibility(View.VISIBLE);
        } else {
            h.v_divider.setVisibility(View.VISIBLE);
            h.v_bottom.setVisibility(View.GONE);
        }
        if (i == 0) {
            h.tv_date.setTextColor(context.getResources().getColor(R.color.common_orange_txt));
            h.riv_stage.setImageResource(R.drawable.my_body_select);
        } else {
            h.tv_date.setTextColor(context.getResources().getColor(R.color.wise_common_theme_color));
            h.riv_stage.setImageResource(R.drawable.my_body_default);
        }
        h.tv_date.setText(list.get(i).date);
        h.tv_explain.setText(list.get(i).explain);
        h.tv_stage.setText(list.get(i).stage);
        return view;
    }

    class ViewHolder {
        TextView tv_date;
        TextView tv_explain;
        TextView tv_stage;
        View v_divider;
        View v_bottom;
        ImageView riv_stage;
    }
}
