/*
 * Receives taps on an emoji and on the backspace key of the emoji panel.
 */
package com.cyvelix.api;

import android.view.View;
import com.zaldarix.emojicon.emoji.Emojicon;

/**
 * 表情面板的点击回调
 */
public interface EmojiFragmentClickCallBack {
    void onEmojiconClicked(Emojicon emojicon);

    void onEmojiconBackspaceClicked(View v);
}
