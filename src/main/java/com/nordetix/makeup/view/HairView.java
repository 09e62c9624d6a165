/*
 * Shows a face bitmap under a pan-and-zoom matrix and lets the user mark a hair region on it,
 * either by sweeping a closed outline or by painting and erasing blurred strokes into a mask
 * bitmap the size of the image. Touches pass from onTouchEvent through getTouchMode into
 * handleTouchEvent: one finger draws, two fingers zoom and pan through the gesture detectors, and
 * lifting one of two fingers snaps the image back into the screen. Outlines and strokes are
 * converted to bitmap pixel coordinates with the inverse of imageMatrix, so they stay fixed to the
 * image while it moves, and are projected back for drawing. Manual strokes are grouped by mode
 * switch into add and erase maps, which setHairColor replays in order onto the mask. setBM must
 * run before drawing, touching or setHairColor, and a listener must be set before manual strokes
 * because it is called without a null check.
 */
package com.nordetix.makeup.view;

import android.content.Context;
import android.graphics.Bitmap;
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
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.nordetix.makeup.util.Transformer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * tip: 请先调用setBM(Bitmap bitmap, int screenWidth, int screenHeight)
 */
public class HairView extends View implements GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener {
    /**
     * Brush width in mask-bitmap pixels, set by setErasePaintSize in the range 0 to 50; because
     * the mask is drawn through imageMatrix, a stroke appears on screen at this width times the
     * current zoom.
     */
    private int eraseWidth = 25;
    private int currentEraseWidth = 25;
    /**
     * NONE follows a lifted second finger and runs the snap-back, SINGLE draws, MULTI zooms and
     * pans; getTouchMode keeps the previous value for any other action.
     */
    private enum TouchMode {
        NONE, SINGLE, MULTI
    }

    /**
     * Source image; while it is null, onTouchEvent ignores every touch.
     */
    private Bitmap faceBitmap;
    private Bitmap cacheBitmap;
    private Canvas cacheCanvas;
    private Bitmap hairBitmap;
    /**
     * View size given to setBM, used both to fit the image and as the bounds the snap-back keeps
     * the image inside.
     */
    private int screenWidth;
    private int screenHeight;
    
    /**
     * Maps bitmap pixels to view pixels and is built only from translations and equal-axis scales,
     * which is why MSCALE_X alone gives the whole scale; the face, the mask and the sweep outline
     * are all drawn through it.
     */
    private Matrix imageMatrix = new Matrix();
    private Matrix initMatrix = new Matrix();
    private float initScale;
    private float initTranX;
    private float initTranY;
    
    /**
     * Bitmap bounds; imageDst is the same rectangle mapped through imageMatrix and is refreshed
     * before the snap-back compares it with the screen.
     */
    private RectF imageSrc;
    private RectF imageDst = new RectF();
    
    /**默认是扫头发，为false则是手动标头发*/
    private boolean isSweepHair = true;
    /**画笔*/
    private Paint hairAreaPaint;
    /**
     * Filled, blurred version of the outline shown once a sweep has ended; its alpha is fixed in
     * init and does not follow setHairBitmapAlpha.
     */
    private Paint hairAreaPaint2;
    private Paint hairPaint;
    /**手指触摸手势识别*/
    private GestureDetector mGestureDetector;
    /**手指触摸手势识别*/
    private ScaleGestureDetector mScaleGestureDetector;
    /**当前图片是否为长图*/
    private boolean isLongImageType;
    /**原始扫头发操作的点*/
    private float mX, mY;


    /**头发色彩透明度*/
    private int hairColorAlpha = 100;
    /**
     * One paint serves the outline fill, the live stroke and the replay, so each user sets its
     * style, xfermode, width and blur before drawing rather than relying on the last state.
     */
    private Paint mErasePaint;
    private boolean changeHairColor = false;
    /**
     * Current manual stroke in view coordinates; drawErasePath holds the same stroke mapped to
     * bitmap coordinates, which is what gets drawn and stored.
     */
    private Path mErasePath = new Path();
    /**
     * False only between a manual stroke's down and up; onDraw draws the live stroke only then.
     */
    private boolean isup = true;
    private Path drawErasePath = new Path();
    /**
     * Index of the current stroke group. Add groups get even indices and erase groups odd ones:
     * starting at -1, a first add stroke bumps it to 0, a first erase stroke jumps it to 1, and
     * each later mode switch advances it by one.
     */
    private int swithCount = -1;

