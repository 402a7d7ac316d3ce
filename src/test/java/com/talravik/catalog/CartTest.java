/*
 * Robolectric tests for the cart screen. Each test sets up a session and fills a cart, either
 * through the shop's cart/add call or through SessionPrefs for a guest. It then starts
 * CartActivity, waits for the line views and acts through the screen as a user would: the quantity
 * dialog, the remove confirmation, the coupon sheet, the checkout chooser dialogs and the payment
 * WebView. The private helpers at the end find the cart's views by id and wrap each dialog round
 * trip, so the tests read as user steps.
 */
package com.talravik.catalog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talravik.catalog.account.AccountSettings;
import com.talravik.catalog.account.Login_Activity;
import com.talravik.catalog.activities.CartActivity;
import com.talravik.catalog.activities.CheckoutActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.catalog.CouponSheetFragment;
import app.catalog.SessionPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CartTest extends AppHarness {
    /** Cart: lines, totals, related products, quantity change, removal and a shipping quote. */
    @Test
    public void cartShowsLinesTotalsAndChangesThem() throws Exception {
        session();
        customer();
        add(41, 2);
        add(42, 1);
        CartActivity cart = openCart(2);
        assertEquals("Rs 5699", grandTotal(cart));
        // The totals table keeps the shop's own text with a comma (Rs.5,699), while the grand
        // total field shows Rs 5699 without one.
        assertTrue(texts(cart).containsAll(java.util.List.of("Bullet Camera 5MP", "Dome Camera 2MP", "Sub-Total", "Rs.5,699")));
        assertEquals(1, related(cart));
        // An empty quantity leaves the dialog open. So does 0, and the dialog's views still
        // include the word Quantity.
        assertTrue(quantity(cart, 1, "").isShowing());
        Dialog refused = quantity(cart, 1, "0");
        assertTrue(refused.isShowing());
        assertTrue(texts(refused.getWindow().getDecorView()).contains("Quantity"));
        refused.dismiss();
        quantity(cart, 1, "2");
        waitUntil("new total", () -> grandTotal(cart).equals("Rs 6598"));
        assertEquals(1, related(cart));
        remove(cart, 0);
        waitUntil("one line", () -> lines(cart).getAdapter().getItemCount() == 1);
        assertEquals(0, related(cart));
        assertEquals("Rs 1798", grandTotal(cart));
        AutoCompleteTextView states = cart.findViewById(R.id.actv_states);
        // The states list fills later with four entries, and the test waits for them before
        // picking one.
        waitUntil("the states", () -> states.getAdapter().getCount() == 4);
        // onItemClick needs a parent view, so a ListView carrying the same adapter is passed in.
        // Position 1 picks the second state, whose shipping quote arrives as a toast.
        ListView dropDown = new ListView(cart);
        dropDown.setAdapter(states.getAdapter());
        states.getOnItemClickListener().onItemClick(dropDown, null, 1, 1);
        waitUntil("the quote", () -> String.valueOf(toast()).contains("Flat Shipping Rate to Kerala"));
        assertTrue(toast().contains("Rs.50"));
    }

    /** Out-of-stock lines lock checkout; an emptied cart keeps its list joined to the adapter. */
    @Test
    public void outOfStockLocksCheckoutAndEmptyCartReloads() throws Exception {
        session();
        customer();
        add(42, 5);
        CartActivity cart = openCart(1);
        // Five units of product 42 are beyond the shop's stock, so checkout starts disabled and
        // the toast says why.
        View checkout = cart.findViewById(R.id.btn_cart_checkout);
        assertFalse(checkout.isEnabled());
        assertTrue(toast().startsWith("We are sorry some quantities are beyond the availability"));
        // Three units are within stock, and the change unlocks checkout.
        quantity(cart, 0, "3");
        waitUntil("checkout unlocked", checkout::isEnabled);
        remove(cart, 0);
        // With its only line removed, the cart hides the checkout button (GONE) and keeps Cart as
        // its title.
        waitUntil("empty cart", () -> checkout.getVisibility() == View.GONE);
        assertEquals("Cart", cart.getTitle().toString());
        add(41, 1);
        // loadCart is called directly after the cart was emptied, to check that the list still
        // shows a new line, meaning its adapter stays attached.
        cart.loadCart();
        waitUntil("the new line", () -> lines(cart).getChildCount() == 1);
    }

    /** Totals without a grandTotal: the "Total" row's text shows, the title stays "Cart". */
    @Test
    public void cartTotalsParsing() throws Exception {
        session();
        customer();
        // No lines were added, so the cart first reports that it is empty; onCartLoaded is then
        // fed a hand-built reply.
        CartActivity cart = start(CartActivity.class);
        waitUntil("the empty cart", () -> "Your shopping cart is empty!".equals(toast()));
        // The product's minimum of 6 matches the line's quantity of 6, and the prices use the
        // shop's Rs. strings.
        JSONObject line = new JSONObject().put("cart_id", 7).put("id", 44).put("name", "Power Adapter 12V").put("stock", true)
                .put("product", new JSONObject().put("minimum", 6).put("tax", "Rs.27")).put("price", "Rs. 150").put("quantity", 6)
                .put("total", "Rs. 900");
        // Sub-Total (1,350) and Total (1,250) differ, so the assertion can tell which row feeds
        // the grand total.
        JSONArray totals = new JSONArray().put(new JSONObject().put("title", "Sub-Total").put("text", "Rs.1,350"))
                .put(new JSONObject().put("title", "Total").put("text", "Rs.1,250"));
        cart.onCartLoaded(new JSONObject().put("products", new JSONArray().put(line)).put("totals", totals));
        waitUntil("the line", () -> lines(cart).getChildCount() == 1);
        assertEquals("\u20b9 1,250", grandTotal(cart));
        assertEquals(2, ((RecyclerView) cart.findViewById(R.id.rv_totals)).getAdapter().getItemCount());
        assertEquals("Cart", cart.getTitle().toString());
        assertEquals(View.VISIBLE, cart.findViewById(R.id.tv_open_coupons).getVisibility());
    }

    /** The guest's cart is SessionPrefs' table: shown through the shop, changed locally with a right grand total. */
    @Test
    public void guestCartLivesInSessionPrefs() {
        session();
        // The guest's lines go straight into SessionPrefs (product 41 ×2, product 44 ×6), and the
        // table is closed before any activity opens it.
        SessionPrefs db = new SessionPrefs(app).open();
        db.addToCart(41, 2);
        db.addToCart(44, 6);
        db.close();
        AccountSettings account = start(AccountSettings.class);
        // Item 3 of the account list leads to the cart, and the Intent it fires is the one used to
        // start CartActivity.
        shadowOf((ListView) account.findViewById(R.id.account_orders_lst)).performItemClick(3);
        CartActivity cart = start(CartActivity.class, started(account));
        waitUntil("the guest's lines", () -> lines(cart).getChildCount() == 2);
        // 5700 = 2 × 2400 for product 41 + 900 for the six units of product 44.
        assertEquals("Rs 5700", grandTotal(cart));
        // The new quantity is in SessionPrefs as soon as the dialog's OK is clicked, with no wait;
        // the total becomes 3 × 2400 + 900 = 8100.
        quantity(cart, 0, "3");
        assertEquals(3, SessionPrefs.Companion.getCartQuantity(app, 41));
        assertEquals("Rs 8100", grandTotal(cart));
        quantity(cart, 0, "1");
        // Going back to 1 unit gives 1 × 2400 + 900 = 3300.
        assertEquals("Rs 3300", grandTotal(cart));
        assertEquals(1, SessionPrefs.Companion.getCartQuantity(app, 41));
        remove(cart, 0);
        waitUntil("one line", () -> lines(cart).getAdapter().getItemCount() == 1);
        // Removal deletes product 41's row, which reads back as quantity 0, and leaves the 900 of
        // product 44.
        assertEquals(0, SessionPrefs.Companion.getCartQuantity(app, 41));
        assertEquals("Rs 900", grandTotal(cart));
    }

    /** Coupon: the sheet lists the shop's coupons; an expired one shows the shop's error, a good one the discount. */
    @Test
    public void couponSheetAppliesDiscount() throws Exception {
        session();
        customer();
        add(41, 1);
        CartActivity cart = openCart(1);
        CouponSheetFragment sheet = openCoupons(cart);
        // Row 2 is an expired coupon. Applying it shows the shop's warning, closes the sheet and
        // leaves the total at 2400.
        click(applyButton(sheet, 2)); // OLD5, expired
        waitUntil("the shop's error", () -> "Warning: Coupon is either invalid, expired or reached its usage limit!".equals(toast()));
        assertFalse(sheet.isAdded());
        assertEquals("Rs 2400", grandTotal(cart));
        // The sheet is opened again because the failed apply removed the first one.
        sheet = openCoupons(cart);
        click(applyButton(sheet, 0));
        // Row 0 is SAVE10: 2400 less 240 gives 2160. A Coupon row joins the totals, and the link
        // that opens the sheet turns INVISIBLE.
        waitUntil("the discount", () -> grandTotal(cart).equals("Rs 2160"));
        assertTrue(texts(cart).contains("Coupon (SAVE10)"));
        assertEquals(View.INVISIBLE, cart.findViewById(R.id.tv_open_coupons).getVisibility());
    }

    /** Checkout: a guest logs in, chooses the address and cash on delivery, comments, and the order is placed. */
    @Test
    public void checkoutLogsInAndPlacesCashOrder() throws Exception {
        session();
        // A guest line is stored locally, and its quantity goes to 3 before checkout, so the order
        // should come to 3 × 2400 = 7,200.
        new SessionPrefs(app).open().addToCart(41, 1);
        CartActivity cart = openCart(1);
        quantity(cart, 0, "3");
        // Checkout by a guest starts Login_Activity instead of the chooser dialogs.
        click(cart.findViewById(R.id.btn_cart_checkout));
        Intent login = started(cart);
        assertEquals(Login_Activity.class.getName(), login.getComponent().getClassName());
        Login_Activity form = start(Login_Activity.class, login);
        type(form, R.id.et_email, EMAIL);
        type(form, R.id.et_password, PASSWORD);
        click(form.findViewById(R.id.btn_login));
        waitUntil("the login", form::isFinishing);
        // The login's RESULT_OK is delivered back to the cart. The cart's title then shows the
        // customer's total of Rs. 7,200, so the three guest units reached the customer's cart.
        shadowOf(cart).receiveResult(login, android.app.Activity.RESULT_OK, null);
        waitUntil("the customer's cart", () -> "Rs. 7,200".equals(cart.getTitle().toString()));
        // The first address and payment method 0 lead to the confirm dialog, which shows the
        // amount and takes a comment. The order read back below shows that method 0 is Cash On
        // Delivery.
        choose("Choose Shipping Address", 0);
        choose("Choose Payment Method", 0);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(((TextView) confirm.findViewById(R.id.tv_amount)).getText().toString().contains("Rs. 7,200"));
        ((EditText) confirm.findViewById(R.id.et_comment)).setText("Ring twice");
        click(confirm.findViewById(R.id.btn_ok));
        waitUntil("the order", () -> String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("has been placed"));
        // The first order the shop lists for this customer must carry the comment, the payment
        // method and the product's model.
        JSONObject order = shop("customer/getOrders", "{\"email\":\"" + EMAIL + "\"}").getJSONArray("orders").getJSONObject(0);
        assertEquals("Ring twice", order.getString("comment"));
        assertEquals("Cash On Delivery", order.getString("payment_method"));
        assertEquals("BC-5MP", order.getString("model"));
    }

    /** Checkout: card payment opens the shop's page in CheckoutActivity; its success URL ends it. */
    @Test
    public void cardPaymentRunsInCheckoutWebView() throws Exception {
        session();
        customer();
        add(41, 1);
        CartActivity cart = openCart(1);
        click(cart.findViewById(R.id.btn_cart_checkout));
        choose("Choose Shipping Address", 0);
        // Payment method 2 is the card. The cart starts the payment page and finishes itself.
        choose("Choose Payment Method", 2);
        // A one-element array lets the polling lambda keep the Intent it finds.
        Intent[] next = new Intent[1];
        waitUntil("the payment page", () -> (next[0] = started(cart)) != null);
        assertTrue(cart.isFinishing());
        CheckoutActivity checkout = start(CheckoutActivity.class, next[0]);
        WebView web = checkout.findViewById(R.id.wv);
        String page = shadowOf(web).getLastLoadData().data;
        assertTrue(page.contains("Card payment of Rs. 2,400"));
        // The page's link to checkout/success is pulled out with a regex and fed to onPageStarted
        // as if the WebView began loading it. That alone ends the flow with a toast and a return
        // to CartActivity.
        Matcher pay = Pattern.compile("href=\"([^\"]*checkout/success[^\"]*)\"").matcher(page);
        assertTrue(pay.find());
        shadowOf(web).getWebViewClient().onPageStarted(web, pay.group(1), null);
        assertEquals("Payment Successful", toast());
        assertEquals(CartActivity.class.getName(), started(checkout).getComponent().getClassName());
        assertTrue(checkout.isFinishing());
    }

    // ---- helpers ----

    private void add(int product, int quantity) throws Exception {
        // Adds the product to the customer's cart (EMAIL) on the shop, and fails the test unless
        // the reply has success set to true.
        assertTrue(shop("cart/add", "{\"email\":\"" + EMAIL + "\",\"product_id\":" + product + ",\"quantity\":" + quantity + "}")
                .optBoolean("success"));
    }

    private CartActivity openCart(int lines) {
        CartActivity cart = start(CartActivity.class);
        // Waits until exactly the given number of line views are laid out, so later getChildAt
        // calls find their rows.
        waitUntil("the cart's lines", () -> lines(cart).getChildCount() == lines);
        return cart;
    }

    private static RecyclerView lines(CartActivity cart) {
        // The cart's line list; most of the tests index into its laid-out children or read its
        // adapter's count.
        return cart.findViewById(R.id.recyclerview_cart);
    }

    private static String grandTotal(CartActivity cart) {
        // Reads the grand total as shown, in the screen's own format, for example Rs 5699.
        return ((TextView) cart.findViewById(R.id.tv_grandtotal)).getText().toString();
    }

    private static int related(CartActivity cart) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) cart.findViewById(R.id.rv_related_products)).getAdapter();
        // The related row has no adapter until related products are set, and that case counts as
        // zero.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** Types a new quantity into a line's quantity dialog. */
    private static Dialog quantity(CartActivity cart, int line, String quantity) {
        // Opens the line's quantity dialog by tapping its count label. The dialog is returned so a
        // caller can check that a refused value leaves it open.
        click(lines(cart).getChildAt(line).findViewById(R.id.tv_quantity_count));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_quantity)).setText(quantity);
        click(dialog.findViewById(R.id.btn_ok));
        return dialog;
    }

    private static void remove(CartActivity cart, int line) {
        click(lines(cart).getChildAt(line).findViewById(R.id.tv_remove_item));
        // Confirms the removal with the alert's positive button.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private static void choose(String title, int item) {
        // Each chooser dialog appears only after a shop reply, so this waits until the newest
        // alert dialog has this title and more than item entries. It then clicks the item and
        // advances the clock by 10.
        waitUntil(title, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString())
                && ShadowAlertDialog.getLatestAlertDialog().getListView().getCount() > item);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        advance(10);
    }

    private static CouponSheetFragment openCoupons(CartActivity cart) {
        click(cart.findViewById(R.id.tv_open_coupons));
        // The sheet is found by its couponsFragment tag. The wait needs the sheet's view and all
        // three coupon rows before returning.
        CouponSheetFragment sheet = (CouponSheetFragment) cart.getSupportFragmentManager().findFragmentByTag("couponsFragment");
        waitUntil("the coupons", () -> sheet.getView() != null
                && ((RecyclerView) sheet.requireView().findViewById(R.id.rv_coupons)).getChildCount() == 3);
        return sheet;
    }

    private static View applyButton(CouponSheetFragment sheet, int row) {
        // Row numbers follow the sheet's list order: row 0 is SAVE10, row 2 is the expired coupon.
        return ((RecyclerView) sheet.requireView().findViewById(R.id.rv_coupons)).getChildAt(row).findViewById(R.id.btn_applycoupon);
    }
}
