/*
 * A shopping-cart quantity stepper: a horizontal layout with a decrease button, a number and an
 * increase button. init reads the XML attributes, checks the starting value against the maximum,
 * inflates the child views and applies the display mode. Each button click may first check the
 * network, then moves curValue by one within 1..maxValue, redraws through setCurValue, and finally
 * tells the change or error listener. As a shopping-cart mode observer, it switches between scan
 * mode (buttons hidden) and edit mode through setMode.
 */
package com.norvalia.youxuan.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.callback.IShoppingCartModeObserver;
import com.norvalia.youxuan.models.shoppingcart.ShoppingCartMode;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.NetworkUtils;
import com.norvalia.youxuan.utils.ToastUtils;

/**
 * 购物车商品数量加减控件
 */
public class CartCounter extends LinearLayout implements IShoppingCartModeObserver {

	public static final String TAG = CartCounter.class.getSimpleName();

	private Context						mContext;																	// 上下文信息

	private ImageView					mDecreaseButton;															// 减少按钮
	private TextView					mCurValueTextView;															// 当前数字
	private ImageView					mIncreaseButton;															// 增加按钮

	private LinearLayout					mRootLayout;
	
	/**
	 * Chosen once in init from the counterMode attribute and replaced later only by setMode, which
	 * onShoppingCartModeChange also calls.
	 */
	private ShoppingCartMode				curMode;																	// 当前显示模式
	/**
	 * These two ints are the raw counterMode attribute values; any value other than MODE_SCAN is
	 * treated as edit mode.
	 */
	private static final int			MODE_SCAN		= 0;														// 浏览模式
	private static final int			MODE_EDIT		= 1;														// 编辑模式

	private static final String		SCAN_MODE_PREFIX			= "";														// 浏览模式下数字的前缀
	/**
	 * Kept in step with the text view by setCurValue; the click handler changes it in place and
	 * then passes it back through setCurValue so the display and button backgrounds refresh.
	 */
	private int							curValue;																	// 当前显示的数字
	private int							maxValue;																	// 最大数字

	/**
	 * Defaults of 1 and 1 pass the range check in init when neither attribute is set.
	 */
	private final int					DEFAULT_CUR_VALUE	= 1;
	private final int					DEFAULT_MAX_VALUE	= 1;

	/**
	 * A color resource id, not a color; init resolves it through getResources().getColor only when
	 * valueTextColor is absent.
	 */
	private final int					DEFAULT_VALUE_TEXTCOLOR = R.color.yx_textcolor_7d7;							// 数字默认颜色
	private int							valueTextColor;

	private OnValueChangeListener		mValueChangeListener;														// 值变化监听器
	private OnValueChangeErrorListener	mValueChangeErrorListener;													// 值错误监听器

	/**
	 * 数值变化时是否检查网络，需要检查网络的地方设置该变量。
	 */
	private boolean						isCheckNetwork	= false;													// 是否检查网络
	/**
	 * 设置当前值和最大值时是否检查取值范围
	 */
	private boolean						isCheckValue	= false;													// 默认不检查

	/** 注意 构造方法的选择，在xml中使用的时候，选择哪个方法。 **/
	public CartCounter(Context context, AttributeSet attrs) {
		// The two-argument form is the one the layout inflater calls when this view appears in
		// XML.
		super(context, attrs);
		init(context, attrs);
	}

	@SuppressLint("NewApi")
	public CartCounter(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		// The four-argument LinearLayout constructor exists only from API 21, hence the NewApi
		// suppression.
		super(context, attrs, defStyle, defStyleRes);
		init(context, attrs);
	}

