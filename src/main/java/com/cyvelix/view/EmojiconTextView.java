/*
 * TextView that turns emoji in any non-empty text it is given into spans before display. Each
 * setText call copies the text into a SpannableStringBuilder and lets
 * EmojiconHandler.addEmojisWithOffset mark it up using the stored size, mode, text size, offset
 * and limit, then passes the result to TextView. All constructors size the emoji from the screen
 * width, then re-set the existing text so it is processed.
 */
package com.cyvelix.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.zaldarix.emoji.EmojiconHandler;

public class EmojiconTextView extends TextView {
	private int emojiconSize;
	private int textSize;
	private int mode;
	private int offset = 0;
	private int limit = -1;
	private boolean useSystemDefault = false;
	public EmojiconTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initEmojicon(attrs,context);
	}

	public EmojiconTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initEmojicon(attrs,context);
	}

	public EmojiconTextView(Context context) {
		super(context);
		initEmojicon(null,context);
	}

	/**
	 * 初始化聊天文字
	 * @param attrs
	 * 		属性
	 */
    private void initEmojicon(AttributeSet attrs,Context context){
		// Read from the current text size, which already reflects XML attributes because super()
		// has run.
		textSize = (int) getTextSize();

		DisplayMetrics metric = new DisplayMetrics();
		int screenWidth= context.getApplicationContext().getResources().getDisplayMetrics().widthPixels;

		// Width 800 is matched before the ranges, giving 45 instead of the 60 of the 720–1079
		// band. Widths of 1440 and above give 120; widths below 320 give 20.
		if(screenWidth == 800){
			emojiconSize = 45;
		}else if(screenWidth >= 1440){
			emojiconSize = 120;
		}else if(screenWidth >= 1080 && screenWidth < 1440){
			emojiconSize = 90;
		}else if(screenWidth >= 720 && screenWidth < 1080){
			emojiconSize = 60;
		}else if(screenWidth >= 480 && screenWidth < 720){
			emojiconSize = 40;
		}else if(screenWidth >= 320 && screenWidth < 480){
			emojiconSize = 26;
		}else {
			emojiconSize = 20;
		}

		mode = 1;
		offset = 0;
		// These fixed values are passed unchanged on every setText call, and nothing in this class
		// changes them.
		limit = -1;
		useSystemDefault=false;

		setText(getText());
    }

	/**
	 * go through the string to match the emojicons
	 *
	 */
	@Override
	public void setText(CharSequence text, BufferType type) {
		CharSequence spannedText;
    	// Null or empty text is passed through as it is, without building spans.
    	if(!TextUtils.isEmpty(text)){
			SpannableStringBuilder builder = new SpannableStringBuilder(text);
			spannedText = builder;
			EmojiconHandler.addEmojisWithOffset(getContext(), builder , emojiconSize , mode , textSize,offset , limit,useSystemDefault);
		} else {
			spannedText = text;
		}
		super.setText(spannedText, type);
	}

	/**
	 *
	 * change the size of emojicon
	 *
	 * @param size
	 */
	public void setEmojiconSize(int size) {
		emojiconSize = size;
		// super.setText(CharSequence) dispatches to the overridden setText(text, type), so the
		// spans are rebuilt with the new size.
		super.setText(getText());
	}

	/**
	 * Only stored here; it applies from the next setText call.
	 */
	public void setUseSystemDefault(boolean useSystemDefault) {
		this.useSystemDefault = useSystemDefault;
	}
}
