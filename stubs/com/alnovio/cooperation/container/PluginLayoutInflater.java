/*
 * Stand-in for the host container's plug-in layout inflater: inflates from the given context.
 */
package com.alnovio.cooperation.container;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class PluginLayoutInflater {
    private final Context context;

    public PluginLayoutInflater(Context context) {
        this.context = context;
    }

    public View inflate(int layoutId, ViewGroup root) {
        return LayoutInflater.from(context).inflate(layoutId, root);
    }
}
