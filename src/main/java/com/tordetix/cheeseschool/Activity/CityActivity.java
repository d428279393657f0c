/*
 * Lets the user pick a hospital through three side-by-side lists: the cities of a province, the
 * districts of the chosen city, then the hospitals of the chosen district. Each response fills its
 * adapter. For cities and districts it also selects the first row and requests the next level, so
 * one getCityList call fills all three lists in turn. The chosen city and district ids and names
 * live in fields that both the tap handlers and the response callbacks write. Tapping a hospital
 * binds it to the current user and opens the main screen, while the added "其他" row passes the
 * current selection on to OtherCityActivity.
 */
package com.tordetix.cheeseschool.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import com.baseproject.utils.Profile;
import com.tordetix.cheeseschool.Models.User.UserManager;
import com.tordetix.cheeseschool.NetWork.CStringRequest;
import com.tordetix.cheeseschool.NetWork.NetworkMethods;
import com.tordetix.cheeseschool.NetWork.VolleySingleton;
import com.tordetix.cheeseschool.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择城市
 */
public class CityActivity extends Activity {

    /**
     * Holds only the most recently built request; each fetch method replaces it and then adds it
     * to the queue.
     */
    private CStringRequest cStringRequest;
    /**
     * Shared Volley queue from VolleySingleton, set in onCreate before any fetch can run.
     */
    private RequestQueue requestQueue;

    /**
     * lv_1 lists cities, lv_2 districts and lv_3 hospitals, each paired with the adapter of the
     * same number.
     */
    private ListView lv_3;
    private TextView tv_city;
    private ListView lv_1;
    private ListView lv_2;
    private Lv_3_Adapter hospitalAdapter;
    private Lv_2_Adapter districtAdapter;
    private Lv_1_Adapter cityAdapter;

    /**
     * Both defaults are overwritten by the "id" and "name" extras in onResume, so a later resume
     * without extras keeps the last province chosen.
     */
    private String default_id = "1";//默认为北京市的医院
    private String default_name = "北京市";

    /**
     * Province id forwarded to OtherCityActivity; it changes only when an "id" extra arrives.
     */
    private String provinceID = default_id;
    /**
     * The city and district fields are set both by the first-row selection in the response
     * callbacks and by taps, and are sent as extras when the "其他" hospital row is tapped.
     */
    private String cityname;
    private String cityID;
    private String districtname;
    private String districtID;
    private String hospital_id;
    private String hospital_name;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires the custom title feature to be requested before setContentView, and the
        // title layout to be set only after it.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_city);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_back_label_white);
        requestQueue = VolleySingleton.getInstance(getApplicationContext()).getRequestQueue();

