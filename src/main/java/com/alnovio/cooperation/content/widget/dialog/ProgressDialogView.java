/*
 * Inflates a download progress layout and keeps its bar and label so later calls can update them.
 * getView must run before updateProgress or setProgressMax, since the bar and label are looked up
 * there. The bar's maximum is fixed at 100, so progress values are percentages. attach adds no
 * handlers, because this view has nothing to click.
 */
package com.alnovio.cooperation.content.widget.dialog;

import android.app.Dialog;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alnovio.cooperation.container.PluginContext;
import com.alnovio.cooperation.container.PluginLayoutInflater;
import com.alnovio.cooperation.content.R;
import com.alnovio.cooperation.content.impl.DefaultSDKImpl;

public class ProgressDialogView implements IDialogView {

    private static final String TAG = "ProgressDialogView";
    private View view;
    private ProgressBar progressBar;
    private TextView textView;

    @Override
    public View getView() {
        PluginContext pluginContext = new PluginContext(DefaultSDKImpl.getContext(), "com.alnovio.cooperation.content");
        view = new PluginLayoutInflater(pluginContext).inflate(R.layout.progress_dialog_view, null);
        progressBar = view.findViewById(R.id.pb_download);
        textView = view.findViewById(R.id.txt_progress);
        // With a maximum of 100, a progress of 37 fills 37% of the bar.
        progressBar.setMax(100);
        return view;
    }

    @Override
    public void attach(@NonNull final Dialog dialog, final OnDialogClickLisenter listener) {

    }

    @Override
    public void close() {
        view = null;
    }

    /**
     * progress is written to both the bar and the label, so a value of 42 sets the bar to 42 and
     * shows the label text followed by "42%".
     */
    public void updateProgress(long max, int progress) {
        progressBar.setProgress(progress);
        String progressText = "下载进度 " + progress + "%";
        textView.setText(progressText);
    }

    /**
     * Forces both bar and label to the full 100%, for use when a download ends without a last
     * update.
     */
    public void setProgressMax() {
        progressBar.setProgress(100);
        textView.setText("下载进度 100%");

    }

}
