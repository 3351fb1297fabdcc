/*
 * Inflates a two-button update prompt from the content plugin's resources and wires both buttons
 * into a caller's Dialog. getView must run first, because attach looks up the ensure and cancel
 * buttons in the view it stored. Each button dismisses the dialog before calling its own listener
 * method, and the listener may be null. close clears the stored view.
 */
package com.alnovio.cooperation.content.widget.dialog;

import android.app.Dialog;
import android.support.annotation.NonNull;
import android.view.View;

import com.alnovio.cooperation.container.PluginContext;
import com.alnovio.cooperation.container.PluginLayoutInflater;
import com.alnovio.cooperation.content.R;
import com.alnovio.cooperation.content.impl.DefaultSDKImpl;

public class ForceTipDialogView implements IDialogView {

    private View view;

    @Override
    public View getView() {
        PluginContext pluginContext = new PluginContext(DefaultSDKImpl.getContext(), "com.alnovio.cooperation.content");
        view = new PluginLayoutInflater(pluginContext).inflate(R.layout.dialog_force_udpate, null);
        return view;
    }

    @Override
    public void attach(@NonNull final Dialog dialog, final OnDialogClickLisenter listener) {
        // Dismissal comes before the callback, so a listener that opens another dialog sees this
        // one already closed.
        view.findViewById(R.id.ensure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (null != listener) {
                    listener.onEnsure();
                }
            }
        });

        // The cancel path mirrors ensure but reports onCancel, so the caller can tell which choice
        // closed the dialog.
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (null != listener) {
                    listener.onCancel();
                }
            }
        });
    }

    @Override
    public void close() {
        view = null;
    }


}
