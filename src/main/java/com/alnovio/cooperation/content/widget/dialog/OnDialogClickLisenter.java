/*
 * Confirm and cancel callbacks that a dialog view receives through IDialogView.attach.
 */
package com.alnovio.cooperation.content.widget.dialog;

public interface OnDialogClickLisenter {
    void onEnsure();

    void onCancel();
}
