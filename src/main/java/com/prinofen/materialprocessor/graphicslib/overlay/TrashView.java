package com.prinofen.materialprocessor.graphicslib.overlay;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prinofen.fyoung.R;
import com.prinofen.materialprocessor.graphicslib.callbacks.OverlayController;
import com.prinofen.ugc.utilslib.AppContextHolder;
import com.prinofen.ugc.utilslib.DensityUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;

/**
 * A view that indicates whether the currently selected {@link ImageObject} is being deleted.
 */
public class TrashView extends FrameLayout implements ViewTreeObserver.OnPreDrawListener, DragDetector.DragEventListener {

	/**
	 * 状态常量, 用于Handler内部使用
	 * <ul>
	 * <li>{@link #STATE_NONE} 没有任何事件</li>
	 * <li>{@link #STATE_SHOWING} 显示垃圾箱</li>
	 * <li>{@link #STATE_ACTIVE} 激活转状态, 也就是意味着垃圾桶将会被隐藏</li>
	 * <li>{@link #STATE_HIDDEN} 即将被隐藏</li>
	 * </ul>
	 */
	@Retention(RetentionPolicy.SOURCE)
	@interface StateFlag {
	}

	/** 没有动作 */
	static final int STATE_NONE = 0;
	/** 显示垃圾箱 */
	static final int STATE_SHOWING = 1;
	/** 动画结束的状态，需要隐藏垃圾桶 */
	static final int STATE_ACTIVE = 2;
	/** 即将被隐藏 */
	static final int STATE_HIDDEN = 3;
	private static final int DEFAULT_ICON_SIZE = 66;
	private static final float DEFAULT_STROKE_DP = 30f;
	private static final float DEFAULT_PADDING_DP = 4;
	/**垃圾桶图标需要缩放的动画时间*/
	private static final long ANIMATION_DURATION = 200L;
	/**显示垃圾桶动画的触发用户持续按住屏幕的事件*/
	private static final int LONG_PRESS_TIMEOUT = ViewConfiguration.getLongPressTimeout();

	private final float activeScale = 1.3f; // the scale factor of the trash icon
	private TrashHandler handler;
	private FrameLayout container;
	private ImageView fixedIcon;
	private ImageView actionIcon;
	private int actionIconWidth;
	private int actionIconHeight;
	// scale animators for action trash icon
	private ObjectAnimator scaleUpAnimator;
	private ObjectAnimator scaleDownAnimator;

	private OverlayController trashViewListener;

	private boolean trashEnabled;

	// if the given point is in {@code hitArea}, it is over the trash
	private RectF hitArea;
	// indicates whether the selected object is hovering over the trash icon
	private boolean hovered = false;

	/*=======================
		Construction
	 =======================*/

	public TrashView(Context context) {
		super(context);
		init(context);
	}

