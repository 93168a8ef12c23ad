/*
 * Application subclass that passes the push service class, the game activity class and fixed
 * settings to MainApplication.
 */
package com.ixbevex.street;

import com.ixbevex.tech.app.MainApplication;

public class GameApplication extends MainApplication {

	public GameApplication() {
		super("YOUR_GCM_SENDER_ID", 
			  GCMIntentService.class,
			  StreetGameActivity.class,
			  -969069784,
			  "Racing");
	}	
}
