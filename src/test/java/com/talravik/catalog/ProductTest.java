/*
 * Drives the product screens end to end through the shared test harness: category and search
 * grids, the sort and filter sheets, the swipe-card catalogue, product details with options, the
 * wishlist, sharing and the grid's menu. Each test opens a screen, acts through real clicks and
 * typed text, waits for asynchronous results and then checks what is laid out, the toasts, the
 * requests sent and the shop's stored cart or wishlist. The helpers at the end read card names
 * from the grid, find views by their exact text and open the sheets. The sort and filter sheets
 * share one fragment tag, so a sheet must be shown before it is searched.
 */
package com.talravik.catalog;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.talravik.catalog.activities.CatalogActivity;
import com.talravik.catalog.activities.ProductActivity;
import com.talravik.catalog.activities.ProductDescription;
import com.talravik.catalog.activities.SharePreviewActivity;
import com.talravik.catalog.base.GlobalsClass;
import com.talravik.catalog.data.ProductData;
import com.talravik.catalog.data.ProductDataforFirebase;
import com.yuyakaido.android.cardstackview.CardStackLayoutManager;
import com.yuyakaido.android.cardstackview.CardStackView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import app.catalog.ProductOptionsAdapter;
import app.catalog.SortDialogFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A tall screen, so that every card of a grid is laid out. */
@Config(qualifiers = "h2000dp")
public class ProductTest extends AppHarness {
    /**
     * Request body naming the customer by EMAIL; shop() receives it to read back that customer's
     * cart or wishlist after the app has written to it.
     */
    private static final String ASHA = "{\"email\":\"" + EMAIL + "\"}";
    /**
     * The leaf category's products in the order the grid lists them before any sort.
     */
    private static final List<String> CAMERAS = Arrays.asList("Bullet Camera 5MP", "Bullet Camera 2MP");

    /** Category products, sort and filters: a leaf category's grid, reordered by the sort sheet and narrowed by a filter chip. */
    @Test
    public void categoryGridSortsAndFilters() {
        MainActivity home = home(PHONE);
        // Tapping a top-level category opens a second MainActivity that shows its sub-categories.
        click(find(home.findViewById(R.id.lv_main_categories), "Cameras"));
        MainActivity cameras = start(MainActivity.class, started(home));
        waitUntil("sub-categories", () -> find(cameras.findViewById(R.id.lv_main_categories), "Bullet Cameras") != null);
        click(find(cameras.findViewById(R.id.lv_main_categories), "Bullet Cameras"));
        ProductActivity grid = start(ProductActivity.class, started(cameras));
        assertEquals(CAMERAS, shown(grid, 2));
        ViewGroup bar = grid.findViewById(R.id.bottomAppBar);
        // Clicks every ImageButton in the bottom bar instead of looking one up by id; the next
        // line needs the sort sheet to be showing afterwards.
        for (int i = 0; i < bar.getChildCount(); i++) if (bar.getChildAt(i) instanceof ImageButton) click(bar.getChildAt(i));
        click(find(sheet(grid).requireView(), "Price: low to high"));
        assertEquals(Arrays.asList("Bullet Camera 2MP", "Bullet Camera 5MP"), names(grid));
        assertEquals(Arrays.asList("Resolution", "Features"), texts(grid.findViewById(R.id.rv_filters)));
        // Choosing one resolution value leaves only the camera that has it.
        filter(grid, "Resolution", "5 MP");
        assertEquals(Arrays.asList("Bullet Camera 5MP"), names(grid));
        // The click goes to the chip's parent view, because the chip rather than its label handles
        // clicks; this leaves the filter sheet open.
        click((View) find(grid.findViewById(R.id.rv_filters), "Features").getParent());
        // No assertion follows: the step passes as long as recreating the screen with the sheet
        // open, and running the pending tasks, throws nothing.
        grid.recreate(); // rotated while the filter sheet is shown
        advance(0);
    }

