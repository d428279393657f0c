/*
 * Contract for a list header: six integer state codes from 0 to 5, a state setter that carries a
 * message, a state getter, a height, canvas drawing, and a way to report a result through a
 * context.
 */
package com.tordetix.cheeseschool.CustomView.ZrcListView.util;

import android.content.Context;
import android.graphics.Canvas;

public interface Headable {
    static final int STATE_REST = 0;
    static final int STATE_LOADING = 1;
    static final int STATE_SUCCESS = 2;
    static final int STATE_FAIL = 3;
    static final int STATE_PULL = 4;
    static final int STATE_RELEASE = 5;

    void stateChange(int state, String msg);

    int getState();

    int getHeight();

    boolean draw(Canvas canvas, int complete, int dy, int bottom, int height);

    void toastResultInOtherWay(Context context, int state);
}
