/*
 * One shared instance serves every caller; each getWrapperInstance call replaces its activity and
 * listener, and showInterstitialAd's log line is forced, so it is counted even with debug off.
 */
package com.mellevex.east2westsdk;

import android.app.Activity;

// Stand-in for the ad network, which is not rebuilt here: it shows no ad and only logs
// that an interstitial was shown.
public class WrapperAdInstance
{
	private static WrapperAdInstance mInstance = null;
	protected Activity mActivity;
	protected CallbackAdListener mCallback;

	public static WrapperAdInstance getWrapperInstance(Activity activity, CallbackAdListener listener)
	{
		if (mInstance == null)
		{
			mInstance = new WrapperAdInstance();
		}
		mInstance.mActivity = activity;
		mInstance.mCallback = listener;
		return mInstance;
	}

	public void showInterstitialAd()
	{
		Util.LOGE("showInterstitialAd: interstitial shown", true);
	}
}
