/*
 * Stand-in for the UC game SDK (sign-in, payment, float button, exit dialog), with only the members
 * that the bridge calls. Codes: 0 success, -2 failed, -10 not initialized, -11 not logged in,
 * -500 payment left unpaid, -702 "exit game" and -703 "continue" in the exit dialog.
 * It has no billing behind it: payment answers unpaid unless a test's own call to setPaid says otherwise.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import org.json.JSONObject;

import java.util.UUID;

public class UCGameSDK {
    private static final int FLOAT_BUTTON_SIZE = 64;
    private static UCGameSDK sdk;

    private UCCallbackListener<String> logoutListener;
    private boolean initialized;
    private String sid;
    private Button floatButton;
    private boolean paid;

    public static UCGameSDK defaultSDK() {
        if (sdk == null) {
            sdk = new UCGameSDK();
        }
        return sdk;
    }

    /** For tests only: nothing in the SDK or the bridge sets the stand-in to paid. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void setLogoutNotifyListener(UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
        checkListener(listener);
        logoutListener = listener;
    }

    /** Taken: the stand-in has one layout. */
    public void setOrientation(UCOrientation orientation) {
    }

    /** Taken: the stand-in has one layout. */
    public void setLoginUISwitch(UCLoginFaceType faceType) {
    }

    public void initSDK(Activity activity, UCLogLevel logLevel, boolean debugMode, GameParamInfo gameParamInfo,
                        UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
        checkListener(listener);
        if (gameParamInfo.getGameId() <= 0) {
            listener.callback(-2, "invalid game id " + gameParamInfo.getGameId());
            return;
        }
        initialized = true;
        listener.callback(0, "initialized");
    }

    public void login(Activity activity, UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
        checkListener(listener);
        if (!initialized) {
            listener.callback(-10, "not initialized");
            return;
        }
        // The session id is a random UUID made on the spot, with no login screen or server behind
        // it, whereas the real SDK signs the player in through its own UI before it calls back.
        sid = UUID.randomUUID().toString();
        listener.callback(0, sid);
    }

    public String getSid() {
        return sid;
    }

    public void logout() throws UCCallbackListenerNullException {
        checkListener(logoutListener);
        if (!initialized) {
            logoutListener.callback(-10, "not initialized");
        } else if (sid == null) {
            logoutListener.callback(-11, "not logged in");
        } else {
            sid = null;
            logoutListener.callback(0, "logged out");
        }
    }

    public void exitSDK(Activity activity, final UCCallbackListener<String> listener) {
        new AlertDialog.Builder(activity)
                .setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.callback(-702, "exit game");
                    }
                })
                .setNegativeButton("继续游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.callback(-703, "continue");
                    }
                })
                .show();
    }

    public void createFloatButton(Activity activity, UCCallbackListener<String> listener)
            throws UCCallbackListenerNullException, UCFloatButtonCreateException {
        checkListener(listener);
        if (floatButton != null) {
            throw new UCFloatButtonCreateException("the float button exists already");
        }
        floatButton = new Button(activity);
        floatButton.setText("UC");
        floatButton.setTextColor(Color.WHITE);
        floatButton.setBackgroundColor(Color.rgb(255, 102, 0));
        floatButton.setVisibility(Button.GONE);
        activity.addContentView(floatButton, new FrameLayout.LayoutParams(FLOAT_BUTTON_SIZE, FLOAT_BUTTON_SIZE));
        listener.callback(0, "created");
    }

    /** Places the button at x% and y% of the room that the screen leaves it, and shows or hides it. */
    public void showFloatButton(Activity activity, double x, double y, boolean visible) throws UCCallbackListenerNullException {
        if (floatButton == null) {
            return;
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) floatButton.getLayoutParams();
        params.leftMargin = (int) ((activity.getWindowManager().getDefaultDisplay().getWidth() - FLOAT_BUTTON_SIZE) * x / 100);
        params.topMargin = (int) ((activity.getWindowManager().getDefaultDisplay().getHeight() - FLOAT_BUTTON_SIZE) * y / 100);
        floatButton.setLayoutParams(params);
        floatButton.setVisibility(visible ? Button.VISIBLE : Button.GONE);
    }

    public void destoryFloatButton(Activity activity) {
        if (floatButton != null) {
            ((ViewGroup) floatButton.getParent()).removeView(floatButton);
            floatButton = null;
        }
    }

    public void pay(Activity activity, PaymentInfo paymentInfo, UCCallbackListener<OrderInfo> listener)
            throws UCCallbackListenerNullException {
        checkListener(listener);
        if (!initialized) {
            listener.callback(-10, null);
        } else if (!paid) {
            listener.callback(-500, null);
        } else {
            listener.callback(0, new OrderInfo(UUID.randomUUID().toString()));
        }
    }

    /**
     * This only writes the type and data to the log, whereas the real SDK sends this extended data
     * on to its servers.
     */
    public void submitExtendData(String type, JSONObject data) {
        Log.i("UCGameSDK", "submitExtendData " + type + " " + data);
    }

    private static void checkListener(UCCallbackListener<?> listener) throws UCCallbackListenerNullException {
        if (listener == null) {
            throw new UCCallbackListenerNullException("no listener");
        }
    }
}
