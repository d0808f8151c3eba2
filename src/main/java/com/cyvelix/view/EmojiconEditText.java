/*
 * EditText that re-applies emoji spans to its own text whenever the text changes, passing the
 * editable text and the current size settings to EmojiconHandler.addEmojis. The constructors that
 * take attributes pick the emoji size from the screen width in pixels and fix the mode and text
 * size. The context-only constructor instead uses the current text size for both sizes.
 * setEmojiconSize updates the size and reapplies the spans at once.
 */
package com.cyvelix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.EditText;

import com.zaldarix.emoji.EmojiconHandler;

public class EmojiconEditText extends EditText {
	private boolean useSystemDefault = false;
	private int mode;
	private int emojiconSize;
	private int textSize;
	public EmojiconEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initEmojicon(attrs, context);
	}

	public EmojiconEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initEmojicon(attrs, context);
	}

	public EmojiconEditText(Context context) {
		super(context);
		emojiconSize = (int) getTextSize();
		textSize = (int) getTextSize();
	}

    /**
     * Width 800 is tested first and gets 40, not the 52 of the 720–1079 band. A width of 1200
     * falls in 1080–1439 and gets 78; widths under 320 get 15.
     */
    private void initEmojicon(AttributeSet attrs, Context context){

		DisplayMetrics metric = new DisplayMetrics();
		int screenWidth= context.getApplicationContext().getResources().getDisplayMetrics().widthPixels;

		if(screenWidth == 800){
			emojiconSize = 40;
		}else if(screenWidth >= 1440){
			emojiconSize = 104;
		}else if(screenWidth >= 1080 && screenWidth < 1440){
			emojiconSize = 78;
		}else if(screenWidth >= 720 && screenWidth < 1080){
			emojiconSize = 52;
		}else if(screenWidth >= 480 && screenWidth < 720){
			emojiconSize = 35;
		}else if(screenWidth >= 320 && screenWidth < 480){
			emojiconSize = 23;
		}else {
			emojiconSize = 15;
		}
		mode = 1;
		useSystemDefault = false;
		textSize = 36;

	    // Setting the text again triggers onTextChanged, so any initial text gets emoji spans with
	    // the sizes chosen above.
	    this.setText(getText());
    }

	/**
	 * go through the string to match the emojicons
	 *
	 */
	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		// Runs on every edit and passes the whole text, not just the changed range.
		refreshEmojicon();
	}

	/**
	 *
	 * change the size of emojicon
	 *
	 * @param size
	 */
	public void setEmojiconSize(int size) {
		emojiconSize = size;
		refreshEmojicon();
	}

	private void refreshEmojicon(){
		EmojiconHandler.addEmojis(getContext(), getText(),emojiconSize,mode,textSize,useSystemDefault);
	}

	/**
	 * Only stored here; it takes effect on the next text change or setEmojiconSize call.
	 */
	public void setUseSystemDefault(boolean useSystemDefault) {
		this.useSystemDefault = useSystemDefault;
	}

}
