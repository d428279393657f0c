/*
 * Lets the user pick a hospital by narrowing three lists: city, then district, then hospital name.
 * The province comes either from a one-shot AMap location fix or from SelectProvinceActivity.
 * Either way it is written into the province button, and GetCityDate posts it to the server. The
 * returned hospitals fill AllLists, and BindCity, cityClicked and areaClicked derive the distinct
 * cities, districts and names from it, using each adapter's ActivePosition as the current
 * selection. Tapping a hospital stores its id on the shared User and sends the whole profile
 * through updateInfo, which opens MainActivity on success.
 */
package com.tordetix.cheeseschool.Activity.Hospital;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.tordetix.cheeseschool.Activity.MainActivity;
import com.tordetix.cheeseschool.Adapter.SelectHostpitaAdapter;
import com.tordetix.cheeseschool.Dialog.CheeseDialog;
import com.tordetix.cheeseschool.Interface.PermissionUtil;
import com.tordetix.cheeseschool.Models.Hospital.Hospital;
import com.tordetix.cheeseschool.Models.PermissionsChecker;
import com.tordetix.cheeseschool.Models.User.User;
import com.tordetix.cheeseschool.Models.User.UserManager;
import com.tordetix.cheeseschool.NetWork.CStringRequest;
import com.tordetix.cheeseschool.NetWork.NetworkUrl;
import com.tordetix.cheeseschool.NetWork.VolleySingleton;
import com.tordetix.cheeseschool.R;
import com.tordetix.cheeseschool.Utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives location fixes through onLocationChanged and passes them to mHandler, so the list
 * refresh runs on the main thread.
 */
public class SelectHostpitalActivity extends Activity implements AMapLocationListener {

    /**
     * Flat list of every hospital returned for the current province; the city, district and name
     * lists are all filtered from it. It stays null until the first successful GetCityDate
     * response.
     */
    private ArrayList<Hospital> AllLists;
    /**
     * Distinct city, district and hospital-name lists shown by the three ListViews. They are
     * cleared and refilled in place, never reassigned, and each refill is followed by
     * notifyDataSetChanged on the matching adapter.
     */
    private ArrayList<String> CitysArrList = new ArrayList<>();
    private ArrayList<String> AreaArrList = new ArrayList<>();
    private ArrayList<String> HostpitaArrList = new ArrayList<>();
    private SelectHostpitaAdapter CityAdapter;
    private SelectHostpitaAdapter AreaAdapter;
    private SelectHostpitaAdapter HostpitaAdapter;
    private ListView LVCity;
    private ListView LVArea;
    private ListView LVHostpita;
    private String token;
    private Button SelectProvinceSpinnerBtn;

