/*
 * Shows the activities returned by ActiveRepository.getActives(7, 1) in a grid, with a "more" link
 * to the full list and taps that open a detail page. loadActives runs on the main thread in
 * onCreate, so the list is ready when onActivityCreated builds the adapter from it. A DownActive
 * broadcast runs ActiveSevenRefreshTask, which reloads on a worker thread and then posts setData
 * and notifyDataSetChanged to the main thread. rootView, set in onCreateView, must exist before
 * onActivityCreated looks up the grid and button.
 */
package com.obnovia.xunxin.cnt.mall;

import android.app.Activity;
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

public class ActiveSevenGridFragment extends BaseStoreFragment
{
    GridView gridView;
    View rootView;
    ActiveGoodsAdapter adapter;
    TextView moreButton;

    public ActiveSevenGridFragment()
    {
        // Required empty public constructor
    }

    /**
     * Replaced by each call to loadActives, not filled in place; the adapter only gets the new
     * reference through setData.
     */
    List<ActiveBean> activeList = new ArrayList<>();

    /**
     * Runs on the caller's thread: the main thread from onCreate, a worker from
     * ActiveSevenRefreshTask. The lock is the fragment, so two loads never fill the list at once.
     */
    private void loadActives()
    {
        synchronized (this)
        {
            // The 7 here is the same number the "more" button sends as the active_type extra.
            activeList = ActiveRepository.getInstance().getActives(7, 1);
            for(int i = 0;i < activeList.size();i++)
            {
                // One Store lookup per item, keyed by this store's id and the item's goodsId; its
                // num replaces the item's num, so a grid of 7 items costs 7 lookups.
                Store skuBean = StoreRepository.getInstance().getStore(getStoreId(), activeList.get(i).goodsId);
                activeList.get(i).num = skuBean.num;
            }
        }
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        // Must run after onCreateView, since every view below is found through rootView.
        super.onActivityCreated(savedInstanceState);
        //获取gridview的实例
        gridView = (GridView)rootView.findViewById(R.id.gv_goods);
        moreButton = (TextView)rootView.findViewById(R.id.tv_more);
        moreButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                final Intent intent = createIntent(getActivity(), MallGoodsListActivity.class);
                // The extra is the string "7", not an int.
                intent.putExtra("active_type","7");
                startActivity(intent);
            }
        });

        //新建适配器的实例
        adapter = new ActiveGoodsAdapter(getActivity(), activeList);
        //将适配器加入gridview   一定要先获得gridview 实例
        gridView.setAdapter(adapter);
        // The receiver is added here and removed in onDestroy; refreshes only happen between those
        // two calls.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.obnovia.xunxin.cnt.jjsc.intent.action.DownActive");
        getActivity().registerReceiver(downActiveReceiver, intentFilter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Bundle bundle = new Bundle();
                // The bean is passed as a Serializable extra under "ActiveBean", looked up by
                // position in the adapter's list, the one the grid shows.
                bundle.putSerializable("ActiveBean",adapter.getItem(position));
                Intent intent = newIntent();
                intent.putExtras(bundle);
                intent.setClass(getActivity(), NewGoodsDetailActivity.class);
                getActivity().startActivity(intent);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Synchronous load on the main thread; it finishes before onCreateView or
        // onActivityCreated can run.
        loadActives();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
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
                // The 4 is the task type that doInBackground checks, not the active type; the list
                // is still loaded with 7.
                new ActiveSevenRefreshTask(4).execute();
            }
        }
    };

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        getActivity().unregisterReceiver(downActiveReceiver);
    }

    /**
     * Only taskType 4 triggers a reload; every path returns null, so the result is never used.
     */
    private class ActiveSevenRefreshTask extends AsyncTask<String, String, List<String>>
    {
        private int taskType = 0;

        public ActiveSevenRefreshTask(int taskType)
        {
            this.taskType = taskType;
        }

        @Override
        protected List<String> doInBackground(String... params)
        {
            if(taskType == 4)
            {
                // Runs under the fragment lock on the worker thread.
                loadActives();
                Activity activity = getActivity();
                // A detached fragment has no activity, so there is nowhere to post the UI update.
                if (activity == null)
                {
                    return null;
                }
                activity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // activeList now points to the list just loaded, which the adapter has not
                        // seen, so it must be handed over before notifying.
                        adapter.setData(activeList);
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            return null;
        }
    }
}
