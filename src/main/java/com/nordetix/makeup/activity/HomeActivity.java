/*
 * Runs the app's home screen, where the user picks a photo from the gallery or takes one with the
 * camera and is then sent to MakeupActivity with the image's file path. A gallery result, or a
 * camera result whose target file was not written, is copied asynchronously by BitmapDecoder,
 * which reports back through the handler with MSG_SUCCESS or MSG_FAILED. onCreate's order matters:
 * screenWidth is read before initSlidingMenu sizes the menu, views are found before listeners are
 * attached, and the handler field exists before the decoder is built. A connectivity receiver, ads
 * and an update task are started in onCreate and torn down in onDestroy.
 */
package com.nordetix.makeup.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.nordetix.ad.RCAd;
import com.nordetix.ad.bean.NativeAd;
import com.nordetix.ad.inf.OnNativeAdStateChangeListener;
import com.nordetix.ad.inf.SimpleNativeAdStateChangeListener;
import com.nordetix.ad.widget.RCExitAdDialog;
import com.nordetix.apps.AndroidApplicationsActivity;
import com.nordetix.apps.applist.RCAppListActivity;
import com.nordetix.apps.update.ApplicationUpdate;
import com.nordetix.apps.update.CheckUpdateTask;
import com.nordetix.apps.update.OnCheckUpdateStateListener;
import com.nordetix.apps.update.UpdateCheckMode;
import com.nordetix.makeup.MyApplication;
import com.nordetix.makeup.R;
import com.nordetix.makeup.util.Constant;
import com.nordetix.makeup.util.EventUtil;
import com.nordetix.makeup.util.NetworkDetector;
import com.nordetix.makeup.util.ShareUtil;
import com.nordetix.makeup.util.ToastUtil;
import com.nordetix.moreapp.util.BitmapDecoder;
import com.nordetix.moreapp.util.RCAppUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Random;

