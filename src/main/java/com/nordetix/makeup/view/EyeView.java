/*
 * Shows a face photo through a pan-and-zoom matrix and lets the user mark each eye's outline and
 * eyeball, then draws an eyeball image clipped to each outline. Landmarks are kept in bitmap
 * pixels (srcfacePoints) and in view pixels (dstfacePoints): mapPoints converts them to view space
 * and rebuilds the eye paths, and inversePoints writes drags back to bitmap space. With detected
 * points, nextStep moves mEyeMode through left outline, left eyeball, right outline, right eyeball
 * and the result; without them, two taps place the eyes. getTouchMode routes touches to editing,
 * to pan and pinch, or to a pass that snaps the photo back into view.
 */
package com.nordetix.makeup.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.nordetix.makeup.R;
import com.nordetix.makeup.bean.EyeInfo;
import com.nordetix.makeup.util.StateFulRectF;
import com.nordetix.makeup.util.Transformer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Implements both gesture listener interfaces so the detectors created in init call back into this
 * view: onScroll pans imageMatrix, onScale zooms it, and onSingleTapUp places eyes in manual mode.
 */
public class EyeView extends View implements GestureDetector.OnGestureListener,
        ScaleGestureDetector.OnScaleGestureListener {
    private static final String TAG = "EYEView";
    /**
     * 与眼珠区域相关的常量
     */
    private static final int EYEBALL_REGION = 1;
    private static final int EYEBALL_HANDLE_REGION = 2;
    /**
     * Offset 0, 2, 4 or 6 of the contour point being dragged. It is added to 30 for the left eye
     * or to 40 for the right eye, and findNearPoint sets it on ACTION_DOWN.
     */
    private int eyePonitIndex;
    /**
     * Maps bitmap pixels to view pixels. Within this class it only receives translations, uniform
     * scales, reset and set, so MSCALE_X is the zoom and MTRANS_X/Y is where bitmap pixel (0,0)
     * lands.
     */
    private Matrix imageMatrix = new Matrix();
    private Path hairPath = new Path();
    private BlurMaskFilter maskfilter;
    private int blurRadius = 10;
    private float startX;
    private float startY;
    private boolean isFaceFounded = true;
    private int selectedFaceId = -1;
    private GestureDetector mGestureDetector;
    private ScaleGestureDetector mScaleGestureDetector;
    private float deltaX;
    private float deltaY;
    /**
     * 眼型图中两个眼型的位置
     */
    private boolean isInEyeIconRegion = false; // 是否在两个眼型内标志
    /**
     * -1 when the current touch began outside both eye icons, 0 for the left icon, 1 for the
     * right. Set on ACTION_DOWN by inWhichEyeIconRegion, it makes the drag move the icon instead
     * of panning.
     */
    private int whichEyeIcon = -1; // 哪个眼型
    private Bitmap eyeIcon;
    private RectF eyeIconLeftRectF; // 左眼眼型矩形
    private RectF eyeIconRightRectF; // 右眼眼型矩形
    private int eyeIconWidth; // 眼型图的宽
    private int eyeIconHeight; // 眼型图的高
    private int ww = 320;
    private int hh = 480;
    /**
     * Gates drawing of the left outline in LEFT_EYE mode; set once points are supplied or a mode
     * is chosen.
     */
    private boolean drawMark = false;
    /**
     * Landmarks in bitmap pixels, stored as x,y pairs so point i is at [2i] and [2i+1]. The code
     * reads points 30 to 46: 30, 32, 34 and 36 outline the left eye, 38 and 39 are the eyeball
     * centers, and 40, 42, 44 and 46 outline the right eye.
     */
    private float[] srcfacePoints = new float[N_POINTS * 2];
    /**
     * The same points in view pixels. Drags edit this array, and inversePoints then writes the
     * change into srcfacePoints.
     */
    private float[] dstfacePoints = new float[N_POINTS * 2];
    /**
     * View-space copies of points 30 to 47 only, refreshed by mapPoints; the other entries stay at
     * (0,0) from init.
     */
    public PointF[] m_vPoint = new PointF[N_POINTS];
    private Paint bitmapPaint;
    private Paint pointPaint;
    private Paint paint;
    private Bitmap faceBitmap;
    private Path leftEyePath = new Path();
    private float currentScale = 1.0f;
    // 默认眼珠半径
    private float constantEyeballRadius = 80.0f;
    /**
     * SINGLE after ACTION_DOWN, MULTI after a second finger, NONE after a finger lifts while
     * others remain. NONE runs the snap-back pass on each later event until the next ACTION_DOWN.
     */
    private TouchMode mTouchMode = TouchMode.NONE;
    private EyeMode mEyeMode = EyeMode.LEFT_EYE;
    /**
     * True between ACTION_DOWN and ACTION_UP of a contour-point drag; onDraw uses it to show the
     * guide line from the finger to the point.
     */
    private boolean pointerDown = false;
    private boolean operable = true;
    /**
     * 眼珠相关参数
     */
    private boolean isInEyeBallRegion; // 判断是否再眼珠内部
    private PointF eyeballCenterPointL = new PointF();
    private PointF eyeballCenterPointR = new PointF();
    /**
     * Eyeball radii in view pixels. Every zoom change multiplies them by the same factor (onScale,
     * changeEyeballRadius, calcRightEyePosition, setBitmapNormal), so a circle keeps its size
     * relative to the photo.
     */
    private float eyeballRadiusL = 80.0f;
    private float eyeballRadiusR = 80.0f;
    private boolean showOriginal = false;
    private boolean saveEyeEffect = true;
    private Path rightEyePath = new Path();
    private int handleWidth = 120;// 控制点宽度
    private Path eyeBallPath = new Path();
    private Bitmap eyeball_handleBitmap; // 眼珠控制点图
    /**
     * Hit area for dragging the eyeball: the circle plus its handle square. onDraw rebuilds it in
     * the two center modes, so hit tests use the last drawn frame.
     */
    private Region eyeBallRegion;
    private RectF eyeBallHandleRectF; // 眼珠控制点区域
    private RectF eyeballRect; // 眼珠矩形
    /**
     * Square touch targets around the four left contour points, rebuilt on every draw by
     * drawLEyePonits.
     */
    private ArrayList<RectF> leftEyeRectList = new ArrayList<RectF>();
    private Paint eyePaint;
    /**
     * View-sized off-screen buffer in which both clipped eyeballs are composed before being drawn
     * at eyeballAlpha.
     */
    private Canvas eyeCanvas;
    private Bitmap eyeBitmap;
    private Paint eyeBallPaint;
    private String leftEyeballFilePath; // 左眼珠路径
    private String rightEyeballFilePath; // 右眼珠路径
    private Bitmap eyeBallBitmapL; // 眼珠图片
    private Bitmap eyeBallBitmapR;
    /**
     * Ranges from 0 to 255 once set through setEyeBallAlpha; starts at 100.
     */
    private int eyeballAlpha = 100;
    /**
     * Manual-placement state: CONFIRM_LEFT_EYE waits for the first tap, CONFIRM_RIGHT_EYE for the
     * second, and NONE means both eyes are placed.
     */
    private ConfirmEye mConfirmEye = ConfirmEye.CONFIRM_LEFT_EYE;
    private boolean multiFace = false; // 是否是多人脸,默认false
    private ArrayList<StateFulRectF> faceRects = new ArrayList<StateFulRectF>();// 多人模式下，人脸区域列表
    private RectF imageSrc;
    private RectF imageDst = new RectF();
    /**
     * True when adjustBitmap fitted the bitmap by height, false when it fitted by width; selects
     * which axis the snap-back pass checks first.
     */
    private boolean isLongImageType;
    /**
     * Fit-to-screen matrix and its scale from adjustBitmap. setBitmapNormal restores them, and the
     * radius getters use them to express radii relative to the fitted view.
     */
    private Matrix initMatrix = new Matrix();
    private float initScale;
    private float initTranX;
    private float initTranY;
    private Paint linePaint;
    private int screenWidth;
    private int screenHeight;
    /**
     * Chooses which eyeball bitmap setEyeballBitmap replaces: both, left or right.
     */
    private EyeStyleMode mEyeStyleMode = EyeStyleMode.EyeStyleMode_Both;
    // 头发颜色
    private Bitmap hairBitmap;
    private BlurMaskFilter blurMaskFilter;
    private int hairBitmapAlpha = 100;
    // 贴纸
    private Bitmap stickerBitmap;
    private Matrix stickerMatrix;
    /**
     * Inverse of the matrix passed to setStickerMatrix.
     */
    private Matrix inverse;
    private Paint hairBitmapPaint;
    /**
     * These callbacks are called without null checks in onTouchEvent, findEye and nextStep, so
     * each must be set before its path is reached.
     */
    private OnSelectEyeListener onSelectEyeListener;
    private OnEyeballAdjustCallback eyeballAdjustCallback;
    private FaceSelectListener faceSelectListener;

    public EyeView(Context context) {
        super(context);

        init();
    }

    public EyeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public EyeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    /**
     * 初始化
     */
    private void init() {
        initLinePaint();
        // Both detectors report to this view's listener methods. operImage and the manual
        // single-touch path feed them events.
        mGestureDetector = new GestureDetector(getContext(), this);
        mScaleGestureDetector = new ScaleGestureDetector(getContext(), this);
        // Stroke style and color matter only for the face rectangles and the guide lines drawn
        // with this paint; for the photo itself only the filter and anti-alias flags apply.
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        bitmapPaint.setStyle(Paint.Style.STROKE);
        bitmapPaint.setColor(Color.BLUE);
        pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        pointPaint.setColor(Color.WHITE);
        pointPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        initEyePaint();
        // 初始化联系点
        for (int i = 0; i < N_POINTS; i++) {
            m_vPoint[i] = new PointF(0, 0);
        }
        // 初始化 眼珠控制点图
        eyeball_handleBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.eyeball_handle);
        // 初始化模糊滤镜1.5f
        blurMaskFilter = new BlurMaskFilter(1.5f, BlurMaskFilter.Blur.NORMAL);
    }

    /**
     * 初始化画眼珠的相关属性
     */
    private void initEyePaint() {
        // Semi-transparent blue fill for outline and eyeball overlays. onDraw calls this again in
        // LEFT_EYE mode because drawEye leaves eyePaint red.
        eyePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        eyePaint.setColor(Color.BLUE);
        eyePaint.setAlpha(50);
        eyePaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        System.out.println("eyeView w" + w + " eyeView h" + h);
        // Recreated on every size change at the view's size, so eyeballs positioned in view pixels
        // can be drawn into it directly and the buffer drawn at (0,0).
        eyeBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        eyeCanvas = new Canvas(eyeBitmap);
    }

    public void faceFounded() {
        isFaceFounded = true;
    }

    public void noFaceFound() {
        // Switches touch and drawing to manual placement and loads the eye icon; the icon's size
        // sets the icon hit rectangles.
        isFaceFounded = false;
        eyeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.eye_icon_nor);
        eyeIconWidth = eyeIcon.getWidth();
        eyeIconHeight = eyeIcon.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isHandle = false;
        if (operable) {
            if (isFaceFounded) {// 人脸识别
                // In multi-face mode isHandle stays false, so under standard View dispatch only
                // the ACTION_DOWN of each gesture arrives here and the face is picked on
                // touch-down.
                if (multiFace) {
                    selectedFaceId = selectFace(event);
                    if (selectedFaceId != -1) {
                        invalidate();
                        faceSelectListener.whichFaceSelected(selectedFaceId);
                    }
                } else {
                    if (faceBitmap != null) {
                        // The mode must be updated before handling, because handleTouchEvent
                        // switches on mTouchMode.
                        mTouchMode = getTouchMode(event);
                        isHandle = handleTouchEvent(event);
                    }
                    if (isHandle) {
                        postInvalidate();
                    }
                }
            } else {// 手动
                mTouchMode = getTouchMode(event);
                isHandle = handleNofaceFoundEvent(event);
                if (isHandle) {
                    postInvalidate();
                }
            }
        }
        return isHandle;
    }

    private boolean handleNofaceFoundEvent(MotionEvent event) {
        boolean isHandle = false;
        switch (mTouchMode) {
            case NONE:
                System.out.println("pre eyeballRadiusL->" + eyeballRadiusL);
                float preScale = getMatrixScale();
                // Refreshes imageDst to the photo's current on-screen bounds. imageSrc is set by
                // adjustBitmap, so this pass relies on setBM(Bitmap, int, int) having run.
                imageMatrix.mapRect(imageDst, imageSrc);
                float currImageRight = imageDst.right;
                float currImageLeft = imageDst.left;
                float currImageTop = imageDst.top;
                float currImageBottom = imageDst.bottom;
                System.out.println("currImageLeft->" + currImageLeft + "currImageTop->" + currImageTop + "currImageRight->" + currImageRight);
                if (isLongImageType) { // 如果是长图,先看高度情况--长图比率时--先控制高度
                    // Photo shown shorter than the 95% fit height: restore the initial fit.
                    // Example: on a 1920-tall screen a photo shown 1700 tall is at most 1824, so
                    // adjustBitmap runs again.
                    if (screenHeight * 0.95f >= imageDst.height()) {// 当前图片尺寸缩小到比初始化的还小
                        imageMatrix.reset();
                        adjustBitmap(screenWidth, screenHeight);
                        System.out.println(" 比原始比例小了");
                        isHandle = true;
                        break;
                    } else if (screenHeight * 0.95f <= imageDst.height() && screenHeight > imageDst.height()) {// 比原始比例大，但比屏幕高度小，应该矫中显示
                        System.out.println("比原始比例大，但比屏幕高度小，应该矩中显示");
                        float scale = getMatrixScale();
                        PointF tranP = getMatrixTran();
                        imageMatrix.postTranslate(-tranP.x, -tranP.y);
                        float tranX = (screenWidth - faceBitmap.getWidth() * scale) / 2f;
                        float tranY = (screenHeight - faceBitmap.getHeight() * scale) / 2f;
                        imageMatrix.postTranslate(tranX, tranY);
                    } else {// 图片已经放大

                        // Taller than the screen: close any gap at the top or bottom. Both edges
                        // cannot have a gap at once because the photo is taller than the screen.
                        if (currImageTop > 0) {// 移动到顶部
                            imageMatrix.postTranslate(0, -currImageTop);
                        }
                        if (currImageBottom < screenHeight) {// 不能露底部
                            imageMatrix.postTranslate(0, screenHeight - currImageBottom);

                        }

                        // Horizontally, a photo wider than the screen gets its side gaps closed; a
                        // narrower one is centered.
                        if (screenWidth <= imageDst.width()) { // 比屏幕高度大，但比屏幕的宽度也大
                            System.out.println("比屏幕高度大且大于屏幕的宽度");
                            if (currImageLeft > 0) {
                                imageMatrix.postTranslate(-currImageLeft, 0);
                            }
                            if (currImageRight < screenWidth) {
                                imageMatrix.postTranslate(screenWidth - currImageRight, 0);
                            }
                        } else {// 比屏幕高度大且小于屏幕的宽度---矫中显示
                            System.out.println("比屏幕高度大且小于屏幕的宽度");
                            float scale = getMatrixScale();
                            PointF tranP = getMatrixTran();
                            imageMatrix.postTranslate(-tranP.x, -tranP.y);
                            float tranX = (screenWidth - faceBitmap.getWidth() * scale) / 2f;
                            float tranY = (screenHeight - faceBitmap.getHeight() * scale) / 2f;
                            imageMatrix.postTranslate(tranX, tranY);
                        }

                    }
                } else {// 横图的情况。先控制宽度
                    // Wide-photo branch, mirroring the rules above with 90% of the width as the
                    // fit threshold.
                    if (screenWidth * 0.9f >= imageDst.width()) {// 当前图片尺寸缩小到比初始化的还小
                        System.out.println("横图比原始比例小了");
                        imageMatrix.reset();
                        adjustBitmap(screenWidth, screenHeight);
                        isHandle = true;
                        break;
                    } else if (screenWidth * 0.9f <= imageDst.width() && screenWidth > imageDst.width()) {// 比原始比例大，但比屏幕高度小，应该矫中显示
                        System.out.println("比原始比例大，但比屏幕高度小，应该矩中显示");
                        float scale = getMatrixScale();
                        PointF tranP = getMatrixTran();
                        imageMatrix.postTranslate(-tranP.x, -tranP.y);
                        float tranX = (screenWidth - faceBitmap.getWidth() * scale) / 2f;
                        float tranY = (screenHeight - faceBitmap.getHeight() * scale) / 2f;
                        imageMatrix.postTranslate(tranX, tranY);
                    } else {// 比原始比例大

                        if (currImageLeft > 0) {// 移动到左侧
                            imageMatrix.postTranslate(-currImageLeft, 0);
                        }
                        if (currImageRight < screenWidth) {// 不能露右侧
                            imageMatrix.postTranslate(screenWidth - currImageRight, 0);

                        }

                        if (screenHeight <= imageDst.height()) { // 比屏幕宽度大，但比屏幕的高度也大
                            if (currImageTop > 0) {
                                imageMatrix.postTranslate(0, -currImageTop);
                            }
                            if (currImageBottom < screenHeight) {
                                imageMatrix.postTranslate(0, screenHeight - currImageBottom);
                            }
                        } else {// 比屏幕宽度大，且比屏幕高度也小
                            System.out.println("比原始比例大，但比屏幕高度小，应该矩中显示");
                            float scale = getMatrixScale();
                            PointF tranP = getMatrixTran();
                            imageMatrix.postTranslate(-tranP.x, -tranP.y);
                            float tranX = (screenWidth - faceBitmap.getWidth() * scale) / 2f;
                            float tranY = (screenHeight - faceBitmap.getHeight() * scale) / 2f;
                            imageMatrix.postTranslate(tranX, tranY);
                        }
                    }
                }
                // Keeps imageDst in step with the corrected matrix.
                imageMatrix.mapRect(imageDst, imageSrc);
                isHandle = true;
                break;
            case SINGLE:
                float x = event.getX();
                float y = event.getY();
                // Touches in the bottom 120 dp of the view are not handled. Returning false on
                // ACTION_DOWN means the rest of that gesture is not delivered here.
                int height = Transformer.dip2px(getContext(), 120f);
                if (y > getMeasuredHeight() - height) {
                    isHandle = false;
                    break;
                }
                // The gesture detector sees the event first so a tap can place an eye through
                // onSingleTapUp. When the touch began on an eye icon, onScroll declines to pan and
                // the icon is dragged instead.
                isHandle = mGestureDetector.onTouchEvent(event);
                if (whichEyeIcon != -1) {
                    moveEyeIcon(event);
                    isHandle = true;
                }
                break;
            case MULTI:
                isHandle = operImage(event);
                break;

            default:
                break;
        }
        return isHandle;
    }

    /**
     * 变换位置
     *
     * @param event
     */
    private void moveEyeIcon(MotionEvent event) {

        // DOWN records the anchor. Each MOVE computes the step since the previous event, and
        // changeEyeCenter moves the anchor to the finger, so the steps add up to the whole drag.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                startY = event.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                float y = event.getY();
                deltaX = x - startX;
                deltaY = y - startY;
                if (whichEyeIcon != -1) {
                    changeEyeCenter(event);
                }
                break;

            default:
                break;
        }

    }

    /**
     * 根据坐标给出当前手指移动到的位置
     *
     * @param event
     * @return
     */
    private int inWhichEyeIconRegion(MotionEvent event) {
        // Coordinates are truncated to int before the test. The right icon is checked only when
        // the left rectangle exists and misses, so overlapping icons resolve to the left one (0).
        float x = event.getX();
        float y = event.getY();
        int returnValue = -1;
        if (eyeIconLeftRectF != null) {
            if (eyeIconLeftRectF.contains((int) x, (int) y)) {
                returnValue = 0;
            } else if (eyeIconRightRectF != null && eyeIconRightRectF.contains((int) x, (int) y)) {
                returnValue = 1;
            }
        }
        return returnValue;
    }

    /**
     * 多人脸时，选择人脸
     */
    private int selectFace(MotionEvent event) {
        // Returns the faceId of the first rectangle in list order that contains the touch, or -1.
        // The rectangles are in view pixels, as mapped by setFaceRects.
        float x = event.getX();
        float y = event.getY();
        int faceId = -1;
        for (int i = 0; i < faceRects.size(); i++) {
            StateFulRectF faceRect = faceRects.get(i);
            if (faceRect.contains(x, y)) {
                faceId = faceRect.faceId;
                break;
            }
        }
        return faceId;
    }

    /**
     * 设置图片
     *
     * @param bmImg
     */
    public void setBM(Bitmap bmImg) {
        // Replaces only the bitmap; the matrix, screen size and points are left as they were.
        faceBitmap = bmImg;
    }

    public void setBM(Bitmap bmImg, float[] points, Display display) {

        faceBitmap = bmImg;
        ww = faceBitmap.getWidth();
        hh = faceBitmap.getHeight();

        // The screen size drives the eye framing in calcLeftEyePosition and the snap-back bounds.
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        if (points != null) {
            // The caller's array is kept, not copied, so edits made through inversePoints and
            // findEye write into it; dstfacePoints gets its own copy.
            srcfacePoints = points;
            dstfacePoints = srcfacePoints.clone();
            // 初始时定方格的位置
            calcLeftEyePosition();
            mapPoints();
            // The initial radius is half the view-space height between top point 32 and bottom
            // point 36; for example, y values 400 and 460 give 30.
            eyeballRadiusL = Math.abs((m_vPoint[36].y - m_vPoint[32].y) / 2);
            drawMark = true;
        }

    }

    public void setBM(Bitmap bmImg, float[] points) {

        faceBitmap = bmImg;
        ww = faceBitmap.getWidth();
        hh = faceBitmap.getHeight();
        // Same steps as the Display overload, but keeps the screen size set earlier, which
        // calcLeftEyePosition uses for scale and centering.
        if (points != null) {
            srcfacePoints = points;
            dstfacePoints = srcfacePoints.clone();
            // 初始时定方格的位置
            calcLeftEyePosition();
            mapPoints();
            eyeballRadiusL = Math.abs((m_vPoint[36].y - m_vPoint[32].y) / 2);
            drawMark = true;
        }

    }

    /**
     * 初始时左眼的位置
     */
    private void calcLeftEyePosition() {
        imageMatrix.reset();
        // Indices are twice the point number: [60,61] is point 30 and [76,77] is point 38.
        float leye_30_x = srcfacePoints[60];
        float leye_30_y = srcfacePoints[61];

        float leye_32_x = srcfacePoints[64];
        float leye_32_y = srcfacePoints[65];

        float leye_34_x = srcfacePoints[68];
        float leye_34_y = srcfacePoints[69];

        float leye_36_x = srcfacePoints[72];
        float leye_36_y = srcfacePoints[73];

        // The scale makes the corner-to-corner width of points 30 and 34 half the screen width;
        // e.g. a 1080 screen and a 135 px eye give 1080/135/2 = 4.
        float deltaX = Math.abs(leye_30_x - leye_34_x);

        float scale = screenWidth / deltaX / 2;

        float leye_center_x = srcfacePoints[76];
        float leye_center_y = srcfacePoints[77];

        // Moving point 38 to the screen center and then scaling about that center keeps it there;
        // screenWidth/2 is integer division.
        float tranX = screenWidth / 2 - leye_center_x;
        float tranY = screenHeight / 2 - leye_center_y;

        imageMatrix.postTranslate(tranX, tranY);

        imageMatrix.postScale(scale, scale, screenWidth / 2, screenHeight / 2);

    }

    /**
     * 将原图上的点映射到屏幕，并更新眼睛路径与眼珠中心
     */
    private void mapPoints() {
        // Maps every point pair, but only points 30 to 47 are copied into m_vPoint.
        imageMatrix.mapPoints(dstfacePoints, srcfacePoints);
        for (int i = 30; i < 48; i++) {
            m_vPoint[i].x = dstfacePoints[i * 2];
            m_vPoint[i].y = dstfacePoints[i * 2 + 1];
        }
        // The outline runs 30→32→34→36→30 in quadratic curves. Each control point sits at the
        // midpoint x of its two ends, at the y of top point 32 for the first two curves and of
        // bottom point 36 for the last two, so the lids bend through those points.
        leftEyePath.reset();
        leftEyePath.moveTo(m_vPoint[30].x, m_vPoint[30].y);
        float x1 = (m_vPoint[30].x + m_vPoint[32].x) / 2;
        leftEyePath.quadTo(x1, m_vPoint[32].y, m_vPoint[32].x, m_vPoint[32].y);
        x1 = (m_vPoint[32].x + m_vPoint[34].x) / 2;
        leftEyePath.quadTo(x1, m_vPoint[32].y, m_vPoint[34].x, m_vPoint[34].y);
        x1 = (m_vPoint[34].x + m_vPoint[36].x) / 2;
        leftEyePath.quadTo(x1, m_vPoint[36].y, m_vPoint[36].x, m_vPoint[36].y);
        x1 = (m_vPoint[30].x + m_vPoint[36].x) / 2;
        leftEyePath.quadTo(x1, m_vPoint[36].y, m_vPoint[30].x, m_vPoint[30].y);
        leftEyePath.close();

        // The eyeball centers follow points 38 and 39, so moving those points moves the drawn
        // eyeball.
        eyeballCenterPointL.x = m_vPoint[38].x;
        eyeballCenterPointL.y = m_vPoint[38].y;

        rightEyePath.reset();
        rightEyePath.moveTo(m_vPoint[40].x, m_vPoint[40].y);
        x1 = (m_vPoint[40].x + m_vPoint[42].x) / 2;
        rightEyePath.quadTo(x1, m_vPoint[42].y, m_vPoint[42].x, m_vPoint[42].y);
        x1 = (m_vPoint[42].x + m_vPoint[44].x) / 2;
        rightEyePath.quadTo(x1, m_vPoint[42].y, m_vPoint[44].x, m_vPoint[44].y);
        x1 = (m_vPoint[44].x + m_vPoint[46].x) / 2;
        rightEyePath.quadTo(x1, m_vPoint[46].y, m_vPoint[46].x, m_vPoint[46].y);
        x1 = (m_vPoint[40].x + m_vPoint[46].x) / 2;
        rightEyePath.quadTo(x1, m_vPoint[46].y, m_vPoint[40].x, m_vPoint[40].y);
        rightEyePath.close();
        eyeballCenterPointR.x = m_vPoint[39].x;
        eyeballCenterPointR.y = m_vPoint[39].y;

    }

    /**
     * Returns MSCALE_X, which equals the zoom because imageMatrix is only translated and uniformly
     * scaled here.
     */
    private float getMatrixScale() {
        float[] values = new float[9];
        imageMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * 获取触摸类型
     *
     * @param event
     * @return
     */
    private TouchMode getTouchMode(MotionEvent event) {
        // Starts from the current mode, so MOVE and UP keep it.
        TouchMode mode = mTouchMode;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mode = TouchMode.SINGLE;
                // The icon hit test runs on every touch-down so a drag started on an icon moves
                // it. The rectangles come from the last drawEyeModel.
                whichEyeIcon = inWhichEyeIconRegion(event);
                // With long-press off, holding the finger still before dragging does not switch
                // the detector into long-press and stop scroll events.
                mGestureDetector.setIsLongpressEnabled(false);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mode = TouchMode.MULTI;
                mGestureDetector.setIsLongpressEnabled(false);
                break;
            // NONE is entered when one of several fingers lifts; the snap-back pass then runs for
            // each remaining event of the gesture.
            case MotionEvent.ACTION_POINTER_UP:
                mode = TouchMode.NONE;
                break;
            default:
                break;
        }
        return mode;
    }

    /**
     * 处理视图触摸事件
     *
     * @param event
     * @return
     */
    private boolean handleTouchEvent(MotionEvent event) {
        boolean isHandle = false;
        switch (mTouchMode) {
            case NONE:
                System.out.println("pre eyeballRadiusL->" + eyeballRadiusL);
                // The zoom is captured before the snap-back so changeEyeballRadius can rescale the
                // radii by new/old zoom; e.g. a reset from 2 to 0.9 multiplies them by 0.45.
                float preScale = getMatrixScale();
                imageMatrix.mapRect(imageDst, imageSrc);
                float currImageRight = imageDst.right;
                float currImageLeft = imageDst.left;
                float currImageTop = imageDst.top;
                float currImageBottom = imageDst.bottom;
                System.out.println("currImageLeft->" + currImageLeft + "currImageTop->" + currImageTop + "currImageRight->" + currImageRight);
                if (isLongImageType) { // 如果是长图,先看高度情况--长图比率时--先控制高度
                    // Same fit rules as handleNofaceFoundEvent; the reset branches here also
                    // rescale the eyeball radii because the zoom changes.
                    if (screenHeight * 0.95f >= imageDst.height()) {// 当前图片尺寸缩小到比初始化的还小
                        imageMatrix.reset();
                        adjustBitmap(screenWidth, screenHeight);
                        changeEyeballRadius(preScale);
                        System.out.println(" 比原始比例小了");
                        isHandle = true;
                        break;
                    } else if (screenHeight * 0.95f <= imageDst.height() && screenHeight > imageDst.height()) {// 比原始比例大，但比屏幕高度小，应该矫中显示
                        System.out.println("比原始比例大，但比屏幕高度小，应该矩中显示");
                        float scale = getMatrixScale();
                        PointF tranP = getMatrixTran();
                        imageMatrix.postTranslate(-tranP.x, -tranP.y);
                        float tranX = (screenWidth - faceBitmap.getWidth() * scale) / 2f;
                        float tranY = (screenHeight - faceBitmap.getHeight() * scale) / 2f;
                        imageMatrix.postTranslate(tranX, tranY);
                    } else {// 图片已经放大

                        if (currImageTop > 0) {// 移动到顶部
                            imageMatrix.postTranslate(0, -currImageTop);
                        }
                        if (currImageBottom < screenHeight) {// 不能露底部
                            imageMatrix.postTranslate(0, screenHeight - currImageBottom);

                        }

                        if (screenWidth <= imageDst.width()) { // 比屏幕高度大，但比屏幕的宽度也大
                            System.out.println("比屏幕高度大且大于屏幕的宽度");
                            if (currImageLeft > 0) {
                                imageMatrix.postTranslate(-currImageLeft, 0);
                            }
                            if (currImageRight < screenWidth) {
                                imageMatrix.postTranslate(screenWidth - currImageRight, 0);
                            }


                        } else {// 比屏幕高度大且小于屏幕的宽度---矫中显示
                            System.out.println("比屏幕高度大且小于屏幕的宽度");
                            float scale = getMatrixScale();
                            PointF tranP = getMatrixTran();
                            imageMatrix.postTranslate(-tranP.x, -tranP.y);
                            float tranX = (screenWidth - faceBitmap.getWidth() * scale) / 2f;
                            float tranY = (screenHeight - faceBitmap.getHeight() * scale) / 2f;
                            imageMatrix.postTranslate(tranX, tranY);
                        }

                    }
                } else {// 横图的情况。先控制宽度
                    if (screenWidth * 0.9f >= imageDst.width()) {// 当前图片尺寸缩小到比初始化的还小
                        System.out.println("横图比原始比例小了");
                        imageMatrix.reset();
                        adjustBitmap(screenWidth, screenHeight);
                        changeEyeballRadius(preScale);
                        isHandle = true;
                        break;
                    } else if (screenWidth * 0.9f <= imageDst.width() && screenWidth > imageDst.width()) {// 比原始比例大，但比屏幕高度小，应该矫中显示
                        System.out.println("比原始比例大，但比屏幕高度小，应该矩中显示");
                        float scale = getMatrixScale();
                        PointF tranP = getMatrixTran();
                        imageMatrix.postTranslate(-tranP.x, -tranP.y);
                        float tranX = (screenWidth - faceBitmap.getWidth() * scale) / 2f;
                        float tranY = (screenHeight - faceBitmap.getHeight() * scale) / 2f;
                        imageMatrix.postTranslate(tranX, tranY);
                    } else {// 比原始比例大

                        if (currImageLeft > 0) {// 移动到左侧
                            imageMatrix.postTranslate(-currImageLeft, 0);
                        }
                        if (currImageRight < screenWidth) {// 不能露右侧
                            imageMatrix.postTranslate(screenWidth - currImageRight, 0);

                        }

                        if (screenHeight <= imageDst.height()) { // 比屏幕宽度大，但比屏幕的高度也大
                            if (currImageTop > 0) {
                                imageMatrix.postTranslate(0, -currImageTop);
                            }
                            if (currImageBottom < screenHeight) {
                                imageMatrix.postTranslate(0, screenHeight - currImageBottom);
                            }
                        } else {// 比屏幕宽度大，且比屏幕高度也小
                            System.out.println("比原始比例大，但比屏幕高度小，应该矩中显示");
                            float scale = getMatrixScale();
                            PointF tranP = getMatrixTran();
                            imageMatrix.postTranslate(-tranP.x, -tranP.y);
                            float tranX = (screenWidth - faceBitmap.getWidth() * scale) / 2f;
                            float tranY = (screenHeight - faceBitmap.getHeight() * scale) / 2f;
                            imageMatrix.postTranslate(tranX, tranY);
                        }
                    }
                }
                imageMatrix.mapRect(imageDst, imageSrc);
                isHandle = true;
                // The non-reset branches apply only translations, so the ratio is 1 and the radii
                // stay as they are.
                changeEyeballRadius(preScale);
                break;
            case SINGLE:
                float y = event.getY();
                // A 135 dp strip at the bottom is ignored here, against 120 dp in manual mode.
                int height = Transformer.dip2px(getContext(), 135f);
                if (y > getMeasuredHeight() - height) {
                    isHandle = false;
                    break;
                }
                // Outline modes drag contour points, center modes drag the eyeball, and NONE
                // consumes the event without change.
                switch (mEyeMode) {
                    case LEFT_EYE:
                        isHandle = moveEyePonit(event);
                        break;
                    case LEFT_EYE_CENTER:
                        moveEyeBall(event);
                        isHandle = true;
                        break;
                    case RIGHT_EYE:
                        isHandle = moveEyePonit(event);
                        break;
                    case RIGHT_EYE_CENTER:
                        moveEyeBall(event);
                        isHandle = true;
                        break;
                    default:
                        isHandle = true;
                        break;
                }

                break;
            case MULTI:
                isHandle = operImage(event);
                // After a pan or pinch the view points and paths are remapped from the unchanged
                // bitmap points, so the marks stay on the photo; the guide line is hidden.
                pointerDown = false;
                mapPoints();
                break;

            default:
                break;
        }
        return isHandle;
    }

    /**
     * 获取图片矩阵的translate数据
     *
     * @return
     */
    private PointF getMatrixTran() {
        // Current translation, i.e. where bitmap pixel (0,0) lands, since the matrix has no
        // rotation.
        float[] values = new float[9];
        imageMatrix.getValues(values);
        float tranX = values[Matrix.MTRANS_X];
        float tranY = values[Matrix.MTRANS_Y];
        return new PointF(tranX, tranY);
    }

    /**
     * 变换眼珠半径
     *
     * @param preScale
     */
    private void changeEyeballRadius(float preScale) {
        // Example: zoom 3 with preScale 1.5 doubles both radii, so 40 becomes 80.
        float scale = getMatrixScale();
        System.out.println("scale->" + scale);
        eyeballRadiusL = eyeballRadiusL * (scale / preScale);
        eyeballRadiusR = eyeballRadiusR * (scale / preScale);
        System.out.println("post eyeballRadiusL->" + eyeballRadiusL);
    }

    /**
     * 移动眼珠
     *
     * @param event
     */
    private void moveEyeBall(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A drag goes ahead only when ACTION_DOWN lands on the eyeball circle or its
                // handle.
                isInEyeBallRegion = isInEyeBallRegion(event); // 是否按在眼珠区域内
                System.out.println("isInEyeBallRegion" + isInEyeBallRegion);
                startX = event.getX();
                startY = event.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                float y = event.getY();
                deltaX = x - startX;
                deltaY = y - startY;
                if (isInEyeBallRegion) {
                    changeEyeCenter(event);
                }
                break;

            default:
                break;
        }

    }

    /**
     * 单独变换眼睛中心点
     *
     * @param event
     */

    private void changeEyeCenter(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // With detected points only the eyeball center moves (38 left, 39 right) and the outline
        // stays. In manual mode the whole eye moves: the center plus contour points 30, 32, 34, 36
        // or 40, 42, 44, 46.
        if (isFaceFounded) {
            switch (mEyeMode) {
                case LEFT_EYE_CENTER:
                    dstfacePoints[76] += deltaX;
                    dstfacePoints[77] += deltaY;
                    break;
                case RIGHT_EYE_CENTER:
                    dstfacePoints[78] += deltaX;
                    dstfacePoints[79] += deltaY;
                    break;
                default:
                    break;
            }
        } else {
            if (whichEyeIcon == 0) {
                dstfacePoints[76] += deltaX;
                dstfacePoints[77] += deltaY;
                dstfacePoints[60] += deltaX;
                dstfacePoints[61] += deltaY;
                dstfacePoints[64] += deltaX;
                dstfacePoints[65] += deltaY;
                dstfacePoints[68] += deltaX;
                dstfacePoints[69] += deltaY;
                dstfacePoints[72] += deltaX;
                dstfacePoints[73] += deltaY;
            } else if (whichEyeIcon == 1) {
                dstfacePoints[78] += deltaX;
                dstfacePoints[79] += deltaY;
                dstfacePoints[80] += deltaX;
                dstfacePoints[81] += deltaY;
                dstfacePoints[84] += deltaX;
                dstfacePoints[85] += deltaY;
                dstfacePoints[88] += deltaX;
                dstfacePoints[89] += deltaY;
                dstfacePoints[92] += deltaX;
                dstfacePoints[93] += deltaY;
            }
        }
        // Resetting the anchor makes deltaX/deltaY a per-event step; without it, each move would
        // add the whole drag again.
        startX = x;
        startY = y;
        // The screen-space edit is written back to bitmap space first, then mapPoints rebuilds
        // dstfacePoints, m_vPoint and the paths from it.
        inversePoints();

        mapPoints();
    }

    // 判断是否在眼珠区域内
    private boolean isInEyeBallRegion(MotionEvent event) {
        // Truncates to int. Returns false until onDraw has built eyeBallRegion in a center mode.
        float x = event.getX();
        float y = event.getY();
        return (eyeBallRegion != null && eyeBallRegion.contains((int) x, (int) y));
    }

    // 移动眼睛控制点时手指的位置
    float moveDownX;
    float moveDownY;

    private boolean moveEyePonit(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            // Clearing moveDownX/Y hides the guide line until the first MOVE sets them.
            case MotionEvent.ACTION_DOWN:
                moveDownX = 0;
                moveDownY = 0;
                eyePonitIndex = findNearPoint(event);
                pointerDown = true;
                startX = event.getX();
                startY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                pointerDown = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Each move edits one point, remaps, then advances the anchor so the next move
                // applies only its own step.
                if (eyePonitIndex != -1) {
                    movePoint(event);
                    mapPoints();
                    startX = event.getX();
                    startY = event.getY();
                }
                break;
        }
        // Always consumes the event so the rest of the gesture keeps arriving.
        return true;
    }

    /**
     * Checks the four contour points and returns the offset 0, 2, 4 or 6 of the nearest. Distances
     * are compared as truncated ints, so a tie keeps the earlier point: 3.7 px from point 30 and
     * 3.2 px from point 32 both count as 3, and 30 wins. Modes other than LEFT_EYE and RIGHT_EYE
     * return -1.
     */
    private int findNearPoint(MotionEvent event) {
        int index = -1;
        float x = event.getX();
        float y = event.getY();
        float cx = 0, cy = 0;
        int distance = Integer.MAX_VALUE;
        switch (mEyeMode) {
            case LEFT_EYE:
                for (int i = 0; i < 8; i += 2) {
                    cx = m_vPoint[i + 30].x;
                    cy = m_vPoint[i + 30].y;
                    double ab = Math.pow(Math.pow(x - cx, 2) + Math.pow(y - cy, 2), 0.5);
                    if ((int) ab < distance) {
                        distance = (int) ab;
                        index = i;
                    }
                }
                break;
            case RIGHT_EYE:
                for (int i = 0; i < 8; i += 2) {
                    cx = m_vPoint[i + 40].x;
                    cy = m_vPoint[i + 40].y;
                    double ab = Math.pow(Math.pow(x - cx, 2) + Math.pow(y - cy, 2), 0.5);
                    if ((int) ab < distance) {
                        distance = (int) ab;
                        index = i;
                    }
                }
                break;
        }
        return index;
    }

    /**
     * Stores the finger position in moveDownX/Y, where onDraw starts the guide line, then
     * dispatches by eye.
     */
    private void movePoint(MotionEvent event) {
        moveDownX = event.getX();
        moveDownY = event.getY();
        switch (mEyeMode) {
            case LEFT_EYE:
                moveLPoint(moveDownX, moveDownY);
                break;
            case RIGHT_EYE:
                moveRPoint(moveDownX, moveDownY);
                break;

            default:
                break;
        }

    }

    // 移动左眼轮廓上的点
    private void moveLPoint(float x, float y) {
        deltaX = x - startX;
        deltaY = y - startY;
        switch (eyePonitIndex) {
            case 0:
                dstfacePoints[30 * 2] += deltaX;
                dstfacePoints[30 * 2 + 1] += deltaY;
                break;
            case 2:
                dstfacePoints[32 * 2] += deltaX;
                dstfacePoints[32 * 2 + 1] += deltaY;
                break;
            case 4:
                dstfacePoints[34 * 2] += deltaX;
                dstfacePoints[34 * 2 + 1] += deltaY;
                break;
            case 6:
                dstfacePoints[36 * 2] += deltaX;
                dstfacePoints[36 * 2 + 1] += deltaY;
                break;
            default:
                break;
        }
        // Point 38 becomes the midpoint of top point 32 and bottom point 36; for example, y values
        // 400 and 460 give 430, so dragging a lid recenters the eyeball.
        dstfacePoints[38 * 2] = Math.abs((dstfacePoints[36 * 2] + dstfacePoints[32 * 2]) / 2);
        dstfacePoints[38 * 2 + 1] = Math.abs((dstfacePoints[36 * 2 + 1] + dstfacePoints[32 * 2 + 1]) / 2);

        // Updates the bitmap-space copy so later remaps keep the edit.
        inversePoints();
    }

    // 移动41..上的点
    private void moveRPoint(float x, float y) {
        // Mirror of moveLPoint for points 40 to 46; point 39 becomes the midpoint of 42 and 46.
        deltaX = x - startX;
        deltaY = y - startY;
        switch (eyePonitIndex) {
            case 0:
                dstfacePoints[40 * 2] += deltaX;
                dstfacePoints[40 * 2 + 1] += deltaY;
                break;
            case 2:
                dstfacePoints[42 * 2] += deltaX;
                dstfacePoints[42 * 2 + 1] += deltaY;
                break;
            case 4:
                dstfacePoints[44 * 2] += deltaX;
                dstfacePoints[44 * 2 + 1] += deltaY;
                break;
            case 6:
                dstfacePoints[46 * 2] += deltaX;
                dstfacePoints[46 * 2 + 1] += deltaY;
                break;
            default:
                break;
        }
        dstfacePoints[39 * 2] = Math.abs((dstfacePoints[46 * 2] + dstfacePoints[42 * 2]) / 2);
        dstfacePoints[39 * 2 + 1] = Math.abs((dstfacePoints[46 * 2 + 1] + dstfacePoints[42 * 2 + 1]) / 2);

        inversePoints();
    }

    /**
     * Converts screen-space edits back to bitmap pixels by mapping every point through the inverse
     * of imageMatrix. srcfacePoints is overwritten in place, which also writes into any array
     * passed to setBM or setPoints.
     */
    private void inversePoints() {
        Matrix inverse = new Matrix();
        Matrix src = new Matrix(imageMatrix);
        src.invert(inverse);
        inverse.mapPoints(srcfacePoints, dstfacePoints);
    }

    /**
     * 判断是否在眼睛控制点内
     *
     * @param event
     * @return 播放在眼睛控制点内
     */
    private int isInEyePonit(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        int i = 0;
        // Stops at the first square containing the touch; after a miss the index equals the list
        // size and becomes -1.
        for (i = 0; i < leftEyeRectList.size(); i++) {
            if (leftEyeRectList.get(i).contains(x, y)) {
                break;
            }
        }
        if (i >= leftEyeRectList.size()) {
            i = -1;
        }
        return i;
    }

    /**
     * 设置是否可操作
     *
     * @param operable
     */
    public void setOperable(boolean operable) {
        this.operable = operable;
    }

    /**
     * 头发区域勾画
     *
     * @param event
     * @return
     */
    private boolean sweepHairArea(MotionEvent event) {

        // DOWN starts a new path, MOVE adds smoothed curves, and UP draws a straight line to the
        // last point and closes the shape.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDown(event);
                break;
            case MotionEvent.ACTION_UP:
                float x = event.getX();
                float y = event.getY();
                hairPath.lineTo(x, y);
                hairPath.close();
                break;
            case MotionEvent.ACTION_MOVE:
                touchMove(event);
                break;

            default:
                break;
        }
        return true;
    }

    /**
     * Last point added to hairPath.
     */
    private float mX;
    private float mY;

    private void touchDown(MotionEvent event) {
        hairPath.reset();
        float x = event.getX();
        float y = event.getY();

        mX = x;
        mY = y;
        hairPath.moveTo(x, y);
        hairPath.moveTo(x, y);
    }

    private void touchMove(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        float preX = mX;
        float preY = mY;
        float dx = Math.abs(x - preX);
        float dy = Math.abs(y - preY);
        // Moves under 3 px on both axes are skipped. Otherwise a curve to the midpoint, with the
        // previous point as control, smooths the stroke; e.g. from (100,100) to (104,101) adds a
        // curve ending at (102,100.5).
        if (dx >= 3 || dy >= 3) {
            float cX = (x + preX) / 2;
            float cY = (y + preY) / 2;
            hairPath.quadTo(preX, preY, cX, cY);
            mX = x;
            mY = y;
        }
    }

    private boolean operImage(MotionEvent event) {
        boolean gHandle = mGestureDetector.onTouchEvent(event);
        boolean mHandle = mScaleGestureDetector.onTouchEvent(event);

        // Both detectors must see every event, so both calls run before the || is evaluated.
        return gHandle || mHandle;
    }

    public void setEyeMode(EyeMode eyeMode) {
        // drawMark is set so the LEFT_EYE outline is drawn once this mode is chosen.
        mEyeMode = eyeMode;
        drawMark = true;
    }

    public EyeMode getEyeMode() {
        return mEyeMode;
    }

    public void isShowOriginal(boolean showOriginal) {
        // When true, onDraw shows only the photo, without marks or eyeballs.
        this.showOriginal = showOriginal;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The photo is drawn first through imageMatrix; overlays follow in view pixels.
        if (faceBitmap != null && !faceBitmap.isRecycled()) {
            canvas.drawBitmap(faceBitmap, imageMatrix, bitmapPaint);
        }

        if (!showOriginal) {
            if (isFaceFounded) {
                if (multiFace) { // 是多人脸
                    // Each rectangle is red except the one whose list index equals selectedFaceId.
                    for (int i = 0; i < faceRects.size(); i++) {
                        bitmapPaint.setStrokeWidth(6f);
                        if (selectedFaceId == i) {
                            bitmapPaint.setColor(Color.parseColor("#46C1B1"));
                            canvas.drawRect(faceRects.get(i), bitmapPaint);
                        } else {
                            bitmapPaint.setColor(Color.RED);
                            canvas.drawRect(faceRects.get(i), bitmapPaint);
                        }
                    }
                } else {
                    switch (mEyeMode) {
                        case NONE:
                            // NONE draws the result: clear the buffer, draw each eyeball clipped
                            // to its eye outline into it, then draw the buffer at eyeballAlpha.
                            mapPoints();
                            eyeCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                            drawEye(eyeballCenterPointL, eyeballRadiusL, true);
                            drawEye(eyeballCenterPointR, eyeballRadiusR, false);
                            eyeBallPaint = new Paint();
                            eyeBallPaint.setAlpha(eyeballAlpha);
                            canvas.drawBitmap(eyeBitmap, 0, 0, eyeBallPaint);
                            // Clears the SRC_IN mode left by drawEye so later uses of eyePaint
                            // draw normally.
                            eyePaint.setXfermode(null);
                            break;
                        case LEFT_EYE:
                            if (drawMark) {

                                mapPoints();
                                // initEyePaint restores the blue fill because drawEye leaves
                                // eyePaint red.
                                initEyePaint();
                                drawLEyePonits(canvas, 10);
                                drawEyePathL(canvas);
                                // Guide line from the finger to the dragged point, shown only
                                // after the first MOVE; eyePonitIndex is the offset added to 30.
                                if (pointerDown && moveDownX != 0 && moveDownY != 0) {
                                    float stopX = m_vPoint[eyePonitIndex + 30].x;
                                    float stopY = m_vPoint[eyePonitIndex + 30].y;
                                    canvas.drawLine(moveDownX, moveDownY, stopX, stopY, linePaint);
                                }
                            }
                            break;
                        case LEFT_EYE_CENTER:
                            eyeBallPath.reset();
                            mapPoints();
                            canvas.drawCircle(eyeballCenterPointL.x, eyeballCenterPointL.y, eyeballRadiusL, eyePaint);
                            eyeBallPath.addCircle(eyeballCenterPointL.x, eyeballCenterPointL.y, eyeballRadiusL, Path.Direction.CW);
                            //计算控制点矩形
                            float left = eyeballCenterPointL.x - eyeballRadiusL - handleWidth;
                            float top = eyeballCenterPointL.y + eyeballRadiusL;
                            eyeBallHandleRectF = new RectF(left, top, left + handleWidth, top + handleWidth);
                            canvas.drawBitmap(eyeball_handleBitmap, null, eyeBallHandleRectF, eyePaint);
                            eyeBallPath.addRect(eyeBallHandleRectF, Path.Direction.CW);
                            // The region of circle plus handle, clipped to the view, is what
                            // isInEyeBallRegion tests on the next touch-down.
                            eyeBallRegion = new Region();
                            eyeBallRegion.setPath(eyeBallPath, new Region(0, 0, getMeasuredWidth(), getMeasuredHeight()));
                            break;
                        case RIGHT_EYE:
                            mapPoints();
                            drawREyePonits(canvas, 10);
                            drawEyePathR(canvas);
                            if (pointerDown && moveDownX != 0 && moveDownY != 0) {
                                float stopX = m_vPoint[eyePonitIndex + 40].x;
                                float stopY = m_vPoint[eyePonitIndex + 40].y;
                                canvas.drawLine(moveDownX, moveDownY, stopX, stopY, linePaint);
                            }
                            break;
                        case RIGHT_EYE_CENTER:

                            mapPoints();
                            eyeBallPath.reset();
                            canvas.drawCircle(eyeballCenterPointR.x, eyeballCenterPointR.y, eyeballRadiusR, eyePaint);
                            eyeBallPath.addCircle(eyeballCenterPointR.x, eyeballCenterPointR.y, eyeballRadiusR, Path.Direction.CW);
                            // 计算控制点位置
                            left = eyeballCenterPointR.x - eyeballRadiusR - handleWidth;
                            top = eyeballCenterPointR.y + eyeballRadiusR;
                            eyeBallHandleRectF = new RectF(left, top, left + handleWidth, top + handleWidth);
                            canvas.drawBitmap(eyeball_handleBitmap, null, eyeBallHandleRectF, eyePaint);
                            eyeBallPath.addRect(eyeBallHandleRectF, Path.Direction.CW);
                            eyeBallRegion = new Region();
                            eyeBallRegion.setPath(eyeBallPath, new Region(0, 0, getMeasuredWidth(), getMeasuredHeight()));
                            break;

                        default:
                            break;
                    }
                }
            } else {
                // Without detected points, eye icons mark where the eyes were tapped.
                drawEyeModel(canvas);
            }
        }
    }

    private Paint initLinePaint() {
        // 10 px white stroke for the guide line.
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(10);
        return linePaint;
    }

    public void setSaveEyeEffect(boolean isSaveEyeEffect) {
        saveEyeEffect = isSaveEyeEffect;
    }

    /**
     * Draws from the contour point chosen by eyePonitIndex to the finger; an index outside 0, 2, 4
     * and 6 starts the line at (0,0).
     */
    private void drawREyeMoveLine(Canvas canvas) {
        float startX = 0, startY = 0;
        switch (eyePonitIndex) {
            case 0:
                startX = m_vPoint[40].x;
                startY = m_vPoint[40].y;
                break;
            case 2:
                startX = m_vPoint[42].x;
                startY = m_vPoint[42].y;
                break;
            case 4:
                startX = m_vPoint[44].x;
                startY = m_vPoint[44].y;
                break;
            case 6:
                startX = m_vPoint[46].x;
                startY = m_vPoint[46].y;
                break;
            default:
                break;
        }
        canvas.drawLine(startX, startY, moveDownX, moveDownY, bitmapPaint);
    }

    private void drawLEyeMoveLine(Canvas canvas) {
        float startX = 0, startY = 0;
        switch (eyePonitIndex) {
            case 0:
                startX = m_vPoint[30].x;
                startY = m_vPoint[30].y;
                break;
            case 2:
                startX = m_vPoint[32].x;
                startY = m_vPoint[32].y;
                break;
            case 4:
                startX = m_vPoint[34].x;
                startY = m_vPoint[34].y;
                break;
            case 6:
                startX = m_vPoint[36].x;
                startY = m_vPoint[36].y;
                break;
            default:
                break;
        }
        canvas.drawLine(startX, startY, moveDownX, moveDownY, bitmapPaint);
    }

    private void drawEyeModel(Canvas canvas) {
        // mapPoints runs first so the icons follow the current pan and zoom. No icon shows before
        // the first tap, the left icon after it (CONFIRM_RIGHT_EYE), and both once placement ends
        // (NONE).
        mapPoints();
        switch (mConfirmEye) {
            case NONE:
                drawLEyeModel(canvas);
                drawREyeModel(canvas);
                break;
            case CONFIRM_RIGHT_EYE:
                drawLEyeModel(canvas);
                break;

            default:
                break;
        }
    }

    private void drawREyeModel(Canvas canvas) {
        float x = m_vPoint[39].x;
        float y = m_vPoint[39].y;
        // Icon rectangle centered on point 39 at the icon's own size, kept for hit-testing drags.
        eyeIconRightRectF = new RectF(x - eyeIconWidth / 2f, y - eyeIconHeight / 2f, eyeIconWidth / 2f + x, eyeIconHeight / 2f + y);
        canvas.drawBitmap(eyeIcon, null, eyeIconRightRectF, null);
    }

    private void drawLEyeModel(Canvas canvas) {
        float x = m_vPoint[38].x;
        float y = m_vPoint[38].y;
        System.out.println("变换后的点" + x + "--" + y);
        eyeIconLeftRectF = new RectF(x - eyeIconWidth / 2f, y - eyeIconHeight / 2f, eyeIconWidth / 2f + x, eyeIconHeight / 2f + y);
        canvas.drawBitmap(eyeIcon, null, eyeIconLeftRectF, null);
    }

    /**
     * @param isLeft true 为左眼；false 为右眼
     */
    private void drawEye(PointF eyeCenterPoint, float eyeballRadius, boolean isLeft) {
        // The eyeball square has side 2×radius around the center; the layer is inset 1 px from it,
        // so drawing stays inside.
        float rectleftL = eyeCenterPoint.x - eyeballRadius;
        float rectTopL = eyeCenterPoint.y - eyeballRadius;
        float rectRightL = eyeCenterPoint.x + eyeballRadius;
        float rectBottomL = eyeCenterPoint.y + eyeballRadius;
        float saveLayerLeftL = rectleftL + 1f;
        float saveLayerTopL = rectTopL + 1f;
        float saveLayerRightL = rectRightL - 1f;
        float saveLayerBottomL = rectBottomL - 1f;
        int sc = eyeCanvas.saveLayer(saveLayerLeftL, saveLayerTopL, saveLayerRightL, saveLayerBottomL, null, Canvas.MATRIX_SAVE_FLAG |
                Canvas.CLIP_SAVE_FLAG |
                Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        // The outline is filled opaque red with a soft edge; its pixels serve only as the mask.
        eyePaint.reset();
        eyePaint.setAlpha(255);
        eyePaint.setColor(Color.RED);
        eyePaint.setMaskFilter(blurMaskFilter);
        // 画眼珠区域

        if (isLeft) {
            drawEyePathL(eyeCanvas);
        } else {
            drawEyePathR(eyeCanvas);
        }

        // SRC_IN keeps eyeball pixels only where the outline was drawn, with the outline's alpha,
        // so the eyeball is cut to the eye shape; restoreToCount then blends the layer into
        // eyeBitmap.
        eyePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        eyePaint.setMaskFilter(null);
        // 计算眼珠矩形的位置
        eyeballRect = new RectF(rectleftL, rectTopL, rectRightL, rectBottomL);
        // eyeBallBitmapL/R must be loaded through setEyeballBitmap or setEyeBallPath before NONE
        // mode draws.
        if (isLeft) {
            eyeCanvas.drawBitmap(eyeBallBitmapL, null, eyeballRect, eyePaint);
            eyeCanvas.restoreToCount(sc);
        } else {
            eyeCanvas.drawBitmap(eyeBallBitmapR, null, eyeballRect, eyePaint);
            eyeCanvas.restoreToCount(sc);
        }
    }

    private void calcRightEyePosition() {
        // Frames the right eye like calcLeftEyePosition: the width between points 40 and 44
        // becomes half the screen and point 39 moves to the center. The left radius is multiplied
        // by new/old zoom, e.g. zoom 4 to 5 gives ×1.25.
        float prescale = getMatrixScale();
        imageMatrix.reset();
        float reye_40_x = srcfacePoints[80];
        float reye_40_y = srcfacePoints[81];

        float reye_44_x = srcfacePoints[88];
        float reye_44_y = srcfacePoints[89];

        float deltaX = Math.abs(reye_44_x - reye_40_x);

        float scale = screenWidth / deltaX / 2;

        float reye_center_x = srcfacePoints[78];
        float reye_center_y = srcfacePoints[79];

        float tranX = screenWidth / 2 - reye_center_x;
        float tranY = screenHeight / 2 - reye_center_y;

        imageMatrix.postTranslate(tranX, tranY);

        imageMatrix.postScale(scale, scale, screenWidth / 2, screenHeight / 2);
        float needScaleLEyeRadi = scale / prescale;
        eyeballRadiusL = eyeballRadiusL * needScaleLEyeRadi;

    }

    /**
     * 画出41,43,45,47上的点
     */

    private void drawREyePonits(Canvas canvas, int radius) {
        float x, y;
        // i takes the values 40, 42, 44 and 46.
        for (int i = 40; i < 47; i += 2) {
            x = m_vPoint[i].x;
            y = m_vPoint[i].y;
            canvas.drawCircle(x, y, radius, pointPaint);
        }
    }

    // 画眼睛路径
    private void drawEyePathL(Canvas canvas) {
        canvas.drawPath(leftEyePath, eyePaint);
    }

    private void drawEyePathR(Canvas canvas) {
        canvas.drawPath(rightEyePath, eyePaint);
    }

    private void drawCirclePoints(Canvas canvas, int radius) {
        drawLEyePonits(canvas, radius);
    }

    private void drawLEyePonits(Canvas canvas, int radius) {
        // 画出左眼上的点，并记录各点的触摸区域
        leftEyeRectList.clear();
        for (int i = 30; i < 37; i += 2) {
            float x = m_vPoint[i].x;
            float y = m_vPoint[i].y;
            canvas.drawCircle(x, y, radius, pointPaint);
            RectF rectf = new RectF(x - radius, y - radius, x + radius, y + radius);
            leftEyeRectList.add(rectf);
        }
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Zooms about the view center, and both radii scale by the same factor; e.g. factor 1.1
        // turns 40 into 44.
        imageMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), getMeasuredWidth() / 2,
                getMeasuredHeight() / 2);

        eyeballRadiusL = eyeballRadiusL * detector.getScaleFactor();
        eyeballRadiusR = eyeballRadiusR * detector.getScaleFactor();

        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning true lets the detector go on to deliver onScale.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true on down lets the detector go on to report scrolls and taps.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // The photo does not pan while an eye icon is held. distanceX/Y are the previous minus the
        // current position, so negating them moves the photo with the finger.
        if (whichEyeIcon != -1) {
            return false;
        }
        if (faceBitmap != null) {
            imageMatrix.postTranslate(-distanceX, -distanceY);
            return true;
        }
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    /**
     * 获取当前眼睛或终点状态
     *
     * @return
     */
    public ConfirmEye getConfirmEye() {
        return mConfirmEye;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Taps act only in manual mode; see findEye.
        return findEye(e);
    }

    private boolean findEye(MotionEvent e) {
        boolean isHandle = false;
        if (!isFaceFounded) {
            switch (mTouchMode) {
                case SINGLE:
                    switch (mConfirmEye) {
                        case CONFIRM_LEFT_EYE:
                            // The tap sets point 38 in view pixels and inversePoints converts it.
                            // The contour is then written directly in bitmap pixels at fixed
                            // offsets: 30 at (+32,+6), 32 at (−3,−15), 34 at (−36,+2), 36 at
                            // (−3,+20).
                            dstfacePoints[76] = e.getX();
                            dstfacePoints[77] = e.getY();
                            System.out.println("按下的点" + e.getX() + "--" + e.getY());
                            inversePoints();
                            float leftEyeBallX = srcfacePoints[76];
                            float leftEyeBallY = srcfacePoints[77];
                            srcfacePoints[60] = leftEyeBallX + 32;
                            srcfacePoints[61] = leftEyeBallY + 6;
                            srcfacePoints[64] = leftEyeBallX - 3;
                            srcfacePoints[65] = leftEyeBallY - 15;
                            srcfacePoints[68] = leftEyeBallX - 36;
                            srcfacePoints[69] = leftEyeBallY + 2;
                            srcfacePoints[72] = leftEyeBallX - 3;
                            srcfacePoints[73] = leftEyeBallY + 20;
                            mConfirmEye = ConfirmEye.CONFIRM_RIGHT_EYE;
                            break;
                        case CONFIRM_RIGHT_EYE:
                            // The second tap places point 39, with the x offsets mirrored.
                            dstfacePoints[78] = e.getX();
                            dstfacePoints[79] = e.getY();
                            inversePoints();
                            float rightEyeBallX = srcfacePoints[78];
                            float rightEyeBallY = srcfacePoints[79];
                            srcfacePoints[80] = rightEyeBallX - 32;
                            srcfacePoints[81] = rightEyeBallY + 6;
                            srcfacePoints[84] = rightEyeBallX - 3;
                            srcfacePoints[85] = rightEyeBallY - 15;
                            srcfacePoints[88] = rightEyeBallX + 36;
                            srcfacePoints[89] = rightEyeBallY + 2;
                            srcfacePoints[92] = rightEyeBallX - 3;
                            srcfacePoints[93] = rightEyeBallY + 20;
                            mConfirmEye = ConfirmEye.NONE;
                            onSelectEyeListener.selectEyeFinish();
                            // If the first tap lay to the right of the second, the eyes are
                            // swapped so point 38 ends at the smaller x.
                            if (srcfacePoints[76] - srcfacePoints[78] > 0) {
                                swapEyeData();
                            }
                            break;

                        default:
                            break;
                    }
                    break;

                default:
                    break;
            }
            // In manual mode every tap is reported as handled.
            isHandle = true;
        }
        return isHandle;

    }

    /**
     * Swaps centers 38 and 39 and exchanges contour points in mirror pairs: 30↔44, 32↔42, 34↔40,
     * 36↔46. Only srcfacePoints changes; the next mapPoints refreshes view space.
     */
    private void swapEyeData() {
        float tempX = srcfacePoints[76];
        float tempY = srcfacePoints[77];

        srcfacePoints[76] = srcfacePoints[78];
        srcfacePoints[77] = srcfacePoints[79];
        srcfacePoints[78] = tempX;
        srcfacePoints[79] = tempY;

        tempX = srcfacePoints[60];
        tempY = srcfacePoints[61];
        srcfacePoints[60] = srcfacePoints[88];
        srcfacePoints[61] = srcfacePoints[89];
        srcfacePoints[88] = tempX;
        srcfacePoints[89] = tempY;

        tempX = srcfacePoints[64];
        tempY = srcfacePoints[65];
        srcfacePoints[64] = srcfacePoints[84];
        srcfacePoints[65] = srcfacePoints[85];
        srcfacePoints[84] = tempX;
        srcfacePoints[85] = tempY;

        tempX = srcfacePoints[68];
        tempY = srcfacePoints[69];
        srcfacePoints[68] = srcfacePoints[80];
        srcfacePoints[69] = srcfacePoints[81];
        srcfacePoints[80] = tempX;
        srcfacePoints[81] = tempY;

        tempX = srcfacePoints[72];
        tempY = srcfacePoints[73];
        srcfacePoints[72] = srcfacePoints[92];
        srcfacePoints[73] = srcfacePoints[93];
        srcfacePoints[92] = tempX;
        srcfacePoints[93] = tempY;
    }

    public void setonSelectEyeListener(OnSelectEyeListener onSelectEyeListener) {
        this.onSelectEyeListener = onSelectEyeListener;
    }

    public interface OnSelectEyeListener {
        void selectEyeFinish();
    }

    /**
     * 清除hairPath
     */

    public void clearHairPath() {
        hairPath.reset();
        invalidate();
    }

    public Path getHairPath() {
        // Maps the stroke from view pixels to bitmap pixels by the inverse of imageMatrix. The
        // stored path itself is transformed, so each call applies the mapping again.
        Matrix transformMatrix = getTransFormMatrix();
        hairPath.transform(transformMatrix);
        return hairPath;
    }

    private Matrix getTransFormMatrix() {

        // 反矩阵
        Matrix inverse = new Matrix();
        imageMatrix.invert(inverse);
        return inverse;
    }

    public void nextStep() {
        // Advances the flow LEFT_EYE → LEFT_EYE_CENTER → RIGHT_EYE → RIGHT_EYE_CENTER → NONE; from
        // NONE the view only redraws.
        switch (mEyeMode) {
            case LEFT_EYE:
                mEyeMode = EyeMode.LEFT_EYE_CENTER;
                // The default left radius is half the lid height between points 32 and 36.
                eyeballRadiusL = Math.abs((m_vPoint[36].y - m_vPoint[32].y) / 2);
                eyeballAdjustCallback.adjustLeftEyeballStart();
                break;
            case LEFT_EYE_CENTER:
                mEyeMode = EyeMode.RIGHT_EYE;
                // Reframes on the right eye and remaps, then takes the right radius from the
                // remapped points 42 and 46.
                calcRightEyePosition();
                mapPoints();
                eyeballRadiusR = Math.abs((m_vPoint[46].y - m_vPoint[42].y) / 2);
                eyeballAdjustCallback.adjustLeftEyeballEnd();
                break;
            case RIGHT_EYE:
                mEyeMode = EyeMode.RIGHT_EYE_CENTER;
                eyeballAdjustCallback.adjustRightEyeballStart();
                break;
            case RIGHT_EYE_CENTER:
                mEyeMode = EyeMode.NONE;
                // Returns to the fitted view before the result is shown.
                setBitmapNormal();
                eyeballAdjustCallback.adjustRightEyeballEnd();
                eyeballAdjustCallback.adjustEyeballFinish();
                break;

            default:
                break;
        }
        invalidate();

    }

    public void setBitmapNormal() {
        // Restores the fitted matrix and divides the radii by the zoom ratio; e.g. zoom 4 with
        // initScale 0.8 divides them by 5.
        float scale = getMatrixScale();
        imageMatrix.set(initMatrix);
        eyeballRadiusL = eyeballRadiusL / (scale / initScale);
        eyeballRadiusR = eyeballRadiusR / (scale / initScale);
    }

    public void scaleEyeBall(int progress) {
        // Progress 50 gives the default radius of half the lid height; e.g. lid height 60 and
        // progress 75 give 30×1.5 = 45. Only the two center modes respond.
        float ratio = progress / 50.0f;
        switch (mEyeMode) {
            case LEFT_EYE_CENTER:
                eyeballRadiusL = Math.abs((m_vPoint[36].y - m_vPoint[32].y) / 2 * ratio);
                break;
            case RIGHT_EYE_CENTER:
                eyeballRadiusR = Math.abs((m_vPoint[46].y - m_vPoint[42].y) / 2 * ratio);
                break;

            default:
                break;
        }
        invalidate();
    }

    public void setEyeBallAlpha(int progress) {
        // Maps 0–100 to alpha 0–255; e.g. 40 gives 102.
        eyeballAlpha = (int) ((progress / 100.0f) * 255);
        invalidate();
    }

    public void setOnEyeballAdjustCallback(OnEyeballAdjustCallback eyeballAdjustCallback) {
        this.eyeballAdjustCallback = eyeballAdjustCallback;
    }

    public interface OnEyeballAdjustCallback {
        // 左眼开始
        void adjustLeftEyeballStart();

        // 左眼结束
        void adjustLeftEyeballEnd();

        // 右眼开始
        void adjustRightEyeballStart();

        // 右眼结束
        void adjustRightEyeballEnd();

        // 两只眼都结束
        void adjustEyeballFinish();
    }

    public void setOnFaceSelectListener(FaceSelectListener faceSelectListener) {
        this.faceSelectListener = faceSelectListener;
    }

    public interface FaceSelectListener {
        void whichFaceSelected(int faceId);
    }

    public void isMoreThanOneFace(boolean multiFace) {
        this.multiFace = multiFace;
    }

    /**
     * 设置人脸区域
     *
     * @param faceRects
     */

    public void setFaceRects(ArrayList<StateFulRectF> faceRects) {
        // Each rectangle is mapped from bitmap to view pixels with the current matrix and appended
        // with its face id. Entries already in the list stay, and the rectangles do not follow
        // later pans or zooms.
        for (int i = 0; i < faceRects.size(); i++) {
            StateFulRectF stateFulRectF = faceRects.get(i);
            StateFulRectF stateFulRectFDst = new StateFulRectF();
            imageMatrix.mapRect(stateFulRectFDst, stateFulRectF);
            stateFulRectFDst.setFaceId(stateFulRectF.getFaceId());
            this.faceRects.add(stateFulRectFDst);
        }
    }

    public void setBM(Bitmap mImage, int screenWW, int screenHH) {
        // Entry point for manual placement. It resets the matrix and fits the bitmap, which also
        // sets imageSrc, initMatrix and initScale for the snap-back pass and setBitmapNormal.
        faceBitmap = mImage;
        screenWidth = screenWW;
        screenHeight = screenHH;
        imageMatrix.reset();
        adjustBitmap(screenWW, screenHH);
    }

    private void adjustBitmap(int reqWidth, int reqHeight) {
        imageSrc = new RectF(0, 0, faceBitmap.getWidth(), faceBitmap.getHeight());
        float scale = 0f;
        // The axis with the smaller ratio decides the fit: 95% of the height for tall photos, 90%
        // of the width otherwise. E.g. screen 1080×1920 and bitmap 1000×3000: 1.08 > 0.64, so
        // scale = 1824/3000 = 0.608.
        if (reqWidth / (float) faceBitmap.getWidth() > reqHeight / (float) faceBitmap.getHeight()) { // 如果是长图,先看高度情况--长图比率时--先控制高度
            scale = (reqHeight * 0.95f) / faceBitmap.getHeight();
            isLongImageType = true;
        } else {
            scale = (reqWidth * 0.9f) / faceBitmap.getWidth();
            isLongImageType = false;
        }
        // Centers the unscaled bitmap, then scales about the screen center so it stays centered;
        // in the example it spans x 236 to 844.
        float x = (reqWidth - faceBitmap.getWidth()) / 2f;
        float y = (reqHeight - faceBitmap.getHeight()) / 2f;
        initTranX = x;
        initTranY = y;

        imageMatrix.postTranslate(x, y);
        imageMatrix.postScale(scale, scale, reqWidth / 2, reqHeight / 2);
        imageMatrix.mapRect(imageDst, imageSrc);

        // Saved as the reference for setBitmapNormal and the radius getters.
        initMatrix.set(imageMatrix);
        initScale = scale;
    }

    /**
     * 计算左眼睛位置
     */
    public void calculateLeftEyePosition() {
        // Reframes on the left eye and refreshes the view points and paths.
        calcLeftEyePosition();
        mapPoints();
    }

    public String getLeftEyeballFilePath() {
        return leftEyeballFilePath;
    }

    public String getRightEyeballFilePath() {
        return rightEyeballFilePath;
    }

    /**
     * 设置眼珠
     *
     * @param eyeInfo
     */

    public void setEyeballBitmap(EyeInfo eyeInfo) {
        InputStream ips = null;
        try {
            String filename = eyeInfo.getPath();
            int from = eyeInfo.getFrom();
            // FROM_LOCAL reads from the app's assets, FROM_INTERNET from the file system.
            switch (from) {
                case EyeInfo.FROM_LOCAL:
                    ips = getContext().getAssets().open(filename);
                    break;
                case EyeInfo.FROM_INTERNET:
                    ips = new FileInputStream(new File(filename));
                    break;
            }
            switch (mEyeStyleMode) {
                case EyeStyleMode_Both:
                    // In both-eyes mode the same decoded Bitmap object serves both eyes.
                    eyeBallBitmapL = BitmapFactory.decodeStream(ips);
                    eyeBallBitmapR = eyeBallBitmapL;
                    leftEyeballFilePath = filename;
                    rightEyeballFilePath = filename;
                    break;
                case EyeStyleMode_LEFT:
                    eyeBallBitmapL = BitmapFactory.decodeStream(ips);
                    leftEyeballFilePath = filename;
                    break;
                case EyeStyleMode_RIGHT:
                    eyeBallBitmapR = BitmapFactory.decodeStream(ips);
                    rightEyeballFilePath = filename;
                    break;
                default:
                    break;
            }
            if (ips != null) {
                ips.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 重置点
    public void resetPoint() {
        // Remaps from the bitmap points and resets the left radius to half the lid height.
        mapPoints();
        eyeballRadiusL = Math.abs((m_vPoint[36].y - m_vPoint[32].y) / 2);
    }

    // 设置眼珠的style
    public void setEyeStyleMode(EyeStyleMode eyeStyleMode) {
        mEyeStyleMode = eyeStyleMode;
    }

    // 设置头发颜色
    public void setHairBitmap(Bitmap hairBitmap) {
        this.hairBitmap = hairBitmap;
    }

    public void setHairBitmapAlpha(int hairBitmapAlpha) {
        this.hairBitmapAlpha = hairBitmapAlpha;
    }

    // 设置贴纸位图 @param stickerBitmap 贴纸
    public void setStickerBitmap(Bitmap stickerBitmap) {
        this.stickerBitmap = stickerBitmap;
    }

    public void setStickerMatrix(float[] values) {
        // Stores the inverse of the given matrix followed by imageMatrix: a point is first undone
        // by the sticker transform, then shown through the photo's current view transform.
        stickerMatrix = new Matrix();
        stickerMatrix.setValues(values);
        inverse = new Matrix();
        stickerMatrix.invert(inverse);
        stickerMatrix = transformStickerMatrix();
    }

    private Matrix transformStickerMatrix() {
        Matrix copyMatrix = new Matrix(inverse);
        copyMatrix.postConcat(imageMatrix);
        return copyMatrix;
    }

    public Bitmap getEyeBitmap() {
        return eyeBitmap;
    }

    public int getEyeBitmapAlpha() {
        return eyeballAlpha;
    }

    public Matrix getEyeViewMatrix() {
        return imageMatrix;
    }

    public float[] getPoints() {
        // Returns the live bitmap-space array, not a copy.
        Log.i(TAG, srcfacePoints + "");
        return srcfacePoints;
    }

    public void setPoints(float[] points, float eyeballRadiusL, float eyeballRadiusR) {
        // Keeps the array by reference and remaps view positions from it; the radii are taken as
        // given, in view pixels.
        srcfacePoints = points;
        mapPoints();
        this.eyeballRadiusL = eyeballRadiusL;
        this.eyeballRadiusR = eyeballRadiusR;
    }

    public void setEyeBallPath(String lPath, String rPath) {
        leftEyeballFilePath = lPath;
        rightEyeballFilePath = rPath;
        // Each path is tried as an asset first and, if that throws IOException, as a file path.
        InputStream is;
        try {
            is = getContext().getAssets().open(leftEyeballFilePath);
            eyeBallBitmapL = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
            try {
                is = new FileInputStream(new File(leftEyeballFilePath));
                eyeBallBitmapL = BitmapFactory.decodeStream(is);
                is.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        try {
            is = getContext().getAssets().open(rightEyeballFilePath);
            eyeBallBitmapR = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
            try {
                is = new FileInputStream(new File(rightEyeballFilePath));
                eyeBallBitmapR = BitmapFactory.decodeStream(is);
                is.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    public float getEyeballRadiusL() {
        // Divides by initScale and multiplies by the current zoom; e.g. radius 40, initScale 0.8
        // and zoom 2 give 100. At the fitted view the radius comes back unchanged.
        float scale = getMatrixScale();
        return eyeballRadiusL / initScale * scale;
    }

    public float getEyeballRadiusR() {
        float scale = getMatrixScale();

        return eyeballRadiusR / initScale * scale;
    }

    /**
     * 视图销毁时,记得调用本方法!
     */
    public void recycle() {
        // Only drops the two references; onDraw skips the photo once faceBitmap is null.
        if (faceBitmap != null) {
            faceBitmap = null;
        }
        if (eyeball_handleBitmap != null) {
            eyeball_handleBitmap = null;
        }
    }

    public enum EyeStyleMode {
        EyeStyleMode_Both, EyeStyleMode_LEFT, EyeStyleMode_RIGHT
    }

    /**
     * Steps of the adjustment flow driven by nextStep; NONE shows the composited result.
     */
    public enum EyeMode {
        NONE, LEFT_EYE, LEFT_EYE_CENTER, RIGHT_EYE, RIGHT_EYE_CENTER
    }

    public enum ConfirmEye {
        NONE, CONFIRM_LEFT_EYE, CONFIRM_RIGHT_EYE
    }

    private enum TouchMode {
        NONE, SINGLE, MULTI
    }

    /**
     * The point arrays hold 77 x,y pairs (154 floats); this class uses points 30 to 47.
     */
    static final int N_POINTS = 77;
}
