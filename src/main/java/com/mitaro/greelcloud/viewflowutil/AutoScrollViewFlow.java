package com.mitaro.greelcloud.viewflowutil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewFlow whose indicator (AutoScrollFlowIndicator) listens through the nested ViewSwitchListener.
 */
public class AutoScrollViewFlow extends ViewFlow {

	public AutoScrollViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Distinct from ViewFlow.ViewSwitchListener despite the same method; implementing one does not
	 * make a class the other.
	 */
	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}
}
