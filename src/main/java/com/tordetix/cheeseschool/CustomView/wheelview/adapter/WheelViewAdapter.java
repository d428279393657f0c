/*
 * View-based wheel data source. getItem and getEmptyItem receive a view to reuse and the parent
 * group, and observers can be registered and unregistered for data changes.
 */
package com.tordetix.cheeseschool.CustomView.wheelview.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {

    int getItemsCount();

    View getItem(int i,View view, ViewGroup viewGroup);

    View getEmptyItem(View view, ViewGroup viewGroup);
    
    void registerDataSetObserver(DataSetObserver observer);
    
    void unregisterDataSetObserver(DataSetObserver observer);
}
