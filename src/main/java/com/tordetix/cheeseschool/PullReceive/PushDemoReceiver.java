/*
 * Listens for push-service broadcasts and checks the integer "action" in the intent extras. For
 * action 10002 it reads the client id and stores it through UserManager; it ignores every other
 * action.
 */
package com.tordetix.cheeseschool.PullReceive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tordetix.cheeseschool.Models.User.UserManager;

public class PushDemoReceiver extends BroadcastReceiver {
	
	public static StringBuilder payloadData = new StringBuilder();
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.i("zhishi getui", "get data");
		
		switch (bundle.getInt("action")) {

		// 10002: 个推返回ClientID
		case 10002:
			// 获取ClientID(CID)
			String cid = bundle.getString("clientid");
			Log.i("zhishi push id:", cid);
			
			// The id is stored through the shared UserManager instance so that other code can read
			// the latest value later.
			UserManager.getInstance(context).setClientId(cid);
			
			break;
			
		default:
			break;
		}
	}

}
