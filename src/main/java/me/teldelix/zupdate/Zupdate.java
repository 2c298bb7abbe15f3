/*
 * Static entry points that run an update check against a server URL and show the result in a
 * dialog or toast. Each method builds a ZupdateGetModel, gives it the URL, and passes an anonymous
 * Onzupdaterequest whose callbacks fire after the response has been parsed. The handler compares
 * the installed version code with the old entry first, then the new one, and calls one of onold,
 * onnew or onnonew; after that it calls onbetanew separately if the beta code is higher. The check
 * variants say nothing when the app is up to date, the checkinhand variants show a toast, and the
 * checkinbeta variants react only to beta and no-update results.
 */
package me.teldelix.zupdate;

import android.app.Activity;
import android.widget.Toast;

import me.teldelix.zupdate.model.ZupdateGetModel;
import me.teldelix.zupdate.weight.ZupdateBaseDialog;
import me.teldelix.zupdate.weight.ZupdateDialog;

public class Zupdate {
	
	public Zupdate(){
		
	}
	
	//auto check with default dialog box.
	public static void check(final Activity activity,String url){
		// A fresh model per call keeps one check's URL from leaking into another; the URL must be
		// set before get reads it.
		ZupdateGetModel getModel = new ZupdateGetModel();
		getModel.setUrl(url);
		// Callbacks run only after a successful, parseable response; on a network or JSON error
		// the handler just logs, so this method shows nothing at all.
		getModel.get(activity, new ZupdateGetModel.Onzupdaterequest() {
			
			// The automatic variants give no feedback when the app is up to date.
			@Override
			public void onnonew() {}
			
			@Override
			public void onnew(String newversionname, int newversioncode,
					String newurl, String newmsg, boolean newisapk) {
				// Reached only when the old entry's code is not above the installed one; with
				// installed 5, old 4 and new 7, this dialog shows the new release.
				ZupdateDialog dialog = new ZupdateDialog();
				dialog.newversion(activity, newversionname, newversioncode, newurl, newmsg, newisapk);
				dialog.show();
			}
			
			@Override
			public void onold(String oldversionname, int oldversioncode,
					String oldurl, String oldmsg, boolean oldisapk) {
				// Takes priority over onnew: with installed 5, old 6 and new 8, the old-version
				// dialog appears and the new one never does.
				ZupdateDialog dialog = new ZupdateDialog();
				dialog.oldversion(activity, oldversionname, oldversioncode, oldurl, oldmsg, oldisapk);
				dialog.show();
			}
			
			// Beta results are ignored outside the checkinbeta variants.
			@Override
			public void onbetanew(String betaversionname, int betaversioncode,
					String betaurl, String betamsg, boolean betaisapk) {}
		});
	}
	
	//auto check with custom dialog box.
	public static void check(final Activity activity,String url,final ZupdateBaseDialog dialog){
		ZupdateGetModel getModel = new ZupdateGetModel();
		getModel.setUrl(url);
		getModel.get(activity, new ZupdateGetModel.Onzupdaterequest() {
			
			@Override
			public void onnonew() {}
			
			@Override
			public void onnew(String newversionname, int newversioncode,
					String newurl, String newmsg, boolean newisapk) {
				// The caller's dialog serves whichever of onnew or onold fires; only one of them
				// fires per response, so the dialog is filled and shown at most once per check.
				dialog.newversion(activity, newversionname, newversioncode, newurl, newmsg, newisapk);
				dialog.show();
			}
			
			@Override
			public void onold(String oldversionname, int oldversioncode,
					String oldurl, String oldmsg, boolean oldisapk) {
				dialog.oldversion(activity, oldversionname, oldversioncode, oldurl, oldmsg, oldisapk);
				dialog.show();
			}
			
			@Override
			public void onbetanew(String betaversionname, int betaversioncode,
					String betaurl, String betamsg, boolean betaisapk) {}
		});
	}
	