    /** Search: the home search box and the card stack's search box find products by a two-word query. */
    @Test
    public void searchFromHomeAndCardStack() {
        MainActivity home = home(PHONE);
        search(home.findViewById(R.id.et_main_search), "bullet camera");
        // A two-word query finds both bullet cameras, in the category's order.
        assertEquals(CAMERAS, shown(start(ProductActivity.class, started(home)), 2));
        search(home.findViewById(R.id.et_main_search), "no such thing");
        ProductActivity none = start(ProductActivity.class, started(home));
        // A search with no hits still opens the grid, which shows its no-data view.
        waitUntil("the no-data view", () -> none.findViewById(R.id.rlnodata).getVisibility() == View.VISIBLE);
        assertTrue(texts(none).contains("No products found"));

        click(home.findViewById(R.id.tv_pros));
        CatalogActivity cards = start(CatalogActivity.class, started(home));
        // The card stack loads on its own, so the test waits until the expected first card is on
        // top.
        waitUntil("the first cards", () -> "Bullet Camera 5MP".equals(topCard(cards)));
        search(cards.findViewById(R.id.et_search), "dome camera");
        waitUntil("the found card", () -> "Dome Camera 2MP".equals(topCard(cards)));
        // Exactly one card remains, so the stack's search replaces its list rather than adding to
        // it.
        assertEquals(1, ((CardStackView) cards.findViewById(R.id.card_stack_view)).getAdapter().getItemCount());
    }

    /** View all featured / latest: the home "view all" links open the featured "home" module and the latest products. */
    @Test
    public void viewAllFeaturedAndLatest() {
        MainActivity home = home(PHONE);
        click(home.findViewById(R.id.tv_viewall_featured));
        ProductActivity featured = start(ProductActivity.class, started(home));
        assertEquals(Arrays.asList("Bullet Camera 2MP", "Dome Camera 2MP", "8-Channel DVR"), shown(featured, 3));
        // The featured list hides the bottom bar, so it offers no sort or filter.
        assertEquals(View.GONE, featured.findViewById(R.id.bottomAppBar).getVisibility());
        click(home.findViewById(R.id.tv_viewall_latest));
        ProductActivity latest = start(ProductActivity.class, started(home));
        assertEquals(Arrays.asList("Power Adapter 12V", "Bullet Camera 5MP", "Dome Camera 2MP", "Bullet Camera 2MP"),
                shown(latest, 4));
    }

    /**
     * Card-swipe catalogue: dislike swipes the top card away, rewind brings it back, like adds the quantity asked to
     * the cart.
     */
    @Test
    public void cardStackSwipesRewindsAndLikes() throws Exception {
        customer();
        MainActivity home = home(PHONE);
        click(home.findViewById(R.id.tv_pros));
        CatalogActivity cards = start(CatalogActivity.class, started(home));
        waitUntil("the cards", () -> "Bullet Camera 5MP".equals(topCard(cards)));
        click(cards.findViewById(R.id.dislike_button));
        assertEquals("Bullet Camera 2MP", topCard(cards));
        click(cards.findViewById(R.id.rewind_button));
        assertEquals("Bullet Camera 5MP", topCard(cards));
        // An empty quantity is refused with a toast, and the top card is not swiped away.
        like(cards, "");
        assertEquals("Enter a quantity", toast());
        assertEquals("Bullet Camera 5MP", topCard(cards));
        // Captured after the refused like, so the map collects only the requests that follow.
        Map<String, String> sent = requests();

        // A valid quantity swipes the card away and adds it to the cart once the shop answers.
        like(cards, "2");
        waitUntil("the shop's answer", () -> toast() != null && toast().startsWith("Success: You have added Bullet Camera 5MP"));
        assertEquals("Bullet Camera 2MP", topCard(cards));
        JSONObject line = shop("cart/products", ASHA).getJSONArray("products").getJSONObject(0);
        // Product id 41 is Bullet Camera 5MP, the card that was on top when liked.
        assertEquals(41, line.getInt("id"));
        assertEquals(2, line.getInt("quantity"));

        // Cleared so that the next check sees only what the oversized quantity sends.
        sent.clear();
        like(cards, "60");
        // A quantity of 60 against a stock of 50 is refused on the device; the empty map shows
        // that no request was sent.
        assertEquals("Only 50 in stock", toast());
        assertTrue(sent.isEmpty());
    }

