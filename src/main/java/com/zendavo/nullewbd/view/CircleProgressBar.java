/*
 * Draws a ring-shaped progress control that the user can drag, with the progress value plus 15 and
 * a ℃ sign in the middle. onSizeChanged fixes the center, the ring radius and a band around the
 * ring where touches count. onTouchEvent starts a drag only when the press lands in that band, and
 * updateArc turns the touch angle into progress, notifies the listener and redraws. onDraw paints
 * the ring, the text, a clockwise arc from the top, a start dot and the thumb at the arc's end,
 * and ChartUtil places those points on the circle.
 */
package com.zendavo.nullewbd.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zendavo.nullewbd.R;
import com.zendavo.nullewbd.utils.DensityUtil;

public class CircleProgressBar extends View {
	private Context context;

	/**
	 * Both thumbs come from the same drawable; mThumbPress is drawn while downOnArc is true.
	 */
	private Drawable mThumb, mThumbPress;
    private int centerX;
    private int centerY;
    private int progress;
    /**
     * Divisor in onDraw and updateArc; it defaults to 20 when the attribute is absent.
     */
    private int max;

    /**
     * Inner and outer distances from the center that count as a press on the ring; both are set in
     * onSizeChanged.
     */
    private int minValidateTouchArcRadius;
    private int maxValidateTouchArcRadius;
    /**
     * Half the pressed thumb's height; it shrinks the ring radius so the thumb fits, and it sets
     * the width of the touch band.
     */
    private int paddingOuterThumb;
    /**
     * Set by a press inside the band and cleared on UP or CANCEL; it gates MOVE handling and picks
     * the pressed thumb.
     */
    private boolean downOnArc = false;

	/**
	 * Shared by every section of onDraw, which changes its color, width and style in between, so
	 * the order of those setter calls matters.
	 */
	private Paint paint;
	/**
	 * 画外部环形
	 */
	private int roundColor;
	/**
	 * 画外部环形上实际进度的弧形
	 */
	private int roundProgressColor;
	/**
	 * 外部环形 宽度
	 */
	private float roundWidth;

	/**
	 * 外部环 的半径
	 */
	private int radius;

	/**
	 * 画内圆文字颜色
	 */
	private int textColor;
	/**
	 * 画内圆文字大小
	 */
	private float textSize;
    /**
     * 画外圆上起点的半径
     */
    private float pointRadius;
    /**
     * 画外圆上起点的线宽
     */
    private float pointWidth;


	public CircleProgressBar(Context context) {
		this(context, null);
		this.context = context;
	}

