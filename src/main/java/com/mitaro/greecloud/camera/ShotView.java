/*
 * Shows a picture scaled to fill the surface with a blue crop rectangle and eight green handles
 * over it, lets the user resize or move that rectangle by touch, and crops the picture to it.
 * Touch events go from onTouchEvent to the down, move and up handlers, which share mState,
 * mDownIndex and mCheckedRect. Each move reshapes mCheckedRect and then redraws the whole surface.
 * The bitmap must be given through setBitmap before the surface is created, because surfaceCreated
 * is where it is scaled to the view size and first drawn. onOkClick crops the scaled bitmap with
 * the rectangle's coordinates and previews it in a dialog, whose confirm button saves the crop on
 * a worker thread and hands the file name to the activity.
 */
package com.mitaro.greecloud.camera;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;

import com.mitaro.greecloud.iconst.Iconst;
import com.mitaro.greecloud.util.UtilBitmap;

public class ShotView extends SurfaceView implements Iconst {

	private static final String TAG = "ShotView";

	private static final String PROMPT = "切图区域";// 提示文字 
	
	private static final int RADIUS = 5;// 小圆点的半径 
	/**
	 * A press counts as on a handle when its truncated distance from the handle centre is below
	 * mRadius times this, 5*4 = 20 px, four times the drawn dot.
	 */
	private static final int RADIUS_MULTI = 4;// 小圆点半径的倍数
	
	private SurfaceHolder mHolder;
	private Canvas mCanvas;
	private Bitmap mBitmap;
	private Matrix mMatrix = new Matrix();

	private Paint mRectPaint, mRadiusPaint, mTextOutlinePaint, mTextFillPaint;// 画笔
	
	/**
	 * Set in surfaceCreated to half the view size; the calc methods never let a dragged edge make
	 * the rectangle smaller than these.
	 */
	private int minRectW, minRectH;// 矩形的最小 宽度 高度 
	
	/**
	 * Handle centres in clockwise order from the top-left corner: even indices 0, 2, 4, 6 are
	 * corners and odd 1, 3, 5, 7 are edge midpoints.
	 */
	private PointF[] mVertex = new PointF[8];// 小圆点的中心坐标
	
	private RectF mCheckedRect;// 选中的矩形区域
	
	/**
	 * In DRAG mode, holds the last finger position so each move applies only the offset since the
	 * previous event.
	 */
	private PointF mStartPoint;// 记录手指按下的坐标，移动功能用
	
	private State mState = State.NONE;// 记录当前状态
	/**
	 * State of the last press that began on the rectangle, restored when a new press follows an up
	 * within 30 ms.
	 */
	private State mSaveState = State.NONE;

	private int mRadius = RADIUS;
	private long touchUpTime;// 记录手指抬手最后一次的 时间
	private int mDownIndex = -1;// 记录手指按下的小圆点的位置[0-8],无效为 -1.
	
	private ImageView mShowImage;
	private AlertDialog mShowDialog;
	/**
	 * Kept in a field so the reused dialog's confirm listener saves the latest crop rather than
	 * the bitmap it was first built with.
	 */
	private Bitmap mShotBitmap;// 当前预览的截图

	private PickPictureActivity mActivity;

	public ShotView(Context context) {
		super(context);
		init(context);
	}

