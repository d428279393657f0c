/*
 * Shows a list of YYDY public resources ordered by date, inside an XRefreshView. onRefresh resets
 * index to 0 and onLoadMore leaves it as it is; both then call getPublicResourcelist. That method
 * sends index and the current row count, and on reply either replaces the rows (index 0) or
 * appends them, then advances index. Load-more is switched off when a reply holds fewer than 15
 * rows and switched back on by the next full page. Tapping a row opens VideoActivity with that
 * row's id.
 */
package com.tordetix.cheeseschool.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tordetix.cheeseschool.CustomView.MyXrefreshFootView;
import com.tordetix.cheeseschool.CustomView.MyXrefreshHeadView;
import com.tordetix.cheeseschool.CustomView.ViewHolder.Item_Listview_one;
import com.tordetix.cheeseschool.Models.Gson_new.PublicResourcelist;
import com.tordetix.cheeseschool.NetWork.NetworkMethods;
import com.tordetix.cheeseschool.NetWork.NetworkUrl;
import com.tordetix.cheeseschool.NetWork.VolleySingleton;
import com.tordetix.cheeseschool.R;
import com.tordetix.cheeseschool.Utils.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 医院导引: the full list behind the first "more" of 宝贝学院 (category YYDY), paged by 15 with
 * pull-down and load-more. A row opens VideoActivity.
 */
public class More_dyActivity extends Activity implements XRefreshView.XRefreshViewListener, View.OnClickListener, AdapterView.OnItemClickListener {
    private XRefreshView xrefreshview_dy;
    /**
     * Its list is the only store of rows: the request, the click lookup and row binding all read
     * it.
     */
    private ListviewAdapter listviewAdapter;
    private RequestQueue requestQueue;
    /**
     * Pages loaded since the last refresh; 0 makes the next reply replace the rows.
     */
    private int index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_more_dy);
        // Taken through the application context so the shared queue does not hold this activity.
        requestQueue = VolleySingleton.getInstance(getApplicationContext()).getRequestQueue();
        findViewById(R.id.iv_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText("医院导引");
        findViewById(R.id.iv_right).setVisibility(View.GONE);
        ListView listview_dy = (ListView) findViewById(R.id.listview_dy);
        listviewAdapter = new ListviewAdapter();
        listview_dy.setAdapter(listviewAdapter);
        listview_dy.setOnItemClickListener(this);
        xrefreshview_dy = (XRefreshView) findViewById(R.id.xrefreshview_dy);
        // The custom header and footer views replace the library's default pull and load
        // indicators.
        xrefreshview_dy.setCustomHeaderView(new MyXrefreshHeadView(this));
        xrefreshview_dy.setCustomFooterView(new MyXrefreshFootView(this));
        xrefreshview_dy.setPullRefreshEnable(true);
        // Load-more starts enabled; each successful reply then sets it from the page size.
        xrefreshview_dy.setPullLoadEnable(true);
        // The first page comes from onRefresh, started by auto refresh.
        xrefreshview_dy.setAutoRefresh(true);
        xrefreshview_dy.setXRefreshViewListener(this);
    }

    public void getPublicResourcelist() {
        // index and getCount() are read when the request is built, so a load-more passes the
        // number of pages and rows already shown.
        requestQueue.add(NetworkMethods.getPublicResourcelist(NetworkUrl.YYDY, index, listviewAdapter.getCount(), NetworkUrl.ORDERBY_DATE, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                List<PublicResourcelist.ListBean> list = new Gson().fromJson(response, PublicResourcelist.class).getList();
                // After a refresh index is 0, so the old rows are dropped and the reply replaces
                // the list instead of extending it.
                if (index == 0)
                    listviewAdapter.list.clear();
                listviewAdapter.list.addAll(list);
                listviewAdapter.notifyDataSetChanged();
                // index advances only on success, so a failed load-more asks for the same page
                // again.
                index++;
                // Both are stopped because this reply may answer either a pull-down or a
                // load-more; true reports success.
                xrefreshview_dy.stopRefresh(true);
                xrefreshview_dy.stopLoadMore(true);
                // A page shorter than 15 rows is the last one.
                xrefreshview_dy.setPullLoadEnable(list.size() >= 15);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // false reports failure; rows and index keep their previous values.
                xrefreshview_dy.stopRefresh(false);
                xrefreshview_dy.stopLoadMore(false);
                NetworkMethods.errorHandler(volleyError);
            }
        }));
    }

    @Override
    public void onRefresh() {
        // Resetting index before the request is what makes the reply clear the old rows.
        index = 0;
        getPublicResourcelist();
    }

    @Override
    public void onLoadMore(boolean isSilence) {
        // Keeps index, so the request continues after the pages already loaded.
        getPublicResourcelist();
    }

    @Override
    public void onRelease(float direction) {
    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_left)
            finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the adapter list directly, since no header views are added to this
        // ListView.
        Intent intent = new Intent(getApplicationContext(), VideoActivity.class);
        intent.putExtra("video_id", listviewAdapter.list.get(position).getId());
        startActivity(intent);
    }

    /**
     * Binds like the dy list of BabySchoolFragment: watched badge, video mark, no lecturer lines.
     */
    private class ListviewAdapter extends BaseAdapter {
        List<PublicResourcelist.ListBean> list = new ArrayList<>();

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is reused only when it is already an Item_Listview_one; otherwise a new
            // row view is made.
            Item_Listview_one view = convertView instanceof Item_Listview_one ? (Item_Listview_one) convertView : new Item_Listview_one(More_dyActivity.this);
            PublicResourcelist.ListBean listBean = list.get(position);
            ImageLoader.getInstance().displayImage(listBean.getImg(), view.iv_ico, Constants.options);
            // Shows yk for a watched resource and nl otherwise.
            view.iv_img.setImageResource(listBean.isIf_watched() ? R.drawable.yk : R.drawable.nl);
            view.tv_name.setVisibility(View.GONE);
            view.lecturer_position.setVisibility(View.GONE);
            view.iv_video.setVisibility(View.VISIBLE);
            view.tv_title.setText(listBean.getTitle());
            return view;
        }
    }
}
