/*
 * Draws one sticker bitmap through a transform matrix and lets the user drag, rotate, scale,
 * mirror or delete it by touch. setSticker must be called first: it centers the bitmap, loads the
 * three handle icons and computes the outline, hit region and handle rectangles. Each gesture
 * edits stickerMatrix with post-operations, then mapCoordients re-maps the corners and the center
 * so that hit-testing, the pivot and drawing all follow the new transform. On touch-down the mode
 * is picked by where the finger lands, and move events then act on it. The owner hears about
 * selection and deletion through OnStickerListener, keyed by cardId.
 */
package com.nordetix.makeup.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.nordetix.makeup.R;

public class StickerView extends View {
    private static final String TAG = "StickerView";

    /**
     * Chosen on each touch-down; move events act only on ROTATE_SCALE and MOVE, so the other modes
     * do all their work at touch-down.
     */
    public enum StickerOperMode {
        NONE,
        CANCEL,
        ROTATE_SCALE,
        MOVE,
        REVERSE
    }

    private int screenWidth;
    private int screenHeight;
    /**
     * Sticker center in screen coordinates, used as the pivot for rotating, scaling and mirroring;
     * the Src array holds the same point in bitmap coordinates.
     */
    float[] mCenterPointsDst;
    float[] mCenterPointsSrc;

    private Bitmap stickerBitmap;
    private Bitmap cancelBitmap;
    private Bitmap reverseBitmap;
    private Bitmap rotateBitmap;

    /**
     * Corners as x,y pairs ordered top-left, top-right, bottom-right, bottom-left; the Dst array
     * holds them after mapping through stickerMatrix.
     */
    float[] boardPointsSrc;
    float[] boardPointsDst;

    private Matrix stickerMatrix = new Matrix();
    private Path stickPath;
    private RectF srcRectF;
    private RectF dstRectF = new RectF();
    private RectF cancelRectF;
    private RectF reverseRectF;
    private RectF rotateRectF;
    private Region stickRegion;

    private boolean showBoundary = false;

    private Paint paint;
    private Paint bitmapPaint;
    /**
     * Last touch point; each move step measures from here and then overwrites it, so changes apply
     * per event rather than from the start of the gesture.
     */
    float startX;
    float startY;
    private StickerOperMode mStickerOperMode = StickerOperMode.NONE;

    private Path dstPath = new Path();
    private Path srcPath;
    /**
     * True while the sticker is mirrored; flipped on each tap of the reverse handle and used to
     * pick which corners carry the handles.
     */
    private boolean stickerReverse = false;

    private RectF stickerCancelRectSrc;
    private RectF stickerReverseRectSrc;
    private RectF stickerRotateRectSrc;
    private RectF stickerCancelRectDst;
    private RectF stickerReverseRectDst;
    private RectF stickerRotateRectDst;
    private Matrix mapMatrix = new Matrix(stickerMatrix);
    private OnStickerListener mOnStickerListener;
    private int cardId;

