/*
 * Shared plain data holders filled from server JSON and passed to callbacks, plus process-wide
 * static settings: item state codes, handler message codes, the retry interval and the last
 * fetched settings.
 */
package com.mellevex.east2westsdk;

import java.util.List;

public class Const
{
	public static class NetWorkParam
	{
		public String adv;
		public String curVersion;
		public String miniVersion;
		public String pkgUrl;
	}
	
	public static class GameItem
	{
		public String index;
		public String name;
		/**
		 * Stays 0 (normal) until a parsed state is assigned.
		 */
		public int state = GAME_ITEM_STATE_NORMAL;
		public float price;
	}
	
	public static class PackageGameItem
	{
		public String index;
		public int state = GAME_ITEM_STATE_NORMAL;
		public float price;
		public List<GameItem> itemList;
	}
	
	public static class ExchangeParam
	{
		public String appid;
		public String accesstoken;
		public CallbackListener callback;
	}
	
	public static class ScreentOrient
	{
		public static final int VERTICAL = 1;
		public static final int HORIZONTAL = 2;
	}

	public static final int GAME_ITEM_STATE_NORMAL = 0;//正常
	public static final int GAME_ITEM_STATE_DISCOUNT = 1;//打折
	public static final int GAME_ITEM_STATE_SOLDOUT = 2;//售罄
	
	/**
	 * Written by BaseWrapper after each settings fetch; while it is null or its adv is null, the
	 * fetch keeps retrying.
	 */
	public static NetWorkParam netWorkParam;
	
	public static boolean mIsDebug = false;
	public static boolean mbIsShowAd = false;
	/**
	 * 10000 ms between settings retries; divided by 1000 it gives the 10 seconds shown in the
	 * retry log.
	 */
	final public static int IntervalMs = 10 * 1000;
	
	/**
	 * mHandler switches on these codes, so they must stay distinct.
	 */
	static final public int H_GET_PARAM_URL = 1;
	static final public int H_SHOW_SPLASH = 2;
	static final public int H_EXCHANGE = 3;
}