	public ShotView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {// 初始化
		// The context must be a PickPictureActivity, or the cast throws ClassCastException; the
		// activity later receives the saved picture name.
		this.mActivity = (PickPictureActivity) context;
		mHolder = getHolder();
		// Surface creation, reported through MyCallback, sets the minimum size and starting
		// rectangle and triggers the first draw.
		mHolder.addCallback(new MyCallback());
		
		mRectPaint = new Paint();
		mRectPaint.setStyle(Style.STROKE);
		mRectPaint.setColor(Color.BLUE);
		mRectPaint.setStrokeWidth(2);
		
		mRadiusPaint = new Paint();
		mRadiusPaint.setStyle(Style.FILL);
		mRadiusPaint.setColor(Color.GREEN);
		
		mTextOutlinePaint = new Paint();
		mTextOutlinePaint.setColor(Color.WHITE);
		mTextOutlinePaint.setTextSize(26);
		mTextOutlinePaint.setTypeface(Typeface.SANS_SERIF);
		mTextOutlinePaint.setStrokeWidth(10);
		mTextOutlinePaint.setAntiAlias(true);
		
		mTextFillPaint = new Paint();
		mTextFillPaint.setColor(Color.GREEN);
		mTextFillPaint.setTextSize(26);
		mTextFillPaint.setTypeface(Typeface.SANS_SERIF);
		mTextFillPaint.setStrokeWidth(1);
		mTextFillPaint.setAntiAlias(true);
		// Alpha 100 of 255 makes the green text semi-transparent over the white outline drawn
		// first.
		mTextFillPaint.setAlpha(100);
		
		mVertex[0] = new PointF();// 顶点
		mVertex[1] = new PointF();
		mVertex[2] = new PointF();
		mVertex[3] = new PointF();
		mVertex[4] = new PointF();
		mVertex[5] = new PointF();
		mVertex[6] = new PointF();
		mVertex[7] = new PointF();
		
		mCheckedRect = new RectF();
		
		mStartPoint = new PointF();
		
		setKeepScreenOn(true);
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// ACTION_MASK strips the pointer index bits; other actions, such as extra fingers going
		// down, are ignored.
		switch(action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				onTouchDown(event);
				break;
			case MotionEvent.ACTION_MOVE:
				
				onTouchMove(event);
				
				break;
			case MotionEvent.ACTION_UP:
				
				onTouchUp(event);
				
				break;
		}
		
		// Returning true claims the gesture, so this view keeps getting the MOVE and UP events
		// that follow DOWN.
		return true;
	}
	
	/**
	 * 此方法用于检测 在按下的位置是拖动矩形边角的小圆点 还是拖动矩形框
	 * @param event
	 */
	private void onTouchDown(MotionEvent event) {
		Log.d(TAG, "onTouchDown--touchUpTime="+(touchUpTime-event.getEventTime()));
		// A press under 30 ms after the last up resumes the previous mode and keeps the old
		// mDownIndex, so a brief lift does not drop the handle.
		if(event.getEventTime() - touchUpTime < 30)  {// 抬起后很快又按下，恢复之前的状态
			mState = mSaveState;
		} else {
			PointF downPoint = new PointF(event.getX(), event.getY());
			mDownIndex = checkDownpoint(downPoint);
			Log.d(TAG, "onTouchDown--mDownIndex="+mDownIndex);
			if(mDownIndex != -1) {
				// Index 8 means inside the rectangle but off every handle, so the whole rectangle
				// moves.
				if(mDownIndex == 8) {// 允许移动矩形框
					mState = State.DRAG;
					mSaveState = State.DRAG;
					mStartPoint.set(event.getX(), event.getY());
				} else {
					// A corner points mStartPoint at the opposite corner's vertex; the corner move
					// itself goes through the calc methods and does not read it.
					if(mDownIndex%2==0) {// 是4个顶点的小圆点
						mState = State.OBLIQUE;
						mSaveState = State.OBLIQUE;
						switch (mDownIndex) {
							case 0:
								mStartPoint = mVertex[4];
								break;
							case 2:
								mStartPoint = mVertex[6];
								break;
							case 4:
								mStartPoint = mVertex[0];
								break;
							case 6:
								mStartPoint = mVertex[2];
								break;
						}
					} else {
						mState = State.MODIFY;
						mSaveState = State.MODIFY;
					}
				}
				
			} else {// 按在矩形框外
				// Off the rectangle, later moves change nothing, since mState is still NONE from
				// the last up.
				mStartPoint = downPoint;
				mSaveState = State.NONE;
			}
		}
	}
	
