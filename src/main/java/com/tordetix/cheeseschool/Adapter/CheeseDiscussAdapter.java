/*
 * Lists a lesson's comments below a header row, with a fresh view built for every call. Row 0 is
 * the header: an empty-state view when there are no comments, or a clickable summary showing the
 * lesson's comment count that calls onBtnClick(0, 0). Row n shows comment n-1 with a relative
 * time, an optional reply, a rating, tag chips and the text. Tag chips for comment i come from
 * mCommentTag at index i, so mCommentTag must stay index-aligned with mDiscuss.
 */
package com.tordetix.cheeseschool.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordetix.cheeseschool.CustomView.MyRatingBar;
import com.tordetix.cheeseschool.CustomView.ZrcListView.ZrcListView;
import com.tordetix.cheeseschool.CustomView.flowlayout.FlowLayout;
import com.tordetix.cheeseschool.CustomView.flowlayout.TagAdapter;
import com.tordetix.cheeseschool.CustomView.flowlayout.TagFlowLayout;
import com.tordetix.cheeseschool.Models.Comment.CommentTag;
import com.tordetix.cheeseschool.Models.lesson.ExtComments;
import com.tordetix.cheeseschool.Models.lesson.ExtLesson;
import com.tordetix.cheeseschool.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class CheeseDiscussAdapter extends BaseAdapter {

    private Context mContext;
    private ExtLesson mLesson;

    private ArrayList<ExtComments> mDiscuss;
    /**
     * Parallel to mDiscuss: entry i holds the tags for comment i, and initdata reads it by that
     * index.
     */
    public ArrayList<ArrayList<CommentTag>> mCommentTag;

    private AdatperClickListener mListener;
    private ZrcListView zrcListView;
    private TextView tv;
    /**
     * mVals, mFlowLayout, mReply and mTextView are scratch fields that each getView call
     * overwrites for the row it is building.
     */
    private List<String> mVals = new ArrayList<String>();
    private TagFlowLayout mFlowLayout;
    int drop=R.drawable.comment_default_border;

    private LinearLayout mReply;
    private TextView mTextView;
    public CheeseDiscussAdapter(Context c, ZrcListView listView,ArrayList<ExtComments> discuss, ArrayList<ArrayList<CommentTag>> commentTag,
                                ExtLesson lesson, final AdatperClickListener listener) {
        mContext = c;
        mLesson = lesson;
        mDiscuss = discuss;
        mCommentTag = commentTag;
        mListener = listener;
        zrcListView=listView;
    }

    @Override
    public int getCount() {
        // Adds one row for the header. An empty list still yields one row, the empty-state view;
        // for example, 3 comments give 4 rows.
        return mDiscuss.size() == 0 ? 1 : mDiscuss.size() + 1;
    }
    /**
     * Replaces the lesson without notifying, so the header count changes only after the caller
     * refreshes the list.
     */
    public void setmLesson(ExtLesson lesson){
        Log.i("cheese", ""+lesson.getCommentCount());
        mLesson = lesson;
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
        // convertView is ignored; every call inflates a new row.
        View itemView;
        if (position == 0) {
            Log.i("cheese", ""+mLesson.getCommentCount());
            if (mDiscuss.size() == 0) {
                itemView = LayoutInflater.from(mContext).inflate(R.layout
                                .discuss_nhg, null
                );
                itemView.setOnClickListener(null);
            } else {
                itemView = LayoutInflater.from(mContext).inflate(R.layout
                                .first_item, null
                );
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onBtnClick(position, 0);
                        }
                    }
                });

                long comment_Count = mLesson.getCommentCount();
                TextView comment_TV= (TextView) itemView.findViewById(R.id.comment_count);
                comment_TV.setText(comment_Count+"");
            }
        } else {
            // Shifts by one for the header, so row 1 shows comment 0.
            final ExtComments extComments = mDiscuss.get(position - 1);
             itemView = LayoutInflater.from(mContext).inflate(R.layout
                            .item_cheese_discuss, null
            );


                TextView commentTime = (TextView) itemView.findViewById(R.id.item_comment_Time);
                String  time= extComments.getTime();
                itemView.setOnClickListener(null);
            // Expects a "yyyy-MM-dd HH:mm:ss" time. A null or unparsable time throws, the
            // exception is caught, and the time view keeps its layout text.
            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date date = formatter.parse(time);
                Date now=new Date();
                // Integer division picks the largest whole unit. 90 s gives minutes=1 and shows
                // minutes; 3 h 20 min gives hours=3; under 10 s shows the just-now text; 10 to 59
                // s shows seconds. A time ahead of the device clock makes seconds negative and the
                // larger units non-positive, so it also falls to the just-now text.
                long seconds = (now.getTime()-date.getTime())/1000;
                long minutes = seconds/60;
                long hours = minutes/60;
                long days = hours/24;
                if (days>0){
                    commentTime.setText(days+"天前");
                }else if (hours>0){
                    commentTime.setText(hours+"小时前");
                }else if (minutes>0){
                    commentTime.setText(minutes+"分钟前");
                }else if (seconds<10)
                {
                    commentTime.setText("刚刚");
                }else {
                    commentTime.setText(seconds+"秒前");
                }
            }catch (Exception e){

            }


            TextView textView = (TextView) itemView.findViewById(R.id.reply_title);
            mReply = (LinearLayout) itemView.findViewById(R.id.reply_content);
            mTextView = (TextView) itemView.findViewById(R.id.reply_text);
            // The reply label depends only on whether the lesson's owner id is 0.
            if (mLesson.getOwnerId() == 0){
                textView.setText("芝士回复:");
            }else {
                textView.setText("孕校回复:");
            }

            // The reply block is shown only when a reply exists and its description is non-empty;
            // it is hidden in every other case.
            if (extComments.getCommentReply()!=null){
                String reply_content = extComments.getCommentReply().getDescription();
                if (reply_content!=null&&!reply_content.equals("")) {
                    mReply.setVisibility(View.VISIBLE);
                    mTextView.setText(reply_content);
                } else
                    mReply.setVisibility(View.GONE);
            }else {

                mReply.setVisibility(View.GONE);
            }
            MyRatingBar properRatingBar = (MyRatingBar) itemView.findViewById(R.id.lowerRatingBar);
            // The rating bar is hidden for a null or zero score; otherwise intValue truncates the
            // score, so 3.7 shows 3.
            if (extComments.getScore()==null||extComments.getScore().doubleValue()==0){
                properRatingBar.setVisibility(View.GONE);
            }else {
                properRatingBar.setRating(extComments.getScore().intValue());
            }

            mFlowLayout = (TagFlowLayout)itemView.findViewById(R.id.flow_layout);
            // A null tag list hides the chips. Otherwise the chips are built from mCommentTag at
            // the same index, not from getTags itself.
            if (extComments.getTags()==null){
                mFlowLayout.setVisibility(View.GONE);
            }else {
                initdata(position-1);
            }


                TextView content = (TextView) itemView.findViewById(R.id.item_discuss_Content);
                // The content view is hidden when the text is null or empty.
                if (extComments.getContent()==null||extComments.getContent().equals("")){
                    content.setVisibility(View.GONE);
                }else{
                    content.setText(extComments.getContent());}
        }
        return itemView;
    }

    /**
     * Refills the shared mVals with the names of comment index's tags and attaches a new
     * TagAdapter to whatever mFlowLayout currently points at. It must run right after getView
     * assigns this row's flow layout.
     */
    public void initdata(final int index) {
        mVals.clear();
        for (int j = 0; j< mCommentTag.get(index).size(); j++) {
            mVals.add( mCommentTag.get(index).get(j).getName());
        }
        final LayoutInflater mInflater = LayoutInflater.from(mContext);

        mFlowLayout.setAdapter(new TagAdapter(mVals) {

            @Override
            public View getView(FlowLayout parent, int position, Object o) {
                // Inflates against mFlowLayout with attachToRoot false, so the chip gets the flow
                // layout's layout params but the TagFlowLayout adds it itself.
                LinearLayout mLinearLayout = (LinearLayout) mInflater.inflate(R.layout.flow_layout_item, mFlowLayout, false);
                tv = (TextView)mLinearLayout. findViewById(R.id.tv);
                if (!mCommentTag.get(index).get(position).isReward()){
                }

                tv.setText(o.toString());
                return mLinearLayout;
            }
        });

        mFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {

            }
        });

    }
}
