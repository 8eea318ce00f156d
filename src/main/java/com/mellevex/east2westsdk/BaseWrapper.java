/*
 * Binds the SDK to one Activity and drives its start-up work: building creates a Product and plays
 * a chain of full-screen splash images from the app's assets, and giving a sku starts a settings
 * fetch. That fetch reads a settings URL, then the channel settings, over HTTP on worker threads,
 * retrying every Const.IntervalMs until they arrive. The settings feed the ad and game-item
 * callbacks, a timed interstitial-ad loop and an update prompt. mHandler's messages
 * (H_GET_PARAM_URL, H_SHOW_SPLASH, H_EXCHANGE) start the fetch, the splash chain and the
 * redeem-code dialog. Subclasses override the empty login, logout, purchase and lifecycle hooks.
 */
package com.mellevex.east2westsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class BaseWrapper
{
	/**
	 * Set only by Initialise; used as the parent for dialogs and as the source of the decor-view
	 * handler that retries and the update prompt post to.
	 */
	protected Activity mActivity = null;
	protected Product mProduct = null;
	protected CallbackListener mCallback;
	/**
	 * Turns true once the splash chain reaches the first splash image missing from the assets.
	 */
	protected boolean mIsSplash = false;
	/**
	 * Volatile because the ad loop thread and callers of resetShowAdTimeInterval read and write
	 * these flags from different threads.
	 */
	protected volatile boolean mbAdIsShowing = false;
	protected volatile boolean mResetTime = false;
	
	/**
	 * With no listener, settings results are only logged until setCallbackListener is called, and
	 * no fetch starts until setSku.
	 */
	public BaseWrapper(Activity activity)
	{
		mIsSplash = false;
		Initialise(activity);
	}
	
	public BaseWrapper(final Activity activity, CallbackListener listener)
	{
		mIsSplash = false;
		mCallback = listener;
		Initialise(activity);
	}
	
	public BaseWrapper(final Activity activity, String sku, CallbackListener listener)
	{
		mIsSplash = false;
		mCallback = listener;
		Initialise(activity);
		// Called after Initialise, so the splash message is queued on mHandler ahead of the fetch
		// message.
		setSku(sku);
	}
	// 设置sku
	public void setSku(String sku)
	{
		// handleMessage starts the fetch on a fresh thread, so this never blocks the caller; each
		// call starts its own fetch-and-retry chain.
		Message msg = mHandler.obtainMessage();
		msg.what = Const.H_GET_PARAM_URL;
		msg.obj = sku;
		mHandler.sendMessage(msg);
	}
	
	// 设置屏幕方向
	public void setScreentOrient(int screentOrient) {}
	
	// 设置调试信息
	public void setDebug(boolean isDebug)
	{
		// Static, so it applies to every wrapper in the process.
		Const.mIsDebug = isDebug;
	}
	
	public void setCallbackListener(CallbackListener listener)
	{
		this.mCallback = listener;
	}
	
	/**
	 * A Handler built without a Looper binds to the Looper of the thread that constructs the
	 * wrapper, so that thread needs one. Field initializers run before constructor bodies, so the
	 * handler exists when Initialise sends its first message.
	 */
	protected Handler mHandler = new Handler() 
	{
		public void handleMessage(android.os.Message msg) 
		{
			super.handleMessage(msg);
			switch (msg.what) 
			{
			case Const.H_GET_PARAM_URL:
				final String sku = (String)msg.obj;
				// 网络数据加载函数 
				new Thread(new Runnable(){
					public void run() 
					{
						getParamUrl(sku);
					}
				}).start();
				break;
			case Const.H_SHOW_SPLASH:
				final Activity activity = (Activity)msg.obj;
				final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
				(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				// The message count picks the asset: 0 gives e2wsdk_splash.png, 1 gives
				// e2wsdk_splash1.png, 2 gives e2wsdk_splash2.png, and so on.
				String fileName = "e2wsdk_splash.png";
				final int count = msg.arg1;
				if (count > 0)
				{
					fileName = "e2wsdk_splash" + count + ".png";			
				}				
				InputStream ins = null;
				try 
				{
					// A missing asset throws and leaves ins null, which ends the chain below.
					ins = activity.getResources().getAssets().open(fileName);
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}

				if (ins != null) 
				{
					final ImageView image = new ImageView(activity);
					Bitmap bitmap = BitmapFactory.decodeStream(ins);
					try
					{
						ins.close();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					image.setImageBitmap(bitmap);
					// addContentView layers the image over the existing content, filling the
					// window.
					activity.addContentView(image, params);
					image.setScaleType(ImageView.ScaleType.FIT_XY);
					// Sleeps 3000 ms off the UI thread, then posts back to the UI to remove the
					// image and queue the next index. With two images the chain shows each for
					// about 3 s, then the third lookup fails and mIsSplash is set.
					new Thread(new Runnable() {
						public void run() {
						    try {
						        Thread.sleep(3000);				        
						    }
						    catch (InterruptedException e){
						        e.printStackTrace();
						    }
						    activity.getWindow().getDecorView().getHandler().post(new Runnable(){
						    	public void run()
						    	{
						    	    ViewGroup vg = (ViewGroup)(image.getParent());
								    vg.removeView(image);
								    Message msg = mHandler.obtainMessage();
								    msg.what = Const.H_SHOW_SPLASH;
								    msg.obj = activity;
								    msg.arg1 = count + 1;
								    mHandler.sendMessage(msg);
						    	}
						    });
						}
					}).start();
				}
				else
				{
					mIsSplash = true;
				}
				break;
			case Const.H_EXCHANGE:
				// Message carries a single obj, so appid, token and listener travel together in an
				// ExchangeParam.
				Const.ExchangeParam param = (Const.ExchangeParam)msg.obj;
				final String appid = param.appid;
				final String accesstoken = param.accesstoken;
				final CallbackListener callback = param.callback;
				// Views and the dialog must be built on the UI thread.
				mActivity.runOnUiThread(new Runnable() {
					public void run()
					{
						Util.LOGE("Exchange", true);
				        final EditText codeInput = new EditText(mActivity);
				        // The typed code is capped at 10 characters.
				        codeInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10)});
				        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
				        builder.setTitle("请输入兑换码:").setView(codeInput).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				            public void onClick(DialogInterface dialog, int which) {
				            	// The cancel callback runs on a new thread, so the listener
				            	// receives it off the UI thread.
				            	new Thread(new Runnable() {
				                    public void run() {
				                    	callback.onExchangeCancelCallBack();
				                    }
				                }).start();
				            }
				        });
				        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				            public void onClick(DialogInterface dialog, int which) {
				                // Posts appid, accesstoken and the typed code on a worker thread;
				                // every outcome is reported to the listener from that thread.
				                new Thread(new Runnable() {
				                    public void run() {
				                        String code = codeInput.getText().toString();
				                        List<NameValuePair> params = new ArrayList<NameValuePair>();
				                        params.add(new BasicNameValuePair("appid", appid));
				                        params.add(new BasicNameValuePair("accesstoken", accesstoken));
				                        params.add(new BasicNameValuePair("code", code));
				                        String result = Util.httpPost("http://203.0.113.10/op/index.php/Api/Excode/verify", params);
				                        if (result != null)
				                        {
				                            JSONTokener jsonParser = new JSONTokener(result);
				                            try
				                            {
				                                JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
				                                String errorcodeString = jsonObject.getString("errorcode");
				                                // Error code "0" means success, and reward_type and
				                                // reward_num are passed on as strings. Any other
				                                // code is passed on with the server's errmsg.
				                                if (errorcodeString.equalsIgnoreCase("0"))
				                                {
				                                    String type = jsonObject.getString("reward_type");
				                                    String number = jsonObject.getString("reward_num");
				                                    callback.onExchangeSuccessCallBack(type, number);
				                                }
				                                else
				                                {
				                                    String errorMsg = jsonObject.getString("errmsg");
				                                    callback.onExchangeFailedCallBack(errorcodeString, errorMsg);
				                                }
				                            }
				                            catch (JSONException | ClassCastException e)
				                            {
				                                e.printStackTrace();
				                                callback.onExchangeFailedCallBack("-1", result);
				                            }
				                        }
				                        else
				                        {
				                            // A null result from Util.httpPost is reported as
				                            // "-1", "network error".
				                            callback.onExchangeFailedCallBack("-1", "network error");
				                        }
				                    }
				                }).start();
				            }
				        });
				        // Not cancelable, so the back key and outside taps do not close it; only
				        // the two buttons do.
				        builder.setCancelable(false);
				    	builder.show();
					}
				});
				break;
			default:
				break;
			}
		}
	};
	
	// 获取Url
	protected void getParamUrl(final String sku)
	{
		// Runs on a worker thread started by mHandler. isFail marks any failed step so the whole
		// lookup is retried. A null or empty sku is only logged and never retried.
		boolean isFail = false;
		if (sku != null && !sku.isEmpty())
		{
			Util.LOGE(sku, true);
    		List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("c", sku));
            // Sends c=sku and expects a JSON object whose "url" field is the channel-settings
            // endpoint; a missing key throws JSONException and counts as a failure.
            String netParam = Util.httpGet("http://203.0.113.10/setting/packageSDK/getSet", params);
            if (netParam != null && !netParam.isEmpty())
            {
            	JSONTokener jsonTokener = new JSONTokener(netParam);
                try
                {
                    JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
                    if (jsonObject != null)
                    {
                        final String url = jsonObject.getString("url");
                        if (url != null)
                        {
                        	// Runs on this same thread and schedules its own retries, so a failure
                        	// there does not set isFail.
                        	getNetWorkParam(url);
                        }
                        else
                        {
                        	isFail = true;
                        }
                    }
                    else
                    {
                    	isFail = true;
                    }
                }
                catch (JSONException e)
                {
                	isFail = true;
                    e.printStackTrace();
                }
            }
            else
            {
            	isFail = true;
            }
		}
		else
		{
			Util.LOGE("sku is null!", true);
		}
		
		if (isFail)
		{
			// Retries after Const.IntervalMs (10000 ms) by sending the message again, which starts
			// a fresh thread. Needs mActivity's decor view to be attached so it has a handler.
			mActivity.getWindow().getDecorView().getHandler().postDelayed(new Runnable(){
				public void run()
				{
					Message msg = mHandler.obtainMessage();
					msg.what = Const.H_GET_PARAM_URL;
					msg.obj = sku;
					mHandler.sendMessage(msg);
				}
			}, Const.IntervalMs);
		}
	}
	
	public Product getProduct()
	{
		// A new Product is created on every Initialise call.
		return mProduct;
	}

	protected void Initialise(Activity activity)
	{
		// Records the activity and queues the first splash image (count 0). sendMessage only
		// queues, so the splash appears after the constructor returns and the looper runs.
		mActivity = activity;
		mProduct = new Product(activity);
		Message msg = mHandler.obtainMessage();
	    msg.what = Const.H_SHOW_SPLASH;
	    msg.obj = activity;
	    msg.arg1 = 0;
	    mHandler.sendMessage(msg);
	}
	
	// 登录
	public void login(boolean isSwitchAccounts) {};
	
	public void login(int loginType) {};
	
	// 注销登录
	public void logout() {};
	
	// 支付
	public void purchase(String aName, CallbackListener listener) 
	{
		// The base class only logs the request, and the listener is not called.
		Util.LOGE
		(
			GetStoreName() + "[purchase:" + aName + "]", true
		);
		
	}

    public void onRestart()
    {
    	Util.LOGE
		(
			GetStoreName() + "[onRestart]", true
		);
    };

	public void onPause()
	{
		Util.LOGE
		(
			GetStoreName() + "[onPause]", true
		);
    };

	public void onResume()
	{
		Util.LOGE
		(
			GetStoreName() + "[onResume]", true
		);
    };

	public void onStop()
	{
		Util.LOGE
		(
			GetStoreName() + "[onStop]", true
		);
    };

   	public void onDestroy()
	{
		Util.LOGE
		(
			GetStoreName() + "[onDestroy]", true
		);
    };

   	public String GetStoreName()
	{
		// Uses the runtime class's simple name, so the lifecycle logs name the concrete subclass.
		return getClass().getSimpleName();
	}

   	public void onActivityResult(int requestCode, int resultCode, Intent data) {};
 
   	public void onNewIntent(Intent intent) {};
	
	// 兑换码
	public void redeem(Activity activity, CallbackListener listener)
	{
		// 内部参数
		String appid = ExternalParam.getInstance(activity).CDKeyAppid;
    	// Both values come from the ExternalParam singleton read from the "parameter" asset; they
    	// stay null if that asset could not be read.
    	String accesstoken = ExternalParam.getInstance(activity).CDKeyToken;
    	exchange(appid, accesstoken, listener);
	}
	
	// 兑换码
	public void exchange(String appid, String accesstoken, CallbackListener callback)
	{
		// The dialog is raised through mHandler. The given callback, not mCallback, receives every
		// outcome.
		Message msg = mHandler.obtainMessage();
		msg.what = Const.H_EXCHANGE;
		Const.ExchangeParam param = new Const.ExchangeParam();
		param.appid = appid;
		param.accesstoken = accesstoken;
		param.callback = callback;
		msg.obj = param;
		mHandler.sendMessage(msg);
	}
	
	public void resetShowAdTimeInterval()
	{
		// Clearing mbAdIsShowing lets the ad loop show its next ad, and mResetTime makes the loop
		// restart its timer on its next pass. The next ad therefore comes a full interval after
		// this call.
		mResetTime = true;
		mbAdIsShowing = false;
	}
	
	/**
	 * Fields are read as strings and then parsed: "2" gives state 2 (sold out) and "6.5" gives
	 * price 6.5f. A missing key throws JSONException and non-numeric text throws
	 * NumberFormatException, both passed to the caller. The key names, including "ganeItemPrice",
	 * must match the server's.
	 */
	public  Const.GameItem jsonToGameItem(JSONObject jsonObj) throws NumberFormatException, JSONException 
	{
		Const.GameItem item = new Const.GameItem();
		item.index = jsonObj.getString("gameItemIndex");
		item.name = jsonObj.getString("gameItemName");
		item.state = Integer.valueOf(jsonObj.getString("gameItemState"));
		item.price = Float.valueOf(jsonObj.getString("ganeItemPrice"));
		return item;
	}

	protected Const.NetWorkParam getNetWorkParam(final String url)
    {
		// Returns the values parsed from this attempt; fields stay null if the request or parsing
		// failed. If the channel is null, no request is made and Const.netWorkParam is left as it
		// was.
		Const.NetWorkParam netWorkParam = new Const.NetWorkParam();
    	String channel = Util.getCurrentChannel(mActivity);
        Util.LOGE
        (
    		"channel: " + channel, true
        );
        
        if (channel != null) 
        {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("c", channel));
            String result = Util.httpGet(url, params);
            if (result != null)
            {
            	JSONTokener jsonTokener = new JSONTokener(result);
            	
            	String adv = null;
            	String curVersion = null;
            	String miniVersion = null;
            	String pkgUrl = null;
                try
                {
                    // Parsing runs in order and any exception skips the rest. A response lacking
                    // "gameItem" still reports onIsShowAds but neither item list. Any non-zero
                    // integer in "adv" turns ads on.
                    JSONObject jsonObject = (JSONObject)jsonTokener.nextValue();
                    adv = jsonObject.getString("adv");
                    Const.mbIsShowAd = Integer.parseInt(adv) != 0;
                    if(mCallback != null)
                    {
                    	mCallback.onIsShowAds(Const.mbIsShowAd);
                    }
                    else
                    {
                    	Util.LOGE("mCallback is null! ", true);
                    }

 	                curVersion = jsonObject.getString("curVersion");
	                miniVersion = jsonObject.getString("miniVersion");
	                pkgUrl = jsonObject.getString("pkgUrl");

	                // 游戏道具状态
	                JSONArray gameItemArray = jsonObject.getJSONArray("gameItem");
	                ArrayList<Const.GameItem> gameItemList = new ArrayList<Const.GameItem>();
	                for (int i = 0; i < gameItemArray.length(); i++) 
	                {
	                	JSONObject gameItemObject = (JSONObject) gameItemArray.get(i);
	                    Const.GameItem item = jsonToGameItem(gameItemObject);
	                    gameItemList.add(item);
	                }
        			if(mCallback != null)
        			{
        				mCallback.onGameItemState(gameItemList);
        			}
        			else
        			{
        				Util.LOGE("mCallback is null! ", true);
        			}
        			
        			// 游戏道具包状态
                    JSONArray packageGameItemArray = jsonObject.getJSONArray("packageGameItem");
                    ArrayList<Const.PackageGameItem> packageGameItemList = new ArrayList<Const.PackageGameItem>();
                    for (int i = 0; i < packageGameItemArray.length(); i++) 
                    {
                    	JSONObject gameItemObject = (JSONObject) packageGameItemArray.get(i);
                    	Const.PackageGameItem item = new Const.PackageGameItem();
                    	item.index = gameItemObject.getString("pgiIndex");
                    	// Package state and price are read as JSON numbers here, unlike the item
                    	// fields, which jsonToGameItem parses from strings.
                    	item.state = gameItemObject.getInt("pgiState");
                    	item.price = (float)gameItemObject.getDouble("pgiPrice");
                    	JSONArray pgiList = gameItemObject.getJSONArray("pgiList");
                    	item.itemList = new ArrayList<Const.GameItem>();
                    	for (int j = 0; j < pgiList.length(); j++)
                    	{
                    		JSONObject pgiListObj = (JSONObject)pgiList.get(j);
                    		Const.GameItem gameItem = jsonToGameItem(pgiListObj);
                    		item.itemList.add(gameItem);
                    	}
                    	packageGameItemList.add(item);
                    }
        			if(mCallback != null)
        			{
        				mCallback.onGameItemPackage(packageGameItemList);
        			}
        			else
        			{
        				Util.LOGE("mCallback is null! ", true);
        			}
                }
                catch (Exception e)
                {
                	Util.LOGE
            		(
        				"json return " + result, true
            		);
                    e.printStackTrace();
                }
                
                if (Const.mbIsShowAd)
                {
		    		// Starts the ad loop with a 15-second interval whenever this attempt left ads
		    		// switched on.
		    		showTimeIntervalAds(15);                	
                }
                
                netWorkParam.adv = adv;
                netWorkParam.curVersion = curVersion;
                netWorkParam.miniVersion = miniVersion;
                netWorkParam.pkgUrl = pkgUrl;
                
                // 版本检测
                if (curVersion != null)
                {
                	Util.LOGE
                	( 
            			"curVer:" + curVersion, true
                	);
                }
                else
                {
                	Util.LOGE
                	( 
            			"curVer:", true
                	);
                }
                
                if (miniVersion != null)
                {
                	Util.LOGE
                	( 
            			"locVer:" + miniVersion, true
                	);
                }
                else
                {
                	Util.LOGE
                	( 
            			"locVer:", true
                	);
                }

                if (pkgUrl != null)
                {
                	Util.LOGE
                	( 
            			"pkgUrl:" + pkgUrl, true
                	);
                }
                else
                {
                	Util.LOGE
                	( 
            			"pkgUrl:", true
                	);
                }
                
                // Published process-wide; the retry test below and any later attempt read it.
                Const.netWorkParam = netWorkParam;
                
        		isUpdate(netWorkParam);
            }
        }
        
        final Date dt = new Date(); 
        // Retries while no settings are stored or "adv" is missing. For example, a response
        // without "adv" throws before adv is set, so the fetch is repeated after 10000 ms.
        if (Const.netWorkParam == null || (Const.netWorkParam != null && Const.netWorkParam.adv == null))
        {
			Util.LOGE(Const.IntervalMs / 1000 + "秒后重试" + dt.getTime(), true);
        	mActivity.getWindow().getDecorView().getHandler().postDelayed(new Runnable(){
				public void run()
				{
					new Thread(new Runnable() 
					{
						public void run() 
						{
							Util.LOGE("重试" + dt.getTime(), true);
				        	// Checked again on the worker because another chain may have stored
				        	// settings during the delay.
				        	if (Const.netWorkParam == null || (Const.netWorkParam != null && Const.netWorkParam.adv == null))
				        	{
				        		getNetWorkParam(url);
				        	}
						}
			        }).start();

				}
			}, Const.IntervalMs);
        }
        return netWorkParam;
    }
	
	protected void isUpdate(Const.NetWorkParam netWorkParam)
	{
		// Versions are compared as decimal numbers: server "1.2" against local "1.1" prompts an
		// update, while equal or lower does nothing. Non-numeric text throws and is only logged,
		// and an empty curVersion skips the check.
		if (netWorkParam.curVersion != null && !netWorkParam.curVersion.isEmpty())
        {
        	try
        	{
	        	final float curVer = Float.valueOf(netWorkParam.curVersion);
        		float locVer = Float.valueOf(Util.getVersion(mActivity));
        		Util.LOGE
        		( 
    				"curVer:" + curVer, true
        		);
        		Util.LOGE
        		( 
    				"locVer:" + locVer, true
        		);

	        	final String pkgurl = netWorkParam.pkgUrl;
        		if (curVer > locVer)
        		{                		
        			Util.LOGE
	        		(
        				"Update 0", true
	        		);
        			
             		// 更新提示
        			mActivity.getWindow().getDecorView().getHandler().postDelayed(new Runnable(){
        				public void run()
        				{
        					ProgressDialog progressDialog = new ProgressDialog(mActivity);  
                    		
                    		UpdateService.updateVersion
                    		(
                    			mActivity, pkgurl, 
                    			mActivity.getLocalClassName(),
                    			progressDialog, String.valueOf(curVer)
                    		);
                    		final ProgressDialog waitDialog = ProgressDialog.show
                    		(
            					// 更新等待界面，这里就使用最简单的一种效果，其他效果同理
        			            mActivity, "更新中...","" 
                    		);
                    		waitDialog.show();
                    		// 下载结束时和进度框一起关闭
                    		progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    			public void onDismiss(DialogInterface dialog) {
                    				waitDialog.dismiss();
                    			}
                    		});
        				}
        			}, 1000);
        			
        		}
        	}
        	catch (Exception e)
        	{
        		Util.LOGE
        		(
    				e.toString(), true
        		); 
        	}
        }	
	}
	
	/**
	 * Starts a thread that loops forever, comparing whole elapsed seconds with the interval. With
	 * 15, integer division means an ad shows only after at least 16000 ms. After that the loop
	 * waits until resetShowAdTimeInterval clears mbAdIsShowing. Each call adds its own loop
	 * sharing the same flags. If ads are off or the interval is not positive, this only logs.
	 */
	public void showTimeIntervalAds(final int nShowAdTimeInterval)
	{
		if (Const.mbIsShowAd && nShowAdTimeInterval > 0)
		{
	    	new Thread(new Runnable() 
	    	{
	    		public void run() 
	    		{
	    			long start = System.currentTimeMillis();
	        		for(;;)
	        		{
	        			long lCur = System.currentTimeMillis();
	        			if (mResetTime)
	        			{
	        				mResetTime = false;
	        				start = System.currentTimeMillis();
	        			}
	        			if (!mbAdIsShowing && (lCur - start) / 1000 > nShowAdTimeInterval)
	        			{
	        				mbAdIsShowing = true;
	        				start = System.currentTimeMillis();
	                    	WrapperAdInstance adInstance = 
	                    			WrapperAdInstance.getWrapperInstance(
	                    					mActivity, new CallbackAdListener(){});
	                    	adInstance.showInterstitialAd();
	        			}
	        		}  
	    		}
	    	}).start();
		}
		else
		{
			Util.LOGE("mbIsShowAd is false");
		}
	}
	
	public void showKTPlay()
	{
		// The base class only logs.
		Util.LOGD("show ktplay");
	}
	
    public void  exitGame(final Activity activity)
    {
        // Posted to the given activity's UI thread. Confirming finishes that activity and then
        // kills the whole process; cancelling only closes the dialog.
        activity.getWindow().getDecorView().getHandler().post(new Runnable(){
            public void run(){
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setMessage("确认退出吗?");
				builder.setTitle("提示");
				builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				});
				builder.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
            }
        });
    }
    
    public void exitGame(final ArrayList<Activity> activities)
    {
        // A null list does nothing. The dialog is shown on mActivity; confirming finishes every
        // listed activity, then kills the process.
        if(activities != null)
        {
            mActivity.getWindow().getDecorView().getHandler().post(new Runnable() {
                public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
					builder.setMessage("确认退出吗?");
					builder.setTitle("提示");
					builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
	                        for(int i = 0; i < activities.size(); i ++) {
	                            Activity ac = activities.get(i);
	                            ac.finish();
	                        }
	                        android.os.Process.killProcess(android.os.Process.myPid());
						}
					});
					builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
                }
            });
        }
    }
}
