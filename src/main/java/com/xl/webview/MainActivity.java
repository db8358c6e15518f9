/*
 * Shows a web page over the Unity view in a WebView framed by margins, with an optional square
 * close button, and reports load and close events to Unity through UnitySendMessage. WebViewShow
 * discards any previous views, calls WebViewCreateUI to build a fresh layout, WebView and close
 * image, and then computes margins that the page-finished and error handlers later apply. Until
 * one of those handlers fires, the WebView sits off-screen. WebViewClose, which the close button
 * also triggers, removes everything and sends OnClosed. State is shared through instance fields,
 * and all view work runs on the UI thread.
 */
package com.xl.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.unity3d.player.UnityPlayer;

public class MainActivity {
    /**
     * Screen size in pixels, re-read on every WebViewShow call.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Pixel margins computed in WebViewShow and reapplied by the page-finished and error handlers.
     */
    private int marginLeft;
    private int marginTop;
    private int marginRight;
    private int marginBottom;
    private Activity act=UnityPlayer.currentActivity;
    private ImageView ivClose;
    private FrameLayout layout;
    private WebView webView;
    /**
     * Static, so WebViewSetCallback changes the target object for every instance.
     */
    private static String webViewObjName="WebViewListener";


    public void WebViewShow(final String url,final float left,final float top,final float right,final float bottom,
                            final int posType,final float scale,final String closePicName){
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                screenWidth=act.getWindowManager().getDefaultDisplay().getWidth();
                screenHeight=act.getWindowManager().getDefaultDisplay().getHeight();
                // Any previous close button, WebView and layout are removed before new ones are
                // built, so repeated calls never stack overlays.
                if(ivClose != null){
                    layout.removeView(ivClose);
                    ivClose = null;
                }
                if(webView != null){
                    layout.removeView(webView);
                    webView.destroy();
                    webView = null;
                }
                if(layout != null){
                    ((ViewGroup) layout.getParent()).removeView(layout);
                    layout = null;
                }

                // Must run before the margin and close-button code below, because that code
                // dereferences the new webView and ivClose.
                WebViewCreateUI();
                // values below 1 are fractions of the screen size, others are pixels
                marginLeft=(int) (Math.abs(left) < 1 ? left*screenWidth:left);
                // The test uses the absolute value, so -0.5 is also treated as a fraction.
                // Example: top 0.05 on a 1920-px-tall screen gives 96 px, top 40 stays 40 px, and
                // the int cast truncates toward zero.
                marginTop=(int) (Math.abs(top) < 1 ? top*screenHeight:top);
                marginRight=(int) (Math.abs(right) < 1 ? right*screenWidth:right);
                marginBottom=(int) (Math.abs(bottom) < 1 ? bottom*screenHeight:bottom);

                FrameLayout.LayoutParams parWebView = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.NO_GRAVITY);
				// The left and top margins equal the screen size, so the page loads off-screen;
				// onPageFinished or onReceivedError then replaces these margins with the computed
				// ones.
				parWebView.setMargins(screenWidth, screenHeight, marginLeft + marginRight - screenWidth, marginTop + marginBottom - screenHeight);
				webView.setLayoutParams(parWebView);
                webView.loadUrl(url);
				webView.setVisibility(View.VISIBLE);

