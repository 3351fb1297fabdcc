/*
 * Inflates a one-button tip layout from the content plugin's resources and wires its button into a
 * Dialog the caller owns. getView must run before attach, because attach finds the button in the
 * view that getView stored. close only drops that stored view. Pressing the button dismisses the
 * dialog, then calls onEnsure when a listener was passed.
 */
package com.alnovio.cooperation.content.widget.dialog;

import android.app.Dialog;
import android.support.annotation.NonNull;
import android.view.View;

import com.alnovio.cooperation.container.PluginContext;
import com.alnovio.cooperation.container.PluginLayoutInflater;
import com.alnovio.cooperation.content.R;
import com.alnovio.cooperation.content.impl.DefaultSDKImpl;

public class FloatTipDialogView implements IDialogView {

    private View rootView;

    @Override
    public View getView() {
        PluginContext pluginContext = new PluginContext(DefaultSDKImpl.getContext(), "com.alnovio.cooperation.content");
        // A PluginContext for the content package makes the inflater resolve the layout from that
        // package's resources. A null parent means the caller's dialog decides how the view is
        // laid out.
        rootView = new PluginLayoutInflater(pluginContext).inflate(R.layout.dialog_floattip, null);
        return rootView;
    }

    @Override
    public void attach(@NonNull final Dialog dialog, final OnDialogClickLisenter listener) {
        rootView.findViewById(R.id.ensure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (null != listener){
                    listener.onEnsure();
                }
            }
        });
    }

    @Override
    public void close() {
        rootView = null;
    }
}
