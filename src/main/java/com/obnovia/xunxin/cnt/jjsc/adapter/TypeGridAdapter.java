/*
 * Adapts a store's ProductType list to grid cells that show each name. The empty starting list
 * gives a count of 0 until setData hands in a list. After setData, notifyDataSetChanged must run
 * for the grid to pick up the change.
 */
package com.obnovia.xunxin.cnt.jjsc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obnovia.xunxin.cnt.mall.R;

import common.kit.app.data.bean.ProductType;

import java.util.ArrayList;
import java.util.List;

/**
 * A store's product types in a grid: each cell shows the type's name.
 */
public class TypeGridAdapter extends BaseAdapter {

    private final Context context;
    private List<ProductType> types = new ArrayList<>();

    public TypeGridAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<ProductType> types) {
        this.types = types;
    }

    @Override
    public int getCount() {
        return types.size();
    }

    @Override
    public ProductType getItem(int position) {
        return types.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change meaning when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates item_store_type only for a fresh cell; a recycled cell keeps its views and
            // gets only the new name.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_store_type, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(types.get(position).name);
        return convertView;
    }
}
