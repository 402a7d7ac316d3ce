package com.talravik.catalog;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.talravik.catalog.base.GlobalsClass;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import app.catalog.ApiConfig;
import app.catalog.AppPrefs;
import app.catalog.CartApi;
import app.catalog.NavigationItem;
import app.catalog.NetworkSingleton;
import app.catalog.ResultListener;
import app.catalog.SessionPrefs;
import shopstub.ShopServer;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: a fresh shop stand-in, database stand-in and app state for each test, and helpers that
 * run the main looper until the app's network replies and timers have landed.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    /** The customer in the shop stand-in's data (stubs/shop/catalog.json). */
    protected static final String EMAIL = "asha@shop.example", PASSWORD = "secret123";
    protected static final String ADMIN = "1234567890";
    /** The customer's phone number (a non-admin one). */
    protected static final String PHONE = "9876543210";
    protected Application app;

    @Before
    public void freshState() throws Exception {
        ShopServer.start();
        ShopServer.reset();
        FirebaseDatabase.getInstance().clear();
        FirebaseMessaging.getInstance().clear();
        FirebaseAuth.getInstance().signOut();
        networkSingletonField().set(null, null);
        GlobalsClass.Companion.getCategories().clear();
        GlobalsClass.Companion.setBanners(new ArrayList<>());
        GlobalsClass.Companion.setProductsByKey(null);
        GlobalsClass.Companion.setWishlistCount(0);
        GlobalsClass.Companion.setCartCount(0);
        GlobalsClass.Companion.setStates(new ArrayList<>());
        app = RuntimeEnvironment.getApplication();
    }

    /** Cancels the requests this test left in the app's Volley queue, so that no late reply lands in the next test. */
    @After
    public void cancelRequests() throws Exception {
        NetworkSingleton network = (NetworkSingleton) networkSingletonField().get(null);
        if (network != null) network.getRequestQueue().cancelAll(request -> true);
    }

    /** NetworkSingleton's private instance field, which holds the app's Volley queue. */
    private static Field networkSingletonField() throws NoSuchFieldException {
        Field instance = NetworkSingleton.class.getDeclaredField("instance");
        instance.setAccessible(true);
        return instance;
    }

    /** Runs the main looper (Volley and AsyncTask replies, database events) until the condition holds. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Moves the main looper's clock on, running what falls due. */
    protected static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A session token from the shop, fetched through the app's own CartApi.login. */
    protected void session() {
        CartApi.RequestHelper.login(app, new ResultListener() {
            @Override public void onSuccess(JSONObject jsonObject) { }
            @Override public void onError(String error) { }
        });
        waitUntil("a session token", () -> !AppPrefs.Companion.getString(app, AppPrefs.Companion.tokenKey()).isEmpty());
    }

    /** The state PhoneAuthActivity leaves after signing in with this number. */
    protected void phone(String number) {
        AppPrefs.Companion.putString(app, "phonenumber", number);
    }

    /** The state Login_Activity leaves after the stand-in's customer logs in. */
    protected void customer() {
        AppPrefs.Companion.putString(app, "state", "true");
        AppPrefs.Companion.putString(app, "username", "Asha Nair");
        SessionPrefs.Companion.saveProfile(app, 1, "Asha", "Nair", EMAIL);
    }

    /** The home screen as PhoneAuthActivity leaves it for this number, once its grid and rows are laid out. */
    protected MainActivity home(String number) {
        if (AppPrefs.Companion.getString(app, "api_token").isEmpty()) session();
        phone(number);
        MainActivity main = start(MainActivity.class);
        waitUntil("the home screen", () -> ((RecyclerView) main.findViewById(R.id.lv_main_categories)).getChildCount() > 0
                && ((RecyclerView) main.findViewById(R.id.recycler_whats)).getChildCount() > 0
                && ((RecyclerView) main.findViewById(R.id.rv_latest)).getChildCount() > 0);
        return main;
    }

    /** Taps the drawer entry with this tag; gives the Intent it fired, or null (also when there is no such entry). */
    protected static Intent drawer(MainActivity main, String tag) {
        ListView list = main.findViewById(R.id.drawer_list);
        for (int i = 0; i < list.getCount(); i++) {
            if (tag.equals(((NavigationItem) list.getItemAtPosition(i)).getTag())) {
                list.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return started(main);
            }
        }
        return null;
    }

    /** What the database stand-in holds at a path, kept current by one listener as the looper runs. */
    protected static Supplier<DataSnapshot> watch(String path) {
        AtomicReference<DataSnapshot> value = new AtomicReference<>();
        FirebaseDatabase.getInstance().getReference(path).addValueEventListener(new ValueEventListener() {
            @Override public void onDataChange(DataSnapshot snapshot) { value.set(snapshot); }
            @Override public void onCancelled(DatabaseError error) { }
        });
        waitUntil("a read of " + path, () -> value.get() != null);
        return value::get;
    }

    /** Asks the shop stand-in directly, in a session of its own: test set-up, and checks of what the app left there. */
    protected static JSONObject shop(String route, String data) {
        String token = post("api/login/getSession", "username=" + ApiConfig.username + "&key=" + ApiConfig.key).optString("api_token");
        return post("api/" + route + "&api_token=" + token, "{\"data\":" + data + "}");
    }

    private static JSONObject post(String route, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("https://api.shop.example/index.php?route=" + route).openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(UTF_8));
            }
            return new JSONObject(new String(c.getInputStream().readAllBytes(), UTF_8));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** URL -> body of each request the app queues with Volley from now on. */
    protected Map<String, String> requests() {
        Map<String, String> sent = new ConcurrentHashMap<>();
        NetworkSingleton.Companion.getInstance(app).getRequestQueue().addRequestEventListener((request, event) -> {
            if (event != RequestQueue.RequestEvent.REQUEST_QUEUED) return;
            try {
                byte[] body = request.getBody();
                sent.put(request.getUrl(), body == null ? "" : new String(body, UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        return sent;
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(app, type)).setup().get();
    }

    /** The activity the given one started last, if any (and forgets it). */
    protected static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The visible texts under a view, in layout order. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    protected static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    protected static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    protected static void type(Activity activity, int id, String text) {
        type(activity.getWindow().getDecorView(), id, text);
    }

    /** Clicks a view and runs what the click posted. */
    protected static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
