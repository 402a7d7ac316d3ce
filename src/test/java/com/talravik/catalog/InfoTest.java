package com.talravik.catalog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.talravik.catalog.account.NeedTaxi;
import com.talravik.catalog.activities.AboutUs;
import com.talravik.catalog.activities.Enquiry;
import com.talravik.catalog.activities.NotificationActivity;
import com.talravik.catalog.activities.RateUsAndPrivacyWebView;
import com.talravik.catalog.activities.StoreLocations;
import com.talravik.catalog.activities.VideosActivity;
import com.talravik.catalog.admin.AddVideoToApp;
import com.talravik.catalog.admin.GetEnquiries;
import com.talravik.catalog.admin.UsersHistory;
import com.talravik.catalog.data.FirebaseUserLoginHistoryModel;
import com.talravik.catalog.data.Message;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.catalog.FirebaseRepository;
import app.catalog.MessageAdapter;
import app.catalog.SendNotificationSheet;
import shopstub.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Enquiries, store locations, videos, broadcasts, about us, admin lists, taxi, web pages. */
public class InfoTest extends AppHarness {
    /** The list's rows laid out on screen. */
    private static int rows(Activity activity, int listId) {
        return ((RecyclerView) activity.findViewById(listId)).getChildCount();
    }

    /** The broadcast titles in the order listed, top first. */
    private static List<String> titles(Activity activity) {
        List<String> titles = new ArrayList<>();
        for (Message m : ((MessageAdapter) ((RecyclerView) activity.findViewById(R.id.rv_notifications)).getAdapter()).getList()) {
            titles.add(m.getTitle());
        }
        return titles;
    }

