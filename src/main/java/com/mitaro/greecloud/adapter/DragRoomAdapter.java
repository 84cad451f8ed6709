/*
 * Keeps an ordered list of DragMessage items and leaves row drawing to subclasses. swap, setFlag
 * and reFlag change the items and then call notifyDataSetChanged so the list redraws. add does
 * not, so the caller must notify.
 */
package com.mitaro.greecloud.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collections;

public abstract class DragRoomAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<DragMessage> mlist;

    public DragRoomAdapter(Context mContext, ArrayList<DragMessage> mlist) {
        this.mContext = mContext;
        this.mlist = mlist;
    }

    @Override
    public int getCount() {
        // A null list counts as empty here, but every other method needs it non-null.
        return mlist != null ? mlist.size() : 0;
    }

    @Override
    public DragMessage getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void add(DragMessage obj) {
        mlist.add(obj);
    }

    public void swap(int srcPosition, int dragPosition) {
        // Collections.swap throws IndexOutOfBoundsException if either position is outside the
        // list.
        Collections.swap(mlist, srcPosition, dragPosition);
        notifyDataSetChanged();
    }

    public void setFlag(int position, int flag) {
        getItem(position).flag = flag;
        notifyDataSetChanged();
    }

    public void reFlag() {
        for (DragMessage obj : mlist) {
            obj.flag = DragMessage.STATIC_FLAG;
        }
        notifyDataSetChanged();
    }

    public abstract View getView(int position, View convertView, ViewGroup parent);
}
