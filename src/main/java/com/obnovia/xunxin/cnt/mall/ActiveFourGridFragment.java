/*
 * Shows the activities returned by ActiveRepository.getActives(4, 1) in a grid, with a link to the
 * full list and a tap that opens one item's detail page. The list is loaded synchronously in
 * onCreate, before any view exists, so the adapter built in onActivityCreated starts with the
 * loaded items. A DownActive broadcast starts a background reload, which replaces activeList and
 * hands the new list to the adapter on the main thread. The code relies on the lifecycle order
 * onCreate, onCreateView, onActivityCreated: rootView is set in the second and read in the third.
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

public class ActiveFourGridFragment extends BaseStoreFragment
{
    //显示的gridview
    GridView gridView;
    View rootView;
    //适配器
    ActiveGoodsAdapter adapter;
    TextView moreButton;

    public ActiveFourGridFragment()
    {
        // Required empty public constructor
    }

    /**
     * Each load replaces this list rather than filling it in place, so anything holding the old
     * reference, such as the adapter, sees new items only through setData.
     */
    List<ActiveBean> activeList = new ArrayList<>();


    /**
     * Runs on the caller's thread: the main thread from onCreate, a worker from
     * ActiveFourRefreshTask. The lock is the fragment, so two loads never fill the list at once.
     */
    private void loadActives()
    {
        synchronized (this)
        {
            activeList = ActiveRepository.getInstance().getActives(4, 1);
            // Each item's num is overwritten with the num of the Store record found by this
            // store's id and the item's goodsId, one repository call per item; four items mean
            // four lookups.
            for(int i = 0;i < activeList.size();i++)
            {
                Store skuBean = StoreRepository.getInstance().getStore(getStoreId(), activeList.get(i).goodsId);
                activeList.get(i).num = skuBean.num;
            }
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // rootView is non-null here because onCreateView has already run.
        moreButton = (TextView)rootView.findViewById(R.id.tv_more);
        //获取gridview的实例
        gridView = (GridView)rootView.findViewById(R.id.gv_goods);
        moreButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                final Intent intent = createIntent(getActivity(), MallGoodsListActivity.class);
                // The type goes as the string "4", the same number passed as the first argument of
                // getActives.
                intent.putExtra("active_type","4");
                startActivity(intent);
            }
        });
        //新建适配器的实例
        adapter = new ActiveGoodsAdapter(getActivity(), activeList);
        //将适配器加入gridview   一定要先获得gridview 实例
        gridView.setAdapter(adapter);
        // Listens for the DownActive action; the matching unregister is in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.obnovia.xunxin.cnt.jjsc.intent.action.DownActive");
        getActivity().registerReceiver(downActiveReceiver, intentFilter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Bundle bundle = new Bundle();
                // The whole bean at the tapped position in the adapter's list is passed as a
                // Serializable extra under the key "ActiveBean".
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
        // Runs on the main thread, so this blocks until the list and every stock lookup are done;
        // onActivityCreated then wraps that list in the adapter.
        loadActives();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_only_grid, null);
        return rootView;
    }

    /**
     * Reloads off the main thread; only taskType 4 does any work, and every path returns null, so
     * the List<String> result carries nothing.
     */
    public class ActiveFourRefreshTask extends AsyncTask<String, String, List<String>>
    {
        private int taskType = 0;

        public ActiveFourRefreshTask(int taskType)
        {
            this.taskType = taskType;
        }

        @Override
        protected List<String> doInBackground(String... params)
        {
            if(taskType == 4)
            {
                // Takes the same fragment lock as the load started from onCreate.
                loadActives();
                Activity activity = getActivity();
                // getActivity returns null once the fragment is detached, and the UI update is
                // then skipped.
                if (activity == null)
                {
                    return null;
                }
                activity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // setData is needed because loadActives assigned a new list, not the one
                        // the adapter was built with.
                        adapter.setData(activeList);
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            return null;
        }
    }

    private BroadcastReceiver downActiveReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // The filter holds only this action; each match starts a new task, so three broadcasts
            // run three reloads.
            if(intent.getAction().equals("com.obnovia.xunxin.cnt.jjsc.intent.action.DownActive"))
            {
                new ActiveFourRefreshTask(4).execute();
            }
        }
    };

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Unregisters from the activity that registered the receiver in onActivityCreated.
        getActivity().unregisterReceiver(downActiveReceiver);
    }
}
