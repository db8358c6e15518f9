/*
 * Drives the UC bridge, MainActivity, under Robolectric and checks what it sends to Unity. Each
 * UnitySendMessage is read back from ShadowLog's "UnityPlayer" tag as a
 * "GameObject.Method(message)" line, and the float button is found among the children of the
 * activity's content view. setUp clears the UCGameSDK singleton and points
 * UnityPlayer.currentActivity at a new Activity. Each test then calls the bridge in a set order,
 * Init before Login and Login before Logout. It compares the message list, the button's place or
 * visibility, or the SDK's own log line.
 */
package com.valvator.tksj.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import cn.uc.gamesdk.UCGameSDK;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Activity activity;
    private MainActivity uc;

    @Before
    public void setUp() throws Exception {
        // The field is private and static with no reset method. Setting it to null makes the next
        // defaultSDK() build an instance that is not initialized, has no sid, no button and is
        // unpaid. Without this, that state could carry from one test into the next.
        Field sdk = UCGameSDK.class.getDeclaredField("sdk");
        sdk.setAccessible(true);
        sdk.set(null, null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The host activity is published through this static field before the bridge is
        // constructed.
        UnityPlayer.currentActivity = activity;
        uc = new MainActivity();
        // Every expected message below starts with this GameObject name.
        uc.SetCallBack("UCGameSDKListener");
    }

    /**
     * Returns the messages in send order, covering everything this test has sent so far.
     */
    private static List<String> messages() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * Throws on an empty list, so it is only used where at least one message is expected.
     */
    private static String last(List<String> list) {
        return list.get(list.size() - 1);
    }

    /**
     * Returns the first Button child of the content view, because the SDK adds its button there
     * with addContentView. It returns null when there is none, which the destroy test relies on.
     */
    private Button floatButton() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof Button) {
                return (Button) content.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void initSucceedsWithAGameIdAndFailsWithout() {
        // A game id of 1 passes the SDK's gameId <= 0 check. An id of 0 gets code -2. Both
        // expected messages carry empty parentheses.
        uc.Init(false, 1, true, true);
        uc.Init(false, 0, true, true);
        assertEquals("[UCGameSDKListener.InitSucceeded(), UCGameSDKListener.InitFailed()]", messages().toString());
    }

    @Test
    public void setCallBackSendsLaterMessagesToTheNewName() {
        // The rename happens before any message, so nothing is sent under the old name.
        uc.SetCallBack("Other");
        uc.Init(false, 1, true, true);
        assertEquals("[Other.InitSucceeded()]", messages().toString());
    }

    @Test
    public void loginSendsTheSessionIdAndShowsTheFloatButton() {
        uc.Init(false, 1, true, true);
        uc.Login();
        // login stores a random UUID as the sid, and the singleton still holds it, so getSid()
        // gives the expected text.
        assertEquals("UCGameSDKListener.LoginSucceeded(" + UCGameSDK.defaultSDK().getSid() + ")", last(messages()));
        assertEquals(View.VISIBLE, floatButton().getVisibility());
    }

    @Test
    public void loginBeforeInitRunsInitAgainAndFails() {
        // The singleton was never initialized, so login would get -10. The test expects the bridge
        // to try Init first, see it fail, and then report LoginFailed.
        uc.Login();
        assertEquals("[UCGameSDKListener.InitFailed(), UCGameSDKListener.LoginFailed()]", messages().toString());
    }

    @Test
    public void logoutDestroysTheFloatButtonAndLogsInAgain() {
        uc.Init(false, 1, true, true);
        uc.Login();
        // Every login draws a new UUID, so a later LoginSucceeded with different text proves that
        // a second login happened.
        String firstLogin = last(messages());
        Button first = floatButton();
        uc.Logout();
        // A null parent shows that destoryFloatButton's removeView took the old button off the
        // screen.
        assertNull(first.getParent());
        assertTrue(last(messages()).startsWith("UCGameSDKListener.LoginSucceeded("));
        assertNotEquals(firstLogin, last(messages()));
    }

    @Test
    public void logoutAnswersByTheListenersCode() {
        // With no Init, the test expects Logout to send nothing at all.
        uc.Logout();
        assertEquals(0, messages().size());
        uc.Init(false, 0, true, true);
        uc.Logout();
        // After a failed Init the SDK answers -10, and the test expects that to come out as a
        // second InitFailed.
        assertEquals("[UCGameSDKListener.InitFailed(), UCGameSDKListener.InitFailed()]", messages().toString());
        uc.Init(false, 1, true, true);
        uc.Logout();
        // Init succeeded but there was no Login, so the SDK answers -11. The test expects this to
        // end in a new LoginSucceeded.
        assertTrue(last(messages()).startsWith("UCGameSDKListener.LoginSucceeded("));
    }

    @Test
    public void floatButtonIsCreatedShownAtItsPlaceAndDestroyed() {
        // No Init is needed here, because createFloatButton does not check whether the SDK is
        // initialized.
        uc.CreateFloatButton();
        uc.ShowFloatButton();
        Button button = floatButton();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) button.getLayoutParams();
        assertEquals(View.VISIBLE, button.getVisibility());
        // Robolectric's screen is 320 x 470 and the button is 64 px square. A left margin of 320 -
        // 64 = 256 means x is 100%. A top margin of (470 - 64) / 2 = 203 means y is 50%.
        assertEquals(320 - params.width, params.leftMargin);
        assertEquals((470 - params.height) / 2, params.topMargin);
        uc.DestoryFloatButton();
        assertNull(floatButton());
    }

    @Test
    public void paySendsTheOrderIdWhenPaid() {
        uc.Init(false, 1, true, true);
        // Without this flag the SDK answers -500, unpaid, to every payment.
        UCGameSDK.defaultSDK().setPaid(true);
        uc.Pay(6f, "role-1", "Hero", "12", "cp-1", "http://localhost/notify");
        // The .+ demands a non-empty order id between the parentheses; the SDK makes it from a
        // random UUID.
        assertTrue(last(messages()).matches("UCGameSDKListener\\.PaySucceeded\\(.+\\)"));
    }

    @Test
    public void payFailsBeforeInitAndWhenUnpaidAndSendsNothingWithoutAnOrderId() {
        // Before Init the SDK answers -10, giving the first PayFailed.
        uc.Pay(6f, "role-1", "Hero", "12", "cp-1", "http://localhost/notify");
        uc.Init(false, 1, true, true);
        // Initialized but unpaid, the SDK answers -500, giving the second PayFailed.
        uc.Pay(6f, "role-1", "Hero", "12", "cp-2", "http://localhost/notify");
        UCGameSDK.defaultSDK().setPaid(true);
        // With the game's order number null, the test expects no message at all, even though the
        // payment is marked paid.
        uc.Pay(6f, "role-1", "Hero", "12", null, "http://localhost/notify");
        assertEquals("[UCGameSDKListener.PayFailed(), UCGameSDKListener.InitSucceeded(), UCGameSDKListener.PayFailed()]",
                messages().toString());
    }

    @Test
    public void submitExtendDataSendsTheRoleAsLoginGameRole() throws Exception {
        uc.SubmitExtendData("role-1", "Hero", 12, "zone-1", "Zone One", "1765900000", "1765903600");
        // The SDK logs "submitExtendData <type> <json>" under its own tag, so the prefix is
        // removed before the JSON is parsed.
        String logged = ShadowLog.getLogsForTag("UCGameSDK").get(0).msg;
        assertTrue(logged.startsWith("submitExtendData loginGameRole "));
        JSONObject role = new JSONObject(logged.substring("submitExtendData loginGameRole ".length()));
        // JSONObject.get returns an Integer here, so the level must have been stored as the number
        // 12, not the string "12".
        assertEquals(12, role.get("roleLevel"));
        assertEquals("Zone One", role.getString("zoneName"));
    }

    @Test
    public void exitContinuedSendsNothingAndTheGameGoesOn() {
        uc.Init(false, 1, true, true);
        uc.Login();
        int sent = messages().size();
        uc.Exit();
        // The negative button is the dialog's continue choice, which the SDK reports as -703.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs any work posted to the main thread before the checks below.
        shadowOf(Looper.getMainLooper()).idle();
        // The message count is unchanged, so choosing continue sent nothing to Unity.
        assertEquals(sent, messages().size());
        assertEquals(View.VISIBLE, floatButton().getVisibility());
    }
}