/**
 * One onClick handles every click on both the main layout and the sliding menu, choosing the
 * action by view id.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener, OnNativeAdStateChangeListener {

	private ImageView iv_home_bg;

	private ImageView icon;

	private ImageButton                   bt_grally;

	private ImageButton                   bt_camera;

	private ImageButton                   bt_googleplay;

	private ImageView                     iv_moreapp;

	private ImageView                     iv_follow_us;

	private MyApplication                 app;

	/**
	 * Read in onCreate before initSlidingMenu runs, because the menu width is derived from it. If
	 * it is read later, it is still 0 and the menu gets width 0.
	 */
	int	                                  screenWidth;

	/**
	 * MIME filter sent with the gallery pick intent so only images are offered.
	 */
	public final static String	          IMAGE_UNSPECIFIED	= "image/*";

	/**
	 * Backed by the private "config" preferences file, which holds the launch counter.
	 */
	private SharedPreferences	          sp;
	private boolean	                      flag_facebook	= false;
	private boolean	                      flag_fb	= false;

	// 侧边导航
	private SlidingMenu	                  mSlidingMenu;

	// LinearLayout相关控件
	private LinearLayout	              ll_home_grade;

	private LinearLayout	              ll_home_feedback;

	private LinearLayout	              ll_home_update;

	private LinearLayout	              ll_home_share;

	private LinearLayout	              ll_home_instagram;
	private ActionBar                     actionBar;
	private ImageView                     side_navigation;
	private View nativeAdLayer;
	private ImageView ivAdIcon, ivAdImage;
	private View vAdChoicesContainer;
	private Button btnAd;

	private RCAd mNativeAd;
	private RCAd mFullScreenAd;
	private RCExitAdDialog mExitDialog;
	private CheckUpdateTask mCheckUpdateTask;

	/**
	 * Calls must keep this order: setup must run before setListener and changeMainBg, which use
	 * the views it finds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_layout);
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		// 初始化侧边导航的配置
		initSlidingMenu();
		setup();
		setListener();
		sp = this.getSharedPreferences("config", MODE_PRIVATE); // 定义本地文件
		app = (MyApplication) this.getApplication();
		mNetworkDialog = NetworkDetector.buildNetworkDialog(this);
		listenNetworkState();
		changeMainBg();
		decoder = new BitmapDecoder(this, handler, MSG_SUCCESS, MSG_FAILED);

		flag_facebook = true;
		flag_fb = true;
		// The stored value defaults to 1, so the first launch writes 2 and every later launch adds
		// one.
		int launchCount = sp.getInt("launchCount", 1);
		SharedPreferences.Editor editor = sp.edit();
		launchCount++;
		editor.putInt("launchCount", launchCount);
		editor.commit();
		loadAd();
		checkUpdate();

	}

	/**
	 * Ad and exit-dialog setup is wrapped in a catch-all so an ad failure does not stop the home
	 * screen from starting.
	 */
	private void loadAd() {
		try {
			mNativeAd = RCAd.buildHomePageNativeAd(this,new PreAdListener(),
					new MainAdListener());

			mExitDialog = new RCExitAdDialog(this, RCExitAdDialog.STYLE_FULLSCREEN);
			mExitDialog.setExitClickListener(new RCExitAdDialog.ExitClickListener() {
				// Confirming exit in the ad dialog shuts the whole application down through
				// MyApplication.exit().
				@Override
				public void onClick(final RCExitAdDialog exitAd) {
					((MyApplication) HomeActivity.this.getApplication())
							.exit();
				}

			});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs the update check in AUTO mode with callbacks that do nothing here. onDestroy cancels
	 * the task if it is still running.
	 */
	private void checkUpdate() {
		mCheckUpdateTask = new CheckUpdateTask(this,
				new OnCheckUpdateStateListener() {

					@Override
					public void onNoUpdate() {
					}

					@Override
					public void onHasUpdate(ApplicationUpdate applicationUpdate) {
					}

					@Override
					public void onError() {
					}

					@Override
					public void onCheckStart() {
					}
				}, UpdateCheckMode.AUTO);
		mCheckUpdateTask.execute();
	}

	private void changeMainBg() {
		// 随机切换背景
		Random random = new Random();
		// nextInt(3) returns 0, 1 or 2, and each value maps to one of the three backgrounds, so
		// the default branch is never reached.
		int bgName = random.nextInt(3);
		switch (bgName) {
		case 0:
			@SuppressWarnings("deprecation")
			Bitmap bt01 = readBitMap(HomeActivity.this, R.drawable.home_bg01);
			iv_home_bg.setImageBitmap(bt01);
			break;
		case 1:
			@SuppressWarnings("deprecation")
			Bitmap bt02 = readBitMap(HomeActivity.this, R.drawable.home_bg02);
			iv_home_bg.setImageBitmap(bt02);
			break;
		case 2:
			@SuppressWarnings("deprecation")
			Bitmap bt03 = readBitMap(HomeActivity.this, R.drawable.home_bg03);
			iv_home_bg.setImageBitmap(bt03);
			break;

		default:
			break;
		}
	}

	@SuppressWarnings("deprecation")
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// 获取资源图片
		InputStream is = context.getResources().openRawResource(resId);
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
		try {
			// The stream is closed after decoding, and a close failure is only logged, so the
			// decoded bitmap is still returned.
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * These codes are passed to BitmapDecoder and matched again in handler.handleMessage.
	 */
	private static final int	MSG_SUCCESS	= 1;
	private static final int	MSG_FAILED	= 2;
	private BitmapDecoder	decoder;

	/**
	 * Reacts only to changes in network state. Going from connected to disconnected shows the
	 * dialog, and going back to connected dismisses it. Repeated broadcasts with the same state do
	 * nothing.
	 */
	private final BroadcastReceiver	mConnectivityReceiver	= new BroadcastReceiver() {

																@Override
																public void onReceive(
																		Context context,
																		Intent intent) {
																	boolean isActivied = RCAppUtils.isNetworkActived(HomeActivity.this);
																	if (isNetworkActived && !isActivied) {
																		showNetworkDialog();
																	} else if (!isNetworkActived
																			&& isActivied) {
																		dismissNetworkDialog();
																	}

																	isNetworkActived = isActivied;
																}
															};
	/**
	 * Starts as false, so a first broadcast with no network does not show the dialog, because it
	 * is not a change from connected.
	 */
	private boolean	isNetworkActived	= false;
	private Dialog mNetworkDialog;

	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
	 */
	private void listenNetworkState() {
		IntentFilter filter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mConnectivityReceiver, filter);
	}

	/**
	 * Guards against a null dialog and against showing it twice.
	 */
	private void showNetworkDialog() {
		if (mNetworkDialog != null && !mNetworkDialog.isShowing()) {
			mNetworkDialog.show();
		}
	}

	/**
	 * Dismisses the dialog only if it exists and is showing, so onDestroy can call this whether or
	 * not the dialog is visible.
	 */
	private void dismissNetworkDialog() {
		if (mNetworkDialog != null && mNetworkDialog.isShowing()) {
			mNetworkDialog.dismiss();
		}
	}

	private void initSlidingMenu() {
		mSlidingMenu = new SlidingMenu(this);
		mSlidingMenu.setMode(SlidingMenu.LEFT);
		// TOUCHMODE_NONE disables swiping, so the menu opens only through toggle() from
		// side_navigation or icon.
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		// 侧边栏宽度为屏幕宽度的三分之二
		int slidingWidth = (int) (screenWidth * 2 / 3f);
		mSlidingMenu.setBehindWidth(slidingWidth);
		mSlidingMenu.setFadeDegree(0.35f);
		mSlidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		// setMenu must come before findViewInMenu, because the menu rows only exist once this
		// layout is inflated.
		mSlidingMenu.setMenu(R.layout.sliding_menu);
		findViewInMenu(); // 获取在侧边栏导航条上的控件
		setListenerInMenu(); // 设置侧边栏导航条上控件的监听
	}

	/**
	 * Sends the five menu rows to the shared onClick.
	 */
	private void setListenerInMenu() {
		ll_home_grade.setOnClickListener(this);// 评分 Grade
		ll_home_feedback.setOnClickListener(this);// 反馈 feedback
		ll_home_update.setOnClickListener(this);// 升级 version update
		ll_home_share.setOnClickListener(this);// 分享 share
		ll_home_instagram.setOnClickListener(this);// 关注我们 instagram
	}

	private void findViewInMenu() {
		ll_home_grade = (LinearLayout) mSlidingMenu
				.findViewById(R.id.ll_home_grade);
		ll_home_feedback = (LinearLayout) mSlidingMenu
				.findViewById(R.id.ll_home_feedback);
		ll_home_update = (LinearLayout) mSlidingMenu
				.findViewById(R.id.ll_home_update);
		ll_home_share = (LinearLayout) mSlidingMenu
				.findViewById(R.id.ll_home_share);
		ll_home_instagram = (LinearLayout) mSlidingMenu
				.findViewById(R.id.ll_home_instagram);
	}

	private void setListener() {
		bt_grally.setOnClickListener(this);
		bt_camera.setOnClickListener(this);
		bt_googleplay.setOnClickListener(this);
		side_navigation.setOnClickListener(this);
		iv_moreapp.setOnClickListener(this);
		icon.setOnClickListener(this);
	}

	/**
	 * The ad views are looked up inside nativeAdLayer, which the ad listeners later fill through
	 * applyAdView.
	 */
	private void setup() {
		iv_home_bg = (ImageView) findViewById(R.id.iv_home_bg);
		icon = (ImageView) findViewById(R.id.icon);
		bt_grally = (ImageButton) findViewById(R.id.bt_grally);
		bt_camera = (ImageButton) findViewById(R.id.bt_camera);
		bt_googleplay = (ImageButton) findViewById(R.id.bt_googleplay);
		side_navigation = (ImageView) findViewById(R.id.side_navigation);
		iv_moreapp = (ImageView) findViewById(R.id.iv_moreapp);

		nativeAdLayer = findViewById(R.id.native_ad);
		ivAdIcon = (ImageView) nativeAdLayer
				.findViewById(R.id.facebook_native_ad_icon);
		ivAdImage = (ImageView) nativeAdLayer
				.findViewById(R.id.facebook_native_ad_image);
		vAdChoicesContainer = nativeAdLayer
				.findViewById(R.id.facebook_native_ad_choices_container);

		btnAd = (Button) nativeAdLayer.findViewById(R.id.facebook_native_ad_btn);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_moreapp:
			startActivity(new Intent(HomeActivity.this,
					AndroidApplicationsActivity.class));
			break;
		case R.id.bt_grally: // 选择图片
			EventUtil.Home.home_gallery(this);
			// Starts a gallery pick; onActivityResult recognises the result by
			// HOME_GRALLY_REQUEST.
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
			intent.setDataAndType(
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					IMAGE_UNSPECIFIED);
			startActivityForResult(intent, Constant.HOME_GRALLY_REQUEST);
			break;

		case R.id.bt_camera: // 照相
			EventUtil.Home.home_camera(this);
			Intent cameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// Names the photo after the current time in milliseconds, and creates the parent
			// directory if needed so the camera app can write there.
			String name = System.currentTimeMillis() + ".jpg";
			imagePath = Constant.IMAGE_BASE_PATH + name;
			imagePathFile = new File(imagePath);
			File file = imagePathFile.getParentFile();
			if (!file.exists()) {
				file.mkdirs();
			}
			// imagePath, imagePathFile and imageUri are kept in fields so onActivityResult can
			// check whether the camera wrote the file.
			imageUri = Uri.fromFile(imagePathFile);
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(cameraIntent, Constant.HOME_CAMERA_REQUEST);
			break;

		case R.id.bt_googleplay: // 更多应用点击事件
			EventUtil.Home.home_more(this);
			startActivity(new Intent(HomeActivity.this, RCAppListActivity.class));
			break;
		case R.id.side_navigation: // 侧边栏的推拉
			mSlidingMenu.toggle();
			break;
		case R.id.icon: // 侧边栏的推拉
			mSlidingMenu.toggle();
			break;
		case R.id.ll_home_grade: // 评分
			// Grading and the update row both open this app's own store page.
			RCAppUtils.searchAppInGooglePlay(this, this.getPackageName());
			break;
		case R.id.ll_home_feedback: // 反馈
			feedback();
			break;
		case R.id.ll_home_update: // 版本升级
			RCAppUtils.searchAppInGooglePlay(this, this.getPackageName());
			break;
		case R.id.ll_home_share: // 分享
			ShareUtil.shareApp(this);
			break;
		case R.id.ll_home_instagram: // 关注
			RCAppUtils.startInstagramUserProfile(this, "example_profile");
			break;

		default:
			break;
		}
	}

	/**
	 * 用户反馈
	 */
	private void feedback() {

		Uri uri = Uri.parse("mailto:feedback@mail.example"); // 定义将要发送的收件人地址
		Intent it = new Intent(Intent.ACTION_SENDTO, uri);
		// 取应用名
		String softName = this.getString(R.string.app_name) + " feedback";
		it.putExtra(Intent.EXTRA_SUBJECT, softName);
		// 获取屏幕的宽高
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int w = size.x;
		int h = size.y;
		// 组织邮件内容
		StringBuilder sb = new StringBuilder();
		sb.append(getVersionName());// 软件版本号
		sb.append(":" + Build.MODEL);
		sb.append(Build.VERSION.SDK_INT);
		sb.append(":");
		sb.append(w).append("*").append(h);// 屏幕分辨率
		sb.append(":language:").append(getLocaleLanguage());
		// 邮件部分体正文内容
		it.putExtra(Intent.EXTRA_TEXT, sb.toString());

		// A chooser is used so the user picks the mail app.
		startActivity(Intent.createChooser(it, this.getString(R.string.app_name)));
	}

	/**
	 * 获取默认语言
	 */
	private String getLocaleLanguage() {
		Configuration cfg = getResources().getConfiguration();
		Locale l = cfg.locale;
		return l.getLanguage();
	}

	/**
	 * Returns an empty string if the package lookup fails, so the feedback text still builds.
	 */
	private String getVersionName() {
		PackageManager pm = getPackageManager();
		String versionName = "";
		try {
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {

		}
		return versionName;
	}

	private String	imagePath;
	private File	imagePathFile;
	private Uri	imageUri;

	/**
	 * Handles the results that BitmapDecoder posts back. On MSG_SUCCESS, msg.obj holds the copied
	 * file path. An empty path, or a path that ends in lowercase ".gif", is rejected with a toast;
	 * any other path opens MakeupActivity.
	 */
	private Handler	handler	= new Handler() {

								@Override
								public void handleMessage(Message msg) {
									switch (msg.what) {
									case MSG_FAILED:

										ToastUtil.showToast(HomeActivity.this,
												R.string.not_support_image);
										break;
									case MSG_SUCCESS:
										String filePath = (String) msg.obj;
										if (TextUtils.isEmpty(filePath)
												|| filePath.endsWith(".gif")) {
											ToastUtil.showToast(HomeActivity.this,
													R.string.not_support_image);
										} else {
											toMakeupActivity(filePath);
										}
										break;

									default:
										break;
									}
								}

							};

	/**
	 * Makes sure the temp directory exists, then builds a copy target named after the current time
	 * in milliseconds, with no extension.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		File file = new File(Constant.IMAGE_TEMP_PATH);
		if (!file.exists()) {
			new File(Constant.IMAGE_TEMP_PATH).mkdirs();
		}
		String localPath = Constant.IMAGE_TEMP_PATH + "/"
				+ System.currentTimeMillis();
		// Only successful results are handled; cancelled picks and cancelled captures are ignored.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == Constant.HOME_GRALLY_REQUEST) { // 来自相册
				if (data != null) {
					Uri iuri = data.getData();
					if (iuri != null) {
						// The copy runs asynchronously, and the next screen is opened later from
						// the handler rather than here.
						decoder.copyBitmapFromUriAsync(iuri, localPath);
					}
				}
			} else if (requestCode == Constant.HOME_CAMERA_REQUEST) { // 来自相机
				if (imageUri != null) {
					// If the camera wrote to the requested file, that path is used directly.
					// Otherwise the URI returned in the result data is copied like a gallery
					// image.
					if (imagePathFile.exists()) {
						toMakeupActivity(imagePath);
					} else { // 相机未写入指定文件时，改用返回的 Uri
						imageUri = data != null ? data.getData() : null;
						if (imageUri != null) {
							decoder.copyBitmapFromUriAsync(imageUri, localPath);
						}
					}
				}
			}
		}
		// The superclass is called for every result, whether or not it was handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Passes the image path under MakeupActivity.IMAGE_PATH.
	 */
	private void toMakeupActivity(String imagePath) {
		Intent intent = new Intent(HomeActivity.this, MakeupActivity.class);
		intent.putExtra(MakeupActivity.IMAGE_PATH, imagePath);
		startActivity(intent);
	}

	/**
	 * The back button first closes an open menu. Otherwise it shows the exit ad dialog if that is
	 * ready, and if not it exits the app directly.
	 */
	@Override
	public void onBackPressed() {
		if (mSlidingMenu.isMenuShowing()) {
			mSlidingMenu.toggle();
		} else if (mExitDialog != null && mExitDialog.isReadyToShow()) {
			mExitDialog.show();
		} else {
			((MyApplication) HomeActivity.this.getApplication()).exit();
		}

	}

	/**
	 * Cancels the update task with interruption if it is still running, then releases the ads. It
	 * dismisses the network dialog so its window does not outlive the activity, and unregisters
	 * the receiver added in onCreate.
	 */
	@Override
	protected void onDestroy() {
		flag_fb = false;
		flag_facebook = false;
		super.onDestroy();
		if (mCheckUpdateTask != null && AsyncTask.Status.RUNNING == mCheckUpdateTask.getStatus()) {
			mCheckUpdateTask.cancel(true);
		}
		if (mNativeAd != null) {
			mNativeAd.release();
		}
		if (mExitDialog != null) {
			mExitDialog.release();
		}
		if (mFullScreenAd != null) {
			mFullScreenAd.release();
		}
		dismissNetworkDialog();
		unregisterReceiver(mConnectivityReceiver);
	}

	/**
	 * Any exception from loading or showing the native ad is logged and ignored.
	 */
	@Override
	public void onAdLoaded() {
		try {
			mNativeAd.loadAd();
			mNativeAd.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAdOpened() {
	}

	@Override
	public void onAdClosed() {
	}

	@Override
	public void onAdLoadFailed(int errorCode) {
	}

	@Override
	public void onAdCannotShow(int errorCode) {
	}

	@Override
	public void onAdLoaded(NativeAd ad) {
	}

	/**
	 * Before binding the ad, this listener clears old icon and image bitmaps and hides the
	 * ad-choices container. After binding, it replaces the button label with the exit-install
	 * text. It is the first listener passed to buildHomePageNativeAd.
	 */
	class PreAdListener extends SimpleNativeAdStateChangeListener {

		@Override
		public void onAdLoaded(NativeAd ad) {
			super.onAdLoaded(ad);
			ivAdIcon.setImageBitmap(null);
			ivAdImage.setImageBitmap(null);
			vAdChoicesContainer.setVisibility(View.GONE);
			ad.applyAdView(nativeAdLayer);
			btnAd.setText(R.string.com_nordetix_ad_sdk_exit_install);
		}
	}

	/**
	 * Binds the ad like PreAdListener, but keeps the ad-choices container visible and leaves the
	 * button text as the ad sets it.
	 */
	class MainAdListener extends SimpleNativeAdStateChangeListener {
		@Override
		public void onAdLoaded(NativeAd ad) {
			super.onAdLoaded(ad);
			ivAdIcon.setImageBitmap(null);
			ivAdImage.setImageBitmap(null);
			vAdChoicesContainer.setVisibility(View.VISIBLE);
			ad.applyAdView(nativeAdLayer);
		}
	}

}
