/*
 * Runs SplashActivity through AppHarness against the ShopServer stub. The first test checks that a
 * session token is fetched, stored and followed by PhoneAuthActivity. The second checks that a
 * stored token is reused after 1.5 s, and that a refused API key is toasted twice while nothing
 * opens. The refusal case points the "shop.data" property at an edited temporary copy and puts it
 * back in finally.
 */
package com.talravik.catalog;

import android.content.Intent;

import com.talravik.catalog.account.PhoneAuthActivity;
import com.talravik.catalog.account.SplashActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import app.catalog.AppPrefs;
import shopstub.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class StartTest extends AppHarness {
    /** Start and session: the splash fetches a session token from the shop, then opens the phone sign-in. */
    @Test
    public void splashFetchesSessionThenOpensPhoneSignIn() {
        SplashActivity splash = start(SplashActivity.class);
        advance(1500);
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent it found, since a lambda can only
        // capture effectively final locals.
        waitUntil("the sign-in screen", () -> (next[0] = started(splash)) != null);
        assertEquals(PhoneAuthActivity.class.getName(), next[0].getComponent().getClassName());
        // A non-empty token shows that the fetched session was saved in preferences.
        assertFalse(AppPrefs.Companion.getString(app, "api_token").isEmpty());
    }

    /**
     * Start and session's branches: a stored token is reused after 1.5 s; a shop that refuses the API key is toasted,
     * and asked once more only.
     */
    @Test
    public void splashReusesStoredTokenAndToastsRefusal() throws Exception {
        AppPrefs.Companion.putString(app, "api_token", "kept");
        SplashActivity splash = start(SplashActivity.class);
        advance(1400);
        // At 1400 ms nothing has opened yet; 100 ms more reaches the 1500 ms mark.
        assertNull(started(splash));
        advance(100);
        assertEquals(PhoneAuthActivity.class.getName(), started(splash).getComponent().getClassName());
        assertEquals("kept", AppPrefs.Companion.getString(app, "api_token"));

        String data = System.getProperty("shop.data");
        Path refusing = Files.createTempFile("shop", ".json");
        // The copy has "YOUR_API_KEY" replaced, and the test then expects the shop to refuse the
        // app's key.
        Files.writeString(refusing, Files.readString(Paths.get(data)).replace("YOUR_API_KEY", "another-key"));
        System.setProperty("shop.data", refusing.toString());
        try {
            ShopServer.reset();
            // An empty token makes the splash ask the shop instead of reusing "kept".
            AppPrefs.Companion.putString(app, "api_token", "");
            SplashActivity refused = start(SplashActivity.class);
            advance(1500);
            waitUntil("the refusal", () -> "Warning: Incorrect API Key!".equals(toast()));
            waitUntil("one more refusal", () -> ShadowToast.shownToastCount() >= 2);
            // Waiting half a real second after the second toast leaves room for a third one, which
            // the next assertion rules out.
            long until = System.currentTimeMillis() + 500;
            waitUntil("half a second", () -> System.currentTimeMillis() > until);
            assertEquals("asked again once only", 2, ShadowToast.shownToastCount());
            assertNull(started(refused));
            assertEquals("", AppPrefs.Companion.getString(app, "api_token"));
        } finally {
            System.setProperty("shop.data", data);
            ShopServer.reset();
            Files.delete(refusing);
        }
    }
}
