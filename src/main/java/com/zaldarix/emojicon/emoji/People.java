/*
 * Fills the 100 emoji entries of the panel, text only, when the class loads.
 */
package com.zaldarix.emojicon.emoji;

/**
 * 表情面板的100个表情: U+1F600..U+1F64F 与 U+1F910..U+1F923
 */
public class People {

    public static final Emojicon[] DATA = new Emojicon[100];

    static {
        for (int i = 0; i < DATA.length; i++) {
            // For example, i 80 gives 0x1F910.
            int codePoint = i < 80 ? 0x1F600 + i : 0x1F910 + i - 80;
            DATA[i] = new Emojicon(0, (char) 0, new String(Character.toChars(codePoint)));
        }
    }
}
