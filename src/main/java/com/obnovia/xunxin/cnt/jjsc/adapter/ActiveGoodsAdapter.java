/*
 * Adapts a list of ActiveBean to grid cells. getView inflates item_active_goods when no view is
 * given for reuse, then writes the name, the formatted price and the count into it. setData swaps
 * the list without notifying the grid, so the caller must call notifyDataSetChanged afterwards.
 */
package com.obnovia.xunxin.cnt.jjsc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.mall.main.util.TextFormatter;
import com.obnovia.xunxin.cnt.mall.R;

import common.kit.app.data.bean.ActiveBean;

import java.util.List;

/**
 * The goods of a promotion in a grid: name, price and, when the cart holds some, their count.
 */
public class ActiveGoodsAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Set by the constructor and replaced whole by setData; a null list makes getCount throw.
     */
    private List<ActiveBean> actives;

    public ActiveGoodsAdapter(Context context, List<ActiveBean> actives) {
        this.context = context;
        this.actives = actives;
    }

    public void setData(List<ActiveBean> actives) {
        this.actives = actives;
    }

    @Override
    public int getCount() {
        return actives.size();
    }

    @Override
    public ActiveBean getItem(int position) {
        return actives.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with the parent but without attaching gives the cell the grid's layout
            // params without adding it.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_active_goods, parent, false);
        }
        ActiveBean bean = actives.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(bean.name);
        ((TextView) convertView.findViewById(R.id.tv_price)).setText(context.getString(R.string.store_price, bean.price));
        TextView num = (TextView) convertView.findViewById(R.id.tv_num);
        // A recycled cell may still show an earlier count, so visibility is set on every bind: a
        // count of 0 hides it, and any positive count shows it as TextFormatter formats it.
        num.setVisibility(bean.num > 0 ? View.VISIBLE : View.GONE);
        num.setText(TextFormatter.formatNumber(String.valueOf(bean.num)));
        return convertView;
    }
}