	public CircleProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.context = context;
	}

	public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		paint = new Paint();
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);

		// 获取自定义属性和默认值
		roundColor = mTypedArray.getColor(R.styleable.CircleProgressBar_roundColor, Color.WHITE);
		roundProgressColor = mTypedArray.getColor(R.styleable.CircleProgressBar_roundProgressColor, Color.parseColor("#dcdcdc"));
		roundWidth = mTypedArray.getDimension(R.styleable.CircleProgressBar_roundWidth, DensityUtil.dp2px(context, 10));
		textColor = mTypedArray.getColor(R.styleable.CircleProgressBar_textColor, Color.WHITE);
		textSize = mTypedArray.getDimension(R.styleable.CircleProgressBar_textSize, DensityUtil.dp2px(context, 60));

        // When the attributes are absent, max defaults to 20 steps and the point radius and width
        // default to 3 and 2 pixels.
        max = mTypedArray.getInteger(R.styleable.CircleProgressBar_max, 20);
	    pointRadius = mTypedArray.getDimension(R.styleable.CircleProgressBar_pointRadius, 3);
        pointWidth = mTypedArray.getDimension(R.styleable.CircleProgressBar_pointWidth, 2);

		mTypedArray.recycle();

		mThumb = getResources().getDrawable(R.drawable.main_seek_round);
		int thumbHalfHeight = mThumb.getIntrinsicHeight() / 2;
		int thumbHalfWidth = mThumb.getIntrinsicWidth() / 2;
		// Bounds centered on the origin let onDraw center the thumb on the arc end with a single
		// translate.
		mThumb.setBounds(-thumbHalfWidth, -thumbHalfHeight, thumbHalfWidth, thumbHalfHeight);

		mThumbPress = getResources().getDrawable(R.drawable.main_seek_round);
		int pressThumbHalfHeight = mThumbPress.getIntrinsicHeight() / 2;
		int pressThumbHalfWidth = mThumbPress.getIntrinsicWidth() / 2;
		mThumbPress.setBounds(-pressThumbHalfWidth, -pressThumbHalfHeight, pressThumbHalfWidth, pressThumbHalfHeight);
		paddingOuterThumb = pressThumbHalfHeight;
	}

	@Override
	public void onDraw(Canvas canvas) {

		/**
		 * 画最外层的大圆环
		 */
		paint.setColor(roundColor); // 设置圆环的颜色
		paint.setStyle(Paint.Style.STROKE); // 设置空心
		paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
		paint.setAntiAlias(true); // 消除锯齿
		canvas.drawCircle(centerX, centerY, radius, paint); // 画出圆环

		/**
		 * 画中间的数值
		 */
		paint.setStrokeWidth(0); //画文字的宽度
		paint.setColor(textColor); //设置文字的颜色
		paint.setTextSize(textSize); //画笔的总体大小
        // With progress 5 the text reads 20.
        String progressStr = getTimeText(progress);
        float textWidth = paint.measureText(progressStr);   // 测量字体宽度，我们需要根据字体的宽度设置在圆环中间
		// The text is centered horizontally by its measured width, and its baseline sits half a
		// text size below the center.
		canvas.drawText(progressStr, centerX - textWidth / 2, centerY+ textSize/2, paint); // 画出数值

        // A separate 15dp paint draws the ℃ sign 5dp right of the number, raised by an eighth of
        // the main text size.
        Paint paintStep = new Paint();
        paintStep.setColor(textColor);
        paintStep.setTextSize(DensityUtil.dp2px(context, 15));
        canvas.drawText("℃", centerX+ textWidth / 2 + DensityUtil.dp2px(context, 5), centerY-textSize/8,  paintStep);
		/**
		 * 画圆弧 ，画圆环的进度
		 */
        paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
		paint.setColor(roundProgressColor);  //设置进度的颜色
		RectF oval = new RectF(centerX - radius, centerY - radius, centerX
				+ radius, centerY + radius);  //用于定义的圆弧的形状和大小的界限

		paint.setStyle(Paint.Style.STROKE); // 用空心圆弧
		// The sweep starts at 270 degrees, the top, and runs clockwise; integer division gives
		// whole degrees, e.g. progress 5 of max 20 sweeps 5*360/20 = 90.
		canvas.drawArc(oval, 270f, progress * 360 / max, false, paint);  //根据进度画圆弧

        /**
         * 画起点和拖动的点
         */
        paint.setStrokeWidth(pointWidth); // 设置点的线宽
        // Angle 0 with start 270 gives the top of the ring; the dot is drawn in the progress
        // color.
        PointF pointF = ChartUtil.calcArcEndPointXY(centerX, centerY, radius, 0, 270f);
        canvas.drawCircle(pointF.x, pointF.y, pointRadius, paint); // 画出起点
        PointF pointF1 = ChartUtil.calcArcEndPointXY(centerX, centerY, radius, progress * 360 / max, 270f);

        canvas.save();
        canvas.translate(pointF1.x, pointF1.y);
        if (downOnArc) {
            mThumbPress.draw(canvas);
        } else {
            mThumb.draw(canvas);
        }
        canvas.restore();

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int touchEvent = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (touchEvent) {
            case MotionEvent.ACTION_DOWN:
                // Returning true on a ring press claims the gesture, so the MOVE and UP events
                // come to this view.
                if (isTouchArc(x, y)) {
                    downOnArc = true;
					updateArc(x, y);
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (downOnArc) {
                    updateArc(x, y);
                    return true;
                }
                break;
            // The end callback fires for any UP or CANCEL that reaches here, whether or not the
            // press started on the ring.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                downOnArc = false;
                invalidate();
                if (changeListener != null) {
					changeListener.onProgressChangeEnd(max, progress);
				}
                break;
        }

        return super.onTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        centerX = w / 2;
		centerY = h / 2;
        // Example: a 400x300 view, 20px stroke and 15px thumb half height give center 200,150 and
        // radius 150 - 10 - 15 = 125, with a touch band of 102 to 147 after truncating 102.5 and
        // 147.5.
        radius = (int) (Math.min(centerX, centerY) - roundWidth / 2 - paddingOuterThumb);
        minValidateTouchArcRadius = (int) (radius - paddingOuterThumb * 1.5f);
        maxValidateTouchArcRadius = (int) (radius + paddingOuterThumb * 1.5f);
        super.onSizeChanged(w, h, oldw, oldh);
    }

	/**
	 * atan2 gives radians in (-π, π]. Dividing by π, taking (a + 2) % 2 and then adding 0.5 mod 2
	 * gives 0 at the top, rising clockwise toward 2. A touch at the right gives atan2 0, then 0.5,
	 * so with max 20 progress is 20*0.5/2 = 5; a touch at the top gives -0.5, which becomes 0.
	 */
	private void updateArc(int x, int y) {
		int dx = x - getWidth() / 2;
		int dy = y - getHeight() / 2;

		// Calculate touch angle
		double a = Math.atan2(dy, dx);
		a /= Math.PI;
		// Make positive
		a = (a + 2) % 2;
		// 以顶部为起点
		a = (a + 0.5) % 2d;
		progress = (int) (1d * max * a / 2d);
		if (changeListener != null) {
			changeListener.onProgressChange(max, progress);
		}
		invalidate();
	}

    /**
     * 判断触摸点是否有效
     */
    private boolean isTouchArc(int x, int y) {
        // Both ends of the band are inclusive.
        double radius = getTouchRadius(x, y);
        return radius >= minValidateTouchArcRadius && radius <= maxValidateTouchArcRadius;
    }


	/**
	 * 获取触摸点到圆心的距离
	 *
	 * @param x
	 * @param y
	 * @return
	 */
	private double getTouchRadius(int x, int y) {
		int cx = getWidth() / 2;
		int cy = getHeight() / 2;
		int dx = x - cx;
		int dy = y - cy;
		return Math.hypot(dx, dy);
	}

    private String getTimeText(int progress) {
        return (progress + 15) + "";
    }

    public static class ChartUtil {

		/**
		 * Takes degrees clockwise from the positive x axis in screen coordinates, where y grows
		 * downward. Each branch amounts to the center plus cos and sin of the angle times the
		 * radius; for example, 300 takes the last branch: x = cx + r cos 60 = cx + r/2, y = cy - r
		 * sin 60.
		 */
		public static PointF calcArcEndPointXY(float cirX, float cirY, float radius, float cirAngle) {
            float posX = 0;
            float posY = 0;
            float arcAngle = (float) (Math.PI * cirAngle / 180.0);
            if (cirAngle < 90) {
                posX = cirX + (float) (Math.cos(arcAngle)) * radius;
                posY = cirY + (float) (Math.sin(arcAngle)) * radius;
            } else if (cirAngle == 90) {
                posX = cirX;
                posY = cirY + radius;
            } else if (cirAngle > 90 && cirAngle < 180) {
                arcAngle = (float) (Math.PI * (180 - cirAngle) / 180.0);
                posX = cirX - (float) (Math.cos(arcAngle)) * radius;
                posY = cirY + (float) (Math.sin(arcAngle)) * radius;
            } else if (cirAngle == 180) {
                posX = cirX - radius;
                posY = cirY;
            } else if (cirAngle > 180 && cirAngle < 270) {
                arcAngle = (float) (Math.PI * (cirAngle - 180) / 180.0);
                posX = cirX - (float) (Math.cos(arcAngle)) * radius;
                posY = cirY - (float) (Math.sin(arcAngle)) * radius;
            } else if (cirAngle == 270) {
                posX = cirX;
                posY = cirY - radius;
            } else {
                arcAngle = (float) (Math.PI * (360 - cirAngle) / 180.0);
                posX = cirX + (float) (Math.cos(arcAngle)) * radius;
                posY = cirY - (float) (Math.sin(arcAngle)) * radius;
            }

            return new PointF(posX, posY);
        }

		/**
		 * Adds the start offset and wraps with % 360, so angle 90 with start 270 becomes 0, the
		 * right-hand side.
		 */
		public static PointF calcArcEndPointXY(float cirX, float cirY, float radius, float cirAngle, float startAngle) {
			return calcArcEndPointXY(cirX, cirY, radius, (cirAngle + startAngle) % 360);
		}

    }

	// 获取最大值
	public synchronized int getMax() {
		return max;
	}

	// 设置最大值
	public synchronized void setMax(int max) {
		// Zero is rejected by this check. Progress is not clamped and nothing is redrawn here.
		if (max <= 0) {
			throw new IllegalArgumentException("max must be greater than 0");
		}
		this.max = max;
	}

	//获取当前进度
	public synchronized int getProgress() {
		return progress;
	}

	/**
	 * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步 刷新界面调用postInvalidate()能在非UI线程刷新
	 */
	public synchronized void setProgress(int progress) {
		if (progress < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		}
		// With max 20, setProgress(25) stores 20.
		if (progress > max)  progress = max;
		if (progress <= max)  {
			this.progress = progress;
			postInvalidate();
		}
	}

	public int getCricleColor() {
		return roundColor;
	}

	/**
	 * Takes effect at the next onDraw; nothing is redrawn here.
	 */
	public void setCricleColor(int cricleColor) {
		this.roundColor = cricleColor;
	}

	public int getCricleProgressColor() {
		return roundProgressColor;
	}

	public void setCricleProgressColor(int cricleProgressColor) {
		this.roundProgressColor = cricleProgressColor;
	}

	public float getRoundWidth() {
		return roundWidth;
	}

	/**
	 * The radius and touch band only pick this up at the next onSizeChanged; nothing is redrawn
	 * here.
	 */
	public void setRoundWidth(float roundWidth) {
		this.roundWidth = roundWidth;
	}

    /**
     * onProgressChange fires on each touch update during a drag, and onProgressChangeEnd fires on
     * UP or CANCEL; setProgress fires neither.
     */
    public interface OnProgressChangeListener {
        void onProgressChange(int max, int progress);

        void onProgressChangeEnd(int max, int progress);
    }

    private OnProgressChangeListener changeListener;

    public void setChangeListener(OnProgressChangeListener changeListener) {
        this.changeListener = changeListener;
    }
}
