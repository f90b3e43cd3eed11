/*
 * Adapts a store's Brand list to grid cells that show each name. The list starts empty, so
 * getCount is 0 before setData. setData replaces the list, after which notifyDataSetChanged must
 * run for the grid to redraw.
 */
package com.obnovia.xunxin.cnt.jjsc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obnovia.xunxin.cnt.mall.R;

import common.kit.app.data.bean.Brand;

import java.util.ArrayList;
import java.util.List;

/**
 * A store's brands in a grid: each cell shows the brand's name.
 */
public class BrandGridAdapter extends BaseAdapter {

    private final Context context;
    private List<Brand> brands = new ArrayList<>();

    public BrandGridAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<Brand> brands) {
        this.brands = brands;
    }

    @Override
    public int getCount() {
        return brands.size();
    }

    @Override
    public Brand getItem(int position) {
        return brands.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when setData brings a new list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates item_store_brand only when no recycled cell is given; a reused cell just
            // gets its name replaced.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_store_brand, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(brands.get(position).name);
        return convertView;
    }
}
