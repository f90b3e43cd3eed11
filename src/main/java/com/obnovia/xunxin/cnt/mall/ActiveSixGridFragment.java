/*
 * Shows the activities returned by ActiveRepository.getActives(6, 1) in a grid, with a "more" link
 * and taps that open a detail page. Unlike a synchronous load, ActiveSixLoadTask fetches on a
 * worker thread, starting in onCreate and again on each DownActive broadcast. Its onPostExecute
 * pushes the result into the adapter and then sends a coupon broadcast. The adapter is created in
 * onActivityCreated from whatever activeList holds at that moment, and later loads reach it
 * through setData.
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
import android.widget.TextView;

import common.kit.app.data.bean.ActiveBean;
import common.kit.app.data.bean.Store;
import common.kit.app.data.repository.ActiveRepository;
import common.kit.app.data.repository.StoreRepository;

import com.obnovia.xunxin.cnt.jjsc.activity.MallGoodsListActivity;
import com.obnovia.xunxin.cnt.jjsc.activity.NewGoodsDetailActivity;
import com.obnovia.xunxin.cnt.jjsc.adapter.ActiveGoodsAdapter;
import com.obnovia.xunxin.cnt.jjsc.view.BaseStoreFragment;

import java.util.ArrayList;
import java.util.List;

public class ActiveSixGridFragment extends BaseStoreFragment
{
    GridView gridView;
    View rootView;
    ActiveGoodsAdapter adapter;
    TextView moreButton;

    public ActiveSixGridFragment()
    {
        // Required empty public constructor
    }

    /**
     * Starts empty; doInBackground replaces it with the list it loads.
     */
    List<ActiveBean> activeList = new ArrayList<>();

    /**
     * Loads the list in doInBackground and, on the main thread in onPostExecute, shows it and
     * announces it with a broadcast.
     */
    private class ActiveSixLoadTask extends AsyncTask<String, String, List<ActiveBean>>
    {
        private int taskType = 0;

        public ActiveSixLoadTask(int taskType)
        {
            this.taskType = taskType;
        }

        @Override
        protected List<ActiveBean> doInBackground(String... params)
        {
            if(taskType == 4)
            {
                // Replaces the field with a new list; with a taskType other than 4 this is skipped
                // and the current field is returned unchanged.
                activeList = ActiveRepository.getInstance().getActives(6, 1);
                // For each item, the Store record found by this store's id and the item's goodsId
                // supplies num, one lookup per item.
                for(int i = 0;i < activeList.size();i++)
                {
                    Store skuBean = StoreRepository.getInstance().getStore(getStoreId(), activeList.get(i).goodsId);
                    activeList.get(i).num = skuBean.num;
                }

            }

            return activeList;
        }

        @Override
        protected void onPostExecute(List<ActiveBean> actives)
        {
            super.onPostExecute(actives);
            // The result is handed over explicitly because the adapter may still hold the empty
            // list it was built with.
            adapter.setData(actives);
            adapter.notifyDataSetChanged();
            // This broadcast fires after every load while the page is attached, including the
            // first one started from onCreate.
            if (getActivity() != null)
            {
                // The broadcast carries only its action and no extras.
                getActivity().sendBroadcast(new Intent("com.obnovia.xunxin.cnt.jjsc.coupon"));
            }

        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        moreButton = (TextView)rootView.findViewById(R.id.tv_more);
        // Opens the full list with active_type "6", the same number used to load this grid.
        moreButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                final Intent intent = createIntent(getActivity(), MallGoodsListActivity.class);
                intent.putExtra("active_type","6");
                startActivity(intent);
            }
        });
        //获取gridview的实例
        gridView = (GridView)rootView.findViewById(R.id.gv_goods);
        //新建适配器的实例
        adapter = new ActiveGoodsAdapter(getActivity(), activeList);
        //将适配器加入gridview   一定要先获得gridview 实例
        gridView.setAdapter(adapter);
        // Registered here and removed in onDestroy, so reloads only start while the fragment is
        // between those calls.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.obnovia.xunxin.cnt.jjsc.intent.action.DownActive");
        getActivity().registerReceiver(downActiveReceiver, intentFilter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Bundle bundle = new Bundle();
                // The whole bean is passed as a Serializable extra under "ActiveBean", looked up
                // by grid position in the adapter's list, the one the grid shows.
                bundle.putSerializable("ActiveBean",adapter.getItem(position));
                Intent intent = newIntent();
                intent.putExtras(bundle);
                intent.setClass(getActivity(), NewGoodsDetailActivity.class);
                getActivity().startActivity(intent);
            }
        });
    }

    /**
     * Returns at once; the grid gets its items when the task's onPostExecute runs on the main
     * thread.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        //新建一个线程来取数据
        new ActiveSixLoadTask(4).execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_only_grid, null);
        return rootView;
    }

    private BroadcastReceiver downActiveReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if(intent.getAction().equals("com.obnovia.xunxin.cnt.jjsc.intent.action.DownActive"))
            {
                // Each broadcast starts another load, which also ends by sending the coupon
                // broadcast.
                new ActiveSixLoadTask(4).execute();
            }
        }
    };

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        getActivity().unregisterReceiver(downActiveReceiver);
    }
}
