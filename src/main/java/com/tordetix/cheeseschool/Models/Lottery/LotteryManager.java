/*
 * Process-wide singleton that caches ExtLottery objects and persists them as a JSON string in
 * SharedPreferences. getInstance must run before any other method, since it sets the preferences
 * they read; getLotteries returns the cache or rebuilds it from storage, and setLotteries replaces
 * both. The total and the changed flag live only in memory.
 */
package com.tordetix.cheeseschool.Models.Lottery;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.tordetix.cheeseschool.Utils.Constants;

import java.util.ArrayList;

import org.json.JSONArray;

public class LotteryManager {
    /**
     * volatile lets the double-checked locking below publish a fully built instance.
     */
    private volatile static LotteryManager instance = null;
    private ArrayList<ExtLottery> lotteries;
    public SharedPreferences sharedPreferences;
    private static String kLotterySP = "kLotterySP";

    private long totalLottery = 0;

    private boolean lotteryChanged = false;

    public static LotteryManager getInstance(Context mContext) {

        if (instance == null) {
            synchronized (LotteryManager.class) {
                if (instance == null) {

                    instance = new LotteryManager();
                }
            }
        }
        mContext = mContext.getApplicationContext();
        // Preferences are set once, from the first caller's application context.
        if (instance.sharedPreferences == null) {
            instance.sharedPreferences = Constants.getSharedPreferences(mContext);
        }


        return instance;
    }

    public ArrayList<ExtLottery> getLotteries() {
        ArrayList<ExtLottery> list = null;
        if (lotteries != null) {
            list = lotteries;
        } else {
            String lotteryStr = sharedPreferences.getString(kLotterySP, "");
            // An empty stored value returns null without caching, so storage is read again next
            // call.
            if (lotteryStr.length() > 0) {
                JSONArray jsonArray = null;
                try {
                    jsonArray = new JSONArray(lotteryStr);
                    Gson gson = new Gson();

                    lotteries = new ArrayList<>();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        ExtLottery lottery = gson.fromJson(jsonArray.getJSONObject(i).toString(), ExtLottery.class);
                        lotteries.add(lottery);
                    }
                    list = lotteries;
                } catch (Exception e) {
                    // Any parse failure discards items already added and returns null.
                    lotteries = null;
                }
            }
        }

        return list;
    }

    public void setLotteries(ArrayList<ExtLottery> lotteries) {
        // The caller's list is kept as is, so later changes to it reach the cache but not the
        // saved JSON.
        this.lotteries = lotteries;
        String lotteryStr = new Gson().toJson(lotteries);
        SharedPreferences.Editor editor = this.sharedPreferences.edit();
        editor.putString(kLotterySP, lotteryStr);
        editor.commit();
    }

    public long getTotalLottery() {
        return totalLottery;
    }

    public void setTotalLottery(long totalLottery) {
        this.totalLottery = totalLottery;
    }

    public boolean isLotteryChanged() {
        return lotteryChanged;
    }

    public void setLotteryChanged(boolean lotteryChanged) {
        this.lotteryChanged = lotteryChanged;
    }
}
