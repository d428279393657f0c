/*
 * Shows a confirmation dialog on a transparent theme, with one of two images, a yes button wired
 * to a caller-supplied click listener, and a no button that just closes it. Callers set the image
 * flag and listener before the dialog is first shown, because onCreate reads both once when it
 * builds the views.
 */
package com.tordetix.cheeseschool.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.tordetix.cheeseschool.R;

import java.util.HashMap;

public class UpdateOrStatusDialog extends Dialog implements PlatformActionListener{
    /**
     * Picks the image in initView: true gives dialog_hy and false gives dialog_sw. It is read only
     * at creation, so setIshy after the first show has no visible effect.
     */
    private boolean ishy=true;
    private View.OnClickListener onClickListener;

    /**
     * This constructor leaves onClickListener null, so the yes button stays unbound unless
     * setOnClickListener is called before the first show.
     */
    public UpdateOrStatusDialog(Context context, int themeResId) {
        super(context,themeResId);

    }

    public UpdateOrStatusDialog(Context context, View.OnClickListener onClickListener) {
        super(context, R.style.Theme_Transparent);
        this.onClickListener=onClickListener;
    }

    protected UpdateOrStatusDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);

    }
    public  void setIshy(boolean ishy){
        this.ishy=ishy;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_updateorstatue);
        final Window window = getWindow();
        // Clearing these flags lets the dialog window take focus and interact with the input
        // method. The soft input mode then keeps the keyboard hidden at start and resizes the
        // window when it does appear.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initView();
    }

    private void initView(){
        ImageView iv_layout=(ImageView) findViewById(R.id.iv_layout);
        TextView tv_yes=(TextView)findViewById(R.id.tv_yes);
        TextView tv_no=(TextView)findViewById(R.id.tv_no);

        if(ishy){
            iv_layout.setImageResource(R.drawable.dialog_hy);
        }else{
            iv_layout.setImageResource(R.drawable.dialog_sw);
        }
        // With no listener, tap on the yes button does nothing and the dialog stays open.
        if(onClickListener!=null){
            tv_yes.setOnClickListener(onClickListener);
        }
        // The no button always dismisses, whatever listener the caller gave.
        tv_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }



    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {

    }

    @Override
    public void onCancel(Platform platform, int i) {

    }
}
