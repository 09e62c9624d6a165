/*
 * Lets the user place up to five sticker bitmaps over a decoded face photo and returns the
 * flattened stickers to the caller, together with the face view's image matrix. Category buttons
 * set stickerType and reload the horizontal list from StickerDao. The hat, crown and earring
 * categories stay locked until the "isShared" or "isEvaluate" preference is true. When a category
 * has new online content, the last list item starts a two-step download: one AsyncTask fetches a
 * JSON descriptor, then a second downloads the zip, records the files in the database and rebuilds
 * the list. The two steps share state through fields such as downloadUtil, downloadUrl,
 * updateTime, zipSize, downloading and downloadDialogShowing.
 */
package com.nordetix.makeup.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nordetix.makeup.MyApplication;
import com.nordetix.makeup.R;
import com.nordetix.makeup.adapter.StickerAdapter;
import com.nordetix.makeup.bean.StickerInfo;
import com.nordetix.makeup.dao.StickerDao;
import com.nordetix.makeup.http.Category;
import com.nordetix.makeup.http.DownloadUtil;
import com.nordetix.makeup.util.Constant;
import com.nordetix.makeup.util.EventUtil;
import com.nordetix.makeup.util.NetworkDetector;
import com.nordetix.makeup.util.ShareUtil;
import com.nordetix.makeup.util.StickerData;
import com.nordetix.makeup.util.ToastUtil;
import com.nordetix.makeup.util.Transformer;
import com.nordetix.makeup.view.FaceView;
import com.nordetix.makeup.view.StickerView;
import com.nordetix.makeup.view.StickerViewContainer;
import com.nordetix.moreapp.util.RCAppUtils;
import com.nordetix.moreapp.util.RCImageUtils;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is the activity to handle sticker data.
 */
