/*
 * Shows a paged list of shared resources fetched from the server, sorted by newest or by most
 * liked, with pull-to-refresh and pull-to-load-more. Refresh, load-more and the two sort tabs all
 * lead to getPublicResourcelist, which sends one request at a time built from the shared index,
 * orderby and current row count. Its reply either replaces the rows (index 0) or appends them,
 * then advances index. Each row has share, collect and like buttons whose toggled state is written
 * back into the row's data bean, so it survives the row being rebuilt. Tapping a row opens
 * VideoActivity with that row's id.
 */
package com.tordetix.cheeseschool.Activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import com.tordetix.cheeseschool.Dialog.ShareDialog;
import com.tordetix.cheeseschool.Models.Gson_new.PublicResourcelist;
import com.tordetix.cheeseschool.NetWork.CStringRequest;
import com.tordetix.cheeseschool.NetWork.NetworkMethods;
import com.tordetix.cheeseschool.NetWork.NetworkUrl;
import com.tordetix.cheeseschool.NetWork.VolleySingleton;
import com.tordetix.cheeseschool.R;
import com.tordetix.cheeseschool.Utils.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for the refresh view, for view clicks and for row clicks, so every
 * callback reads and writes the same fields below.
 */
public class More_fxActivity extends Activity implements XRefreshView.XRefreshViewListener, View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView listview_dy;
    private TextView tv_more_fx_zx;
    private TextView tv_more_fx_zz;
    private ImageView iv_more_fx_zx;
    private ImageView iv_more_fx_zz;
    private XRefreshView xrefreshview_dy;
    /**
     * Owns the row data; its current size is sent with each request as the count of rows already
     * shown.
     */
    private ListviewAdapter listviewAdapter;
    private int orderby = NetworkUrl.ORDERBY_DATE;// 1按最新 2按最赞
    /**
     * Page counter: 0 means the next reply replaces the rows, and each successful reply adds one.
     * Refresh and the sort tabs reset it to 0; load-more leaves it as the last successful reply
     * set it.
     */
    private int index = 0;
    private RequestQueue requestQueue;
    /**
     * The request in flight, if any, kept so that a newer call can cancel it.
     */
    private CStringRequest cStringRequest;
    /**
     * One dialog is reused for every row; each share tap fills it with that row's id, title and
     * image before showing it.
     */
    private ShareDialog shareDialog;
    private ImageView iv_left;
    private ImageView iv_right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android only accepts window features before
        // content is added.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_more_fx);
        requestQueue = VolleySingleton.getInstance(getApplicationContext()).getRequestQueue();
        shareDialog = new ShareDialog(this);
        shareDialog.setType(1);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setOnClickListener(this);
        TextView tv_conter_title = (TextView) findViewById(R.id.tv_title);
        tv_conter_title.setText("直播精选");
        iv_right = (ImageView) findViewById(R.id.iv_right);
        // This screen has no right-hand title button.
        iv_right.setVisibility(View.GONE);
        // 按最新TextView,图片
        tv_more_fx_zx = (TextView) findViewById(R.id.tv_more_fx_zx);
        // 按最赞TextView,图片
        tv_more_fx_zz = (TextView) findViewById(R.id.tv_more_fx_zz);
        iv_more_fx_zx = (ImageView) findViewById(R.id.iv_more_fx_zx);
        iv_more_fx_zz = (ImageView) findViewById(R.id.iv_more_fx_zz);
        // Opens ZsmmZxActivity; only its click is needed, so it is not kept in a field.
        View tv_more_fx_tg = findViewById(R.id.tv_more_fx_tg);
        tv_more_fx_tg.setOnClickListener(this);
        tv_more_fx_zx.setOnClickListener(this);
        tv_more_fx_zz.setOnClickListener(this);

        listview_dy = (ListView) findViewById(R.id.listview_dy);
        listview_dy.setOnItemClickListener(this);
        xrefreshview_dy = (XRefreshView) findViewById(R.id.xrefreshview_dy);
        // The adapter starts empty; rows arrive only from getPublicResourcelist replies.
        listviewAdapter = new ListviewAdapter();
        listview_dy.setAdapter(listviewAdapter);
        // 设置刷新的头和尾
        MyXrefreshHeadView myXrefreshHeadView = new MyXrefreshHeadView(this);
        MyXrefreshFootView myXrefreshFootView = new MyXrefreshFootView(this);
        xrefreshview_dy.setCustomHeaderView(myXrefreshHeadView);
        xrefreshview_dy.setCustomFooterView(myXrefreshFootView);
        xrefreshview_dy.setPullRefreshEnable(true);
        // Load-more starts enabled, and each successful reply then turns it on or off according to
        // the size of the page it returned.
        xrefreshview_dy.setPullLoadEnable(true);
        xrefreshview_dy.setAutoRefresh(true);
        // onCreate itself sends no request; only the listener methods below and the sort tabs call
        // getPublicResourcelist.
        xrefreshview_dy.setXRefreshViewListener(this);// 设置监听
    }

    @Override
    public void onClick(View v) {
        // Each sort tab recolors both labels, swaps which indicator image is visible, sets orderby
        // and resets index to 0, so the reply replaces the rows instead of appending to them.
        switch (v.getId()) {
            case R.id.tv_more_fx_zx:
                tv_more_fx_zx.setTextColor(Color.parseColor("#000000"));
                tv_more_fx_zz.setTextColor(Color.parseColor("#939393"));
                iv_more_fx_zx.setVisibility(View.VISIBLE);
                iv_more_fx_zz.setVisibility(View.GONE);
                orderby = NetworkUrl.ORDERBY_DATE;
                index = 0;
                // The old rows stay on screen until the reply arrives, so the row count sent with
                // this request is still the old list's size.
                getPublicResourcelist();
                break;
            case R.id.tv_more_fx_zz:
                tv_more_fx_zx.setTextColor(Color.parseColor("#939393"));
                tv_more_fx_zz.setTextColor(Color.parseColor("#000000"));
                iv_more_fx_zx.setVisibility(View.GONE);
                iv_more_fx_zz.setVisibility(View.VISIBLE);
                orderby = NetworkUrl.ORDERBY_PRAISE;
                index = 0;
                getPublicResourcelist();
                break;
            case R.id.tv_more_fx_tg:
                startActivity(new Intent(getApplicationContext(), ZsmmZxActivity.class));
                break;
            // The back arrow in the title bar closes this screen.
            case R.id.iv_left:
                this.finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    public void getPublicResourcelist() {
        // A reply still on its way is for the old index or order, so it is dropped.
        if (cStringRequest != null) cStringRequest.cancel();
        // Sends the list code, page index, rows already shown and sort order; Volley runs the
        // listener or the error listener below on the main thread once the reply arrives.
        cStringRequest = NetworkMethods.getPublicResourcelist(NetworkUrl.DRFX, index, listviewAdapter.getCount(), orderby, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Gson maps the JSON text onto PublicResourcelist, whose list holds the new page
                // of rows.
                PublicResourcelist resourcelist = new Gson().fromJson(response, PublicResourcelist.class);
                List<PublicResourcelist.ListBean> list = resourcelist.getList();
                // Index 0 marks a fresh load (refresh or a sort change), so the old rows are
                // dropped before the new page is added.
                if (index == 0)
                    listviewAdapter.CleanList();
                listviewAdapter.addList(list);
                listviewAdapter.notifyDataSetChanged();
                // Advanced only on success, so the next load-more asks for the following page; for
                // example, a refresh takes index from 0 to 1, and one load-more then takes it to
                // 2.
                index++;
                // Both are stopped because this one method serves both refresh and load-more, and
                // the view may be in either state.
                xrefreshview_dy.stopRefresh(true);
                xrefreshview_dy.stopLoadMore(true);
                // A page shorter than 15 rows turns load-more off: 12 rows disable it, while 15 or
                // more keep it on. A later refresh that returns a full page turns it back on.
                xrefreshview_dy.setPullLoadEnable(list.size() >= 15);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // false tells the view that the operation failed; index is left unchanged, so
                // pulling again repeats the same page.
                xrefreshview_dy.stopRefresh(false);
                xrefreshview_dy.stopLoadMore(false);
                NetworkMethods.errorHandler(volleyError);
            }
        });
        requestQueue.add(cStringRequest);
    }

    @Override
    public void onRefresh() {
        // Restarts from the first page in the current sort order.
        index = 0;
        getPublicResourcelist();
    }

    @Override
    public void onLoadMore(boolean isSilence) {
        // Uses index as the last successful reply left it, so a failed load-more retries the same
        // page.
        getPublicResourcelist();
    }

    /**
     * Required by the refresh listener interface, like onHeaderMove below; nothing is needed here.
     */
    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    /**
     * Holds row beans in reply order, so a position in list is the same as the ListView position.
     */
    private class ListviewAdapter extends BaseAdapter {
        List<PublicResourcelist.ListBean> list = new ArrayList<>();

        public void CleanList() {
            list.clear();
        }

        /**
         * Appends in reply order; rows that repeat across pages are kept as they are.
         */
        public void addList(List<PublicResourcelist.ListBean> list) {
            this.list.addAll(list);
        }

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
            // The position serves as the id; the server id is read through getId instead.
            return position;
        }

        /**
         * Server id of the row, which onItemClick uses to open the video.
         */
        public String getId(int position) {
            return list.get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row view is inflated on every call and convertView is not reused, so every
            // icon, tag and text below is set again from listBean.
            View inflate = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_listview_more_fx, null);
            final PublicResourcelist.ListBean listBean = list.get(position);
            ImageView iv_ico = (ImageView) inflate.findViewById(R.id.iv_ico);
            TextView tv_title = (TextView) inflate.findViewById(R.id.tv_title);
            ImageView iv_head = (ImageView) inflate.findViewById(R.id.iv_head);
            TextView tv_mmname = (TextView) inflate.findViewById(R.id.tv_mmname);
            View.OnClickListener onClickListener = new View.OnClickListener() {
                // getDrawable(int) on Context needs API 21, which this annotation declares for the
                // calls below.
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void onClick(View v) {
                    // The row is built again from listBean when it comes back into view, so a
                    // toggle is kept in listBean's recorder and like count.
                    if (listBean.getRecorder() == null) {
                        // A row that came without a recorder gets one marked as neither liked nor
                        // collected, so the toggles below have somewhere to record their state.
                        listBean.setRecorder(new PublicResourcelist.ListBean.RecorderBean());
                        listBean.getRecorder().setZan("0");
                        listBean.getRecorder().setCollection("0");
                    }
                    switch (v.getId()) {
                        case R.id.tv_fx:
                            shareDialog.setId(listBean.getId());
                            shareDialog.setName(listBean.getTitle());
                            shareDialog.setImg(listBean.getImg());
                            shareDialog.show();
                            break;
                        case R.id.tv_sc:
                            // The same addCollection request is queued whichever way the star
                            // turns; only the local tag and icon tell on from off.
                            CStringRequest cStringRequest_c = NetworkMethods.addCollection(listBean.getId());
                            requestQueue.add(cStringRequest_c);
                            TextView v_sc = (TextView) v;
                            // The tag holds 0 or 1 and is set in getView below before any click
                            // can happen.
                            int tag1 = (int) v.getTag();
                            if (tag1 == 0) {
                                v_sc.setTag(1);
                                Drawable starl = getDrawable(R.drawable.starl);
                                // setCompoundDrawables draws with the drawable's own bounds, so
                                // they must be set first; 42 by 41 matches the size used for these
                                // icons elsewhere in the row.
                                starl.setBounds(0, 0, 42, 41);
                                v_sc.setCompoundDrawables(starl, null, null, null);
                            } else {
                                v_sc.setTag(0);
                                Drawable stare = getDrawable(R.drawable.stare);
                                stare.setBounds(0, 0, 42, 41);
                                v_sc.setCompoundDrawables(stare, null, null, null);
                            }
                            // Stores "0" or "1" in the bean, so a rebuilt row shows the same star.
                            listBean.getRecorder().setCollection("" + v_sc.getTag());
                            break;
                        case R.id.tv_z:
                            CStringRequest cStringRequest_z = NetworkMethods.addZan(listBean.getId());
                            requestQueue.add(cStringRequest_z);
                            TextView v_z = (TextView) v;
                            int tag = (int) v_z.getTag();
                            // The new count is derived from the count on screen; for example, text
                            // 7 with tag 0 becomes 8 with tag 1, and a second tap gives 7 with tag
                            // 0 again.
                            int z = Integer.parseInt(v_z.getText().toString());

                            if (tag == 0) {
                                Drawable clr = getDrawable(R.drawable.clr);
                                clr.setBounds(0, 0, 42, 41);
                                v_z.setCompoundDrawables(clr, null, null, null);
                                v_z.setTag(1);
                                v_z.setText(""+(z + 1));
                            } else {
                                Drawable cl = getDrawable(R.drawable.cl);
                                cl.setBounds(0, 0, 42, 41);
                                v_z.setCompoundDrawables(cl, null, null, null);
                                v_z.setTag(0);
                                v_z.setText(""+(z - 1));
                            }
                            // Both the like flag and the new count are written back, because
                            // getView reads them when the row is rebuilt.
                            listBean.getRecorder().setZan("" + v_z.getTag());
                            listBean.setZan_num(v_z.getText().toString());
                            break;
                    }
                }
            };

            TextView tv_fx = (TextView) inflate.findViewById(R.id.tv_fx);
            TextView tv_sc = (TextView) inflate.findViewById(R.id.tv_sc);
            TextView tv_z = (TextView) inflate.findViewById(R.id.tv_z);
            tv_fx.setOnClickListener(onClickListener);
            tv_sc.setOnClickListener(onClickListener);
            tv_z.setOnClickListener(onClickListener);

            // Resizes the left icons that the row layout supplies; index 0 is the left drawable,
            // so the layout must give each of these three views one.
            Drawable[] compoundDrawables = tv_fx.getCompoundDrawables();
            compoundDrawables[0].setBounds(0, 0, 40, 40);
            tv_fx.setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], compoundDrawables[2], compoundDrawables[3]);
            compoundDrawables = tv_sc.getCompoundDrawables();
            compoundDrawables[0].setBounds(0, 0, 42, 41);
            tv_sc.setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], compoundDrawables[2], compoundDrawables[3]);
            compoundDrawables = tv_z.getCompoundDrawables();
            compoundDrawables[0].setBounds(0, 0, 42, 38);
            tv_z.setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], compoundDrawables[2], compoundDrawables[3]);
            // Images load asynchronously through the shared ImageLoader instance, each with its
            // own display options.
            ImageLoader.getInstance().displayImage(listBean.getImg(), iv_ico, Constants.options);
            // Appending an empty string keeps a null field from throwing; it shows as the text
            // "null" instead.
            tv_title.setText(listBean.getTitle() + "");
            ImageLoader.getInstance().displayImage(listBean.getCreate_user_img(), iv_head, Constants.options_rounded);
            tv_z.setText(listBean.getZan_num() + "");
            tv_mmname.setText(listBean.getCreate_user_name() + "");

            // A recorder value of "0" means off and any other value means on; the tags set here
            // are what the click listener reads and flips.
            PublicResourcelist.ListBean.RecorderBean recorder = listBean.getRecorder();
            if (recorder != null) {
                if (recorder.getZan().equals("0")) {
                    Drawable cl = getDrawable(R.drawable.cl);
                    cl.setBounds(0, 0, 42, 41);
                    tv_z.setTag(0);
                    tv_z.setCompoundDrawables(cl, null, null, null);
                } else {
                    Drawable clr = getDrawable(R.drawable.clr);
                    clr.setBounds(0, 0, 42, 41);
                    tv_z.setTag(1);
                    tv_z.setCompoundDrawables(clr, null, null, null);
                }

                if (recorder.getCollection().equals("0")) {
                    Drawable drawable = getDrawable(R.drawable.stare);
                    drawable.setBounds(0, 0, 42, 41);
                    tv_sc.setTag(0);
                    tv_sc.setCompoundDrawables(drawable, null, null, null);
                } else {
                    Drawable drawable = getDrawable(R.drawable.starl);
                    drawable.setBounds(0, 0, 42, 41);
                    tv_sc.setTag(1);
                    tv_sc.setCompoundDrawables(drawable, null, null, null);
                }

            } else {
                // With no recorder, both buttons start in the off state.
                Drawable cl = getDrawable(R.drawable.cl);
                cl.setBounds(0, 0, 42, 41);
                tv_z.setTag(0);
                tv_z.setCompoundDrawables(cl, null, null, null);
                Drawable drawable = getDrawable(R.drawable.stare);
                drawable.setBounds(0, 0, 42, 41);
                tv_sc.setTag(0);
                tv_sc.setCompoundDrawables(drawable, null, null, null);
            }

            return inflate;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position maps straight to the adapter list, since the list has no header rows.
        String video_id = listviewAdapter.getId(position);
        // VideoActivity receives the row's server id under the extra key "video_id".
        Intent intent = new Intent(getApplicationContext(), VideoActivity.class);
        intent.putExtra("video_id", video_id);
        startActivity(intent);

    }
}