        // These views belong to the custom title layout, so they are looked up through the window.
        TextView titleLabel = (TextView) getWindow().findViewById(R.id.title_label);
        titleLabel.setText("选择医院");
        View titleBack = getWindow().findViewById(R.id.title_back);
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        // initView only creates the lists and adapters; data is loaded in onResume, which runs
        // after onCreate and again on every return to this screen.
        initView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that the next onResume reads the extras of the newest
        // intent rather than those the activity was first started with.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // CityActivity_1 sends the province id as a string under "id" and its name under "name"; a
        // start without them leaves the current province in place.
        String id = getIntent().getStringExtra("id");
        String name = getIntent().getStringExtra("name");
        if (id != null) {
            default_id = id;
            provinceID = id;
            default_name = name;
        }
        tv_city.setText(default_name);
        // Every resume reloads all three lists. For example, returning with id "5" fetches the
        // cities of province 5, then the districts of its first city, then the hospitals of that
        // city's first district.
        getCityList(default_id);
    }

    private void initView() {
        tv_city = (TextView) findViewById(R.id.tv_city);
        // Index 2 of the compound drawables is the right-hand one; setCompoundDrawables uses the
        // bounds exactly as set, so the icon is drawn at 42 by 23 pixels.
        Drawable drawable = tv_city.getCompoundDrawables()[2];
        drawable.setBounds(0, 0, 42, 23);
        tv_city.setCompoundDrawables(null, null, drawable, null);
        tv_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the province list, which starts this activity again with the chosen
                // province as extras.
                startActivity(new Intent(getApplicationContext(), CityActivity_1.class));
            }
        });
        tv_city.setText(default_name);
        lv_1 = (ListView) findViewById(R.id.lv_1);
        lv_2 = (ListView) findViewById(R.id.lv_2);
        lv_3 = (ListView) findViewById(R.id.lv_3);
        lv_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes straight into the adapter's JSON array; optInt gives 0
                // if "id" is missing, and the district fetch then also refreshes the hospital
                // list.
                int data_id = cityAdapter.getData().optJSONObject(position).optInt("id");
                cityname = cityAdapter.getData().optJSONObject(position).optString("city_name");
                cityID = data_id + "";
                getDistrictList(data_id + "");
                // The highlight moves right away, while the district response arrives later
                // through the queue.
                cityAdapter.setSelectpostion(position);
                cityAdapter.notifyDataSetChanged();
            }
        });
        lv_2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same pattern one level down: the city is kept and only the hospital list is
                // refetched.
                int data_id = districtAdapter.getData().optJSONObject(position).optInt("id");
                districtname = districtAdapter.getData().optJSONObject(position).optString("district_name");
                districtID = data_id + "";
                findHospitalinDistrict(data_id + "");
                districtAdapter.setSelectpostion(position);
                districtAdapter.notifyDataSetChanged();
            }
        });
        lv_3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The "其他" row that Lv_3_Adapter.setData appends has id -1, so -1 means "other"
                // and any other id is a real hospital.
                long data_id = hospitalAdapter.getData().optJSONObject(position).optLong("id");
                hospital_id = data_id + "";
                if (data_id == -1) {
                    Intent intent = new Intent(getApplicationContext(), OtherCityActivity.class);
                    // Sends the current province, city and district ids and names so the next
                    // screen knows the location the user had reached.
                    intent.putExtra("provinceID",provinceID);
                    intent.putExtra("cityID",cityID);
                    intent.putExtra("cityname",cityname);
                    intent.putExtra("districtID",districtID);
                    intent.putExtra("districtname",districtname);
                    startActivity(intent);
                }else{
                    // The long is boxed to the Long parameter, which the response callback later
                    // stores on the user.
                    bindUserWithHospital(data_id);
                }

            }
        });
        cityAdapter = new Lv_1_Adapter();
        lv_1.setAdapter(cityAdapter);
        districtAdapter = new Lv_2_Adapter();
        lv_2.setAdapter(districtAdapter);
        hospitalAdapter = new Lv_3_Adapter();
        lv_3.setAdapter(hospitalAdapter);

    }

    /**
     * Fetches the cities of the given province and reads the "data" array of the JSON response.
     * For example, data [{"id":12,"city_name":…}] sets cityID to "12" and requests the districts
     * of city 12. If the body does not parse as JSON, the error is printed and the lists stay as
     * they were.
     */
    public void getCityList(String id) {
        cStringRequest = NetworkMethods.getCityList(id, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray optJSONArray = new JSONObject(response).optJSONArray("data");
                    cityAdapter.setData(optJSONArray);
                    cityAdapter.notifyDataSetChanged();
                    // Selecting the first city here matches the adapter, whose setData resets its
                    // highlight to position 0.
                    String data_id = optJSONArray.optJSONObject(0).optInt("id") + "";
                    cityname = optJSONArray.optJSONObject(0).optString("city_name");
                    cityID = data_id;
                    getDistrictList(data_id);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        requestQueue.add(cStringRequest);
    }

    /**
     * Fetches the districts of the given city, fills the middle list and continues with the
     * hospitals of the first district.
     */
    public void getDistrictList(String id) {
        cStringRequest = NetworkMethods.getDistrictList(id, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray optJSONArray = new JSONObject(response).optJSONArray("data");
                    districtAdapter.setData(optJSONArray);
                    districtAdapter.notifyDataSetChanged();
                    // A city without districts asks for district "0", whose hospital list holds
                    // only "其他".
                    JSONObject first = optJSONArray.length() > 0 ? optJSONArray.optJSONObject(0) : new JSONObject();
                    String data_id = first.optInt("id") + "";
                    districtname = first.optString("district_name");
                    districtID = data_id;
                    findHospitalinDistrict(data_id);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        requestQueue.add(cStringRequest);
    }

    /**
     * Fetches the hospitals of the given district; the hospital adapter appends the "其他" row,
     * which is why its setData can throw JSONException.
     */
    public void findHospitalinDistrict(String id) {
        cStringRequest = NetworkMethods.findHospitalinDistrict(id, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray optJSONArray = new JSONObject(response).optJSONArray("data");
                    hospitalAdapter.setData(optJSONArray);
                    hospitalAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        requestQueue.add(cStringRequest);
    }

    /**
     * On any response whose body parses as a JSON object, stores the hospital id on the locally
     * held user, opens MainActivity and closes this screen. The fields of the response are not
     * read. A body that fails to parse is caught and printed, so the user stays on this screen.
     */
    public void bindUserWithHospital(final Long id) {
        cStringRequest = NetworkMethods.bindUserWithHospital(id, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject_res = new JSONObject(response);
                    UserManager.getInstance(Profile.mContext).getUser().setHospitalId(id);
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(intent);
                    // Closes this picker once the main screen has been started.
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        requestQueue.add(cStringRequest);
    }


    /**
     * Adapter for the hospital list: each row shows the "name" field, and the row at selectpostion
     * shows the item image.
     */
    class Lv_3_Adapter extends BaseAdapter {
        private int selectpostion = 0;//默认选择第一个


        private JSONArray data = new JSONArray();

        public void setSelectpostion(int selectpostion) {
            this.selectpostion = selectpostion;
        }

        /**
         * Appends the "其他" row with id -1 to the same array it receives, so after each call the
         * last entry is that row. For example, three hospitals give a count of four, with "其他" at
         * position 3.
         */
        public void setData(JSONArray data) throws JSONException {
            this.data = data;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", "其他");
            jsonObject.put("id", -1);
            this.data.put(jsonObject);
            selectpostion = 0;
        }

        public JSONArray getData() {
            return data;
        }

        @Override
        public int getCount() {
            return data.length();
        }

        @Override
        public Object getItem(int position) {
            return data.optJSONObject(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh item_city row is inflated for every call.
            View inflate = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_city, null);
            TextView tv_city = (TextView) inflate.findViewById(R.id.tv_city);
            ImageView iv_city = (ImageView) inflate.findViewById(R.id.iv_city);
            // Only the row at selectpostion shows the image; the others keep their space but hide
            // it.
            if (selectpostion == position) {
                iv_city.setVisibility(View.VISIBLE);
            } else {
                iv_city.setVisibility(View.INVISIBLE);
            }
            tv_city.setText(data.optJSONObject(position).optString("name"));

            return inflate;
        }
    }

    /**
     * Adapter for the district list: the selected row gets orange text, the item image and a
     * darker background, and labels come from "district_name".
     */
    class Lv_2_Adapter extends BaseAdapter {
        private int selectpostion = 0;//默认选择第一个


        private JSONArray data = new JSONArray();

        public void setSelectpostion(int selectpostion) {
            this.selectpostion = selectpostion;
        }

        /**
         * Resets the highlight to row 0 to match the first-district selection in getDistrictList.
         */
        public void setData(JSONArray data) {
            this.data = data;
            selectpostion = 0;
        }

        public JSONArray getData() {
            return data;
        }

        @Override
        public int getCount() {
            return data.length();
        }

        @Override
        public Object getItem(int position) {
            return data.optJSONObject(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View inflate = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_city, null);
            TextView tv_city = (TextView) inflate.findViewById(R.id.tv_city);
            ImageView iv_city = (ImageView) inflate.findViewById(R.id.iv_city);
            if (selectpostion == position) {
                tv_city.setTextColor(Color.parseColor("#FD734E"));
                iv_city.setVisibility(View.VISIBLE);
                inflate.setBackgroundColor(Color.parseColor("#ececec"));
            } else {
                tv_city.setTextColor(Color.parseColor("#535353"));
                iv_city.setVisibility(View.INVISIBLE);
                inflate.setBackgroundColor(Color.parseColor("#f6f6f6"));
            }
            tv_city.setText(data.optJSONObject(position).optString("district_name"));

            return inflate;
        }
    }

    /**
     * Adapter for the city list, styled like the district list but with lighter background shades.
     */
    class Lv_1_Adapter extends BaseAdapter {
        private int selectpostion = 0;//默认选择第一个


        private JSONArray data = new JSONArray();

        public void setSelectpostion(int selectpostion) {
            this.selectpostion = selectpostion;
        }

        /**
         * Resets the highlight to row 0, matching the first-city selection in getCityList.
         */
        public void setData(JSONArray data) {
            this.data = data;
            selectpostion = 0;
        }

        public JSONArray getData() {
            return data;
        }

        @Override
        public int getCount() {
            return data.length();
        }

        @Override
        public Object getItem(int position) {
            return data.optJSONObject(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View inflate = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_city, null);
            TextView tv_city = (TextView) inflate.findViewById(R.id.tv_city);
            ImageView iv_city = (ImageView) inflate.findViewById(R.id.iv_city);

            if (selectpostion == position) {
                tv_city.setTextColor(Color.parseColor("#FD734E"));
                iv_city.setVisibility(View.VISIBLE);
                inflate.setBackgroundColor(Color.parseColor("#f6f6f6"));
            } else {
                tv_city.setTextColor(Color.parseColor("#535353"));
                iv_city.setVisibility(View.INVISIBLE);
                inflate.setBackgroundColor(Color.parseColor("#fcfcfc"));
            }
            // Rows are labelled from "city_name", the same key the tap handler and getCityList
            // read.
            tv_city.setText(data.optJSONObject(position).optString("city_name"));

            return inflate;
        }
    }
}
