/*
 * Drives the three update checks and the dialog as an app would, against a fresh UpdateServer for
 * each test. Each test sets the server's answer and runs a check through UpdateServer.await. It
 * then reads the latest dialog and toast from Robolectric's shadows, taps a button, and checks
 * which intent the activity started and whether it is finishing.
 */
package me.teldelix.zupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import me.teldelix.zupdate.weight.ZupdateDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The checks as an app calls them; the installed versionCode is the manifest's, 1. */
@RunWith(RobolectricTestRunner.class)
public class ZupdateTest {
    private UpdateServer server;
    private Activity activity;

    /** The caller's dialog, counting how often it is shown. */
    static class CallersDialog extends ZupdateDialog {
        /**
         * Number of show calls; 0 means the check never reached the caller's dialog, and show
         * still delegates so the real dialog is recorded.
         */
        int shown;

        @Override
        public void show() {
            shown++;
            super.show();
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new UpdateServer();
        // setup() takes the activity through create, start and resume.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The body must be set before the call, since the server reads it per request. The returned
     * dialog is the latest one shown in this test, which can be null or can be left over from an
     * earlier call in the same test.
     */
    private AlertDialog answer(String body, Runnable call) throws InterruptedException {
        server.body = body;
        UpdateServer.await(call);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void tap(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idles after the click so work the button posted to the main looper runs before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertViewStarted(String url) {
        // Consumes the next started intent; if none was started, this fails on a null intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    @Test
    public void checkShowsTheNewVersionAndItsUpdateOpensTheUrl() throws Exception {
        // Codes 1, 2, 0 against installed 1: old 1 is not newer and new 2 is, so the new-version
        // dialog shows.
        AlertDialog dialog = answer(UpdateServer.answer(1, 2, 0),
                () -> Zupdate.check(activity, server.url()));
        assertEquals("新版本", shadowOf(dialog).getTitle().toString());
        assertEquals("new msg", shadowOf(dialog).getMessage().toString());
        tap(dialog, DialogInterface.BUTTON_POSITIVE);
        assertViewStarted("http://127.0.0.1/new.apk");
        assertFalse(activity.isFinishing());
    }

    @Test
    public void checkForcesTheUpdateWhenOldIsNewerAndItsExitFinishes() throws Exception {
        // Old code 2 exceeds installed 1, so the forced dialog shows even though new 3 is also
        // newer.
        AlertDialog dialog = answer(UpdateServer.answer(2, 3, 0),
                () -> Zupdate.check(activity, server.url()));
        assertEquals("强制更新", shadowOf(dialog).getTitle().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        // The negative button starts nothing and finishes the activity.
        tap(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void checkShowsNothingWhenOnlyBetaIsNewer() throws Exception {
        // With codes 1, 1, 2 only beta is newer; check ignores beta, so it shows no dialog and no
        // toast.
        assertNull(answer(UpdateServer.answer(1, 1, 2), () -> Zupdate.check(activity, server.url())));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checkFillsAndShowsTheCallersDialog() throws Exception {
        CallersDialog callers = new CallersDialog();
        AlertDialog dialog = answer(UpdateServer.answer(2, 3, 0),
                () -> Zupdate.check(activity, server.url(), callers));
        assertEquals(1, callers.shown);
        // The caller's dialog is shown exactly once and carries the forced title.
        assertEquals("强制更新", shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void checkinhandShowsTheNewVersionOrTellsThatNothingIsNewer() throws Exception {
        AlertDialog dialog = answer(UpdateServer.answer(1, 2, 0),
                () -> Zupdate.checkinhand(activity, server.url()));
        assertEquals("新版本", shadowOf(dialog).getTitle().toString());
        assertNull(ShadowToast.getTextOfLatestToast());

        CallersDialog callers = new CallersDialog();
        answer(UpdateServer.answer(1, 1, 2), () -> Zupdate.checkinhand(activity, server.url(), callers));
        // When nothing but beta is newer, checkinhand shows a toast and leaves the caller's dialog
        // unshown.
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
        assertEquals(0, callers.shown);
    }

    @Test
    public void checkinbetaShowsANewerBetaOnly() throws Exception {
        AlertDialog dialog = answer(UpdateServer.answer(1, 1, 2),
                () -> Zupdate.checkinbeta(activity, server.url()));
        assertEquals("beta msg", shadowOf(dialog).getMessage().toString());
        // checkinbeta shows the beta dialog and also a toast, since new 1 is not newer than
        // installed 1.
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
        tap(dialog, DialogInterface.BUTTON_POSITIVE);
        assertViewStarted("http://127.0.0.1/beta.apk");

        CallersDialog callers = new CallersDialog();
        answer(UpdateServer.answer(2, 3, 0), () -> Zupdate.checkinbeta(activity, server.url(), callers));
        // With beta 0 no dialog shows, even though old 2 would force an update under check; the
        // latest dialog is still the beta one from above.
        assertEquals(0, callers.shown);
        assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aForcedUpdateDialogOnItsOwnOpensTheUrlAndFinishes() {
        ZupdateDialog zupdateDialog = new ZupdateDialog();
        // Built directly from the old entry's fields, the dialog puts its fixed text and a blank
        // line before the message.
        zupdateDialog.oldversion(activity, "0.old", 2, "http://127.0.0.1/old.apk", "old msg", true);
        zupdateDialog.show();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您的版本过旧以至于影响使用，请更新最新版本：\n\nold msg",
                shadowOf(dialog).getMessage().toString());
        tap(dialog, DialogInterface.BUTTON_POSITIVE);
        assertViewStarted("http://127.0.0.1/old.apk");
        // The positive button of a forced dialog opens the URL and also finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
