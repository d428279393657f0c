package com.tordetix.cheeseschool.Activity;

import com.tordetix.cheeseschool.NetWork.NetworkUrl;

/**
 * 芝士妈妈咨询: the user's consultation (投稿 on 直播精选), kept on the server for the user
 * (AddConsulation). No extras.
 */
public class ZsmmZxActivity extends ProblemActivity {
    public ZsmmZxActivity() {
        mTitle = "芝士妈妈咨询";
        mHint = "请描述您想咨询芝士妈妈的问题";
        mEmpty = "咨询内容不能为空";
        mDone = "提交成功";
        mUrl = NetworkUrl.AddConsulation;
    }
}
