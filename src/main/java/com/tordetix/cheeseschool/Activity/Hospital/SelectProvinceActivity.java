/*
 * Fetches the province list once, using the user's token, and shows it in a list. A tap returns
 * the chosen name as the result and closes the screen. The response clears and refills
 * ProvinceArrList in place and then notifies ProvinceAdapter, which was handed that same list at
 * construction.
 */
package com.tordetix.cheeseschool.Activity.Hospital;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tordetix.cheeseschool.Adapter.SelectHostpitaAdapter;
import com.tordetix.cheeseschool.Dialog.CheeseDialog;
import com.tordetix.cheeseschool.Models.User.UserManager;
import com.tordetix.cheeseschool.NetWork.CStringRequest;
import com.tordetix.cheeseschool.NetWork.NetworkMethods;
import com.tordetix.cheeseschool.NetWork.NetworkUrl;
import com.tordetix.cheeseschool.NetWork.VolleySingleton;
import com.tordetix.cheeseschool.R;
import com.tordetix.cheeseschool.Utils.Mylog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择省份：列出有医院的省份，点选后以 "ProvinceName" 返回给 SelectHostpitalActivity（请求码 500）。
 */
public class SelectProvinceActivity extends Activity {

    /**
     * Handed to the adapter at construction and refilled in place by the response, so the field is
     * never reassigned.
     */
    private ArrayList<String> ProvinceArrList = new ArrayList<>();
    private SelectHostpitaAdapter ProvinceAdapter;
    private RequestQueue mQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_city_1);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_back_label_white);
        ((TextView) getWindow().findViewById(R.id.title_label)).setText("选择省份");
        getWindow().findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult leaves the result as RESULT_CANCELED, so the caller
                // gets no province.
                finish();
            }
        });
        mQueue = VolleySingleton.getInstance(this).getRequestQueue();

        ListView LVProvince = (ListView) findViewById(R.id.lv_1);
        ProvinceAdapter = new SelectHostpitaAdapter(this, ProvinceArrList);
        ProvinceAdapter.ObjType = 1;
        ProvinceAdapter.ActivePosition = -1;
        LVProvince.setAdapter(ProvinceAdapter);
        LVProvince.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // 与定位结果同样去掉"省"和"市"，调用方把它作为 province 参数查询医院
                Intent data = new Intent();
                // For example, 四川省 becomes 四川 and 北京市 becomes 北京.
                data.putExtra("ProvinceName", ProvinceArrList.get(position).replace("市", "").replace("省", ""));
                // The result is set before finish so the caller receives it in onActivityResult.
                setResult(RESULT_OK, data);
                finish();
            }
        });
        // Called once per creation; a failed load is not retried.
        GetProvinceDate();
    }

    private void GetProvinceDate() {
        // The token is read when the request is built.
        final String token = UserManager.getInstance(this).getToken();
        CStringRequest request = new CStringRequest(this, Request.Method.POST, NetworkUrl.GetHospitalProvinceList,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Mylog.i("芝士孕校_查询省份_返回值", s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            if (jsonObject.getBoolean("success")) {
                                JSONArray data = jsonObject.getJSONArray("data");
                                // Clearing first keeps a repeated response from duplicating rows.
                                ProvinceArrList.clear();
                                for (int i = 0; i < data.length(); i++) {
                                    // A missing province_name throws inside the try. The list is
                                    // then left partly filled and the adapter is not notified.
                                    ProvinceArrList.add(data.getJSONObject(i).getString("province_name"));
                                }
                                ProvinceAdapter.notifyDataSetChanged();
                            } else {
                                // On a false success, the server message is shown and the list
                                // stays empty.
                                new CheeseDialog.Builder(SelectProvinceActivity.this)
                                        .setMessage(jsonObject.getString("message")).create().show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Network errors go to the shared handler; the list is left unchanged.
                        NetworkMethods.errorHandler(volleyError);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The token is the request's only parameter.
                params.put("token", token);
                return params;
            }
        };
        mQueue.add(request);
    }
}
