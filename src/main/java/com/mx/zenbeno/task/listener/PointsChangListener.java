package com.mx.zenbeno.task.listener;

/**
 * The points before and after are longs, while the change is an int.
 */
public interface PointsChangListener {
    /**
     * 积分变化
     * @param source 来源，现为 null
     * @param change 变化值
     * @param points 变化后的积分
     * @param oldPoints 变化前的积分
     */
    void chang(Object source, int change, long points, long oldPoints);
}
