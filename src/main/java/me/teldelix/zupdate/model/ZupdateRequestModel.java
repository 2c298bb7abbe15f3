/*
 * Wraps the server's JSON reply and gives access to the newversion, oldversion and betaversion
 * entries through typed getters. The constructor parses the body and pulls out the three
 * sub-objects, while each getter reads its key only when it is called.
 */
package me.teldelix.zupdate.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Format data from server.
 * 
 *
 */
public class ZupdateRequestModel {
	
	private JSONObject bodyjson;
	private JSONObject newjson;
	private JSONObject oldjson;
	private JSONObject betajson;
	
	/**
	 * Throws JSONException if the text is not a JSON object or if any of the three entries is
	 * missing or not an object, so a reply without betaversion is rejected even for release-only
	 * checks.
	 */
	public ZupdateRequestModel(String json) throws JSONException{
		bodyjson = new JSONObject(json);
		newjson = bodyjson.getJSONObject("newversion");
		oldjson = bodyjson.getJSONObject("oldversion");
		betajson = bodyjson.getJSONObject("betaversion");
	}

	public String getnewversionname() throws JSONException{
		return newjson.getString("versionname");
	}
	
	/**
	 * A missing or non-numeric versioncode throws here rather than in the constructor, because
	 * fields are read only when a getter is called.
	 */
	public int getnewversioncode() throws JSONException{
		return newjson.getInt("versioncode");
	}
	
	public String getnewurl() throws JSONException{
		return newjson.getString("url");
	}
	
	public String getnewmsg() throws JSONException{
		return newjson.getString("msg");
	}
	
	public boolean getnewisapk() throws JSONException{
		return newjson.getBoolean("isapk");
	}
	
	
	public String getoldversionname() throws JSONException{
		return oldjson.getString("versionname");
	}
	
	public int getoldversioncode() throws JSONException{
		return oldjson.getInt("versioncode");
	}
	
	public String getoldurl() throws JSONException{
		return oldjson.getString("url");
	}
	
	public String getoldmsg() throws JSONException{
		return oldjson.getString("msg");
	}
	
	public boolean getoldisapk() throws JSONException{
		return oldjson.getBoolean("isapk");
	}
	
	
	public String getbetaversionname() throws JSONException{
		return betajson.getString("versionname");
	}
	
	public int getbetaversioncode() throws JSONException{
		return betajson.getInt("versioncode");
	}
	
	public String getbetaurl() throws JSONException{
		return betajson.getString("url");
	}
	
	public String getbetamsg() throws JSONException{
		return betajson.getString("msg");
	}
	
	public boolean getbetaisapk() throws JSONException{
		return betajson.getBoolean("isapk");
	}
	
	
}
