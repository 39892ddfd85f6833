/*
 * Draws a rounded, text-labelled button that flips a checked flag on each completed tap and
 * reports the tap through a callback. onTouchEvent sets the pressed and checked flags, and onDraw
 * reads them to choose the fill and text colour, with the pressed look taking priority over
 * checked. onMeasure sizes the view from the shared mPaint's text metrics plus padding, so any
 * change to the paint's text size must happen before measurement. The callback receives the who
 * value given to the first constructor.
 */
package com.caltevo.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.branenex.leyinglife.R;
import com.caltevo.util.MyApp;

public class JWRadioBtn extends View {
	/**
	 * Told on every ACTION_UP while the button is clickable; when null, taps only toggle the
	 * checked state.
	 */
	private ChangedCheckCallBack mCallback;
	private String _text = "二零一三年";
	private int textColor = Color.BLACK;
	private float textSize = 40;
	private boolean _isPress = false;
	private boolean _isChecked = false;
	private Paint mPaint;
	private Context cc;
	private int m_id;
	/**
	 * Set during height measurement from mPaint's ascent, which is negative for normal fonts.
	 */
	private int _mAscent;
	/**
	 * Passed unchanged to the callback; stays 0 when the view is built from XML through the
	 * attribute constructor.
	 */
	private int who;

	public JWRadioBtn(Context context,int which) {
		super(context);
		cc = context;
		who = which;
		mPaint = new Paint();
		// 设置内边距
		setPadding(MyApp.dp2px(context, 10), MyApp.dp2px(context, 5), MyApp.dp2px(context, 10),
				MyApp.dp2px(context, 5));
		mPaint.setColor(textColor);
		mPaint.setTextSize(textSize);
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
	}

