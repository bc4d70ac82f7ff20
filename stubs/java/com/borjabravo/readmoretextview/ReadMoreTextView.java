/*
 * Stand-in for com.borjabravo:readmoretextview, which no registry here serves: a TextView that shows
 * the first characters of its text with a "Read more" link, and the whole text once the link is tapped.
 * Only what the app uses.
 */
package com.borjabravo.readmoretextview;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

public class ReadMoreTextView extends AppCompatTextView {
    private static final int TRIM_LENGTH = 240;
    private static final String READ_MORE = "… Read more";
    private CharSequence fullText;
    private boolean expanded;

    public ReadMoreTextView(Context context) {
        this(context, null);
    }

    public ReadMoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        fullText = text;
        super.setText(displayed(), BufferType.SPANNABLE);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    private CharSequence displayed() {
        if (fullText == null || expanded || fullText.length() <= TRIM_LENGTH) return fullText;
        SpannableStringBuilder trimmed = new SpannableStringBuilder(fullText, 0, TRIM_LENGTH).append(READ_MORE);
        trimmed.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                expanded = true;
                setText(fullText);
            }
        }, TRIM_LENGTH, trimmed.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return trimmed;
    }
}
