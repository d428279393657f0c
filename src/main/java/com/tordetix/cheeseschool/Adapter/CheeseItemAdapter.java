/*
 * Binds lesson rows, reusing recycled views: each row gets the title, watch, comment and favor
 * counts, and a cover image. The cover is loaded from its URL with Picasso, or a placeholder is
 * used when there is no URL. The first row shows a top spacer and the last row hides its bottom
 * divider.
 */
package com.tordetix.cheeseschool.Adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.tordetix.cheeseschool.Models.lesson.ExtLesson;
import com.tordetix.cheeseschool.R;

import java.util.ArrayList;

public class CheeseItemAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<ExtLesson> mResults;

    public CheeseItemAdapter(Context c, ArrayList<ExtLesson> results) {
        mContext = c;
        mResults = results;
    }

    /**
     * Swaps the backing list without notifying; the caller must call notifyDataSetChanged.
     */
    public void setmResults(ArrayList<ExtLesson> mResults) {
        this.mResults = mResults;
    }

    @Override
    public int getCount() {
        return mResults.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View itemView;

        // A recycled row may carry state from another position, so each visibility below is set in
        // both branches.
        if (convertView == null) {
            itemView = LayoutInflater.from(mContext).inflate(R.layout.item_cheese_class_adapter, null);
        } else {
            itemView = convertView;
        }

        TextView name = (TextView) itemView.findViewById(R.id.cheese_class_title);
        TextView watchCount = (TextView) itemView.findViewById(R.id.cheese_class_watchCount);
        TextView commentCount = (TextView) itemView.findViewById(R.id.cheese_class_commentCount);
        TextView favorCount = (TextView) itemView.findViewById(R.id.item_cheese_favor);
        ImageView img = (ImageView) itemView.findViewById(R.id.item_cheese_image);
        ImageView type = (ImageView) itemView.findViewById(R.id.cheese_class_type);

        View lastView = itemView.findViewById(R.id.lastView);
        View first =itemView.findViewById(R.id.firstView);

        // With 3 items, row 0 shows firstView and row 2 hides lastView; with a single item, the
        // one row does both.
        if (position == 0){
            first.setVisibility(View.VISIBLE);
        }else {
            first.setVisibility(View.GONE);
        }

        if (position == mResults.size() - 1) {
            lastView.setVisibility(View.GONE);
        } else {
            lastView.setVisibility(View.VISIBLE);
        }

        if (position <= mResults.size()) {
            final ExtLesson result = mResults.get(position);
            name.setText(result.getName());
            watchCount.setText(result.getWatchCount() + "");
            commentCount.setText(result.getCommentCount() + "");
            favorCount.setText(result.getFavorCount() + "");
            String url = result.getImg();
            // A null or empty URL uses the placeholder. API 21 added the getDrawable overload that
            // takes a theme, so older versions use the one-argument form.
            if (url != null && !url.isEmpty()) {
                // Picasso loads the image asynchronously into this ImageView.
                Picasso.with(mContext).load(result.getImg()).into(img);
            } else {
                if (Build.VERSION.SDK_INT >= 21) {
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.image_temp, mContext.getTheme()));
                } else {
                    img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.image_temp));
                }
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyDataSetChanged();
                }
            });
        }
        return itemView;
    }


}
