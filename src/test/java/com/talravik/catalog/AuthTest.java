/*
 * Tests the app's sign-in paths (phone number with an SMS code, customer login, sign-up, logout,
 * the account and cart gates) and CartApi's request handling, against the shop server and Firebase
 * as AppHarness resets them before each test. Each test drives real screens with the harness
 * helpers: it types into fields and clicks, then runs the main looper with waitUntil until a
 * toast, a started Intent or a stored preference shows the outcome. It then checks AppPrefs,
 * SessionPrefs, FirebaseAuth and, through shop(), what the shop itself now holds. The private
 * helpers at the end chain screens the way a user moves through them, and most tests call
 * session() first so the app's requests carry a shop token.
 */
package com.talravik.catalog;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthProvider;
import com.talravik.catalog.account.AccountSettings;
import com.talravik.catalog.account.Login_Activity;
import com.talravik.catalog.account.PhoneAuthActivity;
import com.talravik.catalog.account.Sign_Up_Activity;
import com.talravik.catalog.activities.CartActivity;
import com.talravik.catalog.base.GlobalsClass;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.catalog.ApiConfig;
import app.catalog.AppPrefs;
import app.catalog.CartApi;
import app.catalog.NetworkSingleton;
import app.catalog.ResultListener;
import app.catalog.SessionPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AuthTest extends AppHarness {
    /** Phone sign-in: number, then the code from the SMS inbox; stores the bare number and opens the home screen. */
    @Test
    public void phoneSignInStoresNumberAndOpensHome() {
        // signInByPhone hands back the Intent that PhoneAuthActivity started once the code was
        // verified, so this checks that a successful sign-in leads to MainActivity.
        Intent home = signInByPhone(PHONE);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(PHONE, pref("phonenumber"));
        // The Firebase user carries the number with the +91 prefix, while the preference checked
        // just above holds only the ten digits as typed.
        assertEquals("+91" + PHONE, FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber());
    }

    /** Phone sign-in's mistakes: a short number sends no code; verifying first or with a wrong code signs nobody in. */
    @Test
    public void phoneSignInRefusesShortNumberAndWrongCode() {
        PhoneAuthActivity screen = start(PhoneAuthActivity.class);
        // No code has been sent yet, so the screen has no verification id; the toast is the only
        // outcome, and nothing is sent to Firebase.
        click(screen.findViewById(R.id.btn_verify));
        assertEquals("Send the code first, then enter it", toast());
        type(screen, R.id.et_phone, "98765");
        click(screen.findViewById(R.id.btn_send_code));
        assertEquals("Enter a 10 digit mobile number", toast());
        // The five-digit number fails the ten-digit check before any request, so no code was ever
        // recorded for +9198765.
        assertNull(PhoneAuthProvider.getInstance().lastCodeSentTo("+9198765"));

        type(screen, R.id.et_phone, "9000000001");
        click(screen.findViewById(R.id.btn_send_code));
        // Sending the code is asynchronous; getVerificationId turns non-null only after the
        // code-sent callback has run on the looper.
        waitUntil("the code", () -> screen.getVerificationId() != null);
        String code = PhoneAuthProvider.getInstance().lastCodeSentTo("+919000000001");
        // Picks a code that is sure to differ from the one sent: "111111" if the sent code happens
        // to be "000000", otherwise "000000".
        type(screen, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        click(screen.findViewById(R.id.btn_verify));
        // The refusal arrives through a callback, so the test waits for Firebase's error text to
        // show as the latest toast.
        waitUntil("the refusal", () -> "The verification code is invalid.".equals(toast()));
        // The test expects an empty string rather than null for a key that was never written.
        assertEquals("", pref("phonenumber"));
        // No Intent was started and the screen stays open, so the user can enter another code.
        assertNull(started(screen));
        assertFalse(screen.isFinishing());
    }

    /** Customer login: the guest cart goes to the shop, which returns the customer's; state, name, profile and cart stored. */
    @Test
    public void customerLoginStoresProfileAndShopCart() throws Exception {
        // A session token is fetched first, so that the login request is accepted by the shop.
        session();
        // Product 41, quantity 2, is put in the guest cart; after login the stored cart must be
        // exactly this, as the shop returned it for the customer.
        SessionPrefs.Companion.syncCart(app, new JSONObject().put("41", 2));
        Login_Activity login = start(Login_Activity.class);
        type(login, R.id.et_email, EMAIL);
        type(login, R.id.et_password, PASSWORD);
        click(login.findViewById(R.id.btn_login));
        // Login_Activity finishes itself on success, so waiting on isFinishing covers the whole
        // network round trip.
        waitUntil("the login", login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("true", pref("state"));
        assertEquals("Asha Nair", pref("username"));
        assertEquals(EMAIL, SessionPrefs.Companion.getProfileColumn(app, "email"));
        assertEquals("{\"41\":2}", SessionPrefs.Companion.getCartAsJson(app).toString());
    }

    /** Customer login's mistake: a wrong password shows the shop's error and logs nobody in. */
    @Test
    public void customerLoginShowsShopErrorForWrongPassword() {
        session();
        Login_Activity login = start(Login_Activity.class);
        type(login, R.id.et_email, EMAIL);
        type(login, R.id.et_password, "wrong-one");
        click(login.findViewById(R.id.btn_login));
        // The toast text is the shop's own error message, passed through unchanged by the app.
        waitUntil("the error", () -> "Warning: No match for E-Mail Address and/or Password.".equals(toast()));
        assertFalse(login.isFinishing());
        // Nothing is stored on failure: state stays empty and the profile has no email.
        assertEquals("", pref("state"));
        assertNull(SessionPrefs.Companion.getProfileColumn(app, "email"));
    }

    /**
     * Sign up, from the login screen's link: zones fill the state spinner; the shop registers the customer with the
     * guest cart and chosen zone; the app stores the new customer (replacing an earlier one) and a new session.
     */
    @Test
    public void signUpRegistersAndLogsCustomerIn() throws Exception {
        session();
        // Asha is stored as the logged-in customer first, so the test can show that sign-up
        // replaces her; her token is kept to prove the session is renewed.
        customer();
        String token = pref("api_token");
        // This guest cart should end up on the shop with the new account, while the local cart is
        // left empty.
        SessionPrefs.Companion.syncCart(app, new JSONObject().put("42", 1));
        Sign_Up_Activity signUp = openSignUp();
        fillSignUp(signUp, "priya@shop.example", "9123456780", "pass1234", "pass1234");
        click(signUp.findViewById(R.id.btn_reg));
        Intent[] home = new Intent[1];
        // started() forgets the Intent once read, so the lambda keeps it in home[0] at the moment
        // it appears; a second call would give null.
        waitUntil("the home screen", () -> (home[0] = started(signUp)) != null);
        assertEquals(MainActivity.class.getName(), home[0].getComponent().getClassName());
        // The home Intent is started before the screen finishes; finishing waits for the new
        // session, hence this second wait.
        waitUntil("the new session", signUp::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(signUp).getResultCode());
        assertEquals("true", pref("state"));
        // The stored username is lower-case "priya rao", while the profile keeps the first name as
        // typed.
        assertEquals("priya rao", pref("username"));
        assertEquals("priya@shop.example", SessionPrefs.Companion.getProfileColumn(app, "email"));
        assertEquals("Priya", SessionPrefs.Companion.getProfileColumn(app, "firstname"));
        assertEquals(0, SessionPrefs.Companion.getCartAsJson(app).length());
        assertNotEquals(token, pref("api_token"));

        // Checked on the shop directly, in a session of its own: the new credentials log in and
        // the account holds the guest cart {"42":1}.
        JSONObject account = shop("customer/login", "{\"email\":\"priya@shop.example\",\"password\":\"pass1234\"}");
        assertTrue(account.toString(), account.getBoolean("success"));
        assertEquals("{\"42\":1}", account.getJSONObject("cart").toString());
        JSONObject address = shop("customer/getAddresses", "{\"email\":\"priya@shop.example\"}")
                .getJSONArray("addresses").getJSONObject(0);
        // 1476 is the zone behind spinner position 1 (Kerala), which fillSignUp selects.
        assertEquals("1476", address.getString("zone_id"));
    }

    /** Sign up's checks: a 9-digit mobile is refused before sending; passwords that differ register nobody, as the shop says. */
    @Test
    public void signUpRefusesShortMobileAndUnmatchedPasswords() throws Exception {
        session();
        Sign_Up_Activity signUp = openSignUp();
        // Nine digits: the error is set on the field before any request, so the assert below needs
        // no wait.
        fillSignUp(signUp, "meera@shop.example", "912345678", "pass1234", "pass1234");
        click(signUp.findViewById(R.id.btn_reg));
        assertEquals("Mobile Number should have ten digits",
                ((EditText) signUp.findViewById(R.id.et_mobile)).getError().toString());
        type(signUp, R.id.et_mobile, "9123456789");
        // With the mobile corrected but the passwords differing, the app sends the form and the
        // shop refuses it.
        type(signUp, R.id.et_repass, "pass9999");
        click(signUp.findViewById(R.id.btn_reg));
        // On the shop's refusal the app writes state "false"; waiting on that ensures the toast
        // below is already shown.
        waitUntil("the shop's refusal", () -> "false".equals(pref("state")));
        assertEquals("Password confirmation does not match password!", toast());
        assertNull(started(signUp));
        // The shop confirms no account was created for this address.
        assertFalse(shop("customer/login", "{\"email\":\"meera@shop.example\",\"password\":\"pass1234\"}").getBoolean("success"));
    }

    /** Log out: the menu's Logout signs the phone user out and returns to the sign-in, which asks for a number again. */
    @Test
    public void logoutSignsOutAndReturnsToPhoneSignIn() {
        session();
        // The Intent from the phone sign-in is reused to start the home screen, as the app would
        // have started it.
        MainActivity main = start(MainActivity.class, signInByPhone(PHONE));
        // clickMenuItem runs the menu handler at once, so the sign-out and finish are visible
        // straight after.
        shadowOf(main).clickMenuItem(R.id.menu_logout);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(main.isFinishing());
        // The Intent the home screen started on logout opens the sign-in screen; with nobody
        // signed in it must stay open and ask for a number.
        PhoneAuthActivity signIn = start(PhoneAuthActivity.class, started(main));
        assertFalse(signIn.isFinishing());
        assertEquals(View.VISIBLE, signIn.findViewById(R.id.et_phone).getVisibility());
    }

    /** Rule: a request with a stale session token gets error_permission; CartApi logs in again and retries. */
    @Test
    public void staleSessionTokenIsRenewedAndRequestRetried() throws Exception {
        // No session() here: the stale token makes the shop answer error_permission, which starts
        // CartApi's renewal path.
        AppPrefs.Companion.putString(app, "api_token", "stale");
        List<JSONObject> replies = new ArrayList<>();
        ResultListener keep = new ResultListener() {
            @Override public void onSuccess(JSONObject jsonObject) { replies.add(jsonObject); }
            @Override public void onError(String error) { }
        };
        // buildApiTokenParam appends the stored token, here "stale", to the URL.
        CartApi.RequestHelper.postString("https://www.catalog.example/index.php?route=api/category/getBanners"
                + GlobalsClass.Companion.buildApiTokenParam(app), app, keep);
        // Exactly one reply reaches the listener, and it holds banners, so the refused first
        // attempt was not passed on.
        waitUntil("the banners", () -> replies.size() == 1);
        assertTrue(replies.get(0).toString(), replies.get(0).has("banners"));
        // The retry went out with a freshly fetched token, which CartApi stored in place of the
        // stale one.
        String renewed = pref("api_token");
        assertNotEquals("stale", renewed);

        AppPrefs.Companion.putString(app, "api_token", "stale");
        // The same rule for postJson: getUrl(app, 25) with no extra headers, and the retried reply
        // holds the customer's coupons.
        CartApi.RequestHelper.postJson(ApiConfig.Companion.getUrl(app, 25),
                new JSONObject().put("data", new JSONObject().put("email", EMAIL)), null, app, keep);
        waitUntil("the coupons", () -> replies.size() == 2);
        JSONArray coupons = replies.get(1).getJSONArray("coupons");
        assertEquals("SAVE10", coupons.getJSONObject(0).getString("code"));
        assertNotEquals("stale", pref("api_token"));

        // The token followed by another parameter: the retry keeps that parameter.
        AppPrefs.Companion.putString(app, "api_token", "stale");
        // Here the token is not last in the URL, so the retry must swap it without dropping
        // &product_id=40.
        CartApi.RequestHelper.postString("https://api.shop.example/index.php?route=api/product/getProduct"
                + GlobalsClass.Companion.buildApiTokenParam(app) + "&product_id=40", app, keep);
        waitUntil("the product", () -> replies.size() == 3);
        assertTrue(replies.get(2).toString(), replies.get(2).has("product"));
    }

    /** postJson sends the caller's headers, and another body to the same URL reaches the shop, not the cache. */
    @Test
    public void postJsonSendsHeadersAndEachBody() throws Exception {
        session();
        List<JSONObject> replies = new ArrayList<>();
        List<Map<String, String>> headers = new ArrayList<>();
        // Records the headers of every queued request, so headers.get(0) is the first quote
        // request's.
        NetworkSingleton.Companion.getInstance(app).getRequestQueue().addRequestEventListener((request, event) -> {
            try {
                if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) headers.add(request.getHeaders());
            } catch (AuthFailureError e) {
                throw new RuntimeException(e);
            }
        });
        String url = "https://www.shop.example/index.php?route=api/shipping/getQuote" + GlobalsClass.Companion.buildApiTokenParam(app);
        HashMap<String, String> language = new HashMap<>(Map.of("Accept-Language", "en-IN"));
        // Two bodies go to the same URL; a cached reply would repeat the first quote, so the
        // second reply naming Karnataka proves the shop was asked again.
        for (int zone : new int[]{1476, 1475}) {
            // The expected count is fixed before sending, so each wait ends on this request's own
            // reply and replies stay in zone order.
            int count = replies.size() + 1;
            CartApi.RequestHelper.postJson(url, new JSONObject().put("data", new JSONObject().put("zone_id", zone).put("country_id", "99")),
                    language, app, new ResultListener() {
                        @Override public void onSuccess(JSONObject jsonObject) { replies.add(jsonObject); }
                        @Override public void onError(String error) { }
                    });
            waitUntil("the quote", () -> replies.size() == count);
        }
        assertTrue(replies.get(1).toString(), replies.get(1).toString().contains("Karnataka"));
        assertEquals("en-IN", headers.get(0).get("Accept-Language"));
    }

    /** A shop that cannot be reached reaches the caller's onError. */
    @Test
    public void unreachableShopReportsError() {
        List<String> errors = new ArrayList<>();
        // Nothing listens on port 1 of the local host, so the connection is refused.
        CartApi.RequestHelper.sendRequest(null, null, "http://127.0.0.1:1/index.php?route=api/cart/products", new ResultListener() {
            @Override public void onSuccess(JSONObject jsonObject) { }
            @Override public void onError(String error) { errors.add(error); }
        });
        waitUntil("the error", () -> !errors.isEmpty());
        // The error string passed to onError names the exception class.
        assertTrue(errors.get(0), errors.get(0).contains("ConnectException"));
    }

    /**
     * Phone sign-in, started for a result by the account gate: a user already signed in gets RESULT_OK at once, number
     * restored.
     */
    @Test
    public void signInForResultReturnsAtOnceWhenSignedIn() {
        signInByPhone(PHONE);
        // The stored number is cleared while the Firebase user stays signed in, so the last assert
        // shows the screen put it back.
        phone("");
        AccountSettings settings = start(AccountSettings.class);
        ListView list = settings.findViewById(R.id.account_orders_lst);
        // Tapping the first orders entry makes AccountSettings start the sign-in screen for a
        // result instead of opening orders.
        list.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult gate = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(PhoneAuthActivity.class.getName(), gate.intent.getComponent().getClassName());
        assertEquals(11, gate.requestCode);
        // Already signed in by phone: the sign-in screen restores the number and returns at once.
        ActivityController<PhoneAuthActivity> controller = Robolectric.buildActivity(PhoneAuthActivity.class, gate.intent);
        // The calling activity is set before setup, so the screen already sees during creation
        // that it was started for a result.
        shadowOf(controller.get()).setCallingActivity(new ComponentName(app, AccountSettings.class));
        PhoneAuthActivity signIn = controller.setup().get();
        // The result is set during creation, without any user input.
        assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
        assertEquals(PHONE, pref("phonenumber"));
    }

    /** Rule (login gate) on the home screen: the cart menu needs a customer. */
    @Test
    public void homeCartNeedsLogin() {
        session();
        // A token and a phone number, but no customer: the cart menu must be refused.
        phone(PHONE);
        MainActivity main = start(MainActivity.class);
        shadowOf(main).clickMenuItem(R.id.cart);
        assertEquals("Please Login First", toast());
        assertNull(started(main));
        // After customer() the same menu opens the cart, so the gate reads the stored state at
        // each click.
        customer();
        shadowOf(main).clickMenuItem(R.id.cart);
        assertEquals(CartActivity.class.getName(), started(main).getComponent().getClassName());
    }

    // ---- helpers ----

    private String pref(String key) {
        return AppPrefs.Companion.getString(app, key);
    }

    /** Signs in through PhoneAuthActivity with the code from the stand-in's SMS inbox; returns the Intent it starts. */
    private Intent signInByPhone(String number) {
        PhoneAuthActivity screen = start(PhoneAuthActivity.class);
        type(screen, R.id.et_phone, number);
        click(screen.findViewById(R.id.btn_send_code));
        waitUntil("the code", () -> screen.getVerificationId() != null);
        // The code is read from the SMS record kept for the number with its +91 prefix.
        type(screen, R.id.et_code, PhoneAuthProvider.getInstance().lastCodeSentTo("+91" + number));
        click(screen.findViewById(R.id.btn_verify));
        Intent[] next = new Intent[1];
        // Same capture as in the sign-up test: started() forgets the Intent once read.
        waitUntil("the signed-in user", () -> (next[0] = started(screen)) != null);
        return next[0];
    }

    /** The sign-up screen as the login screen's link opens it, once the zones have filled its state spinner. */
    private Sign_Up_Activity openSignUp() {
        Login_Activity login = start(Login_Activity.class);
        // The link only starts an Intent; Robolectric does not launch it, so the test builds
        // Sign_Up_Activity from that Intent.
        click(login.findViewById(R.id.tv_to_signup));
        Sign_Up_Activity signUp = start(Sign_Up_Activity.class, started(login));
        Spinner states = signUp.findViewById(R.id.spinner_state);
        // The spinner gets its four entries only after the zones reply arrives, hence the wait
        // before checking position 1.
        waitUntil("the zones", () -> states.getAdapter() != null && states.getAdapter().getCount() == 4);
        assertEquals("Kerala", states.getAdapter().getItem(1).toString());
        return signUp;
    }

    private static void fillSignUp(Sign_Up_Activity signUp, String email, String mobile, String pass, String again) {
        type(signUp, R.id.et_fname, "Priya");
        type(signUp, R.id.et_lname, "Rao");
        type(signUp, R.id.et_email, email);
        type(signUp, R.id.et_mobile, mobile);
        type(signUp, R.id.et_street, "5 Hill Road");
        type(signUp, R.id.et_city, "Pune");
        type(signUp, R.id.et_pass, pass);
        type(signUp, R.id.et_repass, again);
        Spinner states = signUp.findViewById(R.id.spinner_state);
        // setSelection without animation; the wait below runs the looper until the spinner's shown
        // text is Kerala.
        states.setSelection(1, false);
        waitUntil("Kerala chosen", () -> texts(states).contains("Kerala"));
    }
}
