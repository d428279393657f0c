// Stand-in for AMap's AMapLocationClient (com.amap.api.location): a location device. Once started it
// reports, on the main thread, the province, city and district of ${stubs.dir}/location.properties
// (default dir "stubs") with error code 0; once, or every 2 s unless the option says once. With no
// province in the file it reports error code 12 and no place.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class AMapLocationClient {
	private static final long INTERVAL = 2000;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AMapLocationClientOption option = new AMapLocationClientOption();
	private AMapLocationListener listener;
	private final Runnable report = new Runnable() {
		public void run() {
			if (listener != null) listener.onLocationChanged(read());
			if (!option.isOnceLocation()) handler.postDelayed(this, INTERVAL);
		}
	};

	public AMapLocationClient(Context context) {
	}

	public void setLocationOption(AMapLocationClientOption option) {
		this.option = option;
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void startLocation() {
		handler.removeCallbacks(report);
		handler.post(report);
	}

	public void stopLocation() {
		handler.removeCallbacks(report);
	}

	public void onDestroy() {
		stopLocation();
		listener = null;
	}

	private static AMapLocation read() {
		Properties p = new Properties();
		File file = new File(System.getProperty("stubs.dir", "stubs"), "location.properties");
		try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
			p.load(in);
		} catch (Exception e) {
			// no file: no fix
		}
		String province = p.getProperty("province");
		if (province == null || province.trim().isEmpty()) return new AMapLocation(null, null, null, 12, "无法获取位置");
		return new AMapLocation(province.trim(), p.getProperty("city", "").trim(), p.getProperty("district", "").trim(), 0, "success");
	}
}
