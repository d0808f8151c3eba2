/*
 * An EditText with a clear button and a thin line along its top and bottom edges. The clear icon
 * is the right compound drawable. It appears only while the field has focus and holds text, kept
 * in step by the focus listener and text watcher the view registers on itself, and a tap inside
 * its area empties the field. A static helper builds a horizontal shake animation, which
 * setShakeAnimation runs with five cycles.
 */
package com.norvalia.youxuan.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import com.norvalia.youxuan.R;

public class CustomEditText extends EditText implements TextWatcher, OnFocusChangeListener {
	
	private Drawable mClearDrawable;
	
	private Paint mDrawLinePaint;
	
	private boolean hasFoucs;

	public CustomEditText(Context context) {
		super(context);
		init(context);
	}
	
	public CustomEditText(Context context, AttributeSet attrs){
		super(context, attrs);
		init(context);
	}
	
	public CustomEditText(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context){
		setBackgroundColor(context.getResources().getColor(android.R.color.white));
		setTextColor(context.getResources().getColor(R.color.youxuan_edittext_textcolor));
		setHintTextColor(context.getResources().getColor(R.color.youxuan_edittext_hint));
		setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		setGravity(Gravity.CENTER_VERTICAL);
		
		mDrawLinePaint = new Paint();
		mDrawLinePaint.setColor(context.getResources().getColor(R.color.youxuan_devide_line));
		
		// Index 2 is the right drawable; one given in XML takes priority over the default icon.
		mClearDrawable = getCompoundDrawables()[2];
		if(mClearDrawable == null){
			mClearDrawable = getResources().getDrawable(R.drawable.clear_edittext_normal);
		}
		// setCompoundDrawables uses the drawable's own bounds, so they must be set here or the
		// icon would draw with empty bounds.
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
		setClearIconVisible(false);
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Two 1-pixel rows, at y=0 and at y=height-1, form the border lines.
		canvas.drawRect(0, 0, getWidth(), 1, mDrawLinePaint);
		canvas.drawRect(0, getHeight() - 1, getWidth(), getHeight(), mDrawLinePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_UP){
			if(getCompoundDrawables()[2] != null){
				// The hit area is the right padding region that holds the icon. With width 300,
				// total right padding 50 and plain right padding 10, taps at x between 250 and 290
				// clear the text; the event still goes on to super.
				boolean touchable = event.getX() > getWidth() - getTotalPaddingRight() 
						&& event.getX() < getWidth() - getPaddingRight();
				if(touchable){
					this.setText("");
				}
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		this.hasFoucs = hasFocus;
		if(hasFocus){
			setClearIconVisible(getText().length() > 0);
		}else{
			setClearIconVisible(false);
		}
	}
	
	protected void setClearIconVisible(boolean visible){
		Drawable right = visible ? mClearDrawable : null;
		setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The icon is shown only while the field is focused, so text set on an unfocused field
		// leaves it hidden.
		if(hasFoucs){
			setClearIconVisible(s.length() > 0);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}
	
	public void setShakeAnimation(){
		this.startAnimation(shakeAnimation(5));
	}
	
	public static Animation shakeAnimation(int counts){
		Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
		// CycleInterpolator yields sin(2π·counts·t), so the view swings between -10 and +10 px;
		// with counts 5 that is five swings of 200 ms each over the 1000 ms run.
		translateAnimation.setInterpolator(new CycleInterpolator(counts));
		translateAnimation.setDuration(1000);
		return translateAnimation;
	}

}
