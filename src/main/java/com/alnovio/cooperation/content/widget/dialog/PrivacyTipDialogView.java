/*
 * Builds the privacy prompt: the message gets a coloured, clickable policy title that opens a
 * PrivateAgreementView in a new CommDialog, and the agree and disagree buttons dismiss the
 * attached dialog and report onEnsure or onCancel to the listener.
 */
package com.alnovio.cooperation.content.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.alnovio.cooperation.content.R;
import com.alnovio.cooperation.content.impl.DefaultSDKImpl;

public class PrivacyTipDialogView extends BaseView {
    private Context mContext;
    private View layout;
    private TextView tvMsg;
    private TextView tvAgree;
    private TextView tvDisagree;

    public PrivacyTipDialogView(Context context, String str) {
        // Inflation uses the SDK context; the caller's context is kept separately because
        // showAgreeDialog casts it to Activity, so it must be one.
        super(DefaultSDKImpl.getContext());
        this.mContext = context;
        this.layout = getView();
        this.tvMsg = findViewById(R.id.message);
        this.tvAgree = findViewById(R.id.ensure);
        this.tvDisagree = findViewById(R.id.cancel);
        this.tvDisagree.setOnClickListener(this);
        this.tvAgree.setOnClickListener(this);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(str);
        // Make the policy title clickable; it opens the agreement dialog
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // Clears the tap highlight that LinkMovementMethod would otherwise draw over the
                // pressed title.
                tvMsg.setHighlightColor(getResources().getColor(android.R.color.transparent));
                showAgreeDialog("《隐私政策》");
            }

            // Left empty so the default link underline and colour are not applied; the
            // ForegroundColorSpan below colours the title instead.
            @Override
            public void updateDrawState(TextPaint textPaint) {
            }
        }, str.indexOf("《隐私政策》"), str.indexOf("《隐私政策》") + 6, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // The title is six characters long, hence the +6 end index; str must contain it, since
        // indexOf returns -1 otherwise and the span range is invalid.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#6685FA")), str.indexOf("《隐私政策》"), str.indexOf("《隐私政策》") + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.tvMsg.setText(spannableStringBuilder);
        // Without LinkMovementMethod the ClickableSpan would never receive taps.
        this.tvMsg.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void showAgreeDialog(String str) {
        CommDialog.Builder builder = new CommDialog.Builder((Activity) this.mContext);
        builder.setView(new PrivateAgreementView(str));
        builder.create().show();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The dialog is dismissed before the listener runs; clicks on any other view are ignored.
        if (id != R.id.cancel) {
            if (id == R.id.ensure) {
                this.dialog.dismiss();
                if (this.listener != null) {
                    this.listener.onEnsure();
                }
            }
        } else {
            this.dialog.dismiss();
            if (this.listener != null) {
                this.listener.onCancel();
            }
        }
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.dialog_privacy_view;
    }
}
