/*
 * Splits text into parts bounded by a separator and a maximum length, shortens titles to 23
 * characters, and maps Android log levels to one-letter tags.
 */
package zendesk.text;

import android.util.Log;

import sdk.support.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Text Utilities.
 *
 */
class TextUtils2 {

    static List<String> splitText(String text, int maxPartSize) {

        List<String> parts = new ArrayList<>();

        // A non-positive limit disables splitting; with a limit of 0, the loop below would never
        // advance its position.
        if (maxPartSize < 1) {
            if (StringUtils.hasText(text)) {
                parts.add(text);
                return parts;
            } else {
                parts.add("");
                return parts;
            }
        } else if (!StringUtils.hasText(text)) {
            parts.add("");
            return parts;
        } else if (text.length() < maxPartSize) {
            parts.add(text);
            return parts;
        }

        int position = 0;
        final int textLength = text.length();

        // Parts end at each separator, and no part is longer than maxPartSize.
        while (position < textLength) {
            int separator = text.indexOf(StringUtils.SEPARATOR, position);
            separator = separator == -1 ? textLength : separator;

            // Example: length 9, separator at 6 and maxPartSize 4 give parts [0,4), [4,6) and
            // [7,9). The separator is dropped only when a part ends on it, and adjacent separators
            // yield an empty part.
            int precedingPosition = Math.min(position + maxPartSize, separator);
            parts.add(text.substring(position, precedingPosition));

            position = precedingPosition + (precedingPosition < separator ? 0 : 1);
        }

        return parts;
    }

    static String truncateTitle(String title) {

        if (StringUtils.isEmpty(title)) {
            return "Zendesk";
        }
        // A 30-character title keeps only its first 23 characters.
        return title.length() > 23 ? title.substring(0, 23) : title;

    }

    static char codeToLetter(int logLevel) {
        switch (logLevel) {
            case Log.VERBOSE:
                return 'V';
            case Log.DEBUG:
                return 'D';
            case Log.INFO:
                return 'I';
            case Log.WARN:
                return 'W';
            case Log.ERROR:
                return 'E';
            case Log.ASSERT:
                return 'A';
            // Unknown levels share INFO's letter.
            default:
                return 'I';
        }
    }
}
