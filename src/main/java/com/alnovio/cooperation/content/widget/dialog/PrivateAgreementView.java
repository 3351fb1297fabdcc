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
    private ImageView tt_agreement_close;
    private WebView tt_agreement_webview;
    private TextView tv_Tilte;
    private String title;

    public PrivateAgreementView(String str) {
        // Views exist once super() returns, so initView can find them. title is assigned first
        // because initView shows it.
        super(DefaultSDKImpl.getContext());
        this.title = str;
        initView();
        initListener();
    }

    private void initView() {
        this.button = findViewById(R.id.tt_agreement_button);
        this.tt_agreement_close = findViewById(R.id.tt_agreement_close);
        this.tt_agreement_webview = findViewById(R.id.tt_agreement_webview);
        this.tv_Tilte = findViewById(R.id.tv_title);
        this.tv_Tilte.setText(this.title);

        WebSettings settings = this.tt_agreement_webview.getSettings();
        if (Build.VERSION.SDK_INT >= 26) {
            settings.setSafeBrowsingEnabled(false);
        }
        String s = "https://agreement.example/userAgreement.html";

        Log.d(TAG, "agreement url:" + s);
        this.tt_agreement_webview.loadUrl(s);
    }

    private void initListener() {
        this.button.setOnClickListener(this);
        this.tt_agreement_close.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The button and the close icon do the same thing, closing only this dialog.
            case R.id.tt_agreement_button:
            case R.id.tt_agreement_close:
                close();
                return;
            // Any other view id is ignored.
            default:
                return;
        }
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.tt_private_agreement;
    }
}