    /**
     * Snapshot of the mask after the last finished stroke or replay; once set, onDraw starts each
     * frame from it instead of refilling the sweep outline.
     */
    private Bitmap temp;
    private Paint paint;
    /**
     * Group objects that collect every stroke of the current add or erase run; a group is created
     * at the first stroke of a run and keeps that stroke's width and blur.
     */
    private StatefulPath addHairPath;
    private StatefulPath subHairPath;
    /**
     * Highest index a group object has been created for; starting below any reachable index makes
     * the first stroke open a group.
     */
    private int currentSwithCount = -2;
    /**添加头发Path集合*/
    private Map<Integer, StatefulPath> addHairPathMap = new HashMap<>();
    /**减少头发Path集合*/
    private Map<Integer, StatefulPath> subHairPathMap = new HashMap<>();
    /**
     * Mask with the image's own pixel size, so strokes are stored in bitmap coordinates and stay
     * aligned as the image is zoomed.
     */
    private Bitmap maskBitmap;
    /**显示当前Bitmap的Canvas*/
    private Canvas maskCanvas;
    /**是否在进行擦除操作模式*/
    private boolean isErase = true;
    /**源生扫头发Path*/
    private Path srcHairPath = new Path();
    /**转换为当前Matrix的Path*/
    private Path hairPath = new Path();
    private List<Path> hairPathList = new ArrayList<>();
    /**
     * True once a sweep outline is closed or interrupted; onDraw then fills the outline instead of
     * stroking it.
     */
    private boolean sweepEnd = false;
    private TouchMode mTouchMode = TouchMode.NONE;
    /**
     * Transfer mode for the live stroke: null paints the hair color, CLEAR removes mask pixels;
     * set by setHairMode.
     */
    private PorterDuffXfermode mXfermode = null;
    /**保存原始Map集合*/
    private Map<Integer, StatefulPath> srcAddHairPathMap;
    private Map<Integer, Path> srcSubHairPathMap;
    /**
     * When true, setHairColor looks up add groups on even keys and erase groups on odd keys,
     * matching how swithCount numbers them.
     */
    private boolean firstPaintIsAdd = true;
    /**
     * Set by setHairMode and consumed by the next ACTION_DOWN, so only the first stroke after a
     * mode switch can advance swithCount, and only if the index parity does not already match the
     * mode.
     */
    private boolean canIncrease = true;

