/*
 * Callback that receives one on/off value each time a state changes.
 */
package com.mx.zenbeno.task.listener;

public interface BooleanStateListener {
    void onToggle(boolean isOn);
}
