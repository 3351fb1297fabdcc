/*
 * Base for dialog content views: the constructor inflates the subclass layout through a plugin
 * context into this RelativeLayout, and attach() later supplies the hosting Dialog and click
 * listener that close() and subclass click handlers rely on.
 */
package com.alnovio.cooperation.content.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.alnovio.cooperation.container.PluginContext;
import com.alnovio.cooperation.container.PluginLayoutInflater;
import com.alnovio.cooperation.content.impl.DefaultSDKImpl;

/**
 * Subclasses supply only the layout id. attach() must run before any click handler uses dialog or
 * listener.
 */
public abstract class BaseView extends RelativeLayout implements IDialogView, View.OnClickListener {

    public OnDialogClickLisenter listener;

    public Dialog dialog;


    private View layout;

    public BaseView(Context context) {
        super(context);
        // Layouts are inflated from the plugin's resources, not the host's
        PluginContext sdkContext = new PluginContext(DefaultSDKImpl.getContext(), "com.alnovio.cooperation.content");
        // This runs inside the superclass constructor, so getLayoutResourceId() is called before
        // any subclass field is set and must not depend on one.
        layout = new PluginLayoutInflater(sdkContext).inflate(getLayoutResourceId(), this);
        setGravity(Gravity.CENTER);
    }


    public abstract int getLayoutResourceId();

    @Override
    public View getView() {
        return layout;
    }


    @Override
    public void attach(@NonNull Dialog dialog, OnDialogClickLisenter listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    /**
     * Does nothing until attach() has supplied a dialog.
     */
    @Override
    public void close() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
