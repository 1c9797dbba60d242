// Stand-in for com.stylist.textstyle's Level3TextStyles (a text-style library of unknown origin): the text in
// 3 Unicode letter styles (see LetterStyles).
package com.stylist.textstyle.styles;

import java.util.List;

public final class Level3TextStyles {
    private Level3TextStyles() {
    }

    public static List<String> toStyledList(String text) {
        return LetterStyles.toStyledList(text, 3);
    }
}