    /**
     * Product details and add to cart: "View" on a card opens the details; the required option, quantity +/- and add
     * to cart reach the shop.
     */
    @Test
    public void productDetailsAddToCart() throws Exception {
        customer();
        session();
        ProductActivity grid = start(ProductActivity.class, new Intent().putExtra("cat_id", 72).putExtra("cat_name", "Bullet Cameras"));
        shown(grid, 2);
        click(card(grid, "Bullet Camera 2MP").findViewById(R.id.tv_view_product));
        // Built through a controller, not start(), so the test can later pause, stop and destroy
        // this screen.
        ActivityController<ProductDescription> screen = Robolectric.buildActivity(ProductDescription.class, started(grid)).setup();
        ProductDescription details = screen.get();
        waitUntil("the options", () -> texts(details).contains("3.6 mm"));
        assertTrue(texts(details).containsAll(Arrays.asList("Bullet Camera 2MP", "\u20b9 1250", "Lens", "2.8 mm")));
        Map<String, String> sent = requests();
        click(details.findViewById(R.id.tv_add_to_cart));
        // The lens option is required, so adding to the cart sends nothing until one is chosen.
        assertTrue("nothing is sent without the required lens", sent.isEmpty());

        click(find(details.findViewById(R.id.rv_options), "3.6 mm"));
        // An empty quantity also blocks the request.
        type(details, R.id.et_q, "");
        click(details.findViewById(R.id.tv_add_to_cart));
        assertTrue("nothing is sent without a quantity", sent.isEmpty());
        // Starting from the empty field, three pluses and one minus give 1, 2, 3, then 2, which
        // the next assertion checks.
        click(details.findViewById(R.id.tv_plus_cart));
        click(details.findViewById(R.id.tv_plus_cart));
        click(details.findViewById(R.id.tv_plus_cart));
        click(details.findViewById(R.id.tv_minus_cart));
        assertEquals("2", ((EditText) details.findViewById(R.id.et_q)).getText().toString());
        click(details.findViewById(R.id.tv_add_to_cart));
        // The toolbar subtitle is set only after the shop answers, so the wait ends once it
        // appears.
        waitUntil("the cart count", () -> details.getToolbar().getSubtitle() != null);
        assertEquals("Cart: 2", details.getToolbar().getSubtitle().toString());
        assertEquals("Success: You have added Bullet Camera 2MP to your shopping cart!", toast());
        JSONObject line = shop("cart/products", ASHA).getJSONArray("products").getJSONObject(0);
        assertEquals(2, line.getInt("quantity"));
        // Only the ending is compared, so any currency prefix the shop adds does not matter.
        assertTrue(line.getString("price"), line.getString("price").endsWith("1,300"));

        // One more plus makes the quantity 3 for a second add.
        click(details.findViewById(R.id.tv_plus_cart));
        click(details.findViewById(R.id.tv_add_to_cart));
        // The screen is torn down while the request is still pending; the wait below expects the
        // global count to reach 3 anyway.
        screen.pause().stop().destroy(); // the user leaves before the shop's answer
        waitUntil("the answer", () -> GlobalsClass.Companion.getWishlistCount() == 3);
    }

    /** Wishlist: the menu's wishlist lists the shop's wishlist; the share screen removes a favourite from it. */
    @Test
    public void wishlistFromMenu() throws Exception {
        customer();
        MainActivity home = home(PHONE);
        // Marking product 41 as a favourite beforehand makes the share screen's wishlist button
        // remove it rather than add it.
        HashMap<String, ProductDataforFirebase> favourites = new HashMap<>();
        favourites.put("41", new ProductDataforFirebase());
        GlobalsClass.Companion.setProductsByKey(favourites);
        shadowOf(home).clickMenuItem(R.id.wish_list);
        ProductActivity wishlist = start(ProductActivity.class, started(home));
        assertEquals(Arrays.asList("Bullet Camera 5MP"), shown(wishlist, 1));
        // The WhatsApp icon on a card opens the share screen for that product.
        click(card(wishlist, "Bullet Camera 5MP").findViewById(R.id.iv_whatsapp));
        SharePreviewActivity share = start(SharePreviewActivity.class, started(wishlist));
        click(share.findViewById(R.id.tv_add_to_wishlist));
        // Polls the shop until the customer's wishlist has no products left.
        waitUntil("the shop's wishlist emptied", () -> names(shop("wishlist/getWishlist", ASHA)).isEmpty());
    }