    public StickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StickerView(Context context) {
        super(context);
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#eeeeee"));
        paint.setStrokeWidth(4.0f);
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    /**
     * The handle icons must be decoded and the screen size stored before mapRegion runs, because
     * it reads both; the center is mapped last, after the centering translation is in the matrix.
     */
    public void setSticker(Bitmap bitmap, int screenWidth, int screenHeight) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        stickerBitmap = bitmap;
        centerStickerBitmap(screenWidth, screenHeight);
        srcRectF = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        boardPointsSrc = new float[]{0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        boardPointsDst = boardPointsSrc.clone();
        cancelBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_cancel);
        reverseBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_reverse);
        rotateBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_rotate);
        mapRegion();
        mCenterPointsSrc = new float[]{srcRectF.centerX(), srcRectF.centerY()};
        mCenterPointsDst = mCenterPointsSrc.clone();
        stickerMatrix.mapPoints(mCenterPointsDst, mCenterPointsSrc);
    }

    /**
     * Rebuilds the outline path, hit region and handle rectangles from the current matrix; each
     * handle rectangle is its icon's size centered on a corner, so a 48-pixel icon reaches 24
     * pixels to each side.
     */
    private void mapRegion() {
        stickerMatrix.mapPoints(boardPointsDst, boardPointsSrc);
        stickPath = new Path();
        stickPath.moveTo(boardPointsDst[0], boardPointsDst[1]);
        stickPath.lineTo(boardPointsDst[2], boardPointsDst[3]);
        stickPath.lineTo(boardPointsDst[4], boardPointsDst[5]);
        stickPath.lineTo(boardPointsDst[6], boardPointsDst[7]);
        stickPath.close();
        stickRegion = new Region();
        // The region is clipped to the screen bounds, so any part of the sticker that is off
        // screen cannot be hit, while a rotated sticker keeps its exact four-sided shape.
        stickRegion.setPath(stickPath, new Region(0, 0, screenWidth, screenHeight));
        // a mirrored sticker has its corners swapped horizontally, so the handles follow them
        if (stickerReverse) {
            cancelRectF = new RectF(boardPointsDst[2] - cancelBitmap.getWidth() / 2, boardPointsDst[3] - cancelBitmap.getHeight() / 2,
                    boardPointsDst[2] + cancelBitmap.getWidth() / 2, boardPointsDst[3] + cancelBitmap.getHeight() / 2);
            reverseRectF = new RectF(boardPointsDst[0] - reverseBitmap.getWidth() / 2, boardPointsDst[1] - reverseBitmap.getHeight() / 2,
                    boardPointsDst[0] + reverseBitmap.getWidth() / 2, boardPointsDst[1] + reverseBitmap.getHeight() / 2);
            rotateRectF = new RectF(boardPointsDst[6] - rotateBitmap.getWidth() / 2, boardPointsDst[7] - rotateBitmap.getHeight() / 2,
                    boardPointsDst[6] + rotateBitmap.getWidth() / 2, boardPointsDst[7] + rotateBitmap.getHeight() / 2);
        } else {
            // Unmirrored layout: cancel at top-left, reverse at top-right, rotate at bottom-right.
            cancelRectF = new RectF(boardPointsDst[0] - cancelBitmap.getWidth() / 2, boardPointsDst[1] - cancelBitmap.getHeight() / 2,
                    boardPointsDst[0] + cancelBitmap.getWidth() / 2, boardPointsDst[1] + cancelBitmap.getHeight() / 2);
            reverseRectF = new RectF(boardPointsDst[2] - reverseBitmap.getWidth() / 2, boardPointsDst[3] - reverseBitmap.getHeight() / 2,
                    boardPointsDst[2] + reverseBitmap.getWidth() / 2, boardPointsDst[3] + reverseBitmap.getHeight() / 2);
            rotateRectF = new RectF(boardPointsDst[4] - rotateBitmap.getWidth() / 2, boardPointsDst[5] - rotateBitmap.getHeight() / 2,
                    boardPointsDst[4] + rotateBitmap.getWidth() / 2, boardPointsDst[5] + rotateBitmap.getHeight() / 2);
        }
    }

    private void centerStickerBitmap(int screenWidth, int screenHeight) {
        // The subtraction and halving are done in integers before the float conversion: a
        // 1080x1920 screen and a 200x100 bitmap give tranX 440 and tranY 910. The translation is
        // appended to whatever stickerMatrix already holds.
        float tranX = (screenWidth - stickerBitmap.getWidth()) / 2;
        float tranY = (screenHeight - stickerBitmap.getHeight()) / 2;
        stickerMatrix.postTranslate(tranX, tranY);
    }

    /**
     * The outline and handles are drawn only while showBoundary is set; touch-down sets it and a
     * miss clears it.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (stickerBitmap != null) {
            canvas.drawBitmap(stickerBitmap, stickerMatrix, bitmapPaint);
            if (showBoundary) {
                canvas.drawPath(stickPath, paint);
                canvas.drawBitmap(cancelBitmap,null,cancelRectF,null);
                canvas.drawBitmap(reverseBitmap, null, reverseRectF, null);
                canvas.drawBitmap(rotateBitmap,null,rotateRectF,null);

            }
        }
    }

    /**
     * @param mOnStickerListener the mOnStickerListener to set
     */
    public void setOnStickerListener(OnStickerListener mOnStickerListener) {
        this.mOnStickerListener = mOnStickerListener;
    }

    /**
     * @param cardId the cardId to set
     */
    public void setCardId(int cardId) {
        this.cardId = cardId;
    }


    /**
     * @return the cardId
     */
    public int getCardId() {
        return cardId;
    }

    /**
     * Touch-down tests the handles before the sticker body, so a handle that overlaps the body
     * wins. Actions other than down and move change no state, but every event still triggers a
     * redraw.
     */
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        boolean isHandle = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.i(TAG, "ACTION_DOWN");
                startX = x;
                startY = y;
                showBoundary = true;
                if (cancelRectF.contains(x, y)) {
                    mStickerOperMode = StickerOperMode.CANCEL;
                    mOnStickerListener.delete(cardId);
                    mOnStickerListener.selectedSticker(cardId);
                } else if (rotateRectF.contains(x, y)) {
                    mStickerOperMode = StickerOperMode.ROTATE_SCALE;
                    mOnStickerListener.selectedSticker(cardId);
                } else if (reverseRectF.contains(x, y)) {
                    mStickerOperMode = StickerOperMode.REVERSE;
                    stickerReverse = !stickerReverse;
                    // Mirrors horizontally about the current center, which keeps the sticker in
                    // place; mapCoordients then moves the handles to their swapped corners.
                    stickerMatrix.postScale(-1f, 1f, mCenterPointsDst[0], mCenterPointsDst[1]);
                    mapCoordients();
                    mOnStickerListener.selectedSticker(cardId);
                } else if (stickRegion.contains((int) x, (int) y)) {
                    mStickerOperMode = StickerOperMode.MOVE;
                    mOnStickerListener.selectedSticker(cardId);
                } else {
                    // touch outside the sticker: let other views handle it
                    showBoundary = false;
                    // Returning false on touch-down means this view receives no further events of
                    // this gesture.
                    isHandle = false;
                    mStickerOperMode = StickerOperMode.NONE;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                Log.i(TAG, "ACTION_MOVE");
                switch (mStickerOperMode) {
                    case ROTATE_SCALE:
                        handleRotateAndScale(event);
                        break;
                    case MOVE:
                        handleTranslate(event);
                        break;

                }
                break;
        }
        invalidate();
        return isHandle;
    }

    /**
     * Rotation and scale are both measured around the sticker center, from the previous touch
     * point to the current one.
     */
    private void handleRotateAndScale(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        float mPrevFingerDiffX = startX - mCenterPointsDst[0];
        float mPrevFingerDiffY = startY - mCenterPointsDst[1];
        float mPrevDistance = getDistance(mPrevFingerDiffX, mPrevFingerDiffY);
        float mCurrFingerDiffX = x - mCenterPointsDst[0];
        float mCurrFingerDiffY = y - mCenterPointsDst[1];

        double lastRadian = Math.atan2(mPrevFingerDiffY, mPrevFingerDiffX);
        double currentRadian = Math.atan2(mCurrFingerDiffY, mCurrFingerDiffX);

        // This is the angle swept by the finger. Moving from directly right of the center (0) to
        // directly below it (pi/2) gives degreeDiff -90, so postRotate(90) turns the sticker 90
        // degrees clockwise on screen, where y points down.
        double diffRadians = lastRadian - currentRadian;
        float degreeDiff = (float) (180.0 * diffRadians / Math.PI);

        float off = 10.0f;
        float mCurrDistance = getDistance(mCurrFingerDiffX, mCurrFingerDiffY);
        // The 10-pixel offset keeps the ratio finite when the previous point sits on the center
        // and damps jumps near it: going from 0 to 5 px gives 15/10 = 1.5, while 90 to 110 px
        // gives 1.2.
        float mScaleFactor = (mCurrDistance + off) / (mPrevDistance + off);

        startX = x;
        startY = y;
        // Both transforms pivot on the current center, so neither moves it; the corners and center
        // are remapped only after both are applied.
        stickerMatrix.postRotate(-degreeDiff, mCenterPointsDst[0], mCenterPointsDst[1]);
        stickerMatrix.postScale(mScaleFactor, mScaleFactor, mCenterPointsDst[0], mCenterPointsDst[1]);
        mapCoordients();
    }

    private float getDistance(float dx, float dy) {
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Moves by the change since the last event, then resets the start point so the same change is
     * not applied twice.
     */
    private void handleTranslate(MotionEvent event) {
        float dx = event.getX() - startX;
        float dy = event.getY() - startY;
        stickerMatrix.postTranslate(dx, dy);
        startX = event.getX();
        startY = event.getY();
        mapCoordients();
    }

    /**
     * Must follow every change to stickerMatrix, so that hit-testing, handle placement and the
     * next pivot all use the new transform.
     */
    private void mapCoordients() {
        mapRegion();
        stickerMatrix.mapPoints(mCenterPointsDst, mCenterPointsSrc);
    }


    /**
     * @param showBoundary the showBoundary to set
     */
    public void setShowBoundary(boolean showBoundary) {
        // Takes effect at the next draw, because the view is not invalidated here.
        this.showBoundary = showBoundary;
    }

    /**
     * Implemented by the owner, which receives this view's cardId; when the cancel handle is
     * tapped, delete is reported before selectedSticker.
     */
    public interface OnStickerListener {
        public void delete(int cardId);

        public void selectedSticker(int cardId);
    }
}
