/*
 * Callback that adapters use to report a tapped row position and an int code.
 */
package com.tordetix.cheeseschool.Adapter;

public interface AdatperClickListener{
    void onBtnClick(int position, int n);
}
