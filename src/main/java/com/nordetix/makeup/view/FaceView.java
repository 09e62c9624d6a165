/*
 * Draws one bitmap through a matrix and lets two fingers pan and pinch-zoom it. setBitmap must run
 * first: it stores the bitmap and screen size and fits the image, centred, to 95% of the height or
 * 90% of the width. Each touch event first updates the touch mode. Two-finger moves go to the
 * gesture and scale detectors, which change imageMatrix directly. When a finger lifts while others
 * stay down, the mode drops to NONE and the image snaps back: reset if smaller than the first fit,
 * centred if smaller than the screen, otherwise clamped to the screen edges.
 */
package com.nordetix.makeup.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public class FaceView extends View implements GestureDetector.OnGestureListener,ScaleGestureDetector.OnScaleGestureListener{
	private Bitmap mBitmap;
	private int screenWidth;
	private int screenHeight;
	/**
	 * The only transform used, built solely from uniform scales and translations. That is why
	 * getMatrixScale can read MSCALE_X alone.
	 */
	private Matrix imageMatrix = new Matrix();
	/**
	 * Screen-space bounds of the bitmap under imageMatrix. It is refreshed with mapRect before the
	 * snap checks read it.
	 */
	private RectF imageDst = new RectF();
	private RectF imageSrc;
	private float initTranX;
	private float initTranY;
	private float initScale;
	private GestureDetector mGestureDetector;
	private ScaleGestureDetector mScaleGestureDetector;
	/**
	 * True when height limits the first fit (95% of screen height). The snap logic then uses
	 * height, not width, as its reference axis.
	 */
	private boolean isLongImageType;
	private TouchMode mTouchMode = TouchMode.NONE;
	public FaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public FaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public FaceView(Context context) {
		super(context);
		init();
	}
	
	private void init(){
		mGestureDetector = new GestureDetector(getContext(), this);
		mScaleGestureDetector = new ScaleGestureDetector(getContext(), this);
	}
	
	/**
	 * adjustBitmap expects a cleared matrix, because it post-concatenates onto whatever the matrix
	 * already holds.
	 */
	public void setBitmap(Bitmap bitmap,int screenWidth,int screenHeight){
		this.mBitmap = bitmap;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		imageMatrix.reset();
		adjustBitmap(screenWidth, screenHeight);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawBitmap(mBitmap, imageMatrix, null);
	}
	
	private void adjustBitmap(int reqWidth , int reqHeight){
		//初始矩形
		imageSrc = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
		float scale = 0;
		//长图
		if((float)reqWidth / mBitmap.getWidth()  > (float)reqHeight / mBitmap.getHeight()){
			scale = reqHeight*0.95f / mBitmap.getHeight();
			isLongImageType = true;
		}
		else{//宽图
			scale = reqWidth * 0.9f / mBitmap.getWidth();
			isLongImageType = false;
		}
		// Worked example: a 1080×1920 screen and a 1000×1000 bitmap give ratios 1.08 against 1.92,
		// so the width branch applies and scale = 0.972. The shift (40, 460) centres the unscaled
		// bitmap. Scaling about the screen centre then keeps it centred, with imageDst.left = 540
		// + (40 − 540)·0.972 = 54.
		float x = (reqWidth - mBitmap.getWidth()) / 2f;
		float y = (reqHeight - mBitmap.getHeight()) / 2f;
		initTranX = x;
		initTranY = y;
		imageMatrix.postTranslate(x, y);
		// reqWidth / 2 is integer division, so an odd size puts the pivot half a pixel off centre.
		imageMatrix.postScale(scale,scale, reqWidth / 2, reqHeight / 2);
		imageMatrix.mapRect(imageDst,imageSrc);
		initScale = scale;
	}
	public Matrix getImageMatrix(){
		return imageMatrix;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The mode must be updated before dispatch, because handleTouchEvent switches on it.
		mTouchMode = getTouchMode(event);
		boolean isHandle = handleTouchEvent(event);
		if(isHandle){
		invalidate();
		}
		return isHandle;
	}
	private boolean handleTouchEvent(MotionEvent event){
		boolean isHandle = false;
		switch (mTouchMode) {
		// A lone finger is consumed without moving the image. Returning true keeps later events of
		// the gesture coming to this view.
		case SINGLE:
			isHandle = true;
			break;
		case MULTI:
			isHandle =  operImage(event);
			break;
		case NONE:
			// Snap step, reached after ACTION_POINTER_UP. The current… bounds are captured first,
			// so each clamp below uses the pre-clamp edges.
			imageMatrix.mapRect(imageDst,imageSrc);
			float currImageRight = imageDst.right;
			float currImageLeft = imageDst.left;
			float currImageTop = imageDst.top;
			float currImageBottom = imageDst.bottom;
			System.out.println("currImageLeft->"+currImageLeft+"currImageTop->"+currImageTop+"currImageRight->"+currImageRight);
			//长图
			if(isLongImageType){
				//比原始比例小
				if(screenHeight * 0.95f >= imageDst.height()){
					// The height is at or below the first fit, so the image is rebuilt exactly as
					// setBitmap left it. The break skips the final mapRect because adjustBitmap
					// already refreshed imageDst.
					imageMatrix.reset();
					adjustBitmap(screenWidth, screenHeight);
					System.out.println(" 比原始比例小了");
					isHandle = true;
					break;
				}
				else if(screenHeight * 0.95f <= imageDst.height()
						&& screenHeight > imageDst.height()){
					System.out.println("比原始比例大，但比屏幕高度小，应该矩中显示");
					float scale = getMatrixScale();
					PointF tranP = getMatrixTran();
					// Removing the current translation leaves the scaled image at (0, 0). Adding
					// (screen − bitmap·scale)/2 on each axis then centres it.
					imageMatrix.postTranslate(-tranP.x, -tranP.y);
					float tranX = (screenWidth - mBitmap.getWidth() * scale) / 2f;
					float tranY = (screenHeight - mBitmap.getHeight() * scale) / 2f;
					imageMatrix.postTranslate(tranX, tranY);
					
				}
				else{
					// The image is taller than the screen, so at most one of these two vertical
					// clamps can apply.
					if(currImageTop > 0){
						imageMatrix.postTranslate(0, -currImageTop);
					}
					if(currImageBottom < screenHeight){
						imageMatrix.postTranslate(0, screenHeight - currImageBottom);
					}
					if(screenWidth <= imageDst.width()){
						System.out.println("比屏幕高度大且大于屏幕的宽度");
						if(currImageLeft > 0){
							imageMatrix.postTranslate(-currImageLeft,0);
						}
						if(currImageRight < screenWidth){
							imageMatrix.postTranslate(screenWidth - currImageRight, 0);
						}
					}
					else{
						System.out.println("比屏幕高度大且小于屏幕的宽度");
						float scale = getMatrixScale();
						PointF tranP = getMatrixTran();
						imageMatrix.postTranslate(-tranP.x, -tranP.y);
						float tranX = (screenWidth - mBitmap.getWidth() * scale) / 2f;
						float tranY = (screenHeight - mBitmap.getHeight() * scale) / 2f;
						imageMatrix.postTranslate(tranX, tranY);
					}
				}
					
			}
			else{
				//横图比原始比例小
				if(screenWidth * 0.9f >= imageDst.width()){
					System.out.println("横图比原始比例小了");
					imageMatrix.reset();
					adjustBitmap(screenWidth, screenHeight);
					isHandle = true;
					break;
				}
				else if(screenWidth * 0.9f <= imageDst.width()
						&& screenWidth > imageDst.width()){
					System.out.println("比原始比例大，但比屏幕高度小，应该矩中显示");
					float scale = getMatrixScale();
					PointF tranP = getMatrixTran();
					imageMatrix.postTranslate(-tranP.x, -tranP.y);
					float tranX = (screenWidth - mBitmap.getWidth() * scale) / 2f;
					float tranY = (screenHeight - mBitmap.getHeight() * scale) / 2f;
					imageMatrix.postTranslate(tranX, tranY);
					
				}
				else{
					//左右滑动
					if(currImageLeft > 0){
						imageMatrix.postTranslate(-currImageLeft,0);
					}
					if(currImageRight < screenWidth){
						imageMatrix.postTranslate(screenWidth - currImageRight, 0);
					}
					//上下滑动
					if(screenHeight > imageDst.height()){//比原始比例大，但比屏幕高度小，应该矩中显示
						System.out.println("比原始比例大，但比屏幕高度小，应该矩中显示");
						float scale = getMatrixScale();
						PointF tranP = getMatrixTran();
						imageMatrix.postTranslate(-tranP.x, -tranP.y);
						float tranX = (screenWidth - mBitmap.getWidth() * scale) / 2f;
						float tranY = (screenHeight - mBitmap.getHeight() * scale) / 2f;
						imageMatrix.postTranslate(tranX, tranY);
					}
					else{
						if(currImageTop > 0){
							imageMatrix.postTranslate(0, -currImageTop);
						}
						if(currImageBottom < screenHeight){
							imageMatrix.postTranslate(0, screenHeight - currImageBottom);
						}
					}
					
				}
				
			}
			
			// Refreshes imageDst so the next snap starts from the adjusted bounds.
			imageMatrix.mapRect(imageDst,imageSrc);
			isHandle = true;
			break;
		default:
			break;
		}
		return isHandle;
	}
	
	private boolean operImage(MotionEvent event){
		// Both detectors are called before the OR, so each one sees every event.
		boolean gHandle = mGestureDetector.onTouchEvent(event);
		boolean mHandle = mScaleGestureDetector.onTouchEvent(event);
		return gHandle || mHandle;
	}
	
	private TouchMode getTouchMode(MotionEvent event){
		// Any other action, including MOVE and the final UP, keeps the previous mode. So lifting a
		// lone finger leaves the mode at SINGLE, and only POINTER_UP triggers the snap.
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
		}
		return mode;
	}
	
	private float getMatrixScale(){
		float[] values = new float[9];
		imageMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}
	
	private PointF getMatrixTran(){
		float[] values = new float[9];
		imageMatrix.getValues(values);
		float tranX =  values[Matrix.MTRANS_X];
		float tranY =  values[Matrix.MTRANS_Y];
		return new PointF(tranX, tranY);
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		// Zoom pivots on the view centre, not the pinch focus point.
		imageMatrix.postScale( detector.getScaleFactor(), detector.getScaleFactor(),getMeasuredWidth() / 2,getMeasuredHeight() / 2);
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
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// distanceX/Y are the previous position minus the current one, so they are negated to make
		// the image follow the fingers.
		if(mTouchMode == TouchMode.MULTI){
			imageMatrix.postTranslate(-distanceX, -distanceY);
		}
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
		
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}
	
	private enum TouchMode {
		NONE,SINGLE,MULTI
	}
	
}
