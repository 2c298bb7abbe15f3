/*
 * Runs one update check as an app would and prints what appeared, for trying an update server by
 * hand. System properties choose the URL, which of the three checks runs, whether a ZupdateDialog
 * is passed in, and which button to tap. The output lists the installed version code, any toast,
 * the dialog's title, message, buttons and cancelable flag, and what the tap started.
 */
package me.teldelix.zupdate.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import me.teldelix.zupdate.UpdateServer;
import me.teldelix.zupdate.Zupdate;
import me.teldelix.zupdate.model.ZupdateGetModel;
import me.teldelix.zupdate.weight.ZupdateDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * An app's part, under Robolectric: one activity calls the update check that zupdate.call names
 * with zupdate.url, then this prints what the screen shows. See the README for its options.
 */
@RunWith(RobolectricTestRunner.class)
public class ZupdateExample {

    @Test
    public void run() throws Exception {
        // The default points at port 8000, not at an UpdateServer, so some server must be
        // listening there; only UpdateServer.await is used from that class.
        String url = System.getProperty("zupdate.url", "http://127.0.0.1:8000/update.json");
        String call = System.getProperty("zupdate.call", "check");
        // Any value other than "custom" uses the library's own dialog.
        boolean custom = "custom".equals(System.getProperty("zupdate.dialog"));
        String tap = System.getProperty("zupdate.tap", "");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // Any call name other than checkinhand and checkinbeta falls through to check.
        UpdateServer.await(() -> {
            if (call.equals("checkinhand")) {
                if (custom) Zupdate.checkinhand(activity, url, new ZupdateDialog());
                else Zupdate.checkinhand(activity, url);
            } else if (call.equals("checkinbeta")) {
                if (custom) Zupdate.checkinbeta(activity, url, new ZupdateDialog());
                else Zupdate.checkinbeta(activity, url);
            } else {
                if (custom) Zupdate.check(activity, url, new ZupdateDialog());
                else Zupdate.check(activity, url);
            }
        });

        System.out.println("zupdate." + call + " " + url + " (installed versionCode "
                + ZupdateGetModel.getVersionCode(activity) + ")");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        // A toast and a dialog can both appear, as with checkinbeta when only beta is newer, so
        // each is printed on its own.
        if (toast != null) {
            System.out.println("toast: " + toast);
        }
        if (dialog == null) {
            // "nothing showed" is printed only when neither a toast nor a dialog was recorded.
            if (toast == null) System.out.println("nothing showed");
            return;
        }
        System.out.println("dialog: " + shadowOf(dialog).getTitle());
        System.out.println("message: " + shadowOf(dialog).getMessage());
        System.out.println("buttons: " + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText()
                + " / " + dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        System.out.println("cancelable: " + shadowOf(dialog).isCancelable());
        // Any other tap value, including the empty default, leaves the dialog untapped.
        if (tap.equals("positive") || tap.equals("negative")) {
            dialog.getButton(tap.equals("positive") ? DialogInterface.BUTTON_POSITIVE
                    : DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Idling first lets a started intent or a finish reach the shadows; the intent is null
            // when the button starts nothing, as the forced dialog's negative button does.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            System.out.println("tapped " + tap + ": " + (intent == null ? "no activity started"
                    : "started " + intent.getAction() + " " + intent.getDataString()));
            System.out.println("activity finishing: " + activity.isFinishing());
        }
    }
}
