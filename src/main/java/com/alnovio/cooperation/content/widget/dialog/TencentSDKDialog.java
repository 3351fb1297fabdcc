/*
 * A Dialog with no title, a transparent background, and no way for the user to dismiss it by
 * tapping outside or pressing back. Each constructor applies the same settings after the super
 * call. show(LinearLayout) sets a layout as the content and displays the dialog.
 */
package com.alnovio.cooperation.content.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.widget.LinearLayout;

public class TencentSDKDialog extends Dialog {

    public TencentSDKDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // getWindow can be used here because the Dialog constructor has already created the
        // window.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public TencentSDKDialog(Context context, int themeResId) {
        super(context, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    protected TencentSDKDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        // setCancelable(false) below overrides the cancelable argument, so this dialog can never
        // be cancelled by the user.
        super(context, cancelable, cancelListener);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }


    /**
     * Returns false for a null view or when already showing, and true only when this call
     * displayed the dialog. The content is set before the showing check, so a call while showing
     * still swaps in the new layout but returns false.
     */
    public boolean show(LinearLayout view) {
        if (view == null)
            return false;
        setContentView(view);
        if (this.isShowing())
            return false;
        super.show();
        return true;
    }


}
