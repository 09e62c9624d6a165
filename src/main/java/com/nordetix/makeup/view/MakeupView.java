/*
 * Displays a face bitmap with optional eye, hair and sticker overlays, and lets the user pan it
 * with one finger and zoom it with two. Every placement derives from imageMatrix, which maps
 * face-bitmap coordinates to view coordinates; the hair shares it, while the eye and sticker
 * matrices are rebuilt as their stored inverse followed by imageMatrix whenever it changes. Touch
 * events pick a TouchMode, feed the matching detector during a gesture, and snap the image back
 * inside fixed bounds once fingers lift. setBM must run first, since it records the fitted
 * initMatrix that the overlay setters and the snap-back logic restore.
 */
package com.nordetix.makeup.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public class MakeupView extends View implements GestureDetector.OnGestureListener,
        ScaleGestureDetector.OnScaleGestureListener {
    /**
     * MOVE_NONE and SCALE_NONE both mean no gesture is in progress and trigger the snap-back pass;
     * SINGLE routes events to the scroll detector and MULTI to the scale detector.
     */
    private enum TouchMode {
        MOVE_NONE, SCALE_NONE, SINGLE, MULTI
    }

    private Matrix imageMatrix = new Matrix();
    /**
     * Fitted placement computed by adjustBitmap, restored by resetImageMatrix before any overlay
     * matrix is installed.
     */
    private Matrix initMatrix = new Matrix();
    /**
     * Chooses which axis the snap-back compares against the screen: height for a tall image, width
     * for a wide one.
     */
    private boolean isLongImageType = false;

    private Bitmap faceBitmap;
    private Bitmap hairBitmap;
    private Bitmap stickerBitmap;
    private Bitmap eyeBitmap;

    private GestureDetector mGestureDetector;
    private ScaleGestureDetector mScaleGestureDetector;
    private Paint bitmapPaint;
    private TouchMode mTouchMode = TouchMode.MOVE_NONE;

    /**
     * Matrix used to draw the sticker; the inverse holds the value given to setStickerMatrix,
     * inverted, and is the fixed part of every rebuild.
     */
    private Matrix stickerMatrix;
    private Matrix stickerMatrixInverse;
    private Matrix eyeMatrix;
    private Matrix eyeMatrixInverse;
    private boolean moveLeft = false;
    private boolean moveBottom = false;
    private Paint hairBitmapPaint;
    /**
     * Passed to Paint.setAlpha, so the range is 0 to 255; the default of 100 draws the overlays
     * partly transparent.
     */
    private int hairBitmapAlpha = 100;
    private int eyeBitmapAlpha = 100;
    private int screenWidth;
    private int screenHeight;
    private float initTranX;
    private float initTranY;
    private float initScale;
    //原图
    private RectF imageSrc;

    //根据Matrix变化之后的图
    private RectF imageDst = new RectF();
    /**
     * Holds the placement saved by makeFullScreenMatrix so backSavedMatrix can return to it.
     */
    private Matrix savedMatrix = new Matrix();

    public MakeupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public MakeupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MakeupView(Context context) {
        super(context);
        init();
    }

    private void init() {
        mGestureDetector = new GestureDetector(getContext(), this);
        mScaleGestureDetector = new ScaleGestureDetector(getContext(), this);

        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    /**
     * The reset is needed because adjustBitmap only post-concatenates onto the current matrix;
     * without it a second call would stack on the old fit.
     */
    public void setBM(Bitmap mImage, int screenWW, int screenHH) {
        faceBitmap = mImage;
        screenWidth = screenWW;
        screenHeight = screenHH;
        imageMatrix.reset();
        //适应屏幕
        adjustBitmap(screenWW, screenHH);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (null != faceBitmap && !faceBitmap.isRecycled()) {
            canvas.drawBitmap(faceBitmap, imageMatrix, bitmapPaint);
        }
        //眼睛
        hairBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        hairBitmapPaint.setAlpha(eyeBitmapAlpha);
        if (null != eyeBitmap) {
            canvas.drawBitmap(eyeBitmap, eyeMatrix, hairBitmapPaint);
        }
        hairBitmapPaint.setAlpha(hairBitmapAlpha);
        if (null != hairBitmap) {
            // Hair is drawn with the face matrix, so it must be the same size and alignment as the
            // face bitmap.
            canvas.drawBitmap(hairBitmap, imageMatrix, hairBitmapPaint);
        }
        if (null != stickerBitmap) {
            // The sticker uses the plain bitmap paint, so it is always drawn fully opaque.
            canvas.drawBitmap(stickerBitmap, stickerMatrix, bitmapPaint);
        }
    }

    //长图时，适应屏幕高度，扁图时，适应屏幕宽度
    private void adjustBitmap(int reqWidth, int reqHeight) {
        imageSrc = new RectF(0, 0, faceBitmap.getWidth(), faceBitmap.getHeight());
        float scaleFactor;
        // Compares width and height ratios. For a 1000x1000 bitmap on a 1080x1920 screen, 1.08 is
        // not greater than 1.92, so the image is treated as wide and scaled to 1080*0.9/1000 =
        // 0.972.
        if ((float) reqWidth / faceBitmap.getWidth() > (float) reqHeight / faceBitmap.getHeight()) {
            //长图
            scaleFactor = reqHeight * 0.95f / faceBitmap.getHeight();
            isLongImageType = true;
        } else {
            //扁图
            scaleFactor = reqWidth * 0.9f / faceBitmap.getWidth();
            isLongImageType = false;
        }

        // First centers the unscaled bitmap: (1080-1000)/2 = 40 and (1920-1000)/2 = 460 put its
        // center at (540, 960). Scaling about that same screen center then leaves it centered.
        float tranX = (reqWidth - faceBitmap.getWidth()) / 2.0f;
        float tranY = (reqHeight - faceBitmap.getHeight()) / 2.0f;
        initTranX = tranX;
        initTranY = tranY;
        imageMatrix.postTranslate(tranX, tranY);
        // The pivot coordinates use integer division, so an odd screen size drops half a pixel.
        imageMatrix.postScale(scaleFactor, scaleFactor,
                reqWidth / 2,
                reqHeight / 2);
        initScale = scaleFactor;
        imageMatrix.mapRect(imageDst, imageSrc);
        // Snapshot of the fitted matrix, kept as the baseline for resets and overlay setup.
        initMatrix.set(imageMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isHandle = false;
        if (null != faceBitmap) {
            // The mode is updated from this event before dispatch, so an ACTION_UP is handled as
            // MOVE_NONE and runs the snap-back at once.
            mTouchMode = getTouchMode(event);
            isHandle = handleTouchEvent(event);
        }
        if (isHandle) {
            postInvalidate();
        }
        // Returning false when there is no face bitmap means the view declines the gesture, so
        // Android stops delivering its later events here.
        return isHandle;
    }

    private boolean handleTouchEvent(MotionEvent event) {
        switch (mTouchMode) {
            case MOVE_NONE:
            case SCALE_NONE:
                // imageDst is refreshed first because the bounds below must reflect the pan or
                // zoom just applied.
                imageMatrix.mapRect(imageDst, imageSrc);
                float currImageRight = imageDst.right;
                float currImageLeft = imageDst.left;
                float currImageTop = imageDst.top;
                float currImageBottom = imageDst.bottom;
                float tranX;
                float tranY;
                float scale;
                System.out.println("currImageLeft->" + currImageLeft + "currImageTop->" + currImageTop + "currImageRight->" + currImageRight);
                //当前图片显示区域不能小于屏幕显示区域
                if (isLongImageType) {
                    //长图
                    if (screenHeight * 0.95f >= imageDst.height()) {
                        //比原始比例小
                        imageMatrix.reset();
                        // Shrunk to the initial fit height (0.95 of the screen) or smaller: the
                        // whole placement is rebuilt from scratch and overlays follow.
                        adjustBitmap(screenWidth, screenHeight);
                        //同步stickerMatrix和eyeMatrix
                        synchronizeMatrix();
                        System.out.println(" 比原始比例小了");
                    } else if ((screenHeight * 0.95f <= imageDst.height()) && screenHeight > imageDst.height()) {
                        System.out.println("比原始比例大，但比屏幕高度小，应该矩中显示");
                        // Between the fit size and the screen height the image is recentered: the
                        // current translation is removed, then the scaled size is centered, e.g.
                        // scale 1.2 on an 800-wide bitmap on a 1080 screen gives (1080-960)/2 =
                        // 60.
                        scale = getMatrixScale();
                        PointF tranP = getMatrixTran();
                        imageMatrix.postTranslate(-tranP.x, -tranP.y);
                        tranX = (screenWidth - faceBitmap.getWidth() * scale) / 2.0f;
                        tranY = (screenHeight - faceBitmap.getHeight() * scale) / 2.0f;
                        imageMatrix.postTranslate(tranX, tranY);
                    } else {
                        //处理图片比例等原始大的情况
                        if (currImageTop > 0) {
                            // Here the image is taller than the screen, so a gap at the top and a
                            // gap at the bottom can never occur together and at most one shift
                            // applies.
                            imageMatrix.postTranslate(0, -currImageTop);
                        }
                        if (currImageBottom < screenHeight) {
                            imageMatrix.postTranslate(0, screenHeight - currImageBottom);
                        }

                        // When the image is also at least as wide as the screen, horizontal gaps
                        // are closed the same way; otherwise it is recentered as above.
                        if (screenWidth <= imageDst.width()) {
                            System.out.println("比屏幕高度大且大于屏幕的宽度");
                            if (currImageLeft > 0) {
                                imageMatrix.postTranslate(-currImageLeft, 0);
                            }
                            if (currImageRight < screenWidth) {
                                imageMatrix.postTranslate(screenWidth - currImageRight, 0);
                            }
                        } else {
                            System.out.println("比屏幕高度大且小于屏幕的宽度");
                            scale = getMatrixScale();
                            PointF tranP = getMatrixTran();
                            imageMatrix.postTranslate(-tranP.x, -tranP.y);
                            tranX = (screenWidth - faceBitmap.getWidth() * scale) / 2.0f;
                            tranY = (screenHeight - faceBitmap.getHeight() * scale) / 2.0f;
                            imageMatrix.postTranslate(tranX, tranY);
                        }
                    }
                } else {
                    //扁图
                    if (screenWidth * 0.9f >= imageDst.width()) {
                        System.out.println("横图比原始比例小了");
                        //比原始比例小
                        imageMatrix.reset();
                        // Same reset-to-fit rule as the tall case, using 0.9 of the screen width.
                        adjustBitmap(screenWidth, screenHeight);
                        //同步stickerMatrix和eyeMatrix
                        synchronizeMatrix();
                    } else if ((screenWidth * 0.9f <= imageDst.width()) && screenWidth > imageDst.width()) {
                        System.out.println("比原始比例大，但比屏幕高度小，应该矩中显示");
                        scale = getMatrixScale();
                        PointF tranP = getMatrixTran();
                        imageMatrix.postTranslate(-tranP.x, -tranP.y);
                        tranX = (screenWidth - faceBitmap.getWidth() * scale) / 2.0f;
                        tranY = (screenHeight - faceBitmap.getHeight() * scale) / 2.0f;
                        imageMatrix.postTranslate(tranX, tranY);
                    } else {
                        //处理图片比例等原始大的情况
                        if (currImageLeft > 0) {
                            // The image is wider than the screen here, so at most one of these two
                            // horizontal shifts applies.
                            imageMatrix.postTranslate(-currImageLeft, 0);
                        }
                        if (currImageRight < screenWidth) {
                            imageMatrix.postTranslate(screenWidth - currImageRight, 0);
                        }

                        // Vertical edges are pinned only when the image covers the full height; a
                        // shorter image is recentered instead.
                        if (screenHeight <= imageDst.height()) {
                            //比屏幕高度大且大于屏幕的宽度
                            if (currImageTop > 0) {
                                imageMatrix.postTranslate(0, -currImageTop);
                            }
                            if (currImageBottom < screenHeight) {
                                imageMatrix.postTranslate(0, screenHeight - currImageBottom);
                            }
                        } else {
                            System.out.println("比原始比例大，但比屏幕高度小，应该矩中显示");
                            scale = getMatrixScale();
                            PointF tranP = getMatrixTran();
                            imageMatrix.postTranslate(-tranP.x, -tranP.y);
                            tranX = (screenWidth - faceBitmap.getWidth() * scale) / 2.0f;
                            tranY = (screenHeight - faceBitmap.getHeight() * scale) / 2.0f;
                            imageMatrix.postTranslate(tranX, tranY);
                        }
                    }
                }

                // imageDst and the overlays are refreshed after every snap pass so the next event
                // and the next draw see the corrected placement.
                imageMatrix.mapRect(imageDst, imageSrc);
                synchronizeMatrix();
                break;
            case SINGLE:
                // One-finger movement reaches onScroll through the gesture detector.
                mGestureDetector.onTouchEvent(event);
                break;
            case MULTI:
                // Two-finger movement reaches onScale through the scale detector.
                mScaleGestureDetector.onTouchEvent(event);
                break;
        }
        return true;
    }

    /**
     * Overlays are only rebuilt once installed; a null matrix means that overlay has not been set
     * yet.
     */
    private void synchronizeMatrix() {
        if (stickerMatrix != null) {
            stickerMatrix = transformStickerMatrix();
        }
        if (eyeMatrix != null) {
            eyeMatrix = transformEyeMatrix();
        }
    }

    /**
     * Actions not listed, such as ACTION_MOVE, keep the previous mode, so after one of two fingers
     * lifts, every later move runs the snap-back until a new ACTION_DOWN.
     */
    private TouchMode getTouchMode(MotionEvent event) {
        TouchMode mode = mTouchMode;
        final int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Long press is turned off so holding still does not interrupt the scroll stream.
                mGestureDetector.setIsLongpressEnabled(false);
                mode = TouchMode.SINGLE;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mode = TouchMode.MULTI;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                mode = TouchMode.SCALE_NONE;
                break;

            case MotionEvent.ACTION_UP:
                mode = TouchMode.MOVE_NONE;
                break;
        }
        return mode;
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
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        boolean ret = false;
        if (null != faceBitmap) {
            // The detector reports distance as previous minus current position, so it is negated
            // for the image to follow the finger.
            imageMatrix.postTranslate(-distanceX, -distanceY);
            synchronizeMatrix();
            ret = true;
        }
        return ret;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Each callback's factor compounds onto the matrix, and the pivot is the view center, not
        // the fingers' focus point.
        imageMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                getMeasuredWidth() / 2,
                getMeasuredHeight() / 2);
        synchronizeMatrix();
        return true;
    }

    /**
     * Reading only the X scale is valid because imageMatrix only ever receives uniform scales and
     * translations.
     */
    private float getMatrixScale() {
        float values[] = new float[9];
        imageMatrix.getValues(values);
        //x缩放比例
        float sx = values[Matrix.MSCALE_X];//初始为1
        return sx;
    }

    /**
     * Returns the matrix translation, which the centering branches subtract before applying their
     * own.
     */
    private PointF getMatrixTran() {
        float values[] = new float[9];
        imageMatrix.getValues(values);
        //x轴平移
        float px = values[Matrix.MTRANS_X];

        float py = values[Matrix.MTRANS_Y];
        return new PointF(px, py);
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    public void setHairBitmap(Bitmap bitmap) {
        this.hairBitmap = bitmap;
    }

    public void setHairBitmapAlpha(int alpha) {
        this.hairBitmapAlpha = alpha;
    }

    public void setStickerBitmap(Bitmap bitmap) {
        this.stickerBitmap = bitmap;
    }

    /**
     * The nine values map face-bitmap coordinates into sticker coordinates, so drawing with their
     * inverse followed by imageMatrix places the sticker over the face. The face is first returned
     * to its fitted placement so both overlays are rebuilt against it.
     */
    public void setStickerMatrix(float value[]) {
        resetImageMatrix();
        this.stickerMatrix = new Matrix();
        stickerMatrix.setValues(value);
        stickerMatrixInverse = new Matrix();
        stickerMatrix.invert(stickerMatrixInverse);
        stickerMatrix = transformStickerMatrix();
        if (eyeMatrix != null) {
            eyeMatrix = transformEyeMatrix();
        }
    }

    /**
     * Returns a new matrix each time, leaving stickerMatrixInverse unchanged for later rebuilds.
     */
    private Matrix transformStickerMatrix() {
        Matrix copyMatrix = new Matrix(stickerMatrixInverse);
        copyMatrix.postConcat(imageMatrix);
        return copyMatrix;
    }

    public void setEyeBitmap(Bitmap bitmap) {
        this.eyeBitmap = bitmap;
    }

    public void setEyeBitmapAlpha(int alpha) {
        this.eyeBitmapAlpha = alpha;
    }

    /**
     * Puts the face back to the placement recorded by adjustBitmap without recomputing it.
     */
    public void resetImageMatrix() {
        imageMatrix.reset();
        imageMatrix.set(initMatrix);
    }

    /**
     * Works like setStickerMatrix for the eye overlay, and also rebuilds the sticker if one is
     * installed.
     */
    public void setEyeViewMatrix(float value[]) {
        resetImageMatrix();
        this.eyeMatrix = new Matrix();
        eyeMatrix.setValues(value);
        eyeMatrixInverse = new Matrix();
        eyeMatrix.invert(eyeMatrixInverse);
        eyeMatrix = transformEyeMatrix();
        if (stickerMatrix != null) {
            stickerMatrix = transformStickerMatrix();
        }
    }

    private Matrix transformEyeMatrix() {
        Matrix copyMatrix = new Matrix(eyeMatrixInverse);
        copyMatrix.postConcat(imageMatrix);
        return copyMatrix;
    }

    /**
     * Fits the whole bitmap with no margin, anchored at the top-left rather than centered. For
     * 1000x1000 on 1080x1920 the factor is 1080/1000 = 1.08, which is returned.
     */
    public float makeFullScreenMatrix() {
        savedMatrix.set(imageMatrix);
        float  tempFactor;
        if ((float) screenWidth / faceBitmap.getWidth() > (float) screenHeight / faceBitmap.getHeight()) {
            tempFactor = (float) screenHeight / faceBitmap.getHeight();
        } else {
            tempFactor = (float) screenWidth / faceBitmap.getWidth();
        }
        System.out.println("faceBitmap.getWidth()" + faceBitmap.getWidth());
        System.out.println("faceBitmap.getHeight()" + faceBitmap.getHeight());
        imageMatrix.reset();

        imageMatrix.postScale(tempFactor, tempFactor, 0, 0);
        // Both overlays are rebuilt here without null checks, so both eye and sticker matrices
        // must have been set first.
        eyeMatrix = transformEyeMatrix();
        stickerMatrix = transformStickerMatrix();
        return tempFactor;
    }

    /**
     * Restores the placement saved by makeFullScreenMatrix and rebuilds both overlays, with the
     * same requirement that both are set.
     */
    public void backSavedMatrix() {
        imageMatrix.reset();
        imageMatrix.set(savedMatrix);
        eyeMatrix = transformEyeMatrix();
        stickerMatrix = transformStickerMatrix();
    }

    /**
     * Only drops this view's references, including imageMatrix; Bitmap.recycle is not called on
     * any bitmap.
     */
    public void recycle() {
        if (null != faceBitmap) {
            faceBitmap = null;
        }
        if (null != hairBitmap) {
            hairBitmap = null;
        }
        if (null != stickerBitmap) {
            stickerBitmap = null;
        }
        if (null != eyeBitmap) {
            eyeBitmap = null;
        }
        if (null != imageMatrix) {
            imageMatrix = null;
        }
    }
}
