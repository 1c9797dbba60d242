// Stand-in for com.stylist.textstyle's Level4TextStyles (a text-style library of unknown origin): the text in
// 4 Unicode letter styles (see LetterStyles).
package com.stylist.textstyle.styles;

import java.util.List;

public final class Level4TextStyles {
    private Level4TextStyles() {
    }

    public static List<String> toStyledList(String text) {
        return LetterStyles.toStyledList(text, 4);
    }
}