	/**
	 * 此方法进行对当前矩形的边长测量，然后将边长信息传给 绘图方法
	 * @param event
	 */
	private void onTouchMove(MotionEvent event) {

		// Each corner drives its two adjacent edges; for example index 2, top-right, moves right
		// and top while left and bottom stay fixed.
		if(mState == State.OBLIQUE) {// 四个顶点，可以各自移动
	        switch (mDownIndex) {
				case 0:
					calcLeft(event);
					calcTop(event);
					break;
				case 2:
					calcRight(event);
					calcTop(event);
					break;
				case 4:
					calcRight(event);
					calcBottom(event);
					break;
				case 6:
					calcLeft(event);
					calcBottom(event);
					break;
			}
		} else if(mState == State.MODIFY) {// 四条边，可以各自移动
		    switch (mDownIndex) {
				case 7:// 左边

					calcLeft(event);
					break;
				case 1:// 上边
					
					calcTop(event);
					break;
				case 3:// 右边
					
					calcRight(event);
					break;
				case 5:// 下边
					calcBottom(event);
					break;
			}

		} else if(mState == State.DRAG){// 矩形框只能平移
			float offsetX = event.getX()-mStartPoint.x;
			float offsetY = event.getY()-mStartPoint.y;
			// Dragging is applied only while the rectangle lies strictly inside the view. Each
			// offset is then cut to keep a 1 px margin: with right=790, getWidth()=800 and
			// offsetX=20, offsetX becomes 9 and right ends at 799.
			if(mCheckedRect.left>0 && mCheckedRect.right<getWidth()
					&& mCheckedRect.top>0 && mCheckedRect.bottom<getHeight()) {
				if(mCheckedRect.right+offsetX >= getWidth()) {
					offsetX = getWidth() - mCheckedRect.right-1;
				}
				if(mCheckedRect.bottom+offsetY >= getHeight()) {
					offsetY = getHeight() - mCheckedRect.bottom-1;
				}
				if(mCheckedRect.left+offsetX <= 0) {
					offsetX = 1-mCheckedRect.left;
				}
				if(mCheckedRect.top+offsetY <= 0) {
					offsetY = 1-mCheckedRect.top;
				}
				mCheckedRect.offset(offsetX, offsetY);
				mStartPoint.set(event.getX(), event.getY());
			}
			
		}
		
		// Whatever the state, the edges end at least 1 px inside the view, which also keeps the
		// crop region inside the scaled bitmap; a left edge dragged to -15 becomes 1.
		if(mCheckedRect.right >= getWidth()) {
			mCheckedRect.right = getWidth()-1;
		}
		if(mCheckedRect.bottom >= getHeight()) {
			mCheckedRect.bottom = getHeight()-1;
		}
		if(mCheckedRect.left <= 0) {
			mCheckedRect.left = 1;
		}
		if(mCheckedRect.top <= 0) {
			mCheckedRect.top = 1;
		}
		
		drawRect();
	}



	/**
	 * Left follows the finger unless the rectangle would get narrower than minRectW: with
	 * right=700 and minRectW=400, a finger at 350 gives left=300.
	 */
	private void calcLeft(MotionEvent event) {
		if(mCheckedRect.right-event.getX() < minRectW) {
			mCheckedRect.left = mCheckedRect.right - minRectW;
		} else {
			mCheckedRect.left = event.getX();
		}
	}



	/**
	 * Same rule for the top edge against minRectH, with bottom held fixed.
	 */
	private void calcTop(MotionEvent event) {
		if(mCheckedRect.bottom-event.getY() < minRectH) {
			mCheckedRect.top = mCheckedRect.bottom - minRectH;
		} else {
			mCheckedRect.top = event.getY();
		}
	}



	/**
	 * Mirror of calcLeft: right follows the finger but stays at least minRectW beyond left.
	 */
	private void calcRight(MotionEvent event) {
		if(event.getX()-mCheckedRect.left < minRectW) {
			mCheckedRect.right = mCheckedRect.left + minRectW;
		} else {
			mCheckedRect.right = event.getX();
		}
	}



	private void calcBottom(MotionEvent event) {
		if(event.getY()-mCheckedRect.top < minRectH) {
			mCheckedRect.bottom = mCheckedRect.top + minRectH;
		} else {
			mCheckedRect.bottom = event.getY();
		}
	}

