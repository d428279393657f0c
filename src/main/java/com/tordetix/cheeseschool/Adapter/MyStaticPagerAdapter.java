/*
 * Supplies the pages of a rolling image banner. Each page is a new ImageView stretched to fill the
 * container, and Universal Image Loader loads it from the item's path. Tapping a page passes that
 * item's resource id to the registered MyOnClickListener.
 */
package com.tordetix.cheeseschool.Adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tordetix.cheeseschool.Models.Gson_new.MarqueeList;

import java.util.ArrayList;
import java.util.List;

public class MyStaticPagerAdapter extends StaticPagerAdapter {
    public interface MyOnClickListener{
        void onClick(String string);
    }
    /**
     * Starts empty, so getCount is 0 until setList is called. setList keeps the caller's list
     * itself rather than a copy.
     */
    List<MarqueeList.ListBean> list = new ArrayList<>();
    public MyOnClickListener onClickListener;
    public void setList(List<MarqueeList.ListBean> list) {
        this.list = list;

    }

    @Override
    public View getView(ViewGroup container, int position) {
        final MarqueeList.ListBean listBean = list.get(position);
        ImageView view = new ImageView(container.getContext());
        ImageLoader.getInstance().displayImage(listBean.getPath(), view);
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A page built while no listener is set gets no click handler, and setting a listener
        // later does not add one to that page. A page that does have a handler reads the field at
        // click time.
        if(onClickListener!=null){
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickListener.onClick(listBean.getResource_id());
                }
            });

        }

        return view;
    }

    public void setOnClickListener(MyOnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
