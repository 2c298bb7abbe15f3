/*
 * A caller first prepares an update prompt with newversion, oldversion or betaversion, passing the
 * activity, release details and download url, and then calls show to display it.
 */
package me.teldelix.zupdate.weight;

import android.app.Activity;

public abstract class ZupdateBaseDialog {
    public abstract void newversion(Activity mainAc, String versionname,
            int code, String url, String updatelog, boolean isapk);

    public abstract void show();

    public abstract void oldversion(Activity mainAc, String versionname,
            int code, String url, String updatelog, boolean isapk);

    public abstract void betaversion(Activity mainAc, String versionname,
            int code, String url, String updatelog, boolean isapk);
}
