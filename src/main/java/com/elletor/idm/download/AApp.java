package com.elletor.idm.download;

import android.app.Application;
import android.util.Log;

import com.dormeria.AppInfo;
import com.dormeria.CrashInit;
import com.dormeria.UncaughtHandler;

public class AApp extends Application {
	@Override
	public void onCreate() {
		Log.i("ErrorAgent", "Registering custom exceptions handler");
        // AppInfo fields, which crash reports read, are set before the handler is installed.
        AppInfo.init(this);
		Thread.setDefaultUncaughtExceptionHandler(new UncaughtHandler());
		CrashInit.init();
		// Context and settings for every part, also those started without a screen (service, widget, boot).
		AppUtils.init(this);
		super.onCreate();
	}
}
