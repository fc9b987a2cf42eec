/*
 * Draws list dividers with a drawable chosen by resource id instead of the theme's default
 * divider, in the orientation given.
 */
package com.ralrimex.base.adapter.divider;

import android.content.Context;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;

/**
 * Divider between list rows, drawn with the given drawable.
 */
public class BaseDividerItemDecoration extends DividerItemDecoration {

    public BaseDividerItemDecoration(Context context, int orientation, int drawableId) {
        super(context, orientation);
        setDrawable(ContextCompat.getDrawable(context, drawableId));
    }
}
