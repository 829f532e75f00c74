/*
 * Holds the row list used by the concrete adapters and answers BaseAdapter's count, item and ID
 * queries from it, the item ID being the position. Subclasses supply getView and may replace
 * datas. clear and addAll redraw after changing the list.
 */
package com.dortania.neimeng.neimeng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the list adapters. It shows the caller's list itself, so clear and addAll change that
 * list.
 */
public abstract class MBaseAdapter<T> extends BaseAdapter {
    protected List<T> datas;
    private LayoutInflater inflater;

    public MBaseAdapter(List<T> datas, Context context) {
        this.datas = datas;
        this.inflater = LayoutInflater.from(context);
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }

    public void addAll(List<T> list) {
        datas.addAll(list);
        notifyDataSetChanged();
    }
}
