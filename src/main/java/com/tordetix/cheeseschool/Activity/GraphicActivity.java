/*
 * Shows one published resource, fetched by the ID extra, either as a micro course with streamed
 * audio (type 0) or as a text-and-picture article (type 1, which hides two layouts).
 * getPublishResourceDetail posts the request, and its listener hands the JSON to refreshView.
 * refreshView fills the title, the like and favourite states, the lecturer block, the update date
 * and the HTML body; for type 0 it also stores the audio URL and length. The play button creates,
 * prepares, pauses and resumes a MediaPlayer, which onPause pauses and onStop releases. A Timer
 * ticks each second and, through a Handler on the main thread, moves the progress bar while audio
 * plays. Like and favourite taps send a request and flip the local icon and count at once.
 */
package com.tordetix.cheeseschool.Activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tordetix.cheeseschool.Dialog.ShareDialog;
import com.tordetix.cheeseschool.NetWork.CStringRequest;
import com.tordetix.cheeseschool.NetWork.NetworkMethods;
import com.tordetix.cheeseschool.NetWork.VolleySingleton;
import com.tordetix.cheeseschool.R;
import com.tordetix.cheeseschool.Utils.Constants;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphicActivity extends Activity implements View.OnClickListener {
    /**
     * -1 when the extra is missing; then neither branch in onCreate runs, so no title is set and
     * no player is made.
     */
    private int type;
    private ImageView iv_left, iv_author, iv_play, iv_right;
    private TextView tv_fx, tv_sc, tv_z, tv_content_title, tv_postion, tv_desc, tv_updatetime_1, tv_length;
    private WebView webView;
    private CStringRequest cStringRequest;
    private RequestQueue requestQueue;
    private ShareDialog shareDialog;
    /**
     * Icons for not liked and liked (cl, clr) and for not favourite and favourite (stare, starl).
     * They are sized once in initview and swapped into the top slot of tv_z and tv_sc.
     */
    private Drawable cl, clr, stare, starl;
    private String ID;
    private RelativeLayout layout_mp3;
    private ProgressBar progressBar;
    private MediaPlayer mediaPlayer;
    private String url;
    private long mp3_length;
    /**
     * Set by refreshView; until then a tap on play only shows a loading toast.
     */
    private boolean isloaed = false;
    /**
     * True when the player holds a paused stream that play() can resume with start(). False means
     * the next tap must load the URL anew on a new thread.
     */
    private boolean pause = false;

    private Timer mTimer = new Timer();
    /**
     * The timer thread must not touch views, so it only posts message 0 and the handler does the
     * update on the main thread. The isPressed check skips updates while the user holds the bar.
     */
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            if (mediaPlayer == null)
                return;
            if (mediaPlayer.isPlaying() && progressBar.isPressed() == false) {
                handler.sendEmptyMessage(0);
            }
        }
    };

    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            if (mediaPlayer == null)
                return;
            if (mediaPlayer.isPlaying() && progressBar.isPressed() == false) {
                int position = mediaPlayer.getCurrentPosition();
                int duration = mediaPlayer.getDuration();

                if (duration > 0) {
                    // 计算进度（获取进度条最大刻度*当前音乐播放位置 / 当前音乐时长）
                    long pos = progressBar.getMax() * position / duration;
                    progressBar.setProgress((int) pos);
                }
            }
        }

        ;
    };

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_graphic);
        requestQueue = VolleySingleton.getInstance(getApplicationContext()).getRequestQueue();
        ID = getIntent().getStringExtra("ID");
        type = getIntent().getIntExtra("type", -1);

        shareDialog = new ShareDialog(this);
        shareDialog.setId(ID);
        shareDialog.setType(2L);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setOnClickListener(this);
        TextView tv_conter_title = (TextView) findViewById(R.id.tv_title);
        layout_mp3 = (RelativeLayout) findViewById(R.id.layout_mp3);
        iv_play = (ImageView) findViewById(R.id.iv_play);
        tv_length = (TextView) findViewById(R.id.tv_length);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        if (type == 0) {//微课程

            tv_conter_title.setText("微课");
            layout_mp3.setVisibility(View.VISIBLE);
            // A player is only created for type 0, so for other types mediaPlayer stays null and
            // pause and stop do nothing.
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            //播放/暂停
            iv_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isloaed) {
                        // onStop released the player; back on the screen a tap starts the audio anew.
                        if (mediaPlayer == null) {
                            mediaPlayer = new MediaPlayer();
                            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            pause = false;
                        }
                        if (mediaPlayer.isPlaying()) {
                            pause = true;
                            pause();
                            iv_play.setImageResource(R.drawable.bf);
                        } else {
                            if (pause) {
                                play();
                            } else {
                                // prepare() blocks until the stream is buffered, so loading runs
                                // on a new thread. The player is copied into a final local because
                                // the field can be replaced or nulled while that thread runs.
                                final MediaPlayer player = mediaPlayer;
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        playUrl(player, url);
                                    }
                                }).start();
                            }
                            pause = false;
                            // The icon switches to zt at once, before the thread has started the
                            // audio.
                            iv_play.setImageResource(R.drawable.zt);
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "数据加载中...", Toast.LENGTH_SHORT).show();
                    }

                }
            });
            // Ticks every 1000 ms from now on, for micro courses only.
            mTimer.schedule(timerTask, 0, 1000);

        } else if (type == 1) {//图文
            tv_conter_title.setText("图文");
            findViewById(R.id.layout_1).setVisibility(View.GONE);
            findViewById(R.id.layout_2).setVisibility(View.GONE);

        }

        iv_right = (ImageView) findViewById(R.id.iv_right);
        iv_right.setVisibility(View.GONE);
        initview();
        getPublishResourceDetail();

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initview() {
        tv_fx = (TextView) findViewById(R.id.tv_fx);
        tv_sc = (TextView) findViewById(R.id.tv_sc);
        tv_z = (TextView) findViewById(R.id.tv_z);


        Drawable[] compoundDrawables = tv_fx.getCompoundDrawables();
        // setCompoundDrawables uses each drawable's bounds as given, so the top icon (index 1 in
        // left, top, right, bottom order) is sized before it is set back.
        compoundDrawables[1].setBounds(0, 0, 40, 40);  // 图片大小
        tv_fx.setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], compoundDrawables[2], compoundDrawables[3]);
        compoundDrawables = tv_sc.getCompoundDrawables();
        compoundDrawables[1].setBounds(0, 0, 42, 41);
        tv_sc.setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], compoundDrawables[2], compoundDrawables[3]);
        compoundDrawables = tv_z.getCompoundDrawables();
        compoundDrawables[1].setBounds(0, 0, 42, 38);
        tv_z.setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], compoundDrawables[2], compoundDrawables[3]);

        // Context.getDrawable(int) is an API 21 call, which is why this method carries the
        // TargetApi annotation.
        cl = this.getDrawable(R.drawable.cl);
        clr = this.getDrawable(R.drawable.clr);
        stare = this.getDrawable(R.drawable.stare);
        starl = this.getDrawable(R.drawable.starl);

        // These icons are later passed to setCompoundDrawables, which needs bounds already set.
        cl.setBounds(0, 0, 42, 41);  // 图片大小
        clr.setBounds(0, 0, 42, 41);
        stare.setBounds(0, 0, 42, 41);
        starl.setBounds(0, 0, 42, 41);


        tv_fx.setOnClickListener(this);
        tv_sc.setOnClickListener(this);
        tv_z.setOnClickListener(this);

        tv_content_title = (TextView) findViewById(R.id.tv_content_title);
        iv_author = (ImageView) findViewById(R.id.iv_author);
        tv_postion = (TextView) findViewById(R.id.tv_postion);
        tv_desc = (TextView) findViewById(R.id.tv_desc);
        tv_updatetime_1 = (TextView) findViewById(R.id.tv_updatetime_1);
        webView = (WebView) findViewById(R.id.webView);
        webView.setClickable(false);
        webView.setFocusable(false);

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void refreshView(JSONObject jsonObject) throws JSONException {
        isloaed = true;
        // data.meMaterial holds the title, content and audio fields; recorder holds this user's
        // like and favourite flags.
        JSONObject meMaterial = jsonObject.optJSONObject("data").optJSONObject("meMaterial");
        tv_content_title.setText(meMaterial.optString("title"));
        tv_z.setText(jsonObject.optJSONObject("data").optString("zan_num"));

        int zan = jsonObject.optJSONObject("recorder").optInt("zan");
        int collection = jsonObject.optJSONObject("recorder").optInt("collection");

        if (zan == 0) {
            // The 0/1 tag records whether the user has liked. onClick reads it to decide whether
            // the next tap adds or removes a like, and it stays null until this point.
            tv_z.setTag(0);
            tv_z.setCompoundDrawables(null, cl, null, null);
        } else {
            tv_z.setTag(1);
            tv_z.setCompoundDrawables(null, clr, null, null);
        }


        if (collection == 0) {
            tv_sc.setTag(0);
            tv_sc.setCompoundDrawables(null, stare, null, null);
        } else {
            tv_sc.setTag(1);
            tv_sc.setCompoundDrawables(null, starl, null, null);
        }

        shareDialog.setImg(jsonObject.optJSONObject("data").optString("img"));
        shareDialog.setName(meMaterial.optString("title"));
        if (type == 0) {//微课
            // mp3_length serves as both the shown length and the progress maximum; for example,
            // 150 shows as "2:30" and the bar gets 150 steps.
            url = meMaterial.optString("mp3_url");
            mp3_length = meMaterial.optLong("mp3_length");
            tv_length.setText(getTimeFromInt((int) mp3_length));
            progressBar.setMax((int) mp3_length);
        }


        // JavaScript is turned on so the script appended to the page below can run.
        webView.getSettings().setJavaScriptEnabled(true);
        // The CSS caps images at the page width and centres them. The script then styles each
        // image's parent if that is a P element, otherwise its grandparent, centring it with zero
        // line height and indent.
        String intro = "<!DOCTYPE html>" +
                "<head>" +
                "<meta charset=\"UTF-8\">" +
                "<style type=\"text/css\">" +
                "html{margin:0;padding:0;}" +
                "img{" +
                "position: relative;" +
                "top: 0;" +
                "bottom: 0;" +
                "left: 0;" +
                "right: 0;" +
                "margin: auto;" +
                "max-width: 100%;" +
                "}" +
                "</style>" +
                "</head>" +
                "<body style=\"background-color: #ffffff;\">" +
                "<span>" + meMaterial.optString("content") + "</span>" +
                "</body>" +
                "</html>" +
                "<script type=\"text/javascript\">" +
                "var imgs = document.getElementsByTagName('img');for(var i = 0;i<imgs.length;i++){if(imgs[i].parentElement.tagName=='P'){imgs[i].parentElement.setAttribute('style','line-height: 0; text-indent:0;text-align:center;text-indent:0;');}else{imgs[i].parentElement.parentElement.setAttribute('style','line-height: 0; text-indent:0;text-align:center;text-indent:0;');}}" +
                "</script>";
        // The content is decoded as UTF-8, and a '#' in it does not cut the page short as a URL
        // fragment would.
        webView.loadDataWithBaseURL(null, intro, "text/html", "utf-8", null);
        // update_time is passed to DateFormat.format as a Long, which is read as milliseconds
        // since the epoch; a missing field becomes 0, the epoch itself.
        long uptime = jsonObject.optJSONObject("data").optLong("update_time");
        SimpleDateFormat dateFm = new SimpleDateFormat("yyyy-MM-dd");
        String dateTime = dateFm.format(uptime);
        tv_updatetime_1.setText(" 更新于：" + dateTime);

        JSONObject lecturer = jsonObject.optJSONObject("data").optJSONObject("lecturer");
        // Without a lecturer object, the author block keeps its layout defaults.
        if (lecturer != null) {
            ImageLoader.getInstance().displayImage(lecturer.optString("img"), iv_author, Constants.options_rounded);
            tv_postion.setText(lecturer.optString("name") + "  " + lecturer.optString("position"));
            tv_desc.setText(lecturer.optString("description"));
        }

    }

    /**
     * 秒转时间，格式如：2:22
     *
     * @param time 秒
     * @return
     */
    public static String getTimeFromInt(int time) {
        String s = null;
        // 65 gives "1:05", 3600 gives "60:00" because minutes are not capped, and zero or
        // negative gives "0:00".
        if (time <= 0) {
            s = "0:00";
        } else {
            int minutes = time / 60;
            int seconds = time % 60;
            s = String.valueOf(minutes);
            s += ":" + (seconds >= 10 ? String.valueOf(seconds) : "0" + String.valueOf(seconds));
        }
        return s;
    }

    /**
     * 开始/继续播放
     */
    public void play() {
        mediaPlayer.start();
    }

    @Override
    protected void onPause() {
        // Marking pause lets the next tap resume with start() instead of reloading, as long as the
        // player survives until that tap.
        pause();
        pause = true;
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Releases and nulls the player, so after returning to the screen the tap handler builds a
        // new one and loads the URL again.
        stop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops the task from posting more updates once the activity is gone.
        mTimer.cancel();
        super.onDestroy();
    }

    /**
     * 播放指定路径的音频
     *
     * @param mediaPlayer the player taken when play was tapped; onStop may release it meanwhile
     * @param url
     */
    public void playUrl(MediaPlayer mediaPlayer, String url) {
        try {
            // reset brings a reused player back to idle so setDataSource is accepted. Any failure
            // is only printed, leaving the player unstarted while the icon already shows zt.
            mediaPlayer.reset();// 把各项参数恢复到初始状态
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepare(); // 进行缓冲
            mediaPlayer.start();// 开始播放

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 暂停播放
     */
    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    /**
     * 停止播放
     */
    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            // A released player cannot be used again, so the field is cleared for the tap
            // handler's null check.
            mediaPlayer = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_fx:
                if (shareDialog.isShowing()) {
                    shareDialog.dismiss();
                } else {
                    shareDialog.show();
                }
                break;
            case R.id.tv_sc:
                //添加收藏
                if (tv_sc.getTag() == null) break;
                // addCollection is sent on every tap, whether the star is being turned on or off,
                // with no listener for the result. The icon flips locally straight away.
                CStringRequest cStringRequest_c = NetworkMethods.addCollection(ID);
                requestQueue.add(cStringRequest_c);
                int tag1 = (int) tv_sc.getTag();
                if (tag1 == 0) {
                    tv_sc.setTag(1);
                    tv_sc.setCompoundDrawables(null, starl, null, null);
                } else {
                    tv_sc.setTag(0);
                    tv_sc.setCompoundDrawables(null, stare, null, null);
                }
                break;
            case R.id.tv_z:
                //点赞
                if (tv_z.getTag() == null) break;
                CStringRequest cStringRequest_z = NetworkMethods.addZan(ID);
                requestQueue.add(cStringRequest_z);
                int tag = (int) tv_z.getTag();
                // The count is parsed from the shown text: 5 with tag 0 becomes 6 with tag 1, and
                // a second tap brings it back to 5.
                int z = Integer.parseInt(tv_z.getText().toString());
                if (tag == 0) {

                    tv_z.setCompoundDrawables(null, clr, null, null);
                    tv_z.setTag(1);
                    tv_z.setText("" + (z + 1));
                } else {
                    tv_z.setTag(0);
                    tv_z.setCompoundDrawables(null, cl, null, null);
                    tv_z.setText("" + (z - 1));
                }
                break;
            case R.id.iv_left:
                this.finish();
                break;
        }
    }

    public void getPublishResourceDetail() {
        // Volley delivers both callbacks on the main thread, so refreshView can touch views
        // directly. A body that is not JSON is only printed, and the screen stays unfilled.
        cStringRequest = NetworkMethods.getPublishResourceDetail(ID, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    refreshView(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                NetworkMethods.errorHandler(volleyError);
            }
        });
        requestQueue.add(cStringRequest);
    }
}
