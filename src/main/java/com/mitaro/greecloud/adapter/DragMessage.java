/*
 * Carries one item's drag state, STATIC_FLAG by default or MOVE_FLAG.
 */
package com.mitaro.greecloud.adapter;

public class DragMessage {
    //静态标记
    public static final int STATIC_FLAG = 0;
    //移动标记
    public static final int MOVE_FLAG = 1;

    public int flag = STATIC_FLAG;
}