    /** Share a product: the share screen shows the images and caption, adds to the wishlist and shares the images. */
    @Test
    public void shareProduct() throws Exception {
        customer();
        session();
        // Sets the phone number that the default caption ends with.
        phone(PHONE);
        ProductActivity grid = start(ProductActivity.class, new Intent().putExtra("cat_id", 72).putExtra("cat_name", "Bullet Cameras"));
        shown(grid, 2);
        click(card(grid, "Bullet Camera 2MP").findViewById(R.id.iv_whatsapp));
        SharePreviewActivity share = start(SharePreviewActivity.class, started(grid));
        // The share screen loads its images asynchronously; three rows means all the product's
        // images are shown.
        waitUntil("3 images", () -> ((RecyclerView) share.findViewById(R.id.rv_images)).getChildCount() == 3);
        EditText caption = share.findViewById(R.id.et_texttoshare);
        assertEquals("Bullet Camera 2MP Call " + PHONE, caption.getText().toString());

        click(share.findViewById(R.id.tv_add_to_wishlist));
        // The same button that removed a favourite in wishlistFromMenu adds this product, which
        // was not a favourite.
        waitUntil("the shop's wishlist", () -> names(shop("wishlist/getWishlist", ASHA)).contains("Bullet Camera 2MP"));

        caption.setText("Offer: call 9876543210");
        click(share.findViewById(R.id.iv_whatsapp));
        // A one-element array lets the lambda keep the started intent, because a lambda may only
        // capture effectively final locals.
        Intent[] send = new Intent[1];
        waitUntil("the share intent", () -> (send[0] = started(share)) != null && send[0].getAction().equals(Intent.ACTION_SEND_MULTIPLE));
        String text = send[0].getStringExtra(Intent.EXTRA_TEXT);
        // Checks that the shared text starts with the product name and links product 40; the
        // wording of the edited caption is not compared.
        assertTrue(text, text.startsWith("Bullet Camera 2MP\n") && text.contains("product_id=40"));
        ArrayList<Uri> images = send[0].getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // A set of size 3 means the three image URIs are distinct.
        assertEquals(3, new HashSet<>(images).size());
        // content: URIs the receiving app may read (a file: URI throws FileUriExposedException on Android 7+)
        assertTrue((send[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        for (Uri image : images) {
            assertEquals("content", image.getScheme());
            // Querying each URI through the content resolver and finding a positive SIZE shows its
            // file was written; try-with-resources closes the cursor.
            try (Cursor c = app.getContentResolver().query(image, null, null, null, null)) {
                assertTrue(image + " written", c.moveToFirst() && c.getLong(c.getColumnIndex(OpenableColumns.SIZE)) > 0);
            }
        }
        caption.setText("Offer ends today");
        click(share.findViewById(R.id.iv_whatsapp));
        waitUntil("the second share intent", () -> (send[0] = started(share)) != null && send[0].getAction().equals(Intent.ACTION_SEND_MULTIPLE));
        // A second share still carries three images, neither doubled nor missing.
        assertEquals(3, send[0].<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    /** Sorting (numbers, not text) and filtering (any chosen id within a group, every group) of a search's grid. */
    @Test
    public void sortAndFilterRules() {
        session();
        ProductActivity grid = start(ProductActivity.class, new Intent().putExtra("from_search", true).putExtra("searchQuery", "camera"));
        // A search grid lists the three cameras in the shop's order before any sort.
        assertEquals(Arrays.asList("Bullet Camera 5MP", "Dome Camera 2MP", "Bullet Camera 2MP"), shown(grid, 3));
        sort(grid, "Price: low to high");
        assertEquals(Arrays.asList("Dome Camera 2MP", "Bullet Camera 2MP", "Bullet Camera 5MP"), names(grid));
        sort(grid, "Price: high to low");
        assertEquals(Arrays.asList("Bullet Camera 5MP", "Bullet Camera 2MP", "Dome Camera 2MP"), names(grid));
        sort(grid, "Rating: low to high");
        assertEquals(Arrays.asList("Dome Camera 2MP", "Bullet Camera 2MP", "Bullet Camera 5MP"), names(grid));
        sort(grid, "Rating: high to low");
        assertEquals(Arrays.asList("Bullet Camera 5MP", "Bullet Camera 2MP", "Dome Camera 2MP"), names(grid));
        sort(grid, "Latest");
        assertEquals(Arrays.asList("Bullet Camera 5MP", "Dome Camera 2MP", "Bullet Camera 2MP"), names(grid));
        sort(grid, "Discount");
        // The discount sort gives an order that differs from both price orders.
        assertEquals(Arrays.asList("Dome Camera 2MP", "Bullet Camera 5MP", "Bullet Camera 2MP"), names(grid));

        // Filtering by 2 MP drops Bullet Camera 5MP; the last sort (discount) still orders what is
        // left.
        filter(grid, "Resolution", "2 MP");
        assertEquals(Arrays.asList("Dome Camera 2MP", "Bullet Camera 2MP"), names(grid));
        sort(grid, "Price: high to low");
        assertEquals(Arrays.asList("Bullet Camera 2MP", "Dome Camera 2MP"), names(grid));
        filter(grid, "Features", "Night vision");
        // Across groups every group must match: a 2 MP camera with night vision leaves only Bullet
        // Camera 2MP.
        assertEquals(Arrays.asList("Bullet Camera 2MP"), names(grid));
        filter(grid, "Resolution", "5 MP");
        // Within a group any chosen value matches: Resolution {2 MP, 5 MP} with Features {Night
        // vision} keeps both bullet cameras, still sorted by price high to low.
        assertEquals(Arrays.asList("Bullet Camera 5MP", "Bullet Camera 2MP"), names(grid));
        SortDialogFragment.Companion.newInstance().show(grid.getSupportFragmentManager(), "sortListFragment");
        // Reopening the sheet without choosing anything must not drop the filters or change the
        // order.
        advance(0); // the reopened sheet sorts again, keeping the filters
        assertEquals(Arrays.asList("Bullet Camera 5MP", "Bullet Camera 2MP"), names(grid));
    }

    /** Required options over three option groups: each group's rows and choices stay its own. */
    @Test
    public void requiredOptionsOverThreeGroups() throws Exception {
        session();
        customer();
        ProductDescription details = start(ProductDescription.class, new Intent().putExtra("pid", 999));
        // Product id 999 is unknown to the shop, so the screen shows a warning and the test then
        // supplies a product itself through showProduct.
        waitUntil("the shop's answer", () -> "Warning: Product not found!".equals(toast()));
        // Three option groups, where only Lens and Power are required; the ids are the keys and
        // values the cart request must carry.
        JSONObject product = new JSONObject().put("id", 40).put("name", "Kit").put("price", "Rs.1,250").put("options", new JSONArray()
                .put(group(226, "Lens", true, 15, "2.8 mm", 16, "3.6 mm"))
                .put(group(240, "Mount", false, 31, "Wall", 32, "Ceiling", 33, "Pole"))
                .put(group(241, "Power", true, 34, "12 V", 35, "24 V")));
        details.showProduct(new ProductData(product));
        waitUntil("the options", () -> details.findViewById(R.id.rv_options) != null
                && texts(details.findViewById(R.id.rv_options)).contains("24 V"));
        RecyclerView options = details.findViewById(R.id.rv_options);
        // The list flattens each group into its header followed by its value rows.
        assertEquals(Arrays.asList("Lens", "2.8 mm", "3.6 mm", "Mount", "Wall", "Ceiling", "Pole", "Power", "12 V", "24 V"),
                texts(options));
        // Scrolling back up binds the first header again, out of order.
        ProductOptionsAdapter adapter = (ProductOptionsAdapter) options.getAdapter();
        ProductOptionsAdapter.OptionViewHolder header = adapter.onCreateViewHolder(options, 0);
        // Binding position 0 again must still show the Lens header, even after later rows have
        // been bound.
        adapter.onBindViewHolder(header, 0);
        assertEquals("Lens", ((TextView) header.itemView.findViewById(R.id.tv)).getText().toString());
        click(find(options, "24 V"));
        click(find(options, "3.6 mm"));
        assertTrue(((RadioButton) find(options, "24 V")).isChecked());
        // Picking 3.6 mm in another group leaves the 24 V choice in the Power group checked, and
        // 12 V stays unchecked.
        assertFalse(((RadioButton) find(options, "12 V")).isChecked());
        Map<String, String> sent = requests();
        click(details.findViewById(R.id.tv_add_to_cart));
        waitUntil("the request", () -> !sent.isEmpty());
        JSONObject option = new JSONObject(sent.values().iterator().next()).getJSONObject("data").getJSONObject("option");
        // Only the two chosen groups are sent; the unchosen Mount group is absent.
        assertEquals(2, option.length());
        // Keys are product_option_id and values are product_option_value_id: Lens 226 to 16 (3.6
        // mm), Power 241 to 35 (24 V).
        assertEquals(16, option.getInt("226"));
        assertEquals(35, option.getInt("241"));
    }

    /** The product grid's own menu: the cart icon draws the count's badge; the wishlist item opens the wishlist. */
    @Test
    public void productScreenMenu() {
        session();
        // The global count is set before the screen opens; the cart badge is expected to show it.
        GlobalsClass.Companion.setWishlistCount(3);
        ProductActivity grid = start(ProductActivity.class, new Intent().putExtra("cat_id", 24));
        Toolbar toolbar = grid.findViewById(R.id.toolbar);
        // The menu is inflated after the screen starts, so the test waits for the cart item.
        waitUntil("the menu", () -> toolbar.getMenu().findItem(R.id.cart) != null);
        View badge = toolbar.getMenu().findItem(R.id.cart).getActionView();
        assertEquals("3", ((TextView) badge.findViewById(com.mikepenz.actionitembadge.library.R.id.menu_badge)).getText().toString());
        shadowOf(grid).clickMenuItem(R.id.wishlist);
        // The wishlist item opens a screen whose intent carries type "wishlist".
        assertEquals("wishlist", started(grid).getStringExtra("type"));
    }

    // ---- helpers ----

    /** The names on the grid's cards once it shows the given number of them. */
    private static List<String> shown(ProductActivity screen, int count) {
        // Waits for the count first, then reads the names again, because cards lay out
        // asynchronously.
        waitUntil(count + " products", () -> names(screen).size() == count);
        return names(screen);
    }

    private static List<String> names(ProductActivity screen) {
        // Reads only laid-out children, which is why the class asks for a tall screen.
        RecyclerView grid = screen.findViewById(R.id.recycler_product);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.txt_product_name)).getText().toString());
        }
        return names;
    }

    private static View card(ProductActivity screen, String name) {
        RecyclerView grid = screen.findViewById(R.id.recycler_product);
        // Uses the name's position in names() as the child index, so the card must be laid out.
        return grid.getChildAt(names(screen).indexOf(name));
    }

    /** The first visible view under root showing exactly this text. */
    private static View find(View root, String text) {
        // Hidden subtrees are skipped, so text inside a GONE view is never matched.
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                // Depth-first, and the first match wins; null if nothing under root matches.
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The sort or filter sheet the screen shows (both go by this tag). */
    private static DialogFragment sheet(ProductActivity screen) {
        // Returns whichever sheet is showing, since both use this tag.
        return (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("sortListFragment");
    }

    private static void sort(ProductActivity screen, String option) {
        SortDialogFragment.Companion.newInstance().show(screen.getSupportFragmentManager(), "sortListFragment");
        // Lets the fragment transaction run so the sheet's view exists before requireView.
        advance(0);
        click(find(sheet(screen).requireView(), option));
    }

    private static void filter(ProductActivity screen, String group, String value) {
        // Clicks the chip's parent, as in categoryGridSortsAndFilters, to open the group's filter
        // sheet.
        click((View) find(screen.findViewById(R.id.rv_filters), group).getParent());
        click(find(sheet(screen).requireView(), value));
    }

    private static void search(EditText box, String query) {
        box.setText(query);
        // Fires the keyboard's search action, which is how the screens start a search; advance
        // then runs the resulting tasks.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        advance(0);
    }

    private static String topCard(CatalogActivity screen) {
        CardStackLayoutManager stack = (CardStackLayoutManager) ((CardStackView) screen.findViewById(R.id.card_stack_view)).getLayoutManager();
        // Null if the top card is not laid out yet, so callers can poll until a name appears.
        View top = stack.findViewByPosition(stack.getTopPosition());
        return top == null ? null : ((TextView) top.findViewById(R.id.item_name)).getText().toString();
    }

    private static void like(CatalogActivity screen, String quantity) {
        // Liking opens a quantity dialog; the quantity is typed there and confirmed with the
        // positive button.
        click(screen.findViewById(R.id.like_button));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.qty)).setText(quantity);
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private static JSONObject group(int id, String name, boolean required, Object... values) throws Exception {
        JSONArray list = new JSONArray();
        // Values come in id, name pairs: group(226, "Lens", true, 15, "2.8 mm", 16, "3.6 mm")
        // yields two option_value entries, 15 and 16.
        for (int i = 0; i < values.length; i += 2) {
            list.put(new JSONObject().put("product_option_value_id", values[i]).put("name", values[i + 1]));
        }
        return new JSONObject().put("product_option_id", id).put("name", name).put("required", required).put("option_value", list);
    }

    private static List<String> names(JSONObject reply) {
        List<String> names = new ArrayList<>();
        JSONArray products = reply.optJSONArray("products");
        // A reply without products gives an empty list, which the wishlist wait relies on.
        for (int i = 0; products != null && i < products.length(); i++) names.add(products.optJSONObject(i).optString("name"));
        return names;
    }
}
