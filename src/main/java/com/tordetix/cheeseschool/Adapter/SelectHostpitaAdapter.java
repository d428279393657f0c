/*
 * Shows a list of hospital names, with one row marked as active. ActivePosition picks that row and
 * ObjType picks its style. Types 1 and 2 show the check image with orange text on slightly
 * different grey backgrounds, while any other type only hides the image. Both fields are public
 * and read in getView, so a change takes effect the next time rows are drawn.
 */
package com.tordetix.cheeseschool.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordetix.cheeseschool.R;

import java.util.ArrayList;

public class SelectHostpitaAdapter extends BaseAdapter {
    private Context mContext;

    private ArrayList<String> HospitalLists;


    /**
     * Defaults to 0, so the first row is the active one until this is set.
     */
    public int ActivePosition;

    public int ObjType;

    public SelectHostpitaAdapter(Context c, ArrayList<String> hospitalNames) {
        mContext = c;
        HospitalLists = hospitalNames;
    }

    @Override
    public int getCount() {
        return HospitalLists.size();
    }

    @Override
    public View getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.selecthostactivity_showlistview, null);
        }
        TextView TV = (TextView) convertView.findViewById(R.id.text1);
        TV.setText(HospitalLists.get(position));

        ImageView img = (ImageView) convertView.findViewById(R.id.imageView);

        // Rows that are not active get a transparent background and black text. This undoes the
        // highlight a recycled view may carry from an earlier active row.
        if (ActivePosition == position) {
            img.setVisibility(View.VISIBLE);
            if (ObjType == 1) {
                TV.setBackgroundColor(Color.parseColor("#f8f8f8"));
                TV.setTextColor(Color.parseColor("#ff8960"));
            } else if (ObjType == 2) {
                TV.setBackgroundColor(Color.parseColor("#F0F0F0"));
                TV.setTextColor(Color.parseColor("#ff8960"));
            } else {
                img.setVisibility(View.GONE);
            }
        } else {
            img.setVisibility(View.GONE);
            TV.setBackgroundColor(Color.TRANSPARENT);
            TV.setTextColor(Color.BLACK);
        }

        return convertView;
    }
}
