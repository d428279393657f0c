/*
 * Loads the review questions of the lesson whose id arrives in the intent, then shows them one at
 * a time, each with one button per option. The shared fields mIndex, isAnswered and the two
 * counters carry state between showQuestion, answer and the next button. Each answer is scored
 * locally and logged to the server. After the last question, finishTest chains two posts, and only
 * then does openReport start. All requests go through post, which adds the token and sends the
 * fields form-encoded.
 */
package com.tordetix.cheeseschool.Activity.Cheese;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.tordetix.cheeseschool.Dialog.CheeseDialog;
import com.tordetix.cheeseschool.Models.User.UserManager;
import com.tordetix.cheeseschool.Models.lesson.ExtLesson;
import com.tordetix.cheeseschool.NetWork.CStringRequest;
import com.tordetix.cheeseschool.NetWork.NetworkMethods;
import com.tordetix.cheeseschool.NetWork.NetworkUrl;
import com.tordetix.cheeseschool.NetWork.VolleySingleton;
import com.tordetix.cheeseschool.R;
import com.tordetix.cheeseschool.Utils.Mylog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The review questions of one lesson, one at a time. Each answer is counted and logged; after the
 * last one the browse record and the score (a percentage) are sent, and the report opens.
 */
public class CheeseTestActivity extends Activity {

    /**
     * Intent key for the lesson id. The id is read as a long in onCreate and passed on to the
     * report under the same key.
     */
    public static final String INTENT_LESSONID = "INTENT_LESSONID";
    /**
     * Intent key for the lesson string. This screen never parses it; it only copies it to the
     * report.
     */
    public static final String kLesson = "lesson";

    private Context mContext;
    private RequestQueue mQueue;
    private long mLessonId;
    /**
     * The questions come from the lesson detail, because the forwarded lesson JSON may be a list
     * copy without them.
     */
    private List<ExtLesson.Question> mQuestions = new ArrayList<ExtLesson.Question>();
    /**
     * Position of the shown question, set only by showQuestion. The next button and the label in
     * answer compare it with the last index.
     */
    private int mIndex;
    /**
     * Right and wrong counts are never reset. Only the first tap per question counts, so their sum
     * is the number of questions answered.
     */
    private int mRightNum;
    private int mWrongNum;
    /**
     * Cleared by showQuestion and set by answer. It blocks both a second choice and skipping ahead
     * without an answer.
     */
    private boolean isAnswered;

