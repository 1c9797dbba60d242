// Stand-in for com.stylist.textstyle's Level2TextStyles (a text-style library of unknown origin): the text in
// 2 Unicode letter styles (see LetterStyles).
package com.stylist.textstyle.styles;

import java.util.List;

public final class Level2TextStyles {
    private Level2TextStyles() {
    }

    public static List<String> toStyledList(String text) {
        return LetterStyles.toStyledList(text, 2);
    }
}
