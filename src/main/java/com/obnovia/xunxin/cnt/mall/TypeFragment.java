/*
 * Shows the store's top-level product types in a grid, or an empty message when there are none.
 * Tapping a type starts TypeClickTask, which fetches that type's sub-types and then opens either
 * the second-type page or, when there are none, the goods list. TypeLoadTask fills the grid from a
 * worker thread, first from initViews and again on each refreshClass broadcast. The root view and
 * all wiring are created once per fragment instance, and later onCreateView calls reuse them.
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

import common.kit.app.data.bean.ProductType;
import common.kit.app.data.repository.TypeRepository;

import com.obnovia.xunxin.cnt.jjsc.adapter.TypeGridAdapter;
import com.obnovia.xunxin.cnt.jjsc.view.BaseStoreFragment;

import java.util.List;

public class TypeFragment extends BaseStoreFragment
{

    View rootView;
    GridView typeGrid;
    TypeGridAdapter typeAdapter;
    private TypeRepository typeRepository;
    private TextView emptyView;

    public TypeFragment()
    {

    }

    private void initViews()
    {
        // Both views come from rootView, so this must run after inflation in onCreateView.
        typeGrid = (GridView) rootView.findViewById(R.id.gv_types);
        emptyView = (TextView) rootView.findViewById(R.id.tv_empty);
        typeAdapter = new TypeGridAdapter(getContext());
        typeGrid.setAdapter(typeAdapter);

        // Created before the task starts, because doInBackground uses it.
        typeRepository = new TypeRepository();
        // The 0 argument is ignored by doInBackground.
        new TypeLoadTask().execute(0);
        IntentFilter refresh = new IntentFilter();
        refresh.addAction("com.obnovia.xunxin.cnt.jjsc.intent.action.refreshClass");
        getActivity().registerReceiver(refreshClassReceiver, refresh);
        typeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id)
            {
                // Both the id and the position go as strings; the task parses the position back,
                // so the third cell sends "2" and gets 2.
                new TypeClickTask().execute("" + types.get(position).id, "" + position);
            }
        });
    }

    /**
     * Holds top-level types, replaced on the main thread as each TypeLoadTask finishes. Click
     * handling indexes into it by grid position.
     */
    public List<ProductType> types;

    public class TypeLoadTask extends AsyncTask<Integer, Integer, List<ProductType>>
    {
        @Override
        protected List<ProductType> doInBackground(Integer... params)
        {
            //获取一级类
            return typeRepository.getTypes(getStoreId());
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(List<ProductType> types)
        {
            super.onPostExecute(types);
            TypeFragment.this.types = types;
            // On an empty result the adapter is left untouched and only hidden.
            if (types.isEmpty())
            {
                emptyView.setVisibility(View.VISIBLE);
                typeGrid.setVisibility(View.GONE);
            }
            else
            {
                emptyView.setVisibility(View.GONE);
                typeGrid.setVisibility(View.VISIBLE);
                typeAdapter.setData(types);
                typeAdapter.notifyDataSetChanged();
            }
        }
    }

    public class TypeClickTask extends AsyncTask<String, Integer, List<ProductType>>
    {

        /**
         * Set in doInBackground and read in onPostExecute, which runs after it on the main thread.
         */
        int clickedPosition;// 用于记录
        // The top-level list the tap indexed, kept in case a reload replaces the field meanwhile.
        final List<ProductType> clickedTypes = TypeFragment.this.types;
        @Override
        protected List<ProductType> doInBackground(String... params)
        {
            //获取二级类
            clickedPosition = Integer.parseInt(params[1]);

            // params[0] is the top-level type id string from the click listener.
            return typeRepository.getSubTypes(getStoreId(),params[0]);
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(List<ProductType> types)
        {
            super.onPostExecute(types);
            // The user left the screen before the sub-types arrived.
            if (getActivity() == null)
            {
                return;
            }
            //二级类有值，进入二级类页面，二级类无值，进入商品列表
            if (types.isEmpty())
            {
                Intent intent = new Intent(getActivity(), GoGoodsListActivity.class);
                intent.putExtra("store_id",getStoreId());
                // clickedTypes holds the top-level types; the parameter named types holds the
                // sub-types.
                intent.putExtra("pid", "" + clickedTypes.get(clickedPosition).id);
                intent.putExtra("fromclass", "fromclass");
                startActivity(intent);
            }
            else
            {
                Intent intent = new Intent(getActivity(), GoGoSecondTypeActivity.class);
                intent.putExtra("pid", "" + clickedTypes.get(clickedPosition).id);
                // The banner comes from the tapped top-level type, not from a sub-type.
                intent.putExtra("banner", clickedTypes.get(clickedPosition).banner);
                intent.putExtra("store_id",getStoreId());
                startActivity(intent);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // initViews, and with it the first load and the receiver registration, runs only when no
        // view exists yet.
        if (rootView == null)
        {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_gogo_type, null);
            initViews();
        }
        // A reused view may still have its old parent; it is removed so the view can be attached
        // again without an IllegalStateException.
        final ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null)
        {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private BroadcastReceiver refreshClassReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent.getAction().equals("com.obnovia.xunxin.cnt.jjsc.intent.action.refreshClass"))
            {
                // Reloads only the top-level types; any click task already running keeps the list
                // it captured.
                new TypeLoadTask().execute(0);
            }
        }
    };

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Paired with the registration in initViews.
        getActivity().unregisterReceiver(refreshClassReceiver);
    }
}
