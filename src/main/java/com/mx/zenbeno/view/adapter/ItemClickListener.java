/*
 * Callback for a tap on an adapter item, with its bound position.
 */
package com.mx.zenbeno.view.adapter;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View v, int position);
}