				// Looks up the close image by name among the app's drawable resources.
				int id = act.getResources().getIdentifier(closePicName, "drawable", act.getApplicationInfo().packageName);
				ivClose.setImageResource(id);
				FrameLayout.LayoutParams parClose = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.NO_GRAVITY);
				// The side is a tenth of the shorter screen edge times scale. Example: on a
				// 1080x1920 screen with scale 1, the side is 108 px.
				int sideLength = (int) ((screenWidth < screenHeight? screenWidth:screenHeight) * scale / 10);
                // Cases 1/5, 2/6, 3/7 and 4/8 place the square at the top-left, top-right,
                // bottom-right and bottom-left corner of the web view's margin box. Example: case
                // 1 with margins 100,100 and side 108 on a 1080x1920 screen gives margins 100,
                // 100, 872, 1712.
                switch (posType){
                    case 1:
                    case 5:
                        parClose.setMargins(marginLeft, marginTop, screenWidth - marginLeft - sideLength, screenHeight - marginTop - sideLength);
                        break;
                    case 2:
                    case 6:
                        parClose.setMargins(screenWidth - marginRight - sideLength, marginTop , marginRight, screenHeight - marginTop - sideLength);
                        break;
                    case 3:
                    case 7:
                        parClose.setMargins(screenWidth - marginRight - sideLength, screenHeight - marginBottom - sideLength, marginRight, marginBottom);
                        break;
                    case 4:
                    case 8:
                        parClose.setMargins(marginLeft, screenHeight - marginBottom - sideLength, screenWidth - marginLeft - sideLength, marginBottom);
                        break;
                    case 0:
                    default:
                        // Posts 0 and any other value push the image past the bottom-right edge.
                        parClose.setMargins(screenWidth, screenHeight, 0, 0);
                        break;
                }

                ivClose.setLayoutParams(parClose);
                // Types below 5 start hidden and become visible once the page finishes or fails;
                // types 5 to 8 are visible immediately.
                ivClose.setVisibility(posType < 5 ? View.GONE : View.VISIBLE);
            }
        });
    }

	/**
	 * Called from WebViewShow on the UI thread. The layout is added to the activity's content view
	 * at full size, and the WebView and close image go inside it, both initially GONE.
	 */
	@SuppressLint("SetJavaScriptEnabled")
    public void WebViewCreateUI(){
		layout = new FrameLayout(act);
        layout.setFocusable(true);
        layout.setFocusableInTouchMode(true);
        act.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        webView = new WebView(act);
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(new WebViewClient(){
            public void onPageStarted(WebView view, String url,Bitmap favicon){
                UnityPlayer.UnitySendMessage(webViewObjName, "OnLoadStart", url);
            }
            public void onPageFinished(WebView view, String url){
                // webView is null if WebViewClose ran before this load event arrived; the layout
                // step is skipped, but Unity is still notified.
                if(webView != null){
                    try{
                        // Pauses the UI thread for 100 ms before moving the view into place.
                        Thread.sleep(100);
                    }catch(InterruptedException e){}
                    FrameLayout.LayoutParams parWebView = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.NO_GRAVITY);
                    parWebView.setMargins(marginLeft, marginTop, marginRight, marginBottom);
                    webView.setLayoutParams(parWebView);
					// Reveals the close button that WebViewShow left hidden for post types below
					// 5.
					if (!ivClose.isShown()) {
						ivClose.setVisibility(View.VISIBLE);
					}
                }
                UnityPlayer.UnitySendMessage(webViewObjName, "OnLoadFinish", url);
            }
            public void onReceivedError(WebView view, int errorCode, String desc, String url){
                if(webView != null){
                    try{
                        Thread.sleep(100);
                    }catch(InterruptedException e){}
                    FrameLayout.LayoutParams parWebView = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.NO_GRAVITY);
                    parWebView.setMargins(marginLeft, marginTop, marginRight, marginBottom);
                    webView.setLayoutParams(parWebView);
					if (!ivClose.isShown()) {
						ivClose.setVisibility(View.VISIBLE);
					}
                }
                // The message name "OnLoadFaile" is what the Unity side receives.
                UnityPlayer.UnitySendMessage(webViewObjName, "OnLoadFaile", url);
            }
        });
        // Stays hidden until WebViewShow makes it visible after loading starts.
        webView.setVisibility(View.GONE);
        layout.addView(webView);

        ivClose = new ImageView(act);
		// Tapping the close image runs the same teardown as a call to WebViewClose from Unity.
		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WebViewClose();
			}
		});
        ivClose.setVisibility(View.GONE);
        layout.addView(ivClose);
    }

    /**
     * The views are removed, the WebView destroyed and references cleared, then OnClosed is
     * sent even if nothing was open.
     */
    public void WebViewClose(){
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
				// Children are removed while layout is still set, and only then is the layout
				// detached from its parent.
				if(ivClose != null){
					layout.removeView(ivClose);
					ivClose = null;
				}
				if(webView != null){
					layout.removeView(webView);
					webView.destroy();
					webView = null;
				}
				if(layout != null){
					((ViewGroup) layout.getParent()).removeView(layout);
					layout = null;
				}
                UnityPlayer.UnitySendMessage(webViewObjName, "OnClosed", "");
            }
        });
    }

    public void WebViewSetCallback(String objName){
        // Not posted to the UI thread; later load and close messages use the new name.
        webViewObjName=objName;
    }
}
