/*
 * Lets the user add a hospital that is not listed, under the province, city and district passed in
 * as extras of the starting intent. Submitting a non-empty name sends it to the server; the new
 * hospital id in the reply is stored on the current user, and the app moves on to MainActivity.
 * The next button goes to MainActivity without adding anything.
 */
package com.tordetix.cheeseschool.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.baseproject.utils.Profile;
import com.tencent.open.utils.Global;
import com.tordetix.cheeseschool.Models.User.UserManager;
import com.tordetix.cheeseschool.NetWork.CStringRequest;
import com.tordetix.cheeseschool.NetWork.NetworkMethods;
import com.tordetix.cheeseschool.NetWork.VolleySingleton;
import com.tordetix.cheeseschool.R;

import org.json.JSONObject;

//其他城市
public class OtherCityActivity extends Activity implements View.OnClickListener {
    private RequestQueue requestQueue;
    /**
     * Holds only the most recent submit request.
     */
    private CStringRequest cStringRequest;
    private TextView tv_city;
    private EditText et_label;
    private View bt_csubmit;
    private View bt_next;
    /**
     * The region values are read from the intent in initdata; the IDs are passed on unchanged to
     * the server, and the names are only displayed.
     */
    private String cityname;
    private String cityID;
    private String districtname;
    private String districtID;
    private String provinceID;
    private ImageView iv_left;
    private ImageView iv_right;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.other_city);
        requestQueue = VolleySingleton.getInstance(Global.getContext()).getRequestQueue();
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OtherCityActivity.this.finish();
            }
        });
        TextView tv_conter_title = (TextView) findViewById(R.id.tv_title);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        iv_right.setVisibility(View.GONE);
        tv_conter_title.setText("其他医院");
        // initView must run first, because initdata writes into tv_city.
        initView();
        initdata();
    }

    private void initView() {
        tv_city = (TextView) findViewById(R.id.tv_city);
        et_label = (EditText) findViewById(R.id.et_label);
        bt_csubmit = findViewById(R.id.bt_csubmit);
        bt_next = findViewById(R.id.bt_next);
        bt_csubmit.setOnClickListener(this);
        bt_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_csubmit:
                String hospital_name = et_label.getText().toString();
                // getText().toString() on an EditText does not return null, so isEmpty decides; a
                // name made only of spaces is not empty and is still sent.
                if (hospital_name != null && !hospital_name.isEmpty())
                    addCustomHospital(provinceID, cityID, districtID, hospital_name);
                else
                    Toast.makeText(getApplicationContext(), "请输入正确的医院名称", Toast.LENGTH_SHORT).show();
                break;
            case R.id.bt_next:
                // Skipping also finishes this screen, so going back from MainActivity does not
                // return here.
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                this.finish();
                break;
        }


    }

    private void initdata() {
        Intent intent = getIntent();
        provinceID = intent.getStringExtra("provinceID");
        cityID = intent.getStringExtra("cityID");
        cityname = intent.getStringExtra("cityname");
        districtID = intent.getStringExtra("districtID");
        districtname = intent.getStringExtra("districtname");
        // A missing extra shows as "null" in this label, because string concatenation turns null
        // into that text.
        tv_city.setText("区域    " + cityname + "->" + districtname);

    }

    public void addCustomHospital(String provinceID, String cityID, String districtID, String hospital_name) {
        cStringRequest = NetworkMethods.addCustomHospital(provinceID, cityID, districtID, hospital_name, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject json=new JSONObject(s);
                    JSONObject data = json.optJSONObject("data");
                    // optLong returns 0 when the id key is absent. A reply with no data object, or
                    // one that is not JSON, throws instead; the catch below only prints the error
                    // and leaves this screen open.
                    Long id = data.optLong("id");
                    // Stores the new id on the shared user object, so the current user now points
                    // to the hospital just added.
                    UserManager.getInstance(Profile.mContext).getUser().setHospitalId(id);
                    // MainActivity opens only after a reply that parsed; finish then removes this
                    // screen from the back stack.
                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        requestQueue.add(cStringRequest);
    }
}
