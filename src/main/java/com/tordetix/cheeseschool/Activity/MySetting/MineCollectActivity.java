/*
 * Loads the current user's collected items from the server and lists them in a RecyclerView, or
 * shows an empty-state view when the list is empty. onCreate sets up the custom title bar, builds
 * the list and adapter, then fires the query. The query's response listener parses JSON with Gson
 * and hands the item list to the adapter. The adapter turns each item's material type and cat_id
 * into a view type, which picks the row layout and the screen a tap opens. Rows of type 13 also
 * carry share, collect and like buttons that send requests and toggle their icons locally, keeping
 * each state in the view's tag.
 */
package com.tordetix.cheeseschool.Activity.MySetting;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.baseproject.utils.Profile;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tordetix.cheeseschool.Activity.GraphicActivity;
import com.tordetix.cheeseschool.Activity.VideoActivity;
import com.tordetix.cheeseschool.Dialog.ShareDialog;
import com.tordetix.cheeseschool.Models.Collection;
import com.tordetix.cheeseschool.Models.Gson_new.PublicResourcelist;
import com.tordetix.cheeseschool.NetWork.CStringRequest;
import com.tordetix.cheeseschool.NetWork.NetworkMethods;
import com.tordetix.cheeseschool.NetWork.VolleySingleton;
import com.tordetix.cheeseschool.R;
import com.tordetix.cheeseschool.Utils.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields are shared between onCreate, the query's response listener and the inner adapter, so they
 * must be set in onCreate before any response can arrive.
 */
