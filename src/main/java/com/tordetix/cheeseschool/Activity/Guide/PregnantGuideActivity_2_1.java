/*
 * Collects the sex and birthday of up to six already-born children and submits them to the server.
 * MyBaseAdapter owns the list of BaoBao rows. The add and delete buttons change that list, and
 * refresh() relabels and hides those buttons according to its size. Tapping a row's date records
 * that row in selectposition and opens the shared DatePickerDialog, whose callback writes the
 * picked date back into that row. The confirm button builds a numbered payload in updateInfo(),
 * marking each entry update, new or delete against the "babys" array in CheeseApplication.useinfo,
 * and updatePregnant() posts it through the Volley queue.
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
import android.view.View.OnClickListener;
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

public class PregnantGuideActivity_2_1 extends Activity {
    /**
     * One dialog serves every row; which row it edits is decided by selectposition at the moment
     * it is shown.
     */
    private DatePickerDialog datePickerDialog;
    private SimpleDateFormat simpleDateFormat;
    private CStringRequest cStringRequest;
    /**
     * Radio-style markers shared by all rows; their bounds are set once in onCreate because
     * setCompoundDrawables draws with the drawable's own bounds.
     */
    private Drawable jd_no;
    private Drawable jd_yes;
    private MyBaseAdapter myBaseAdapter;
    private Button guide_Into_add;
    private Button guide_Into_delete;
    private MyListView lv;
    /**
     * Row index the date picker writes into; it stays -1 until a date text is tapped, so onDateSet
     * relies on getView having set it first.
     */
    private int selectposition = -1;

    private RequestQueue requestQueue;
    private int mYear;
    private int mMonth;
    private int mDay;
    private String today;
    /**
     * Formatter for the "yyyy-MM-dd" form stored in BaoBao.birthday, while df_value gives the
     * Chinese display form stored in birthday_value.
     */
    private DateFormat df;
    private String today_value;
    private DateFormat df_value;
    private TextView tv_yes;
    private TextView tv_no;

    /**
     * Context.getDrawable(int), used below, exists only from API 21, hence the target annotation.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires the custom-title feature to be requested before setContentView, and the
        // title layout to be set with setFeatureInt after it.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_pregnant);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_back_label_white);
        requestQueue = VolleySingleton.getInstance(getApplicationContext()).getRequestQueue();
        ((TextView) (getWindow().findViewById(R.id.title_label))).setText("我生娃了");
        // Back returns to GuideActivity_1 and finishes this screen, so the entered children are
        // dropped unless already submitted.
        getWindow().findViewById(R.id.title_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), GuideActivity_1.class);
                startActivity(intent);
                finish();
            }
        });
        jd_no = getDrawable(R.drawable.jd_no);
        jd_yes = getDrawable(R.drawable.jd_yes);
        jd_no.setBounds(0, 0, 50, 50);
        jd_yes.setBounds(0, 0, 50, 50);
        final Calendar ca = Calendar.getInstance();
        mYear = ca.get(Calendar.YEAR);
        mMonth = ca.get(Calendar.MONTH);
        mDay = ca.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, so one is added. For MONTH 2 and day 5 this yields "-3-5",
        // which is then parsed with "yyyy-M-d" and reformatted to "-03-05" by df.
        today = new StringBuffer().append(mYear).append("-").append(mMonth + 1).append("-").append(mDay).toString();
        simpleDateFormat = new SimpleDateFormat("yyyy-M-d");
        try {
            Date date = simpleDateFormat.parse(today);
            df = new SimpleDateFormat("yyyy-MM-dd");
            df_value = new SimpleDateFormat("yyyy年MM月dd日");
            // today holds the "yyyy-MM-dd" value stored in the model, and today_value holds the
            // text shown in the row.
            today = df.format(date);
            today_value = df_value.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The dialog opens on today's date each time, not on the row's current birthday, because
        // the initial values are fixed here.
        datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                String picked =
                        new StringBuffer().append(year).append("-").append(monthOfYear + 1).append("-").append(dayOfMonth).toString();
                try {
                    Date date = simpleDateFormat.parse(picked);
                    List<BaoBao> list = myBaseAdapter.getList();
                    // Both the stored and the displayed birthday are rewritten together so the
                    // model and the row text stay consistent.
                    list.get(selectposition).setBirthday(df.format(date));
                    list.get(selectposition).setBirthday_value(df_value.format(date));
                    myBaseAdapter.setList(list);
                    myBaseAdapter.notifyDataSetChanged();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }, mYear, mMonth, mDay);
        // initUI runs last because initbaobao, called from it, reads today and today_value
        // computed above.
        initUI();
    }

    private void initUI() {
        // These two views are hidden on this screen because the shared activity_pregnant layout is
        // reused.
        findViewById(R.id.layout_xx).setVisibility(View.GONE);
        findViewById(R.id.view_xx).setVisibility(View.GONE);
        lv = (MyListView) findViewById(R.id.lv);
        guide_Into_add = (Button) findViewById(R.id.guide_Into_add);
        guide_Into_add.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // New children start with state 1 and today's date, the same defaults as the first
                // row in initbaobao.
                BaoBao baoBao = new BaoBao();
                baoBao.setState(1);
                baoBao.setBirthday(today);
                baoBao.setBirthday_value(today_value);
                myBaseAdapter.add(baoBao);
            }
        });
        guide_Into_delete = (Button) findViewById(R.id.guide_Into_delete);
        guide_Into_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // delete removes the last row. The delete button is only visible when refresh()
                // sees two or more rows, so the list cannot be emptied through it.
                myBaseAdapter.delete();
            }
        });

        findViewById(R.id.guide_Into).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("guide_pregnant_点击确定", "确定并updateinfo");
                updateInfo();
            }
        });
        // Must follow the button lookups, since adding the first row calls refresh(), which
        // updates both buttons.
        initbaobao();
    }

    private void initbaobao() {
        myBaseAdapter = new MyBaseAdapter();
        BaoBao baoBao = new BaoBao();
        baoBao.setState(1);
        baoBao.setBirthday(today);
        baoBao.setBirthday_value(today_value);
        // The first add triggers refresh() before the adapter is attached to lv; this only sets
        // the button labels for one row.
        myBaseAdapter.add(baoBao);
        lv.setAdapter(myBaseAdapter);
    }


    private void updateInfo() {
        // Built as comma-separated "n:{json}" pairs with 1-based n; updatePregnant wraps the
        // result in braces.
        String babyinfo = "";
        List<BaoBao> list = myBaseAdapter.getList();
        // At most six entries are sent, matching the six-row limit that refresh() enforces by
        // hiding the add button.
        for (int i = 0; i < 6; i++) {
            if (i < list.size()) {
                BaoBao baoBao1 = list.get(i);
                // optJSONArray returns null when useinfo has no "babys" key, which makes every row
                // "new".
                JSONArray babys = CheeseApplication.useinfo.optJSONArray("babys");
                if (babys != null) {
                    // Rows whose index already exists on the server are updates, and the rest are
                    // new. With three stored children and five rows, entries 1–3 are "update" and
                    // 4–5 are "new".
                    if (i < babys.length()) {
                        baoBao1.setAction("update");
                    } else if (i >= babys.length()) {
                        baoBao1.setAction("new");
                    }
                } else {
                    baoBao1.setAction("new");
                }
                if (i == 0) {
                    // The first pair has no leading comma. Entries keep their 1-based position, so
                    // the server can match them to its stored order.
                    babyinfo += i + 1 + ":" + new Gson().toJson(baoBao1);
                } else {
                    babyinfo += "," + (i + 1) + ":" + new Gson().toJson(baoBao1);
                }
            }
        }
        // Babies stored on the server beyond the local list are sent for deletion
        JSONArray oldBabys = CheeseApplication.useinfo.optJSONArray("babys");
        // With four stored children and two rows, this adds "3:{delete}" and "4:{delete}", each
        // carrying only the action.
        for (int i = list.size(); oldBabys != null && i < oldBabys.length(); i++) {
            BaoBao baoBao1 = new BaoBao();
            baoBao1.setAction("delete");
            babyinfo += "," + (i + 1) + ":" + new Gson().toJson(baoBao1);
        }
        Log.i("babys", "" + CheeseApplication.useinfo.optJSONArray("babys"));
        Log.i("babyinfo", "" + babyinfo);

        updatePregnant(babyinfo);
    }

    public void updatePregnant(final String babyinfo) {
        // The request's success listener is the only one passed here, so network failures produce
        // no message on this screen.
        cStringRequest = NetworkMethods.updatePregnant("{" + babyinfo + "}", new Response.Listener<String>() {
            @Override
            public void onResponse(String rs) {
                try {
                    JSONObject jsonObject = new JSONObject(rs);
                    // Only a response with success true opens MyCenterActivity (flagged as logged
                    // in). The server's message is toasted either way, and this activity is not
                    // finished.
                    if (jsonObject.optBoolean("success")) {
                        Intent intent = new Intent(getApplicationContext(), MyCenterActivity.class);
                        intent.putExtra("isLogin", true);
                        startActivity(intent);
                    }
                    Toast.makeText(getApplicationContext(), jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
        requestQueue.add(cStringRequest);
    }


    /**
     * Called after every list change. It redraws the rows and sets the buttons to name the next
     * child to add and the last child to delete. At 6 rows the add button disappears, which keeps
     * the list at six or fewer.
     */
    public void refresh() {
        myBaseAdapter.notifyDataSetChanged();
        switch (myBaseAdapter.list.size()) {
            case 0:
                guide_Into_add.setVisibility(View.VISIBLE);
                guide_Into_delete.setVisibility(View.GONE);
                guide_Into_add.setText("添加大宝");
                break;
            case 1:
                guide_Into_add.setVisibility(View.VISIBLE);
                // With one row the delete button is hidden, so at least one child always remains.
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
                guide_Into_add.setVisibility(View.VISIBLE);
                guide_Into_delete.setVisibility(View.VISIBLE);
                guide_Into_add.setText("添加六宝");
                guide_Into_delete.setText("删除五宝");
                break;
            case 6:
                guide_Into_add.setVisibility(View.GONE);
                guide_Into_delete.setVisibility(View.VISIBLE);
                guide_Into_delete.setText("删除六宝");
                break;
        }
    }


    class MyBaseAdapter extends BaseAdapter {
        /**
         * Index in this list is the child's order; updateInfo maps it to the 1-based payload key
         * and to the server's "babys" entries.
         */
        List<BaoBao> list = new ArrayList<BaoBao>();

        public List<BaoBao> getList() {
            return list;
        }

        public void setList(List<BaoBao> list) {
            // The date callback passes back the same list object it got from getList, so this does
            // not replace the data.
            this.list = list;
        }

        public void add(BaoBao baoBao) {
            list.add(baoBao);
            refresh();
        }

        public void delete() {
            // Removes the youngest child, matching the "删除N宝" label that refresh() puts on the
            // button.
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
            // Row positions double as ids because rows are only added or removed at the end.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is ignored. The listeners
            // below therefore always bind to the current position.
            View inflate = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_lv, null);
            TextView tv_sex = (TextView) inflate.findViewById(R.id.tv_sex);

            final TextView tv_nan = (TextView) inflate.findViewById(R.id.tv_nan);
            // These initial markers are overwritten by the sex check further down; they only
            // matter before that branch runs.
            tv_nan.setCompoundDrawables(jd_yes, null, null, null);
            final TextView tv_nv = (TextView) inflate.findViewById(R.id.tv_nv);
            tv_nv.setCompoundDrawables(jd_no, null, null, null);
            BaoBao baoBao = list.get(position);
            final TextView tv_bsd = (TextView) inflate.findViewById(R.id.tv_bsd);
            final TextView tv_date = (TextView) inflate.findViewById(R.id.tv_date);

            tv_date.setText(baoBao.getBirthday_value());
            tv_date.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records the row before showing the dialog so onDateSet updates this child
                    // rather than another.
                    selectposition = position;
                    datePickerDialog.show();
                }
            });
            tv_nan.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    tv_nan.setCompoundDrawables(jd_yes, null, null, null);
                    tv_nv.setCompoundDrawables(jd_no, null, null, null);
                    // The sex is written straight into the model without notifyDataSetChanged,
                    // because the markers on this row were already swapped in place.
                    myBaseAdapter.getList().get(position).setSex(1);
                }
            });
            tv_nv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    tv_nan.setCompoundDrawables(jd_no, null, null, null);
                    tv_nv.setCompoundDrawables(jd_yes, null, null, null);
                    myBaseAdapter.getList().get(position).setSex(2);
                }
            });

            // Only sex 1 shows the first option selected; any other value, including 2 or an unset
            // value, shows the second option selected.
            if (baoBao.getSex() == 1) {
                tv_nan.setCompoundDrawables(jd_yes, null, null, null);
                tv_nv.setCompoundDrawables(jd_no, null, null, null);
            } else {
                tv_nan.setCompoundDrawables(jd_no, null, null, null);
                tv_nv.setCompoundDrawables(jd_yes, null, null, null);
            }
            // Positions 0–5 get labels naming the first through sixth child; refresh() keeps the
            // list within this range.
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
                case 5:
                    tv_sex.setText("已生六宝性别");
                    tv_bsd.setText("已生六宝生日");
                    break;
            }
            return inflate;
        }
    }
}
