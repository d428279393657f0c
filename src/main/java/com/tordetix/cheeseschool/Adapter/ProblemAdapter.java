/*
 * Lists question-and-answer entries held in a JSONArray. Each row shows the asker's avatar (drawn
 * with Constants.options_rounded), the asker's name, the question, and the answer under a fixed
 * label. Rows are recycled through a ViewHod stored as the view's tag, so the four child views are
 * looked up only when a row is first inflated. setQuestions only swaps the array and does not
 * notify the list.
 */
package com.tordetix.cheeseschool.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tordetix.cheeseschool.R;
import com.tordetix.cheeseschool.Utils.Constants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProblemAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Starts as an empty array, so getCount returns 0 before any data is set.
     */
    private JSONArray questions = new JSONArray();

    public ProblemAdapter(Context context) {
        super();
        mContext = context;
    }

    public void setQuestions(JSONArray questions) {
        this.questions = questions;
    }

    @Override
    public int getCount() {
        return questions.length();
    }

    @Override
    public Object getItem(int position) {
        // Rows carry no item object: every position reports null here and id 0 below.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHod viewHod = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_problem, null);
            viewHod = new ViewHod(convertView);
            convertView.setTag(viewHod);
        } else {
            viewHod = (ViewHod) convertView.getTag();
        }
        // optString gives "" for a missing key, so every field is set and none keeps the recycled
        // row's value.
        try {
            // getJSONObject throws JSONException when the entry at this position is not an object.
            // The trace is printed and the row is returned with the text it already had.
            JSONObject jsonObject = questions.getJSONObject(position);
            ImageLoader.getInstance().displayImage(jsonObject.optString("user_img"), viewHod.iv_use, Constants.options_rounded);
            viewHod.tv_usename.setText(jsonObject.optString("user_name"));
            viewHod.tv_content.setText(jsonObject.optString("content"));
            viewHod.tv_answer.setText("芝士妈妈答：\n" + jsonObject.optString("answer"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Holds a row's four child views, found once when the row is inflated and then reused through
     * the tag.
     */
    class ViewHod {
        private ImageView iv_use;
        private TextView tv_usename;
        private TextView tv_content;
        private TextView tv_answer;

        public ViewHod(View inflate) {
            iv_use = (ImageView) inflate.findViewById(R.id.iv_use);
            tv_usename = (TextView) inflate.findViewById(R.id.tv_usename);
            tv_content = (TextView) inflate.findViewById(R.id.tv_content);
            tv_answer = (TextView) inflate.findViewById(R.id.tv_answer);
        }
    }
}