    /** Taps the delete icon of the first row and answers "Yes". */
    private static void deleteFirst(Activity activity, int listId) {
        click(((RecyclerView) activity.findViewById(listId)).getChildAt(0).findViewById(R.id.ivdelete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** What the database stand-in holds under a node, one snapshot per child. */
    private static List<DataSnapshot> stored(String node) {
        List<DataSnapshot> children = new ArrayList<>();
        watch(node).get().getChildren().forEach(children::add);
        return children;
    }

    private static Message message(String title, String text, long time) {
        Message m = new Message();
        m.setTitle(title);
        m.setDescription(text);
        m.setTimestamp(time);
        return m;
    }

    /** Enquiry: a customer's drawer Contact opens the form (HomeTest checks the home icon's); the enquiry is saved. */
    @Test
    public void enquirySavedToDatabase() {
        Enquiry form = start(Enquiry.class, drawer(home(PHONE), "Contact"));
        type(form, R.id.name, "Ravi");
        type(form, R.id.email, "ravi@mail.example");
        type(form, R.id.query, "Do you install cameras?");
        click(form.findViewById(R.id.submit));
        assertTrue(form.isFinishing());
        List<DataSnapshot> saved = stored("enquiries");
        assertEquals(1, saved.size());
        Message m = saved.get(0).getValue(Message.class);
        assertEquals("Ravi", m.getTitle());
        assertEquals("ravi@mail.example", m.getMsgfrom());
        assertEquals("Do you install cameras?", m.getDescription());
    }

    /** Enquiry: an empty field is refused and nothing saved; "Send by email" hands name and query to a mail app. */
    @Test
    public void enquiryRefusesEmptyFieldOrGoesByEmail() {
        Enquiry form = start(Enquiry.class, new Intent());
        type(form, R.id.name, "Ravi");
        type(form, R.id.query, "Do you install cameras?");
        click(form.findViewById(R.id.submit));
        assertEquals("All the Fields are mandatory", toast());
        assertFalse(form.isFinishing());
        assertTrue(stored("enquiries").isEmpty());

        click(form.findViewById(R.id.btn_send_email));
        Intent mail = started(form).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("support@acme.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("Ravi"));
        assertEquals("Do you install cameras?", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Store locations: the drawer's store locations list the shop's stores (id 34). */
    @Test
    public void storeLocationsListed() {
        StoreLocations stores = start(StoreLocations.class, drawer(home(PHONE), "locations"));
        waitUntil("the stores", () -> rows(stores, R.id.rv_stores) == 2);
        List<String> texts = texts(stores);
        assertTrue(texts.toString(), texts.containsAll(List.of("Kochi Store", "12 MG Road, Kochi", "Chennai Store", "10 am - 7 pm")));
    }

    /** Videos: the admin adds a video (a URL under 10 characters is refused) to an empty list; tapping it opens its link. */
    @Test
    public void adminAddsVideoWhichOpensItsLink() {
        VideosActivity videos = start(VideosActivity.class, drawer(home(ADMIN), "Videos"));
        waitUntil("the empty list", () -> videos.findViewById(R.id.llnodata).getVisibility() == View.VISIBLE);
        click(videos.findViewById(R.id.add_video));
        AddVideoToApp add = start(AddVideoToApp.class, started(videos));
        type(add, R.id.et_title, "Night vision demo");
        type(add, R.id.et_url, "youtu.be/");
        click(add.findViewById(R.id.btn_submit));
        assertEquals("Please fill mandatory fields", toast());
        assertFalse(add.isFinishing());
        assertTrue(stored("videos").isEmpty());

        type(add, R.id.et_url, "youtu.be/x1");
        click(add.findViewById(R.id.btn_submit));
        assertTrue(add.isFinishing());
        waitUntil("the video listed", () -> rows(videos, R.id.rv_videos) == 1);
        List<String> texts = texts(videos);
        assertTrue(texts.toString(), texts.contains("Night vision demo"));
        assertFalse(texts.contains("No videos yet"));
        click(((RecyclerView) videos.findViewById(R.id.rv_videos)).getChildAt(0));
        Intent open = started(videos);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://youtu.be/x1", open.getDataString());
    }

    /**
     * Broadcasts: the admin sends a broadcast from the sheet (not without a text), sees it listed, deletes it: the
     * list empties.
     */
    @Test
    public void adminSendsThenDeletesBroadcast() {
        NotificationActivity list = start(NotificationActivity.class, drawer(home(ADMIN), "broadcasts"));
        click(list.findViewById(R.id.add_notification));
        SendNotificationSheet sheet = (SendNotificationSheet) list.getSupportFragmentManager().findFragmentByTag("addMessageToDatabase");
        View form = sheet.requireView();
        type(form, R.id.et_title, "Diwali sale");
        click(form.findViewById(R.id.btn_send));
        assertTrue(sheet.isAdded());
        assertTrue(stored("broadcast").isEmpty());

        type(form, R.id.et_description, "20% off all cameras");
        click(form.findViewById(R.id.btn_send));
        waitUntil("the broadcast listed", () -> rows(list, R.id.rv_notifications) == 1);
        assertTrue(texts(list).containsAll(List.of("Diwali sale", "20% off all cameras")));

        deleteFirst(list, R.id.rv_notifications);
        waitUntil("the list emptied", () -> rows(list, R.id.rv_notifications) == 0);
        assertFalse(texts(list).contains("Diwali sale"));
        assertTrue(stored("broadcast").isEmpty());
    }

    /** Rule: broadcasts show newest first, by time, not by the order written. */
    @Test
    public void broadcastsNewestFirst() {
        FirebaseRepository repo = new FirebaseRepository(app);
        repo.saveBroadcast(message("Second", "b", 2000));
        repo.saveBroadcast(message("First", "a", 1000));
        Message linked = message("Third", "c", 3000);
        linked.setUrl("shop.example/sale");
        repo.saveBroadcast(linked);
        NotificationActivity list = start(NotificationActivity.class, new Intent());
        waitUntil("three broadcasts", () -> titles(list).size() == 3);
        assertEquals(List.of("Third", "Second", "First"), titles(list));
        // A row drawn for the linked broadcast, then for one without a link, opens nothing.
        RecyclerView rows = list.findViewById(R.id.rv_notifications);
        MessageAdapter adapter = (MessageAdapter) rows.getAdapter();
        MessageAdapter.MessageViewHolder row = adapter.onCreateViewHolder(rows, 0);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        click(row.itemView);
        assertNull(started(list));
    }

    /** Rule (admin gate): a customer gets no login history in the drawer, and no add or delete controls. */
    @Test
    public void adminGates() {
        new FirebaseRepository(app).saveBroadcast(message("Sale", "now on", 1000));
        assertNull(drawer(home(PHONE), "userhistory"));
        assertEquals(View.GONE, start(VideosActivity.class).findViewById(R.id.add_video).getVisibility());
        NotificationActivity list = start(NotificationActivity.class);
        assertEquals(View.GONE, list.findViewById(R.id.add_notification).getVisibility());
        waitUntil("the broadcast", () -> rows(list, R.id.rv_notifications) == 1);
        View row = ((RecyclerView) list.findViewById(R.id.rv_notifications)).getChildAt(0);
        assertEquals(View.GONE, row.findViewById(R.id.ivdelete).getVisibility());
    }

    /** About us: the drawer's About us (HomeTest checks the home icon's) shows the shop's about text (id 14). */
    @Test
    public void aboutUsShowsShopText() {
        AboutUs about = start(AboutUs.class, drawer(home(PHONE), "About us"));
        WebView web = about.findViewById(R.id.webview);
        waitUntil("the about text", () -> shadowOf(web).getLastLoadData() != null);
        assertTrue(shadowOf(web).getLastLoadData().data.contains("We sell CCTV cameras, recorders and accessories"));
    }

    /**
     * Admin enquiries and login history: the admin's Contact lists every enquiry and deletes one; the login history
     * lists users' last logins.
     */
    @Test
    public void adminListsDeletesEnquiriesAndSeesLogins() {
        FirebaseRepository repo = new FirebaseRepository(app);
        Message m = message("Ravi", "Need four cameras", 1000);
        m.setMsgfrom("ravi@mail.example");
        repo.saveEnquiry(m);
        repo.saveEnquiry(message("Meera", "Do you deliver to Goa?", 2000));
        phone(PHONE);
        FirebaseUserLoginHistoryModel login = new FirebaseUserLoginHistoryModel();
        login.setMobile(PHONE);
        login.setLastlogintime(1699964000000L); // 14 Nov 2023 around noon UTC: that day in any time zone
        repo.saveUserLogin(login);

        MainActivity main = home(ADMIN);
        GetEnquiries enquiries = start(GetEnquiries.class, drawer(main, "Contact"));
        waitUntil("two enquiries", () -> rows(enquiries, R.id.rv_enquiries) == 2);
        assertTrue(texts(enquiries).containsAll(List.of("Ravi ravi@mail.example", "Need four cameras", "Meera", "Do you deliver to Goa?")));
        deleteFirst(enquiries, R.id.rv_enquiries);
        waitUntil("one enquiry", () -> rows(enquiries, R.id.rv_enquiries) == 1);
        assertEquals(1, stored("enquiries").size());

        UsersHistory history = start(UsersHistory.class, drawer(main, "userhistory"));
        waitUntil("two users", () -> rows(history, R.id.rv_userhistories) == 2);
        List<String> texts = texts(history);
        assertTrue(texts.toString(), texts.containsAll(List.of(PHONE, ADMIN)));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("14 Nov 2023")));
    }

    /**
     * Need-taxi enquiry: NeedTaxi's date picker fills the travel date, today at first; without a phone nothing is sent,
     * with it the enquiry reaches the shop over https.
     */
    @Test
    public void needTaxiPostsEnquiry() throws Exception {
        session();
        NeedTaxi taxi = start(NeedTaxi.class, new Intent());
        Button date = taxi.findViewById(R.id.button);
        click(date);
        PopupWindow picker = shadowOf(app).getLatestPopupWindow();
        click(picker.getContentView().findViewById(R.id.btn_date_done));
        assertEquals(new SimpleDateFormat("d-M-yyyy", Locale.US).format(new Date()), date.getText().toString());
        type(taxi, R.id.editTextTextPersonName2, "Ravi");
        Map<String, String> sent = requests();
        click(taxi.findViewById(R.id.button3));
        assertNull("no message", toast());
        assertTrue("nothing sent without a phone", sent.isEmpty());
        type(taxi, R.id.editTextNumber, PHONE);
        type(taxi, R.id.editTextTextPersonName3, "Kochi");
        click(taxi.findViewById(R.id.button3));
        waitUntil("the enquiry at the shop", () -> ShopServer.enquiries().contains("Need Taxi"));
        JSONObject e = new JSONArray(ShopServer.enquiries()).getJSONObject(0);
        assertEquals("Ravi", e.getString("name"));
        assertEquals(PHONE, e.getString("phone"));
        assertTrue(e.getString("query"), e.getString("query").contains(" From: Kochi ON: " + date.getText()));
        assertTrue(sent.toString(), sent.keySet().stream().allMatch(url -> url.startsWith("https://")));
    }

    /** Web page viewer: the web page viewer loads the link with a progress bar; Back returns home. */
    @Test
    public void webPageViewerLoadsLinkAndReturnsHome() {
        String link = "https://www.shop.example/index.php?route=information/information&information_id=4";
        RateUsAndPrivacyWebView page = start(RateUsAndPrivacyWebView.class, new Intent().putExtra("link", link));
        WebView web = page.findViewById(R.id.webview_item);
        ProgressBar bar = page.findViewById(R.id.pB1);
        assertEquals(link, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(40, bar.getProgress());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, bar.getVisibility());
        page.onBackPressed();
        assertEquals(MainActivity.class.getName(), started(page).getComponent().getClassName());
        assertTrue(page.isFinishing());
    }
}
