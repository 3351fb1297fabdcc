/*
 * CommDialog.Builder.create calls getView first, then calls attach once with a null listener
 * before it returns the dialog.
 */
package com.alnovio.cooperation.content.widget.dialog;

import android.app.Dialog;
import android.support.annotation.NonNull;
import android.view.View;

/**
 * A view that a CommDialog shows: getView gives its content, attach hands it the dialog and the
 * listener, close ends it.
 */
public interface IDialogView {
    View getView();

    void attach(@NonNull Dialog dialog, OnDialogClickLisenter listener);

    void close();
}