    private Context mContext;
    private RequestQueue mQueue;
    /**
     * Entry mode read from the kLoadActivity extra, 0 when absent. It decides the title bar, what
     * back does, where the no-hospital link goes and which MainActivity path updateInfo logs.
     */
    private int mLoad = 0;
    /**
     * Values callers put under kLoadActivity. Load_Login and Load_Launch show a title with no back
     * button and send back to the home screen; the three Load_Tab values make the no-hospital link
     * just finish this screen.
     */
    public final static int Load_Login = 1;
    public final static int Load_Launch=3;
    public final static int Load_Tab_My = 4;
    public final static int Load_Tab_Hospital= 5;
    public final static int Load_Tab_NoHospital= 6;
    public final static String kLoadActivity="loadActivity";
    public final static String kIntent_FromHos = "kIntent_FromHos";
    private static final int REQUEST_CODE = 0; // 请求码
    /**
     * Both location permissions, requested together under REQUEST_CODE; onRequestPermissionsResult
     * matches on that code.
     */
    static final String[] PERMISSIONS = new String[]{
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION"};

    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    /**
     * Last fix handed over by mHandler. BindCity reads its city and district to preselect rows,
     * and it stays null until a fix arrives.
     */
    private AMapLocation mMapLocation;
    private PermissionsChecker mPermissionsChecker;
    /**
     * Sets up the location client for a single low-power fix and builds the title for the entry
     * mode. It starts location or asks for permission, then binds the three empty, hidden lists
     * and the buttons. Location results reach mHandler, which runs on the main thread after
     * onCreate returns, so the fields set later here, such as SelectProvinceSpinnerBtn and mQueue,
     * are ready before they are used.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A custom title feature has to be requested before setContentView, or Android rejects it;
        // setFeatureInt below then fills it with a layout.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_hostpital_selecthostpital);

        //声明AMapLocationClient类对象
        locationClient = new AMapLocationClient(this.getApplicationContext());
        //初始化定位参数
        locationOption = new AMapLocationClientOption();
        //设置定位模式
        /*
        Device_Sensors	仅设备模式：不支持室内环境的定位
        Battery_Saving	低功耗模式：不会使用GPS和其他传感器，只会使用网络定位（Wi-Fi和基站定位）；
        Hight_Accuracy	高精度模式：GPS，网络（Wi-Fi和基站定位）,三种定位方式同时开启，会根据室内外环境自动切换合适的定位方式；
         */
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        //获取一次定位结果
        locationOption.setOnceLocation(true);
        //给定位客户端对象设置定位参数
        locationClient.setLocationOption(locationOption);
        //设置定位监听
        locationClient.setLocationListener(this);


        Intent intent = getIntent();
        mLoad = intent.getIntExtra(kLoadActivity, 0);
        // Login and launch entries get a title with no back arrow, because onBackPressed sends
        // those entries to the home screen rather than back.
        if(mLoad==Load_Login||mLoad==Load_Launch){
            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_label_white);
        }else{
            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_back_label_white);
            getWindow().findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }


        ((TextView) getWindow().findViewById(R.id.title_label)).setText("选择医院");
        mPermissionsChecker =  new PermissionsChecker(this);
        // Location starts if both location permissions are already granted. Otherwise both are
        // requested, and onRequestPermissionsResult starts it on a grant.
        if (ActivityCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
            startLocation();//开始定位
        } else {
            locationClient.stopLocation();//停止定位
            requestLocationPermissions();

        }

        mContext = this;
        mQueue = VolleySingleton.getInstance(this).getRequestQueue();
        // Token read once here and used by GetCityDate; updateInfo reads it again for itself.
        token = UserManager.getInstance(this).getToken();

        LVCity = (ListView) findViewById(R.id.LVCity);
        LVArea = (ListView) findViewById(R.id.LVArea);
        LVHostpita = (ListView) findViewById(R.id.LVHospitals);

        // Lists stay hidden until BindCity has data to show, so an empty or failed fetch never
        // shows blank columns.
        LVCity.setVisibility(View.GONE);
        LVArea.setVisibility(View.GONE);
        LVHostpita.setVisibility(View.GONE);

        // Adapters and item listeners must exist before any response arrives, because BindCity and
        // the click paths write to ActivePosition on all three adapters.
        InitCity();
        InitArea();
        InitHostpita();


        initUI();




    }

    /**
     * Wires the province picker and the no-hospital link. The picker's result comes back in
     * onActivityResult under request code 500.
     */
    private void initUI() {
        SelectProvinceSpinnerBtn = (Button)findViewById(R.id.SelectProvinceSpinnerBtn);
        SelectProvinceSpinnerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SelectHostpitalActivity.this,SelectProvinceActivity.class);
                SelectHostpitalActivity.this.startActivityForResult(intent,500);
            }
        });

        TextView choiceTab_goto_TV = (TextView)findViewById(R.id.choiceTab_goto_TV);
        choiceTab_goto_TV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("芝士孕校_选择医院","点击没有我的医院"+mLoad);
                // From the tab entries this screen sits above MainActivity, so finishing it is
                // enough. Otherwise MainActivity is started on top. Both paths set
                // MainActivity.currentChoose to "1" first.
                if(mLoad==Load_Tab_Hospital||mLoad==Load_Tab_My || mLoad==Load_Tab_NoHospital){
                    MainActivity.currentChoose = "1";
                    SelectHostpitalActivity.this.finish();
                }else{
                    Intent intent = new Intent(mContext,MainActivity.class);
                    MainActivity.currentChoose = "1";
                    startActivity(intent);
                }

            }
        });
    }

    // 开启定位
    private void startLocation(){
        // Checks both permissions again through PackageManager for this package, so the grant path
        // from onRequestPermissionsResult goes through the same check. Without both, location
        // stays stopped.
        PackageManager pkm = getPackageManager();
        boolean has_permission = (pkm.checkPermission("android.permission.ACCESS_FINE_LOCATION","com.tordetix.cheeseschool") ==  PackageManager.PERMISSION_GRANTED);
        boolean location_permission =  (pkm.checkPermission("android.permission.ACCESS_COARSE_LOCATION","com.tordetix.cheeseschool") ==  PackageManager.PERMISSION_GRANTED);

        // Because of setOnceLocation(true), startLocation yields a single fix through
        // onLocationChanged.
        if(has_permission&&location_permission) {
            locationClient.setLocationOption(locationOption);
            //启动定位
            locationClient.startLocation();
            mHandler.sendEmptyMessage(0);
        }else{
            locationClient.stopLocation();
        }
    }


    // 申请权限
    private void requestLocationPermissions() {
        // Both branches make the same request for both permissions, so the system dialog is shown
        // whether or not a rationale applies.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                "android.permission.ACCESS_COARSE_LOCATION") ||
                ActivityCompat.shouldShowRequestPermissionRationale(this,
                        "android.permission.ACCESS_FINE_LOCATION")) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_CODE);
        } else {
            ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_CODE);
        }
    }


    /**
     * Handles only REQUEST_CODE; other codes go to the superclass. verifyPermissions decides from
     * grantResults whether every requested permission was granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE) {
            // A grant starts location; a denial leaves the province button to the user.
            if (PermissionUtil.verifyPermissions(grantResults)) {
                Toast.makeText(this, "获取权限成功", Toast.LENGTH_SHORT).show();
                startLocation();
            } else {
                Toast.makeText(this, "获取权限失败", Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Posts the token and the province shown on the button to the hospital-list endpoint. On
     * success it rebuilds AllLists and hands it to BindCity. A false success shows the server's
     * message in a toast, and network errors show a toast for no connection or timeout.
     */
    private void GetCityDate(){
        String url = NetworkUrl.GetHospitalCityList;
        Log.i("zhishi hospital", url);


        CStringRequest request = new CStringRequest(mContext, Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String s) {
                        Log.i("芝士孕校_查询地区医院_返回值", ""+s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            boolean success = jsonObject.getBoolean("success");

                            if (success) {
                                JSONArray data = jsonObject.getJSONArray("data");
                                // AllLists is created on the first response and cleared on later
                                // ones, so changing the province replaces the hospitals instead of
                                // adding to them.
                                if (AllLists==null)
                                {
                                    AllLists = new ArrayList<Hospital>();
                                }
                                AllLists.clear();
                                CitysArrList.clear();
                                CityAdapter.ActivePosition = -1;

                                Gson gson = new Gson();
                                // Each element of data is turned into a Hospital with Gson, so the
                                // field names in the JSON must match the Hospital model.
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject hospitalJson = data.getJSONObject(i);
                                    Hospital hospital = gson.fromJson(hospitalJson.toString(), Hospital.class);
                                    AllLists.add(hospital);
                                }

                                // BindCity runs only after every element has parsed, so the lists
                                // are never rebuilt from part of a response.
                                BindCity();

                            } else {
                                String msg = jsonObject.getString("message");
                                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                        }
                    }
                }, new Response.ErrorListener()

        {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (volleyError instanceof NoConnectionError) {
                    Toast.makeText(mContext, "请检查网络链接", Toast.LENGTH_SHORT)
                            .show();
                }
                if (volleyError instanceof TimeoutError) {
                    Toast.makeText(mContext, "请求超时", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    if (volleyError.networkResponse != null) {
                        String error = new String(
                                volleyError.networkResponse.data);
                        try {
                            new JSONObject(error);
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
        )

        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
                return headers;
            }
            // Params are read when Volley builds the body, so the province is the button text at
            // send time, not when the request was queued.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put("token", token);
                params.put("province", SelectProvinceSpinnerBtn.getText().toString());
                // 日志中不输出 token
                HashMap<String, String> logParams = new HashMap<>(params);
                logParams.remove("token");
                Log.i("芝士孕校_查询地区医院_参数", logParams.toString());
                return params;
            }
        };
        mQueue.add(request);
    }

    /**
     * Rebuilds the city list from AllLists and selects a city, which cascades through cityClicked
     * and areaClicked to fill the other two lists. It then tries to select the district from the
     * fix, and finally shows all three lists.
     */
    private void BindCity(){
        CitysArrList.clear();
        AreaArrList.clear();
        HostpitaArrList.clear();

        CityAdapter.ActivePosition = -1;
        AreaAdapter.ActivePosition = -1;
        HostpitaAdapter.ActivePosition = -1;

        // Cities are kept in the order they first appear in AllLists. Duplicates are dropped, so
        // at most one index can match the located city below.
        for(Hospital h: AllLists){
            if(CitysArrList.contains(h.getCity())==false){
                CitysArrList.add(h.getCity());
            }
        }

        // cityInt defaults to 0, so with no fix, a failed fix or no match the first city is
        // selected.
        if(CitysArrList.size()>0){
            int cityInt = 0;
            // A failed fix (error code not 0) has no city to match, so the first city is used.
            if (mMapLocation!=null&&mMapLocation.getErrorCode()==0){
                for(int i = 0; i<CitysArrList.size();i++){
                    String cityStr = mMapLocation.getCity();

                    Log.i("芝士孕校_定位_自动_定一级城市", ""+cityStr);
                    // AMap returns city names with a trailing 市, and the list is matched without
                    // it, except for the four municipalities, which stay whole. For example 广州市
                    // becomes 广州, while 上海市 stays 上海市.
                    if(!(cityStr.equals("上海市")
                            || cityStr.equals("北京市")
                            || cityStr.equals("天津市")
                            || cityStr.equals("重庆市"))
                            ){
                        cityStr = cityStr.substring(0,cityStr.length()-1);
                    }

                    Log.i("芝士孕校_定位_自动_一级城市", ""+cityStr);
                    // No break is needed: because cities are distinct, only one index can match,
                    // and cityInt keeps it.
                    if(CitysArrList.get(i).equals(cityStr)){
                        cityInt = i;
                    }
                }
            }
            CityAdapter.ActivePosition = cityInt;
            cityClicked(CitysArrList.get(cityInt), cityInt);
        }
        // 定地区

        if(AreaArrList.size()>0&&mMapLocation!=null){
            // cityClicked has already selected district 0. If the fix's district is in the list,
            // this moves the selection there and refills the hospitals; otherwise district 0
            // stays.
            for(int i =0; i<AreaArrList.size();i++){
                if(AreaArrList.get(i).equals(mMapLocation.getDistrict())){
                    AreaAdapter.ActivePosition = i;
                    areaClicked(AreaArrList.get(i), i);
                    break;
                }
            }
        }

        // Refreshes all three adapters once, after ActivePosition has reached its final value on
        // each.
        CityAdapter.notifyDataSetChanged();
        AreaAdapter.notifyDataSetChanged();
        HostpitaAdapter.notifyDataSetChanged();

        // 区域和医院列表默认显示出来
        LVCity.setVisibility(View.VISIBLE);
        LVArea.setVisibility(View.VISIBLE);
        LVHostpita.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the district list with the distinct districts of the given city, marks position as the
     * active city, and selects the first district. This path is used by BindCity and by the city
     * list's click listener.
     */
    private void cityClicked(String text, int position) {
        Log.i("芝士孕校_定位_自动click城市 ", "区域:"+text+",位置:"+position);
        AreaArrList.clear();

        for(Hospital h: AllLists){
            if(h.getCity().equals(text)){
                if(AreaArrList.contains(h.getDistrict())==false)
                    AreaArrList.add(h.getDistrict());
            }
        }

        // Must be set before areaClicked, which reads CityAdapter.ActivePosition to filter
        // hospitals by city; a stale or -1 value there would pick the wrong city or fail the list
        // lookup.
        CityAdapter.ActivePosition = position;
        CityAdapter.notifyDataSetChanged();

        AreaAdapter.notifyDataSetChanged();

        // Index 0 always exists: text comes from CitysArrList, and every city in it came from at
        // least one hospital, which adds that hospital's district here.
        areaClicked(AreaArrList.get(0), 0);
    }
    private void BindArea(){
        AreaArrList.clear();
        HostpitaArrList.clear();

        AreaAdapter.ActivePosition = -1;
        HostpitaAdapter.ActivePosition = -1;

        for(Hospital h: AllLists){
            if(AreaArrList.contains(h.getDistrict())==false){
                AreaArrList.add(h.getDistrict());
            }
        }

        if(AreaArrList.size()>0&&mMapLocation!=null){
            Log.i("芝士孕校_定位_自动_AreaArr ", ""+AreaArrList);
            Log.i("芝士孕校_定位_自动_定位的Area ", ""+mMapLocation.getDistrict());
            for(int i=0;i<AreaArrList.size();i++){
                if(AreaArrList.get(i).equals(mMapLocation.getDistrict())){

                    AreaAdapter.ActivePosition = i;
                    areaClicked(AreaArrList.get(i), i);
                    break;
                }
            }
        }

        AreaAdapter.notifyDataSetChanged();
        HostpitaAdapter.notifyDataSetChanged();


    }
    /**
     * Binds the city list. ObjType is 1 here, 2 for districts and 3 for hospitals, and
     * ActivePosition starts at -1 with no row selected.
     */
    private void InitCity(){
        CityAdapter = new SelectHostpitaAdapter(this, CitysArrList);
        CityAdapter.ObjType = 1;
        CityAdapter.ActivePosition = -1;
        LVCity.setAdapter(CityAdapter);

        LVCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                AreaArrList.clear();

                // The tapped row's text1 view supplies the city name; position becomes the new
                // active city.
                TextView tv = (TextView) view.findViewById(R.id.text1);
                if(tv.getText()!=null){

                    cityClicked(tv.getText().toString(), position);
                }
            }
        });
    }

    /**
     * Fills the hospital-name list for the district text in the active city and marks position as
     * the active district. It needs CityAdapter.ActivePosition to be a valid index into
     * CitysArrList.
     */
    private void areaClicked(String text, int position) {
        Log.i("芝士孕校_定位_自动click地区 ", "区域:"+text+",位置:"+position);
        HostpitaArrList.clear();

        for(Hospital h: AllLists){
            // Filters on the district of the selected city, so a district name another city
            // shares brings in none of that city's hospitals.
            if(h.getDistrict().equals(text)&&h.getCity().equals(CitysArrList.get(CityAdapter.ActivePosition))){
                // Names are deduplicated; the hospital click handler takes the hospital of that
                // name in the selected city and district.
                if(HostpitaArrList.contains(h.getName())==false)
                    HostpitaArrList.add(h.getName());
            }
        }

        // The hospital click handler reads AreaAdapter.ActivePosition to find the district, so it
        // has to match the list just filled.
        AreaAdapter.ActivePosition = position;
        AreaAdapter.notifyDataSetChanged();
        HostpitaAdapter.notifyDataSetChanged();
    }

    /**
     * Binds the district list. Its click listener repeats the filtering in areaClicked, using the
     * tapped row's text as the district and the active city.
     */
    private void InitArea(){
        AreaAdapter = new SelectHostpitaAdapter(this, AreaArrList);
        AreaAdapter.ObjType = 2;
        AreaAdapter.ActivePosition = -1;
        LVArea.setAdapter(AreaAdapter);

        LVArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                HostpitaArrList.clear();

                TextView tv = (TextView) view.findViewById(R.id.text1);

                for(Hospital h: AllLists){
                    if(h.getDistrict().equals(tv.getText().toString())&&h.getCity().equals(CitysArrList.get(CityAdapter.ActivePosition))){
                        if(HostpitaArrList.contains(h.getName())==false)
                            HostpitaArrList.add(h.getName());
                    }
                }

                AreaAdapter.ActivePosition = position;
                AreaAdapter.notifyDataSetChanged();
                HostpitaAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Binds the hospital list. A tap resolves the row's name back to a Hospital in the active city
     * and district, then saves it.
     */
    private void InitHostpita(){
        HostpitaAdapter = new SelectHostpitaAdapter(this, HostpitaArrList);
        HostpitaAdapter.ObjType = 3;
        HostpitaAdapter.ActivePosition = -1;
        LVHostpita.setAdapter(HostpitaAdapter);

        LVHostpita.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int postion, long l) {
                TextView tv = (TextView) view.findViewById(R.id.text1);

                // Colors the tapped row's text. The adapter is not notified, so the color lasts
                // only until the row is redrawn.
                tv.setTextColor(Color.parseColor("#ff8960"));

                // The name is read from HostpitaArrList by position rather than from the row view,
                // and it indexes the same list the adapter shows.
                String hospitalName = HostpitaArrList.get(postion);

                // Names were deduplicated when the list was built. The first hospital in AllLists
                // with this name, district and city wins, and break stops after it so only one
                // update is sent.
                for(int i =0;i<AllLists.size();i++){
                    Hospital hospital = AllLists.get(i);
                    if(hospital.getName().equals(hospitalName)&&hospital.getDistrict().equals(AreaArrList.get(AreaAdapter.ActivePosition))
                            &&hospital.getCity().equals(CitysArrList.get(CityAdapter.ActivePosition))){
                        // The new hospital id is set on the in-memory User before updateInfo,
                        // because updateInfo builds its params from that same User.
                        UserManager.getInstance(mContext).getUser().setHospitalId(hospital.getId());
                        updateInfo();
                        Log.i("芝士孕校_点击", "点击医院");
                        break;
                    }
                }


            }
        });

    }

    /**
     * Posts the whole user profile, including the new hospitalId, to the modify-user endpoint. On
     * success it opens MainActivity with currentChoose set to "0" and finishes this screen. A
     * false success shows the server message in a CheeseDialog, and network errors go to
     * errorHandler.
     */
    private void updateInfo() {
        final String token = UserManager.getInstance(this).getToken();
        String url = NetworkUrl.ModifyUserUrl;
        final User user = UserManager.getInstance(mContext).getUser();
        CStringRequest request = new CStringRequest(mContext, Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String s) {
                        Log.i("芝士孕校_选择医院_response", s);

                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            boolean success = jsonObject.getBoolean("success");

                            if (success) {

                                getIntent().getBooleanExtra(kIntent_FromHos, false);
                                // The two branches differ only in what they log; both start
                                // MainActivity and finish.
                                if (mLoad==Load_Tab_My || mLoad==Load_Tab_Hospital) {
                                    Log.i("芝士孕校_选择医院", "修改医院");
                                    Intent intent = new Intent(mContext, MainActivity.class);
                                    MainActivity.currentChoose = "0";
                                    startActivity(intent);
                                    finish();
                                } else{
                                    Log.i("芝士孕校_选择医院","首次选择医院");
                                    Intent intent = new Intent(mContext, MainActivity.class);
                                    MainActivity.currentChoose = "0";
                                    startActivity(intent);
                                    finish();

                                }

                            } else {
                                String msg = jsonObject.getString("message");
                                new CheeseDialog.Builder(mContext)
                                        .setMessage(msg)
                                        .create()
                                        .show();
                                Log.i("芝士孕校_选择医院", "获取失败");
                            }

                        } catch (Exception e) {


                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i("zhishi", "error");
                errorHandler(volleyError);
            }
        }

        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
                return headers;
            }

            // Empty or null img and mobile values are left out of the body; the other fields are
            // always sent, with numbers turned into strings by concatenation.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", token);
                params.put("id", user.getRegId());
                params.put("nickname", user.getNickName());
                params.put("state", ""+user.getState());
                params.put("birthday", ""+user.getBirthday());
                params.put("babyGendar", "" + user.getBabyGendar());
                params.put("regType", ""+user.getRegType());
                if(user.getImg()!=null&&!user.getImg().equals("")){
                    params.put("img", ""+user.getImg());
                }
                params.put("hospitalId", ""+user.getHospitalId());
                if (user.getMobile()!=null&&!user.getMobile().equals("")) {
                    params.put("mobile", "" + user.getMobile());
                }
                // 日志中不输出 token
                Map<String, String> logParams = new HashMap<String, String>(params);
                logParams.remove("token");
                Log.i("芝士孕校_选择医院了_参数", logParams.toString());
                return params;
            }
        };
        mQueue.add(request);
        Log.i("芝士孕校_选择医院了_url", ""+request);
    }

    /**
     * Fixes arrive through the AMap listener and are handed to mHandler as POSITIONING_SUCCESS, so
     * the province, network and list work runs on the main thread. A null fix is ignored.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {

            Message msg = mHandler.obtainMessage();
            msg.obj = aMapLocation;
            msg.what = POSITIONING_SUCCESS;
            mHandler.sendMessage(msg);

        }
    }

    private static final int POSITIONING_SUCCESS = 1;

    /**
     * Bound to the looper of the thread that creates the activity, which is the main thread, so UI
     * updates here are allowed. Messages whose what is not POSITIONING_SUCCESS fall through to
     * default and do nothing.
     */
    Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case POSITIONING_SUCCESS:
                    AMapLocation aMapLocation = (AMapLocation) msg.obj;
                    String result = Utils.getLocationStr(aMapLocation);
                    Log.i("定位结果", result);
                    try {
                        mMapLocation = aMapLocation;
                        // Strips 市 and 省 from the fix's province, so that 浙江省 becomes 浙江 and 上海市
                        // becomes 上海, before GetCityDate sends the button text as the province. An
                        // exception here, such as from a missing province, is printed and the
                        // lists are left as they were.
                        String provinceName = aMapLocation.getProvince().replace("市","").replace("省","");
                        SelectProvinceSpinnerBtn.setText(provinceName);
                        GetCityDate();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Request code 500 is the province picker. A returned ProvinceName replaces the button text
     * and reloads the hospitals for it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==500&&resultCode==RESULT_OK&&data.getStringExtra("ProvinceName")!=null){
            SelectProvinceSpinnerBtn.setText(data.getStringExtra("ProvinceName"));
            Log.i("芝士孕校_定位_返回时刷新","");
            GetCityDate();
        }
        // A result with request code 0 and result code 1 closes this screen.
        if(requestCode==0&&resultCode==1){
            finish();
        }
    }

    /**
     * Shows a CheeseDialog for a lost connection or a timeout, for profile updates. Other errors
     * show nothing.
     */
    private void errorHandler(VolleyError volleyError) {

        if (volleyError instanceof NoConnectionError) {

            new CheeseDialog.Builder(this)
                    .setMessage("请检查网络链接")
                    .create()
                    .show();
        }

        if (volleyError instanceof TimeoutError) {
            new CheeseDialog.Builder(this)
                    .setMessage("请求超时")
                    .create()
                    .show();
        } else {
            if (volleyError.networkResponse != null) {
                String error = new String(
                        volleyError.networkResponse.data);
                try {
                    new JSONObject(error);
                } catch (Exception e) {
                }
            }
        }

    }

    /**
     * From login or launch there is no earlier screen to return to, so back opens the home screen
     * instead and this activity stays in the task.
     */
    @Override
    public void onBackPressed() {
        if(mLoad==Load_Login||mLoad==Load_Launch) {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(home);
        }else{
            super.onBackPressed();
        }
    }

    /**
     * Reports resume and pause to Umeng analytics so the session length of this screen is tracked.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Releases the AMap client and clears both references so no later call reaches a destroyed
     * client.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(null != locationClient){
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }
}
