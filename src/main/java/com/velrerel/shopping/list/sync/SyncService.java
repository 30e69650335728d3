package com.velrerel.shopping.list.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.velrerel.shopping.list.PreferencesHelper;

import java.util.Timer;
import java.util.TimerTask;

public class SyncService extends Service{

	/**
	 * Multiplied by 1000 when scheduling; e.g. 10 gives a 10000 ms period.
	 */
	static long SYNC_INTERVAL = 10; // Time between data syncs (in seconds)

	private SynchronizationManager syncManager;
	private final Timer syncTimer = new Timer(); // Our scheduled sync timer		

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}	

	@Override
	public void onCreate() {		
		// The service is being created
		syncManager = SyncUtils.getSynchronizationManager(getApplicationContext());
		// Runs at once (delay 0), then every period; scheduled once per service instance, however
		// often the service is started.
		syncTimer.schedule(new TimerTask(){
			@Override
			public void run() {
				doSync();
			}}, 0, SYNC_INTERVAL * 1000);
	}

	/**
	 * Does nothing until a manager exists and a user is logged in.
	 */
	private synchronized void doSync(){
		if (syncManager != null && SyncUtils.isLogined(getApplicationContext()))sync();
	}

	private void sync(){		
		syncManager.sync(PreferencesHelper.getLogInInfo(getApplicationContext()));
	}

	@Override
	public void onDestroy() {
		// The service is no longer used and is being destroyed
		syncTimer.cancel();
	}

}
