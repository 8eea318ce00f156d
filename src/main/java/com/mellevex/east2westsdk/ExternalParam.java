/*
 * Lazily built singleton holding the redeem-code appid and token, read once from the JSON asset
 * "parameter". Whichever getInstance overload runs first builds it, and later calls return the
 * same object and ignore their argument. If the asset is missing or lacks a key, fields stay null
 * and nothing is reloaded.
 */
package com.mellevex.east2westsdk;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ExternalParam 
{
	public String CDKeyAppid;
	public String CDKeyToken;
	private static ExternalParam sInstance = null;
	
	public static ExternalParam getInstance(Activity activity)
	{	
		if(sInstance == null)
		{
			sInstance = new ExternalParam(activity);
		}
		return sInstance;
	}
	
	public static ExternalParam getInstance(Application application)
	{	
		if(sInstance == null)
		{
			sInstance = new ExternalParam(application);
		}
		return sInstance;
	}
	
	protected ExternalParam(Activity activity)
	{
		String JSONText = Util.getAssers(activity, "parameter");
		if (JSONText == null)
		{
			Util.LOGE("Please check the file [parameter]", true);
			return;
		}
		setExternalParam(JSONText);
	}
	
	protected ExternalParam(Application application)
	{
		String JSONText = Util.getAssers(application, "parameter");
		if (JSONText == null)
		{
			Util.LOGE("Please check the file [parameter]", true);
			return;
		}
		setExternalParam(JSONText);
	}
	
	protected void setExternalParam(String JSONText)
	{
		JSONTokener jsonTokener = new JSONTokener(JSONText);
		try 
		{
			JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();        
			
			// getString throws on a missing key, so a missing CDKeyAppid also leaves CDKeyToken
			// null.
			CDKeyAppid = jsonObject.getString("CDKeyAppid");
			CDKeyToken = jsonObject.getString("CDKeyToken");
			
		} 
		catch (JSONException e)
		{
			Log.e("ExternalParam", "app param error[" + e.toString() + "]");
			e.printStackTrace();
		}
	}
}
