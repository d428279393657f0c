/*
 * Runs a pregnancy setup screen where the user picks an expected birth date and, if the no option
 * is chosen, also lists up to five born children with sex and birthday, then sends everything to
 * the server. onCreate prepares today's date strings, the check-mark drawables and one shared
 * DatePickerDialog, and initUI wires the views. MyBaseAdapter owns the child list and calls back
 * into refresh after each add or delete to relabel the add and delete buttons. On confirm,
 * updateInfo numbers the pregnancy record and the children into slots and marks each slot new,
 * update or delete against the server's current babys array; updatePregnant then posts it.
 */
package com.tordetix.cheeseschool.Activity.Guide;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.tordetix.cheeseschool.Activity.MyCenterActivity;
import com.tordetix.cheeseschool.Application.CheeseApplication;
import com.tordetix.cheeseschool.CustomView.MyListView;
import com.tordetix.cheeseschool.Models.BaoBao;
import com.tordetix.cheeseschool.NetWork.CStringRequest;
import com.tordetix.cheeseschool.NetWork.NetworkMethods;
import com.tordetix.cheeseschool.NetWork.VolleySingleton;
import com.tordetix.cheeseschool.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PregnantGuideActivity_1 extends Activity {


    private TextView tv_birthday;
    private Button guide_Into_add;
    /**
     * Expected birth date in yyyy-MM-dd form; starts as today and is replaced by the date picked
     * while the top birthday field opened the picker.
     */
    private String prebirthday_df;
    /**
     * True while tv_yes is checked, which is the state initUI leaves; updateInfo then sends only
     * the pregnancy record in slot 1.
     */
    private boolean iffirst = true;
    private Drawable jd_no;
    private Drawable jd_yes;
    private Button guide_Into_delete;


    private DatePickerDialog datePickerDialog;

    /**
     * Today's date split for the picker; mMonth is zero-based as Calendar returns it.
     */
    private int mDay;
    private int mMonth;
    private int mYear;
    /**
     * Today as yyyy-MM-dd for requests, paired with today_value in the display format; both seed
     * new child rows.
     */
    private String today;
    private TextView tv_no;
    private TextView tv_yes;
    private String today_value;

    private MyBaseAdapter myBaseAdapter;
    private MyListView lv;

    /**
     * Tells the shared date picker which target to write: true for the list row at selectposition,
     * false for the top birthday field.
     */
    private boolean datePickerDialog_isshowlistview = false;
    private int selectposition = -1;
    private SimpleDateFormat simpleDateFormat;
    private DateFormat df;
    private DateFormat df_value;
    private RequestQueue requestQueue;
    private CStringRequest cStringRequest;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_pregnant);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.title_back_label_white);
        requestQueue = VolleySingleton.getInstance(getApplicationContext()).getRequestQueue();

        ((TextView) getWindow().findViewById(R.id.title_label)).setText("我怀孕了");
        getWindow().findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(),GuideActivity_1.class);
                startActivity(intent);
            }
        });



        //预加载向下勾
        jd_no = getDrawable(R.drawable.jd_no);
        jd_yes = getDrawable(R.drawable.jd_yes);
        // setCompoundDrawables draws only within bounds already set on the drawable, so both check
        // marks get a fixed 50 by 50 box here once and are reused by every row and toggle.
        jd_no.setBounds(0,0,50,50);
        jd_yes.setBounds(0,0,50,50);





        Calendar ca = Calendar.getInstance();
        mYear = ca.get(Calendar.YEAR);
        mMonth = ca.get(Calendar.MONTH);
        mDay = ca.get(Calendar.DAY_OF_MONTH);
        // Builds an unpadded date because the month is one-based and not zero-filled, e.g. month
        // index 2 and day 5 give "-3-5", which the parse and reformat below turn into "-03-05".
        today = new StringBuffer().append(mYear).append("-").append(mMonth + 1).
                append("-").append(mDay).toString();

        simpleDateFormat = new SimpleDateFormat("yyyy-M-d");
        try {
            Date date = simpleDateFormat.parse(today);
            df = new SimpleDateFormat("yyyy-MM-dd");
            df_value = new SimpleDateFormat("yyyy年MM月dd日");
            today = df.format(date);
            prebirthday_df = today;
            today_value = df_value.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // One dialog serves both the top field and every list row; callers set
        // datePickerDialog_isshowlistview and selectposition before show() so onDateSet knows
        // where to write.
        datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based, so it gets the same +1 and "yyyy-M-d" round trip as
                // today.
                String picked = new StringBuffer().append(year).append("-").append(monthOfYear + 1).
                        append("-").append(dayOfMonth).toString();

                Date date = null;
                try {
                    date = simpleDateFormat.parse(picked);
                    if (datePickerDialog_isshowlistview){//用户点的listview
                        // getList returns the adapter's live list, so the row is changed in place;
                        // notifyDataSetChanged makes getView redraw it with the new display date.
                        List<BaoBao> list = myBaseAdapter.getList();
                        list.get(selectposition).setBirthday(df.format(date));
                        list.get(selectposition).setBirthday_value(df_value.format(date));
                        myBaseAdapter.setList(list);
                        myBaseAdapter.notifyDataSetChanged();
                    }else{//用户没点listview
                        prebirthday_df = df.format(date);
                        tv_birthday.setText(df_value.format(date));
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
        }, mYear, mMonth, mDay);

        initUI();

    }

    /**
     * The click listeners below refer to lv and the two buttons, which are found later in this
     * method; they work because clicks only arrive after initUI returns.
     */
    private void initUI() {
        tv_birthday = (TextView) this.findViewById(R.id.tv_birthday);
        tv_birthday.setText(today_value);
        tv_birthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerDialog_isshowlistview = false;
                datePickerDialog.show();
            }
        });

        tv_no = (TextView) this.findViewById(R.id.tv_no);
        tv_no.setCompoundDrawables(jd_no,null,null,null);
        tv_yes = (TextView) this.findViewById(R.id.tv_yes);
        tv_yes.setCompoundDrawables(jd_no,null,null,null);

        // Yes and no act as a two-way choice: each swaps the check marks and flips iffirst; yes
        // hides the child list and its buttons.
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_yes.setCompoundDrawables(jd_yes, null, null, null);
                tv_no.setCompoundDrawables(jd_no, null, null, null);
                iffirst = true;
                lv.setVisibility(View.GONE);
                guide_Into_add.setVisibility(View.GONE);
                guide_Into_delete.setVisibility(View.GONE);
            }
        });
        // Choosing no calls initbaobao, which replaces the adapter with a fresh one-child list, so
        // rows entered before a yes/no toggle are dropped.
        tv_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_yes.setCompoundDrawables(jd_no, null, null, null);
                tv_no.setCompoundDrawables(jd_yes, null, null, null);
                iffirst = false;
                lv.setVisibility(View.VISIBLE);
                initbaobao();
            }
        });
        lv = (MyListView) this.findViewById(R.id.lv);
        guide_Into_add = (Button) findViewById(R.id.guide_Into_add);
        guide_Into_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new row defaults to today's birthday; refresh hides this button once the list
                // reaches five rows, so the UI never adds a sixth.
                BaoBao baoBao = new BaoBao();
                baoBao.setState(1);
                baoBao.setBirthday(today);
                baoBao.setBirthday_value(today_value);
                myBaseAdapter.add(baoBao);

            }
        });

        guide_Into_delete = (Button) this.findViewById(R.id.guide_Into_delete);

        guide_Into_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the last row; refresh shows this button only while two or more rows
                // exist, so the first row cannot be deleted from the UI.
                myBaseAdapter.delete();
            }
        });

        findViewById(R.id.guide_Into).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("guide_pregnant_点击确定","确定并updateinfo");

                updateInfo();
            }
        });

        // Must run after both buttons are found, because add calls refresh, which sets their text
        // and visibility; the lines after it then restore the yes-selected state and hide what
        // refresh showed.
        initbaobao();
        tv_yes.setCompoundDrawables(jd_yes,null,null,null);
        tv_no.setCompoundDrawables(jd_no,null,null,null);
        lv.setVisibility(View.GONE);
        guide_Into_add.setVisibility(View.GONE);
        guide_Into_delete.setVisibility(View.GONE);
    }


    /**
     * Starts the list with one child dated today; myBaseAdapter is assigned before add so refresh
     * can reach it.
     */
    private void initbaobao() {
        myBaseAdapter = new MyBaseAdapter();
        BaoBao baoBao = new BaoBao();
        baoBao.setState(1);
        baoBao.setBirthday(today);
        baoBao.setBirthday_value(today_value);
        myBaseAdapter.add(baoBao);
        lv.setAdapter(myBaseAdapter);
    }


    /**
     * Builds comma-separated "slot:json" entries that updatePregnant wraps in braces into one JSON
     * object keyed by slot number. A slot is marked update when the server's babys array already
     * has an entry at that index, otherwise new.
     */
    private void updateInfo() {
        BaoBao baoBao = new BaoBao();
        // The pregnancy record is distinguished by state 0, while child rows are created with
        // state 1.
        baoBao.setState(0);
        baoBao.setPrebirthday(prebirthday_df);

        List<BaoBao> list = myBaseAdapter.getList();
        String babyinfo = "";
        // optJSONArray gives null when "babys" is missing or not an array, so an empty array
        // stands in and every slot then counts as new.
        JSONArray babys = CheeseApplication.useinfo.optJSONArray("babys") != null ? CheeseApplication.useinfo.optJSONArray("babys") : new JSONArray();

        if (iffirst){
            if (1 <= babys.length()){
                baoBao.setAction("update");
            }else{
                baoBao.setAction("new");
            }
            babyinfo += "1:" + new Gson().toJson(baoBao);
        }else{

            // Child rows fill slots 1 to list.size(), capped at five; the pregnancy record takes
            // the next slot. Example: two children and four server babies give slots 1 and 2
            // update and slot 3 (the pregnancy) update, because 2 < 4.
            for(int i = 0 ; i < 5 ; i++){
                if (i < list.size()){
                    BaoBao baoBao1 = list.get(i);
                    if (babys != null) {
                        if (i < babys.length()){
                            baoBao1.setAction("update");
                        }else if(i >= babys.length()){
                            baoBao1.setAction("new");
                        }
                    }else{
                        baoBao1.setAction("new");
                    }
                    if (i == 0){
                        babyinfo += (i+1) + ":" + new Gson().toJson(baoBao1);
                    }else{
                        babyinfo += "," + (i+1) + ":" + new Gson().toJson(baoBao1);
                    }

                }

            }
            if (list.size()< babys.length()){
                baoBao.setAction("update");
            }else{
                baoBao.setAction("new");
            }
            babyinfo += "," + (list.size()+1) + ":" + new Gson().toJson(baoBao);


        }



        // First slot index not yet sent; every server baby at or beyond it is marked delete.
        // Continuing the example, size is 3, so i = 3 adds slot 4 with action delete; with
        // iffirst, only slot 1 is kept.
        int size = list.size()+1;
        if (iffirst){
            size = 1;
        }
        // 服务器上多出的宝宝记录标记为删除
        for(int i = size ; i < babys.length() ; i++){
            // Gson skips null fields by default, so these entries carry little beyond the action.
            BaoBao baoBao1 = new BaoBao();
            baoBao1.setAction("delete");
            babyinfo += "," + (i+1) +":"+ new Gson().toJson(baoBao1);
        }
        Log.i("babys","" + babys);
        Log.i("babyinfo","" + babyinfo);

        updatePregnant(babyinfo);

    }


    /**
     * Posts the braces-wrapped object through the shared Volley queue; only the success listener
     * is given here.
     */
    public void updatePregnant(String babyinfo) {
        cStringRequest = NetworkMethods.updatePregnant("{" + babyinfo + "}", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {

                    JSONObject jsonObject = new JSONObject(s);
                    // On success opens MyCenterActivity with isLogin set and closes this screen;
                    // the server's message is toasted either way, and optString yields an empty
                    // string when it is absent.
                    if (jsonObject.optBoolean("success")){
                        Intent intent = new Intent(getApplicationContext(), MyCenterActivity.class);
                        intent.putExtra("isLogin",true);
                        startActivity(intent);
                        finish();
                    }
                    Toast.makeText(getApplicationContext(),jsonObject.optString("message"),Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        requestQueue.add(cStringRequest);
    }



    /**
     * Redraws the list and relabels the buttons by row count: add names the next child and delete
     * the last one; delete stays hidden at one row and add at five. A count above five matches no
     * case and leaves the buttons unchanged.
     */
    public void refresh(){
        myBaseAdapter.notifyDataSetChanged();
        switch (myBaseAdapter.list.size()){
            case 0:
                guide_Into_add.setVisibility(View.VISIBLE);
                guide_Into_delete.setVisibility(View.GONE);
                guide_Into_add.setText("添加大宝");
                break;
            case 1:
                guide_Into_add.setVisibility(View.VISIBLE);
                guide_Into_delete.setVisibility(View.GONE);
                guide_Into_add.setText("添加二宝");
                guide_Into_delete.setText("删除大宝");
                break;
            case 2:
                guide_Into_add.setVisibility(View.VISIBLE);
                guide_Into_delete.setVisibility(View.VISIBLE);
                guide_Into_add.setText("添加三宝");
                guide_Into_delete.setText("删除二宝");
                break;
            case 3:
                guide_Into_add.setVisibility(View.VISIBLE);
                guide_Into_delete.setVisibility(View.VISIBLE);
                guide_Into_add.setText("添加四宝");
                guide_Into_delete.setText("删除三宝");
                break;
            case 4:
                guide_Into_add.setVisibility(View.VISIBLE);
                guide_Into_delete.setVisibility(View.VISIBLE);
                guide_Into_add.setText("添加五宝");
                guide_Into_delete.setText("删除四宝");
                break;
            case 5:
                guide_Into_add.setVisibility(View.GONE);
                guide_Into_delete.setVisibility(View.VISIBLE);
                guide_Into_delete.setText("删除五宝");
                break;
        }
    }


    /**
     * Holds the child rows; add and delete both end in refresh so the buttons always track the
     * count.
     */
    class MyBaseAdapter extends BaseAdapter {
        List<BaoBao> list = new ArrayList<>();

        public List<BaoBao> getList(){
            return list;
        }

        public void setList(List<BaoBao> list1){
            // Replaces the list reference without calling notifyDataSetChanged, so callers notify
            // afterwards, as onDateSet does.
            list = list1;
        }

        public void add(BaoBao baoBao) {

            list.add(baoBao);
            refresh();
        }

        public void delete() {
            list.remove(list.size() - 1);
            refresh();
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
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call and ignores convertView, so the listeners below
            // always capture this row's position.
            View inflate = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_lv, null);
            TextView tv_sex = (TextView) inflate.findViewById(R.id.tv_sex);
            final TextView tv_nan = (TextView) inflate.findViewById(R.id.tv_nan);
            final TextView tv_nv = (TextView) inflate.findViewById(R.id.tv_nv);
            BaoBao baoBao = list.get(position);
            TextView tv_bsd = (TextView) inflate.findViewById(R.id.tv_bsd);
            TextView tv_date = (TextView) inflate.findViewById(R.id.tv_date);
            tv_date.setText(baoBao.getBirthday_value());
            tv_date.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Points the shared picker at this row before showing it; onDateSet reads both
                    // fields when a date is set.
                    datePickerDialog_isshowlistview = true;
                    selectposition = position;
                    datePickerDialog.show();
                }
            });
            tv_nan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tv_nan.setCompoundDrawables(jd_yes,null,null,null);
                    tv_nv.setCompoundDrawables(jd_no,null,null,null);
                    // Writes sex 1 into the row's BaoBao in the live list, so updateInfo sends it
                    // without a redraw.
                    myBaseAdapter.getList().get(position).setSex(1);
                }
            });
            tv_nv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tv_nan.setCompoundDrawables(jd_no,null,null,null);
                    tv_nv.setCompoundDrawables(jd_yes, null, null, null);
                    myBaseAdapter.getList().get(position).setSex(2);
                }
            });
            // Only sex 1 checks tv_nan; any other value, including whatever a new BaoBao starts
            // with, shows tv_nv checked.
            if(baoBao.getSex() == 1){
                tv_nan.setCompoundDrawables(jd_yes, null, null, null);
                tv_nv.setCompoundDrawables(jd_no, null, null, null);
            }else{
                tv_nan.setCompoundDrawables(jd_no, null, null, null);
                tv_nv.setCompoundDrawables(jd_yes,null,null,null);

            }

            // Labels name the row by birth order for positions 0 to 4, which matches the five-row
            // limit refresh enforces.
            switch (position) {
                case 0:
                    tv_sex.setText("已生大宝性别");
                    tv_bsd.setText("已生大宝生日");
                    break;
                case 1:
                    tv_sex.setText("已生二宝性别");
                    tv_bsd.setText("已生二宝生日");
                    break;
                case 2:
                    tv_sex.setText("已生三宝性别");
                    tv_bsd.setText("已生三宝生日");
                    break;
                case 3:
                    tv_sex.setText("已生四宝性别");
                    tv_bsd.setText("已生四宝生日");
                    break;
                case 4:
                    tv_sex.setText("已生五宝性别");
                    tv_bsd.setText("已生五宝生日");
                    break;
            }


            return inflate;
        }
    }
}
