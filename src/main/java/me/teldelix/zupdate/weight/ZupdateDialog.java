/*
 * Builds update prompts as AlertDialog builders kept in one field and displayed by show. The
 * new-version prompt can be dismissed and opens the url on request. The outdated-version prompt
 * cannot be dismissed and finishes the activity on either button. Beta releases reuse the
 * new-version prompt.
 */
package me.teldelix.zupdate.weight;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class ZupdateDialog extends ZupdateBaseDialog {
    /**
     * Replaced on every prepare call and read by show, so only the most recently prepared prompt
     * is displayed; it stays null until one is prepared.
     */
    private AlertDialog.Builder normalDialog;

    @Override
    public void newversion(final Activity mainAc, String versionname, int code,
            final String url, String updatelog, boolean isapk) {
        // A fresh builder on each call means the message and buttons of an earlier prompt never
        // carry over.
        normalDialog = new AlertDialog.Builder(mainAc);
        normalDialog.setTitle("新版本");
        normalDialog.setMessage(updatelog);
        normalDialog.setPositiveButton("更新", new UpdateClickListener(url, mainAc));
        normalDialog.setNegativeButton("取消", new CancelClickListener());
    }
    /*内部类们*/
    class UpdateClickListener implements DialogInterface.OnClickListener {
        private final String url;
        private final Activity mainAc;

        UpdateClickListener(String url, Activity mainAc) {
            this.url = url;
            this.mainAc = mainAc;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // ACTION_VIEW with the url as data lets the system choose an app to open the url.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            mainAc.startActivity(intent);
        }
    }

    class CancelClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    }

    @Override
    public void oldversion(final Activity mainAc, String versionname, int code,
            final String url, String updatelog, boolean isapk) {
        normalDialog = new AlertDialog.Builder(mainAc);
        normalDialog.setTitle("强制更新");
        normalDialog.setMessage("您的版本过旧以至于影响使用，请更新最新版本：\n\n" + updatelog);
        // Blocks dismissal by the back key or by a touch outside, which leaves the two buttons as
        // the only way out.
        normalDialog.setCancelable(false);
        normalDialog.setPositiveButton("更新", new ForceUpdateClickListener(url, mainAc));
        normalDialog.setNegativeButton("退出", new ExitClickListener(mainAc));
    }
    /*内部类2号们*/
    class ForceUpdateClickListener implements DialogInterface.OnClickListener {
        private final String url;
        private final Activity mainAc;

        ForceUpdateClickListener(String url, Activity mainAc) {
            this.url = url;
            this.mainAc = mainAc;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            mainAc.startActivity(intent);
            // The outdated activity is closed even when the user chose to update, so returning to
            // the app does not resume it.
            mainAc.finish();
        }
    }

    class ExitClickListener implements DialogInterface.OnClickListener {
        private final Activity mainAc;

        ExitClickListener(Activity mainAc) {
            this.mainAc = mainAc;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            mainAc.finish();
        }
    }

    @Override
    public void betaversion(Activity mainAc, String versionname, int code,
            String url, String updatelog, boolean isapk) {
        // Beta releases get the same cancellable prompt as a normal new version.
        newversion(mainAc, versionname, code, url, updatelog, isapk);
    }

    @Override
    public void show() {
        // One of the three prepare methods must have run first; otherwise normalDialog is still
        // null and this throws a NullPointerException.
        normalDialog.show();
    }

}