	/**
	 * 此方法在抬手的 时候，给标志位赋初值
	 * @param event
	 */
	private void onTouchUp(MotionEvent event) {
		Log.d(TAG, "onTouchUp!");
		// Only mState resets; mSaveState and mDownIndex stay so a quick re-press can resume them.
		mState = State.NONE;
		touchUpTime = event.getEventTime();
	}
	
	/**
	 * 此方法用于检测 按下的位置是否有小圆点
	 * @param downPoint
	 * @return 8个小圆点 外加 矩形框内部 返回0-8的int值；否则，返回-1.
	 */
	private int checkDownpoint(PointF downPoint) {
		// Handle centres are recomputed from the current rectangle so the hit test matches what
		// was last drawn.
		mVertex[0].set(mCheckedRect.left, mCheckedRect.top);
		mVertex[1].set((mCheckedRect.left+mCheckedRect.right)/2, mCheckedRect.top);
		mVertex[2].set(mCheckedRect.right, mCheckedRect.top);
		mVertex[3].set(mCheckedRect.right, (mCheckedRect.top+mCheckedRect.bottom)/2);
		mVertex[4].set(mCheckedRect.right, mCheckedRect.bottom);
		mVertex[5].set((mCheckedRect.left+mCheckedRect.right)/2, mCheckedRect.bottom);
		mVertex[6].set(mCheckedRect.left, mCheckedRect.bottom);
		mVertex[7].set(mCheckedRect.left, (mCheckedRect.top+mCheckedRect.bottom)/2);
		
		// Handles are tested in index order and the first in reach wins, so a press just outside
		// the rectangle but near a handle still grabs it.
		for(int i = 0; i < mVertex.length; i++) {
			if(getPointDis(mVertex[i], downPoint) < mRadius*RADIUS_MULTI) {// 不要等号
				return i;
			}
		}
		
		return mCheckedRect.contains(downPoint.x, downPoint.y)?8:-1;
	}
	
	/**
	 * 此方法用于计算两点间的距离
	 * @param p1
	 * @param p2
	 * @return 两点间的距离
	 */
	private float getPointDis(PointF p1, PointF p2) {// 用于检测小圆点是否被选中
		float dx = p1.x-p2.x;
		float dy = p1.y-p2.y;
		// Truncated to int, so a distance of 19.9 counts as 19 and hits the 20 px reach, while
		// 20.0 does not.
		return (int)Math.sqrt(Math.pow(dx, 2)+Math.pow(dy, 2));
	}

	/**
	 * 此方法用于在surface上绘制图形，展现效果
	 */
	private void drawRect() {
		// A null dirty rect locks the whole surface; lockCanvas gives null when the surface is not
		// ready, and then nothing is drawn.
		mCanvas = mHolder.lockCanvas(null);
		if(mCanvas!=null) {
			// Clears no flags and adds anti-aliasing and bitmap filtering to every paint used on
			// this canvas.
			mCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			// Redrawing the full bitmap first erases the previous rectangle; it is already
			// view-sized, so it sits at 0,0.
			mCanvas.drawBitmap(mBitmap, 0, 0, null);
			if(!mCheckedRect.isEmpty()) {
				mCanvas.drawRect(mCheckedRect, mRectPaint);
				// The fixed offsets place the prompt roughly around the rectangle's centre point.
				float textX = (mCheckedRect.left+mCheckedRect.right)/2-50;
				float textY = (mCheckedRect.top+mCheckedRect.bottom)/2+7;
				mCanvas.drawText(PROMPT, textX, textY, mTextOutlinePaint);// 先绘制外框
				mCanvas.drawText(PROMPT, textX, textY, mTextFillPaint);// 再绘制字
				drawCircle(mCanvas);
			}
			
			mHolder.unlockCanvasAndPost(mCanvas);
		}
	}