    private TextView mNumTV;
    private TextView mTitleTV;
    private TextView mAnalysisTV;
    private LinearLayout mOptionsLayout;
    private Button mNextBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_cheese_test);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_back_label_white);
        ((TextView) findViewById(R.id.title_label)).setText("复习题");
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mContext = this;
        mQueue = VolleySingleton.getInstance(this).getRequestQueue();
        // A missing extra gives 0, and that 0 is still sent as lessonId.
        mLessonId = getIntent().getLongExtra(INTENT_LESSONID, 0);
        Mylog.i("芝士孕校_复习题_LessonID", "" + mLessonId);

        mNumTV = (TextView) findViewById(R.id.test_num_textview);
        mTitleTV = (TextView) findViewById(R.id.test_question_textview);
        mAnalysisTV = (TextView) findViewById(R.id.test_analysis_textview);
        mOptionsLayout = (LinearLayout) findViewById(R.id.test_options_layout);
        mNextBtn = (Button) findViewById(R.id.test_next_Btn);
        mNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The next question (or the score) only follows an answer.
                if (!isAnswered) {
                    return;
                }
                // With 3 questions, indexes 0 and 1 advance and index 2 finishes the test.
                if (mIndex < mQuestions.size() - 1) {
                    showQuestion(mIndex + 1);
                } else {
                    finishTest();
                }
            }
        });
        // The questions arrive asynchronously; no question is shown until the detail response
        // succeeds.
        getQuestions();
    }

    private void getQuestions() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("lessonId", "" + mLessonId);
        post(NetworkUrl.LessonDetailURL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // On a false success, the server message is shown and the screen stays without
                    // questions.
                    if (jsonObject.getBoolean("success")) {
                        ExtLesson lesson = new Gson().fromJson(jsonObject.getString("data"), ExtLesson.class);
                        // Replaces the initially empty list with the lesson's question list.
                        mQuestions = lesson.getQstList();
                        // Finishing on a null or empty list means showQuestion, answer and the
                        // score division never see zero questions.
                        if (mQuestions == null || mQuestions.size() == 0) {
                            Toast.makeText(mContext, "该课程无复习题", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            showQuestion(0);
                        }
                    } else {
                        new CheeseDialog.Builder(mContext).setMessage(jsonObject.getString("message")).create().show();
                    }
                } catch (Exception e) {
                    // Parse failures are only logged, so the screen stays blank.
                    Mylog.i("芝士孕校_复习题_error", "" + e);
                }
            }
        });
    }

    /**
     * Shows question index with one button per option; options are lettered A, B, C...
     */
    private void showQuestion(int index) {
        mIndex = index;
        isAnswered = false;
        final ExtLesson.Question question = mQuestions.get(index);
        // The label is 1-based: index 0 of 5 questions reads 第1/5题.
        mNumTV.setText("第" + (index + 1) + "/" + mQuestions.size() + "题");
        mTitleTV.setText(question.getTitle());
        // The analysis and the next button stay hidden until answer reveals them.
        mAnalysisTV.setVisibility(View.GONE);
        mNextBtn.setVisibility(View.GONE);
        // Drops the previous question's option buttons before the new ones are added.
        mOptionsLayout.removeAllViews();
        for (int i = 0; i < question.getOptions().size(); i++) {
            // Option i gets the letter 'A' + i, so i = 2 gives "C". This letter is both the label
            // and the answer sent to the server.
            final String letter = String.valueOf((char) ('A' + i));
            final Button option = new Button(mContext);
            option.setText(letter + ". " + question.getOptions().get(i));
            option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    answer(question, letter, option);
                }
            });
            mOptionsLayout.addView(option);
        }
    }

    /**
     * Only the first choice of a question counts.
     */
    private void answer(ExtLesson.Question question, String letter, Button option) {
        if (isAnswered) {
            return;
        }
        isAnswered = true;
        // An exact string comparison, so the stored answer must equal the letter, e.g. "B", to
        // count as right.
        boolean right = letter.equals(question.getAnswer());
        if (right) {
            mRightNum++;
        } else {
            mWrongNum++;
        }
        // Only the tapped button is coloured; the correct option is named in the text instead.
        option.setBackgroundColor(Color.parseColor(right ? "#8bc34a" : "#ff8960"));
        // A wrong answer also names the correct letter. The analysis is appended on a new line
        // only when it is not null.
        mAnalysisTV.setText((right ? "回答正确" : "回答错误，正确答案：" + question.getAnswer())
                + (question.getAnalysis() == null ? "" : "\n" + question.getAnalysis()));
        mAnalysisTV.setVisibility(View.VISIBLE);
        // Uses the same last-index test as the next button, so the label matches what a tap will
        // do.
        mNextBtn.setText(mIndex < mQuestions.size() - 1 ? "下一题" : "查看成绩");
        mNextBtn.setVisibility(View.VISIBLE);

        Map<String, String> params = new HashMap<String, String>();
        params.put("lessonId", "" + mLessonId);
        params.put("questionId", "" + question.getId());
        params.put("answer", letter);
        // The log response is only written out and never changes the counts or the flow.
        post(NetworkUrl.createQuestionLogUrl, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Mylog.i("芝士孕校_复习题_答题记录返回值", "" + s);
            }
        });
    }

    /**
     * Records the browse, then the score; the report opens once the score is kept.
     */
    private void finishTest() {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("lessonId", "" + mLessonId);
        // The total, right and wrong counts go with the browse record.
        params.put("sum", "" + mQuestions.size());
        params.put("correct", "" + mRightNum);
        params.put("unCorrect", "" + mWrongNum);
        // The score is posted from inside this listener, so it is sent only after the browse post
        // gets a successful network response. That response's body is not checked.
        post(NetworkUrl.postQuestionhFinishUrl, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Mylog.i("芝士孕校_复习题_完成答题返回值", "" + s);
                Map<String, String> scoreParams = new HashMap<String, String>();
                scoreParams.put("lessonId", "" + mLessonId);
                // Integer percentage, truncated: 2 right of 3 gives 200 / 3 = 66. The size is
                // never zero here.
                scoreParams.put("score", "" + (mRightNum * 100 / mQuestions.size()));
                post(NetworkUrl.ModifyExamScore, scoreParams, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            if (jsonObject.getBoolean("success")) {
                                openReport();
                            } else {
                                new CheeseDialog.Builder(mContext).setMessage(jsonObject.getString("message")).create().show();
                            }
                        } catch (Exception e) {
                            Mylog.i("芝士孕校_复习题_error", "" + e);
                        }
                    }
                });
            }
        });
    }

    private void openReport() {
        Bundle bundle = new Bundle();
        // The counts travel as strings inside a nested bundle under the "bundle" key.
        bundle.putString("questionNumStr", "" + mQuestions.size());
        bundle.putString("rightNumStr", "" + mRightNum);
        bundle.putString("wrongNumStr", "" + mWrongNum);
        Intent intent = new Intent(mContext, CheeseTestReportActivity.class);
        intent.putExtra(INTENT_LESSONID, mLessonId);
        intent.putExtra(kLesson, getIntent().getStringExtra(kLesson));
        intent.putExtra("bundle", bundle);
        startActivity(intent);
        // "Listen again" on the report finishes it, which returns to the lesson.
        finish();
    }

    /**
     * Posts params with the token read at send time.
     */
    private void post(String url, final Map<String, String> params, Response.Listener<String> listener) {
        // Network errors go to the shared handler, and the success listener is not called.
        CStringRequest request = new CStringRequest(mContext, Request.Method.POST, url, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                NetworkMethods.errorHandler(volleyError);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // The form-encoded content type matches the map that getParams returns.
                headers.put("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Works on a copy, so the caller's map is not modified. A "token" entry here
                // replaces any token already in params.
                Map<String, String> map = new HashMap<String, String>(params);
                map.put("token", UserManager.getInstance(mContext).getToken());
                return map;
            }
        };
        // Volley delivers the listener callbacks on the main thread, so they can touch views
        // directly.
        mQueue.add(request);
    }
}