    /**
     * Resets the view transform, fits the image and allocates the mask; the mask canvas it creates
     * is used by onDraw in manual mode and by setHairColor. The outline paths and stroke groups
     * are left as they are.
     */
    public void setBM(Bitmap faceBitmap, int screenWidth, int screenHeight) {
        this.faceBitmap = faceBitmap;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        imageMatrix.reset();
        adjustBitmap(screenWidth, screenHeight);
        //缓存Bitmap的宽高是Bitmap缩放显示大小
        cacheBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
        //这里是原始图片大小
        maskBitmap = Bitmap.createBitmap(this.faceBitmap.getWidth(), this.faceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        maskCanvas = new Canvas(maskBitmap);
    }
    
    public HairView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    
    public HairView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    public HairView(Context context) {
        super(context);
        init();
    }
    
    /**
     * Builds the gesture detectors and the paints; the three blurred paints share one 20 px blur,
     * the same as the initial currentBlurRadius and the StatefulPath default.
     */
    private void init() {
        mGestureDetector = new GestureDetector(getContext(), this);
        mScaleGestureDetector = new ScaleGestureDetector(getContext(), this);
        blurMaskFilter = new BlurMaskFilter(20, BlurMaskFilter.Blur.NORMAL);
        hairAreaPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        hairAreaPaint.setStyle(Paint.Style.STROKE);
        hairAreaPaint.setColor(Color.RED);
        hairAreaPaint.setStrokeWidth(8);

        hairAreaPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        hairAreaPaint2.setStyle(Paint.Style.FILL);
        hairAreaPaint2.setColor(Color.RED);
        hairAreaPaint2.setMaskFilter(blurMaskFilter);
        hairAreaPaint2.setAlpha(hairColorAlpha);

        hairPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        hairPaint.setStyle(Paint.Style.FILL);
        hairPaint.setColor(Color.RED);
        hairPaint.setAlpha(hairColorAlpha);
        hairPaint.setDither(true);
        hairPaint.setMaskFilter(blurMaskFilter);


        mErasePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        mErasePaint.setDither(true);
        mErasePaint.setColor(Color.RED);
        mErasePaint.setMaskFilter(blurMaskFilter);
        mErasePaint.setStyle(Paint.Style.STROKE);
        mErasePaint.setStrokeWidth(eraseWidth);

        paint = new Paint();
    }

    /**
     * Blur radius of the current brush, derived from eraseWidth; new groups store it and
     * setHairColor restores it after replay.
     */
    private float currentBlurRadius = 20;

    private BlurMaskFilter blurMaskFilter;

    /**
     * fit图片大小
     * @param reqWidth
     * @param reqHeight
     */
    private void adjustBitmap(int reqWidth, int reqHeight) {
        // The image is first centered on the view, then scaled about the view center. Example: a
        // 1000x2000 bitmap in a 1080x1920 view has 1.08 > 0.96, so it is a long image with scale
        // 1920 * 0.95 / 2000 = 0.912; translating by (40, -40) and scaling about (540, 960) gives
        // a 912x1824 image with net translation (84, 48). The post calls accumulate, so callers
        // reset imageMatrix first.
        imageSrc = new RectF(0, 0, faceBitmap.getWidth(), faceBitmap.getHeight());
        float scale;
        // When the view is relatively wider than the image, height limits the fit and the image
        // fills 95% of it; otherwise width limits it and the image fills 90%.
        if ((float)reqWidth / faceBitmap.getWidth() > (float)reqHeight / faceBitmap.getHeight()) {
            scale = reqHeight * 0.95f / faceBitmap.getHeight();
            isLongImageType = true;
        } else {
            scale = reqWidth * 0.9f / faceBitmap.getWidth();
            isLongImageType = false;
        }
        float x = (reqWidth - faceBitmap.getWidth()) / 2f;
        float y = (reqHeight - faceBitmap.getHeight()) / 2f;
        initTranX = x;
        initTranY = y;
        imageMatrix.postTranslate(x, y);
        imageMatrix.postScale(scale, scale, reqWidth / 2, reqHeight / 2);
        imageMatrix.mapRect(imageDst, imageSrc);
        initScale = scale;
    }

    /**
     * 
     * <p>功能描述：是否是手动选取头发区域还是自动扫头发区域</p>
     * @param isSweepHair true:自动扫头发区域，false:手动选取头发区域
     */
    public void setSweepHair(boolean isSweepHair) {
        this.isSweepHair = isSweepHair;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        if (faceBitmap != null && !faceBitmap.isRecycled()) {
            canvas.drawBitmap(faceBitmap, imageMatrix, null);
        }
        // Sweep mode strokes the outline while the finger is down and fills it with the blurred
        // paint afterwards.
        if (isSweepHair) {
            if (!sweepEnd) {
                canvas.drawPath(hairPath, hairAreaPaint);
            } else {
                canvas.drawPath(hairPath, hairAreaPaint2);
            }
        } else {
            // Manual mode rebuilds the mask every frame: clear it, lay down the last snapshot or,
            // before any stroke, the filled sweep outline, draw the unfinished stroke on top with
            // the current mode's xfermode, then draw the whole mask through imageMatrix at the
            // chosen alpha.
            paint.setAlpha(hairColorAlpha);
            maskCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            if (temp != null) {
                maskCanvas.drawBitmap(temp, 0, 0, null);
            } else {
                mErasePaint.setStyle(Paint.Style.FILL);
                mErasePaint.setXfermode(null);
                maskCanvas.drawPath(srcHairPath, mErasePaint);
            }
            if (!isup) {
                mErasePaint.setStyle(Paint.Style.STROKE);
                mErasePaint.setXfermode(mXfermode);
                maskCanvas.drawPath(drawErasePath, mErasePaint);
            }
            canvas.drawBitmap(maskBitmap, imageMatrix, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false, which happens when no image is set or a touch lands in the bottom
        // strip, declines the event; on ACTION_DOWN the view then receives no more of that
        // gesture.
        boolean isHandle = false;
        if (faceBitmap != null) {
            mTouchMode = getTouchMode(event);
            isHandle = handleTouchEvent(event);
        }
        if (isHandle) {
            postInvalidate();
        }
        return isHandle;
    }
    
    /**
     * 处理当前触摸事件
     * @param event
     * @return
     */
    private boolean handleTouchEvent(MotionEvent event) {
        boolean isHandle = false;
        switch (mTouchMode) {
            // Snap-back after a finger of a pinch lifts. getTouchMode keeps NONE until the next
            // ACTION_DOWN, so the remaining finger's moves also land here and re-run this check
            // instead of drawing.
            case NONE:
                imageMatrix.mapRect(imageDst, imageSrc);
                //当前Matrix图片的位置
                float currImageRight = imageDst.right;
                float currImageLeft = imageDst.left;
                float currImageTop = imageDst.top;
                float currImageBottom = imageDst.bottom;
                System.out.println("currImageLeft->" + currImageLeft + "currImageTop->" + currImageTop + "currImageRight->" + currImageRight);
                // For a long image height is the reference: at or below 95% of the screen height
                // it refits; between that and the full height it centers on both axes; taller than
                // the screen it closes any gap at top or bottom, then clamps or centers
                // horizontally.
                if (isLongImageType) {
                    //图片小于初始比例
                    if (screenHeight * 0.95f >= imageDst.height()) {
                        imageMatrix.reset();
                        //重新适应缩放
                        adjustBitmap(screenWidth, screenHeight);
                        transformHairPath();
                        System.out.println(" 比原始比例小了");
                        isHandle = true;
                        // The refit path leaves early, so it re-projects the outline itself rather
                        // than through the shared tail below.
                        break;
                    } else if (screenHeight * 0.95f <= imageDst.height() && screenHeight > imageDst.height()) {
                        System.out.println("比原始比例大，但比屏幕高度小，应该矩中显示");
                        //处于矩中显示
                        float scale = getMatrixScale();
                        // Centering removes the current translation and adds the one that centers
                        // a bitmap at this scale; for example a 1000 px wide bitmap at 0.912 on a
                        // 1080 px screen gets tranX = (1080 - 912) / 2 = 84.
                        PointF tranP = getMatrixTran();
                        //置零
                        imageMatrix.postTranslate(-tranP.x, -tranP.y);
                        //置中
                        float tranX = (screenWidth - faceBitmap.getWidth() * scale) / 2;
                        float tranY = (screenHeight - faceBitmap.getHeight() * scale) / 2;
                        imageMatrix.postTranslate(tranX, tranY);
                    } else {
                        // The four edges were captured before these translations; vertical shifts
                        // leave left and right unchanged, so the horizontal checks below still see
                        // correct values.
                        if (currImageTop > 0) {
                            imageMatrix.postTranslate(0, -currImageTop);
                        }
                        if (currImageBottom < screenHeight) {
                            imageMatrix.postTranslate(0, screenHeight - currImageBottom);
                        }
                        if (screenWidth <= imageDst.width()) {
                            //比屏幕要大
                            System.out.println("比屏幕高度大且大于屏幕的宽度");
                            if (currImageLeft > 0) {
                                imageMatrix.postTranslate(-currImageLeft, 0);
                            }
                            if (currImageRight < screenWidth) {
                                imageMatrix.postTranslate(screenWidth - currImageRight, 0);
                            }
                        } else {
                            //比屏幕要小
                            System.out.println("比屏幕高度大且小于屏幕的宽度");
                            float scale = getMatrixScale();
                            PointF tranP = getMatrixTran();
                            //置零
                            imageMatrix.postTranslate(-tranP.x, -tranP.y);
                            //置中
                            float tranX = (screenWidth - faceBitmap.getWidth() * scale) / 2;
                            float tranY = (screenHeight - faceBitmap.getHeight() * scale) / 2;
                            imageMatrix.postTranslate(tranX, tranY);
                        }
                    }
                } else {
                    // Same rules with width as the reference: at or below 90% of the screen width
                    // it refits, up to the full width it centers, and wider than that it clamps
                    // horizontally, then clamps vertically if taller than the screen or centers
                    // otherwise.
                    if (screenWidth * 0.9f >= imageDst.width()) {
                        System.out.println("横图比原始比例小了");
                        imageMatrix.reset();
                        //重新适应缩放
                        adjustBitmap(screenWidth, screenHeight);
                        transformHairPath();
                        isHandle = true;
                        break;
                    }else if (screenWidth * 0.9f <= imageDst.width() && screenWidth > imageDst.width()) {
                        System.out.println("比原始比例大，但比屏幕高度小，应该矩中显示");
                        //处于矩中显示
                        float scale = getMatrixScale();
                        PointF tranP = getMatrixTran();
                        //置零
                        imageMatrix.postTranslate(-tranP.x, -tranP.y);
                        //置中
                        float tranX = (screenWidth - faceBitmap.getWidth() * scale) / 2;
                        float tranY = (screenHeight - faceBitmap.getHeight() * scale) / 2;
                        imageMatrix.postTranslate(tranX, tranY);
                    } else {
                        if (currImageLeft > 0) {
                            imageMatrix.postTranslate(-currImageLeft, 0);
                        }
                        if (currImageRight < screenWidth) {
                            imageMatrix.postTranslate(screenWidth - currImageRight, 0);
                        }
                        if (screenHeight <= imageDst.height()) {
                            if (currImageTop > 0) {
                                imageMatrix.postTranslate(0, -currImageTop);
                            }
                            if (currImageBottom < screenHeight) {
                                imageMatrix.postTranslate(0, screenHeight - currImageBottom);
                            }
                        } else {
                            //比屏幕要小
                            System.out.println("比原始比例大，但比屏幕高度小，应该矩中显示");
                            float scale = getMatrixScale();
                            PointF tranP = getMatrixTran();
                            //置零
                            imageMatrix.postTranslate(-tranP.x, -tranP.y);
                            //置中
                            float tranX = (screenWidth - faceBitmap.getWidth() * scale) / 2;
                            float tranY = (screenHeight - faceBitmap.getHeight() * scale) / 2;
                            imageMatrix.postTranslate(tranX, tranY);
                        }
                    }
                }
                // Refresh the mapped bounds and re-project the outline after the snap.
                imageMatrix.mapRect(imageDst, imageSrc);
                isHandle = true;
                transformHairPath();
                break;
            case SINGLE:
                float yy = event.getY();
                int height = Transformer.dip2px(getContext(), 60f);
                // Touches in the bottom 60 dp end the sweep and are reported unhandled. On
                // ACTION_DOWN that means the rest of the gesture is not delivered here. A finger
                // lifting there still ends its stroke or sweep below.
                if (yy > getMeasuredHeight() - height && event.getActionMasked() != MotionEvent.ACTION_UP) {
                    sweepEnd = true;
                    isHandle = false;
                } else {
                    if (isSweepHair) {  //扫头发模式
                        isHandle = sweepHairArea(event);
                    } else {    //标头发模式
                        isHandle = fineHairRegion(event);
                    }
                }
                break;
            case MULTI:
                // A second finger ends any sweep, and a manual stroke as its finger lifting would.
                // The hair outline is re-projected after the image moves.
                sweepEnd = true;
                if (!isSweepHair && !isup) {
                    MotionEvent up = MotionEvent.obtain(event);
                    up.setAction(MotionEvent.ACTION_UP);
                    fineHairRegion(up);
                    up.recycle();
                }
                isHandle = operImage(event);
                transformHairPath();
                break;
            default:
                break;
        }
        return isHandle;
    }
    
    /**
     * 获取当前Matrix的scale值
     * @return
     */
    private float getMatrixScale() {
        float[] values = new float[9];
        imageMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * 获取当前Matrix的转换数值
     * @return
     */
    private PointF getMatrixTran() {
        float[] values = new float[9];
        imageMatrix.getValues(values);
        // A bitmap point p lands at p * scale + translation; e.g. bitmap x 500 at scale 0.912 with
        // tranX 84 lands at view x 540.
        float tranX = values[Matrix.MTRANS_X];
        float tranY = values[Matrix.MTRANS_Y];
        return new PointF(tranX, tranY);
    }

    /**
     * Maps a view-coordinate path into bitmap coordinates with the inverse of imageMatrix, writing
     * into and returning dsrPath. With scale 0.912 and translation (84, 48), view point (540, 960)
     * maps back to bitmap point (500, 1000).
     */
    private Path tranformToInitPath(Path srcpath, Path dsrPath) {
        Matrix reverseMatrix = new Matrix();
        imageMatrix.invert(reverseMatrix);
        srcpath.transform(reverseMatrix, dsrPath);
        return dsrPath;
    }
    
    /**
     * 标记头发区域处理事件
     * @param event
     * @return
     */
    private boolean fineHairRegion(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onHairEditListener.onHairEditDown();
                isup = false;
                mErasePaint.setStyle(Paint.Style.STROKE);
                mErasePaint.setStrokeWidth(eraseWidth);
                mErasePath.reset();
                mErasePath.moveTo(x, y);
                // A tap without a move stores an empty stroke, not the previous one again.
                drawErasePath.reset();

                //如果上一次的是擦掉则可以增加
                if (canIncrease && isErase && swithCount % 2 != 0) {
                    canIncrease = false;
                    swithCount++;
                }
                //如果上一次的是添加则可以增加
                if (canIncrease && !isErase && swithCount % 2 == 0) {
                    canIncrease = false;
                    swithCount++;
                }

                // A first stroke in erase mode leaves the index at -1, because -1 % 2 is not 0;
                // jumping to 1 keeps erase groups odd.
                if (swithCount == -1) {
                    swithCount = 1;
                }
                break;
            case MotionEvent.ACTION_UP:
                onHairEditListener.onHairEditUp();
                isup = true;
                //保存操作数据
                StatefulPath statefulPath = new StatefulPath(drawErasePath);
                statefulPath.isErase = isErase;
                statefulPath.index = swithCount;
                pathStack.addLast(statefulPath);

                // The copy holds the mask as onDraw last drew it, which already contains this
                // stroke up to its last move, so the stroke persists once isup stops onDraw from
                // drawing it live.
                temp = maskBitmap.copy(maskBitmap.getConfig(), true);
                if (isErase) {
                    //防止两次以上操作同一模式可以进行编组
                    if (swithCount > currentSwithCount) {
                        addHairPath = new StatefulPath();
                        addHairPath.eraseWidth = eraseWidth;
                        addHairPath.blurRadius = currentBlurRadius;
                        // An empty placeholder fills the other map's preceding index, so both maps
                        // cover every index up to the current one and the size-based loop in
                        // setHairColor reaches each group. Index 0 has no preceding slot; a first
                        // erase stroke at 1 puts an empty add group at 0.
                        if (swithCount > 0 && subHairPathMap.get(swithCount - 1) == null) {
                            subHairPathMap.put(swithCount - 1, new StatefulPath());
                        }
                        currentSwithCount = swithCount;
                    }
                    addHairPath.addPath(drawErasePath);
                    addHairPathMap.put(swithCount, addHairPath);
                    srcAddHairPathMap = new HashMap<>(addHairPathMap);
                } else {
                    //防止两次以上操作同一模式可以进行编组
                    if (swithCount > currentSwithCount) {
                        subHairPath = new StatefulPath();
                        subHairPath.eraseWidth = eraseWidth;
                        subHairPath.blurRadius = currentBlurRadius;
                        if (addHairPathMap.get(swithCount - 1) == null) {
                            addHairPathMap.put(swithCount - 1, new StatefulPath());
                        }
                        currentSwithCount = swithCount;
                    }
                    subHairPath.addPath(drawErasePath);
                    subHairPathMap.put(swithCount, subHairPath);
                    srcSubHairPathMap = new HashMap<>(subHairPathMap);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The whole stroke is re-mapped on each move, so drawErasePath always matches
                // mErasePath under the current matrix.
                mErasePath.lineTo(x, y);
                //转换为初始坐标系下的路径
                drawErasePath = tranformToInitPath(mErasePath, drawErasePath);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Re-projects the bitmap-coordinate outline into view coordinates; called after changes to
     * imageMatrix so the outline follows the image.
     */
    private void transformHairPath() {
        srcHairPath.transform(imageMatrix, hairPath);
    }

    /**
     * 转换为初始化ImageView时的实际Path
     */
    private Path tranformToInitPath() {
        // Inverse-maps the whole on-screen outline, earlier contours included, into a new
        // bitmap-coordinate path.
        Path initPath;
        Matrix reverseMatrix = new Matrix();
        //得到原始变换逆矩阵
        imageMatrix.invert(reverseMatrix);
        initPath = new Path();
        //变换到逆矩阵
        hairPath.transform(reverseMatrix, initPath);
        return initPath;
    }
    
    /**
     * Starts a new contour without resetting hairPath, so successive sweeps add outlines to the
     * same path until clearHairPath.
     */
    private void touchDown(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        mX = x;
        mY = y;
        hairPath.moveTo(x, y);
    }
    
    private void touchMove(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        float previousX = mX;
        float previousY = mY;
        final float dx = Math.abs(x - previousX);
        final float dy = Math.abs(y - previousY);
        // Moves under 3 px on both axes are ignored; otherwise a quadratic segment uses the
        // previous sample as control point and the midpoint as end, smoothing the outline.
        // Example: from (100, 100) to (110, 104) draws quadTo(100, 100, 105, 102).
        if (dx >= 3 || dy >= 3) {
            final float cX = (x + previousX ) / 2;
            final float cY = (y + previousY ) / 2;
            hairPath.quadTo(previousX, previousY, cX, cY);
            mX = x;
            mY = y;
        }
    }

    /**
     * 
     * <p>功能描述：扫毛发区域处理事件</p>
     * @param event
     * @return
     */
    private boolean sweepHairArea(MotionEvent event) {
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                sweepEnd = false;
                touchDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                sweepEnd = false;
                touchMove(event);
                break;
            case MotionEvent.ACTION_UP:
                float x = event.getX();
                float y = event.getY();
                // Closing back to the start turns the sweep into a fillable region; srcHairPath
                // then becomes the bitmap-coordinate copy from which hairPath is rebuilt after
                // each zoom or pan.
                hairPath.lineTo(x, y);
                hairPath.close();
                //进行坐标系转换
                Path initPath = tranformToInitPath();
                //复制值进行对srcHairPath赋值
                srcHairPath.set(initPath);
                sweepEnd = true;
                break;
            default:
                break;
        }
        return true;
    }
    
    private boolean operImage(MotionEvent event) {
        // Both detectors are called before the results are combined, so each sees every event.
        boolean gHandle = mGestureDetector.onTouchEvent(event);
        boolean mHandle = mScaleGestureDetector.onTouchEvent(event);
        // Handled when either detector reports the event handled.
        return gHandle || mHandle;
    }
    
    /**
     * 计算当前点的数目，并根据当前触摸点数目确认当前触摸事件类型
     * @param event
     * @return
     */
    private TouchMode getTouchMode(MotionEvent event) {
        // Only down, pointer-down and pointer-up change the mode; moves and the final up keep it,
        // so a one-finger gesture stays SINGLE through its ACTION_UP and a pinch stays MULTI until
        // a finger lifts. Long press is turned off so holding still never triggers onLongPress.
        TouchMode mode = mTouchMode;
        int action = event.getActionMasked();
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            mode = TouchMode.SINGLE;
            mGestureDetector.setIsLongpressEnabled(false);
            break;
        case MotionEvent.ACTION_POINTER_DOWN:
            mode = TouchMode.MULTI;
            mGestureDetector.setIsLongpressEnabled(false);
            break;
        case MotionEvent.ACTION_POINTER_UP:
            mode = TouchMode.NONE;
            break;
        default:
            break;
        }
        return mode;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Scales about the view center rather than the pinch focus, by the factor since the
        // previous scale event, so successive calls compound.
        imageMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), getMeasuredWidth() / 2, getMeasuredHeight() / 2);
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {

        
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2,
            float distanceX, float distanceY) {
        boolean handle = false;
        
        if (faceBitmap != null) {
            // Panning happens only during a pinch; the detector's distances are the previous
            // position minus the current one, hence the negation.
            if (mTouchMode == TouchMode.MULTI) {
                imageMatrix.postTranslate(-distanceX, -distanceY);
            }
            handle = true;
        }
        
        return handle;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2,
            float velocityX, float velocityY) {
        return false;
    }
    
    /**
     * 清除当前Path路径
     */
    public void clearHairPath() {
        // Clears only the sweep outline; once a manual stroke has set temp, onDraw shows that
        // snapshot, so the manual mask stays as it is.
        hairPath.reset();
        srcHairPath.reset();
        invalidate();
    }

    /**
     * 设置笔头大小
     * @param progress
     */
    public void setErasePaintSize(int progress) {
        float scale = eraseWidth / ((progress / 100f) * 50);
        // Progress 0 to 100 maps to 0 to 50 px, truncated: 50 gives 25 px and blur 25 / 50 * 40 =
        // 20, matching the initial brush. Progress 1 truncates to 0 px and blur 0, so blur falls
        // back to 25. The width reaches strokes at their next ACTION_DOWN.
        eraseWidth = (int) ((progress / 100f) * 50);
        mErasePaint.setStrokeWidth(eraseWidth);
        currentBlurRadius = (eraseWidth / 50f) * 40;
        if (currentBlurRadius <= 0) {
            currentBlurRadius = 25;
        }
        blurMaskFilter = new BlurMaskFilter(currentBlurRadius, BlurMaskFilter.Blur.NORMAL);
        mErasePaint.setMaskFilter(blurMaskFilter);
    }

    /**
     * True paints hair into the mask with no xfermode, false clears mask pixels; re-arming
     * canIncrease lets the next stroke open a new group if the index parity calls for it.
     */
    public void setHairMode(boolean isErase) {
        this.isErase = isErase;
        canIncrease = true;
        if (isErase) {
            mXfermode = null;
        } else {
            mXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        }
    }

    private int hairColor = Color.RED;
    private LinkedList<StatefulPath> pathStack = new LinkedList<>();

    public void setHairColor(int color) {
        changeHairColor = true;
        hairColor = color;
        mErasePaint.setColor(hairColor);

        mErasePaint.setStyle(Paint.Style.FILL);
        mErasePaint.setXfermode(null);
        // Rebuilds the mask from scratch in the new color: the filled sweep outline first, then
        // every group in index order, each with its stored width and blur.
        maskCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        maskCanvas.drawPath(srcHairPath, mErasePaint);
        mErasePaint.setStyle(Paint.Style.STROKE);
        mErasePaint.setStrokeWidth(eraseWidth);

        Set<Integer> addKeySet = addHairPathMap.keySet();
        Set<Integer> subKeySet = subHairPathMap.keySet();
        int count = Math.max(addKeySet.size(), subKeySet.size());
        // Pass i draws add key 2(i-1), then erase key 2i-1. Example: add {0, 2} and erase {1} give
        // count 2; pass 1 draws 0 and 1, pass 2 draws 2 and skips erase since 2 > 1.
        for (int i = 1; i <= count; i++) {
            if (firstPaintIsAdd) {
                if (i <= addKeySet.size()) {
                    mErasePaint.setXfermode(null);
                    StatefulPath path = addHairPathMap.get((i - 1) * 2);
                    // A missing key is replaced by an empty path, so that pass draws nothing for
                    // it.
                    if (path == null) {
                        path = new StatefulPath();
                    }
                    int w = path.eraseWidth;
                    float blurRadius = path.blurRadius;

                    mErasePaint.setStrokeWidth(w);
                    blurMaskFilter = new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL);
                    mErasePaint.setMaskFilter(blurMaskFilter);

                    maskCanvas.drawPath(path, mErasePaint);
                }
                if (i <= subKeySet.size()) {
                    mErasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                    StatefulPath path = subHairPathMap.get(i * 2 - 1);
                    if (path == null) {
                        path = new StatefulPath();
                    }
                    int w = path.eraseWidth;
                    float blurRadius = path.blurRadius;

                    mErasePaint.setStrokeWidth(w);
                    blurMaskFilter = new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL);
                    mErasePaint.setMaskFilter(blurMaskFilter);

                    maskCanvas.drawPath(path, mErasePaint);
                }
            } else {
                if (i <= addKeySet.size()) {
                    mErasePaint.setXfermode(null);
                    Path path = addHairPathMap.get(i * 2 - 1);
                    if (path != null) {
                        maskCanvas.drawPath(path, mErasePaint);
                    }
                }
                if (i <= subKeySet.size()) {
                    mErasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                    Path path = subHairPathMap.get((i - 1) * 2);
                    if (path != null) {
                        maskCanvas.drawPath(path, mErasePaint);
                    }
                }
            }
        }
        // onDraw shows temp instead of refilling srcHairPath, so the replayed mask must be
        // snapshotted here. The paint keeps the last group's width and xfermode, and the next
        // ACTION_DOWN resets the width. The blur goes back to the current brush's, which new
        // strokes are stored with.
        blurMaskFilter = new BlurMaskFilter(currentBlurRadius, BlurMaskFilter.Blur.NORMAL);
        mErasePaint.setMaskFilter(blurMaskFilter);
        temp = maskBitmap.copy(maskBitmap.getConfig(), true);
        invalidate();
    }

    private OnHairEditListener onHairEditListener;

    /**
     * Returns the live mask itself, in bitmap pixels; in manual mode onDraw clears and redraws it
     * every frame.
     */
    public Bitmap getHairBitmap() {
        return maskBitmap;
    }

    public void setHairBitmapAlpha(int progress) {
        // Maps progress 0 to 100 onto alpha 51 to 154, e.g. 50 gives 102; it reaches the
        // manual-mode mask at the next onDraw.
        hairColorAlpha = (int) (51 + (progress / 100f) * 103);
    }

    public int getHairBitmapAlpha() {
        return hairColorAlpha;
    }



    public void backout() {
        if (pathStack.size() > 0) {
            StatefulPath statefulPath = pathStack.getLast();
            boolean isErase = statefulPath.isErase;
        }
    }

    public void setOnHairEditListener(OnHairEditListener onHairEditListener) {
        this.onHairEditListener = onHairEditListener;
    }

    /**
     * Only drops references; Bitmap.recycle is not called. With faceBitmap null, onTouchEvent
     * ignores touches and onDraw skips the face.
     */
    public void recycle() {
        if (faceBitmap != null) {
            faceBitmap = null;
        }
        if (temp != null) {
            temp = null;
        }
        if (maskBitmap != null) {
            maskBitmap = null;
        }

    }

    /**
     * A Path that also carries the brush width and blur it was drawn with, for replay; the
     * defaults equal the initial brush, and the copy constructor copies the given stroke's
     * geometry.
     */
    class StatefulPath extends Path {
        public int eraseWidth = 25;
        public boolean isErase;
        public int index;
        public float blurRadius = 20;
        public StatefulPath() {
        }

        public StatefulPath(Path src) {
            super(src);
        }
    }

    /**
     * Notified at the down and up of each manual stroke, including the up built when a second
     * finger lands.
     */
    public interface OnHairEditListener {
        void onHairEditDown();
        void onHairEditUp();
    }
}
