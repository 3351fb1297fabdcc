/*
 * Each IDialogView is opened in a CommDialog through open, its buttons are clicked, and the tests
 * check that the dialog closed and what reached the shared listener. The listener appends "ensure"
 * or "cancel" to clicks, so the order of the clicks is checked as a string. setUp builds a started
 * Activity and runs prepare, which sets the context DefaultSDKImpl holds.
 */
package com.alnovio.cooperation.content.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alnovio.cooperation.content.R;
import com.alnovio.cooperation.content.impl.DefaultSDKImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Each dialog view opens with its layout; its buttons reach the listener and close the dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogViewsTest {

    private final List<String> clicks = new ArrayList<>();
    private final OnDialogClickLisenter listener = new OnDialogClickLisenter() {
        @Override
        public void onEnsure() {
            clicks.add("ensure");
        }

        @Override
        public void onCancel() {
            clicks.add("cancel");
        }
    };
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        new DefaultSDKImpl().prepare(activity.getApplication());
    }

    /**
     * The view is set on the builder, then attached with the dialog and the listener, then shown,
     * so the buttons reach the listener from the first click.
     */
    private CommDialog open(IDialogView view) {
        CommDialog dialog = new CommDialog.Builder(activity).setView(view).create();
        view.attach(dialog, listener);
        dialog.show();
        return dialog;
    }

    @Test
    public void floatTipEnsureClosesAndTellsTheListener() {
        CommDialog dialog = open(new FloatTipDialogView());

        dialog.findViewById(R.id.ensure).performClick();

        assertFalse(dialog.isShowing());
        assertEquals("[ensure]", clicks.toString());
    }

    @Test
    public void forceTipEnsureAndCancelCloseAndTellTheListener() {
        ForceTipDialogView view = new ForceTipDialogView();
        CommDialog dialog = open(view);
        dialog.findViewById(R.id.ensure).performClick();
        assertFalse(dialog.isShowing());
        // The same dialog and view are shown again to test the second button.
        dialog.show();
        dialog.findViewById(R.id.cancel).performClick();

        assertFalse(dialog.isShowing());
        assertEquals("[ensure, cancel]", clicks.toString());
    }

    @Test
    public void progressShowsThePercentage() {
        ProgressDialogView view = new ProgressDialogView();
        CommDialog dialog = open(view);

        // The arguments are max 100 and progress 42; the bar shows 42 and the label the same
        // percentage.
        view.updateProgress(100, 42);
        assertEquals(42, ((ProgressBar) dialog.findViewById(R.id.pb_download)).getProgress());
        assertEquals("下载进度 42%", ((TextView) dialog.findViewById(R.id.txt_progress)).getText().toString());
        // setProgressMax fills the bar to its maximum of 100.
        view.setProgressMax();
        assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.pb_download)).getProgress());
    }

    @Test
    public void privacyTipButtonsAndPolicyLink() {
        PrivacyTipDialogView view = new PrivacyTipDialogView(activity, "请阅读《隐私政策》后继续");
        CommDialog dialog = open(view);
        view.listener = listener;
        TextView message = dialog.findViewById(R.id.message);
        assertEquals("请阅读《隐私政策》后继续", message.getText().toString());

        ((Spanned) message.getText()).getSpans(0, message.length(), ClickableSpan.class)[0].onClick(message);
        // Clicking the span over the policy title opens a second dialog whose title is that
        // bracketed text, and its close button closes only that dialog.
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement != dialog && agreement.isShowing());
        assertEquals("《隐私政策》", ((TextView) agreement.findViewById(R.id.tv_title)).getText().toString());
        agreement.findViewById(R.id.tt_agreement_close).performClick();
        assertFalse(agreement.isShowing());

        // Cancel and ensure each close the privacy dialog, which is reshown between the two
        // clicks.
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        dialog.show();
        dialog.findViewById(R.id.ensure).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("[cancel, ensure]", clicks.toString());
    }

    @Test
    public void agreementButtonCloses() {
        CommDialog dialog = open(new PrivateAgreementView("《用户协议》"));

        // The agreement button closes the dialog even though no listener was attached.
        dialog.findViewById(R.id.tt_agreement_button).performClick();

        assertFalse(dialog.isShowing());
    }

    @Test
    public void tencentDialogShowsItsViewOnce() {
        TencentSDKDialog dialog = new TencentSDKDialog(activity);

        // show answers true when it shows the view and false when the dialog is already showing.
        assertTrue(dialog.show(new LinearLayout(activity)));
        assertTrue(dialog.isShowing());
        assertFalse(dialog.show(new LinearLayout(activity)));
    }

    @Test
    public void splashClosesItselfAfterTwoSeconds() {
        SplashDialog dialog = new SplashDialog(activity);
        dialog.setContentView(new LinearLayout(activity));
        dialog.show();

        // Still open at 1.9 seconds and closed by 2.1, so the self-close timer fires between those
        // times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertTrue(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(dialog.isShowing());
    }
}
