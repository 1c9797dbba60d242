/*
 * Tests the app-language screen. Tapping the translated language opens the picker on page 0 with
 * the stored translated code. A picker result of Spanish is then saved to settings and shown both
 * on this screen's label and on a newly built Home. The detection language is set to French first,
 * so the two sides differ.
 */
package com.garmedor.translate.feature.setup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.garmedor.translate.feature.main.MMainActivity;
import com.garmedor.translate.feature.search.SearchActivity;
import com.garmedor.translate.utils.AppSettings;
import com.garmedor.translatelib.db.TranslationLanguage;
import com.sljoy.translate.plus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** App languages: the translated language picked in the picker is saved and shown, there and on Home. */
@RunWith(RobolectricTestRunner.class)
public class SetUpLangActivityTest {

    @Test
    public void pickedTranslatedLanguageIsSavedAndShown() {
        AppSettings.INSTANCE.setDetectionLang("fr");
        SetUpLangActivity activity = Robolectric.buildActivity(SetUpLangActivity.class).setup().get();
        activity.findViewById(R.id.translated_language).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), picker.getComponent().getClassName());
        // Page 0 is the side this screen asks for. The picker gets the stored translated code
        // under "lang", which it then shows as the selected language.
        assertEquals(0, picker.getIntExtra("index", -1));
        // the picker's side 0 is shown with this side's language
        assertEquals(AppSettings.INSTANCE.getTranslatedLang(), picker.getStringExtra("lang"));

        // A hand-made picker result: index 0 and a Spanish `TranslationLanguage` with the label
        // resource Home and this screen show.
        Intent picked = new Intent().putExtra("index", 0)
                .putExtra("lang", new TranslationLanguage("es", 0, R.string.lang_es));
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, picked);

        assertEquals("es", AppSettings.INSTANCE.getTranslatedLang());
        assertEquals(activity.getString(R.string.lang_es),
                ((TextView) activity.findViewById(R.id.translated_language)).getText().toString());
        // A new Home reads the code from settings, so its label shows Spanish without any call
        // from this screen.
        MMainActivity home = Robolectric.buildActivity(MMainActivity.class).setup().get();
        assertEquals(activity.getString(R.string.lang_es),
                ((TextView) home.findViewById(R.id.translated_language)).getText().toString());
    }
}
