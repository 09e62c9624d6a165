/*
 * Runs the main photo-editing screen. On create it copies three cascade XML files from raw
 * resources into a private app directory when any is missing, then decodes the chosen photo into a
 * MakeupView that is sized to the screen. It opens eye, hair and sticker editors, and their
 * results come back through onActivityResult and the static bitmaps. The share button slides in a
 * right-side menu and saves the rendered view as a JPEG on a background thread. The back, home and
 * share paths check isViewSave, which edits and watermark toggles clear, and a main-thread Handler
 * shows the save status in the menu.
 */
package com.nordetix.makeup.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.nordetix.ad.RCAd;
import com.nordetix.ad.bean.NativeAd;
import com.nordetix.ad.inf.SimpleNativeAdStateChangeListener;
import com.nordetix.makeup.MyApplication;
import com.nordetix.makeup.R;
import com.nordetix.makeup.util.Constant;
import com.nordetix.makeup.util.EventUtil;
import com.nordetix.makeup.util.EyeballData;
import com.nordetix.makeup.util.SystemUtil;
import com.nordetix.makeup.util.ToastUtil;
import com.nordetix.makeup.util.Transformer;
import com.nordetix.makeup.util.UpdateMediaCenter;
import com.nordetix.makeup.util.WatermarkUtil;
import com.nordetix.makeup.view.MakeupView;
import com.nordetix.makeup.view.SwitchButton;
import com.nordetix.moreapp.util.RCImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Locale;

public class MakeupActivity extends BaseActivity implements View.OnClickListener {
	private final String TAG = MakeupActivity.class.getSimpleName();

	/**
	 * One key serves three uses: the launching intent's extra, the saved-state bundle and the
	 * extra passed to each editor activity.
	 */
	public static final String IMAGE_PATH = "imagePath";
	/**
	 * Message codes the Handler handles. MESSAGE_VIEW_SAVE still shows failure text when
	 * isViewSave is false at the time it is handled.
	 */
	public static final int MESSAGE_VIEW_SAVE = 1010;
	public static final int MESSAGE_VIEW_FAIL = 1011;

	private ImageView iv_top_back;
	private ImageView iv_top_share;
	private ImageButton bt_eye;
	private ImageButton bt_hair;
	private ImageButton bt_sticker;

	private ImageView iv_share_home;
	private ImageView iv_share_share;
	private ImageView iv_save_successed;

	private boolean isMopubLoaded = false;
	private boolean debug = true;
	private ProgressDialog pd = null;
	private Bitmap mImage = null;

	private SlidingMenu mSlidingMenu;
	private MakeupView makeupView;

	/**
	 * This class only reads these in onActivityResult, passing them to makeupView, and nulls them
	 * in onDestroy.
	 */
	public static Bitmap hairBitmap;
	public static Bitmap stickerBitmap;
	public static Bitmap eyeBitmap;
	public static Path HAIR_PATH;

	/**
	 * Set from the display in onCreate. initMakeupView swaps them so that screenWW is the shorter
	 * side.
	 */
	public static int screenWW;
	public static int screenHH;
	private Display display;

	public static File f_frontalface = null;
	private File dataDir = null;
	private File f_lefteye = null;
	private File f_righteye = null;

	private String imagePath;
	private String imageName;

