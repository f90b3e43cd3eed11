/*
 * Shows the store's brands in a grid under a header image, with a link to the full brand page, or
 * an empty message when there are none. The root view is inflated and wired once per fragment
 * instance and reused by later onCreateView calls, so the first load and the refreshBrand receiver
 * are set up only on first creation. BrandLoadTask fetches on a worker thread, then stores the
 * list in brands and switches visibility on the main thread. A refreshBrand broadcast reruns the
 * task, and a tap on a cell opens the goods list for that brand's id.
 */
package com.obnovia.xunxin.cnt.mall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.kit.app.data.bean.Brand;
import common.kit.app.data.repository.BrandRepository;

import com.obnovia.xunxin.cnt.jjsc.activity.MoreBrandActivity;
import com.obnovia.xunxin.cnt.jjsc.adapter.BrandGridAdapter;
import com.obnovia.xunxin.cnt.jjsc.view.BaseStoreFragment;

import java.util.List;

public class BrandFragment extends BaseStoreFragment implements View.OnClickListener
{
    View rootView;
    LinearLayout allBrandLayout;
    GridView brandGrid;
    BrandGridAdapter brandAdapter;
    private BrandRepository brandRepository;
    private ImageView topImage;
    private TextView emptyView;

    public BrandFragment()
    {

    }

    public class BrandLoadTask extends AsyncTask<Integer, Integer, List<Brand>>
    {
        @Override
        protected List<Brand> doInBackground(Integer... params)
        {
            // The brands field is replaced in onPostExecute, on the main thread. Item clicks index
            // into it.
            return brandRepository.getBrands(getStoreId());
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(List<Brand> brands)
        {
            super.onPostExecute(brands);
            BrandFragment.this.brands = brands;
            // When the list is empty, only the empty text is shown and the other three views are
            // hidden; the adapter is not updated, so it keeps its previous items while hidden.
            if (brands.isEmpty()){
                emptyView.setVisibility(View.VISIBLE);
                topImage.setVisibility(View.GONE);
                allBrandLayout.setVisibility(View.GONE);
                brandGrid.setVisibility(View.GONE);
            }else{
                emptyView.setVisibility(View.GONE);
                topImage.setVisibility(View.VISIBLE);
                allBrandLayout.setVisibility(View.VISIBLE);
                brandGrid.setVisibility(View.VISIBLE);
                brandAdapter.setData(brands);
                brandAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Brand点击显示详细列表
     *
     * @param v
     */
    @Override
    public void onClick(View v)
    {
        // Only the "all brands" layout has this fragment as its listener.
        if (v.getId() == R.id.ll_to_all_brand)
        {
            //跳转
            Intent intent = new Intent(getActivity(), MoreBrandActivity.class);
            // The store id is forwarded so the brand page loads from the same store.
            intent.putExtra("store_id",getStoreId());
            startActivity(intent);
        }

    }

    private void initViews()
    {
        // Must be created before the load task below, whose doInBackground calls it.
        brandRepository = new BrandRepository();
        allBrandLayout = (LinearLayout) rootView.findViewById(R.id.ll_to_all_brand);
        topImage = (ImageView) rootView.findViewById(R.id.iv_top_image);
        emptyView = (TextView) rootView.findViewById(R.id.tv_empty);
        allBrandLayout.setOnClickListener(this);

        brandGrid = (GridView) rootView.findViewById(R.id.gv_types);
        // Starts without data; the first non-empty load fills it.
        brandAdapter = new BrandGridAdapter(getContext());
        brandGrid.setAdapter(brandAdapter);
        // The 0 argument is ignored by doInBackground.
        new BrandLoadTask().execute(0);
        IntentFilter refresh = new IntentFilter();
        refresh.addAction("com.obnovia.xunxin.cnt.jjsc.intent.action.refreshBrand");
        getActivity().registerReceiver(refreshBrandReceiver, refresh);
        brandGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id)
            {
                Intent intent = new Intent(getActivity(), GoGoodsListActivity.class);
                // The id becomes a string by concatenation, so id 12 is sent as "12"; all three
                // extras are strings.
                intent.putExtra("pid", "" + brands.get(position).id);
                intent.putExtra("frombrand", "frombrand");
                intent.putExtra("store_id",getStoreId());
                startActivity(intent);
            }
        });
    }

    /**
     * Null until the first load finishes, then replaced by each later load.
     */
    public List<Brand> brands;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // rootView survives view recreation, so initViews runs once per fragment instance.
        if (rootView == null)
        {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_gogo_brand, null);
            initViews();
        }
        // A reused view may still be attached to its old container; adding a view that already has
        // a parent throws IllegalStateException, so it is detached first.
        final ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null)
        {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private BroadcastReceiver refreshBrandReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Each matching broadcast starts a separate load task.
            if (intent.getAction().equals("com.obnovia.xunxin.cnt.jjsc.intent.action.refreshBrand"))
            {
                new BrandLoadTask().execute(0);
            }
        }
    };

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Paired with the registration in initViews.
        getActivity().unregisterReceiver(refreshBrandReceiver);
    }
}
