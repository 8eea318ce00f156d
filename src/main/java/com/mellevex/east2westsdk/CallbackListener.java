/*
 * Callbacks a game implements to receive SDK results. Exchange results always arrive on worker
 * threads. The settings fetch delivers onIsShowAds, onGameItemState and onGameItemPackage in that
 * order, from its own thread, and each only if parsing reached it.
 */
package com.mellevex.east2westsdk;

import java.util.ArrayList;

public interface CallbackListener
{
	public abstract void onPurchaseSuccessCallBack(String message);
	public abstract void onPurchaseFailedCallBack(String message);
	public abstract void onPurchaseCancelCallBack(String message);
	public abstract void onLoginSuccessCallBack(Object userInfo);
	public abstract void onLoginFailedCallBack();
	public abstract void onLoginCancelCallBack();
	public abstract void onLoginInvalidCallBack();
	public abstract void onExchangeSuccessCallBack(String type, String num);
	/**
	 * code is "-1" for network or parse failures, otherwise the server's error code.
	 */
	public abstract void onExchangeFailedCallBack(String code, String msg);
	public abstract void onExchangeCancelCallBack();
	public abstract void onIsShowAds(boolean isShow);
	public abstract void onGameItemState(ArrayList<Const.GameItem> gameItemList);
	public abstract void onGameItemPackage(ArrayList<Const.PackageGameItem> packageGameItemList);
}
