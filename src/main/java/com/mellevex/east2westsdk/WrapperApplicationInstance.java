/*
 * Lazily creates one shared BaseApplication on the first call and returns that same one
 * afterwards.
 */
package com.mellevex.east2westsdk;

public class WrapperApplicationInstance {
    private static BaseApplication mInstance = null;

    public static BaseApplication getWrapperInstance() {
        if (mInstance == null) {
            mInstance = new BaseApplication();
        }
        return mInstance;
    }
}
