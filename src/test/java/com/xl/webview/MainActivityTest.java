/*
 * Drives the WebView bridge under Robolectric and checks the page's placement and the messages it
 * sends to Unity. show() opens a page and takes the WebView and the close image from the last
 * child of the content view. Robolectric loads no page, so the tests fire the WebViewClient
 * callbacks themselves. Messages are read back from the "UnityPlayer" log tag. Placement is
 * compared as FrameLayout margins in the order left, top, right and bottom.
 */
package com.xl.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String URL = "http://localhost/notice.html";
    /**
     * An Android resource name, in package:type/name form, given to the bridge as the close image.
     */
    private static final String CLOSE = "android:drawable/ic_menu_close_clear_cancel";

    private Activity activity;
    private ViewGroup content;
    private MainActivity plugin;
    private WebView webView;
    private ImageView close;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        plugin = new MainActivity();
        plugin.WebViewSetCallback("WebViewListener");
    }

    private static List<String> messages() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** Shows the page at 0.1, 0.1, 0.2 of the 320 x 470 screen and 20 px from the bottom. */
    private WebViewClient show(int posType) {
        plugin.WebViewShow(URL, 0.1f, 0.1f, 0.2f, 20f, posType, 1f, CLOSE);
        content = activity.findViewById(android.R.id.content);
        // Taking the last child picks the newest overlay. Index 0 holds the page and index 1 holds
        // the close image.
        ViewGroup overlay = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        webView = (WebView) overlay.getChildAt(0);
        close = (ImageView) overlay.getChildAt(1);
        // Returning the client lets tests call onPageStarted, onPageFinished and onReceivedError
        // by hand.
        return shadowOf(webView).getWebViewClient();
    }

    /**
     * The order left, top, right, bottom matches the rows of the expected arrays.
     */
    private static List<Integer> margins(View view) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        return Arrays.asList(params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin);
    }

    @Test
    public void showLoadsThePageAndPlacesItWhenItFinishes() {
        WebViewClient client = show(2);
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
        // With posType 2 the close image stays hidden until the page finishes.
        assertEquals(View.GONE, close.getVisibility());
        client.onPageStarted(webView, URL, null);
        client.onPageFinished(webView, URL);
        // The margins work out as left 0.1 × 320 = 32, top 0.1 × 470 = 47, right 0.2 × 320 = 64,
        // and bottom 20 px as given.
        assertEquals(Arrays.asList(32, 47, 64, 20), margins(webView));
        // Finishing the page is what reveals the close image here.
        assertEquals(View.VISIBLE, close.getVisibility());
        assertNotNull(close.getDrawable());
        assertEquals("[WebViewListener.OnLoadStart(" + URL + "), WebViewListener.OnLoadFinish(" + URL + ")]",
                messages().toString());
    }

    @Test
    public void closeImageSitsAtThePosTypeCorner() {
        // the side is a tenth of the shorter screen edge: 32 px
        int[][] expected = {
                {320, 470, 0, 0},
                {32, 47, 256, 391},
                {224, 47, 64, 391},
                {224, 418, 64, 20},
                {32, 418, 256, 20},
        };
        // Types 5 to 8 reuse the corners of 1 to 4 but show the image at once. Types 0 to 4 keep
        // it GONE until a load ends. Row 0 pushes the image to 320, 470 with no room left.
        for (int posType = 0; posType <= 8; posType++) {
            show(posType);
            // After each show the test expects exactly one overlay, so the previous one must be
            // gone.
            assertEquals(1, content.getChildCount());
            // For example, posType 7 uses row 3, the bottom-right corner. Its top is 470 - 20 - 32
            // = 418 and its left is 320 - 64 - 32 = 224.
            int[] corner = expected[posType > 4 ? posType - 4 : posType];
            assertEquals(Arrays.asList(corner[0], corner[1], corner[2], corner[3]), margins(close));
            assertEquals(posType < 5 ? View.GONE : View.VISIBLE, close.getVisibility());
        }
    }

    @Test
    public void aFailedLoadSendsOnLoadFaileAndShowsTheCloseImage() {
        // A load error, without any start or finish event, is expected to place the page and show
        // the close image just as a finished load would.
        show(1).onReceivedError(webView, -2, "no host", URL);
        assertEquals(View.VISIBLE, close.getVisibility());
        assertEquals(Arrays.asList(32, 47, 64, 20), margins(webView));
        assertEquals("[WebViewListener.OnLoadFaile(" + URL + ")]", messages().toString());
    }

    @Test
    public void clickOnTheCloseImageRemovesTheViewsAndSendsOnClosed() {
        // With posType 5 the image is visible at once, so it can be clicked without any page
        // event.
        show(5);
        close.performClick();
        assertNull(webView.getParent());
        assertNull(close.getParent());
        assertEquals(0, content.getChildCount());
        // Besides detaching both views, the test expects destroy() to be called on the WebView.
        assertTrue(shadowOf(webView).wasDestroyCalled());
        assertEquals("[WebViewListener.OnClosed()]", messages().toString());
    }

    @Test
    public void closeWithNothingOpenSendsOnClosedToTheCallbackName() {
        // Even with nothing shown, closing is expected to report OnClosed under the current
        // callback name.
        plugin.WebViewSetCallback("Other");
        plugin.WebViewClose();
        assertEquals("[Other.OnClosed()]", messages().toString());
    }
}
