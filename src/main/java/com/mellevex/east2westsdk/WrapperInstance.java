/*
 * Holds one shared BaseWrapper, built on the first call by whichever overload runs; later calls
 * return it and ignore their arguments.
 */
package com.mellevex.east2westsdk;

import android.app.Activity;

public class WrapperInstance {
    private static BaseWrapper mInstance = null;

    public static BaseWrapper getWrapperInstance(Activity activity, String sNotifyUrl, CallbackListener callbackListener) {
        if (mInstance == null) {
            mInstance = new BaseWrapper(activity, sNotifyUrl, callbackListener);
        }
        return mInstance;
    }
    
    /**
     * Uses the two-argument BaseWrapper constructor, without a notify URL.
     */
    public static BaseWrapper getWrapperInstance(Activity activity, CallbackListener callbackProductListener) {
        if (mInstance == null) {
            mInstance = new BaseWrapper(activity, callbackProductListener);
        }
        return mInstance;
    }
}
