package app.text.common;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

/**
 * Text builder that can give each appended piece its own span.
 */
public class StyledText extends SpannableStringBuilder {

    public StyledText(CharSequence text) {
        super(text);
    }

    /**
     * Appends text and covers just that text with the span.
     */
    public StyledText append(CharSequence text, Object span) {
        int start = length();
        append(text);
        setSpan(span, start, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }
}
