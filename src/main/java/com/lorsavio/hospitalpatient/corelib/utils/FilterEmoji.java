/*
 * A TextWatcher bound to one EditText: after each edit it rebuilds the text without emoji code
 * points, writes it back, moves the cursor and shows a toast. The filtering flag guards the
 * write-back, because replacing the Editable calls afterTextChanged again on this same watcher.
 */
package com.lorsavio.hospitalpatient.corelib.utils;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

/**
 * @desc 输入框表情过滤：输入中出现的表情符号被删掉并提示
 **/
public class FilterEmoji implements TextWatcher {

    private final EditText editText;
    private final Context context;
    /** 自己改写文字时不再处理，避免递归 */
    private boolean filtering;

    public FilterEmoji(EditText editText, Context context) {
        this.editText = editText;
        this.context = context;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (filtering) {
            return;
        }
        // Read before the text changes, so it can be moved left by the number of removed chars
        // that sat before it.
        int cursor = editText.getSelectionEnd();
        StringBuilder builder = new StringBuilder(s.length());
        int removed = 0;
        // Steps by code point rather than char, so a surrogate pair is tested and dropped as one
        // unit of two chars.
        for (int i = 0; i < s.length(); ) {
            int codePoint = Character.codePointAt(s, i);
            int len = Character.charCount(codePoint);
            if (isEmoji(codePoint)) {
                if (i < cursor) {
                    // Only chars before the cursor shift it, and min covers a cursor inside a
                    // pair. Example: 'a', a two-char emoji, 'b' with cursor 3 removes 2, so the
                    // cursor moves to 1, right after 'a'.
                    removed += Math.min(len, cursor - i);
                }
            } else {
                builder.appendCodePoint(codePoint);
            }
            i += len;
        }
        // Equal length means nothing was removed, so the text, the cursor and the toast are all
        // left alone.
        if (builder.length() == s.length()) {
            return;
        }
        filtering = true;
        s.replace(0, s.length(), builder);
        filtering = false;
        // Clamped to 0..length; a cursor of -1 from getSelectionEnd removes nothing and is clamped
        // to 0.
        editText.setSelection(Math.max(0, Math.min(cursor - removed, s.length())));
        Toast.makeText(context, "不支持输入表情符号", Toast.LENGTH_SHORT).show();
    }

    /**
     * 表情：U+1F000起的表情区、杂项符号与装饰符号、变体选择符、零宽连接符、标签字符
     */
    private static boolean isEmoji(int codePoint) {
        return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF)
                || (codePoint >= 0xE0020 && codePoint <= 0xE007F)
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                || (codePoint >= 0xFE00 && codePoint <= 0xFE0F)
                || codePoint == 0x200D
                || codePoint == 0x20E3;
    }
}
