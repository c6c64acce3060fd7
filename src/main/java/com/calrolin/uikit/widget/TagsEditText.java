package com.calrolin.uikit.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * An editor for a list of tags, one a line: a line becomes a tag once it ends with a newline;
 * the text after the last newline is still being typed and is no tag yet.
 */
public class TagsEditText extends AppCompatEditText {
    public TagsEditText(Context context) {
        this(context, null);
    }

    public TagsEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows these tags, each on its line, ready for the next one. */
    public void setTags(String[] tags) {
        StringBuilder sb = new StringBuilder();
        for (String tag : tags) {
            if (!TextUtils.isEmpty(tag) && !tag.trim().isEmpty()) {
                sb.append(tag.trim()).append('\n');
            }
        }
        setText(sb);
        setSelection(sb.length());
    }

    /** The finished tags in order: trimmed, empty lines left out. */
    public List<String> getTags() {
        List<String> tags = new ArrayList<>();
        Editable text = getText();
        if (text == null) {
            return tags;
        }
        String s = text.toString();
        int end = s.lastIndexOf('\n');
        if (end < 0) {
            return tags;
        }
        for (String line : s.substring(0, end).split("\n")) {
            String tag = line.trim();
            if (!tag.isEmpty()) {
                tags.add(tag);
            }
        }
        return tags;
    }
}
