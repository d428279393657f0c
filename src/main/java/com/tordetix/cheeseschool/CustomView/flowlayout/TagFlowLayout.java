/*
 * setAdapter rebuilds every tag view and clears the selection. A tap on a tag toggles its adapter
 * position in the selected set and the view's selected state, passes a copy of the set to the
 * select listener, and then calls the tag click listener. Positions are adapter indices.
 */
package com.tordetix.cheeseschool.CustomView.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * FlowLayout of tags from a TagAdapter. A tap toggles the tag's selection (its view's selected
 * state) before the click listener runs; any number may be selected.
 */
public class TagFlowLayout extends FlowLayout {

	private final Set<Integer> mSelected = new HashSet<Integer>();
	private OnTagClickListener mOnTagClickListener;
	private OnSelectListener mOnSelectListener;

	public TagFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(TagAdapter adapter) {
		removeAllViews();
		// Cleared because the old positions belong to the previous adapter's tags.
		mSelected.clear();
		for (int i = 0; i < adapter.getCount(); i++) {
			final View tag = adapter.getView(this, i, adapter.getItem(i));
			final int position = i;
			addView(tag);
			tag.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The toggle runs first, so the tag click listener already sees the new
					// selection.
					toggle(tag, position);
					if (mOnTagClickListener != null) {
						// The boolean that onTagClick returns is not used.
						mOnTagClickListener.onTagClick(tag, position, TagFlowLayout.this);
					}
				}
			});
		}
	}

	private void toggle(View tag, int position) {
		if (mSelected.contains(position)) {
			mSelected.remove(position);
			tag.setSelected(false);
		} else {
			mSelected.add(position);
			tag.setSelected(true);
		}
		if (mOnSelectListener != null) {
			mOnSelectListener.onSelected(getSelectedList());
		}
	}

	public Set<Integer> getSelectedList() {
		// Returns a copy, so callers cannot change the selection without the views following.
		return new HashSet<Integer>(mSelected);
	}

	public void setOnTagClickListener(OnTagClickListener listener) {
		mOnTagClickListener = listener;
	}

	public void setOnSelectListener(OnSelectListener listener) {
		mOnSelectListener = listener;
	}

	public interface OnTagClickListener {
		boolean onTagClick(View view, int position, FlowLayout parent);
	}

	public interface OnSelectListener {
		void onSelected(Set<Integer> selectPosSet);
	}
}
