/*
 * Collects a taxi request from a form and posts it as an enquiry to the shop API. The two date
 * buttons open a date picker that writes the chosen date back into the pressed button. The send
 * button, once name and number are filled, calls sendEnquiry, which reads every field again, joins
 * them into one sentence and queues a JSON POST on the shared network queue. All view lookups go
 * through findCachedViewById, so the layout must be set in onCreate before any lookup.
 */
package com.talravik.catalog.account;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.JsonObjectRequest;
import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;

import catalog.DatePickerPopup;
import app.catalog.JsonParser;
import app.catalog.NetworkSingleton;

import com.talravik.catalog.R;
import com.talravik.catalog.base.GlobalsClass;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class NeedTaxi extends AppCompatActivity {
    /**
     * Maps view ids to views found by findCachedViewById; it stays null until the first lookup
     * creates it.
     */
    public HashMap viewCache;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_need_taxi);
        // The first date button opens the picker for the outward date; sendEnquiry later reads its
        // text as the "ON:" value.
        Button dateButton = (Button) findCachedViewById(R.id.button);
        dateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NeedTaxi.this.showDatePicker(false);
            }
        });
        // The second date button passes true so the picker writes into this button instead;
        // sendEnquiry reads it as the "Return ON:" value.
        Button returnDateButton = (Button) findCachedViewById(R.id.button2);
        returnDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NeedTaxi.this.showDatePicker(true);
            }
        });
        Button sendButton = (Button) findCachedViewById(R.id.button3);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditText nameField = (EditText) NeedTaxi.this.findCachedViewById(R.id.editTextTextPersonName2);
                Intrinsics.checkNotNullExpressionValue(nameField, "editTextTextPersonName2");
                CharSequence name = nameField.getText();
                Intrinsics.checkNotNullExpressionValue(name, "editTextTextPersonName2.text");
                // The name only has to be non-empty, so a name of spaces passes, while the number
                // must hold a non-whitespace character; if either check fails the click does
                // nothing.
                if (name.length() > 0) {
                    EditText numberField = (EditText) NeedTaxi.this.findCachedViewById(R.id.editTextNumber);
                    Intrinsics.checkNotNullExpressionValue(numberField, "editTextNumber");
                    Editable number = numberField.getText();
                    Intrinsics.checkNotNullExpressionValue(number, "editTextNumber.text");
                    if (!StringsKt.isBlank(number)) {
                        NeedTaxi.this.sendEnquiry(NeedTaxi.this);
                    }
                }
            }
        });
    }

    /**
     * Checks the cache first and falls back to findViewById, storing what it finds. A null result
     * is stored too, but a null entry reads the same as no entry, so a missing view is looked up
     * again on every call.
     */
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view != null) {
            return view;
        }
        View foundView = findViewById(id);
        this.viewCache.put(Integer.valueOf(id), foundView);
        return foundView;
    }

    /**
     * Builds and shows a new picker on each call; isReturn picks the target button, false for the
     * outward button and true for the return button, in both the selection and the dismiss
     * callbacks.
     */
    public final void showDatePicker(final boolean isReturn) {
        DatePickerPopup.Builder builder = new DatePickerPopup.Builder(this, new DatePickerPopup.OnDateSelectedListener() {
            @Override
            public void onDateSelected(int year, int month, int day, String dateDesc) {
                Intrinsics.checkNotNullParameter(dateDesc, "dateDesc");
                Button button;
                if (!isReturn) {
                    button = (Button) NeedTaxi.this.findCachedViewById(R.id.button);
                    if (button == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                } else {
                    button = (Button) NeedTaxi.this.findCachedViewById(R.id.button2);
                    if (button == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                }
                // Writes day, month and year exactly as the picker hands them over, joined by
                // hyphens, so day 5 and month 3 give "5-3-" followed by the year; sendEnquiry
                // sends this text unchanged.
                button.setText(day + "-" + month + "-" + year);
            }
        });
        builder.setDoneText("Done");
        // An empty cancel label is passed, so only the done label carries text.
        builder.setCancelText("");
        builder.setTextSize(16);
        builder.setItemTextSize(25);
        builder.setNormalColor(Color.parseColor("#999999"));
        builder.setSelectedColor(Color.parseColor("#009900"));
        builder.setMinYear(1975);
        // The selectable years run from 1975 up to one year past the current calendar year.
        builder.setMaxYear(Calendar.getInstance().get(Calendar.YEAR) + 1);
        builder.setYearLabel("Year");
        builder.setInitialDate(JsonParser.Companion.getCurrentDate());
        DatePickerPopup popup = builder.build();
        popup.show(this);
        // Attached after show; when the popup closes it clears the selected state of the same
        // button the picker was opened for.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Button button;
                String viewName;
                if (!isReturn) {
                    button = (Button) NeedTaxi.this.findCachedViewById(R.id.button);
                    viewName = "button";
                } else {
                    button = (Button) NeedTaxi.this.findCachedViewById(R.id.button2);
                    viewName = "button2";
                }
                Intrinsics.checkNotNullExpressionValue(button, viewName);
                button.setSelected(false);
            }
        });
    }

    /**
     * Builds the enquiry text by appending each optional part only when its field is not blank,
     * then posts name, phone and that text. Trace: name Ana, number 555, blank email, from Port,
     * blank to, and date buttons showing D1 and D2 give "My Name is Ana, My mobile number is 555
     * From: Port ON: D1 Return ON: D2".
     */
    public final void sendEnquiry(Context context) {
        try {
            String withEmail;
            String withRoute;
            EditText nameField = (EditText) findCachedViewById(R.id.editTextTextPersonName2);
            Intrinsics.checkNotNullExpressionValue(nameField, "editTextTextPersonName2");
            String name = nameField.getText().toString();
            EditText numberField = (EditText) findCachedViewById(R.id.editTextNumber);
            Intrinsics.checkNotNullExpressionValue(numberField, "editTextNumber");
            String intro = "My Name is " + name + ", My mobile number is " + numberField.getText().toString();
            EditText emailField = (EditText) findCachedViewById(R.id.editTextTextEmailAddress);
            Intrinsics.checkNotNullExpressionValue(emailField, "editTextTextEmailAddress");
            // A blank email field adds nothing; otherwise the address follows the intro.
            if (StringsKt.isBlank(emailField.getText())) {
                withEmail = intro;
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append(intro);
                EditText emailField2 = (EditText) findCachedViewById(R.id.editTextTextEmailAddress);
                Intrinsics.checkNotNullExpressionValue(emailField2, "editTextTextEmailAddress");
                sb.append(" and my email address is ");
                sb.append(emailField2.getText().toString());
                withEmail = sb.toString();
            }
            EditText fromField = (EditText) findCachedViewById(R.id.editTextTextPersonName3);
            Intrinsics.checkNotNullExpressionValue(fromField, "editTextTextPersonName3");
            // The from and to parts are each optional and stack onto the same string, so either,
            // both or neither may appear.
            if (StringsKt.isBlank(fromField.getText())) {
                withRoute = withEmail;
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append(withEmail);
                EditText fromField2 = (EditText) findCachedViewById(R.id.editTextTextPersonName3);
                Intrinsics.checkNotNullExpressionValue(fromField2, "editTextTextPersonName3");
                sb.append(" From: ");
                sb.append(fromField2.getText().toString());
                withRoute = sb.toString();
            }
            EditText toField = (EditText) findCachedViewById(R.id.editTextTextPersonName4);
            Intrinsics.checkNotNullExpressionValue(toField, "editTextTextPersonName4");
            if (!StringsKt.isBlank(toField.getText())) {
                StringBuilder sb = new StringBuilder();
                sb.append(withRoute);
                EditText toField2 = (EditText) findCachedViewById(R.id.editTextTextPersonName4);
                Intrinsics.checkNotNullExpressionValue(toField2, "editTextTextPersonName4");
                sb.append(" To: ");
                sb.append(toField2.getText().toString());
                withRoute = sb.toString();
            }
            Button dateButton = (Button) findCachedViewById(R.id.button);
            Intrinsics.checkNotNullExpressionValue(dateButton, "button");
            // Both date parts are always appended, so an untouched button contributes whatever
            // text the layout gave it.
            String withDate = withRoute + " ON: " + dateButton.getText().toString();
            Button returnDateButton = (Button) findCachedViewById(R.id.button2);
            Intrinsics.checkNotNullExpressionValue(returnDateButton, "button2");
            String query = withDate + " Return ON: " + returnDateButton.getText().toString();
            JSONObject data = new JSONObject();
            EditText nameField2 = (EditText) findCachedViewById(R.id.editTextTextPersonName2);
            Intrinsics.checkNotNullExpressionValue(nameField2, "editTextTextPersonName2");
            // Name and phone go both as separate fields and inside the query sentence.
            data.put("name", nameField2.getText().toString());
            EditText numberField2 = (EditText) findCachedViewById(R.id.editTextNumber);
            Intrinsics.checkNotNullExpressionValue(numberField2, "editTextNumber");
            data.put("phone", numberField2.getText().toString());
            data.put("query", query);
            data.put("type_of_query", "query");
            data.put("subject", "Need Taxi");
            // The server receives all fields nested under a single "data" key.
            JSONObject body = new JSONObject();
            body.put("data", data);
            StringBuilder url = new StringBuilder();
            url.append("https://www.shop.example/index.php?route=api/customer/sendEnquiry");
            // Whatever GlobalsClass returns for the API token is joined directly after the route,
            // with no separator added here.
            url.append(GlobalsClass.Companion.buildApiTokenParam(this));
            // With a non-null JSON body this Volley constructor sends a POST; success goes to the
            // shared EnquiryResponseListener and failure to a new EnquiryErrorListener that toasts
            // on the given context.
            JsonObjectRequest request = new JsonObjectRequest(url.toString(), body, EnquiryResponseListener.instance, new EnquiryErrorListener(context)) {
                @Override
                public Map<String, String> getHeaders() {
                    // No extra headers are added to the request.
                    return new HashMap<>();
                }

                @Override
                public Map<String, String> getParams() {
                    // An empty map is built and logged under the "params" tag before being
                    // returned.
                    HashMap<String, String> params = new HashMap<>();
                    Log.d("params", params.toString());
                    return params;
                }
            };
            // Each attempt times out after 3000 ms; with 3 retries and a backoff multiplier of 1.0
            // the request is tried up to four times with the same timeout.
            request.setRetryPolicy(new DefaultRetryPolicy(3000, 3, 1.0f));
            // Responses are kept out of Volley's cache, so a repeated send always reaches the
            // server.
            request.setShouldCache(false);
            // The request is queued on the queue from NetworkSingleton and runs in the background;
            // this method returns before any response.
            NetworkSingleton.Companion.getInstance(context).addToRequestQueue(request);
        } catch (JSONException e) {
            // A JSONException from building the body is rethrown unchecked through sneakyThrow, so
            // it reaches the click handler unwrapped.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original checked exception is thrown as
        // is; the RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
