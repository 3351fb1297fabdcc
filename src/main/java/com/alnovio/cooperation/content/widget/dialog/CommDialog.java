/*
 * Builds a themed dialog, owned by an Activity, around one IDialogView: create makes the view's
 * content the dialog's content and then attaches the view to the dialog.
 */
package com.alnovio.cooperation.content.widget.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.alnovio.cooperation.content.R;

/**
 * A dialog that shows one IDialogView.
 */
public class CommDialog extends Dialog {

    private CommDialog(Activity activity) {
        super(activity, R.style.dialog);
        setOwnerActivity(activity);
    }

    public static class Builder {
        private final Activity activity;
        private IDialogView view;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setView(IDialogView view) {
            this.view = view;
            return this;
        }

        public CommDialog create() {
            CommDialog dialog = new CommDialog(activity);
            dialog.setContentView(view.getView());
            // Attaches with no listener, so the view must accept a null OnDialogClickLisenter;
            // setView must be called before create.
            view.attach(dialog, null);
            return dialog;
        }
    }
}
