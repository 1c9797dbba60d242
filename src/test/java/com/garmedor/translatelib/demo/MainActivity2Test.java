package com.garmedor.translatelib.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.garmedor.translatelib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The library's demo screen translates its text field (into English) through the local server. */
@RunWith(RobolectricTestRunner.class)
public class MainActivity2Test {

    @Test
    public void translatesItsTextField() throws Exception {
        assertFalse("tools/test.sh sets translate.server", System.getProperty("translate.server", "").isEmpty());
        MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
        ((EditText) activity.findViewById(R.id.translate_et)).setText("Hola mundo");
        activity.findViewById(R.id.translate_btn).performClick();
        TextView result = activity.findViewById(R.id.translate_result_tv);
        for (int i = 0; i < 600 && result.getText().length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("hello world", result.getText().toString().toLowerCase());
    }
}
