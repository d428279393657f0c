/*
 * Builds a list row as a LinearLayout whose only child is the inflated item_listview_one layout.
 * The constructor finds three images and three text views and exposes them as public fields, so an
 * adapter can fill a row directly after creating it.
 */
package com.tordetix.cheeseschool.CustomView.ViewHolder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordetix.cheeseschool.R;

public class Item_Listview_one extends LinearLayout {

	private View inflate;
	public ImageView iv_ico;
	public ImageView iv_img;
	public TextView tv_title;
	public TextView tv_name;
	public ImageView iv_video;
	public TextView lecturer_position;

	public Item_Listview_one(Context context) {
		super(context);

		// Inflating with a null root leaves the layout's root without parent params; addView below
		// then supplies default LinearLayout params.
		inflate = LayoutInflater.from(context).inflate(
				R.layout.item_listview_one, null);
		iv_ico = (ImageView) inflate.findViewById(R.id.iv_ico);
		iv_img = (ImageView) inflate.findViewById(R.id.iv_img);
		tv_title = (TextView) inflate.findViewById(R.id.tv_title);
		tv_name = (TextView) inflate.findViewById(R.id.tv_name);
		iv_video = (ImageView) inflate.findViewById(R.id.iv_video);
		lecturer_position = (TextView) inflate.findViewById(R.id.lecturer_position);
		addView(inflate);

	}

}
