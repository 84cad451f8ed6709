package com.mitaro.greecloud;

import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * A device's sendBroadcast hands the system a copy of the intent, so a sender may change the same
 * Intent object and send it again at once (DealDataRunnable does so for each register it reads);
 * Robolectric would deliver the sender's object itself later, when the changes are made. This sends a
 * copy, as a device does. Registered for every test in robolectric.properties.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class DeviceBroadcasts extends ShadowContextImpl {
	@Override
	@Implementation
	protected void sendBroadcast(Intent intent) {
		// Copying at send time fixes the extras as they are now. Later changes by the sender reach
		// no broadcast already sent.
		super.sendBroadcast(new Intent(intent));
	}
}
