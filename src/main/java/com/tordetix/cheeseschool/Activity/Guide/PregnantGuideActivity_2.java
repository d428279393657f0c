/*
 * Activity screen for entering the babies already born, each with a sex and a birthday, kept as
 * BaoBao entries in an inner list adapter and sent to the server on confirm. onCreate works out
 * today's date in two formats and builds one shared date picker, then initUI wires the buttons and
 * seeds a single entry. Every add or delete on the adapter calls refresh, which relabels and shows
 * or hides the add and delete buttons by list size. A row's date tap records selectposition before
 * opening the picker, whose callback writes into that entry. Confirm builds a numbered payload
 * with updateInfo or updateInfo_zhuce, chosen by CheeseApplication.isSign, and updatePregnant
 * posts it, opening FocusActivity on success.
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
import com.tordetix.cheeseschool.Activity.FocusActivity;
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

// 我生了
public class PregnantGuideActivity_2 extends Activity {
    private CStringRequest cStringRequest;
    private RequestQueue requestQueue;
    /**
     * Marks drawn beside the two sex options: jd_yes for the selected one, jd_no for the other.
     */
    private Drawable jd_no,jd_yes;
    private MyListView lv;
    private Button guide_Into_delete, guide_Into_add;
    private MyBaseAdapter myBaseAdapter;
    private DatePickerDialog datePickerDialog;
    /**
     * today is the yyyy-MM-dd form stored in an entry's birthday, today_value the yyyy年MM月dd日 form
     * shown in the row.
     */
    private String today, today_value;
    private int mYear, mMonth, mDay;
    private SimpleDateFormat simpleDateFormat;
    private DateFormat df,df_value;
    /**
     * Index of the row whose date was tapped; it stays -1 until a row's date is tapped, and the
     * picker callback uses it as a list index.
     */
    private int selectposition = -1;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView or Android throws, and
        // setFeatureInt must follow it.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_pregnant);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_back_label_white);
        requestQueue = VolleySingleton.getInstance(getApplicationContext()).getRequestQueue();
        ((TextView) getWindow().findViewById(R.id.title_label)).setText("我生了");
        getWindow().findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back reopens GuideActivity_1 and finishes this screen instead of relying on the
                // back stack.
                Intent intent = new Intent(getApplicationContext(), GuideActivity_1.class);
                startActivity(intent);
                finish();
            }
        });
        jd_no = getDrawable(R.drawable.jd_no);
        jd_yes = getDrawable(R.drawable.jd_yes);
        // setCompoundDrawables draws with the drawable's own bounds, so without these 50x50 bounds
        // the marks would have zero size.
        jd_no.setBounds(0, 0, 50, 50);
        jd_yes.setBounds(0, 0, 50, 50);
        Calendar ca = Calendar.getInstance();
        mYear = ca.get(Calendar.YEAR);
        mMonth = ca.get(Calendar.MONTH);
        mDay = ca.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, hence the +1; a month index of 0 and day 5 give the
        // unpadded parts "1" and "5", matching the yyyy-M-d pattern below.
        today = new StringBuffer().append(mYear).append("-").append(mMonth + 1).append("-").append(mDay).toString();
        simpleDateFormat = new SimpleDateFormat("yyyy-M-d");
        // Parsing and reformatting pads the parts, so "1" and "5" become "01" and "05"; on
        // ParseException today keeps its unpadded form and today_value stays null.
        try {
            Date date = simpleDateFormat.parse(today);
            df = new SimpleDateFormat("yyyy-MM-dd");
            df_value = new SimpleDateFormat("yyyy年MM月dd日");
            today = df.format(date);
            today_value = df_value.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                String picked = new StringBuffer().append(year).append("-").append(monthOfYear + 1).append("-")
                        .append(dayOfMonth).toString();
                try {
                    // The picker's month is zero-based too, so the same +1 and yyyy-M-d parse are
                    // used as for today.
                    Date date = simpleDateFormat.parse(picked);
                    // Writes into the same list object the adapter holds, then
                    // notifyDataSetChanged rebinds the rows so the tapped row shows the new date.
                    List<BaoBao> list = myBaseAdapter.getList();
                    list.get(selectposition).setBirthday(df.format(date));
                    list.get(selectposition).setBirthday_value(df_value.format(date));
                    myBaseAdapter.setList(list);
                    myBaseAdapter.notifyDataSetChanged();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }, mYear, mMonth, mDay);
        initUI();
    }

    private void initUI() {
        findViewById(R.id.layout_xx).setVisibility(View.GONE);
        findViewById(R.id.view_xx).setVisibility(View.GONE);
        lv = ((MyListView) findViewById(R.id.lv));
        guide_Into_add = ((Button) findViewById(R.id.guide_Into_add));
        guide_Into_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaoBao baoBao = new BaoBao();
                // Entries added by this button get state 1, while the first entry from initbaobao
                // gets state 0.
                baoBao.setState(1);
                baoBao.setBirthday(today);
                baoBao.setBirthday_value(today_value);
                // add calls refresh, so the button labels advance to the next baby.
                myBaseAdapter.add(baoBao);
            }
        });
        guide_Into_delete = ((Button) findViewById(R.id.guide_Into_delete));
        guide_Into_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the last entry; refresh hides this button while one or no entries
                // remain.
                myBaseAdapter.delete();
            }
        });
        findViewById(R.id.guide_Into).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("guide_pregnant_点击确定","确定并updateinfo");
                // When signed up, every entry is sent as new; otherwise entries are matched by
                // position against the babys already in CheeseApplication.useinfo.
                if (CheeseApplication.isSign) {
                    updateInfo_zhuce();
                } else {
                    updateInfo();
                }
            }
        });
        initbaobao();
    }

    private void initbaobao() {
        // This runs after both buttons are assigned in initUI, because add calls refresh, which
        // dereferences them.
        myBaseAdapter = new MyBaseAdapter();
        BaoBao baoBao = new BaoBao();
        baoBao.setState(0);
        baoBao.setBirthday(today);
        baoBao.setBirthday_value(today_value);
        myBaseAdapter.add(baoBao);
        lv.setAdapter(myBaseAdapter);
    }

    /**
     * Builds "n:json" pairs joined by commas, n being the 1-based position, for at most six local
     * entries. Each local entry is "update" if the stored babys array already has that index, else
     * "new"; with no stored array all are "new". Example: 3 local and 2 stored give 1:update,
     * 2:update, 3:new.
     */
    private void updateInfo() {
        List<BaoBao> list = myBaseAdapter.getList();
        String babyinfo = "";
        // useinfo must already be set; optJSONArray returns null when "babys" is absent or not an
        // array.
        JSONArray babys = CheeseApplication.useinfo.optJSONArray("babys");
        for (int i = 0; i < 6; i++) {
            if (i < list.size()) {
                BaoBao baoBao = list.get(i);
                if (babys != null) {
                    if (i < babys.length()) {
                        baoBao.setAction("update");
                    } else if (i >= babys.length()) {
                        baoBao.setAction("new");
                    }
                } else {
                    baoBao.setAction("new");
                }
                if (i == 0) {
                    babyinfo += (i + 1) + ":" + new Gson().toJson(baoBao);
                } else {
                    babyinfo += "," + (i + 1) + ":" + new Gson().toJson(baoBao);
                }
            }
        }
        // Babies stored on the server beyond the local list are marked for deletion
        for (int i = list.size(); babys != null && i < babys.length(); i++) {
            // Delete entries carry only the action; with 2 local and 4 stored, positions 3 and 4
            // are sent as delete.
            BaoBao baoBao = new BaoBao();
            baoBao.setAction("delete");
            babyinfo += "," + (i + 1) + ":" + new Gson().toJson(baoBao);
        }
        Log.i("babys", "" + babys);
        Log.i("babyinfo", "" + babyinfo);
        updatePregnant(babyinfo);
    }

    /**
     * Registration variant: no comparison with stored babys, which are only logged here.
     */
    private void updateInfo_zhuce() {
        List<BaoBao> list = myBaseAdapter.getList();
        String babyinfo = "";
        JSONArray babys = CheeseApplication.useinfo.optJSONArray("babys");
        for (int i = 0; i < 6; i++) {
            if (i < list.size()) {
                BaoBao baoBao = list.get(i);
                // Forces state 1 on every entry, including the first one that initbaobao created
                // with state 0.
                baoBao.setState(1);
                baoBao.setAction("new");
                if (i == 0) {
                    babyinfo += (i + 1) + ":" + new Gson().toJson(baoBao);
                } else {
                    babyinfo += "," + (i + 1) + ":" + new Gson().toJson(baoBao);
                }
            }
        }
        Log.i("babys", "" + babys);
        Log.i("babyinfo", "" + babyinfo);
        updatePregnant(babyinfo);
    }

    public void updatePregnant(String babyinfo) {
        // Wraps the pairs in braces, so the body reads like {1:{...},2:{...}}.
        cStringRequest = NetworkMethods.updatePregnant("{" + babyinfo + "}", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // On success FocusActivity opens with isLogin set, and the NEW_TASK and
                    // CLEAR_TASK flags drop the guide screens from the back stack.
                    if (jsonObject.optBoolean("success")) {
                        Intent intent = new Intent(getApplicationContext(), FocusActivity.class);
                        intent.putExtra("isLogin", true);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                    // The server message is toasted whether or not success was true; an unparsable
                    // response is only printed.
                    Toast.makeText(getApplicationContext(), jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        requestQueue.add(cStringRequest);
    }

    public void refresh() {
        myBaseAdapter.notifyDataSetChanged();
        // Labels name the next baby to add and the last to delete. Delete is hidden at sizes 0 and
        // 1 and add at size 5; a size above 5 matches no case, so the buttons keep their previous
        // state.
        switch (myBaseAdapter.list.size()) {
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

    class MyBaseAdapter extends BaseAdapter {
        /**
         * Entries in baby order, so a list position is also the baby's ordinal and its payload
         * number minus one.
         */
        List<BaoBao> list = new ArrayList<BaoBao>();

        public List<BaoBao> getList() {
            return list;
        }

        public void setList(List<BaoBao> list) {
            // Replaces the held reference; the picker callback passes back the same list, so
            // nothing is lost.
            this.list = list;
        }

        public void add(BaoBao baoBao) {
            list.add(baoBao);
            refresh();
        }

        public void delete() {
            // Throws on an empty list; only the button's visibility in refresh keeps it from being
            // called then.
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
            // A fresh row is inflated on every call and convertView is ignored, so each row's
            // listeners capture that row's own position.
            View inflate = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_lv, null);
            final TextView tv_sex = (TextView) inflate.findViewById(R.id.tv_sex);
            final TextView tv_nan = (TextView) inflate.findViewById(R.id.tv_nan);
            // Defaults here are overridden below once the entry's stored sex is read.
            tv_nan.setCompoundDrawables(jd_yes, null, null, null);
            final TextView tv_nv = (TextView) inflate.findViewById(R.id.tv_nv);
            tv_nv.setCompoundDrawables(jd_no, null, null, null);
            BaoBao baoBao = list.get(position);
            final TextView tv_bsd = (TextView) inflate.findViewById(R.id.tv_bsd);
            TextView tv_date = ((TextView) inflate.findViewById(R.id.tv_date));
            tv_date.setText(baoBao.getBirthday_value());
            tv_date.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker callback receives no row information, so the position must be
                    // stored before the dialog shows.
                    selectposition = position;
                    datePickerDialog.show();
                }
            });
            tv_nan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tv_nan.setCompoundDrawables(jd_yes, null, null, null);
                    tv_nv.setCompoundDrawables(jd_no, null, null, null);
                    // Sex is written straight into the adapter's entry, and the marks are swapped
                    // in place, so no rebind is needed.
                    myBaseAdapter.getList().get(position).setSex(1);
                }
            });
            tv_nv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tv_nan.setCompoundDrawables(jd_no, null, null, null);
                    tv_nv.setCompoundDrawables(jd_yes, null, null, null);
                    myBaseAdapter.getList().get(position).setSex(2);
                }
            });
            // Only sex 1 selects the first option; any other value, including an unset one, shows
            // the second option selected.
            if (baoBao.getSex() == 1) {
                tv_nan.setCompoundDrawables(jd_yes, null, null, null);
                tv_nv.setCompoundDrawables(jd_no, null, null, null);
            } else {
                tv_nan.setCompoundDrawables(jd_no, null, null, null);
                tv_nv.setCompoundDrawables(jd_yes, null, null, null);
            }
            // Positions past 4 get no text here and keep whatever the item layout defines.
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
