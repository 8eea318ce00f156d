/*
 * Both methods have empty bodies, so calling them does nothing.
 */
package com.mellevex.east2westsdk;

import android.app.Activity;
import android.app.Application;

public class BaseApplication {
	
	public void setData(Class<? extends Activity> cls) {
		
	}

	public void Initialise(Application application) {

	}
}
