/*
 * An activity with no members of its own; all its behaviour comes from BaseActivity.
 */
package com.mitaro.greecloud.ui;

public class AdvancedFeatureSet extends BaseActivity{

	


}
