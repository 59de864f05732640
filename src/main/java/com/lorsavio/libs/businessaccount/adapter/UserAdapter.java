/*
 * Shows a list of strings in a list view, one row per string holding the text and a delete icon.
 * setData replaces the whole list, and setWidth sets the row width used for every row built after
 * that. Tapping a row's delete icon first hands that row's string to the listener given at
 * construction, then removes the row and refreshes the list.
 */
package com.lorsavio.libs.businessaccount.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsavio.libs.businessaccount.R;

import java.util.ArrayList;

public class UserAdapter extends BaseAdapter {
    /**
     * The adapter keeps its own list, so later changes to the list passed to setData do not show
     * until setData is called again.
     */
    private ArrayList<String> data = new ArrayList<>();
    OnItemViewClickListener listener;
    //设置宽度
    int width;
    public UserAdapter(OnItemViewClickListener listener){
        this.listener = listener;
    }

    /**
     * A null argument leaves the list empty instead of failing, and the list is refreshed either
     * way.
     */
    public void setData(ArrayList<String> s){
        data.clear();
        if(null != s){
            data.addAll(s);
        }
        notifyDataSetChanged();
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Expects a position inside the current list, so an out-of-range index throws from
     * ArrayList.remove.
     */
    public void del(int position){
        data.remove(position);
        notifyDataSetChanged();

    }

    public interface OnItemViewClickListener {
        public void onItemDelListener(String content);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is never reused, so each row gets a
        // fresh view and a fresh click listener.
        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.b_account_item_login_user,null);
        convertView.setLayoutParams(new AbsListView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView tvName = convertView.findViewById(R.id.tvName);
        ImageView ivDel = convertView.findViewById(R.id.ivDel);
        tvName.setText(data.get(position));
        ivDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null!=listener){
                    listener.onItemDelListener(data.get(position));
                }
                // The listener is called before the removal, so it receives the string while it is
                // still in the list.
                del(position);

            }
        });
        return convertView;
    }
}
