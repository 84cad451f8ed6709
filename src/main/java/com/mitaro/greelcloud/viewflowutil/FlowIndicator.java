package com.mitaro.greelcloud.viewflowutil;

/**
 * Indicator for ViewFlow; it also receives view switch callbacks from it.
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener{
    /**
     * Bind the View Flow to the indicator
     * @param view ViewFlow object
     */
    public void setViewFlow(ViewFlow view);
    /**
     * Receives the current and previous horizontal and vertical scroll offsets.
     */
    public void onScrolled(int h, int v, int oldh, int oldv);
}