	//check in hand with default dialog box.
	public static void checkinhand(final Activity activity,String url){
		ZupdateGetModel getModel = new ZupdateGetModel();
		getModel.setUrl(url);
		getModel.get(activity, new ZupdateGetModel.Onzupdaterequest() {
			
			@Override
			public void onnonew() {
				// Manual checks confirm an up-to-date app with a short toast, which the automatic
				// variants leave out.
				Toast.makeText(activity, "已是最新版本", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onnew(String newversionname, int newversioncode,
					String newurl, String newmsg, boolean newisapk) {
				ZupdateDialog dialog = new ZupdateDialog();
				dialog.newversion(activity, newversionname, newversioncode, newurl, newmsg, newisapk);
				dialog.show();
			}
			
			@Override
			public void onold(String oldversionname, int oldversioncode,
					String oldurl, String oldmsg, boolean oldisapk) {
				ZupdateDialog dialog = new ZupdateDialog();
				dialog.oldversion(activity, oldversionname, oldversioncode, oldurl, oldmsg, oldisapk);
				dialog.show();
			}
			
			@Override
			public void onbetanew(String betaversionname, int betaversioncode,
					String betaurl, String betamsg, boolean betaisapk) {}
		});
	}
	
	//check in hand with custom dialog box.
	public static void checkinhand(final Activity activity,String url,final ZupdateBaseDialog dialog){
		ZupdateGetModel getModel = new ZupdateGetModel();
		getModel.setUrl(url);
		getModel.get(activity, new ZupdateGetModel.Onzupdaterequest() {
			
			@Override
			public void onnonew() {
				Toast.makeText(activity, "已是最新版本", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onnew(String newversionname, int newversioncode,
					String newurl, String newmsg, boolean newisapk) {
				dialog.newversion(activity, newversionname, newversioncode, newurl, newmsg, newisapk);
				dialog.show();
			}
			
			@Override
			public void onold(String oldversionname, int oldversioncode,
					String oldurl, String oldmsg, boolean oldisapk) {
				dialog.oldversion(activity, oldversionname, oldversioncode, oldurl, oldmsg, oldisapk);
				dialog.show();
			}
			
			@Override
			public void onbetanew(String betaversionname, int betaversioncode,
					String betaurl, String betamsg, boolean betaisapk) {}
		});
	}
	
	//check in beta with default dialog box.
	public static void checkinbeta(final Activity activity,String url){
		ZupdateGetModel getModel = new ZupdateGetModel();
		getModel.setUrl(url);
		getModel.get(activity, new ZupdateGetModel.Onzupdaterequest() {
			
			@Override
			public void onnonew() {
				// onnonew depends only on the old and new entries, so with installed 8, new 8 and
				// beta 9, this toast appears and the beta dialog below opens as well.
				Toast.makeText(activity, "已是最新版本", Toast.LENGTH_SHORT).show();
			}
			
			// Release and old-version results are ignored here, so only an available beta leads to
			// a dialog.
			@Override
			public void onnew(String newversionname, int newversioncode,
					String newurl, String newmsg, boolean newisapk) {}
			
			@Override
			public void onold(String oldversionname, int oldversioncode,
					String oldurl, String oldmsg, boolean oldisapk) {}
			
			@Override
			public void onbetanew(String betaversionname, int betaversioncode,
					String betaurl, String betamsg, boolean betaisapk) {
				// Fires when the beta code is above the installed one, regardless of the release
				// comparison.
				ZupdateDialog dialog = new ZupdateDialog();
				dialog.betaversion(activity, betaversionname, betaversioncode, betaurl, betamsg,betaisapk);
				dialog.show();
			}
		});
	}
	
	//check in beta with custom dialog box.
	public static void checkinbeta(final Activity activity,String url,final ZupdateBaseDialog dialog){
		ZupdateGetModel getModel = new ZupdateGetModel();
		getModel.setUrl(url);
		getModel.get(activity, new ZupdateGetModel.Onzupdaterequest() {
			
			@Override
			public void onnonew() {
				Toast.makeText(activity, "已是最新版本", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onnew(String newversionname, int newversioncode,
					String newurl, String newmsg, boolean newisapk) {}
			
			@Override
			public void onold(String oldversionname, int oldversioncode,
					String oldurl, String oldmsg, boolean oldisapk) {}
			
			@Override
			public void onbetanew(String betaversionname, int betaversioncode,
					String betaurl, String betamsg, boolean betaisapk) {
				dialog.betaversion(activity, betaversionname, betaversioncode, betaurl, betamsg,betaisapk);
				dialog.show();
			}
		});
	}
	
}
