package com.tordetix.cheeseschool.Models.Lottery;

/**
 * 一次抽奖机会，LotteryManager 缓存其列表。
 * type："login" 每日首次登录，"info" 完善资料；time："yyyy-MM-dd HH:mm:ss"。
 */
public class ExtLottery {
    private String type;
    private String time;
}
