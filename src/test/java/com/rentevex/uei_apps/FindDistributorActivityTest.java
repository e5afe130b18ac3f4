/*
 * Checks the distributor search screen in one Robolectric test. It verifies the WebView setup and
 * the first URL loaded. It then calls the captured WebViewClient by hand to act out a page
 * finishing, a tapped link and a load error, and finally taps the close icon. The order of these
 * steps matters, because onPageFinished is what dismisses the dialog shown at launch.
 */
package com.rentevex.uei_apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FindDistributorActivityTest {
    private static final String URL = "https://www.instruments.example/ecommerce/DistributorSearch.aspx";

    @Test
    public void loadsSearchPageWithDialogLinksErrorsAndClose() {
        FindDistributorActivity activity =
                Robolectric.buildActivity(FindDistributorActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.web_view);
        WebSettings settings = webView.getSettings();
        assertTrue(settings.getJavaScriptEnabled());
        assertTrue(settings.getLoadWithOverviewMode());
        assertTrue(settings.getUseWideViewPort());
        assertTrue(settings.getBuiltInZoomControls());
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());

        // This reads whichever dialog was shown most recently, so it has to run before anything
        // else opens a dialog.
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.Loading), shadowOf(dialog).getMessage().toString());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageFinished(webView, URL);
        assertFalse(dialog.isShowing());
        // A second finish, after the dialog is already gone, must not throw, as when a page
        // finishes more than once.
        client.onPageFinished(webView, URL);

        String link = "https://www.instruments.example/ecommerce/Distributor.aspx?id=1";
        // Returning true means the client handles the link itself by loading it in the same
        // WebView.
        assertTrue(client.shouldOverrideUrlLoading(webView, link));
        assertEquals(link, shadowOf(webView).getLastLoadedUrl());

        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "no host", link);
        // The toast text is the literal prefix Error: followed directly by the description, with
        // no space.
        assertEquals("Error:no host", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.toolIcon).performClick();
        assertTrue(activity.isFinishing());
    }
}
