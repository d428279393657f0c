/*
 * RecyclerView adapter for selectable tag chips. Each tag's ifbind flag holds its selection: a
 * click flips the flag and repaints the chip at once, and binding paints the chip from the flag.
 * addItem inserts into the live list and reports the insert so rows animate in place.
 */
package com.tordetix.cheeseschool.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.tordetix.cheeseschool.Models.AllTags;
import com.tordetix.cheeseschool.R;

import java.util.ArrayList;
import java.util.List;

public class Focus_labelAdapter extends RecyclerView.Adapter{
    /**
     * setLists stores the caller's list object itself, so addItem's inserts also appear in that
     * list.
     */
    private List<AllTags.TagListBean> lists = new ArrayList<>();
    private Context mContext;
    private RequestQueue requestQueue;

    public Focus_labelAdapter(Context context) {
        mContext = context;
    }
    public void setRequestQueue(RequestQueue requestQueue) {
        this.requestQueue = requestQueue;
    }
    public void setLists(List<AllTags.TagListBean> lists) {
        this.lists = lists;
    }

    public List<AllTags.TagListBean> getLists() {
        return lists;
    }

    /**
     * -1 puts the tag first. Otherwise the tag goes in right after
     * lastCompletelyVisibleItemPositions, where the insert is reported.
     */
    public void addItem(AllTags.TagListBean lable, int lastCompletelyVisibleItemPositions) {
        // An index of 4 inserts at 5. ArrayList.add throws IndexOutOfBoundsException if index + 1
        // exceeds the list size.
        if(lastCompletelyVisibleItemPositions!=-1){
            lists.add(lastCompletelyVisibleItemPositions + 1, lable);
            notifyItemInserted(lastCompletelyVisibleItemPositions + 1);
        }else {
            lists.add(0,lable);
            notifyItemInserted(0);
        }
    }
    @Override
    public int getItemViewType(int position) {

       // The view type is the tag name's length, so names of different lengths go to separate
       // recycle pools; "ab" and "abc" give types 2 and 3.
       return lists.get(position).getName().length();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater from = LayoutInflater.from(mContext);
        // Inflated with a null parent, so the item root's layout_* attributes are not applied as
        // layout params.
        View inflate = from.inflate(R.layout.item_focusactivity_label,null);
        return new ItemHolder(inflate);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ItemHolder itemholder= (ItemHolder) holder;
        final AllTags.TagListBean tagListBean = lists.get(position);
        itemholder.tv_biaoqian.setText(tagListBean.getName());
        itemholder.tv_biaoqian.setTag(position);
        itemholder.tv_biaoqian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The holder's current position, since rows inserted before it shift it without a rebind.
                int Fposition=itemholder.getAdapterPosition();
                AllTags.TagListBean tagListBean = lists.get(Fposition);
                if(tagListBean.isIfbind()){
                    tagListBean.setIfbind(false);
                    v.setBackgroundResource(R.drawable.label_noselect_item);
                }else {
                    tagListBean.setIfbind(true);
                    v.setBackgroundResource(R.drawable.radius_focusactivity_label_item);
                }
            }
        });

        // Both branches set a background so a recycled holder never keeps the previous tag's look.
        if (tagListBean.isIfbind()){
            itemholder.tv_biaoqian.setBackgroundResource(R.drawable.radius_focusactivity_label_item);
        }else {
            itemholder.tv_biaoqian.setBackgroundResource(R.drawable.label_noselect_item);
        }
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    /**
     * Holds the chip's label view, looked up once per holder and not on every bind.
     */
    class  ItemHolder extends RecyclerView.ViewHolder{
        TextView tv_biaoqian;
        public ItemHolder(View itemView) {
            super(itemView);
            tv_biaoqian= (TextView)itemView.findViewById(R.id.tv_biaoqian);
        }
    }



}
