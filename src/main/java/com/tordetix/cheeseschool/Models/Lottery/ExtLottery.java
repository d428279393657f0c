package com.tordetix.cheeseschool.Models.Lottery;

/**
 * 一次抽奖机会，LotteryManager 缓存其列表。没有调用方读它的内容，所以不声明字段。
 */
public class ExtLottery {
}
