/*
 * Nothing is asserted in this run. Sending ShadowLog to standard output prints each UnityPlayer
 * and UCGameSDK log line, so the run reads as the exchange between the game and both plug-ins.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays Unity's part for both plug-ins: creates them as a game's C# does and calls every job in turn.
 * Started by `mvn -q test-compile exec:exec` in a JVM of its own, since its last step, Exit, ends the process.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {
    @Test
    public void playTheGame() {
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        com.valvator.tksj.uc.MainActivity uc = new com.valvator.tksj.uc.MainActivity();
        com.xl.webview.MainActivity webViewPlugin = new com.xl.webview.MainActivity();

        uc.SetCallBack("ExampleSDKListener");
        // Game id 123456 passes the SDK's check that the id is greater than 0.
        uc.Init(true, 123456, true, true);
        uc.Login();
        uc.SubmitExtendData("role-1", "Hero", 12, "zone-1", "Zone One", "1765900000", "1765903600");
        // setPaid is never called here, so the SDK leaves this payment unpaid with code -500.
        uc.Pay(6.0f, "role-1", "Hero", "12", "cp-order-1", "http://localhost/notify");
        uc.Logout();

        String url = "http://localhost/notice.html";
        webViewPlugin.WebViewSetCallback("ExampleWebViewListener");
        // posType 2 keeps the close image hidden until onPageFinished fires below.
        webViewPlugin.WebViewShow(url, 0.1f, 0.1f, 0.1f, 0.1f, 2, 1f, "android:drawable/ic_menu_close_clear_cancel");
        ViewGroup content = activity.findViewById(android.R.id.content);
        ViewGroup overlay = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        WebView webView = (WebView) overlay.getChildAt(0);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, url, null);
        client.onPageFinished(webView, url);
        // Child 1 of the overlay is the close image, and clicking it closes the page.
        overlay.getChildAt(1).performClick();

        uc.Exit();
        // The positive button is the dialog's exit-game choice, which the SDK reports as -702.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
