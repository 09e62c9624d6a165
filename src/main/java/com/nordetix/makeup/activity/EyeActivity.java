/*
 * Lets the user fit decorative eyeball images over the eyes in a photo and hands the result back
 * to the caller. onCreate copies three cascade XML resources into a private directory when any is
 * missing, decodes the image, and either runs detection or, when the application object already
 * holds eye points, restores them and opens the editing panel. Detection goes from a worker thread
 * through two Handlers: detectedFace tries FaceppDetect when the network is up and falls back to
 * the native FaceDetector, then posts a message that switches panels via setOperationVisibility.
 * EyeView steps through left and right eye adjustment and reports back through callbacks;
 * adjustEyeballFinish stores the points in MyApplication and shows a horizontal list of categories
 * and eyeballs, some of which must first be downloaded as a zip through DownloadUtil. Confirming
 * puts the eye bitmap in a static field of MakeupActivity and returns matrix, alpha and eyeball
 * paths in the result Intent.
 */
package com.nordetix.makeup.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nordetix.makeup.MyApplication;
import com.nordetix.makeup.R;
import com.nordetix.makeup.adapter.EyeBallTypeAdapter;
import com.nordetix.makeup.adapter.EyeballAdapter;
import com.nordetix.makeup.bean.EyeInfo;
import com.nordetix.makeup.dao.EyeDao;
import com.nordetix.makeup.http.Category;
import com.nordetix.makeup.http.DownloadUtil;
import com.nordetix.makeup.jni.FaceDetector;
import com.nordetix.makeup.util.Constant;
import com.nordetix.makeup.util.EventUtil;
import com.nordetix.makeup.util.EyeballData;
import com.nordetix.makeup.util.FaceppDetect;
import com.nordetix.makeup.util.NetworkDetector;
import com.nordetix.makeup.util.ToastUtil;
import com.nordetix.makeup.util.Transformer;
import com.nordetix.makeup.view.CustomProgressDialog;
import com.nordetix.makeup.view.EyeView;
import com.nordetix.makeup.view.VerticalSeekBar;
import com.nordetix.moreapp.util.RCAppUtils;
import com.nordetix.moreapp.util.RCImageUtils;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;
import org.opencv.android.OpenCVLoader;

/**
 * The activity is its own listener for clicks, EyeView eye selection and adjustment steps, seek
 * bar changes, list item taps and download progress, so all of these events end up in methods of
 * this class and share its fields.
 */
