/*
 * Inserts emoji as plain text into an EditText and deletes by sending a delete key event; both add
 * methods leave the spannable unchanged.
 */
package com.zaldarix.emoji;

import android.content.Context;
import android.text.Spannable;
import android.view.KeyEvent;
import android.widget.EditText;

import com.zaldarix.emojicon.emoji.Emojicon;

/**
 * 表情以 unicode 文本保存与显示, 不做图片替换
 */
public class EmojiconHandler {

    public static void addEmojis(Context context, Spannable text, int emojiSize, int emojiAlignment, int textSize, boolean useSystemDefault) {
    }

    public static void addEmojisWithOffset(Context context, Spannable text, int emojiSize, int emojiAlignment, int textSize, int index, int length, boolean useSystemDefault) {
    }

    /**
     * 在光标处插入表情(替换选中的文本)
     */
    public static void input(EditText editText, Emojicon emojicon) {
        // Selection is -1 when the field has none, so it is clamped to 0.
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        // After a backward selection the start follows the end, so min and max order them; 5 and 2
        // replace the range 2 to 5.
        editText.getText().replace(Math.min(start, end), Math.max(start, end), emojicon.getEmoji());
    }

    /**
     * 删除光标前的一个字符(表情)
     */
    public static void backspace(EditText editText) {
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    }
}
