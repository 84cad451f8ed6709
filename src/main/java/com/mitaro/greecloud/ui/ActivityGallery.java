/*
 * A plain Android activity that declares no fields and overrides nothing.
 */
package com.mitaro.greecloud.ui;

import android.app.Activity;

public class ActivityGallery extends Activity {

	

	
}
