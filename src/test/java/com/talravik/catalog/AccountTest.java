/*
 * Robolectric tests that walk the account screens the way a user taps through them and check the
 * results against the shop's own replies. Each test sets up the session, and the customer where a
 * signed-in customer is needed, through the AppHarness helpers. It reaches screens by tapping
 * account-list entries with open, starts the intent that tap produced, and polls with waitUntil
 * because replies arrive asynchronously. CUSTOMER and direct shop calls read the shop's side back,
 * so a passing test shows the data arrived there.
 */
package com.talravik.catalog;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.talravik.catalog.account.AccountSettings;
import com.talravik.catalog.account.ChangePassword;
import com.talravik.catalog.account.EditAddress;
import com.talravik.catalog.account.ManageAddress;
import com.talravik.catalog.account.Orders;
import com.talravik.catalog.account.PhoneAuthActivity;
import com.talravik.catalog.account.Profile;
import com.talravik.catalog.activities.AboutUs;
import com.talravik.catalog.activities.CartActivity;
import com.talravik.catalog.activities.ProductActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.catalog.SessionPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppHarness {
    /**
     * Request body naming the test customer by EMAIL, for the direct shop calls that check what
     * the screens saved.
     */
    private static final String CUSTOMER = "{\"email\":\"" + EMAIL + "\"}";

    /**
     * Account menu: the product screen's menu opens the account list; its first three entries ask for sign-in first,
     * and the tapped entry opens after it even when the list was recreated meanwhile.
     */
    @Test
    public void accountMenuGatesFirstThreeEntries() {
        session();
        ProductActivity products = start(ProductActivity.class, new Intent().putExtra("cat_id", 24));
        shadowOf(products).clickMenuItem(R.id.settings);
        ActivityController<AccountSettings> controller = Robolectric.buildActivity(AccountSettings.class, started(products)).setup();
        // No customer is signed in yet, so entry 0 starts phone sign-in instead of the profile.
        Intent signIn = open(controller.get(), 0);
        assertEquals(PhoneAuthActivity.class.getName(), signIn.getComponent().getClassName());
        // The result is delivered to the recreated instance; the old reference would be a
        // destroyed activity.
        AccountSettings account = controller.recreate().get();
        shadowOf(account).receiveResult(signIn, Activity.RESULT_OK, null);
        assertEquals(Profile.class.getName(), started(account).getComponent().getClassName());
        // Entries 3 and 4 open straight away even while signed out.
        assertEquals(CartActivity.class.getName(), open(account, 3).getComponent().getClassName());
        assertEquals(AboutUs.class.getName(), open(account, 4).getComponent().getClassName());
        // Once a customer is signed in, entry 2 opens Orders with no sign-in step.
        customer();
        assertEquals(Orders.class.getName(), open(account, 2).getComponent().getClassName());
    }

    /** Profile: the profile shows the customer; an emptied field is refused, an edit is saved at the shop. */
    @Test
    public void profileShowsRefusesEmptyAndSaves() throws Exception {
        session();
        customer();
        Profile profile = profile();
        EditText first = profile.findViewById(R.id.editfn), last = profile.findViewById(R.id.editln),
                phone = profile.findViewById(R.id.editpno);
        assertEquals("Nair", last.getText().toString());
        assertEquals("9876543210", phone.getText().toString());
        // The first submit only unlocks the fields that profile() found disabled; nothing is saved
        // yet.
        click(profile.findViewById(R.id.submit_profile));
        assertTrue(first.isEnabled() && last.isEnabled() && phone.isEnabled());
        first.setText("Leela");
        // A field holding only a space counts as empty, so the refusal toast appears.
        last.setText(" ");
        click(profile.findViewById(R.id.submit_profile));
        assertEquals("Fill All Fields Please", toast());
        last.setText("Nair");
        phone.setText("9000000001");
        click(profile.findViewById(R.id.submit_profile));
        waitUntil("the update", () -> "Success: Your account has been successfully updated.".equals(toast()));
        JSONObject customer = shop("customer/getCustomer", CUSTOMER).getJSONObject("customer");
        // The first name is expected in lower case both at the shop and in the local profile,
        // though it was typed capitalised.
        assertEquals("leela", customer.getString("firstname"));
        assertEquals("9000000001", customer.getString("telephone"));
        assertEquals("leela", SessionPrefs.Companion.getProfileColumn(app, "firstname"));
    }

    /** Change password: both fields are required; the new password reaches the shop. */
    @Test
    public void changePassword() throws Exception {
        session();
        customer();
        Profile profile = profile();
        click(profile.findViewById(R.id.chngpass));
        ChangePassword change = start(ChangePassword.class, started(profile));
        ((EditText) change.findViewById(R.id.new_password)).setText("newpass1");
        // With only the new password filled in, the message appears on screen and the activity
        // stays open.
        click(change.findViewById(R.id.btn_cp_sub));
        assertTrue(texts(change).contains("Something is missing"));
        ((EditText) change.findViewById(R.id.confirm_new_password)).setText("newpass1");
        click(change.findViewById(R.id.btn_cp_sub));
        waitUntil("the change", change::isFinishing);
        assertEquals("Success: Your password has been successfully updated.", toast());
        // Signing in at the shop with the new password shows it was stored there.
        assertTrue(shop("customer/login", "{\"email\":\"" + EMAIL + "\",\"password\":\"newpass1\"}").optBoolean("success"));
    }

    /** Addresses: addresses listed; one added, edited and deleted through EditAddress with the zone spinner. */
    @Test
    public void manageAddresses() {
        session();
        customer();
        AccountSettings account = start(AccountSettings.class);
        // The controller is kept so pause and resume can trigger onResume, which reloads the list.
        ActivityController<ManageAddress> controller = Robolectric.buildActivity(ManageAddress.class, open(account, 1)).setup();
        ManageAddress manage = controller.get();
        ListView list = manage.findViewById(R.id.lv_addresses);
        waitUntil("the address", () -> list.getCount() == 1);
        // The expected text spans three lines: the street part, the city with postcode, then the
        // zone name.
        assertTrue(list.getItemAtPosition(0).toString().contains("12 Beach Road, ,\nKochi 682001,\nKerala"));

        click(manage.findViewById(R.id.btn_add_address));
        EditAddress add = editor(started(manage));
        ((EditText) add.findViewById(R.id.et_edit_fname)).setText("Asha");
        ((EditText) add.findViewById(R.id.et_edit_lname)).setText("Nair");
        ((EditText) add.findViewById(R.id.et_edit_address)).setText("7 Hill Street");
        ((EditText) add.findViewById(R.id.et_edit_city)).setText("Kozhikode");
        ((EditText) add.findViewById(R.id.et_edit_pc)).setText("673001");
        ((Spinner) add.findViewById(R.id.StateCode)).setSelection(1, false);
        save(add, R.id.btn_edit, "Success: Your address has been successfully added.");
        // Without a resume the list would not reload, since ManageAddress loads only in onResume.
        controller.pause().resume();
        waitUntil("the new address", () -> list.getCount() == 2);

        // The new address is expected at position 1, after the fixture address.
        shadowOf(list).performItemClick(1);
        EditAddress edit = editor(started(manage));
        assertEquals("7 Hill Street", ((EditText) edit.findViewById(R.id.et_edit_address)).getText().toString());
        Spinner zones = edit.findViewById(R.id.StateCode);
        // The editor preselects the address's own zone once the zones have loaded.
        assertEquals("Kerala", zones.getSelectedItem().toString());
        ((EditText) edit.findViewById(R.id.et_edit_city)).setText("Chennai");
        // Index 3 of the four zones is expected to show as Tamil Nadu in the list afterwards.
        zones.setSelection(3, false);
        save(edit, R.id.btn_edit, "Success: Your address has been successfully updated.");
        controller.pause().resume();
        waitUntil("the edited address", () -> list.getItemAtPosition(1).toString().contains("Chennai 673001,\nTamil Nadu"));

        shadowOf(list).performItemClick(1);
        // Delete uses the same save helper, which waits for the editor to finish and checks the
        // toast.
        save(editor(started(manage)), R.id.btn_dlt, "Success: Your address has been successfully deleted.");
        controller.pause().resume();
        waitUntil("the address deleted", () -> list.getCount() == 1);
    }

    /** Addresses: while no zones are loaded (here offline) an address is not saved without a state. */
    @Test
    public void addressWaitsForZones() {
        // With no active network the zones never load, leaving the spinner empty.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        EditAddress add = start(EditAddress.class, new Intent());
        click(add.findViewById(R.id.btn_edit));
        assertEquals("Please Select State", toast());
        // The refused save leaves the button usable.
        assertTrue(add.findViewById(R.id.btn_edit).isEnabled());
    }

    /** Addresses: an edit the shop refuses (the address was deleted meanwhile) is shown; the editor stays for a retry. */
    @Test
    public void refusedAddressEditStaysOpen() throws Exception {
        session();
        customer();
        ManageAddress manage = start(ManageAddress.class, open(start(AccountSettings.class), 1));
        ListView list = manage.findViewById(R.id.lv_addresses);
        waitUntil("the address", () -> list.getCount() == 1);
        shadowOf(list).performItemClick(0);
        EditAddress edit = editor(started(manage));
        // The address is removed at the shop directly, behind the open editor, so its save targets
        // an id that no longer exists.
        String id = shop("customer/getAddresses", CUSTOMER).getJSONArray("addresses").getJSONObject(0).getString("address_id");
        shop("customer/deleteAddress", "{\"email\":\"" + EMAIL + "\",\"address_id\":\"" + id + "\"}");
        click(edit.findViewById(R.id.btn_edit));
        waitUntil("the refusal", () -> "Warning: Address not found!".equals(toast()));
        assertFalse(edit.isFinishing());
        // Both buttons are usable again after the refusal, so the user can retry or delete.
        assertTrue(edit.findViewById(R.id.btn_edit).isEnabled() && edit.findViewById(R.id.btn_dlt).isEnabled());
    }

    /** Orders: the customer's orders from the shop, one row each. */
    @Test
    public void ordersListed() {
        session();
        customer();
        Orders orders = start(Orders.class, open(start(AccountSettings.class), 2));
        // getChildCount counts the rows laid out, so one order gives one child.
        waitUntil("the order", () -> ((RecyclerView) orders.findViewById(R.id.rv_orderslist)).getChildCount() == 1);
        assertTrue(texts(orders).containsAll(java.util.List.of("Order #1", "2024-06-20", "Complete", "Rs.4,500", "Products: 1")));
    }

    // ---- helpers ----

    /** Taps an entry of the account list; gives the Intent it started. */
    private static Intent open(AccountSettings account, int entry) {
        // Clicks the row at that index, as a user tap would; the list's item listener starts the
        // next screen.
        shadowOf((ListView) account.findViewById(R.id.account_orders_lst)).performItemClick(entry);
        return started(account);
    }

    private Profile profile() {
        Profile profile = start(Profile.class, open(start(AccountSettings.class), 0));
        waitUntil("the profile", () -> ((EditText) profile.findViewById(R.id.editfn)).getText().toString().equals("Asha"));
        // Fields start disabled once the profile has loaded.
        assertFalse(profile.findViewById(R.id.editfn).isEnabled());
        return profile;
    }

    private EditAddress editor(Intent intent) {
        EditAddress editor = start(EditAddress.class, intent);
        // Waits until all four zones are in the spinner, so callers can select by index.
        waitUntil("the zones", () -> ((Spinner) editor.findViewById(R.id.StateCode)).getCount() == 4);
        return editor;
    }

    private static void save(EditAddress editor, int button, String message) {
        click(editor.findViewById(button));
        // The save counts as done once the editor finishes; only then is the last toast checked.
        waitUntil("the shop's reply", editor::isFinishing);
        assertEquals(message, toast());
    }
}