	public TrashView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TrashView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	@TargetApi (Build.VERSION_CODES.LOLLIPOP)
	public TrashView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context);
	}

	private void init(Context context) {
		AppContextHolder.init(getContext().getApplicationContext());
		handler = new TrashHandler(this);
		trashEnabled = true;
		setClipChildren(false);
		setVisibility(GONE);
		hitArea = new RectF();

		container = new FrameLayout(context);
		container.setClipChildren(false);
		fixedIcon = new ImageView(context);
		actionIcon = new ImageView(context);

		int containerSize = DensityUtils.dpToPx(50.0f);
		FrameLayout.LayoutParams containerLp = new FrameLayout.LayoutParams(containerSize, containerSize);
		containerLp.gravity = Gravity.CENTER;
		container.addView(actionIcon, containerLp);

		int iconSize = DensityUtils.dpToPx(28.0f);
		FrameLayout.LayoutParams iconLp = new FrameLayout.LayoutParams(iconSize, iconSize);
		iconLp.gravity = Gravity.CENTER;
		container.addView(fixedIcon, iconLp);

		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// bottom center in the TrashView
		lp.gravity = Gravity.BOTTOM | Gravity.CENTER;
		addView(container, lp);

		getViewTreeObserver().addOnPreDrawListener(this);

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// 当垃圾桶被加入到界面中时, 通知监听器
		trashViewListener.show();
	}

	/**
	 * 移除显示和隐藏的消息, 然后发送立即隐藏的消息
	 */
	public void reset() {
		handler.removeMessages(STATE_SHOWING);
		handler.removeMessages(STATE_ACTIVE);
		handler.send(STATE_HIDDEN);

        setScaleTrashIconImmediately(false);
	}

	/**
	 * 计算命中区域, 也就是当选中的object拖动到这个区域的时候改删除图片, 显示删除的状态
	 * @param outRectF 最后获取到的结果
	 */
	void computeHitArea(RectF outRectF) {
		// get the location of the TrashView
		int idealExtraPaddingPx = DensityUtils.dpToPx(10.0f);

		// 推算出将要命中的位置
		outRectF.set(getLeft() - idealExtraPaddingPx, //
				getTop() - idealExtraPaddingPx, //
				getRight() + idealExtraPaddingPx, //
				getBottom() + idealExtraPaddingPx);
	}

	/**
	 * prepare the animator for the trash icon of the TrashView<br>
	 * This *must* be called on the UI thread
	 *
	 * @param selectedObjWidth the width of the selected object
	 * @param selectedObjHeight the height of the selected object
	 */
	void prepareAnimations(float selectedObjWidth, float selectedObjHeight, float speedInSeconds) {
		if (!hasActionIconSize()) {
			return;
		}
		// store the size of the selected object for the TrashHandler
		handler.objectWidth = selectedObjWidth;
		handler.objectHeight = selectedObjHeight;

		scaleUpAnimator = ObjectAnimator.ofPropertyValuesHolder(actionIcon, //
				PropertyValuesHolder.ofFloat(View.SCALE_X, activeScale), //
				PropertyValuesHolder.ofFloat(View.SCALE_Y, activeScale));
		scaleUpAnimator.setInterpolator(new OvershootInterpolator());
		scaleUpAnimator.setDuration(ANIMATION_DURATION);

		scaleDownAnimator = ObjectAnimator.ofPropertyValuesHolder(actionIcon, //
				PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f), //
				PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f));
		scaleDownAnimator.setInterpolator(new OvershootInterpolator());
		scaleDownAnimator.setDuration(ANIMATION_DURATION);
	}

	/**
	 * @return the x coordinate of the trash icon's center
	 */
	public float getTrashIconCenterX() {
		ImageView imageView;
		if (hasActionIconSize()) {
			imageView = actionIcon;
		} else {
			imageView = fixedIcon;
		}

		float paddingLeft = imageView.getPaddingLeft();
		float width = imageView.getWidth() - paddingLeft - imageView.getPaddingRight();
		return container.getX() + paddingLeft + width / 2f;
	}

	/**
	 * @return the y coordinate of the trash icon's center
	 */
	public float getTrashIconCenterY() {
		ImageView imageView;
		if (hasActionIconSize()) {
			imageView = actionIcon;
		} else {
			imageView = fixedIcon;
		}

		float height = imageView.getHeight();
		float paddingBottom = imageView.getPaddingBottom();
		// decide half the height of the trash icon
		float iconHeight = height - imageView.getPaddingTop() - paddingBottom;
		return container.getHeight() - container.getY() - height + paddingBottom + iconHeight / 2f;
	}

	/**
	 * @return true if the icon of the trash button's width or height is not 0
	 */
	private boolean hasActionIconSize() {
		return actionIconWidth != 0 && actionIconHeight != 0;
	}

	public void setFixedTrashIconImage(int resid) {
		fixedIcon.setImageResource(resid);
	}

	public void setActionTrashIconImage(int resid) {
		actionIcon.setImageResource(resid);
		Drawable actionIconImg = actionIcon.getDrawable();
		if (actionIconImg != null) {
			actionIconWidth = actionIconImg.getIntrinsicWidth();
			actionIconHeight = actionIconImg.getIntrinsicHeight();
		}
	}

	public void setFixedTrashIconImage(Drawable resid) {
		fixedIcon.setImageDrawable(resid);
	}

	public void setActionTrashIconImage(Drawable resid) {
		actionIcon.setImageDrawable(resid);
		if(resid != null){
			actionIconWidth = resid.getIntrinsicWidth();
			actionIconHeight = resid.getIntrinsicHeight();
		}
	}

	/**
	 * Sets the trash icon's scale immediately
	 *
	 * @param scaleUp
	 *            use animation scale the to defined scale
	 */
	private void setScaleTrashIconImmediately(boolean scaleUp) {
		// 如果当前图找已经有执行了的扩大或者缩小图片的动画了，那么需要立马停留将其状态进行改变
		cancelAnimations();

		actionIcon.setScaleX(scaleUp ? activeScale : 1.0f);
		actionIcon.setScaleY(scaleUp ? activeScale : 1.0f);
	}

	/**
	 * Sets the trash icon's scale, but with animation<br>
	 * This *must* be called on the UI thread
	 *
	 * @param scaleUp
	 *            use animation scale the to defined scale
	 */
	public void setScaleTrashIcon(boolean scaleUp) {
		if (!hasActionIconSize()) {
			return;
		}

		cancelAnimations();
		if (scaleUp) {
			scaleUpAnimator.start();
		} else {
			scaleDownAnimator.start();
		}

	}

	/**
	 * 设置是否可以显示TrashView
	 *
	 * @param trashEnabled
	 *            要么显示要么不显示, 默认是显示的
	 */
	public void setTrashEnabled(boolean trashEnabled) {
		if (this.trashEnabled == trashEnabled) {
			return;
		}

		this.trashEnabled = trashEnabled;
		// 如果要求不显示, 那么隐藏
		if (!this.trashEnabled) {
			reset();
		}
	}

	public boolean isTrashEnabled() {
		return trashEnabled;
	}

	private void cancelAnimations() {
		if (scaleUpAnimator != null && scaleUpAnimator.isStarted()) {
			scaleUpAnimator.cancel();
		}

		if (scaleDownAnimator != null && scaleDownAnimator.isStarted()) {
			scaleDownAnimator.cancel();
		}
	}

	public void setTrashViewListener(OverlayController trashViewListener) {
		this.trashViewListener = trashViewListener;
	}

	/**
	 * 处理用户触摸屏幕的事件
	 * @param event 用户触摸事件
	 * @param x x坐标
	 * @param y y坐标
	 */
	public void handleTouch(MotionEvent event, float x, float y){
		// 手指按下事件
		int action = event.getAction();
		if(action == MotionEvent.ACTION_DOWN){
			handler.setTouchPosition(x, y);
			handler.removeMessages(STATE_ACTIVE);
			handler.sendDelayed(STATE_SHOWING, LONG_PRESS_TIMEOUT);
		}else if(action == MotionEvent.ACTION_MOVE){
			handler.setTouchPosition(x, y);
			if(!handler.isState(STATE_SHOWING)){
				handler.removeMessages(STATE_SHOWING);
				handler.send(STATE_SHOWING);
			}
		} else if(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			handler.removeMessages(STATE_SHOWING);
			handler.send(STATE_ACTIVE);
		}
	}

	/*===========================
		DragEventListener
	 ===========================*/

	@Override
	public void onMove(ImageObject object, float x, float y) {
		// 触摸屏幕, 使用拖动时
		if (isPointInTrash(x, y)) {
			if (!hovered) {
				hovered = true;
				fixedIcon.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);

				// 请求控制图标进行缩放
				setScaleTrashIcon(true);

				fixedIcon.setImageResource(R.drawable.trashcan_open);

				// 设置图片显示到指定的位置
				float centerX = hitArea.centerX();
				float centerY = hitArea.centerY();
				trashViewListener.showAt(object, centerX - x, centerY - y);
			}
		} else if (hovered) {
			hovered = false;
			setScaleTrashIcon(false);

			fixedIcon.setImageResource(R.drawable.trashcan_close);
			trashViewListener.hideAt(object, x, y);
		}
	}

	@Override
	public void onPress(ImageObject object, float x, float y) {
		setVisibility(VISIBLE);
		prepareAnimations(object.getWidth(), object.getHeight(), 1.0f);
	}

	@Override
	public void onRelease(ImageObject object, float x, float y) {
		if (hovered) {
			hovered = false;
			setScaleTrashIcon(false);
		}
		setVisibility(GONE);

		// 如果释放的时候, 坐标正好是在垃圾桶的区域内, 那么通知监听器
		if (isPointInTrash(x, y)) {
			trashViewListener.hide();
		}
	}

	private boolean isPointInTrash(float x, float y) {
		if (!isTrashEnabled()) {
			return false;
		}
		computeHitArea(hitArea);
		return hitArea.contains(x, y);
	}

	/*===========================
		OnPreDrawListener
	 ===========================*/

	@Override
	public boolean onPreDraw() {
		handler.updateBounds();
		return true;
	}

	/**
	 * This Handler handles the display status of the TrashView
	 */
	static class TrashHandler extends Handler {
		/** 每帧的间隔, 约每秒60帧 */
		private static final long FRAME_INTERVAL_MS = 17L;
		/** Show the trash with an animation of duration 200 ms. */
		private static final long SHOW_DURATION_MS = 200L;
		/** Stop the trash icon with an animation of duration 200 ms. */
		private static final long BOUNCE_DURATION_MS = 200L;
		/** Make the trash icon 'fall down' with an animation of duration 400ms. */
		private static final long FALL_DURATION_MS = 400L;
		/** Hide the trash with an animation of duration 200 ms. */
		private static final long HIDE_DURATION_MS = 200L;
		/** OvershootInterpolator 的张力 */
		private static final float UNIT_FACTOR = 1f;
		/** 垃圾桶横向移动范围的一半 */
		private static final int TRASH_SIZE_DP = 22;
		/** 负数表示向上偏移 */
		private static final int TRASH_TOP_OFFSET_DP = -4;

		private static final int MSG_SHOW = 1;
		private static final int MSG_HIDE = 2;
		/** 进度的上限 */
		private static final float MAX_FACTOR = 1f;
		/** 进度的下限 */
		private static final float MIN_FACTOR = 0f;
		private long startTime;
		private float startTranslationY;
		/** 动画进度 */
		private float progress;
		/** 当前的触摸位置 */
		private float touchX, touchY;

		private int currentState;
		private final WeakReference<TrashView> viewRef;
		/** 垃圾桶容器的移动范围 */
		private final Rect trashBounds;
		/** 下落动画使用的插值器 */
		private final OvershootInterpolator interpolator;
		/** 内部会记录的手指按在的物体的宽高 */
		private float objectWidth, objectHeight;
		/** 回弹高度, 为TrashView测量高度的0.2倍 */
		private float bounceHeight;

		/**
		 * Initializes the object
		 */
		TrashHandler(TrashView container) {
			this.viewRef = new WeakReference<TrashView>(container);
			this.currentState = STATE_NONE;
			this.trashBounds = new Rect();
			this.interpolator = new OvershootInterpolator(UNIT_FACTOR);
		}

		@Override
		public void handleMessage(Message msg) {
			TrashView view = viewRef.get();
			if (view == null) {
				removeMessages(MSG_SHOW);
				removeMessages(MSG_HIDE);
				removeMessages(STATE_HIDDEN);
				return;
			} else if (!view.isTrashEnabled()) {
				return;
			}

			int state = msg.what;
			int action = msg.arg1;
			FrameLayout container = view.container;
			OverlayController listener = view.trashViewListener;

			float maxSize = DensityUtils.getScreenWidth();
			float halfWidth = (DensityUtils.getScreenWidth() - view.getWidth()) / 2;

			// arg1 为1表示新开始的动作, 记录起始时间和位置; 为2表示动画的后续帧
			if (action == STATE_SHOWING) {
				startTime = SystemClock.uptimeMillis(); // Mark animation start time
				startTranslationY = container.getTranslationY();

				currentState = state;

				if (listener != null) {
					listener.showMode(currentState);
				}
			}

			float offsetTime = SystemClock.uptimeMillis() - startTime;
			if (state == STATE_SHOWING) {
				// showing elapsed time / showing animation time
				float pTime = Math.min(offsetTime / SHOW_DURATION_MS, MAX_FACTOR);
				float pCurrent = Math.min(progress + pTime, MAX_FACTOR);

				if (offsetTime >= SHOW_DURATION_MS) {
					float screenHeight = DensityUtils.getScreenHeight();

					// 横向位置, 随着手指的移动而横向移动
					float moveFactor = (objectWidth + touchX) / (maxSize + objectWidth);
					float centerXPos = halfWidth + moveFactor * trashBounds.width() + trashBounds.left;

					// 纵向位置, 随着手指的纵向位置变化
					float offsetFactor = Math.min(2 * (objectHeight + touchY) / (screenHeight + objectHeight), MAX_FACTOR);
					float centerYPos = bounceHeight * offsetFactor + trashBounds.height() - bounceHeight;

					float pFall = Math.min((offsetTime - SHOW_DURATION_MS) / FALL_DURATION_MS, MAX_FACTOR);
					float yPos = trashBounds.bottom - interpolator.getInterpolation(pFall) * centerYPos;
					container.setTranslationX(centerXPos);
					container.setTranslationY(yPos);
					// API 17及以下需要手动刷新裁剪
					if(Build.VERSION.SDK_INT <= 17){
						refreshClip(view.container);
					}
				}

				// Schedule next frame
				Message message = createMessage(state, 2);
				sendMessageAtTime(message, SystemClock.uptimeMillis() + FRAME_INTERVAL_MS);

			} else if (state == STATE_ACTIVE) { // 动画结束之后，垃圾桶自动缩回去
				float offsetFactor = offsetTime / HIDE_DURATION_MS;
				float pTime = Math.min(offsetFactor, MAX_FACTOR);
				// Update p to factor in this active step
				float pCurrent = Math.max(progress - pTime, MIN_FACTOR);
				float pMoveTrash = Math.min(offsetFactor, MAX_FACTOR);

				if (pTime < MAX_FACTOR || pMoveTrash < MAX_FACTOR) {
					float y = startTranslationY + trashBounds.height() * pMoveTrash;
					container.setTranslationY(y);

					// 还没有完全达到回去的目的, 这个时候应该使用一直循环调用。
					Message message = createMessage(state, 2);
					sendMessageAtTime(message, SystemClock.uptimeMillis() + FRAME_INTERVAL_MS);
				} else {
					container.setTranslationY(trashBounds.bottom);
					currentState = STATE_NONE;
					if (listener != null) {
						listener.hideMode(MSG_HIDE);
					}
				}
			} else if (state == STATE_HIDDEN) { // 外部调用直接隐藏掉垃圾桶
				container.setTranslationY(trashBounds.bottom);
				currentState = STATE_NONE;
				if (listener != null) {
					listener.hideMode(STATE_HIDDEN);
				}
			}
		}

		private static void refreshClip(ViewGroup viewGroup){
			viewGroup.setClipChildren(true);
			viewGroup.invalidate();
			viewGroup.setClipChildren(false);
		}

		/**
		 * Sends a message of the type 'what' after the given delay
		 */
		void sendDelayed(int what, long delay) {
			Message message = createMessage(what, 1);
			sendMessageAtTime(message, SystemClock.uptimeMillis() + delay);
		}

		/**
		 * Immediately sends a message of the type 'what' so that it can be
		 * processed immediately
		 * @param what the message type
		 */
		void send(int what) {
			Message message = createMessage(what, 1);
			sendMessage(message);
		}

		private static Message createMessage(int what, int action) {
			Message message = Message.obtain();
			message.what = what;
			message.arg1 = action;
			return message;
		}

		boolean isState(int state) {
			return currentState == state;
		}

		void setTouchPosition(float touchX, float touchY) {
			this.touchX = touchX;
			this.touchY = touchY;
		}

		/**
		 * 根据TrashView和容器的测量高度计算移动范围
		 */
		void updateBounds() {
			TrashView view = viewRef.get();
			if (view == null) {
				return;
			}
			// the measured height of the TrashView
			float width = view.getMeasuredHeight();
			float containerHeight = DensityUtils.dpToPx(TRASH_SIZE_DP);

			// 容器和TrashView高度之差的一半
			float cutSize = (view.container.getMeasuredHeight() - width) / 2.0f;
			int truncateArea = (int) (cutSize - DensityUtils.dpToPx(TRASH_TOP_OFFSET_DP));

			trashBounds.set((int) -containerHeight, //
					truncateArea, //
					(int) containerHeight, //
					view.container.getMeasuredHeight());

			bounceHeight = width * 0.2f;
		}
	}

}
