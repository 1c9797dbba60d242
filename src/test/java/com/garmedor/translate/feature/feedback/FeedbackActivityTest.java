/*
 * Drives the feedback screen with Robolectric against a running local server. Each case fills the
 * content and contact fields and clicks send. The first case checks that a malformed contact is
 * refused on the spot, then that a valid mailbox closes the screen and leaves the content in the
 * server's feedback file. The second case points the server setting at a port with no listener to
 * check the failure path. The network reply arrives off the main thread, so waitFor keeps
 * advancing the main looper until the expected state shows up.
 */
package com.garmedor.translate.feature.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.garmedor.translatelib.config.ServerSetting;
import com.sljoy.translate.plus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The feedback form against the local server's feedback route (tools/test.sh). */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    /**
     * An explicit TRANSLATE_FEEDBACK_FILE path wins; otherwise the file sits in TMPDIR, or /tmp
     * when TMPDIR is unset, e.g. /tmp/translate-feedback.jsonl.
     */
    private static File feedbackFile() {
        String file = System.getenv("TRANSLATE_FEEDBACK_FILE");
        String tmp = System.getenv("TMPDIR");
        return file != null ? new File(file) : new File(tmp != null ? tmp : "/tmp", "translate-feedback.jsonl");
    }

    /**
     * Runs at most 300 rounds. Each round advances the main looper's clock by 50 ms and sleeps 20
     * ms of real time, so replies posted back to the main thread get run. On timeout it returns
     * quietly and leaves the failure to the caller's own assertion.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    @Test
    public void feedbackWithAValidEmailIsKeptAndClosesTheScreenAnInvalidContactIsRefused() throws Exception {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // The nanoTime suffix makes the content unique, so the file check at the end cannot be
        // satisfied by a line an earlier run appended.
        String content = "The ball hides too soon " + System.nanoTime();
        ((EditText) activity.findViewById(R.id.feedback_content_edit)).setText(content);

        ((EditText) activity.findViewById(R.id.feedback_contact_edit)).setText("not a contact");
        // The refusal is checked straight after the click with no waiting, so the contact is
        // validated before any request goes out.
        activity.findViewById(R.id.feedback_send_button).performClick();
        assertEquals(activity.getString(R.string.feedback_contact_error), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.feedback_contact_edit)).setText("Ann <ann@example.com>");
        // A display name followed by an address in angle brackets passes the contact check.
        activity.findViewById(R.id.feedback_send_button).performClick();
        waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.feedback_send_ok), ShadowToast.getTextOfLatestToast());
        // The server appends every accepted feedback to the file, so the unique content is
        // searched for anywhere in it.
        assertTrue(new String(Files.readAllBytes(feedbackFile().toPath()), StandardCharsets.UTF_8).contains(content));
    }

    @Test
    public void aNetworkErrorShowsTheFailureClosesTheLoadingDialogAndKeepsTheScreen() throws Exception {
        // The old setting is saved so the finally block can put it back for later cases.
        String server = System.getProperty(ServerSetting.PROPERTY);
        // Port 0 makes the system pick a free port. Closing the socket at the end of the try
        // leaves that port with no listener, so the connection is refused at once.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty(ServerSetting.PROPERTY, "http://127.0.0.1:" + closed.getLocalPort()); // nothing answers there
        }
        try {
            FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
            ((EditText) activity.findViewById(R.id.feedback_content_edit)).setText("Offline feedback");
            ((EditText) activity.findViewById(R.id.feedback_contact_edit)).setText("ann@example.com");
            activity.findViewById(R.id.feedback_send_button).performClick();
            String fail = activity.getString(R.string.feedback_send_fail);
            // The failure toast is the signal that the request has finished.
            waitFor(() -> fail.equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(fail, ShadowToast.getTextOfLatestToast());
            // The loading dialog is the latest dialog shown, and it must be dismissed once the
            // failure is reported.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertFalse(activity.isFinishing());
        } finally {
            // System.setProperty throws on a null value, so an empty string stands in when no
            // setting existed before.
            System.setProperty(ServerSetting.PROPERTY, server == null ? "" : server);
        }
    }
}