	public CartCounter(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public CartCounter(Context context) {
		super(context);
		// A null AttributeSet still yields a TypedArray, so every attribute falls back to its
		// default.
		init(context, null);
	}

	/**
	 * 初始化控件参数配置
	 * 
	 * @param mContext
	 * @param attrs
	 */
	private void init(Context mContext, AttributeSet attrs) {
		this.mContext = mContext;

		// 获取自定义属性（0:最大值 1:当前值 2:显示模式 3:数字颜色）
		TypedArray ta = mContext.obtainStyledAttributes(attrs, R.styleable.CartCounter);
		int mode_num = ta.getInt(R.styleable.CartCounter_counterMode, MODE_SCAN);
		// For example, counterMode 0 gives scan mode, while 1 or any other number gives edit mode.
		this.curMode = mode_num == MODE_SCAN ? ShoppingCartMode.MODE_SCAN : ShoppingCartMode.MODE_EDIT;
		this.curValue = ta.getInt(R.styleable.CartCounter_curValue, DEFAULT_CUR_VALUE);
		this.maxValue = ta.getInt(R.styleable.CartCounter_maxValue, DEFAULT_MAX_VALUE);
		this.valueTextColor = ta.getColor(R.styleable.CartCounter_valueTextColor,
				getResources().getColor(DEFAULT_VALUE_TEXTCOLOR));
		// The TypedArray must be recycled once all four values have been read; nothing reads from
		// it after this point.
		ta.recycle();

		// 检查当前值与最大值是否越界
		if (maxValue < 0 || curValue > maxValue) {
			// This check always runs, whatever isCheckValue is. For example, curValue 3 with
			// maxValue 2 throws, and so does maxValue -1.
			throw new IllegalArgumentException(
					"curValue must not be larger than maxValue and maxValue must be larger than zero.");
		}

		// 加载布局文件并绑定控件
		LayoutInflater.from(mContext).inflate(R.layout.cart_counter, this);
		// These ids must exist in R.layout.cart_counter, which is inflated into this view itself.
		mDecreaseButton = (ImageView) findViewById(R.id.cart_counter_decrease_button);
		mCurValueTextView = (TextView) findViewById(R.id.cart_counter_value_textview);
		mIncreaseButton = (ImageView) findViewById(R.id.cart_counter_increase_button);
		mRootLayout = (LinearLayout) findViewById(R.id.cart_counter_root);

		// 设置控件显示参数
		mCurValueTextView.setTextColor(valueTextColor);
		mCurValueTextView.setText(this.curMode == ShoppingCartMode.MODE_SCAN ? SCAN_MODE_PREFIX + curValue : String.valueOf(curValue));
		// The onClickListener field is set up before any constructor body runs, so it is non-null
		// here. One listener serves both buttons and tells them apart by view identity.
		mDecreaseButton.setOnClickListener(onClickListener);
		mIncreaseButton.setOnClickListener(onClickListener);

		// 根据显示模式设置样式
		if (this.curMode == ShoppingCartMode.MODE_SCAN) {
			// Scan mode removes the root background and hides both buttons with INVISIBLE, so they
			// still take up layout space.
			mRootLayout.setBackgroundDrawable(null);
			mDecreaseButton.setVisibility(View.INVISIBLE);
			mIncreaseButton.setVisibility(View.INVISIBLE);
		} else if (this.curMode == ShoppingCartMode.MODE_EDIT) {
			mDecreaseButton.setVisibility(View.VISIBLE);
			mIncreaseButton.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 数字变化的时候需要检查网络的设置此方法
	 * 
	 * @param isCheckNetwork
	 *            true为变化的时候检查网络false为变化的时候不检查网络
	 */
	public void setCheckNetwork(boolean isCheckNetwork) {
		this.isCheckNetwork = isCheckNetwork;
	}

	/**
	 * 数值变化时是否检查网络
	 * 
	 * @return
	 */
	private boolean isCheckNetwork() {
		return isCheckNetwork;
	}

	/**
	 * 设置当前值和最大值时是否检查取值范围
	 * 
	 * @param isCheckValue
	 *            true 检查数值 false 不检查数值
	 */
	public void setCheckValue(boolean isCheckValue) {
		this.isCheckValue = isCheckValue;
	}

	private boolean isCheckValue() {
		return isCheckValue;
	}

	/**
	 * 获取当前数值
	 * 
	 * @return
	 */
	public int getCurValue() {
		return curValue;
	}

	/**
	 * 设置当前值
	 * 
	 * @param curValue
	 *            指定当前值
	 */
	public void setCurValue(int curValue) {
		// 如果设置了数值检查，则判断当前值是否越界
		if ((curValue < 0 || curValue > maxValue) && isCheckValue()) {
			// The exception is thrown only when the value is out of range and checking is on. With
			// checking off, any value is stored, negative ones included.
			throw new IllegalArgumentException("curValue must be larger than zero and smaller than maxValue.");
		} else {
			this.curValue = curValue;
			// 根据显示模式来处理数字的显示
			mCurValueTextView.setText(this.curMode == ShoppingCartMode.MODE_SCAN ? SCAN_MODE_PREFIX + this.curValue : String.valueOf(this.curValue));
			// 根据当前数字动态改变按钮效果
			if (this.curValue <= 1) {
				// The decrease button looks disabled at 1 or below, matching the click handler,
				// which refuses to go below 1.
				mDecreaseButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.cart_decrease_off));
			} else {
				mDecreaseButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.cart_decrease_on));
			}
			// For example, with maxValue 5 a value of 5 or 7 shows the increase button as off.
			if (this.curValue >= maxValue) {
				mIncreaseButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.cart_increase_off));
			} else {
				mIncreaseButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.cart_increase_on));
			}
			// The text and drawables are already replaced at this point; invalidate asks for a
			// redraw of the whole counter.
			invalidate();
		}

	}

	public int getMaxValue() {
		return maxValue;
	}

	/**
	 * This only stores the new maximum. The increase button's look reflects it after the next
	 * setCurValue call, and curValue is not clamped to it.
	 */
	public void setMaxValue(int maxValue) {
		// 检查最大值的取值范围
		if (maxValue < 0 && isCheckValue()) {
			// As in setCurValue, a negative maximum is rejected only when value checking is on.
			throw new IllegalArgumentException("maxValue must be larger than zero.");
		} else {
			this.maxValue = maxValue;
			invalidate();
		}
	}

	/**
	 * 设置显示模式
	 * 
	 * @param curMode
	 *            MODE_SCAN 浏览模式 MODE_EDIT 编辑模式
	 */
	public void setMode(ShoppingCartMode curMode) {
		// Any mode other than scan or edit leaves visibility unchanged but still refreshes the
		// number text.
		this.curMode = curMode;
		// 不同模式下本控件界面显示的变化处理
		if (this.curMode == ShoppingCartMode.MODE_SCAN) { 			// 浏览模式
			mRootLayout.setBackgroundDrawable(null);
			mDecreaseButton.setVisibility(View.INVISIBLE);
			mIncreaseButton.setVisibility(View.INVISIBLE);
		} else if (this.curMode == ShoppingCartMode.MODE_EDIT) { 		// 编辑模式
			mDecreaseButton.setVisibility(View.VISIBLE);
			mIncreaseButton.setVisibility(View.VISIBLE);
		}
		// 根据显示模式来处理数字的显示，浏览模式下数字前加前缀X
		mCurValueTextView.setText(this.curMode == ShoppingCartMode.MODE_SCAN ? SCAN_MODE_PREFIX + curValue : String.valueOf(curValue));
		invalidate();
	}

	/** 设置监听 **/
	public void setOnValueChangeListener(
			OnValueChangeListener onValueChangeListener) {
		this.mValueChangeListener = onValueChangeListener;
	}

	public void setOnValueChangeErrorListener(
			OnValueChangeErrorListener onValueChangeErrorListener) {
		this.mValueChangeErrorListener = onValueChangeErrorListener;
	}

	/** 定义点击事件监听器 **/
	private OnClickListener	onClickListener	= new OnClickListener() {

		@Override
		public void onClick(View v) {
			// flag becomes false only when a limit is hit, and that triggers the error listener.
			// change becomes true only after a successful step, and that triggers the change
			// listener.
			boolean flag = true;
			boolean change = false;				// 是否需要更新值和最大值
			String message = "unknow reason";	// 异常信息

			// When the network check is on and there is no connection, a toast is shown and
			// neither listener is called.
			if (isCheckNetwork() && !(NetworkUtils.isNetworkConnected(mContext))) {
				ToastUtils.showShort(mContext, "请检查网络！");
			} else {
				if (v == mDecreaseButton) { 				// 点击减少按钮
					if (curValue > 1) { 					// 当前值大于1则可以减
						// For example, a value of 2 becomes 1, and setCurValue then switches the
						// decrease button to its off drawable.
						curValue--;
						setCurValue(curValue);
						change = true;
						LogUtils.debug(TAG, "curValue=" + curValue);
					} else { 			// 当前值为1，通知已达最小值
						change = false;
						flag = false;
						message = mContext.getString(R.string.cart_goods_number_ismin_now);
						LogUtils.debug(TAG, "curValue can't be zero !");
					}

				} else if (v == mIncreaseButton) { 			// 点击了加号按钮
					// For example, with maxValue 3, a value of 2 becomes 3 and the increase button
					// turns off. Clicking again at 3 sends the max-reached message.
					if (curValue < maxValue) { 		// 当前值小于最大值，则可以加
						curValue++;
						setCurValue(curValue);
						change = true;
						LogUtils.debug(TAG, "curValue=" + curValue);
					} else { 					// 当前值大于等于最大值，通知已达最大值
						change = false;
						flag = false;
						message = mContext.getString(R.string.cart_goods_number_ismax_now);
						LogUtils.debug(TAG, "curValue is equaled to maxValue now !");
					}
				}
				// The listener gets the value after it has changed, together with the current
				// maximum.
				if (change && (mValueChangeListener != null)) { // 值改变成功，通知值变化监听器
					mValueChangeListener.onValueChanged(CartCounter.this, curValue, maxValue);
				}
				// The message comes from a string resource; the "unknow reason" default is never
				// used on these paths.
				if (!flag && (mValueChangeErrorListener != null)) { // 调用了值改变的错误监听
					mValueChangeErrorListener.onValueChangedError(message);
				}
			}
		}
	};

	/**
	 * 当前值或者最大值改变的监听（根据实际需要进行设置）
	 * 
	 * @param cartCounter
	 *            触发事件的控件
	 * @param curValue
	 *            当前值改变后的数字大小
	 * @param maxValue
	 *            当前最大值大小
	 * 
	 */
	public interface OnValueChangeListener {
		/**
		 * Called only from button clicks, never from setCurValue or setMaxValue.
		 */
		void onValueChanged(CartCounter cartCounter, int curValue, int maxValue);
	}

	/**
	 * 设置当前值和最大值的异常监听
	 * 
	 */
	public interface OnValueChangeErrorListener {
		/**
		 * Receives the localized message for reaching the minimum or the maximum.
		 */
		void onValueChangedError(String message);
	}

	// 界面显示变化
	@Override
	public void onShoppingCartModeChange(ShoppingCartMode mode) {
		// This is the shopping-cart mode observer callback; it simply applies the new mode.
		setMode(mode);
	}

}
