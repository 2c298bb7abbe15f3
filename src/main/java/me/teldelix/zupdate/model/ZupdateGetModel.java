package me.teldelix.zupdate.model;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import me.teldelix.zupdate.utils.HttpgetUtils;

import org.json.JSONException;

/**
 * Get data from server.
 *
 */
public class ZupdateGetModel {
	
	//server url
	private String url;

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
	
	/**
	 * startget
	 * 
	 * @param context - context
	 * @param request - Onzupdaterequest
	 */
	public void get(Activity context,final Onzupdaterequest request){
		// Request failures reach onerror and are only logged; no Onzupdaterequest method is called
		// then, so callers get no feedback.
		HttpgetUtils.doget(url, context, new ResponseHandler(context,request));
	}
	
	/**
	 * Onzupdaterequest class
	 *
	 */
	public abstract static class Onzupdaterequest{
		/**
		 * called when no new version
		 */
		public abstract void onnonew();
		/**
		 * called when have new version
		 * 
		 * @param newversionname - version name for new version
		 * @param newversioncode - version code for new version
		 * @param newurl - download or download page url for new version
		 * @param newmsg - message
		 * @param newisapk - whether it is an apk file
		 */
		public abstract void onnew(String newversionname,int newversioncode ,String newurl,String newmsg,boolean newisapk);
		/**
		 * called when old version
		 * 
		 * @param oldversionname - version name for old version
		 * @param oldversioncode - version code for old version
		 * @param oldurl - download or download page url for old version
		 * @param oldmsg - message
		 * @param oldisapk - whether it is an apk file
		 */
		public abstract void onold(String oldversionname,int oldversioncode ,String oldurl,String oldmsg,boolean oldisapk);
		/**
		 * called when have new beta version
		 * 
		 * @param betaversionname - version name for new beta version
		 * @param betaversioncode - version code for new beta version
		 * @param betaurl - download or download page url for new beta version
		 * @param betamsg - message
		 * @param betaisapk - whether it is an apk file
		 */
		public abstract void onbetanew(String betaversionname,int betaversioncode ,String betaurl,String betamsg,boolean betaisapk);
	}
	
	/**
	 * Turns the server response into callbacks by comparing each entry's versioncode with the
	 * installed versionCode.
	 */
	class ResponseHandler extends HttpgetUtils.OnGetReturn{
		private final Activity context;
		private final Onzupdaterequest request;
		
		ResponseHandler(Activity context,final Onzupdaterequest request){
			this.context = context;
			this.request = request;
		}
		
		@Override
		public void onsuccess(String json) {
			try {
				ZupdateRequestModel requestModel = new ZupdateRequestModel(json);
				// Old is tested before new, so at most one of onold, onnew and onnonew fires, and
				// all comparisons are strict. Example: installed 7, old 6, new 8 gives onnew;
				// installed 8, new 8 gives onnonew.
				if(requestModel.getoldversioncode()>getVersionCode(context)){
					request.onold(requestModel.getoldversionname(), 
							requestModel.getoldversioncode(), 
							requestModel.getoldurl(), 
							requestModel.getoldmsg(), 
							requestModel.getoldisapk());
				}else if(requestModel.getnewversioncode()>getVersionCode(context)){
					request.onnew(requestModel.getnewversionname(), 
							requestModel.getnewversioncode(), 
							requestModel.getnewurl(), 
							requestModel.getnewmsg(), 
							requestModel.getnewisapk());
				}else{
					request.onnonew();
				}
				// Beta is tested on its own and can fire after any of the three above. Example:
				// installed 5, old 6, beta 9 gives onold, then onbetanew.
				if(requestModel.getbetaversioncode()>getVersionCode(context)){
					request.onbetanew(
							requestModel.getbetaversionname(), 
							requestModel.getbetaversioncode(), 
							requestModel.getbetaurl(), 
							requestModel.getbetamsg(), 
							requestModel.getbetaisapk());
				}
			} catch (JSONException e) {
				// A missing or malformed field stops dispatch. If only the beta fields fail, the
				// earlier callback has already run.
				Log.e("zupdate", e.toString());
			}
		}

		@Override
		public void onerror(Exception e) {
			Log.e("zupdate", e.toString());
		}
		
	}
	
	/**
	 * get version name
	 * 
	 * @param context - activity
	 */
	public static String getVersionName(Context context){
		return getPackageInfo(context).versionName;
	}
	
	/**
	 * get version code
	 * 
	 * @param context - activity
	 */
	public static int getVersionCode(Context context){
		return getPackageInfo(context).versionCode;
	}

	/**
	 * get own packageInfo
	 * 
	 * @param context
	 * @return PackageInfo
	 */
	private static PackageInfo getPackageInfo(Context context) {
		// Stays null when the package lookup throws.
		PackageInfo pi = null;
		
		try {
			pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
		} catch (Exception e) {
			Log.e("zupdate", e.toString());
		}
		
		return pi;
	}
	}