public class EyeActivity extends BaseActivity implements View.OnClickListener,
        EyeView.OnSelectEyeListener, EyeView.OnEyeballAdjustCallback, SeekBar.OnSeekBarChangeListener,
        AdapterView.OnItemClickListener, DownloadUtil.DowloadingCallback {
    /**
     * Message code for myViewUpdateHandler that starts the looping scan-line animation.
     */
    protected static final int START_SCAN_ANIMATION = 122;
    /**
     * Page id for setOperationVisibility; it falls into that method's default branch, which hides
     * every panel. It shares the value 0 with SCAN and WHAT_PRE_DETECT, but those are message
     * codes read by a Handler, so the values never meet in one switch.
     */
    protected static final int NONE = 0;
    private static final String TAG = "EyeActivity";
    // 标识第一页（Confirm left Eye or right Eye）
    private static final int SEL_EYE = 0x001;
    // 标识第二页（Left Eye Ball/Right Eye Ball Reset Location）
    private static final int ADJUST_EYE = 0x002;
    // 标识第三页（Eye Mode）
    private static final int EDIT_EYE = 0x003;

    // 多张人脸时的选脸提示
    private static final int SEL_FACE = 0x004;
    protected static final int CANCLE_PROGRESS = 0x103;
    /* File object for frontal face */
    public static File f_frontalface = null;
    /**
     * UPDATE_VIEW, NO_FACE_FOUND, CONNECT_TIMEOUT and SOCKET_TIMEOUT are sent to
     * myViewUpdateHandler from worker threads, so the panel switches and toasts they cause run on
     * the main thread.
     */
    private static final int UPDATE_VIEW = 0x102;
    protected static final int NO_FACE_FOUND = 0x105;
    protected static final int CONNECT_TIMEOUT = 0x107;

    protected static final int SOCKET_TIMEOUT = 0x108;
    protected static final int SCAN = 0;
    public static int downloadProgress = 0;
    public static final int WHAT_PRE_DETECT = 0x00;
    /**
     * Sent by the detect thread to handler; msg.obj carries a Boolean that is true when more than
     * one face was found.
     */
    public static final int WHAT_POST_DETECT = 0x01;
    /**
     * The cascade File fields are assigned in isDataFileInLocalDir, which therefore has to run
     * before putDataFileInLocalDir writes to them.
     */
    private File dataDir = null;
    private File f_lefteye = null;
    private File f_righteye = null;

    private File f_testface = null;

    private ImageView iv_preview;
    /**
     * When true, putDataFileInLocalDir logs the target file before and after copying.
     */
    private boolean debug = true;
    private HListView hlv;
    /* 记录上次刷新的位置 */
    private int mHLVPosition = 0;
    /**
     * First visible position of the category list, saved when scrolling stops and restored when
     * iv_up returns to that list; mHLVPosition holds the last visible position of the eyeball list
     * and is restored after a download.
     */
    private int eyeballTypeHlvPosition = 0;
    private LinearLayout ll_sel_eye;
    private ImageButton bt_adjust_eye_next;
    private ImageButton bt_adjust_eye_pre;
    private ImageButton bt_sel_eye_next;
    private ImageButton bt_sel_eye_pre;
    private LinearLayout ll_vsb_eyeball_adjust;
    private VerticalSeekBar vsb_eyeball_adjust;
    private RelativeLayout rl_top_menu;
    private ImageView iv_flower;
    private ImageView iv_galaxy;
    private ImageView iv_animal;
    private ImageView iv_flag;
    private ImageView iv_pattern;
    private ImageView iv_example_01;
    private ImageView iv_example_02;

    private ImageView iv_ab;
    private LinearLayout ll_adjust_eye;
    private RelativeLayout rl_eye_edit;
    // 微调
    private ImageButton bt_eye_edit_adjust;
    // 切换眼睛
    private ImageButton bt_eye_edit_style;
    private ImageView scan_bg;
    private ImageView scan_line;
    private ImageView scan_icon;
    /**
     * Sampled and rotated copy of the input photo, decoded in initEyeView; it is the image both
     * detectors and EyeView work on, and onDestroy drops the reference.
     */
    private Bitmap mImage;

    private RelativeLayout rl_top_normal;
    private ImageView iv_top_back;
    private ImageView iv_top_share;
    private EyeView eyeView;
    private Display display;
    private ProgressDialog pd = null;
    /**
     * True from the start of detection until a face or no-face result is handled; onBackPressed
     * does nothing while it is set.
     */
    private boolean isDetecting;
    private CustomProgressDialog loadingprogress;

    private ImageView iv_top_cancel, iv_top_confirm;
    private TranslateAnimation animation;
    private ArrayList<RectF> faceRects;
    private LinearLayout ll_sel_face_tip;
    private boolean isDetected = false;
    /**
     * Display width and height in pixels, read in initEyeView and used for the EyeView size, the
     * scan-line travel and the popup widths.
     */
    int screenWW, screenHH;
    /**
     * Written by the detect thread and read later by detectedFace to choose between the face-by-id
     * path and the single-face path.
     */
    private boolean isMoreThanOneFace = false;
    private PopupWindow eye_mode_popup_window;
    private List<EyeInfo> eyeInfos;
    /**
     * Current eyeball category; it picks the asset and download folder, the database rows, the
     * download request and the SharedPreferences keys of the form "is_<type>_download".
     */
    private String eyeballType = "animal";
    private AlertDialog mCancelDialog;
    private AlertDialog mCancelDownloadDialog;
    private Dialog mNetworkDialog;
    private ImageView iv_up;
    private EyeBallTypeAdapter eyeBallTypeAdapter;
    private EyeballAdapter eyeballAdapter;
    private String[] eyeballFodder = EyeballData.EYEBALL_ANIMAL;
    /* 记录进度条模式 */
    private SeekBarMode mSeekBarMode = SeekBarMode.EYEBALL_SCALE;
    private RelativeLayout rl_top_edit;
    private LinearLayout ll_eyeball_type;
    private SharedPreferences sp;
    private MyApplication app;
    /**
     * Whether the current category is listed as having new content; when true, the eyeball list's
     * last item is a download entry instead of an eyeball.
     */
    private boolean hasNew;
    private AlertDialog evaluateDialog;
    /**
     * Created in startDownload's background step and set back to null when a download ends or its
     * popup is closed; the category taps start a new download only while it is null.
     */
    private DownloadUtil downloadUtil;

    private String imagePath;
    /**
     * Reciprocal of calculateScale's factor, passed to the native detector with the image path.
     */
    private float ratioW;
    private float ratioH;
    private PopupWindow downloadDialog;
    private ProgressBar pb_download;
    private AsyncTask<String, Integer, JSONObject> downInfoTask;
    private TextView tv_download_now;
    private String downloadUrl;
    private AsyncTask detectAsyncTask;
    /**
     * updateTime, md5 and zipSize come from the info JSON in startDownload; updateTime and md5 are
     * stored with each downloaded file in putEyesIntoDB, and zipSize is the divisor of the
     * progress percentage.
     */
    long updateTime;
    /**
     * downloading is true between onPreExecute and onPostExecute of downloadZip;
     * downloadDialogShowing tracks whether the download popup is meant to be open and keeps a
     * second download from being started.
     */
    private boolean downloading = false;
    private boolean downloadDialogShowing = false;
    /* 压缩包大小 */
    int zipSize;
    /**
     * Options for the preview image in the download popup: RGB_565 uses 2 bytes per pixel instead
     * of the 4 of ARGB_8888, images are cached on disk, and loading, failure and empty URI all
     * show transparent.
     */
    private DisplayImageOptions mOptionsIcon = new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.RGB_565)
            .showImageOnLoading(android.R.color.transparent)
            .showImageOnFail(android.R.color.transparent)
            .showImageForEmptyUri(android.R.color.transparent).cacheOnDisc(true)
            .build();
    String md5;

    /**
     * Receives the two messages of the detect thread; both touch views, which is why they are
     * posted here instead of being handled on that thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // A message that arrives after onDestroy finds no views to update.
            if (eyeView == null) {
                return;
            }
            switch (msg.what) {
            // Shows the scan overlay and locks EyeView against touches while detection runs.
            case SCAN:
                isDetecting = true;
                scan_bg.setVisibility(View.VISIBLE);
                scan_line.setVisibility(View.VISIBLE);
                scan_icon.setVisibility(View.VISIBLE);
                eyeView.setOperable(false);
                break;

            // true means several faces: their rectangles are drawn and the chosen face's landmarks
            // are found in scanFace once the user taps one; false means a single face or no
            // network, and the whole image goes to processing.
            case WHAT_POST_DETECT:
                boolean result = (Boolean) msg.obj;
                if (result) {
                    eyeView.setOperable(true);
                    removeAnimation();
                    rl_top_menu.setVisibility(View.GONE);
                    setOperationVisibility(NONE);
                    // Reads the rectangles from the static FaceppDetect.faceRects field.
                    eyeView.setFaceRects(FaceppDetect.faceRects);
                    eyeView.isMoreThanOneFace(true);
                    eyeView.setOnFaceSelectListener(new EyeView.FaceSelectListener() {

                        @Override
                        public void whichFaceSelected(int faceId) {
                            System.out.println("faceId" + faceId);
                            scanFace(faceId);
                        }
                    });
                    setOperationVisibility(SEL_FACE);
                    eyeView.invalidate();
                } else {
                    eyeView.isMoreThanOneFace(false);
                    // The -1 face id is not used on this path, because detectedFace passes faceId
                    // on only when isMoreThanOneFace is true.
                    processing(-1);
                }
                break;
            default:
                break;
            }
        };
    };
    private boolean isLibraryLoaded = false;

    /**
     * Applies the outcome of detection and of download timeouts to the views; every case runs on
     * the main thread.
     */
    private Handler myViewUpdateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A message that arrives after onDestroy finds no views to update.
            if (eyeView == null) {
                return;
            }
            switch (msg.what) {
            case START_SCAN_ANIMATION:
                scan_line.clearAnimation();
                // Moves the line from the top down by screenHH - getBanarHeight() - 20 pixels;
                // with getBanarHeight() returning 0 on a 1920-pixel-tall screen that is 1900
                // pixels, taking 3 s each way and reversing for as long as the animation runs.
                animation = new TranslateAnimation(0, 0, 0, screenHH
                        - getBanarHeight() - 20);

                animation.reset();
                animation.setDuration(3000);
                // 动画的循环 模式
                animation.setRepeatCount(Animation.INFINITE);
                // REVERSE;移动回开始位置，始终;
                // RESTART;重新开始播放，始终;
                animation.setRepeatMode(Animation.REVERSE);

                scan_line.startAnimation(animation);
                break;

            // Landmarks were found, so the panel moves on to adjusting the eyeballs with the first
            // example hint shown.
            case UPDATE_VIEW:
                eyeView.setOperable(true);
                isLibraryLoaded = true;
                setOperationVisibility(ADJUST_EYE);


                iv_example_01.setImageResource(R.drawable.example_01);
                iv_example_01.setVisibility(View.VISIBLE);

                eyeView.invalidate();
                // Any exception while removing the scan overlay is ignored so that the panel
                // switch above still takes effect.
                try {
                    removeAnimation();
                } catch (Exception e) {
                }
                break;
            // No face was found, so the user has to mark the eyes by hand on the eye selection
            // panel.
            case NO_FACE_FOUND:
                eyeView.setOperable(true);
                setOperationVisibility(SEL_EYE);
                try {
                    removeAnimation();
                } catch (Exception e) {
                }
                break;
            // A timeout closes the download popup and clears downloadDialogShowing so the category
            // can be tapped again.
            case CONNECT_TIMEOUT:
                ToastUtil.showToast(EyeActivity.this, "connection timeout");
                if (downloadDialog != null) {
                    downloadDialog.dismiss();
                    downloadDialogShowing = false;
                }
                break;
            case SOCKET_TIMEOUT:
                ToastUtil.showToast(EyeActivity.this,
                        "read data timeout,please check your network!");
                if (downloadDialog != null) {
                    downloadDialog.dismiss();
                    downloadDialogShowing = false;
                }
                break;
            default:
                break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Order matters here: setup must find the views before setListener attaches to them, and
     * initEyeView, which may start detection, runs last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eye_layout);
        // The check also assigns the three File fields, so the copies below always have their
        // targets; the copy runs when any one of the three files is missing.
        if (!isDataFileInLocalDir(this)) {
            putDataFileInLocalDir(this,
                    R.raw.haarcascade_frontalface_alt2,
                    f_frontalface);
            putDataFileInLocalDir(this, R.raw.haarcascade_mcs_lefteye,
                    f_lefteye);
            putDataFileInLocalDir(this, R.raw.haarcascade_mcs_righteye,
                    f_righteye);
        }
        app = (MyApplication) getApplication();
        sp = getSharedPreferences("config", MODE_PRIVATE);

        setup();
        setListener();
        initEyeView();
    }

    /**
     * Opens or creates the private "stasmdata" directory, points the three cascade File fields
     * into it and returns true only when all three files exist; an exception leaves the result
     * false.
     */
    private boolean isDataFileInLocalDir(Context context) {// 该方法主要是判断Stasm运行所需的文件是否存在，如果存在则返回true,不存在则返回false
        boolean ret = false;
        try {
            // 在应用私有目录下创建stasmdata目录，
            // MODE_PRIVATE表示该创建的目录只能被当前应用使用
            dataDir = context.getDir("stasmdata", Context.MODE_PRIVATE);
            System.out.println("dataDir->" + dataDir);
            f_frontalface = new File(dataDir, "haarcascade_frontalface_alt2.xml");
            f_lefteye = new File(dataDir, "haarcascade_mcs_lefteye.xml");
            f_righteye = new File(dataDir, "haarcascade_mcs_righteye.xml");

            if (f_frontalface.exists() && f_lefteye.exists()
                    && f_righteye.exists()) {
                ret = true;
            } else {
                ret = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("isDataFileInLocalDir -->" + ret);
        return ret;
    }

    /**
     * Copies a raw resource into f in 4096-byte chunks; a 10000-byte resource is written as 4096,
     * 4096 and 1808 bytes before read returns -1. An IOException is printed and may leave a
     * partial file.
     */
    private void putDataFileInLocalDir(Context context, int id, File f) {// 该方法用来将资源文件写入到文件对象f中：

        if (debug)
            Log.e(TAG, "putDataFileInLocalDir: " + f.toString());
        try {
            InputStream is = context.getResources().openRawResource(id);
            FileOutputStream os = new FileOutputStream(f);
            byte[] buffer = new byte[4096];
            int bytesRead;
            while ((bytesRead = is.read(buffer)) != -1) {
                os.write(buffer, 0, bytesRead);
            }
            is.close();
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (debug)
            Log.e(TAG, "putDataFileInLocalDir: done!");
    }

    private void setListener() {
        bt_sel_eye_pre.setOnClickListener(this);
        bt_sel_eye_next.setOnClickListener(this);
        bt_adjust_eye_pre.setOnClickListener(this);
        bt_adjust_eye_next.setOnClickListener(this);
        bt_eye_edit_adjust.setOnClickListener(this);
        bt_eye_edit_style.setOnClickListener(this);
        iv_top_cancel.setOnClickListener(this);
        iv_top_confirm.setOnClickListener(this);
        // Press and hold on iv_ab shows the unedited photo; releasing returns to the edited view.
        iv_ab.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    iv_ab.setActivated(true);
                    eyeView.isShowOriginal(true);
                    eyeView.invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    iv_ab.setActivated(false);
                    eyeView.isShowOriginal(false);
                    eyeView.invalidate();
                    break;

                default:
                    break;
                }
                // Consuming ACTION_DOWN is what makes the later ACTION_UP arrive at this listener.
                return true;
            }
        });

        iv_up.setOnClickListener(this);
    }

    /**
     * Looks up the fixed views and creates the network dialog; eyeView is looked up later in
     * initEyeView, after the image has been decoded.
     */
    private void setup() {
        mNetworkDialog = NetworkDetector.buildNetworkDialog(this);

        iv_up = (ImageView) findViewById(R.id.iv_up);
        rl_top_menu = (RelativeLayout) findViewById(R.id.rl_top_menu);
        ll_sel_eye = (LinearLayout) findViewById(R.id.ll_sel_eye);
        bt_sel_eye_pre = (ImageButton) findViewById(R.id.bt_sel_eye_pre);
        bt_sel_eye_next = (ImageButton) findViewById(R.id.bt_sel_eye_next);
        iv_example_01 = (ImageView) findViewById(R.id.iv_example_01);

        ll_adjust_eye = (LinearLayout) findViewById(R.id.ll_adjust_eye);
        bt_adjust_eye_pre = (ImageButton) findViewById(R.id.bt_adjust_eye_pre);
        bt_adjust_eye_next = (ImageButton) findViewById(R.id.bt_adjust_eye_next);
        vsb_eyeball_adjust = (VerticalSeekBar) findViewById(R.id.vsb_eyeball_adjust);
        vsb_eyeball_adjust.setOnSeekBarChangeListener(this);
        ll_vsb_eyeball_adjust = (LinearLayout) findViewById(R.id.ll_vsb_eyeball_adjust);

        rl_top_normal = (RelativeLayout) findViewById(R.id.rl_top_normal);

        iv_top_back = (ImageView) findViewById(R.id.iv_top_back);
        iv_top_share = (ImageView) findViewById(R.id.iv_top_share);

        iv_top_cancel = (ImageView) findViewById(R.id.iv_top_cancel);
        iv_top_confirm = (ImageView) findViewById(R.id.iv_top_confirm);


        rl_eye_edit = (RelativeLayout) findViewById(R.id.rl_eye_edit);
        iv_ab = (ImageView) findViewById(R.id.iv_ab);

        hlv = (HListView) findViewById(R.id.hlv);
        hlv.setOnItemClickListener(this);
        // When scrolling stops, the position is saved into the field that belongs to the adapter
        // currently set, so each list returns to its own place.
        hlv.setOnScrollListener(new AbsHListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsHListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (view.getAdapter() instanceof EyeBallTypeAdapter) {
                        eyeballTypeHlvPosition = hlv.getFirstVisiblePosition();
                    } else {
                        mHLVPosition = hlv.getLastVisiblePosition();
                    }
                }
            }

            @Override
            public void onScroll(AbsHListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
            }
        });
        bt_eye_edit_adjust = (ImageButton) findViewById(R.id.bt_eye_edit_adjust);
        bt_eye_edit_style = (ImageButton) findViewById(R.id.bt_eye_edit_style);

        scan_bg = (ImageView) findViewById(R.id.scan_bg);
        scan_line = (ImageView) findViewById(R.id.scan_line);
        scan_icon = (ImageView) findViewById(R.id.scan_icon);
        ll_sel_face_tip = (LinearLayout) findViewById(R.id.ll_sel_face_tip);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Reads the image path, eyeball paths and alpha from the Intent and decodes the image down to
     * Constant.IMAGE_SIZE with its rotation applied.
     */
    private void initEyeView() {
        imagePath = getIntent().getStringExtra("imagePath");
        String leftEyeballFilePath = getIntent().getStringExtra(
                "leftEyeballFilePath");
        String rightEyeballFilePath = getIntent().getStringExtra(
                "rightEyeballFilePath");
        int eyeBitmapAlpha = getIntent().getIntExtra("eyeBitmapAlpha", 100);
        mImage = RCImageUtils.decodeSampledBitmapFromFile(
                imagePath, Constant.IMAGE_SIZE, Constant.IMAGE_SIZE, RCImageUtils.getImageAngle(imagePath));

        // When decoding fails the activity finishes before eyeView is assigned; onDestroy and both
        // Handlers check eyeView for null.
        if (mImage == null) {
            ToastUtil.showToast(this, R.string.not_support_image);
            finish();
        } else {
            display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay();
            ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay().getOrientation();

            screenWW = display.getWidth();

            screenHH = display.getHeight();
            // For a 3000-pixel-wide file decoded to 1000 pixels, scale is 3 and both ratios are
            // 0.333.
            int scale = calculateScale();
            ratioW = 1.0f / scale;
            ratioH = 1.0f / scale;
            System.out.println("mImage.getWidth()" + mImage.getWidth()
                    + " mImage.getHeight()" + mImage.getHeight());
            eyeView = (EyeView) findViewById(R.id.eyeView);
            eyeView.setEyeBallPath(leftEyeballFilePath, rightEyeballFilePath);
            eyeView.setOnEyeballAdjustCallback(this);
            int banarHeight = getBanarHeight();
            int menuHeight = Transformer.dip2px(this, 70);
            // Room left for EyeView below the banner and above a 70 dp menu; on a 1280-pixel
            // screen with density 2 that is 1280 - 0 - 140 = 1140 pixels.
            int eyeViewHeight = screenHH - banarHeight - menuHeight;

            eyeView.setBM(mImage, screenWW, eyeViewHeight);
            setOperationVisibility(NONE);
            downloadDialogShowing = false;

            // isDetected lives on the application object and is set in adjustEyeballFinish, so a
            // later visit restores the saved points and radii instead of detecting again.
            if (!app.isDetected) {
                detect();
            } else {
                eyeView.setEyeMode(EyeView.EyeMode.NONE);

                // Converts a 0-255 alpha to the 0-100 range of the seek bar: 255 gives 100 and 128
                // gives 50; the default of 100 used when the extra is missing gives 39.
                eyeView.setEyeBallAlpha((int) ((eyeBitmapAlpha * 100.0f) / 255));
                vsb_eyeball_adjust
                        .setProgress((int) ((eyeBitmapAlpha * 100.0f) / 255));
                rl_top_menu.setVisibility(View.VISIBLE);
                setOperationVisibility(EDIT_EYE);
                // In the editing panel the seek bar changes eyeball alpha instead of scale.
                mSeekBarMode = SeekBarMode.EYEBALL_ALPHA;
                ll_vsb_eyeball_adjust.setVisibility(View.VISIBLE);
                eyeBallTypeAdapter = new EyeBallTypeAdapter(this,
                        EyeballData.EYEBALL_TYPES);
                hlv.setAdapter(eyeBallTypeAdapter);
                eyeView.setBM(mImage, screenWW, eyeViewHeight);
                eyeView.setPoints(app.points, app.eyeballRadiusL,
                        app.eyeballRadiusR);
            }

        }
    }

    /**
     * Decodes only the file's bounds and returns the original width divided by the decoded width,
     * cut to an int and at least 1; 4000 over 1024 is 3.906, which becomes 3.
     */
    private int calculateScale() {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(imagePath, opts);
        float sacle = (float) opts.outWidth / mImage.getWidth();
        if (sacle < 1) {
            sacle = 1;
        }
        return (int) sacle;
    }

    /**
     * Returns 0, so every offset computed from it adds nothing.
     */
    private int getBanarHeight() {
        return 0;
    }

    /**
     * 检测算法
     * 
     */
    private void detect() {
        // Runs on its own thread: it shows the scan overlay, starts the animation, checks the face
        // count only when the network is up, and posts the count result to handler. Without a
        // network isMoreThanOneFace stays false and the flow goes on to processing.
        new Thread(new Runnable() {
            public void run() {
                handler.sendEmptyMessage(SCAN);
                myViewUpdateHandler.sendEmptyMessage(START_SCAN_ANIMATION);
                System.out.println("start isMoreThanOneFace");
                isMoreThanOneFace = false;
                if (NetworkDetector.detect(EyeActivity.this)) {
                    isMoreThanOneFace = FaceppDetect.isMoreThanOneFace(mImage);
                }
                System.out.println("end isMoreThanOneFace");

                Message msg = Message.obtain();
                msg.what = WHAT_POST_DETECT;
                msg.obj = isMoreThanOneFace;
                handler.sendMessage(msg);
            }
        }).start();
    }

    public void onResume() {
        super.onResume();

    }

    /**
     * 去掉动画
     */
    private void removeAnimation() {
        // Stops the scan line and hides the three scan views; it is used when detection ends and
        // is safe to call before the animation was ever created.
        if (animation != null) {
            animation.reset();
            scan_line.clearAnimation();
        }
        scan_icon.setVisibility(View.GONE);
        scan_bg.setVisibility(View.GONE);
        scan_line.setVisibility(View.GONE);

    }

    /**
     * Finds landmarks for the tapped face on a background thread behind a progress dialog, keeping
     * EyeView locked until it is done.
     */
    private void scanFace(final int faceId) {
        AsyncTask<Integer, Integer, Void> scanAsyncTask = new AsyncTask<Integer, Integer, Void>() {
            protected void onPreExecute() {
                isDetecting = true;
                loadingprogress = new CustomProgressDialog(
                        EyeActivity.this, "");
                loadingprogress.setCanceledOnTouchOutside(false);
                loadingprogress.show();
                eyeView.setOperable(false);
                }

            @Override
            protected Void doInBackground(Integer... params) {
                detectedFace(params[0]);
                return null;
        }

        protected void onPostExecute(Void result) {
                // The activity may have been destroyed while the task ran; the dialog and view are
                // not touched then.
                if (eyeView == null) {
                    return;
                }
                loadingprogress.dismiss();
                eyeView.setOperable(true);
            }
        };
        // A one-thread pool per task; shutdown after submitting lets the thread end once the task
        // completes.
        ExecutorService executor = Executors.newFixedThreadPool(1);
        scanAsyncTask.executeOnExecutor(executor, faceId);
        executor.shutdown();
    }

    /**
     * Loads OpenCV and the native library once; if OpenCV fails to initialize the flag stays false
     * and the next call tries again.
     */
    public void loadJniLibrary() {
        // 加载JNI的库
        if (!isLibraryLoaded) {
            if (!OpenCVLoader.initDebug()) {
                System.out.println("opencv 加载失败");
            } else {
                System.loadLibrary("native_sample");
                isLibraryLoaded = true;
                System.out.println("loadLibrary native_sample");
            }

        }
    }

    /**
     * Runs detectedFace off the main thread for the single-face or no-network case.
     */
    private void processing(final int faceId) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // detectedFace shows its toasts on the UI thread, so this thread ends with it.
                detectedFace(faceId);
            }
        }).start();
    }

    // 检测人脸关键点，并根据结果更新界面
    private void detectedFace(int faceId) {
        // With several faces, FaceppDetect is asked for the chosen face; otherwise it is asked for
        // the single face when the network is up. Any exception from it, or a missing network,
        // falls back to the native detector on the image file. The first two array values both
        // being -1, -2 or -3 are error codes; anything else is the landmark list.
        if (mImage != null) {
            float[] points;
            if (isMoreThanOneFace) {
                try {
                    points = FaceppDetect.findFaceLandmarks(mImage, faceId);
                } catch (Exception e) {
                    e.printStackTrace();
                    loadJniLibrary();
                    points = FaceDetector.FindFaceLandmarks(ratioW, ratioH,
                            imagePath);
                }
            } else {
                System.out.println("start processing");
                if (NetworkDetector.detect(EyeActivity.this)) {
                    try {
                        points = FaceppDetect.findFaceLandmarks(mImage, -1);
                        System.out.println("face++检测");
                    } catch (Exception e) {
                        e.printStackTrace();
                        loadJniLibrary();
                        points = FaceDetector.FindFaceLandmarks(ratioW, ratioH,
                                imagePath);
                    }
                } else {
                    loadJniLibrary();
                    points = FaceDetector.FindFaceLandmarks(ratioW, ratioH,
                            imagePath);
                    System.out.println("本地代码检测");
                }

                System.out.println("end processing");
            }

            // The screen may have been left while detecting; its views are gone then.
            if (eyeView == null) {
                return;
            }
            // -1 and -2 report a failure inside the detector; EyeView is cleared of points but the
            // panel is not changed.
            if ((points[0] == -1) && (points[1] == -1)) {
                showToastOnUiThread("Cannot load image file", Toast.LENGTH_SHORT);

                eyeView.noFaceFound();
                eyeView.setBM(mImage, null);
            } else if ((points[0] == -2) && (points[1] == -2)) {
                showToastOnUiThread("Error in stasm_search_single!",
                        Toast.LENGTH_LONG);
                eyeView.noFaceFound();
                eyeView.setBM(mImage, null);
            } else if ((points[0] == -3) && (points[1] == -3)) {
                // -3 means no face: EyeView is set up for the user to select the eyes, and
                // NO_FACE_FOUND switches to the eye selection panel.
                showToastOnUiThread(getString(R.string.no_face_found), Toast.LENGTH_SHORT);
                eyeView.noFaceFound();
                eyeView.setBM(mImage, null);
                eyeView.setonSelectEyeListener(this);
                isDetecting = false;
                Message m = new Message();
                m.what = NO_FACE_FOUND;
                myViewUpdateHandler.sendMessage(m);
            } else {
                // 能够检测到人脸进入到这块区域
                isDetected = true;
                eyeView.faceFounded();

                eyeView.isMoreThanOneFace(false);
                eyeView.setBM(mImage, points);
                isDetecting = false;
                Message m = new Message();
                m.what = UPDATE_VIEW;
                myViewUpdateHandler.sendMessage(m);
            }
        }

    }

    // detectedFace runs on a worker thread without a Looper, where a toast cannot be made.
    private void showToastOnUiThread(final String text, final int duration) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(EyeActivity.this, text, duration).show();
            }
        });
    }

    /**
     * While detecting, Back is ignored. Otherwise an open download popup is handled first, asking
     * for confirmation if a zip is downloading and otherwise cancelling the info request; with no
     * popup, leaving has to be confirmed because the picture is not saved.
     */
    @Override
    public void onBackPressed() {
        if (isDetecting) {

        } else {
            if (animation != null && animation.hasStarted()) {
                animation.reset();
                scan_line.clearAnimation();
            }
            if (downloadDialog != null && downloadDialog.isShowing()) {

                if (downloading) {
                    showCancelDownloadDialog();
                } else {
                    if (downInfoTask != null
                            && downInfoTask.getStatus() == AsyncTask.Status.RUNNING) {
                        // cancel(true) also interrupts the background request.
                        downInfoTask.cancel(true);
                    }
                    downloadDialog.dismiss();
                    downloadDialogShowing = false;
                    // Clearing downloadUtil lets the next category tap start a new download.
                    downloadUtil = null;
                }
            } else {
                showSaveTipDialog();
            }
        }

    }

    // 下载处于下载中的状态，取消下载时的提示框
    private void showCancelDownloadDialog() {
        // OK closes the popup and asks DownloadUtil to cancel; downloadZip's onPostExecute then
        // sees isCancel() and shows no failure toast.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.cancel_download);
        builder.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        if (null != mCancelDownloadDialog) {
                            mCancelDownloadDialog.dismiss();
                        }
                        downloadDialog.dismiss();
                        downloadDialogShowing = false;
                        if (downloadUtil != null) {
                            downloadUtil.cancel();
                        }
                        System.out.println("downloadCancel");
                    }

                });
        builder.setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        if (null != mCancelDownloadDialog) {
                            mCancelDownloadDialog.dismiss();
                        }
                    }

                });
        mCancelDownloadDialog = builder.show();
    }

    // 弹出图片没有保存的提示对话框
    private void showSaveTipDialog() {
        // OK returns Constant.ONLY_BACK_HOME with no data and closes the activity; Cancel only
        // closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.pictures_are_not_saved);
        builder.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        if (null != mCancelDialog) {
                            mCancelDialog.dismiss();
                        }
                        setResult(Constant.ONLY_BACK_HOME);
                        finish();
                    }
                });
        builder.setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        if (null != mCancelDialog) {
                            mCancelDialog.dismiss();
                        }
                    }
                });
        mCancelDialog = builder.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Same handling as Back, except that it is not blocked while detection runs.
        case R.id.iv_top_cancel:
            if (downloadDialog != null && downloadDialog.isShowing()) {
                if (downloading) {
                    showCancelDownloadDialog();

                } else {
                    downloadDialog.dismiss();
                    downloadDialogShowing = false;
                    downloadUtil = null;
                }
            } else {
                showSaveTipDialog();
            }

            break;

        // A running download only raises the cancel question and the screen stays; an idle popup
        // is closed and the result is returned.
        case R.id.iv_top_confirm:
            if (downloadDialog != null && downloadDialog.isShowing()) {
                if (downloading) {
                    showCancelDownloadDialog();
                    break;
                } else {
                    downloadDialog.dismiss();
                    downloadDialogShowing = false;
                    downloadUtil = null;
                }

            }

            // The bitmap is handed over through MakeupActivity's static field, while the Intent
            // carries the 9 matrix values, the alpha and the eyeball paths, which initEyeView
            // reads back on the next visit.
            Bitmap eyeBitmap = eyeView.getEyeBitmap();
            // 保存当前所选择的模块选项，用于从新一打开
            int eyeBitmapAlpha = eyeView.getEyeBitmapAlpha();

            Intent data = new Intent();
            MakeupActivity.eyeBitmap = eyeBitmap;

            Matrix eyeViewMatrix = eyeView.getEyeViewMatrix();
            float[] values = new float[9];
            eyeViewMatrix.getValues(values);
            data.putExtra("eyeViewMatrix", values);
            data.putExtra("eyeBitmapAlpha", eyeBitmapAlpha);
            String leftEyeballFilePath = eyeView.getLeftEyeballFilePath();
            String rightEyeballFilePath = eyeView.getRightEyeballFilePath();
            data.putExtra("leftEyeballFilePath", leftEyeballFilePath);
            data.putExtra("rightEyeballFilePath", rightEyeballFilePath);
            setResult(Constant.BACK_HOME, data);
            finish();
            break;
        // Leaves the screen from the eye selection panel without a result.
        case R.id.bt_sel_eye_pre:
            setResult(Constant.ONLY_BACK_HOME);
            finish();
            break;
        // Only when getConfirmEye returns NONE does the flow go on to the left eye; for
        // CONFIRM_LEFT_EYE and CONFIRM_RIGHT_EYE a toast asks the user to select the eye position.
        case R.id.bt_sel_eye_next:
            EyeView.ConfirmEye confirmEye = eyeView.getConfirmEye();
            switch (confirmEye) {
            case NONE:
                eyeView.faceFounded();
                eyeView.setEyeMode(EyeView.EyeMode.LEFT_EYE);
                eyeView.calculateLeftEyePosition();
                eyeView.invalidate();
                ll_sel_eye.setVisibility(View.GONE);
                ll_adjust_eye.setVisibility(View.VISIBLE);

                iv_example_01.setImageResource(R.drawable.example_01);
                iv_example_01.setVisibility(View.VISIBLE);
                break;
            case CONFIRM_LEFT_EYE:
                ToastUtil.showToast(this, R.string.sel_eye_position);
                break;
            case CONFIRM_RIGHT_EYE:
                ToastUtil.showToast(this, R.string.sel_eye_position);
                break;
            default:
                break;
            }
            break;
        // Steps back one mode: LEFT_EYE leaves the screen, LEFT_EYE_CENTER goes to LEFT_EYE,
        // RIGHT_EYE goes to LEFT_EYE_CENTER and RIGHT_EYE_CENTER goes to RIGHT_EYE. The seek bar
        // is visible only in the two center modes.
        case R.id.bt_adjust_eye_pre:
            EyeView.EyeMode eyeMode = eyeView.getEyeMode();
            switch (eyeMode) {
            case LEFT_EYE:
                setResult(Constant.ONLY_BACK_HOME);
                finish();
                break;
            case LEFT_EYE_CENTER:
                eyeView.setEyeMode(EyeView.EyeMode.LEFT_EYE);

                iv_example_01.setImageResource(R.drawable.example_01);
                iv_example_01.setVisibility(View.VISIBLE);
                ll_vsb_eyeball_adjust.setVisibility(View.GONE);
                eyeView.invalidate();
                break;
            case RIGHT_EYE:
                iv_example_01.setImageResource(R.drawable.example_02);
                eyeView.setEyeMode(EyeView.EyeMode.LEFT_EYE_CENTER);
                ll_vsb_eyeball_adjust.setVisibility(View.VISIBLE);
                eyeView.calculateLeftEyePosition();
                eyeView.invalidate();
                break;
            case RIGHT_EYE_CENTER:
                eyeView.setEyeMode(EyeView.EyeMode.RIGHT_EYE);
                ll_vsb_eyeball_adjust.setVisibility(View.GONE);
                eyeView.invalidate();
                break;

            default:
                break;
            }

            break;
        // EyeView advances its own mode and reports progress through the adjust callbacks below.
        case R.id.bt_adjust_eye_next:

            eyeView.nextStep();
            break;

        // Returns from an eyeball list to the category list at its saved position.
        case R.id.iv_up:
            hlv.setAdapter(eyeBallTypeAdapter);
            hlv.setSelection(eyeballTypeHlvPosition);
            iv_up.setVisibility(View.GONE);
            break;
        // Re-enters adjustment from the editing panel. mSeekBarMode is set to scale before
        // setProgress(50), so the onProgressChanged that setProgress fires when the value changes
        // goes to scaleEyeBall and not to the alpha.
        case R.id.bt_eye_edit_adjust:
            EventUtil.Eye.eye_adjust(this);
            rl_top_menu.setVisibility(View.GONE);
            dismissPopupWindow();
            iv_example_01.setImageResource(R.drawable.example_01);
            iv_example_01.setVisibility(View.VISIBLE);
            mSeekBarMode = SeekBarMode.EYEBALL_SCALE;
            ll_vsb_eyeball_adjust.setVisibility(View.GONE);
            vsb_eyeball_adjust.setProgress(50);
            setOperationVisibility(ADJUST_EYE);
            eyeView.calculateLeftEyePosition();
            eyeView.setEyeMode(EyeView.EyeMode.LEFT_EYE);
            eyeView.invalidate();
            break;

        // Toggles the style popup: it is closed if showing, otherwise a new one is built and
        // shown.
        case R.id.bt_eye_edit_style:
            EventUtil.Eye.eye_mode(this);
            if (eye_mode_popup_window != null
                    && eye_mode_popup_window.isShowing()) {
                eye_mode_popup_window.dismiss();
            } else {
                initPopupWindow();
            }

            break;
        // The popup's items call back into this onClick because initPopupWindow registers this
        // activity on them; each one sets the style, updates the button icon and closes the popup.
        case R.id.mode_both:
            dismissPopupWindow();

            bt_eye_edit_style.setImageResource(R.drawable.both_eye_selector);
            eyeView.setEyeStyleMode(EyeView.EyeStyleMode.EyeStyleMode_Both);
            eyeView.invalidate();
            break;
        case R.id.mode_left:
            dismissPopupWindow();
            bt_eye_edit_style.setImageResource(R.drawable.left_eye_selector);

            eyeView.setEyeStyleMode(EyeView.EyeStyleMode.EyeStyleMode_LEFT);
            eyeView.invalidate();

            break;
        case R.id.mode_right:
            dismissPopupWindow();
            bt_eye_edit_style.setImageResource(R.drawable.right_eye_selector);
            eyeView.setEyeStyleMode(EyeView.EyeStyleMode.EyeStyleMode_RIGHT);
            eyeView.invalidate();
            break;
        case R.id.mode_cancel:
            dismissPopupWindow();
            break;
        default:
            break;
        }

    }

    /**
     * Does nothing when the popup was never created or is already hidden.
     */
    private void dismissPopupWindow() {
        if (eye_mode_popup_window != null && eye_mode_popup_window.isShowing()) {
            eye_mode_popup_window.dismiss();

        }
    }

    /**
     * Builds a new half-screen-wide popup on each call and shows it at the bottom right, raised by
     * 70 dp, the same height initEyeView reserves for the bottom menu.
     */
    private void initPopupWindow() {

        // 创建一个PopuWidow对象
        View popupView = getLayoutInflater().inflate(
                R.layout.eye_mode_popup_window, null);
        eye_mode_popup_window = new PopupWindow(popupView, screenWW / 2,
                LayoutParams.WRAP_CONTENT);

        LinearLayout mode_both = (LinearLayout) popupView
                .findViewById(R.id.mode_both);
        LinearLayout mode_left = (LinearLayout) popupView
                .findViewById(R.id.mode_left);
        LinearLayout mode_right = (LinearLayout) popupView
                .findViewById(R.id.mode_right);

        LinearLayout mode_cancel = (LinearLayout) popupView
                .findViewById(R.id.mode_cancel);

        mode_both.setOnClickListener(this);
        mode_left.setOnClickListener(this);
        mode_right.setOnClickListener(this);
        mode_cancel.setOnClickListener(this);

        int offsetY = Transformer.dip2px(this, 70);
        // With a background drawable and setOutsideTouchable(true), a touch outside the popup
        // closes it.
        eye_mode_popup_window.setBackgroundDrawable(getDrawable());
        eye_mode_popup_window.setOutsideTouchable(true);
        // 以某种方式显示窗口，他有四个参数，第二个参数可以使用(Gravity)类型，这以确定窗口在屏幕的显示位置
        eye_mode_popup_window.showAtLocation(eyeView, Gravity.RIGHT
                | Gravity.BOTTOM, 0, offsetY);

    }

    /**
     * Oval background in the menu color for the style popup.
     */
    private Drawable getDrawable() {
        ShapeDrawable bgdrawable = new ShapeDrawable(new OvalShape());
        bgdrawable.getPaint().setColor(
                getResources().getColor(R.color.main__menu_bg_2));
        return bgdrawable;
    }

    @Override
    public void selectEyeFinish() {
    }

    /**
     * The left eyeball is being sized, so the seek bar and the second example image are shown.
     */
    @Override
    public void adjustLeftEyeballStart() {
        ll_vsb_eyeball_adjust.setVisibility(View.VISIBLE);
        iv_example_01.setImageResource(R.drawable.example_02);
    }

    /**
     * Left eyeball done: the bar is hidden and the hint moves on to the right eye.
     */
    @Override
    public void adjustLeftEyeballEnd() {
        ll_vsb_eyeball_adjust.setVisibility(View.GONE);
        iv_example_01.setImageResource(R.drawable.example_right_01);
    }

    @Override
    public void adjustRightEyeballStart() {
        // Puts the bar back to its middle for the right eyeball; in scale mode a changed value
        // reaches scaleEyeBall(50).
        vsb_eyeball_adjust.setProgress(50);
        iv_example_01.setImageResource(R.drawable.example_right_02);
        ll_vsb_eyeball_adjust.setVisibility(View.VISIBLE);
    }

    @Override
    public void adjustRightEyeballEnd() {
        iv_example_01.setVisibility(View.GONE);
        ll_vsb_eyeball_adjust.setVisibility(View.GONE);
    }

    /**
     * Saves the points and both radii on the application object so initEyeView can skip detection
     * later, then switches the seek bar to alpha and shows the category list.
     */
    @Override
    public void adjustEyeballFinish() {

        app.isDetected = true;
        app.points = eyeView.getPoints();
        app.eyeballRadiusL = eyeView.getEyeballRadiusL();
        app.eyeballRadiusR = eyeView.getEyeballRadiusR();
        rl_top_menu.setVisibility(View.VISIBLE);
        ll_vsb_eyeball_adjust.setVisibility(View.VISIBLE);
        mSeekBarMode = SeekBarMode.EYEBALL_ALPHA;
        setOperationVisibility(EDIT_EYE);
        eyeBallTypeAdapter = new EyeBallTypeAdapter(this,
                EyeballData.EYEBALL_TYPES);
        hlv.setAdapter(eyeBallTypeAdapter);
    }

    /**
     * Shows one panel and hides the others; NONE, and any other id, hides all four.
     */
    private void setOperationVisibility(int visiableId) {
        switch (visiableId) {
        case SEL_EYE:
            ll_sel_eye.setVisibility(View.VISIBLE);
            ll_adjust_eye.setVisibility(View.GONE);
            rl_eye_edit.setVisibility(View.GONE);
            ll_sel_face_tip.setVisibility(View.GONE);
            break;
        case ADJUST_EYE:
            ll_sel_eye.setVisibility(View.GONE);
            ll_adjust_eye.setVisibility(View.VISIBLE);
            rl_eye_edit.setVisibility(View.GONE);
            ll_sel_face_tip.setVisibility(View.GONE);
            break;
        case EDIT_EYE:
            rl_eye_edit.setVisibility(View.VISIBLE);
            ll_sel_eye.setVisibility(View.GONE);
            ll_adjust_eye.setVisibility(View.GONE);
            ll_sel_face_tip.setVisibility(View.GONE);
            break;
        case SEL_FACE:
            ll_sel_face_tip.setVisibility(View.VISIBLE);
            rl_eye_edit.setVisibility(View.GONE);
            ll_sel_eye.setVisibility(View.GONE);
            ll_adjust_eye.setVisibility(View.GONE);
            break;
        default:
            rl_eye_edit.setVisibility(View.GONE);
            ll_sel_eye.setVisibility(View.GONE);
            ll_adjust_eye.setVisibility(View.GONE);
            ll_sel_face_tip.setVisibility(View.GONE);
            break;
        }
    }

    /**
     * The same bar scales the eyeball during adjustment and sets its alpha in the editing panel,
     * depending on mSeekBarMode.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {
        switch (mSeekBarMode) {
        case EYEBALL_SCALE:
            eyeView.scaleEyeBall(progress);
            break;
        case EYEBALL_ALPHA:
            eyeView.setEyeBallAlpha(progress);
            break;
        default:
            break;
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Handles taps on both lists, told apart by the adapter currently set on hlv.
     */
    @Override
    public void onItemClick(final AdapterView<?> parent, View view,
            int position, long id) {
        if (hlv.getAdapter() instanceof EyeBallTypeAdapter) {
            EyeDao eyeDao = new EyeDao(this);
            // Categories 0-4 are bundled with the app. Categories 5-9 need the
            // "is_<type>_download" flag that putEyesIntoDB writes; without it the tap shows the
            // network dialog when offline, or starts a download when no popup is showing and
            // downloadUtil is null, and then returns without changing the list.
            switch (position) {
            case 0:
                eyeballType = "animal";
                EventUtil.Eye.eye_animal(this);
                break;
            case 1:
                eyeballType = "flag";
                EventUtil.Eye.eye_flag(this);
                break;
            case 2:
                eyeballType = "flower";
                EventUtil.Eye.eye_flower(this);
                break;
            case 3:
                eyeballType = "galaxy";
                EventUtil.Eye.eye_galaxy(this);
                break;
            case 4:
                eyeballType = "pattern";
                EventUtil.Eye.eye_pattern(this);
                break;
            case 5:
                EventUtil.Eye.eye_radiate(this);
                boolean is_radiate_download = sp.getBoolean(
                        "is_radiate_download", false);
                eyeballType = "radiate";
                if (!is_radiate_download) {
                    if (!NetworkDetector.detect(this)) {
                        showNetworkDialog();
                        return;
                    } else {
                        if (!downloadDialogShowing) {
                            if (downloadUtil == null) {
                                downloadDialogShowing = true;
                                startDownload(eyeballType);
                            }
                        }

                        return;
                    }

                } else {
                    // Already downloaded, so the switch ends and the category's eyeballs are
                    // listed below like the bundled ones.
                    break;
                }

            case 6:
                EventUtil.Eye.eye_shape(this);
                boolean is_shape_download = sp.getBoolean("is_shape_download",
                        false);

                eyeballType = "shape";
                if (!is_shape_download) {
                    if (!NetworkDetector.detect(this)) {
                        showNetworkDialog();
                        return;
                    }
                    if (!downloadDialogShowing) {
                        if (downloadUtil == null) {
                            downloadDialogShowing = true;
                            startDownload(eyeballType);
                        }
                    }
                    return;
                } else {
                    break;
                }

            case 7:
                EventUtil.Eye.eye_solidcolor(this);
                boolean is_solidcolor_download = sp.getBoolean(
                        "is_solidcolor_download", false);
                eyeballType = "solidcolor";
                if (!is_solidcolor_download) {
                    if (!NetworkDetector.detect(this)) {
                        showNetworkDialog();

                        return;
                    } else {
                        if (!downloadDialogShowing) {
                            if (downloadUtil == null) {
                                downloadDialogShowing = true;
                                startDownload(eyeballType);
                            }
                        }
                    }
                    return;
                } else {
                    break;
                }
            case 8:
                EventUtil.Eye.eye_texture(this);
                boolean is_texture_download = sp.getBoolean(
                        "is_texture_download", false);
                eyeballType = "texture";
                if (!is_texture_download) {
                    if (!NetworkDetector.detect(this)) {
                        showNetworkDialog();

                        return;
                    } else {
                        if (!downloadDialogShowing) {
                            if (downloadUtil == null) {
                                downloadDialogShowing = true;
                                startDownload(eyeballType);
                            }
                        }
                    }
                    return;
                } else {
                    break;
                }
            case 9:
                EventUtil.Eye.eye_wavepoint(this);
                boolean is_wavepoint_download = sp.getBoolean(
                        "is_wavepoint_download", false);

                eyeballType = "wavepoint";
                if (!is_wavepoint_download) {
                    if (!NetworkDetector.detect(this)) {
                        showNetworkDialog();

                        return;
                    } else {
                        if (!downloadDialogShowing) {
                            if (downloadUtil == null) {
                                downloadDialogShowing = true;
                                startDownload(eyeballType);
                            }
                        }
                    }
                    return;
                } else {
                    break;
                }
            default:
                break;
            }

            // Loads the category's eyeballs from the database and swaps the list to them, with
            // iv_up offered to go back.
            hasNew = hasNew();
            eyeInfos = eyeDao.findByType(eyeballType);
            eyeballAdapter = new EyeballAdapter(this, eyeInfos, hasNew);

            iv_up.setVisibility(View.VISIBLE);
            hlv.setAdapter(eyeballAdapter);
        } else {
            // Positions map straight to eyeInfos unless hasNew is set, in which case the last item
            // is the download entry; with 12 items, position 11 downloads and positions 0-10
            // select an eyeball.
            if (!hasNew) {
                changeEyeView(position);
            } else {
                if (position == parent.getCount() - 1) {
                    // 最后一项为下载入口

                    // 检测是否有网络连接
                    if (!NetworkDetector.detect(this)) {
                        showNetworkDialog();
                    } else {
                        downloadDialogShowing = true;
                        startDownload(eyeballType);
                    }
                    return;
                } else {
                    changeEyeView(position);
                }
            }

        }

    }

    /**
     * Shows the network dialog unless it is missing or already on screen.
     */
    private void showNetworkDialog() {
        if (mNetworkDialog != null) {
            if (!mNetworkDialog.isShowing()) {
                mNetworkDialog.show();
            }
        }
    }

    private void dismissNetworkDialog() {
        if (mNetworkDialog != null) {
            if (mNetworkDialog.isShowing()) {

                mNetworkDialog.dismiss();
            }
        }
    }

    /**
     * Fetches the download info for a category: the popup is shown first on the main thread, the
     * request runs in the background, and the result fills the preview, URL, md5, size and update
     * time and enables the download button.
     */
    private void startDownload(String eyeballType) {
        // 获取下载的数据（下载图片，下载url，压缩包大小等）
        downInfoTask = new AsyncTask<String, Integer, JSONObject>() {

            @Override
            protected void onPreExecute() {
                showDownloadWindow();
            }

            @Override
            protected JSONObject doInBackground(String... params) {
                downloadUtil = new DownloadUtil();
                JSONObject object;

                try {
                    // A connect timeout returns null after posting CONNECT_TIMEOUT, so the popup
                    // is closed twice, once by the Handler and once by onPostExecute; dismiss on a
                    // hidden PopupWindow has no effect.
                    object = downloadUtil.download(Category.CATEGORY_EYE, params[0]);
                } catch (ConnectTimeoutException e) {
                    e.printStackTrace();
                    downloadDialogShowing = false;
                    myViewUpdateHandler.sendEmptyMessage(CONNECT_TIMEOUT);
                    object = null;
                }
                return object;
            }

            protected void onPostExecute(JSONObject result) {

                // No info: the popup is closed and downloadUtil cleared so the category can be
                // tried again.
                if (result == null) {
                    tv_download_now.setEnabled(false);
                    downloadDialog.dismiss();
                    downloadDialogShowing = false;
                    downloadUtil = null;
                } else {
                    try {
                        // Reads the keys previewUrl, downloadUrl, md5, size and updateTime; a
                        // missing key throws JSONException, which is printed, and the fields read
                        // after it keep their old values.
                        String previewUrl = result.getString("previewUrl");
                        downloadUrl = result.getString("downloadUrl");
                        tv_download_now.setEnabled(true);
                        md5 = result.getString("md5");
                        zipSize = result.getInt("size");
                        updateTime = result.getLong("updateTime");
                        ImageLoader imageLoader = ImageLoader.getInstance();
                        System.out.println("downloadUrl" + downloadUrl);
                        imageLoader.displayImage(previewUrl, iv_preview,
                                mOptionsIcon);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };

        };
        // One-thread pool, shut down after submitting so it ends when the task does.
        ExecutorService executor = Executors.newFixedThreadPool(1);
        downInfoTask.executeOnExecutor(executor, eyeballType);
        executor.shutdown();
    }

    /**
     * Builds the full-width download popup at the bottom of the screen. The category sample comes
     * from asset eye/<type>/<type>01.png, or from eye_download/<type>.png if that fails;
     * inSampleSize 2 halves width and height, so a 400x400 asset decodes to 200x200.
     */
    private void showDownloadWindow() {
        View contentView = getLayoutInflater().inflate(
                R.layout.download_layout, null);
        iv_preview = (ImageView) contentView.findViewById(R.id.iv_preview);
        TextView tv_type = (TextView) contentView.findViewById(R.id.tv_type);
        tv_type.setText(eyeballType.toUpperCase());

        ImageView eyeType2 = (ImageView) contentView
                .findViewById(R.id.eyeType2);
        InputStream ips;
        try {
            ips = getAssets().open(
                    "eye/" + eyeballType + "/" + eyeballType + "01.png");
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = 2;
            Bitmap b = BitmapFactory.decodeStream(ips, null, opts);
            ips.close();
            eyeType2.setImageBitmap(b);
        } catch (IOException e) {
            e.printStackTrace();
            try {
                ips = getAssets()
                        .open("eye_download/" + eyeballType + ".png");
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inSampleSize = 2;

                Bitmap b = BitmapFactory.decodeStream(ips, null, opts);
                ips.close();
                eyeType2.setImageBitmap(b);
            } catch (IOException ie) {
                ie.printStackTrace();
            }
        }

        pb_download = (ProgressBar) contentView.findViewById(R.id.pb_download);
        tv_download_now = (TextView) contentView
                .findViewById(R.id.tv_download_now);
        // Disabled until startDownload's info has arrived with a download URL.
        tv_download_now.setEnabled(false);
        tv_download_now.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                downloadZip(downloadUrl);
            }
        });
        downloadDialog = new PopupWindow(contentView, screenWW,
                LayoutParams.WRAP_CONTENT);
        downloadDialog.showAtLocation(eyeView, Gravity.BOTTOM, 0, getBanarHeight());
    }

    /**
     * Downloads and unpacks the zip for the current category while progress reaches downloading();
     * a successful download is recorded in the database still on the background thread.
     */
    protected void downloadZip(String downloadUrl) {
        AsyncTask<String, Integer, Boolean> downloadTask = new AsyncTask<String, Integer, Boolean>() {

            @Override
            protected void onPreExecute() {
                downloading = true;
                tv_download_now.setVisibility(View.GONE);
                pb_download.setVisibility(View.VISIBLE);
                // Registers this activity for progress updates before the download starts.
                DownloadUtil.setDowloadingCallback(EyeActivity.this);
            }

            @Override
            protected Boolean doInBackground(String... params) {
                boolean isDownloadSuccess;

                try {
                    isDownloadSuccess = downloadUtil.downloadZip(
                            EyeActivity.this, downloadUrl,
                            Constant.DOWNLOAD__EYE_PATH, eyeballType);
                } catch (ConnectTimeoutException e) {
                    e.printStackTrace();
                    isDownloadSuccess = false;
                    downloadDialogShowing = false;
                    myViewUpdateHandler.sendEmptyMessage(CONNECT_TIMEOUT);
                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                    isDownloadSuccess = false;
                    downloadDialogShowing = false;
                    myViewUpdateHandler.sendEmptyMessage(SOCKET_TIMEOUT);
                }
                Log.i(TAG, "isDownloadSuccess" + isDownloadSuccess);
                // 将download文件夹下文件信息加入数据库
                if (isDownloadSuccess) {
                    putEyesIntoDB();
                }
                return isDownloadSuccess;
            }

            protected void onPostExecute(Boolean result) {
                System.out.println("onPostExecute");
                downloading = false;
                // The list is refreshed only if downloadDialogShowing is still true, that is, no
                // timeout or cancel has closed the popup meanwhile.
                if (result) {

                    if (downloadDialogShowing) {
                        ToastUtil.showToast(EyeActivity.this,
                                R.string.download_success);
                        EyeDao eyeDao = new EyeDao(EyeActivity.this);
                        eyeInfos = eyeDao.findByType(eyeballType);
                        hasNew = hasNew();
                        iv_up.setVisibility(View.VISIBLE);
                        eyeballAdapter = new EyeballAdapter(EyeActivity.this,
                                eyeInfos, hasNew);
                        hlv.setAdapter(eyeballAdapter);
                        hlv.setSelection(mHLVPosition);
                    }
                    if (downloadDialog != null) {
                        downloadDialog.dismiss();
                        downloadDialogShowing = false;
                    }

                } else {
                    // A cancelled download shows no failure toast.
                    if (!downloadUtil.isCancel()) {
                        ToastUtil.showToast(EyeActivity.this,
                                R.string.download_fail);
                    }
                }
                // Clearing downloadUtil allows the next download to start.
                downloadUtil = null;
            };
        };
        ExecutorService executor = Executors.newFixedThreadPool(1);
        downloadTask.executeOnExecutor(executor, downloadUrl);
        executor.shutdown();

    }

    /**
     * Adds one EyeInfo per file in DOWNLOAD__EYE_PATH/<type>, each with the type, the internet
     * origin, updateTime and md5. It then writes "eye_<type>_updateTime" and "is_<type>_download"
     * and removes the type from the application's new-content set; for "shape" the second key is
     * "is_shape_download", which onItemClick's case 6 reads.
     */
    protected void putEyesIntoDB() {
        EyeDao eyeDao = new EyeDao(EyeActivity.this);
        List<EyeInfo> eyeInfoList = new ArrayList<EyeInfo>();
        try {
            String filePath = new StringBuilder(Constant.DOWNLOAD__EYE_PATH)
                    .append("/").append(eyeballType).toString();
            System.out.println("downfilePath" + filePath);
            File file = new File(filePath);
            File[] eyeFiles = file.listFiles();
            for (int j = 0; j < eyeFiles.length; j++) {
                EyeInfo eyeInfo = new EyeInfo();

                eyeInfo.setType(eyeballType);
                eyeInfo.setFrom(EyeInfo.FROM_INTERNET);
                eyeInfo.setDownloadTimestamp(updateTime);
                eyeInfo.setMd5(md5);
                eyeInfo.setPath(eyeFiles[j].getPath());
                eyeInfoList.add(eyeInfo);

            }

            SharedPreferences.Editor editor = sp.edit();
            editor.putLong("eye_" + eyeballType + "_updateTime", updateTime);
            editor.putBoolean("is_" + eyeballType + "_download", true);
            editor.commit();

            app.getWhichEyeTypeHasNew().remove(eyeballType);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even after an exception above, with whatever entries were collected up to that
        // point.
        eyeDao.addEyes(eyeInfoList);

    }

    /**
     * Position has to index eyeInfos directly; onItemClick never passes the download entry here.
     */
    private void changeEyeView(int position) {
        eyeView.setEyeballBitmap(eyeInfos.get(position));
        eyeView.invalidate();

    }

    /**
     * Linear search of the application's new-content types for the current category, skipping
     * empty entries; false when the set is null or empty.
     */
    private boolean hasNew() {
        boolean hasNew = false;
        if (app.getWhichEyeTypeHasNew() != null) {
            if (app.getWhichEyeTypeHasNew().size() > 0) {

                Iterator<String> iterator = app.getWhichEyeTypeHasNew()
                        .iterator();
                while (iterator.hasNext()) {
                    String newEye = iterator.next();
                    if (!"".equals(newEye)) {
                        if (eyeballType.equals(newEye)) {
                            hasNew = true;
                            break;
                        }
                    }
                }
            }
        }
        return hasNew;
    }

    private void evaluateUsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.evaluate_msg);
        builder.setPositiveButton(R.string.later_say,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        if (null != evaluateDialog) {
                            evaluateDialog.dismiss();
                        }
                    }
                });
        builder.setNegativeButton(R.string.evaluate_now,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (null != evaluateDialog) {
                            evaluateDialog.dismiss();
                        }
                        RCAppUtils.searchAppInGooglePlay(EyeActivity.this,
                                getPackageName());
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putBoolean("isEvaluate", true);
                        editor.commit();

                        System.out.println("mHLVPosition" + mHLVPosition);
                        hlv.mDataChanged = true;
                        hlv.invalidateViews();
                        hlv.setSelection(mHLVPosition);
                    }
                });
        evaluateDialog = builder.show();

    }

    /**
     * EYEBALL_SCALE is used while adjusting the eyes and EYEBALL_ALPHA in the editing panel;
     * onProgressChanged reads it.
     */
    public static enum SeekBarMode {
        EYEBALL_SCALE, EYEBALL_ALPHA
    }

    /**
     * Setting eyeView to null is what makes both Handlers, scanFace's onPostExecute and
     * detectedFace stop touching views after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (animation != null) {
            animation.reset();
            scan_line.clearAnimation();
            animation = null;
            scan_line = null;
            scan_bg = null;
        }

        if (detectAsyncTask != null
                && detectAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
            detectAsyncTask.cancel(true);
            detectAsyncTask = null;
        }
        rl_top_menu.removeAllViews();
        rl_top_menu = null;
        dismissPopupWindow();
        mImage = null;
        // 图片无法解码时eyeView未初始化
        if (eyeView != null) {
            eyeView.recycle();
        }
        eyeView = null;

        vsb_eyeball_adjust = null;

    }

    /**
     * Converts the reported amount to a percentage of zipSize in float, since int division would
     * give 0 until the end; 512000 of 2048000 gives 25. A zipSize of 0 gives infinity, or NaN when
     * progress is 0, which the int cast turns into Integer.MAX_VALUE or 0.
     */
    @Override
    public void downloading(int progress) {
        System.out.println("downloading");
        int p = (int) ((float) progress / zipSize * 100);
        pb_download.setProgress(p);
    }

}
