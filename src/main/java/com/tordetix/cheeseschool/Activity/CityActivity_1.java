/*
 * Shows the provinces returned by the server in one list and, on tap, opens CityActivity with the
 * province id and name as the "id" and "name" extras. The list is fetched once in onCreate, after
 * initView has created the adapter that the response fills.
 */
package com.tordetix.cheeseschool.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.tordetix.cheeseschool.NetWork.CStringRequest;
import com.tordetix.cheeseschool.NetWork.NetworkMethods;
import com.tordetix.cheeseschool.NetWork.VolleySingleton;
import com.tordetix.cheeseschool.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityActivity_1 extends Activity {

    private Lv_1_Adapter provinceAdapter;
    private CStringRequest cStringRequest;
    private RequestQueue requestQueue;
    private ListView lv_1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_city_1);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_back_label_white);
        // The shared queue must be set before getProvinceList adds its request.
        requestQueue = VolleySingleton.getInstance(getApplicationContext()).getRequestQueue();

        TextView titleLabel = (TextView) getWindow().findViewById(R.id.title_label);
        titleLabel.setText("选择医院");
        View titleBack = getWindow().findViewById(R.id.title_back);
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        initView();
        // Runs after initView, because the response callback writes into provinceAdapter.
        getProvinceList();
    }

    private void initView() {
        lv_1 = (ListView) findViewById(R.id.lv_1);

        lv_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getApplicationContext(), CityActivity.class);
                JSONObject optJSONObject = provinceAdapter.getData().optJSONObject(position);
                // The id is converted to a string because CityActivity reads it with
                // getStringExtra. For example, province id 5 becomes "5", and a missing "id"
                // becomes "0".
                intent.putExtra("id", optJSONObject.optInt("id")+"");
                intent.putExtra("name", optJSONObject.optString("province_name"));
                // CityActivity reads these extras in onResume and reloads its lists for this
                // province.
                startActivity(intent);
            }
        });


        provinceAdapter = new Lv_1_Adapter();
        lv_1.setAdapter(provinceAdapter);
    }

    /**
     * Fetches all provinces and puts the "data" array of the JSON response into the list; if the
     * body does not parse, the error is printed and the list stays empty.
     */
    public void getProvinceList() {
        cStringRequest = NetworkMethods.getProvinceList(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray optJSONArray = new JSONObject(response).optJSONArray("data");
                    provinceAdapter.setData(optJSONArray);
                    provinceAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        requestQueue.add(cStringRequest);
    }

    /**
     * Province adapter with no selection state; rows use item_city_1 and the "province_name"
     * field.
     */
    class Lv_1_Adapter extends BaseAdapter {

        private JSONArray data = new JSONArray();

        /**
         * The array is stored as given, so getData returns the server's array and tap positions
         * index straight into it.
         */
        public void setData(JSONArray data) {
            this.data = data;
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
            View inflate = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_city_1, null);
            TextView tv_city = (TextView) inflate.findViewById(R.id.tv_city);
            tv_city.setText(data.optJSONObject(position).optString("province_name"));

            return inflate;
        }
    }
}