	public JWRadioBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
		cc = context;
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		// 设置内边距
		setPadding(MyApp.dp2px(context, 10), MyApp.dp2px(context, 5), MyApp.dp2px(context, 10), MyApp.dp2px(context, 5));
		// 读取自定义属性
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.JWRadioBtn);
		// Index 0 of the styleable is read as the label and index 1 as the unchecked text colour;
		// a missing label keeps the default _text.
		CharSequence text = array.getText(0);
		if (text != null) {
			_text = text.toString();
		}
		textColor = array.getColor(1, Color.BLACK);

		mPaint.setColor(textColor);
		// textSize is not read from attributes, so XML-built buttons start at the same 40 px as
		// the other constructor.
		mPaint.setTextSize(textSize);
		array.recycle();
	}

	@SuppressLint("DrawAllocation")
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// 以下为RadioButton绘制
		if (_isPress) {
			// 橙色
			mPaint.setColor(Color.rgb(255, 165, 0));
			mPaint.setStyle(Style.FILL);
			mPaint.setStrokeWidth(5);
			RectF rect2 = new RectF();
			// Pressed and checked shapes are inset by 1 px on each side, while the unchecked fill
			// below covers the full bounds.
			rect2.left = 1;
			rect2.right = this.getWidth() - 1;
			rect2.top = 1;
			rect2.bottom = this.getHeight() - 1;
			// 绘制按钮
			canvas.drawRoundRect(rect2, 20, 20, mPaint);

			// 绘制文字
			if (_text != null && !_text.equals("")) {
				mPaint.setTextSize(textSize);
				mPaint.setColor(Color.WHITE);
				mPaint.setTextAlign(Align.CENTER);
				mPaint.setStrokeWidth(0);
				// 竖直居中处理
				FontMetrics fm = mPaint.getFontMetrics();
				float fontHeight = fm.bottom - fm.top;
				// With height 60 and font metrics top -38 and bottom 10, fontHeight is 48 and
				// textBottom is (60-48)/2+10 = 16, so the baseline sits at 60-16 = 44 and the font
				// box spans 6 to 54, centred.
				float textBottom = (this.getHeight() - fontHeight) / 2 + fm.bottom;
				// 绘制文字
				canvas.drawText(_text, this.getWidth() / 2, this.getHeight() - textBottom, mPaint);
			}
		} else {

			// 选中状态
			if (_isChecked) {
				mPaint.setColor(cc.getResources().getColor(R.color.red_comm));
				mPaint.setStyle(Style.FILL);
				mPaint.setStrokeWidth(5);
				RectF rect2 = new RectF();
				rect2.left = 1;
				rect2.right = this.getWidth() - 1;
				rect2.top = 1;
				rect2.bottom = this.getHeight() - 1;
				// 绘制按钮
				canvas.drawRoundRect(rect2, 20, 20, mPaint);
			}
			// 灰色
			else {
				// Clickable and non-clickable buttons use two different colour resources, so an
				// unclickable button looks different even when unchecked.
				if(isClickable()){
					mPaint.setColor(cc.getResources().getColor(R.color.d6d6d6));
				}else{
					mPaint.setColor(cc.getResources().getColor(R.color.f2f2f2));
				}
				mPaint.setStyle(Style.FILL);
				mPaint.setStrokeWidth(1);
				RectF rect = new RectF();
				rect.left = 0;
				rect.right = this.getWidth();
				rect.top = 0;
				rect.bottom = this.getHeight();
				// 绘制按钮
				canvas.drawRoundRect(rect, 20, 20, mPaint);
			}

			// 绘制文字
			if (_text != null && !_text.equals("")) {
				mPaint.setTextSize(textSize);
				if (_isChecked) {
					// 如果该项是选中的，则文字显示为白色
					mPaint.setColor(Color.WHITE);
				} else {
					// 如果该项是非选中的，则文字显示为自定义的颜色
					mPaint.setColor(textColor);
				}
				mPaint.setTextAlign(Align.CENTER);
				mPaint.setStrokeWidth(0);

				// 竖直居中处理
				FontMetrics fm = mPaint.getFontMetrics();
				float fontHeight = fm.bottom - fm.top;
				// Same vertical centring as in the pressed branch; only the text colour differs.
				float textBottom = (this.getHeight() - fontHeight) / 2 + fm.bottom;
				// 绘制文字
				canvas.drawText(_text, this.getWidth() / 2, this.getHeight() - textBottom, mPaint);
			}
		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When not clickable, the press and check flags stay untouched and the event goes straight
		// to View's own handling.
		if(isClickable()){
			Log.e("JWRadioBtn", "JWRadioBtn_onTouchEvent:" + event.getAction());
			// 根据不同的事件，分别标记RadioButton状态
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Returning true on ACTION_DOWN claims the gesture so that the later MOVE and UP
				// events are delivered here.
				_isPress = true;
				invalidate();
				return true;
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_UP:
				// The callback runs before the toggle, so getChecked() still returns the old state
				// inside it.
				if(mCallback != null) {
					mCallback.ChangedCheck(who);
				}
				_isPress = false;

				// Each completed tap flips the flag, so a second tap unchecks; setChecked also
				// triggers the redraw that clears the pressed look.
				if (_isChecked) {
					setChecked(false);
				} else {
					setChecked(true);
				}
				break;
			// Any other action, such as ACTION_CANCEL, only clears the pressed look without
			// changing the checked state or calling back.
			default:
				_isPress = false;
				invalidate();
				break;
			}
		}
		
		// ACTION_MOVE, ACTION_UP and events on a non-clickable button fall through to View's own
		// handling.
		return super.onTouchEvent(event);
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
	}

	private int measureWidth(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY) {
			// We were told exactly how big to be
			result = specSize;
		} else {
			// Measure the text
			result = (int) mPaint.measureText(_text) + getPaddingLeft() + getPaddingRight();
			if (specMode == MeasureSpec.AT_MOST) {
				// Respect AT_MOST value if that was what is called for by
				// measureSpec
				result = Math.min(result, specSize);
			}
		}

		return result;
	}

	private int measureHeight(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		_mAscent = (int) mPaint.ascent();
		if (specMode == MeasureSpec.EXACTLY) {
			// We were told exactly how big to be
			result = specSize;
		} else {
			// Measure the text (beware: ascent is a negative number)
			result = (int) (-_mAscent + mPaint.descent()) + getPaddingTop() + getPaddingBottom();
			if (specMode == MeasureSpec.AT_MOST) {
				// Respect AT_MOST value if that was what is called for by
				// measureSpec
				result = Math.min(result, specSize);
			}
		}
		return result;
	}

	public void setChecked(boolean value) {
		_isChecked = value;
		invalidate();
	}

	public boolean getChecked() {
		return _isChecked;
	}

	public void setText(String value) {
		_text = value;
		invalidate();
	}

	public String getText() {
		return _text;
	}
	
	public void setTextColor(int value) {
		textColor = value;
		invalidate();
	}
	
	public int getTextColor() {
		return textColor;
	}

	/**
	 * Measurement reads mPaint, so the paint takes the new size at once and a new layout is
	 * requested.
	 */
	public void setTextSize(float value) {
		textSize = value;
		mPaint.setTextSize(textSize);
		requestLayout();
		invalidate();
	}

	public float getTextSize() {
		return textSize;
	}
	
	@Override
	public void setId(int id)
	{
		// The id is kept only in m_id and View.setId is not called, so getId below returns m_id
		// rather than View's own id field.
		m_id = id;
	}

	@Override
	public int getId()
	{
		return m_id;
	}

	/**
	 * Before layout, while getWidth() is still 0, the width is estimated from the label's text
	 * bounds plus horizontal padding; after layout the laid-out width is returned.
	 */
	public int getRealWidth() {
		int nW;
		if (getWidth() == 0) {
			Rect bounds = new Rect();
			mPaint.getTextBounds(_text, 0, _text.length(), bounds);
			nW = bounds.width() + getPaddingLeft() + getPaddingRight();
		} else {
			nW = getWidth();
		}
		return nW;
	}

	/**
	 * Same approach for height, using the bounds' height and vertical padding; this differs from
	 * measureHeight, which uses ascent and descent.
	 */
	public int getRealHeight() {
		int nH;
		if (getHeight() == 0) {
			Rect bounds = new Rect();
			mPaint.getTextBounds(_text, 0, _text.length(), bounds);
			nH = bounds.height() + getPaddingTop() + getPaddingBottom();
		}
		else {
			nH = getHeight();
		}
		return nH;
	}
	
	public void setCallback(ChangedCheckCallBack cb) {
		mCallback = cb;
	}
	
	/**
	 * Implemented by the owner to hear about taps; ChangedCheck receives the button's who value.
	 */
	public interface ChangedCheckCallBack {
		void ChangedCheck(int who);
	}
}
