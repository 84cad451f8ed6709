package com.mitaro.greelcloud.viewflowutil;

/**
 * Indicator for AutoScrollViewFlow; it also receives view switch callbacks from it.
 */
public interface AutoScrollFlowIndicator extends AutoScrollViewFlow.ViewSwitchListener{
    /**
     * Bind the View Flow to the indicator
     * @param view AutoScrollViewFlow object
     */
    public void setViewFlow(AutoScrollViewFlow view);
    /**
     * Receives the current and previous horizontal and vertical scroll offsets.
     */
    public void onScrolled(int h, int v, int oldh, int oldv);
}
