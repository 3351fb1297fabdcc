/*
 * Shows a titled agreement page: the constructor inflates the layout, sets the title passed in
 * (PrivacyTipDialogView passes the policy title), loads a fixed URL into the WebView, and wires
 * the button and close icon, either of which dismisses the dialog through BaseView.close().
 */
package com.alnovio.cooperation.content.widget.dialog;

import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnovio.cooperation.content.R;
import com.alnovio.cooperation.content.impl.DefaultSDKImpl;

public class PrivateAgreementView extends BaseView {
    private static String TAG = "PrivateAgreementView";
    private Button button;
    private ImageView closeIcon;
    private WebView webView;
    private TextView tvTitle;
    private String title;

    public PrivateAgreementView(String str) {
        super(DefaultSDKImpl.getContext());
        // Assigned before initView(), which writes it into tvTitle; the super constructor has
        // already inflated the layout, so the findViewById calls there resolve.
        this.title = str;
        initView();
        // Must follow initView(), which sets the button and closeIcon fields used here.
        initListener();
    }

    private void initView() {
        this.button = findViewById(R.id.tt_agreement_button);
        this.closeIcon = findViewById(R.id.tt_agreement_close);
        this.webView = findViewById(R.id.tt_agreement_webview);
        this.tvTitle = findViewById(R.id.tv_title);
        this.tvTitle.setText(this.title);

        WebSettings settings = this.webView.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            settings.setSafeBrowsingEnabled(false);
        }
        String url = "https://agreement.example/userAgreement.html";

        Log.d(TAG, "agreement url:" + url);
        this.webView.loadUrl(url);
    }

    private void initListener() {
        this.button.setOnClickListener(this);
        this.closeIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tt_agreement_button:
            case R.id.tt_agreement_close:
                close();
                return;
            // Taps on views other than the two registered ones leave the dialog open.
            default:
                return;
        }
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.tt_private_agreement;
    }
}
