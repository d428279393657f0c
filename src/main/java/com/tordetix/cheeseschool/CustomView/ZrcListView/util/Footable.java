/*
 * Contract for a footer that reports its height and draws on a canvas.
 */
package com.tordetix.cheeseschool.CustomView.ZrcListView.util;

import android.graphics.Canvas;

public interface Footable {
	
	int getHeight();
	boolean draw(Canvas canvas, int complete, int dy, int bottom, int totalFootHei);
}