	private void drawCircle(Canvas canvas) {
		canvas.drawCircle(mCheckedRect.left, mCheckedRect.top, mRadius, mRadiusPaint);
		canvas.drawCircle(mCheckedRect.left, (mCheckedRect.top+mCheckedRect.bottom)/2, mRadius, mRadiusPaint);
		canvas.drawCircle(mCheckedRect.left, mCheckedRect.bottom, mRadius, mRadiusPaint);
		
		canvas.drawCircle((mCheckedRect.left+mCheckedRect.right)/2, mCheckedRect.top, mRadius, mRadiusPaint);
		canvas.drawCircle((mCheckedRect.left+mCheckedRect.right)/2, mCheckedRect.bottom, mRadius, mRadiusPaint);
		
		canvas.drawCircle(mCheckedRect.right, mCheckedRect.top, mRadius, mRadiusPaint);
		canvas.drawCircle(mCheckedRect.right, (mCheckedRect.top+mCheckedRect.bottom)/2, mRadius, mRadiusPaint);
		canvas.drawCircle(mCheckedRect.right, mCheckedRect.bottom, mRadius, mRadiusPaint);
	}
	
	/**
	 * 此回调方法用于控制 surface的初始化
	 *
	 */
	private class MyCallback implements SurfaceHolder.Callback {

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// For an 800x1200 view: minimum 400x600 and starting rectangle (100,150)-(700,1050),
			// leaving room to shrink from 600x900.
			minRectW = getWidth()/2;// 设置选择矩形区域的最小 宽度和 高度
			minRectH = getHeight()/2;
			Log.d(TAG, "minRectW="+minRectW+"|minRectH="+minRectH);
			mCheckedRect.set(getWidth()/8, getHeight()/8, getWidth()*7/8,getHeight()*7/8);// 设置初始值为八分之一处 到八分之七处
			
			if(mBitmap!=null) {
				mMatrix.postScale((float)getWidth()/(float)mBitmap.getWidth(), (float)getHeight()/(float)mBitmap.getHeight());
				// Scaling to the view size makes bitmap and view coordinates the same, which lets
				// onOkClick crop with mCheckedRect directly.
				mBitmap = Bitmap.createScaledBitmap(mBitmap, getWidth(), getHeight(), true);
				
				drawRect();
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {

		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {

		}
	}
	
	private enum State{// 状态
		NONE, OBLIQUE, MODIFY, DRAG
	}
	
	public void setBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
		// bitmap must not be null, because the log line reads its size.
		Log.d(TAG, "setBitmap--w="+mBitmap.getWidth()+"|h="+mBitmap.getHeight());
	}
	
	public void recycleBitmap() {
		if(mBitmap != null) {
			// Nulling the field makes a second call do nothing.
			mBitmap.recycle();
			mBitmap = null;
		}
	}

	public void onCancelClick() {
		mCheckedRect.setEmpty();
		mActivity.finish();
	}

	public void onOkClick() {
		// Float edges are truncated to int; createBitmap needs the region inside mBitmap, which
		// the starting rectangle and the move clamping keep.
		Bitmap bitmap = Bitmap.createBitmap(mBitmap, 
				(int)mCheckedRect.left, (int)mCheckedRect.top, (int)mCheckedRect.width(), (int)mCheckedRect.height());
		showImageDialog(bitmap);
	}

	/*********************************** 显示Dialog ***********************************/

	private void showImageDialog(final Bitmap bitmap) {
		mShotBitmap = bitmap;
		// The dialog and its image view are built once and reused for later crops.
		if (mShowDialog == null) {
			mShowImage = new ImageView(getContext());
			mShowImage.setImageBitmap(bitmap);
			mShowDialog = new AlertDialog.Builder(getContext())
					.setTitle("截图预览")
					.setView(mShowImage)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Read when the button is pressed, so it is the crop most
									// recently passed to showImageDialog.
									final Bitmap shotBitmap = mShotBitmap;
									// Saving runs off the UI thread, and the file name reaches the
									// activity from this worker thread only after savePicture
									// returns.
									new Thread() {
										public void run() {
											
											String pictureName = "camera" + System.currentTimeMillis()
													+ ".jpg";
											UtilBitmap.savePicture(shotBitmap, pictureName);
									
											mActivity.setPicPath(pictureName);
										}
									}.start();
								}
							}).create();
		}
		// When the dialog is already open the shown image stays as it is, though mShotBitmap
		// already holds the new crop.
		if (!mShowDialog.isShowing()) {
			mShowImage.setImageBitmap(bitmap);
			mShowDialog.show();
		}
	}

}