	/**
	 * Assigns the three File fields as a side effect, and onCreate's copy calls rely on that.
	 * Returns true only when all three files exist. An exception leaves the result false.
	 */
	private boolean isDataFileInLocalDir(Context context) {
		boolean ret = false;
		try {
			dataDir = context.getDir("stasmdata", Context.MODE_PRIVATE);
			System.out.println("dataDir->" + dataDir);
			f_frontalface = new File(dataDir, "haarcascade_frontalface_alt2.xml");
			f_lefteye = new File(dataDir, "haarcascade_mcs_lefteye.xml");
			f_righteye = new File(dataDir, "haarcascade_mcs_righteye.xml");
			if ((f_frontalface.exists()) && (f_lefteye.exists()) && f_righteye.exists())
				ret = true;
			else {
				ret = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("isDataFileInLocalDir -->" + ret);

		return ret;
	}

	/**
	 * Copies raw resource id into f in 4096-byte chunks. An IOException is printed and the partial
	 * file deleted, so the next check finds no file and copies it again.
	 */
	private void putDataFileInLocalDir(Context context, int id, File f) {
		if (debug) {
			Log.e(TAG, "putDataFileInLocalDir: " + f.toString());
		}
		try {
			InputStream is = context.getResources().openRawResource(id);

			FileOutputStream os = new FileOutputStream(f);

			try {
				byte[] buffer = new byte[4096];
				while (true) {
					int bytesRead = is.read(buffer);
					if (bytesRead == -1)
						break;
					os.write(buffer, 0, bytesRead);
				}
			} finally {
				is.close();
				os.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			f.delete();
		}

		if (debug) {
			Log.e(TAG, "putDataFileInLocalDir: done!");
		}
	}

	/**
	 * Ratio returned by makeupView.makeFullScreenMatrix in asyncSaveImage. savePic multiplies
	 * mImage's size by it to choose the crop.
	 */
	private float saveImageScale;
	int finalImgHeight;
	int finalImgWidth;
	/**
	 * True only after a JPEG compress has succeeded. Opening an editor or toggling the watermark
	 * sets it back to false, so the next share renders the picture again.
	 */
	private boolean isViewSave;
	private View nativeAdLayer;
	private ImageView ivAdIcon;
	private ImageView ivAdImage;
	private View vAdChoicesContainer;
	private Button btnAd;
	private RCAd mFullScreenAd;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.makeup_layout);

		display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int rotation = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getOrientation();
		screenWW = display.getWidth();
		screenHH = display.getHeight();

		// If any one of the files is missing, all three are copied again, overwriting those that
		// exist.
		if (!isDataFileInLocalDir(this)) {
			putDataFileInLocalDir(this, R.raw.haarcascade_frontalface_alt2, f_frontalface);
			putDataFileInLocalDir(this, R.raw.haarcascade_mcs_lefteye, f_lefteye);
			putDataFileInLocalDir(this, R.raw.haarcascade_mcs_righteye, f_righteye);
		}

		makeupView = (MakeupView) findViewById(R.id.makeupView);
		imagePath = getIntent().getStringExtra(IMAGE_PATH);
		// A fresh launch without a path finishes at once and skips all setup. A recreated activity
		// reads the path back from the bundle that onSaveInstanceState wrote.
		if (imagePath == null || "".equals(imagePath)) {
			if (icicle == null) {
				finish();
				return;
			} else {
				imagePath = icicle.getString(IMAGE_PATH);
			}
		}
		// setup must run before setListener, because it fills the button fields that setListener
		// registers.
		setup();
		setListener();
		initSlidingMenu();
		initMakeupView();
	}

	private void loadAd() {
	}

	private void initSlidingMenu() {
		// The menu slides in from the right over the content. findViewInMenu has to follow
		// setMenu, because the share views are looked up inside the inflated share_menu layout.
		mSlidingMenu = new SlidingMenu(this);
		mSlidingMenu.setMode(SlidingMenu.RIGHT);
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		mSlidingMenu.setTouchModeBehind(SlidingMenu.TOUCHMODE_MARGIN);
		mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		mSlidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		mSlidingMenu.setMenu(R.layout.share_menu);
		findViewInMenu();
		setListenerInMenu();
	}

	private void setListenerInMenu() {
		ll_share_back.setOnClickListener(this);
		iv_share_home.setOnClickListener(this);
		shareToInstagram.setOnClickListener(this);
		shareToFacebook.setOnClickListener(this);
		shareMore.setOnClickListener(this);
		// The switch is inverted: state false turns the watermark on. Either change clears
		// isViewSave, so the next save redraws with the new setting.
		watermarkSwitch.setOnChangeListener(new SwitchButton.OnChangeListener() {

			@Override
			public void onChange(SwitchButton sb, boolean state) {
				isViewSave = false;
				if (!state) {
					needWatermark = true;
					EventUtil.Share.share_water_on(MakeupActivity.this);
				} else {
					needWatermark = false;
					EventUtil.Share.share_water_off(MakeupActivity.this);
				}
			}
		});
	}

	private LinearLayout ll_share_back;
	private ImageButton shareToInstagram;
	private ImageButton shareToFacebook;
	private ImageButton shareMore;
	private FrameLayout shareProcessing;
	private SwitchButton watermarkSwitch;
	private ProgressBar pb_saving;
	private TextView save_text;
	private boolean needWatermark = false;

	private void findViewInMenu() {
		ll_share_back = (LinearLayout) mSlidingMenu.findViewById(R.id.ll_share_back);
		iv_share_home = (ImageView) mSlidingMenu.findViewById(R.id.iv_share_home);
		shareToInstagram = (ImageButton) mSlidingMenu.findViewById(R.id.share_to_instagram);
		shareToFacebook = (ImageButton) mSlidingMenu.findViewById(R.id.share_to_facebook);
		shareMore = (ImageButton) mSlidingMenu.findViewById(R.id.share_more);
		shareProcessing = (FrameLayout) mSlidingMenu.findViewById(R.id.share_processing);
		watermarkSwitch = (SwitchButton) mSlidingMenu.findViewById(R.id.watermark_switch);
		iv_save_successed = (ImageView) mSlidingMenu.findViewById(R.id.iv_save_successed);
		pb_saving = (ProgressBar) mSlidingMenu.findViewById(R.id.pb_saving);
		save_text = (TextView) mSlidingMenu.findViewById(R.id.save_text);

		nativeAdLayer = mSlidingMenu.findViewById(R.id.native_ad);
		ivAdIcon = (ImageView) mSlidingMenu.findViewById(R.id.facebook_native_ad_icon);
		ivAdImage = (ImageView) mSlidingMenu.findViewById(R.id.facebook_native_ad_image);
		vAdChoicesContainer = mSlidingMenu.findViewById(R.id.facebook_native_ad_choices_container);
		btnAd = (Button) mSlidingMenu.findViewById(R.id.facebook_native_ad_btn);
	}

	private void initMakeupView() {
		try {
			// Decodes a sampled bitmap bounded by Constant.IMAGE_SIZE, corrected by the file's
			// rotation angle.
			mImage = RCImageUtils.decodeSampledBitmapFromFile(imagePath, Constant.IMAGE_SIZE, Constant.IMAGE_SIZE,
					RCImageUtils.getImageAngle(imagePath));
			// Makes the dimensions portrait so the height/width ratio below is at least 1.
			if (screenWW > screenHH) {
				int temp = screenWW;
				screenWW = screenHH;
				screenHH = temp;
			}
			final int banarHeight = getBanarHeight();
			final int menuHeight = Transformer.dip2px(this, 70);
			ViewGroup.LayoutParams makeupViewLp = makeupView.getLayoutParams();
			// The view is laid out at a fixed 1080 px width with the screen's aspect ratio and
			// then scaled down on screen. For example, on a 720x1280 screen the height is
			// 1280/720*1080 = 1920 and viewScale is 720/1080 ≈ 0.667, so it fills 720x1280. A
			// pivot of 0,0 keeps the top-left corner anchored.
			makeupViewLp.width = 1080;
			makeupViewLp.height = (int) ((float) screenHH / screenWW * 1080);
			makeupView.setLayoutParams(makeupViewLp);

			float viewScale = screenWW / 1080f;
			makeupView.setPivotX(0);
			makeupView.setPivotY(0);
			makeupView.setScaleX(viewScale);
			makeupView.setScaleY(viewScale);

			// The area given to setBM leaves out the banner (getBanarHeight returns 0) and the
			// 70-dip menu. If dip2px gives 140, the result is 1920 - 0 - 140 = 1780.
			int makeupViewHeight = makeupViewLp.height - banarHeight - menuHeight;
			Log.e("Makeup", makeupViewLp.height + ":" + banarHeight + ":" + menuHeight + "screenWW:" + screenWW
					+ "screenHH:" + screenHH);
			makeupView.setBM(mImage, makeupViewLp.width, makeupViewHeight);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private int getBanarHeight() {
		return 0;
	}

	private void setListener() {
		bt_eye.setOnClickListener(this);
		bt_hair.setOnClickListener(this);
		bt_sticker.setOnClickListener(this);
		iv_top_back.setOnClickListener(this);
		iv_top_share.setOnClickListener(this);
	}

	private void setup() {
		bt_eye = (ImageButton) findViewById(R.id.bt_eye);
		bt_hair = (ImageButton) findViewById(R.id.bt_hair);
		bt_sticker = (ImageButton) findViewById(R.id.bt_sticker);
		iv_top_back = (ImageView) findViewById(R.id.iv_top_back);
		iv_top_share = (ImageView) findViewById(R.id.iv_top_share);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		((MyApplication) getApplication()).isDetected = false;
		mImage = null;
		makeupView.recycle();
		makeupView = null;
		hairBitmap = null;
		stickerBitmap = null;
		eyeBitmap = null;
		// Replaces the content with an empty TextView, which detaches the old view tree from the
		// window.
		setContentView(new TextView(getApplicationContext()));
	}

	@Override
	public void onResume() {
		super.onResume();

		// Decodes the photo again only when mImage is null. savePic and savePic1 read mImage's
		// size.
		if (mImage == null)
			mImage = RCImageUtils.decodeSampledBitmapFromFile(imagePath, Constant.IMAGE_SIZE, Constant.IMAGE_SIZE,
					RCImageUtils.getImageAngle(imagePath));

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the path so that onCreate and onRestoreInstanceState can recover it after the
		// activity is recreated.
		outState.putString(IMAGE_PATH, imagePath);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			imagePath = savedInstanceState.getString(IMAGE_PATH);
		}
	}

	/**
	 * Created in a field initializer, so it is bound to the looper of the thread that builds the
	 * activity. The background save posts its status here to change menu views.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_VIEW_SAVE:

				if (isViewSave) {
					pb_saving.setVisibility(View.GONE);
					save_text.setText(R.string.save_success);
					iv_save_successed.setVisibility(View.VISIBLE);
				} else {
					pb_saving.setVisibility(View.GONE);
					iv_save_successed.setVisibility(View.GONE);
					save_text.setText(R.string.save_fail);
				}
				break;
			case MESSAGE_VIEW_FAIL:
				pb_saving.setVisibility(View.GONE);
				iv_save_successed.setVisibility(View.GONE);
				save_text.setText(R.string.save_fail);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Renders makeupView to a JPEG under IMAGE_BASE_PATH and sets isViewSave from the compress
	 * result. If already saved, it only posts the status again. It needs saveImageScale from
	 * makeFullScreenMatrix first. A share button's call waits for the share menu's save that may
	 * still run in the background, and then finds the picture saved.
	 */
	private synchronized void savePic(boolean isSend) {
		try {
			if (isViewSave) {
				handler.sendEmptyMessage(MESSAGE_VIEW_SAVE);
				return;
			}
			// Draws the whole view into an RGB_565 bitmap of the view's size, then keeps only the
			// top-left area covered by the photo. For example, with mImage at 1000x750 and
			// saveImageScale 1.08, the crop is 1080x810.
			Bitmap bitmap = Bitmap.createBitmap(makeupView.getWidth(), makeupView.getHeight(), Bitmap.Config.RGB_565);

			File baseFile = new File(Constant.IMAGE_BASE_PATH);
			if (!baseFile.exists()) {
				baseFile.mkdirs();
			}
			Canvas canvas = new Canvas(bitmap);
			makeupView.draw(canvas);
			// The name has one-second resolution, so two saves in the same second use the same
			// file name.
			imageName = DateFormat.format("yyMMddhhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
			bitmap = Bitmap
					.createBitmap(bitmap, 0, 0, (int) (mImage.getWidth() * saveImageScale),
							(int) (mImage.getHeight() * saveImageScale));
			// The canvas is pointed at the cropped bitmap so the watermark lands on the saved
			// image. setBitmap(null) then releases it.
			canvas.setBitmap(bitmap);

			if (needWatermark) {
				Bitmap watermark = BitmapFactory.decodeResource(getResources(), R.drawable.watermark);
				WatermarkUtil.watermarkBitmap(canvas, watermark);
			}
			canvas.setBitmap(null);

			FileOutputStream fos = new FileOutputStream(new File(Constant.IMAGE_BASE_PATH, imageName));
			try {
				isViewSave = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				System.out.println("isViewSave" + isViewSave);
				fos.flush();
			} finally {
				fos.close();
			}

			// Only a successful save is announced to the gallery. With isSend false, as from the
			// share buttons, success posts no message, while every failure path posts
			// MESSAGE_VIEW_FAIL.
			if (isViewSave) {
				UpdateMediaCenter.updateGalleryByBroadcast(MakeupActivity.this, Constant.IMAGE_BASE_PATH + imageName);
				if (isSend) {
					handler.sendEmptyMessage(MESSAGE_VIEW_SAVE);
				}
			} else {
				handler.sendEmptyMessage(MESSAGE_VIEW_FAIL);
			}
		} catch (Exception e) {
			handler.sendEmptyMessage(MESSAGE_VIEW_FAIL);
			e.printStackTrace();
		}

	}

	/**
	 * Unlike savePic, it scales the view itself by 1/saveImageScale and renders into a larger
	 * ARGB_8888 bitmap, then crops to mImage's own size. For example, a 1080x1780 view with a
	 * scale of 0.5 gives a 2160x3560 bitmap.
	 */
	private void savePic1(boolean isSend) {

		if (isViewSave) {
			handler.sendEmptyMessage(MESSAGE_VIEW_SAVE);
		} else {
			Bitmap bitmap = Bitmap.createBitmap((int) (makeupView.getWidth() / saveImageScale),
					(int) (makeupView.getHeight() / saveImageScale), Bitmap.Config.ARGB_8888);

			File baseFile = new File(Constant.IMAGE_BASE_PATH);
			if (!baseFile.exists()) {
				baseFile.mkdirs();
			}
			makeupView.setPivotX(0);
			makeupView.setPivotY(0);
			makeupView.setScaleX(1 / saveImageScale);
			makeupView.setScaleY(1 / saveImageScale);
			Canvas canvas = new Canvas(bitmap);
			makeupView.draw(canvas);
			imageName = DateFormat.format("yyMMddhhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, mImage.getWidth(), mImage.getHeight());
			System.out.println("mImage.getWidth()" + mImage.getWidth());
			System.out.println("mImage.getHeight()" + mImage.getHeight());
			canvas.setBitmap(bitmap);

			if (needWatermark) {
				Bitmap watermark = BitmapFactory.decodeResource(getResources(), R.drawable.watermark);
				WatermarkUtil.watermarkBitmap(canvas, watermark);
			}
			canvas.setBitmap(null);

			try {
				FileOutputStream fos = new FileOutputStream(new File(Constant.IMAGE_BASE_PATH, imageName));
				isViewSave = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				System.out.println("isViewSave" + isViewSave);
				fos.flush();
				fos.close();

				if (isViewSave) {
					UpdateMediaCenter.updateGalleryByBroadcast(MakeupActivity.this,
							Constant.IMAGE_BASE_PATH + imageName);
					if (isSend) {
						handler.sendEmptyMessage(MESSAGE_VIEW_SAVE);
					}
				}

			} catch (Exception e) {
				handler.sendEmptyMessage(MESSAGE_VIEW_FAIL);
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onClick(View v) {
		// Handles clicks from both the main layout and the share menu, since both register this
		// activity as their listener.
		switch (v.getId()) {
		case R.id.iv_top_back:
			showSaveTipDialog();
			break;
		case R.id.iv_top_share:
			goToShare();
			break;
		case R.id.bt_eye:
			// Any editor launch counts as a change. The eye editor receives the current eyeball
			// paths and alpha so it reopens with the previous choice.
			isViewSave = false;
			Intent eyeIntent = new Intent(this, EyeActivity.class);
			eyeIntent.putExtra(IMAGE_PATH, imagePath);
			eyeIntent.putExtra("leftEyeballFilePath", leftEyeballFilePath);
			eyeIntent.putExtra("rightEyeballFilePath", rightEyeballFilePath);
			eyeIntent.putExtra("eyeBitmapAlpha", eyeBitmapAlpha);
			startActivityForResult(eyeIntent, Constant.EYE_REQUEST);
			break;
		case R.id.bt_hair:
			isViewSave = false;
			Intent hairIntent = new Intent(this, HairActivity.class);
			hairIntent.putExtra(IMAGE_PATH, imagePath);
			startActivityForResult(hairIntent, Constant.HAIR_REQUEST);
			break;
		case R.id.bt_sticker:
			isViewSave = false;
			Intent stickerIntent = new Intent(this, StickerActivity.class);
			stickerIntent.putExtra(IMAGE_PATH, imagePath);
			startActivityForResult(stickerIntent, Constant.STICKER_REQUEST);
			break;
		case R.id.ll_share_back:
			// Closing the menu restores the matrix that the view saved before makeFullScreenMatrix
			// replaced it for saving.
			mSlidingMenu.showContent();
			makeupView.backSavedMatrix();
			makeupView.invalidate();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
				}
			}, 500);

			break;
		case R.id.iv_share_home:
			// Goes home directly only when the picture is saved. Otherwise it asks first.
			if (isViewSave) {
				toHome();
			} else {
				showSaveTipDialog();
			}
			break;
		case R.id.share_to_instagram:
			EventUtil.Share.share_Instagram(this);
			// This package name limits the share intent to that app, after sharePic checks that it
			// is installed.
			String instagramPackageName = "com.instagram.android";
			sharePic(instagramPackageName);
			break;
		case R.id.share_to_facebook:
			EventUtil.Share.share_Facebook(this);
			String facebookPackageName = "com.facebook.katana";
			sharePic(facebookPackageName);
			break;
		case R.id.share_more:
			EventUtil.Share.share_More(this);
			shareMore();
			break;
		}
	}

	/**
	 * Defaults for the eye editor. They are replaced by the paths and alpha it returns.
	 */
	private String eyeballType = "animal";
	private String[] eyeballFodder = EyeballData.EYEBALL_ANIMAL;
	private String leftEyeballFilePath = "eye/animal/animal02.png";
	private String rightEyeballFilePath = "eye/animal/animal02.png";
	private int eyeBitmapAlpha = 100;

	private void goToShare() {
		mSlidingMenu.showMenu();
		asyncSaveImage();
	}

	private void asyncSaveImage() {
		new AsyncTask<Void, Integer, Void>() {
			@Override
			protected void onPreExecute() {
				// onPreExecute runs on the main thread, so the view switches to its full-screen
				// matrix and the scale is recorded before the background draw reads them.
				saveImageScale = makeupView.makeFullScreenMatrix();
				makeupView.invalidate();
			}

			@Override
			protected Void doInBackground(Void... params) {
				savePic(true);
				return null;
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
	}

	@Override
	public void onBackPressed() {
		// When the picture is unsaved, back asks first. When saved, it closes an open menu and
		// restores the matrix, and otherwise it goes home.
		if (!isViewSave) {
			showSaveTipDialog();
		} else {
			if (mSlidingMenu.isMenuShowing()) {
				mSlidingMenu.toggle();
				makeupView.backSavedMatrix();
				makeupView.invalidate();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
					}
				}, 500);
			} else {
				toHome();
			}
		}

	}

	private void toHome() {
		Intent i = new Intent(this, HomeActivity.class);
		// CLEAR_TOP removes any activities above an existing HomeActivity, and finish ends this
		// one as well.
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
	}

	private AlertDialog mCancelDialog;

	/**
	 * OK discards the edits and goes home, and Cancel only closes the dialog. mCancelDialog keeps
	 * the shown dialog so both buttons can dismiss it.
	 */
	private void showSaveTipDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.pictures_are_not_saved);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (mCancelDialog != null) {
					mCancelDialog.dismiss();
				}
				toHome();
			}
		});
		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (mCancelDialog != null) {
					mCancelDialog.dismiss();
				}
			}
		});
		mCancelDialog = builder.show();
	}

	/**
	 * If not yet saved, this saves synchronously on the calling thread, and shares nothing when that
	 * fails. The URI uses imageName as set by the last savePic.
	 */
	private void shareMore() {
		if (!isViewSave) {
			savePic(false);
			// A failed save is reported in the share menu, and there is no picture to send.
			if (!isViewSave) {
				return;
			}
		}
		// Shows a chooser titled with the activity title, for a generic image send of the saved
		// JPEG.
		Intent intent = new Intent(Intent.ACTION_SEND);
		Uri imageUri = Uri.fromFile(new File(Constant.IMAGE_BASE_PATH, imageName));
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_STREAM, imageUri);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivityForResult(Intent.createChooser(intent, getTitle()), Constant.REQUEST_CODE_SHARE);
	}

	/**
	 * If the picture is not yet saved, it saves on the calling thread and waits on savePic's lock
	 * behind any background save. An empty packageName leaves the intent unrestricted. A package
	 * that is not installed shows a toast, the Instagram text when the name contains "instagram"
	 * and the Facebook text otherwise, and nothing is sent.
	 */
	public void sharePic(String packageName) {
		if (!isViewSave) {
			savePic(false);
			// A failed save is reported in the share menu, and there is no picture to send.
			if (!isViewSave) {
				return;
			}
		}
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		if (!TextUtils.isEmpty(packageName)) {
			boolean packageInstalled = SystemUtil.isPackageInstalled(MakeupActivity.this, packageName);
			if (!packageInstalled) {
				String msg = "";
				if (packageName.contains("instagram")) {
					msg = getString(R.string.Instagram_not_installed);
				} else {
					msg = getString(R.string.Facebook_not_installed);
				}
				ToastUtil.showToast(MakeupActivity.this, msg);
				return;
			}
			intent.setPackage(packageName);
		}
		Uri imageUri = Uri.fromFile(new File(Constant.IMAGE_BASE_PATH, imageName));
		intent.putExtra(Intent.EXTRA_STREAM, imageUri);
		intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.instagram_tags));
		intent.setType("image/*");
		startActivityForResult(intent, Constant.REQUEST_CODE_SHARE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 201: editor closed without changes, 202: editor returned a result
		if (requestCode == Constant.HAIR_REQUEST) {
			// ONLY_BACK_HOME defers to super and changes nothing, BACK_HOME applies the editor's
			// result, and any other code is ignored.
			if (resultCode == Constant.ONLY_BACK_HOME) {
				super.onActivityResult(requestCode, resultCode, data);
			} else if (resultCode == Constant.BACK_HOME) {
				if (data != null) {
					// The alpha defaults to 100 when the editor sends none.
					int hairBitmapAlpha = data.getIntExtra("hairBitmapAlpha", 100);
					makeupView.setHairBitmap(hairBitmap);
					makeupView.setHairBitmapAlpha(hairBitmapAlpha);
					makeupView.invalidate();
				}
			}

		} else if (requestCode == Constant.STICKER_REQUEST) {

			if (resultCode == Constant.ONLY_BACK_HOME) {
				super.onActivityResult(requestCode, resultCode, data);
			} else if (resultCode == Constant.BACK_HOME) {
				if (data != null) {
					// The editor returns the sticker placement as a float array under
					// "faceMatrix", and makeupView applies it with the static sticker bitmap.
					float[] values = data.getFloatArrayExtra("faceMatrix");
					makeupView.setStickerBitmap(stickerBitmap);
					makeupView.setStickerMatrix(values);
					makeupView.invalidate();
				}
			}
		} else if (requestCode == Constant.EYE_REQUEST) {

			if (resultCode == Constant.ONLY_BACK_HOME) {
				super.onActivityResult(requestCode, resultCode, data);
			} else if (resultCode == Constant.BACK_HOME) {
				if (data != null) {
					float[] values = data.getFloatArrayExtra("eyeViewMatrix");
					// The chosen eyeball paths and alpha are kept so the next eye editor launch
					// starts from them.
					leftEyeballFilePath = data.getStringExtra("leftEyeballFilePath");
					rightEyeballFilePath = data.getStringExtra("rightEyeballFilePath");
					makeupView.setEyeViewMatrix(values);
					makeupView.setEyeBitmap(eyeBitmap);
					eyeBitmapAlpha = data.getIntExtra("eyeBitmapAlpha", 100);
					makeupView.setEyeBitmapAlpha(eyeBitmapAlpha);
					makeupView.invalidate();
				}
			}
		}
	}

	/**
	 * When a native ad loads, it clears both image views, shows the ad-choices container and lets
	 * the ad fill nativeAdLayer.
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

	/**
	 * Same as MainAdListener, but it hides the ad-choices container and sets the ad button's text
	 * to the exit-install string.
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
}