public class MineCollectActivity extends Activity {
    /**
     * Holds the most recent collection query; each call to queryUserCollections replaces it.
     */
    private CStringRequest cStringRequest;
    private RequestQueue requestQueue;
    private RecyclerView collect_ListView;
    private MyAdapter myAdapter;
    /**
     * Created once in onCreate with type 1L and reused by every type-13 row's forward button,
     * which overwrites its id, name and image before each show.
     */
    private ShareDialog shareDialog;
    /**
     * Shown in place of the list when the server returns no items.
     */
    private View collect_Null_Icon;

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        // requestWindowFeature must run before setContentView, or Android rejects the feature
        // request. The title layout installed by setFeatureInt afterwards is where title_back and
        // title_label are found.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_collect);
        shareDialog = new ShareDialog(this);
        shareDialog.setType(1L);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_back_label_white);
        getWindow().findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        Profile.mContext =this;
        // One shared queue serves both the collection query and the collect and like requests sent
        // from type-13 rows.
        requestQueue = VolleySingleton.getInstance(this).getRequestQueue();
        TextView title = ((TextView) getWindow().findViewById(R.id.title_label));
        title.setText("我的收藏");
        // initListView must come first: the response listener uses collect_ListView,
        // collect_Null_Icon and myAdapter and expects them to be set.
        initListView();
        queryUserCollections();
    }


    /**
     * Uses a vertical LinearLayoutManager, and attaches the adapter while it still holds its
     * initial empty list, so the list shows no rows until the query returns.
     */
    private void initListView() {
        collect_ListView = (RecyclerView) findViewById(R.id.collect_ListView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        collect_ListView.setLayoutManager(linearLayoutManager);
        collect_Null_Icon = findViewById(R.id.collect_Null_Icon);
        myAdapter = new MyAdapter();
        collect_ListView.setAdapter(myAdapter);
    }



    /**
     * Builds the request with a listener and queues it, so the list is only updated later, inside
     * onResponse.
     */
    public void queryUserCollections(){
        cStringRequest = NetworkMethods.queryUserCollections(new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                Gson gson = new Gson();
                // Gson maps the whole response body onto Collection. The list it returns must be
                // non-null for the size check below, and an empty list takes the empty-state
                // branch.
                Collection collection_gson = gson.fromJson(s, Collection.class);
                List<Collection.CollectionListBean> collection_list = collection_gson.getCollection_list();
                Log.i("==",""+collection_list.size());
                // Non-empty: the list is shown and its data replaced. Empty: only visibility
                // changes, so any earlier adapter data stays in place but hidden.
                if (collection_list.size()>0){
                    collect_ListView.setVisibility(View.VISIBLE);
                    collect_Null_Icon.setVisibility(View.GONE);
                    // The adapter keeps the list object it is given, and notifyDataSetChanged
                    // rebinds every row from it.
                    myAdapter.setAdapter_list(collection_list);
                    myAdapter.notifyDataSetChanged();
                }else{
                    collect_ListView.setVisibility(View.GONE);
                    collect_Null_Icon.setVisibility(View.VISIBLE);
                }
            }
        });
        requestQueue.add(cStringRequest);
    }



    /**
     * Maps each collected item to a view type, creates the matching holder and binds click
     * handlers and content for that type.
     */
    class MyAdapter extends RecyclerView.Adapter{

        /**
         * Starts as an empty list so getItemCount returns 0 before the first response.
         */
        List<Collection.CollectionListBean> adapter_list = new ArrayList<>();

        public void setAdapter_list(List<Collection.CollectionListBean> adapter_list) {
            this.adapter_list = adapter_list;
        }

        /**
         * Material types other than 1 are used directly as view types. Material type 1 is split by
         * cat_id: 1 gives 11, 3 gives 13 and any other value gives 12. For example, material 1
         * with cat_id 3 becomes 13 and uses the share layout, while material 2 stays 2 whatever
         * its cat_id.
         */
        @Override
        public int getItemViewType(int position) {
            int viewType = adapter_list.get(position).getMeMaterial().getMaterialType();
            if(viewType == 1){
                int cat_id = adapter_list.get(position).getCat_id();
                if (cat_id==1){
                    viewType=11;
                }else if (cat_id==3){
                    viewType=13;
                }else {
                    viewType=12;
                }
            }
            return viewType;
        }

        /**
         * Only types 2, 3, 11, 12 and 13 produce a holder. Four of them share item_listview_one,
         * and 13 uses item_listview_more_fx with its own holder class.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            RecyclerView.ViewHolder holder = null;
            View inflate;
            switch (i){
                case 2:
                case 3:
                    inflate = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_listview_one, null);
                    holder = new Item_Listview_one(inflate);
                    break;
                case 13:
                    inflate = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_listview_more_fx, null);
                    holder = new Item_Listview_one_1(inflate);
                    break;
                case 11:
                case 12:
                    inflate = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_listview_one, null);
                    holder = new Item_Listview_one(inflate);
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            // The type is worked out again from the same item data, so it matches the type the
            // holder was created for and the casts below hold.
            int itemViewType = getItemViewType(i);

            //atn : 根据不同的itemView类型,设置不同的点击监听事件.
            final Collection.CollectionListBean collectionListBean = adapter_list.get(i);
            // The listener is replaced on every bind and captures the current item, so a recycled
            // row always opens the item it now shows. Types 2 and 3 open GraphicActivity with
            // "type" 1 or 0; types 11 to 13 open VideoActivity.
            switch (itemViewType){
                case 2:
                    ((Item_Listview_one)viewHolder).inflate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getApplicationContext(),GraphicActivity.class);
                            // The numeric id is sent as a String extra by concatenating it with an
                            // empty string.
                            intent.putExtra("ID",""+collectionListBean.getId());
                            intent.putExtra("type",1);
                            startActivity(intent);
                        }
                    });
                    break;
                case 3:
                    ((Item_Listview_one)viewHolder).inflate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getApplicationContext(),GraphicActivity.class);
                            intent.putExtra("ID",""+collectionListBean.getId());
                            intent.putExtra("type",0);
                            startActivity(intent);
                        }
                    });
                    break;
                case 11:
                case 12:
                    ((Item_Listview_one)viewHolder).inflate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getApplicationContext(),VideoActivity.class);
                            intent.putExtra("video_id",""+collectionListBean.getId());
                            startActivity(intent);
                        }
                    });
                    break;
                case 13:
                    ((Item_Listview_one_1)viewHolder).inflate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getApplicationContext(),VideoActivity.class);
                            intent.putExtra("video_id",""+collectionListBean.getId());
                            startActivity(intent);
                        }
                    });
                    break;
            }

            //atn : 根据不同的itemView类型,设置不同的数据
            switch (itemViewType){
                // The shared layout serves several types, so each case hides the views it doesn't
                // use. Holders are only reused within one view type, so these visibility changes
                // never leak into another type. Type 2 uses title2 as its second line, and type 3
                // prefixes the lecturer name.
                case 2:
                    Item_Listview_one item2 = (Item_Listview_one)viewHolder;
                    ImageLoader.getInstance().displayImage(collectionListBean.getImg(), item2.iv_ico, Constants.options);
                    item2.iv_img.setVisibility(View.GONE);
                    item2.lecturer_position.setVisibility(View.GONE);
                    item2.tv_title.setText(collectionListBean.getTitle());
                    item2.tv_name.setText(collectionListBean.getTitle2());
                    break;
                case 3:
                    Item_Listview_one item3 = (Item_Listview_one)viewHolder;
                    ImageLoader.getInstance().displayImage(collectionListBean.getImg(), item3.iv_ico, Constants.options);
                    item3.iv_img.setVisibility(View.GONE);
                    item3.lecturer_position.setVisibility(View.GONE);
                    item3.tv_title.setText(collectionListBean.getTitle());
                    item3.tv_name.setText("讲师："+collectionListBean.getLecturer_name());
                    break;
                case 11:
                    Item_Listview_one item11 = (Item_Listview_one)viewHolder;
                    ImageLoader.getInstance().displayImage(collectionListBean.getImg(), item11.iv_ico, Constants.options);
                    item11.iv_img.setVisibility(View.GONE);
                    // Type 11 drops the second text line entirely and shows the video marker. Type
                    // 12 keeps the line for the lecturer name.
                    item11.tv_name.setVisibility(View.GONE);
                    item11.lecturer_position.setVisibility(View.GONE);
                    item11.iv_video.setVisibility(View.VISIBLE);
                    item11.tv_title.setText(collectionListBean.getTitle());
                    break;
                case 12:
                    Item_Listview_one item12 = (Item_Listview_one)viewHolder;
                    ImageLoader.getInstance().displayImage(collectionListBean.getImg(), item12.iv_ico, Constants.options);
                    item12.iv_img.setVisibility(View.GONE);
                    item12.lecturer_position.setVisibility(View.GONE);
                    item12.iv_video.setVisibility(View.VISIBLE);
                    item12.tv_title.setText(collectionListBean.getTitle());
                    item12.tv_name.setText("讲师："+collectionListBean.getLecturer_name());
                    break;
                case 13:
                    Item_Listview_one_1 item13 = (Item_Listview_one_1)viewHolder;

                    // This holder caches only its root view, so every child view is looked up
                    // again on each bind.
                    View inflate = item13.inflate;
                    ImageView iv_ico = (ImageView) inflate.findViewById(R.id.iv_ico);
                    TextView tv_title = (TextView) inflate.findViewById(R.id.tv_title);
                    ImageView iv_head = (ImageView) inflate.findViewById(R.id.iv_head);
                    TextView tv_mmname = (TextView) inflate.findViewById(R.id.tv_mmname);

                    // One listener serves all three buttons and tells them apart by view id. The
                    // collect and like branches read an Integer tag that must already have been
                    // set by the bind code further down.
                    View.OnClickListener onClickListener = new View.OnClickListener() {
                        // Context.getDrawable(int) is an API 21 method, which the annotation
                        // declares for this listener.
                        @TargetApi(21)
                        @Override
                        public void onClick(View view) {
                            switch (view.getId()){
                                case R.id.tv_fx://转发
                                    // The shared dialog is filled with this row's id, title and
                                    // image right before it is shown.
                                    shareDialog.setId(""+collectionListBean.getId());
                                    shareDialog.setName(collectionListBean.getTitle());
                                    shareDialog.setImg(collectionListBean.getImg());
                                    shareDialog.show();
                                    break;
                                case R.id.tv_sc://收藏
                                    // The add request is sent whatever the current state is, and
                                    // the icon flips at once without waiting for a reply. Tag 0
                                    // becomes 1 with the starl icon, and tag 1 becomes 0 with
                                    // stare.
                                    CStringRequest cStringRequest = NetworkMethods.addCollection("" + collectionListBean.getId());
                                    requestQueue.add(cStringRequest);
                                    TextView v_sc = (TextView)view;
                                    int is_collection = (int) view.getTag();
                                    if(is_collection==0){
                                        v_sc.setTag(1);
                                        Drawable drawable =getDrawable(R.drawable.starl);
                                        // setCompoundDrawables draws a drawable using its current
                                        // bounds, so every drawable fetched here is given an
                                        // explicit 42x41 size first.
                                        drawable.setBounds(0, 0, 42, 41);
                                        v_sc.setCompoundDrawables(drawable,null,null, null);
                                    }else{
                                        v_sc.setTag(0);
                                        Drawable drawable =getDrawable(R.drawable.stare);
                                        drawable.setBounds(0, 0, 42, 41);
                                        v_sc.setCompoundDrawables(drawable,null,null, null);
                                    }
                                    break;
                                case R.id.tv_z:
                                    CStringRequest cStringRequest1 = NetworkMethods.addZan("" + collectionListBean.getId());
                                    requestQueue.add(cStringRequest1);
                                    TextView v_z = (TextView)view;
                                    int is_zan = (int) view.getTag();
                                    // The count is read back from the displayed text, which bind
                                    // set from getZan_num. For example, "5" with tag 0 becomes "6"
                                    // with tag 1 and the clr icon, and a second tap returns it to
                                    // "5", tag 0 and the cl icon.
                                    int z = Integer.parseInt(v_z.getText().toString());
                                    if(is_zan==0){
                                        Drawable drawable =getDrawable(R.drawable.clr);
                                        drawable.setBounds(0, 0, 42, 41);
                                        v_z.setCompoundDrawables(drawable,null,null, null);
                                        v_z.setTag(1);
                                        z++;
                                        v_z.setText(""+z);
                                    }else{
                                        Drawable drawable =getDrawable(R.drawable.cl);
                                        drawable.setBounds(0, 0, 42, 41);
                                        v_z.setCompoundDrawables(drawable,null,null, null);
                                        v_z.setTag(0);
                                        z--;
                                        v_z.setText(""+z);
                                    }
                                    break;
                            }
                        }
                    };

                    // These three buttons are found by id and all get the single listener defined
                    // above.
                    TextView tv_fx = (TextView) inflate.findViewById(R.id.tv_fx);
                    TextView tv_sc = (TextView) inflate.findViewById(R.id.tv_sc);
                    TextView tv_z = (TextView) inflate.findViewById(R.id.tv_z);

                    tv_fx.setOnClickListener(onClickListener);
                    tv_sc.setOnClickListener(onClickListener);
                    tv_z.setOnClickListener(onClickListener);

                    // The first entry of getCompoundDrawables is the left drawable from the
                    // layout, which is resized here. The layout must give each button a left
                    // drawable, or the array entry is null.
                    Drawable[] compoundDrawables = tv_fx.getCompoundDrawables();
                    compoundDrawables[0].setBounds(0, 0, 40, 40);
                    tv_fx.setCompoundDrawables(compoundDrawables[0],compoundDrawables[1],compoundDrawables[2],compoundDrawables[3]);

                    compoundDrawables = tv_sc.getCompoundDrawables();
                    compoundDrawables[0].setBounds(0, 0, 42, 41);
                    tv_sc.setCompoundDrawables(compoundDrawables[0],compoundDrawables[1],compoundDrawables[2],compoundDrawables[3]);

                    compoundDrawables = tv_z.getCompoundDrawables();
                    compoundDrawables[0].setBounds(0, 0, 42, 38);
                    tv_z.setCompoundDrawables(compoundDrawables[0],compoundDrawables[1],compoundDrawables[2],compoundDrawables[3]);

                    ImageLoader.getInstance().displayImage(collectionListBean.getImg(), iv_ico, Constants.options);
                    tv_title.setText(""+collectionListBean.getTitle());
                    iv_head.setVisibility(View.INVISIBLE);
                    // This text is the number that the like handler parses and adjusts.
                    tv_z.setText(""+collectionListBean.getZan_num());
                    tv_mmname.setVisibility(View.INVISIBLE);

                    // The recorder carries this item's like and collect flags as strings. "0"
                    // means off (tag 0, cl or stare icon), any other value means on (tag 1, clr or
                    // starl). With no recorder, both buttons start off with tag 0.
                    PublicResourcelist.ListBean.RecorderBean recorder = collectionListBean.getRecorder();
                    if(recorder!=null){
                        if (recorder.getZan().equals("0")){
                            Drawable drawable =getDrawable(R.drawable.cl);
                            drawable.setBounds(0, 0, 42, 41);
                            tv_z.setTag(0);
                            tv_z.setCompoundDrawables(drawable,null,null, null);
                        }else{
                            Drawable drawable =getDrawable(R.drawable.clr);
                            drawable.setBounds(0, 0, 42, 41);
                            tv_z.setTag(1);
                            tv_z.setCompoundDrawables(drawable,null,null, null);
                        }

                        if (recorder.getCollection().equals("0")){
                            Drawable drawable =getDrawable(R.drawable.stare);
                            drawable.setBounds(0, 0, 42, 41);
                            tv_sc.setTag(0);
                            tv_sc.setCompoundDrawables(drawable,null,null, null);
                        }else{
                            Drawable drawable =getDrawable(R.drawable.starl);
                            drawable.setBounds(0, 0, 42, 41);
                            tv_sc.setTag(1);
                            tv_sc.setCompoundDrawables(drawable,null,null, null);
                        }
                    }else{
                        //默认

                        Drawable drawable =getDrawable(R.drawable.cl);
                        drawable.setBounds(0, 0, 42, 41);
                        tv_z.setTag(0);
                        tv_z.setCompoundDrawables(drawable,null,null, null);

                        drawable =getDrawable(R.drawable.stare);
                        drawable.setBounds(0, 0, 42, 41);
                        tv_sc.setTag(0);
                        tv_sc.setCompoundDrawables(drawable,null,null, null);
                    }

                    break;
            }
        }

        /**
         * The count comes from whichever list the last non-empty response stored.
         */
        @Override
        public int getItemCount() {
            return adapter_list.size();
        }
    }

    /**
     * Holds the views of the shared item_listview_one layout, looked up once per holder. The root
     * is kept in inflate so the first switch in onBindViewHolder can attach the row click to it.
     */
    class Item_Listview_one extends RecyclerView.ViewHolder {
        public ImageView iv_ico;
        public ImageView iv_img;
        public TextView tv_title;
        public TextView tv_name;
        public TextView lecturer_position;
        public ImageView iv_video;
        private View inflate;

        public Item_Listview_one(View itemView) {
            super(itemView);
            inflate = itemView;

            iv_ico = (ImageView) inflate.findViewById(R.id.iv_ico);
            iv_img = (ImageView) inflate.findViewById(R.id.iv_img);
            tv_title = (TextView) inflate.findViewById(R.id.tv_title);
            tv_name = (TextView) inflate.findViewById(R.id.tv_name);
            iv_video = (ImageView) inflate.findViewById(R.id.iv_video);
            lecturer_position = (TextView) inflate.findViewById(R.id.lecturer_position);
        }
    }

    /**
     * Keeps only the root view of the share layout. onBindViewHolder finds its children and
     * attaches the row click through it.
     */
    class Item_Listview_one_1 extends RecyclerView.ViewHolder {
        private View inflate;

        public Item_Listview_one_1(View itemView) {
            super(itemView);
            inflate = itemView;
        }
    }
}
