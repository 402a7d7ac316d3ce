/*
 * Robolectric tests for the home screen and what it reaches: sliders, the category grid, product
 * rows, favourites, drawer actions, support sheets, push-token handling and the rating prompt.
 * Each test opens MainActivity, waits for content that loads later, then drives the views and
 * checks the Intents the activity starts. Favourites and login history are checked in Firebase
 * Realtime Database, through suppliers from watch that return a node's snapshot. The private
 * helpers at the end read banners, names, cards, sheets and labels back from the views. One of
 * them picks a time zone so that a branch depending on the date can be forced.
 */
package com.talravik.catalog;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.talravik.catalog.activities.AboutUs;
import com.talravik.catalog.activities.Enquiry;
import com.talravik.catalog.activities.ProductActivity;
import com.talravik.catalog.base.GlobalsClass;
import com.talravik.catalog.data.FirebaseUserLoginHistoryModel;
import com.talravik.catalog.data.ProductData;
import com.talravik.catalog.data.ProductDataforFirebase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.function.Supplier;

import app.catalog.AppPrefs;
import app.catalog.CallSupportSheet;
import app.catalog.ChatSupportSheet;
import app.catalog.ImagePagerAdapter;
import app.catalog.MessageSupportSheet;
import app.catalog.ProductRowAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppHarness {
    /**
     * Database path of the test phone's favourites. Keying it by phone number is what keeps
     * another number from seeing them.
     */
    private static final String FAVOURITES = "favourites/" + PHONE;
    /**
     * Prefix that every slider image URL must carry. slides strips it, along with .png, to compare
     * banner names.
     */
    private static final String IMAGES = "https://api.shop.example/image/";

    /** Home: sliders, category grid, what's-new and latest rows, the four home icons and the cart count's badge. */
    @Test
    public void homeShowsSlidersCategoriesRowsAndIcons() {
        // The wishlist count set on GlobalsClass before start is the number the cart menu item's
        // badge shows: 3.
        GlobalsClass.Companion.setWishlistCount(3);
        MainActivity main = home(PHONE);
        View badge = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.cart).getActionView();
        assertEquals("3", ((TextView) badge.findViewById(com.mikepenz.actionitembadge.library.R.id.menu_badge)).getText().toString());
        // Both sliders load later, so the wait needs both to be non-empty.
        waitUntil("the sliders", () -> !slides(main, R.id.slider).isEmpty() && !slides(main, R.id.slider2).isEmpty());
        // The home slider gets the banners whose name holds "home" (any case), slider2 the others.
        assertEquals(Arrays.asList("red", "green"), slides(main, R.id.slider));
        assertEquals(Arrays.asList("orange", "purple"), slides(main, R.id.slider2));
        List<String> texts = texts(main);
        assertTrue(texts.containsAll(Arrays.asList("Cameras", "Recorders", "Accessories")));
        // The grid lists only top-level categories; Bullet Cameras shows up later as a
        // sub-category of Cameras.
        assertFalse(texts.contains("Bullet Cameras"));
        // What's new is the "Home Page" module, not "Category Featured"; latest is newest first.
        assertEquals(Arrays.asList("Bullet Camera 2MP", "Dome Camera 2MP", "8-Channel DVR"), names(main, R.id.recycler_whats));
        assertEquals(Arrays.asList("Power Adapter 12V", "Bullet Camera 5MP", "Dome Camera 2MP", "Bullet Camera 2MP"),
                names(main, R.id.rv_latest));
        // This phone has no favourites yet, so the favourites row stays GONE.
        assertEquals(View.GONE, main.findViewById(R.id.ll_favourites).getVisibility());

        // Each icon's Intent is checked right after its own click, before the next icon is tapped.
        click(main.findViewById(R.id.ivshare));
        Intent share = started(main);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertTrue(share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT)
                .contains("https://play.google.com/store/apps/details?id=com.talravik.catalog"));
        click(main.findViewById(R.id.ivinfo));
        assertEquals(AboutUs.class.getName(), started(main).getComponent().getClassName());
        click(main.findViewById(R.id.ivvideo));
        assertEquals("https://www.youtube.com/watch?v=YLa-lvg2pKc&t", started(main).getDataString());
        click(main.findViewById(R.id.ivenquiry));
        assertEquals(Enquiry.class.getName(), started(main).getComponent().getClassName());
    }

    /**
     * Sub-categories and the category rule: a category with sub-categories reopens home with cat_id, a leaf opens its
     * products.
     */
    @Test
    public void categoryWithSubCategoriesOpensTheirGridAndLeafOpensProducts() {
        MainActivity main = home(PHONE);
        // Recorders has no sub-categories, so it opens ProductActivity with its id, 24.
        click(categoryTile(main, "Recorders"));
        Intent leaf = started(main);
        assertEquals(ProductActivity.class.getName(), leaf.getComponent().getClassName());
        assertEquals(24, leaf.getIntExtra("cat_id", 0));

        // Cameras has sub-categories, so home starts itself again with cat_id 20.
        click(categoryTile(main, "Cameras"));
        Intent sub = started(main);
        assertEquals(MainActivity.class.getName(), sub.getComponent().getClassName());
        assertEquals(20, sub.getIntExtra("cat_id", 0));
        // Started with that Intent, MainActivity shows the sub-category grid and the parent's name
        // in tv_cat_name, and leaves out the Latest products section.
        MainActivity cameras = start(MainActivity.class, sub);
        waitUntil("the sub-categories", () -> names(cameras).contains("Dome Cameras"));
        assertEquals(Arrays.asList("Bullet Cameras", "Dome Cameras"), names(cameras));
        assertEquals("Cameras", text(cameras, R.id.tv_cat_name));
        assertFalse(texts(cameras).contains("Latest products"));

        // A sub-category with no children of its own is a leaf too: Dome Cameras opens products
        // with id 73.
        click(categoryTile(cameras, "Dome Cameras"));
        Intent products = started(cameras);
        assertEquals(ProductActivity.class.getName(), products.getComponent().getClassName());
        assertEquals(73, products.getIntExtra("cat_id", 0));
    }

    /** Favourites: the heart stores a favourite under the phone number; home row and drawer list it; removing deletes it. */
    @Test
    public void favouriteAddedFromHomeIsListedThenRemovedFromDrawer() {
        Supplier<DataSnapshot> favourites = watch(FAVOURITES);
        MainActivity main = home(PHONE);
        // The heart on the first what's-new card (Bullet Camera 2MP) stores that product and makes
        // the favourites row visible.
        click(card(main, R.id.recycler_whats, 0).findViewById(R.id.iv_wish));
        assertEquals("Added to WishList", toast());
        waitUntil("the favourites row", () -> main.findViewById(R.id.ll_favourites).getVisibility() == View.VISIBLE);
        List<String> stored = new ArrayList<>();
        // Each child under the phone's node is read as ProductDataforFirebase, to check that
        // exactly one title was stored.
        for (DataSnapshot s : favourites.get().getChildren()) stored.add(s.getValue(ProductDataforFirebase.class).getTitle());
        assertEquals(Arrays.asList("Bullet Camera 2MP"), stored);
        assertEquals("Bullet Camera 2MP", texts(main.findViewById(R.id.rv_favourites)).get(0));

        // Choosing favourites in the drawer puts the favourites fragment into content_frame.
        drawer(main, "favourites");
        View fragment = main.findViewById(R.id.content_frame);
        waitUntil("the favourites list", () -> texts(fragment).contains("Bullet Camera 2MP"));
        RecyclerView list = fragment.findViewById(R.id.rv_favourites);
        // Tapped again before the delete is done, the row's "Add to WishList" stores the favourite back.
        View label = list.getChildAt(0).findViewById(R.id.tv_add_to_cart);
        // Two quick taps: the first deletes the favourite, and the second, arriving before the
        // delete is done, stores it again, so the node still exists.
        label.performClick();
        label.performClick();
        advance(10);
        assertTrue(favourites.get().exists());
        // A single tap then deletes it, which empties both the fragment's list and the home row.
        click(list.getChildAt(0).findViewById(R.id.tv_add_to_cart));
        waitUntil("the favourite deleted", () -> !favourites.get().exists());
        waitUntil("the list emptied", () -> !texts(fragment).contains("Bullet Camera 2MP"));
        assertEquals(View.GONE, main.findViewById(R.id.ll_favourites).getVisibility());
        // Opened again and then backed out of, the fragment is popped, leaving content_frame with
        // no fragment.
        drawer(main, "favourites");
        main.onBackPressed();
        advance(0);
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.content_frame));
    }

    /** Favourites are stored once per product and per phone number; a redrawn card shows its product's own state. */
    @Test
    public void favouritesFollowThePhoneNumberAndEachCardsState() {
        Supplier<DataSnapshot> favourites = watch(FAVOURITES);
        MainActivity main = home(PHONE);
        ((RecyclerView) main.findViewById(R.id.rv_latest)).scrollToPosition(3);
        advance(10);
        click(card(main, R.id.recycler_whats, 0).findViewById(R.id.iv_wish));
        click(card(main, R.id.recycler_whats, 1).findViewById(R.id.iv_wish));
        waitUntil("two favourites", () -> count(favourites.get()) == 2);
        // Bullet Camera 2MP again, from the latest row drawn before it was a favourite: not stored twice.
        click(card(main, R.id.rv_latest, 3).findViewById(R.id.iv_wish));
        advance(10);
        assertEquals(2, count(favourites.get()));
        // Its card's "Remove" deletes only Dome Camera 2MP; the favourites row's deletes Bullet Camera 2MP.
        click(card(main, R.id.recycler_whats, 1).findViewById(R.id.tv_add_to_cart));
        waitUntil("one favourite", () -> count(favourites.get()) == 1);
        waitUntil("the favourites row", () -> ((RecyclerView) main.findViewById(R.id.rv_favourites)).getChildCount() == 1
                && texts(main.findViewById(R.id.rv_favourites)).contains("Bullet Camera 2MP"));
        // The heart on the favourites row's card removes the last favourite.
        click(((RecyclerView) main.findViewById(R.id.rv_favourites)).getChildAt(0).findViewById(R.id.iv_wish));
        waitUntil("no favourites", () -> !favourites.get().exists());
        ((RecyclerView) main.findViewById(R.id.recycler_whats)).getAdapter().notifyDataSetChanged();
        advance(10);
        assertEquals("Add to Favourites", label(card(main, R.id.recycler_whats, 0)));

        click(card(main, R.id.recycler_whats, 0).findViewById(R.id.iv_wish));
        waitUntil("the favourite stored", () -> favourites.get().exists());
        // A second phone number sees none of the first number's favourites: no row, and the plain
        // label.
        MainActivity other = home("9000000001");
        assertEquals(View.GONE, other.findViewById(R.id.ll_favourites).getVisibility());
        assertEquals("Add to Favourites", label(card(other, R.id.recycler_whats, 0)));
    }

    /** A home row card drawn again for another product shows that product's location; sharing it twice shares the same images. */
    @Test
    public void homeRowCardRedrawnAndSharedTwice() {
        MainActivity main = home(PHONE);
        RecyclerView row = main.findViewById(R.id.recycler_whats);
        ProductRowAdapter adapter = (ProductRowAdapter) row.getAdapter();
        // A holder is created and bound by hand, first to product 1 with an empty location, then
        // to product 0. tv_location showing afterwards proves the second bind resets what the
        // first one left.
        ProductRowAdapter.ProductViewHolder card = adapter.onCreateViewHolder(row, 0);
        adapter.products.get(1).setLocation("");
        adapter.onBindViewHolder(card, 1);
        adapter.onBindViewHolder(card, 0);
        assertEquals(View.VISIBLE, card.itemView.findViewById(R.id.tv_location).getVisibility());

        // The share icon starts an Intent carrying the product parcel. A second share of the same
        // card must carry the same number of images, so sharing does not add to the product's
        // images.
        click(card(main, R.id.recycler_whats, 0).findViewById(R.id.iv_whatsapp));
        int images = started(main).<ProductData>getParcelableExtra("product").getImages().size();
        click(card(main, R.id.recycler_whats, 0).findViewById(R.id.iv_whatsapp));
        assertEquals(images, started(main).<ProductData>getParcelableExtra("product").getImages().size());
    }

    /** Share / rate the app: the drawer shares the store link and opens the store page, on the web when no store app is there. */
    @Test
    public void drawerSharesAndRatesTheApp() {
        MainActivity main = home(PHONE);
        // drawer selects the item by name and the test reads the Intent that follows; the share
        // text holds the store link.
        Intent share = drawer(main, "Sharefb");
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertTrue(share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT)
                .contains("https://play.google.com/store/apps/details?id=com.talravik.catalog"));
        // Before any resolver check is turned on, Rate starts the market: URI.
        assertEquals("market://details?id=com.talravik.catalog", drawer(main, "Rate").getDataString());

        // With checkActivities(true), startActivity fails for an Intent that no activity resolves.
        // Only the http store page gets a resolver here, so Rate must fall back to it.
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.talravik.catalog"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        assertEquals(web.getDataString(), drawer(main, "Rate").getDataString());
    }

    /** Support sheets: call, chat and message buttons open their sheets on home and on the product screen. */
    @Test
    public void supportButtonsOpenTheirSheets() {
        MainActivity main = home(PHONE);
        click(main.findViewById(R.id.fab_call));
        // sheet checks the fragment under its tag, its class, and that its dialog is showing.
        DialogFragment call = sheet(main, "supportFrag", CallSupportSheet.class);
        assertTrue(texts(call.requireView()).contains("+910000000000"));
        // The call sheet's button starts ACTION_DIAL with a tel: URI for the number it shows.
        click(call.requireView().findViewById(R.id.btn_call));
        Intent dial = started(main);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+910000000000", dial.getDataString());

        click(main.findViewById(R.id.fab_chat));
        DialogFragment chat = sheet(main, "chatSupportFrag", ChatSupportSheet.class);
        // The chat button opens a wa.me link for the same number, written without the plus.
        click(chat.requireView().findViewById(R.id.btn_chat));
        assertEquals("https://wa.me/910000000000", started(main).getDataString());

        click(main.findViewById(R.id.fab_support));
        DialogFragment message = sheet(main, "messageSupportBottomSheet", MessageSupportSheet.class);
        ((EditText) message.requireView().findViewById(R.id.et_message)).setText("Need a quote");
        // The message typed in the sheet goes out as sms_body on an smsto: Intent.
        click(message.requireView().findViewById(R.id.btn_send_message));
        Intent sms = started(main);
        assertEquals("smsto:+910000000000", sms.getDataString());
        assertEquals("Need a quote", sms.getStringExtra("sms_body"));

        // ProductActivity, opened for Recorders, has the same three buttons, and each opens the
        // same sheet class under the same tag.
        ProductActivity products = start(ProductActivity.class, new Intent().putExtra("cat_id", 24).putExtra("cat_name", "Recorders"));
        click(products.findViewById(R.id.fab_call));
        sheet(products, "supportFrag", CallSupportSheet.class);
        click(products.findViewById(R.id.fab_chat));
        sheet(products, "chatSupportFrag", ChatSupportSheet.class);
        click(products.findViewById(R.id.fab_support));
        sheet(products, "messageSupportBottomSheet", MessageSupportSheet.class);
    }

    /**
     * Login history, push token and topic: the login reaches the users' history; the push token goes under its own
     * key, the session token stays.
     */
    @Test
    public void startRecordsLoginAndStoresPushTokenBesideSession() {
        session();
        phone(PHONE);
        // The session token and the start time are taken before MainActivity starts. This lets the
        // checks below show that the session token is left alone and that the login time is
        // recent.
        String apiToken = AppPrefs.Companion.getString(app, "api_token");
        long before = System.currentTimeMillis();
        Supplier<DataSnapshot> history = watch("users_history/" + PHONE);
        start(MainActivity.class);
        waitUntil("the login history", () -> history.get().exists());
        FirebaseUserLoginHistoryModel login = history.get().getValue(FirebaseUserLoginHistoryModel.class);
        assertEquals(PHONE, login.getMobile());
        assertTrue(login.getLastlogintime() >= before);
        // The push token goes under pushTokenKey and equals the Firebase instance ID token, while
        // api_token keeps its earlier value.
        waitUntil("the push token", () -> !AppPrefs.Companion.getString(app, AppPrefs.Companion.pushTokenKey()).isEmpty());
        assertEquals(FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken(),
                AppPrefs.Companion.getString(app, AppPrefs.Companion.pushTokenKey()));
        assertEquals(apiToken, AppPrefs.Companion.getString(app, "api_token"));
    }

    /** With a push token kept, a day that is not every fourth subscribes to the topic instead of refreshing. */
    @Test
    public void keptPushTokenSubscribesToTheTopic() {
        // A push token is already stored before start.
        AppPrefs.Companion.putString(app, AppPrefs.Companion.pushTokenKey(), "kept-token");
        TimeZone saved = TimeZone.getDefault();
        // The default zone is changed only around the start and restored in finally, so later
        // tests see the usual zone even if start throws.
        try {
            TimeZone.setDefault(zoneWhereDayIsNotFourth());
            start(MainActivity.class);
            advance(10);
        } finally {
            TimeZone.setDefault(saved);
        }
        // On such a day the app subscribes to the topic and leaves the stored token unchanged.
        assertTrue(FirebaseMessaging.getInstance().subscribedTopics().contains("sparshcctv"));
        assertEquals("kept-token", AppPrefs.Companion.getString(app, AppPrefs.Companion.pushTokenKey()));
    }

    /** Rating prompt: the fifth launch shows the rating snackbar; its action opens the store page. */
    @Test
    public void fifthLaunchAsksForARating() {
        // Launches 1 to 4 show no prompt; only the fifth start in the same test brings it up.
        for (int launch = 1; launch < 5; launch++) {
            MainActivity main = start(MainActivity.class);
            advance(10);
            assertFalse(texts(main).contains("Enjoying the app? Please rate us."));
        }
        MainActivity fifth = start(MainActivity.class);
        waitUntil("the rating prompt", () -> texts(fifth).contains("Enjoying the app? Please rate us."));
        // The snackbar's action starts the market: store page.
        click(fifth.findViewById(com.google.android.material.R.id.snackbar_action));
        assertEquals("market://details?id=com.talravik.catalog", started(fifth).getDataString());
    }

    /** The drawer header greets a guest with its words and shows a signed-in customer's name and phone. */
    @Test
    public void drawerHeaderGreetsGuestOrShowsCustomer() {
        phone(PHONE);
        // Only a phone number is set, with no customer, so the header shows the guest greeting.
        MainActivity guest = start(MainActivity.class);
        assertEquals("Welcome Guest", text(guest, R.id.name));
        assertEquals("to SpashCCTV", text(guest, R.id.header_tagline));
        // After customer(), the header shows the customer's name, with the phone number as its
        // tagline.
        customer();
        MainActivity signedIn = start(MainActivity.class);
        assertEquals("Asha Nair", text(signedIn, R.id.name));
        assertEquals(PHONE, text(signedIn, R.id.header_tagline));
    }

    // ---- helpers ----

    private static List<String> slides(FragmentActivity activity, int slider) {
        // Each slider holds its ViewPager as its first child. A pager with no adapter means the
        // images have not loaded, and it gives an empty list.
        ViewPager pager = (ViewPager) ((ViewGroup) activity.findViewById(slider)).getChildAt(0);
        List<String> names = new ArrayList<>();
        if (pager.getAdapter() == null) return names;
        for (String url : ((ImagePagerAdapter) pager.getAdapter()).getItems()) {
            assertTrue(url, url.startsWith(IMAGES));
            // For example, IMAGES + red.png becomes red; a URL outside IMAGES fails the test, with
            // the URL as the message.
            names.add(url.substring(IMAGES.length()).replace(".png", ""));
        }
        return names;
    }

    /** The category names of the grid. */
    private static List<String> names(MainActivity activity) {
        List<String> names = new ArrayList<>();
        RecyclerView grid = activity.findViewById(R.id.lv_main_categories);
        // Only laid-out children are read, so off-screen tiles are missed, and every text in a
        // tile counts as a name.
        if (grid.getAdapter() != null) for (int i = 0; i < grid.getChildCount(); i++) names.addAll(texts(grid.getChildAt(i)));
        return names;
    }

    /** The product names of a product row. */
    private static List<String> names(MainActivity activity, int row) {
        List<String> names = new ArrayList<>();
        RecyclerView.Adapter<?> adapter = ((RecyclerView) activity.findViewById(row)).getAdapter();
        // Product rows read the adapter's whole products list, so off-screen items are included.
        if (adapter != null) for (ProductData p : ((ProductRowAdapter) adapter).products) names.add(p.getName());
        return names;
    }

    private static View categoryTile(MainActivity activity, String name) {
        RecyclerView grid = activity.findViewById(R.id.lv_main_categories);
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Returns the tile's name label as the click target, and fails with AssertionError
            // when no tile holds the name.
            if (texts(grid.getChildAt(i)).contains(name)) return grid.getChildAt(i).findViewById(R.id.txt_cat_name);
        }
        throw new AssertionError("no tile " + name);
    }

    private static View card(MainActivity activity, int row, int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, and
        // assertNotNull turns that into a plain failure.
        RecyclerView.ViewHolder holder = ((RecyclerView) activity.findViewById(row)).findViewHolderForAdapterPosition(position);
        assertNotNull(holder);
        return holder.itemView;
    }

    private static DialogFragment sheet(FragmentActivity activity, String tag, Class<?> type) {
        // The clock is advanced first, so the sheet shown by the click is in place before the
        // lookup.
        advance(10);
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, sheet);
        assertEquals(type, sheet.getClass());
        assertTrue(sheet.getDialog().isShowing());
        return sheet;
    }

    private static String label(View card) {
        return ((android.widget.TextView) card.findViewById(R.id.tv_add_to_cart)).getText().toString();
    }

    private static String text(MainActivity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    private static int count(DataSnapshot snapshot) {
        int n = 0;
        // Counts the children by iterating over them; a node that does not exist has none and
        // gives 0.
        for (DataSnapshot ignored : snapshot.getChildren()) n++;
        return n;
    }

    /** A time zone in which today's day of the month is not a multiple of 4, away from midnight. */
    private static TimeZone zoneWhereDayIsNotFourth() {
        // Tries whole-hour offsets in order from GMT-12 to GMT+14. The %+d format gives names such
        // as GMT-12 and GMT+0.
        for (int hours = -12; hours <= 14; hours++) {
            TimeZone zone = TimeZone.getTimeZone(String.format("GMT%+d", hours));
            Calendar now = Calendar.getInstance(zone);
            int hour = now.get(Calendar.HOUR_OF_DAY);
            // Hours 1 to 22 keep the day from changing while the test runs. Example: at 10:00 UTC
            // on the 8th, GMT-12 is the 7th at 22:00, so it is returned first.
            if (now.get(Calendar.DAY_OF_MONTH) % 4 != 0 && hour >= 1 && hour <= 22) return zone;
        }
        // Reached only when no offset meets both rules at the current instant.
        throw new AssertionError("no such zone now");
    }
}
