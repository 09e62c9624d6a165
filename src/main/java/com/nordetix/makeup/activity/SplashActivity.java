/*
 * Launch screen that prepares local data and then opens HomeActivity. onCreate starts the push
 * service and an app-list loading task, then reads the "config" preferences. It starts two
 * background threads that pass the stored per-category timestamps to the update checker and record
 * which eye and sticker categories have newer content on the application object. It then runs a
 * database fill: on first launch the bundled eye and sticker assets are scanned into their DAOs
 * and the isDBInited flag is set, and on later launches the fill is skipped. Navigation happens
 * only after the fill ends and at least 1.5 seconds after onCreate began. A connectivity receiver
 * and a no-network dialog are also defined to react to network changes.
 */
package com.nordetix.makeup.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.ProgressBar;

import com.google.android.gcm.RCPushService;
import com.nordetix.apps.LoadAndroidAppTask;
import com.nordetix.apps.db.DatabaseHelper;
import com.nordetix.makeup.MyApplication;
import com.nordetix.makeup.R;
import com.nordetix.makeup.bean.DataInfo;
import com.nordetix.makeup.bean.EyeInfo;
import com.nordetix.makeup.bean.StickerInfo;
import com.nordetix.makeup.dao.EyeDao;
import com.nordetix.makeup.dao.StickerDao;
import com.nordetix.makeup.http.Category;
import com.nordetix.makeup.http.CheckUpdateUtil;
import com.nordetix.makeup.util.EyeballData;
import com.nordetix.makeup.util.StickerData;
import com.nordetix.moreapp.util.RCAppUtils;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SplashActivity extends Activity {
	private SharedPreferences sp;
	private ProgressBar pb;
	private MyApplication app;
	/**
	 * Last known connectivity state, starting as false; the receiver compares each broadcast
	 * against it, so a first broadcast with no network shows no dialog.
	 */
	private boolean isNetworkActived = false;
	/**
	 * Stays null until buildNetworkDialog runs, which is why the show and dismiss helpers check
	 * for null first.
	 */
	private Dialog mNetworkDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_layout);
		DatabaseHelper.applicationStart(this);
		startService(new Intent(this, RCPushService.class));
		startTime = System.currentTimeMillis();
		try {
			// A failure starting this task is printed and ignored so the splash still proceeds.
			LoadAndroidAppTask.getInstance(this).execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
		sp = this.getSharedPreferences("config", Context.MODE_PRIVATE);//获取config的share文件
		app = (MyApplication) this.getApplication();
		// Order matters here: both calls below read sp, the update threads write to app, and
		// startTime is already set so initDatabase can measure elapsed time.
		checkIsNeedUpdateFodder();
		initDatabase();
	}

	private void listenNetworkState() {
		IntentFilter netIntentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mConnectivityReceiver, netIntentFilter);
	}

	private final BroadcastReceiver mConnectivityReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			boolean mIsNetworkActive = RCAppUtils.isNetworkActived(SplashActivity.this);
			// Acts only on transitions: active to inactive shows the dialog, inactive to active
			// dismisses it, and repeated broadcasts with an unchanged state do nothing.
			if(isNetworkActived && !mIsNetworkActive) {
				showNetworkDialog();
			} else if(!isNetworkActived && mIsNetworkActive) {
				dismissNetworkDialog();
			}
			// Stored after the comparison so the next broadcast is judged against this one.
			isNetworkActived = mIsNetworkActive;
		}
	};

	private void showNetworkDialog() {
		if(mNetworkDialog != null) {
			if(!mNetworkDialog.isShowing()) mNetworkDialog.show();
		}
	}

	private void dismissNetworkDialog() {
		if(mNetworkDialog != null) {
			if(mNetworkDialog.isShowing()) mNetworkDialog.dismiss();
		}
	}

	private void buildNetworkDialog(){
		OnClickListener mDialogListener = new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The keep-use button only closes the dialog; the open-network button opens Wi-Fi
				// settings and leaves the dialog as it is.
				switch (which) {
				case AlertDialog.BUTTON_NEGATIVE :
					dialog.dismiss();
					break;
				case AlertDialog.BUTTON_POSITIVE : 
					startNetworkSettingPage();
					break;
				}
			}
		};
		mNetworkDialog = RCAppUtils.getAlertDialogBuilder(this)
				.setMessage(R.string.no_actived_network)
				.setNegativeButton(R.string.keep_use,mDialogListener)
				.setPositiveButton(R.string.open_network, mDialogListener)
				.create();
	}

	private void startNetworkSettingPage(){
		Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
		startActivity(intent);
	}

	private void checkIsNeedUpdateFodder() {
		List<DataInfo> eyeInfos = new ArrayList<DataInfo>();
		// Each eye category is described by its name and the time stored under
		// eye_<name>_updateTime, which reads as 0 when the key was never written, as on a fresh
		// install.
		long eye_animal_updateTime = sp.getLong("eye_animal_updateTime", 0);
		DataInfo animaleyeInfo = new DataInfo("animal", eye_animal_updateTime);

		long eye_flag_updateTime = sp.getLong("eye_flag_updateTime", 0);
		DataInfo flageyeInfo = new DataInfo("flag", eye_flag_updateTime);

		long eye_flower_updateTime = sp.getLong("eye_flower_updateTime", 0);
		DataInfo flowereyeInfo = new DataInfo("flower", eye_flower_updateTime);

		long eye_galaxy_updateTime = sp.getLong("eye_galaxy_updateTime", 0);
		DataInfo galaxyeyeInfo = new DataInfo("galaxy", eye_galaxy_updateTime);

		long eye_pattern_updateTime = sp.getLong("eye_pattern_updateTime", 0);
		DataInfo patterneyeInfo = new DataInfo("pattern", eye_pattern_updateTime);

		long eye_radiate_updateTime = sp.getLong("eye_radiate_updateTime", 0);
		DataInfo radiateeyeInfo = new DataInfo("radiate", eye_radiate_updateTime);

		long eye_shape_updateTime = sp.getLong("eye_shape_updateTime", 0);
		DataInfo shapeeyeInfo = new DataInfo("shape", eye_shape_updateTime);

		long eye_solidcolor_updateTime = sp.getLong("eye_solidcolor_updateTime", 0);
		DataInfo solidcoloreyeInfo = new DataInfo("solidcolor", eye_solidcolor_updateTime);

		long eye_texture_updateTime = sp.getLong("eye_texture_updateTime", 0);
		DataInfo texturecoloreyeInfo = new DataInfo("texture", eye_texture_updateTime);

		long eye_wavepoint_updateTime = sp.getLong("eye_wavepoint_updateTime", 0);
		DataInfo wavepointcoloreyeInfo = new DataInfo("wavepoint", eye_wavepoint_updateTime);
		eyeInfos.add(animaleyeInfo);
		eyeInfos.add(flageyeInfo);
		eyeInfos.add(flowereyeInfo);
		eyeInfos.add(galaxyeyeInfo);
		eyeInfos.add(patterneyeInfo);
		eyeInfos.add(radiateeyeInfo);
		eyeInfos.add(shapeeyeInfo);
		eyeInfos.add(solidcoloreyeInfo);
		eyeInfos.add(texturecoloreyeInfo);
		eyeInfos.add(wavepointcoloreyeInfo);

		// Runs the network check off the main thread. The list is captured by the anonymous class,
		// so it must stay unreassigned. Nothing waits for this thread, so HomeActivity may open
		// before the result is stored on app.
		new Thread(){
			@Override
			public void run() {
				app.setWhichEyeTypeHasNew(CheckUpdateUtil.checkUpdate(Category.CATEGORY_EYE, eyeInfos));
				System.out.println("app.whichEyeTypeHasNew" + app.getWhichEyeTypeHasNew());
			}
		}.start();

		//sticker
		List<DataInfo> stickerInfos = new ArrayList<DataInfo>();
		// Sticker categories follow the same pattern with keys named sticker_<name>_updateTime,
		// again defaulting to 0.
		long sticker_barrette_updateTime = sp.getLong("sticker_barrette_updateTime", 0);
		Log.i("updateTime","sticker_barrette_updateTime" + sticker_barrette_updateTime);
		DataInfo sticker_barrette = new DataInfo("barrette", sticker_barrette_updateTime);

		long sticker_crown_updateTime = sp.getLong("sticker_crown_updateTime", 0);
		DataInfo sticker_crown = new DataInfo("crown", sticker_crown_updateTime);

		long sticker_earring_updateTime = sp.getLong("sticker_earring_updateTime", 0);
		DataInfo sticker_earring = new DataInfo("earring", sticker_earring_updateTime);

		long sticker_flower_updateTime = sp.getLong("sticker_flower_updateTime", 0);
		Log.i("updateTime","sticker_flower_updateTime" + sticker_flower_updateTime);
		DataInfo sticker_flower = new DataInfo("flower", sticker_flower_updateTime);

		long sticker_glass_updateTime = sp.getLong("sticker_glass_updateTime", 0);
		DataInfo sticker_glass = new DataInfo("glass", sticker_glass_updateTime);

		long sticker_hat_updateTime = sp.getLong("sticker_hat_updateTime", 0);
		DataInfo sticker_hat = new DataInfo("hat", sticker_hat_updateTime);

		stickerInfos.add(sticker_barrette);
		stickerInfos.add(sticker_crown);
		stickerInfos.add(sticker_earring);
		stickerInfos.add(sticker_flower);
		stickerInfos.add(sticker_glass);
		stickerInfos.add(sticker_hat);

		// Runs independently of the eye thread; the two may finish in either order, and each
		// writes its own field on app.
		new Thread(){
			@Override
			public void run() {
				app.setWhichStickerTypeHasNew(CheckUpdateUtil.checkUpdate(Category.CATEGORY_STICKER, stickerInfos));
				Log.i("updateTime","app.whichStickerTypeHasNew" + app.getWhichStickerTypeHasNew());
			}
		}.start();
	}

	/**
	 * Set in onCreate before initDatabase is called, so onPostExecute can tell how long the splash
	 * has been showing.
	 */
	private long startTime;

	private void initDatabase() {
		// The pool's one thread ends once this task is done, since it is shut down at once.
		ExecutorService executor = Executors.newFixedThreadPool(1);
		new AsyncTask<Void, Void, Void>() {
			private long endTime;

			@Override
			protected Void doInBackground(Void... params) {
				try {
					// A missing flag reads as false, which marks a first run.
					boolean isDBInited = sp.getBoolean("isDBInited", false);
					if (!isDBInited) {
						System.out.println("start init eyeData");
						initEyeData();
						System.out.println("end init eyeData");
						System.out.println("start init stickerData");
						initStickerData();
						System.out.println("end init stickerData");
						// remember that the bundled assets are stored so this runs only once
						SharedPreferences.Editor editor = sp.edit();
						// Written only after both fills return; if an exception escapes either
						// one, the catch below skips this write and the fill runs again on the
						// next launch.
						editor.putBoolean("isDBInited", true);
						editor.commit();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				endTime = System.currentTimeMillis();
				long time = endTime - startTime;
				Log.e("break4", "时间差=" + time + "endTime" + endTime + "startTime"
						+ startTime);
				// Example: if the fill ends 400 ms after onCreate, time is 400 and the timer below
				// fires after 1100 ms. At 1600 ms the home screen opens at once. At exactly 1500
				// the timer is scheduled with a zero delay.
				if (time > 1500) {
					Intent mainIntent = new Intent(SplashActivity.this, HomeActivity.class);
					SplashActivity.this.startActivity(mainIntent);
					SplashActivity.this.finish();
					SplashActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				} else {
					// keep the splash visible for at least 1.5 seconds
					Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							// Cancels the timer so its thread ends after this single run.
							timer.cancel();
							Intent mainIntent = new Intent( SplashActivity.this, HomeActivity.class);
							SplashActivity.this.startActivity(mainIntent);
							SplashActivity.this.finish();
							SplashActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
						}
					}, 1500 - time);
				}
			}
		}.executeOnExecutor(executor);
		executor.shutdown();
	}

	/**
	 * Builds one StickerInfo per bundled image for every sticker type and saves them all through
	 * StickerDao.
	 */
	private void initStickerData() {
		StickerDao stickerDao = new StickerDao(this);
		List<StickerInfo> stickerInfoList = new ArrayList<StickerInfo>();
		String[] stickerTypes = StickerData.STICKER__TYPES;
		DecimalFormat decimalFormat = new DecimalFormat("00");
		
		for (int j = 0; j < stickerTypes.length; j++) {

			int length;

			try {
				// The item count is the number of entries in the type's asset folder. Paths are
				// built for indexes 1 to that count, so the images must be numbered consecutively
				// from 01.
				length = getAssets().list("sticker/"+stickerTypes[j]).length;
				for (int i = 1; i <= length; i++) {
					StickerInfo stickerInfo = new StickerInfo();
					stickerInfo.setType(stickerTypes[j]);
					stickerInfo.setFrom(StickerInfo.FROM_LOCAL);
					stickerInfo.setDownloadTimestamp(0);
					// DecimalFormat("00") pads to at least two digits: index 3 gives
					// sticker/<type>/03.png, index 12 gives 12.png, and index 100 stays 100.png.
					stickerInfo.setPath("sticker/" + stickerTypes[j] + "/" + decimalFormat.format(i) + ".png");
					stickerInfoList.add(stickerInfo);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// All collected stickers are saved in one call after every type has been scanned.
		stickerDao.addStickers(stickerInfoList);
	}

	/**
	 * Builds one EyeInfo per bundled image for every eyeball category and saves them all through
	 * EyeDao.
	 */
	private void initEyeData() {
		EyeDao eyeDao = new EyeDao(this);
		List<EyeInfo> eyeInfoList = new ArrayList<EyeInfo>();
		String[] eyeTypes = EyeballData.EYEBALL_CATEGORY;
		DecimalFormat decimalFormat = new DecimalFormat("00");
		for (int j = 0; j < eyeTypes.length; j++) {
			int length;
			try {
				// The count comes from the folder listing, as for stickers, so the files must run
				// from 01 up to that count.
				length = getAssets().list("eye/"+eyeTypes[j]).length;
				for (int i = 1; i <= length; i++) {
					EyeInfo eyeInfo = new EyeInfo();
					eyeInfo.setType(eyeTypes[j]);
					eyeInfo.setFrom(EyeInfo.FROM_LOCAL);
					eyeInfo.setDownloadTimestamp(0);
					// Eye file names repeat the type before the padded index: index 3 of type t
					// gives eye/t/t03.png.
					eyeInfo.setPath("eye/" + eyeTypes[j] + "/"+ eyeTypes[j] + decimalFormat.format(i) + ".png");
					eyeInfoList.add(eyeInfo);
				}
			} catch (IOException e) {
				// A failed listing skips only this category.
				e.printStackTrace();
			}
		}
		// Everything is saved in one call; an exception thrown here reaches the catch in
		// doInBackground, so isDBInited stays unset.
		eyeDao.addEyes(eyeInfoList);
	}
}
