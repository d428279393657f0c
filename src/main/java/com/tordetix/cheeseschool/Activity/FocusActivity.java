/*
 * Lets the user pick tags of interest and send them to the server. On create it loads all tags
 * into a grid adapter. The submit button joins the ids of items flagged as bound into a comma list
 * and posts them with the typed label. The isLogin extra decides where the user goes after submit
 * or next: with it set, CityActivity is started; otherwise the screen closes. Back must be pressed
 * twice within two seconds to go to the home screen.
 */
package com.tordetix.cheeseschool.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.tencent.open.utils.Global;
import com.tordetix.cheeseschool.Adapter.Focus_labelAdapter;
import com.tordetix.cheeseschool.Models.AllTags;
import com.tordetix.cheeseschool.NetWork.CStringRequest;
import com.tordetix.cheeseschool.NetWork.NetworkMethods;
import com.tordetix.cheeseschool.NetWork.VolleySingleton;
import com.tordetix.cheeseschool.R;

import java.util.List;

/**
 * 关注标签
 */
public class FocusActivity extends Activity implements View.OnClickListener{
    /**
     * Shared Volley queue from the singleton; the adapter is handed this same queue in initview.
     */
    private RequestQueue requestQueue;

    // 列表数据集合
    private RecyclerView rv_bq;
    private Button bt_csubmit, bt_next;
    private Focus_labelAdapter focus_labelAdapter;
    private GridLayoutManager gridLayoutManager;
    // SpanSizeLookup中能得到的最大值，GridLayoutManager中得到的是24平均分成等份
    private final int mSpanCount = 24;
    /**
     * Read from the intent extra, false when absent. It chooses between moving on to CityActivity
     * and just closing this screen.
     */
    private boolean isLogin;
    private EditText et_label;
    private ImageView iv_left, iv_right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_focus);
        requestQueue = VolleySingleton.getInstance(Global.getContext()).getRequestQueue();
        isLogin = getIntent().getBooleanExtra("isLogin", false);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setOnClickListener(this);
        TextView tv_conter_title = (TextView)findViewById(R.id.tv_title);
        iv_right = (ImageView)findViewById(R.id.iv_right);
        iv_right.setVisibility(View.GONE);
        tv_conter_title.setText("关注标签");

        initview();
        queryAllTags();

    }



    private void initview() {
        rv_bq = (RecyclerView)findViewById(R.id.rv_bq);
        et_label = (EditText)findViewById(R.id.et_label);
        bt_csubmit = (Button)findViewById(R.id.bt_csubmit);
        bt_next = (Button)findViewById(R.id.bt_next);
        gridLayoutManager = new GridLayoutManager(getApplicationContext(), mSpanCount);
        // 在调用setAdapter方法之前设置SpanSizeLookup
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Each item is its view type plus 4 spans wide out of 24, so items of view type 0
                // take 4 spans and six fill a row. The lookup reads focus_labelAdapter, which is
                // assigned below; it only runs at layout time, after the adapter exists.
                return focus_labelAdapter.getItemViewType(position)  + 4;
            }
        });
        rv_bq.setLayoutManager(gridLayoutManager);
        rv_bq.setItemAnimator(new DefaultItemAnimator());
        focus_labelAdapter = new Focus_labelAdapter(getApplicationContext());
        focus_labelAdapter.setRequestQueue(requestQueue);
        rv_bq.setAdapter(focus_labelAdapter);

        bt_csubmit.setOnClickListener(this);
        bt_next.setOnClickListener(this);
    }

    /**
     * click 方法统一实现
     *
     * @param v
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.bt_csubmit:
                String label = et_label.getText().toString();
                // Only items whose ifbind flag is set are sent. Bound ids 3 and 7 build "3,7,",
                // which the trim below turns into "3,7". With nothing bound, ids stays empty,
                // lastIndexOf returns -1, and an empty string is sent.
                List<AllTags.TagListBean> lists = focus_labelAdapter.getLists();
                String ids = "";
                for(int i=0;i<lists.size();i++){
                    if(lists.get(i).isIfbind()){
                        ids += lists.get(i).getId() + ",";
                    }
                }
                // 去掉末尾的逗号
                int end = ids.lastIndexOf(",");
                if (end >= 0) {
                    ids = ids.substring(0, end);
                }
                bindTags(ids, label);
                break;
            case R.id.bt_next:
                // Both branches finish, so with isLogin this screen is replaced by CityActivity;
                // otherwise it just closes.
                if(isLogin){
                    startActivity(new Intent(getApplicationContext(), CityActivity.class));
                }
                finish();
                break;
            case R.id.iv_left:
                finish();
                break;
        }

    }


    public void queryAllTags() {
        CStringRequest cStringRequest = NetworkMethods.queryAllTags(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                AllTags allTags = new Gson().fromJson(response, AllTags.class);
                // The fetched list replaces the adapter's data wholesale and the whole grid is
                // redrawn. A response without tag_list leaves the adapter as it was.
                List<AllTags.TagListBean> tag_list = allTags.getTag_list();
                if (tag_list != null) {
                    focus_labelAdapter.setLists(tag_list);
                    focus_labelAdapter.notifyDataSetChanged();
                }
            }
        });
        requestQueue.add(cStringRequest);
    }

    /**
     * Only a success listener is passed. With isLogin, CityActivity is started and this screen
     * stays open beneath it; otherwise a toast confirms and the screen closes.
     */
    public void bindTags(String tag_ids, String other_tag) {
        CStringRequest cStringRequest = NetworkMethods.bindTags(tag_ids, other_tag, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                //绑定成功
                if(isLogin){
                    startActivity(new Intent(getApplicationContext(), CityActivity.class));
                }else{
                    Toast.makeText(getApplicationContext(),"提交成功！",Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
        requestQueue.add(cStringRequest);
    }


    /**
     * Time of the last back press that showed the hint. Starting at 0 makes the first press always
     * show it.
     */
    private long exitTime = 0;

    @Override
    public void onBackPressed() {
        // A second press within 2000 ms of the hint sends a home intent rather than finishing this
        // activity, so the app only moves to the background. A later press shows the hint again
        // and restarts the window.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            Intent homeIntent = new Intent(Intent.ACTION_MAIN);
            homeIntent.addCategory(Intent.CATEGORY_HOME);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(homeIntent);
        }
    }
}
