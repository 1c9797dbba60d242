// Part of the stand-in for com.stylist.textstyle (a text-style library of unknown origin): rewrites the Latin
// letters and digits of a text in Unicode letter styles; other characters stay as they are.
package com.stylist.textstyle.styles;

import java.util.ArrayList;
import java.util.List;

final class LetterStyles {
    /** First code point of A, a and 0 in each style: bold, sans-serif bold, monospace, fullwidth. */
    private static final int[][] STYLES = {
            {0x1D400, 0x1D41A, 0x1D7CE},
            {0x1D5D4, 0x1D5EE, 0x1D7EC},
            {0x1D670, 0x1D68A, 0x1D7F6},
            {0xFF21, 0xFF41, 0xFF10},
    };

    private LetterStyles() {
    }

    /** The text in each of the first count styles; a null text gives empty strings. */
    static List<String> toStyledList(String text, int count) {
        List<String> list = new ArrayList<>();
        for (int s = 0; s < count; s++) {
            StringBuilder out = new StringBuilder();
            String in = text == null ? "" : text;
            for (int i = 0; i < in.length(); ) {
                int c = in.codePointAt(i);
                i += Character.charCount(c);
                if (c >= 'A' && c <= 'Z') {
                    c = STYLES[s][0] + c - 'A';
                } else if (c >= 'a' && c <= 'z') {
                    c = STYLES[s][1] + c - 'a';
                } else if (c >= '0' && c <= '9') {
                    c = STYLES[s][2] + c - '0';
                }
                out.appendCodePoint(c);
            }
            list.add(out.toString());
        }
        return list;
    }
}
