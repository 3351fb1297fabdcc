/*
 * Fills a notice layout with a title and HTML-rendered text, and closes itself when its back icon
 * is clicked.
 */
package com.alnovio.cooperation.content.widget.dialog;

import android.text.Html;
import android.widget.TextView;

import com.alnovio.cooperation.content.R;
import com.alnovio.cooperation.content.impl.DefaultSDKImpl;

/**
 * The back end's operations notice: a title and HTML text, closed by its close button.
 */
public class YunWeiDialogView extends BaseView {

    public YunWeiDialogView() {
        super(DefaultSDKImpl.getContext());
        // This view is the icon's click listener, so onClick below runs when the icon is clicked.
        findViewById(R.id.back_icon).setOnClickListener(this);
    }

    public void setTitle(String title) {
        ((TextView) findViewById(R.id.popup_title)).setText(title);
    }

    public void setHtmlText(String htmlText) {
        ((TextView) findViewById(R.id.popup_content_container)).setText(Html.fromHtml(htmlText));
    }

    @Override
    public void onClick(android.view.View view) {
        // Closes on any click it receives, without checking which view was clicked.
        close();
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.usdk_before_login_notice;
    }
}