public class StickerActivity extends BaseActivity implements View.OnClickListener,
	AdapterView.OnItemClickListener, StickerView.OnStickerListener, DownloadUtil.DowloadingCallback {
    /**
     * Message codes that background download threads send to handler, so the timeout toasts are
     * shown from the handler rather than from the worker thread.
     */
    protected static final int CONNECT_TIMEOUT = 107;
    protected static final int SOCKET_TIMEOUT = 108;
    /**
     * Holds one StickerView per placed sticker. A child's index is kept equal to its card id by
     * initStickerView, delete and calcStickersCardId, because removeViewAt and selectedSticker use
     * the card id as an index.
     */
    private StickerViewContainer sticker_container;
    private StickerView stickerView;
    private ImageView iv_top_cancel;
    private ImageView iv_top_confirm;

    private LinearLayout ll_sticker_menu;
    private ImageView iv_barrette;
    private ImageView iv_flower;
    private ImageView iv_glass;
    private ImageView iv_hat;
    private HListView hlv;

    private ImageView iv_ab;

    /**
     * Backs the current adapter, so a list position from onItemClick indexes straight into it.
     */
    private List<StickerInfo> stickerInfos;

    /**
     * The current category. It is used for DAO queries, asset paths, download requests and
     * preference keys, and starts as the first menu entry.
     */
    private String stickerType = "barrette";
    private StickerDao stickerDao;

    private FaceView faceView;

    /**
     * Last visible list position, recorded when scrolling stops and restored after a download
     * rebuilds the list.
     */
    private int mHLVPosition = 0;
    /**
     * When true, the adapter is built in its "new" mode and onItemClick treats the last item as
     * the download entry instead of a sticker.
     */
    private boolean hasNew;

    private MyApplication app;

    private int screenWW;
    private int screenHH;

    private ImageView iv_crown;

    private ImageView iv_earring;

    private SharedPreferences sp;

    private ImageView iv_lock_hat;

    private ImageView iv_lock_crown;

    private ImageView iv_lock_earring;

    private AlertDialog shareAppDialog;

    private AlertDialog evaluateDialog;
    private PopupWindow downloadDialog;
    private ProgressBar pb_download;
    private TextView tv_download_now;
    private String downloadUrl;
    private ImageView iv_preview;
    private StickerAdapter stickerAdapter;
    private Dialog mNetworkDialog;

    private Bitmap mImage;
    private AlertDialog mCancelDialog;
    private String[] stickers = StickerData.STICKER_BARRETTE;
    private AlertDialog confirmDialog;
    /**
     * Options for the preview image. RGB_565 uses two bytes per pixel against four for ARGB_8888,
     * and a transparent drawable stands in while loading, on failure and for an empty URI.
     */
    private DisplayImageOptions mOptionsIcon = new DisplayImageOptions.Builder()
	    .bitmapConfig(Bitmap.Config.RGB_565)
	    .showImageOnLoading(android.R.color.transparent)
	    .showImageOnFail(android.R.color.transparent)
	    .showImageForEmptyUri(android.R.color.transparent).cacheOnDisc(true)
	    .build();
    /**
     * Created in a field initializer, so it is bound to the looper of the thread that builds the
     * activity. The download tasks post timeout codes here from their background threads.
     */
    private Handler handler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
	    switch (msg.what) {
	    case CONNECT_TIMEOUT:
		ToastUtil.showToast(StickerActivity.this, "connection timeout");
		break;
	    case SOCKET_TIMEOUT:
		ToastUtil.showToast(StickerActivity.this,
			"read data timeout,please check your network!");
		break;

	    default:
		break;
	    }
	};
    };
    private DownloadUtil downloadUtil;
    /**
     * True from downloadZip's onPreExecute until its onPostExecute. While it is set, the cancel
     * and back paths ask for confirmation instead of closing the popup.
     */
    private boolean downloading = false;
    /**
     * Cleared whenever the popup is dismissed. A finished download rebuilds the list only if this
     * is still true.
     */
    private boolean downloadDialogShowing = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.sticker_layout);
	Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
		.getDefaultDisplay();
	// The screen size must be read before initFaceView, which derives the face view height from
	// screenHH.
	screenWW = display.getWidth();
	screenHH = display.getHeight();
	app = (MyApplication) getApplication();
	sp = getSharedPreferences("config", Context.MODE_PRIVATE);
	// The order matters: setListener attaches handlers to the views that setup looks up, so setup
	// must run first.
	initFaceView();
	setup();
	setListener();
    }

    /**
     * Category buttons route to this activity's onClick and list taps to onItemClick. The top
     * buttons and the compare button get their own listeners.
     */
    private void setListener() {
	iv_barrette.setOnClickListener(this);
	iv_flower.setOnClickListener(this);
	iv_glass.setOnClickListener(this);
	iv_hat.setOnClickListener(this);
	iv_crown.setOnClickListener(this);
	iv_earring.setOnClickListener(this);
	hlv.setOnItemClickListener(this);
	hlv.setOnScrollListener(new AbsHListView.OnScrollListener() {

	    @Override
	    public void onScrollStateChanged(AbsHListView view, int scrollState) {
		// Only the idle state is recorded, so positions passed through during a fling are ignored.
		if (scrollState == AbsHListView.OnScrollListener.SCROLL_STATE_IDLE) {
		    mHLVPosition = hlv.getLastVisiblePosition();
		}

	    }

	    @Override
	    public void onScroll(AbsHListView view, int firstVisibleItem,
		    int visibleItemCount, int totalItemCount) {

	    }
	});
	// The download popup takes priority. A running download asks for confirmation, and an idle
	// popup is closed and its DownloadUtil dropped. With no popup, the user is asked whether to
	// leave without saving.
	iv_top_cancel.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		if (downloadDialog != null && downloadDialog.isShowing()) {
		    if(downloading){
			showCancelDownloadDialog();
		    }else {
			downloadDialog.dismiss();
			downloadDialogShowing = false;
			downloadUtil = null;
		    }
		} else {
		    showSaveTipDialog();
		}
	    }
	});
	iv_top_confirm.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		// A null bitmap means no sticker was placed, so the activity returns ONLY_BACK_HOME with
		// no data.
		Bitmap stickerBitmap = generateStickerBitmap();
		if (stickerBitmap == null) {
		    setResult(Constant.ONLY_BACK_HOME);
		    finish();
		} else {
		    // An open popup with an active download blocks confirming until the user decides about
		    // the download.
		    if (downloadDialog != null && downloadDialog.isShowing()) {
			if(downloading){
			    showCancelDownloadDialog();
			    return;
			}
			downloadDialog.dismiss();
			downloadDialogShowing = false;
			downloadUtil = null;
		    }
		    Intent data = new Intent();
		    // The bitmap goes to the caller through a static field on MakeupActivity. The intent
		    // carries only the nine row-major values of the 3x3 face matrix.
		    MakeupActivity.stickerBitmap = stickerBitmap;
		    Matrix faceMatrix = faceView.getImageMatrix();
		    float values[] = new float[9];
		    faceMatrix.getValues(values);
		    data.putExtra("faceMatrix", values);
		    setResult(Constant.BACK_HOME, data);
		    finish();
		}
	    }
	});
	// Hold-to-compare: pressing hides every sticker to show the bare photo, and releasing shows
	// them again. Returning true consumes the gesture so ACTION_UP is delivered here.
	iv_ab.setOnTouchListener(new View.OnTouchListener() {

	    @Override
	    public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		    iv_ab.setActivated(true);
		    sticker_container.setVisibility(View.INVISIBLE);
		    break;
		case MotionEvent.ACTION_UP:
		    iv_ab.setActivated(false);
		    sticker_container.setVisibility(View.VISIBLE);
		    break;
		}
		return true;
	    }
	});
    }

    /**
     * OK discards the stickers and returns ONLY_BACK_HOME; Cancel keeps editing. The dialog is
     * kept in mCancelDialog so both buttons can dismiss it.
     */
    private void showSaveTipDialog() {
	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	builder.setMessage(R.string.pictures_are_not_saved);
	builder.setPositiveButton(android.R.string.ok,
		new DialogInterface.OnClickListener() {

		    @Override
		    public void onClick(DialogInterface dialog, int which) {
			if (mCancelDialog != null)
			    mCancelDialog.dismiss();
			setResult(Constant.ONLY_BACK_HOME);
			finish();

		    }
		});
	builder.setNegativeButton(android.R.string.cancel,
		new DialogInterface.OnClickListener() {

		    @Override
		    public void onClick(DialogInterface dialog, int which) {
			if (mCancelDialog != null)
			    mCancelDialog.dismiss();
		    }
		});
	mCancelDialog = builder.show();
    }

    /**
     * Returns null when the container is empty. Otherwise every sticker's boundary is switched off
     * before drawing, and the container is rendered at its own size into an ARGB_8888 bitmap,
     * which keeps the alpha channel around the stickers.
     */
    protected Bitmap generateStickerBitmap() {
	if (sticker_container.getChildCount() == 0) {
	    return null;
	}
	removeStickerBoundary();
	Bitmap bitmap = Bitmap.createBitmap(sticker_container.getWidth(),
		sticker_container.getHeight(), Bitmap.Config.ARGB_8888);
	Canvas canvas = new Canvas(bitmap);
	sticker_container.draw(canvas);
	return bitmap;
    }

    private void setup() {
	mNetworkDialog = NetworkDetector.buildNetworkDialog(this);
	ll_sticker_menu = (LinearLayout) findViewById(R.id.ll_sticker_menu);
	iv_barrette = (ImageView) findViewById(R.id.iv_barrette);
	iv_flower = (ImageView) findViewById(R.id.iv_flower);
	iv_glass = (ImageView) findViewById(R.id.iv_glass);
	iv_hat = (ImageView) findViewById(R.id.iv_hat);
	iv_crown = (ImageView) findViewById(R.id.iv_crown);
	iv_earring = (ImageView) findViewById(R.id.iv_earring);
	hlv = (HListView) findViewById(R.id.hlv);
	iv_ab = (ImageView) findViewById(R.id.iv_ab);
	sticker_container = (StickerViewContainer) this
		.findViewById(R.id.sticker_container);
	iv_top_cancel = (ImageView) findViewById(R.id.iv_top_cancel);
	iv_top_confirm = (ImageView) findViewById(R.id.iv_top_confirm);
	// The locks are shown unless a flag is set. The second check below only hides them, so either
	// flag on its own unlocks the three categories.
	boolean isShared = sp.getBoolean("isShared", false);
	iv_lock_hat = (ImageView) findViewById(R.id.iv_lock_hat);
	iv_lock_crown = (ImageView) findViewById(R.id.iv_lock_crown);
	iv_lock_earring = (ImageView) findViewById(R.id.iv_lock_earring);
	// 判断分享没有
	if (isShared) {
	    iv_lock_hat.setVisibility(View.GONE);
	    iv_lock_crown.setVisibility(View.GONE);
	    iv_lock_earring.setVisibility(View.GONE);
	} else {
	    iv_lock_hat.setVisibility(View.VISIBLE);
	    iv_lock_crown.setVisibility(View.VISIBLE);
	    iv_lock_earring.setVisibility(View.VISIBLE);
	}

	// evaluate us
	boolean isEvaluated = sp.getBoolean("isEvaluate", false);
	if (isEvaluated) {
	    iv_lock_hat.setVisibility(View.GONE);
	    iv_lock_crown.setVisibility(View.GONE);
	    iv_lock_earring.setVisibility(View.GONE);
	}
    }

    @Override
    protected void onPause() {
	super.onPause();
    }

    @Override
    protected void onResume() {
	super.onResume();
    }

    private void initFaceView() {
	try {
	    faceView = (FaceView) findViewById(R.id.faceView);
	    String imagePath = this.getIntent().getStringExtra("imagePath");
	    // The image is sampled down toward 1080 by 1080 with the angle from getImageAngle. Any
	    // failure here closes the editor, as an unsupported image.
	    mImage = RCImageUtils.decodeSampledBitmapFromFile(imagePath, Constant.IMAGE_SIZE,
		    Constant.IMAGE_SIZE, RCImageUtils.getImageAngle(imagePath));
	    // The face view gets the full screen width and the height left after the banner (zero
	    // here) and the 70dp menu. For example, on a 1920px-tall screen where 70dp is 210px, 1920
	    // - 0 - 210 = 1710.
	    int banarHeight = getBanarHeight();
	    int menuHeight = Transformer.dip2px(this, 70);
	    int faceViewHeight = screenHH - banarHeight - menuHeight;
	    faceView.setBitmap(mImage, screenWW, faceViewHeight);
	} catch (Exception e) {
	    e.printStackTrace();
	    ToastUtil.showToast(this, R.string.not_support_image);
	    finish();
	}
    }

    /**
     * Returns 0, so no banner space is reserved in the face view height or in the popup's bottom
     * offset.
     */
    private int getBanarHeight() {
	return 0;

    }

    /**
     * A locked category shows the share dialog and returns before the selection or the list
     * changes. The index passed to setViewActived is the button's child order in ll_sticker_menu.
     * Every other path falls through to reload the list for stickerType.
     */
    @Override
    public void onClick(View v) {
	stickerDao = new StickerDao(this);
	// Either preference unlocks the hat, crown and earring categories.
	boolean isShared = sp.getBoolean("isShared", false) || sp.getBoolean("isEvaluate", false);
	switch (v.getId()) {
	case R.id.iv_barrette:
	    EventUtil.Sticker.sticker_barrette(this);
	    setViewActived(0);
	    stickerType = "barrette";
	    break;
	case R.id.iv_flower:
	    EventUtil.Sticker.sticker_flower(this);
	    setViewActived(1);
	    stickerType = "flower";
	    break;
	case R.id.iv_glass:
	    EventUtil.Sticker.sticker_glass(this);
	    setViewActived(2);
	    stickerType = "glass";
	    break;
	case R.id.iv_hat:
	    EventUtil.Sticker.sticker_hat(this);
	    if (!isShared) {
		shareAppDialog();
		return;
	    }
	    stickerType = "hat";
	    setViewActived(3);
	    break;
	case R.id.iv_crown:
	    EventUtil.Sticker.sticker_corwn(this);
	    if (!isShared) {
		shareAppDialog();
		return;
	    }
	    stickerType = "crown";
	    setViewActived(4);
	    break;

	case R.id.iv_earring:
	    EventUtil.Sticker.sticker_earring(this);
	    if (!isShared) {
		shareAppDialog();
		return;
	    }
	    stickerType = "earring";
	    setViewActived(5);
	    break;

	default:
	    break;
	}
	// hasNew must be computed before the adapter is built, since onItemClick later reads the same
	// field to decide what the last item does.
	hasNew = hasNew();
	stickerInfos = stickerDao.findByType(stickerType);
	stickerAdapter = new StickerAdapter(this, stickerInfos, hasNew);
	hlv.setAdapter(stickerAdapter);
    }

    /**
     * "Later" only dismisses. "Share now" starts ShareUtil.shareApp and at once stores isShared
     * and hides the three lock icons, so the categories unlock as soon as the share is started.
     */
    private void shareAppDialog() {
	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	builder.setMessage(R.string.share_msg);
	builder.setPositiveButton(R.string.share_later,
		new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
			if (shareAppDialog != null)
			    shareAppDialog.dismiss();
		    }
		});
	builder.setNegativeButton(R.string.share_now,
		new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
			if (shareAppDialog != null)
			    shareAppDialog.dismiss();
			ShareUtil.shareApp(StickerActivity.this);
			// 保存状态
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("isShared", true);
			editor.commit();
			iv_lock_hat.setVisibility(View.GONE);
			iv_lock_crown.setVisibility(View.GONE);
			iv_lock_earring.setVisibility(View.GONE);
		    }
		});
	shareAppDialog = builder.show();
    }

    private void evaluateUsDialog() {
	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	builder.setMessage(R.string.evaluate_msg);
	builder.setPositiveButton(R.string.later_say,
		new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
			if (evaluateDialog != null)
			    evaluateDialog.dismiss();
		    }
		});
	builder.setNegativeButton(R.string.evaluate_now,
		new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
			if (evaluateDialog != null)
			    evaluateDialog.dismiss();
			RCAppUtils.searchAppInGooglePlay(
				StickerActivity.this, getPackageName());
			// 保存状态
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("isEvaluate", true);
			editor.commit();
			iv_lock_hat.setVisibility(View.GONE);
			iv_lock_crown.setVisibility(View.GONE);
			iv_lock_earring.setVisibility(View.GONE);
		    }
		});
	evaluateDialog = builder.show();
    }

    /**
     * Scans the application's list of category names that have new content, skipping empty
     * strings, and returns true on the first exact match with stickerType. A null or empty list
     * gives false.
     */
    private boolean hasNew() {
	boolean hasNew = false;
	if (app.getWhichStickerTypeHasNew() != null
		&& app.getWhichStickerTypeHasNew().size() > 0) {
	    for (String newEye : app.getWhichStickerTypeHasNew()) {
		if ("".equals(newEye))
		    continue;
		if (stickerType.equals(newEye)) {
		    hasNew = true;
		    break;
		}
	    }

	}
	return hasNew;
    }

    /**
     * Activates exactly the menu child at position and deactivates the rest. A position past the
     * last child leaves none active.
     */
    private void setViewActived(int position) {
	int count = ll_sticker_menu.getChildCount();
	for (int i = 0; i < count; i++) {
	    if (i == position) {
		ll_sticker_menu.getChildAt(i).setActivated(true);
	    } else {
		ll_sticker_menu.getChildAt(i).setActivated(false);
	    }
	}
    }

    /**
     * When hasNew is set, the last position is the download entry. For example, with 8 items a tap
     * on position 7 starts the download if a network is detected, and otherwise shows the network
     * dialog. Any other tap adds that sticker.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
	    long id) {
	if (!hasNew) {
	    showSticker(position);
	} else {
	    if (position == (parent.getCount() - 1)) {
		if (!NetworkDetector.detect(this)) {
		    showNetworkDialog();
		} else {
		    startDownload(stickerType);
		}
	    } else {
		showSticker(position);
	    }

	}
    }

    private void showNetworkDialog() {
	if (mNetworkDialog != null && !mNetworkDialog.isShowing()) {
	    mNetworkDialog.show();
	}

    }

    /**
     * Each call builds a single-thread executor, queues the task on it and shuts it down at once;
     * shutdown lets the queued task finish before the thread ends. The popup opens in
     * onPreExecute, before the request starts.
     */
    private void startDownload(String stickerType) {
	 ExecutorService executor = Executors.newFixedThreadPool(1);
	 new AsyncTask<String, Integer, JSONObject>() {

	     @Override
	     protected void onPreExecute() {
		 showDownloadWindow();
	     }
	    
	     @Override
	     protected JSONObject doInBackground(String... params) {
		     // A new DownloadUtil is created for each descriptor request. downloadZip and the
		     // cancel dialog later use this same instance.
		     downloadUtil = new DownloadUtil();
		 JSONObject object = null;
		    try {
		     object = downloadUtil.download(
			    Category.CATEGORY_STICKER, params[0]);
		    } catch (ConnectTimeoutException e) {
			 e.printStackTrace();
			 handler.sendEmptyMessage(CONNECT_TIMEOUT);
		    }
		 return object;
	     }
	    
	     @Override
	     protected void onPostExecute(JSONObject result) {
		 // A null result, for example after a connect timeout, keeps the download button disabled
		 // and closes the popup.
		 if (result == null) {
		    tv_download_now.setEnabled(false);
		     downloadDialog.dismiss();
		 } else {
		     try {
			 String previewUrl = result
				 .getString("previewUrl");
			 // downloadUrl, md5, zipSize and updateTime are kept in fields for the zip step. The
			 // "download now" button is enabled only after downloadUrl is set. A missing key
			 // throws JSONException and leaves the button disabled.
			 downloadUrl = result.getString("downloadUrl");
			    tv_download_now.setEnabled(true);
			 md5 = result.getString("md5");
			 zipSize = result.getInt("size");
			 updateTime = result.getLong("updateTime");
			 Log.i("saveTime", updateTime + "");
			 ImageLoader imageLoader = ImageLoader.getInstance();
			 imageLoader.displayImage(previewUrl, iv_preview, mOptionsIcon);

			   
		     } catch (JSONException e) {
			 e.printStackTrace();
		     }
		 }

	     }
	 }.executeOnExecutor(executor, stickerType);
	 executor.shutdown();
	    
    }

    /**
     * Show the downloadDialog
     */
    private void showDownloadWindow() {
	// Builds the download popup: the category name in upper case and the first bundled sticker of
	// the category as a thumbnail.
	View contentView = getLayoutInflater().inflate(
		R.layout.download_layout, null);
	iv_preview = (ImageView) contentView.findViewById(R.id.iv_preview);
	TextView tv_type = (TextView) contentView.findViewById(R.id.tv_type);
	tv_type.setText(stickerType.toUpperCase());
	ImageView eyeType2 = (ImageView) contentView
		.findViewById(R.id.eyeType2);
	try {
	    InputStream ips = getAssets().open(
		    "sticker/" + stickerType + "/01.png");

	    BitmapFactory.Options opts = new BitmapFactory.Options();
	    // inSampleSize 2 halves both dimensions, so a 400x400 asset decodes to 200x200, a quarter
	    // of the pixels.
	    opts.inSampleSize = 2;
	    Bitmap b = BitmapFactory.decodeStream(ips, null, opts);
	    ips.close();
	    eyeType2.setImageBitmap(b);
	} catch (IOException e) {
	    e.printStackTrace();
	}
	pb_download = (ProgressBar) contentView.findViewById(R.id.pb_download);
	tv_download_now = (TextView) contentView
		.findViewById(R.id.tv_download_now);
	// Stays disabled until startDownload's onPostExecute has read downloadUrl, so the zip step
	// cannot start without a URL.
	tv_download_now.setEnabled(false);
	tv_download_now.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		downloadZip(downloadUrl);
	    }
	});
	// The popup spans the screen width, is anchored to the bottom of the face view's window and is
	// raised by the banner height.
	downloadDialog = new PopupWindow(contentView, screenWW,
		ViewGroup.LayoutParams.WRAP_CONTENT);
	downloadDialog.showAtLocation(faceView, Gravity.BOTTOM, 0,
		getBanarHeight());
	downloadDialogShowing = true;
    }

    /**
     * start download
     * 
     * @param downloadUrl
     */
    protected void downloadZip(final String downloadUrl) {
	// Runs the zip download on its own single-thread executor, which is shut down right after
	// queuing, just as in startDownload.
	ExecutorService executor = Executors.newFixedThreadPool(1);
	new AsyncTask<String, Integer, Boolean>() {

	    @Override
	    protected void onPreExecute() {
		downloading = true;
		tv_download_now.setVisibility(View.GONE);
		pb_download.setVisibility(View.VISIBLE);
		// Registers this activity as DownloadUtil's static progress callback, so downloading(int)
		// moves pb_download.
		DownloadUtil.setDowloadingCallback(StickerActivity.this);
	    }

	    @Override
	    protected Boolean doInBackground(String... params) {
		boolean isDownloadSuccess = false;
		try {
		    // Uses the DownloadUtil created by startDownload; the zip is stored under
		    // DOWNLOAD__STICKER_PATH for the current stickerType.
		    isDownloadSuccess = downloadUtil.downloadZip(StickerActivity.this, downloadUrl,
			    Constant.DOWNLOAD__STICKER_PATH, stickerType);
		} catch (ConnectTimeoutException e) {
		    e.printStackTrace();
		    isDownloadSuccess = false;
		    handler.sendEmptyMessage(CONNECT_TIMEOUT);
		} catch (SocketTimeoutException e) {
		    e.printStackTrace();
		    isDownloadSuccess = false;
		    handler.sendEmptyMessage(SOCKET_TIMEOUT);
		}
		if (isDownloadSuccess) {
		    // The database is filled on the background thread before the result is returned, so
		    // the query in onPostExecute already sees the new stickers.
		    putStickerIntoDB();
		}
		return isDownloadSuccess;
	    }

	    @Override
	    protected void onPostExecute(Boolean result) {
		System.out.println("onPostExecute");
		downloading = false;
		if (result) {
		    // The list is rebuilt only if the popup is still open. hasNew is recomputed after
		    // putStickerIntoDB has removed this type from the application's new list, and the
		    // earlier scroll position is restored.
		    if (downloadDialogShowing) {
			ToastUtil.showToast(StickerActivity.this,
				R.string.download_success);
			StickerDao stickerDao = new StickerDao(
				StickerActivity.this);
			stickerInfos = stickerDao.findByType(stickerType);
			hasNew = hasNew();
			stickerAdapter = new StickerAdapter(StickerActivity.this,
				stickerInfos, hasNew);
			hlv.setAdapter(stickerAdapter);
			hlv.setSelection(mHLVPosition);
		    }
		} else {
		    // A failure caused by the user's cancel is silent; other failures show a toast.
		    if(!downloadUtil.isCancel()){
			ToastUtil.showToast(StickerActivity.this,
				R.string.download_fail);
		    }

		}
		// The popup is closed on every outcome, success or failure.
		if (downloadDialog != null) {
		    downloadDialog.dismiss();
		    downloadDialogShowing = false;
		}
	    }

	}.executeOnExecutor(executor, downloadUrl);
	executor.shutdown();

    }

    /**
     * save download data into Database
     */
    protected void putStickerIntoDB() {
	// Every file found in DOWNLOAD__STICKER_PATH/<type> becomes a FROM_INTERNET StickerInfo
	// stamped with the descriptor's updateTime.
	StickerDao eyeDao = new StickerDao(StickerActivity.this);
	List<StickerInfo> eyeInfoList = new ArrayList<StickerInfo>();
	try {
	    String filePath = Constant.DOWNLOAD__STICKER_PATH + "/" + stickerType;
	    System.out.println("downfilePath" + filePath);
	    File file = new File(filePath);
	    File[] eyeFiles = file.listFiles();
	    for (int j = 0; j < eyeFiles.length; j++) {
		StickerInfo eyeInfo = new StickerInfo();
		eyeInfo.setType(stickerType);
		eyeInfo.setFrom(StickerInfo.FROM_INTERNET);
		eyeInfo.setDownloadTimestamp(updateTime);
		eyeInfo.setPath(eyeFiles[j].getPath());
		eyeInfoList.add(eyeInfo);
	    }

	    // save download update time
	    SharedPreferences.Editor editor = sp.edit();
	    Log.i("saveTime", stickerType + md5);
	    // The key is built from the type. For example, type "hat" stores under
	    // "sticker_hat_updateTime".
	    editor.putLong("sticker_" + stickerType + "_updateTime", updateTime);
	    editor.commit();

	    // remove prompt which sticker has new from array
	    app.getWhichStickerTypeHasNew().remove(stickerType);
	    eyeDao.addStickers(eyeInfoList);
	} catch (Exception e) {
	    e.printStackTrace();
	}

    }

    /**
     * Filled from the descriptor in startDownload. zipSize is the divisor in downloading(int), and
     * updateTime is written to each sticker and to the preferences.
     */
    String md5;
    long updateTime;
    int zipSize;

    /**
     * Show sticker which that the user select.
     * 
     * @param position
     */
    private void showSticker(int position) {
	// The container holds at most five stickers; a sixth tap shows the sticker_max toast instead.
	if (sticker_container.getChildCount() < 5) {
	    StickerInfo stickerInfo = stickerInfos.get(position);
	    try {
		InputStream ips = getInputStream(stickerInfo);
		Bitmap stickerBitmap = BitmapFactory.decodeStream(ips);
		ips.close();
		initStickerView(stickerBitmap);
	    } catch (IOException e) {
		e.printStackTrace();
	    }
	} else {
	    ToastUtil.showToast(this, R.string.sticker_max);
	}
    }

    /**
     * FROM_LOCAL paths are relative to the assets folder and FROM_INTERNET paths are file paths.
     * Any other value returns null.
     */
    @SuppressWarnings("resource")
    private InputStream getInputStream(StickerInfo eyeInfo) throws IOException {
	String filename = eyeInfo.getPath();
	InputStream ips = null;
	int from = eyeInfo.getFrom();
	switch (from) {
	case StickerInfo.FROM_LOCAL:
	    ips = this.getAssets().open(filename);
	    break;
	case StickerInfo.FROM_INTERNET:
	    ips = new FileInputStream(new File(filename));
	    break;
	}
	return ips;
    }

    /**
     * Boundaries on the stickers already placed are cleared before the new view is added.
     */
    private void initStickerView(Bitmap stickerBitmap) {
	removeStickerBoundary();
	StickerView stickerView = new StickerView(this);
	stickerView.setSticker(stickerBitmap, screenWW, screenHH);
	sticker_container.addView(stickerView, new ViewGroup.LayoutParams(
		ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	int childCount = sticker_container.getChildCount();
	stickerView.setOnStickerListener(this);
	// The id is set after addView, so childCount - 1 is the new view's index. For example, the
	// third sticker gets id 2.
	stickerView.setCardId(childCount - 1);
	stickerView.invalidate();
    }

    /**
     * Called by a StickerView to remove itself. Removing by index is correct only while card ids
     * match indices, which the renumbering after it keeps true.
     */
    @Override
    public void delete(int cardId) {
	sticker_container.removeViewAt(cardId);
	calcStickersCardId(cardId);
    }

    @SuppressWarnings("unused")
    private void confirmDeleteDialog(final int cardId) {
	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	builder.setPositiveButton(android.R.string.ok,
		new DialogInterface.OnClickListener() {

		    @Override
		    public void onClick(DialogInterface dialog, int which) {
			if (confirmDialog != null) {
			    confirmDialog.dismiss();
			    sticker_container.removeViewAt(cardId);
			    calcStickersCardId(cardId);
			}

		    }
		});
	builder.setNegativeButton(android.R.string.cancel,
		new DialogInterface.OnClickListener() {

		    @Override
		    public void onClick(DialogInterface dialog, int which) {
			if (confirmDialog != null) {
			    confirmDialog.dismiss();
			}
		    }
		});
	confirmDialog = builder.show();
    }

    /**
     * Calculate sticker CardId
     * 
     * @param cardId
     */
    protected void calcStickersCardId(int cardId) {
	// After removeViewAt(cardId), the views that were after it have each moved down one index, so
	// each is decremented. For example, ids 0,1,2,3 with 1 removed leave 0,2,3, which become
	// 0,1,2.
	int childCount = sticker_container.getChildCount();
	for (int i = cardId; i < childCount; i++) {
	    StickerView stickerView = (StickerView) sticker_container
		    .getChildAt(i);
	    stickerView.setCardId(stickerView.getCardId() - 1);
	}

    }

    /**
     * Remove the edge box of sticker
     */
    private void removeStickerBoundary() {
	// Called before adding a sticker and before rendering the result, so no boundary remains
	// visible at those points.
	int childCount = sticker_container.getChildCount();
	for (int i = 0; i < childCount; i++) {
	    StickerView stickerView = (StickerView) sticker_container
		    .getChildAt(i);
	    stickerView.setShowBoundary(false);
	    stickerView.invalidate();
	}
    }

    /**
     * Turns off the boundary of every sticker except the one whose index equals cardId, then
     * redraws all of them.
     */
    @Override
    public void selectedSticker(int cardId) {
	int childCount = sticker_container.getChildCount();
	for (int i = 0; i < childCount; i++) {
	    StickerView stickerView = (StickerView) sticker_container
		    .getChildAt(i);
	    if (cardId != i) {
		stickerView.setShowBoundary(false);
	    }
	    stickerView.invalidate();
	}
    }

    /**
     * Converts progress into a percentage of zipSize. Float division prevents integer truncation
     * to zero; for example, 512000 of 2048000 gives 0.25, so the bar is set to 25.
     */
    @Override
    public void downloading(int progress) {
	System.out.println("downloading");
	    int p = (int) (((progress * 1.0f) / zipSize) * 100);
	    pb_download.setProgress(p);
    }
    /**
     * Works like the top cancel button, but closing an idle popup keeps downloadUtil.
     */
    @Override
    public void onBackPressed() {
	if (downloadDialog != null && downloadDialog.isShowing()) {
		if(downloading){
		    showCancelDownloadDialog();
		}else {
		    downloadDialog.dismiss();
		    downloadDialogShowing = false;
		}
	    } else {
		showSaveTipDialog();
	    }
    }
    @Override
    protected void onDestroy() {
	super.onDestroy();
    }
    /**
     * Kept so that both dialog buttons can dismiss it.
     */
    private AlertDialog mCancelDownloadDialog;
    /**
     * OK closes the popup and calls downloadUtil.cancel(). When the zip task then reports failure,
     * its onPostExecute sees isCancel() and skips the failure toast. Cancel leaves the download
     * running.
     */
    private void showCancelDownloadDialog() {
	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	builder.setMessage(R.string.cancel_download);
	builder.setPositiveButton(android.R.string.ok,
		new DialogInterface.OnClickListener() {

		    @Override
		    public void onClick(DialogInterface dialog, int which) {
			if (mCancelDownloadDialog != null)
			    mCancelDownloadDialog.dismiss();
			downloadDialog.dismiss();
			downloadDialogShowing = false;
			downloadUtil.cancel();
			System.out.println("downloadCancel");
		    }
		});
	builder.setNegativeButton(android.R.string.cancel,
		new DialogInterface.OnClickListener() {

		    @Override
		    public void onClick(DialogInterface dialog, int which) {
			if (mCancelDownloadDialog != null)
			    mCancelDownloadDialog.dismiss();
		    }
		});
	mCancelDownloadDialog = builder.show();
    }
}
