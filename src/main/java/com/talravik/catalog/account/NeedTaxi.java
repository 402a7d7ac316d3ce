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
    public HashMap _$_findViewCache;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_need_taxi);
        Button button = (Button) _$_findCachedViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NeedTaxi.this.showDatePicker(false);
            }
        });
        Button button2 = (Button) _$_findCachedViewById(R.id.button2);
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NeedTaxi.this.showDatePicker(true);
            }
        });
        Button button3 = (Button) _$_findCachedViewById(R.id.button3);
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditText editText = (EditText) NeedTaxi.this._$_findCachedViewById(R.id.editTextTextPersonName2);
                Intrinsics.checkNotNullExpressionValue(editText, "editTextTextPersonName2");
                CharSequence name = editText.getText();
                Intrinsics.checkNotNullExpressionValue(name, "editTextTextPersonName2.text");
                if (name.length() > 0) {
                    EditText editText2 = (EditText) NeedTaxi.this._$_findCachedViewById(R.id.editTextNumber);
                    Intrinsics.checkNotNullExpressionValue(editText2, "editTextNumber");
                    Editable number = editText2.getText();
                    Intrinsics.checkNotNullExpressionValue(number, "editTextNumber.text");
                    if (!StringsKt.isBlank(number)) {
                        NeedTaxi.this.sendEnquiry(NeedTaxi.this);
                    }
                }
            }
        });
    }

    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(i);
        this._$_findViewCache.put(Integer.valueOf(i), findViewById);
        return findViewById;
    }

    public final void showDatePicker(boolean z) {
        final boolean z2 = z;
        DatePickerPopup.Builder builder = new DatePickerPopup.Builder(this, new DatePickerPopup.OnDateSelectedListener() {
            @Override
            public void onDateSelected(int year, int month, int day, String dateDesc) {
                Intrinsics.checkNotNullParameter(dateDesc, "dateDesc");
                Button button;
                if (!z2) {
                    button = (Button) NeedTaxi.this._$_findCachedViewById(R.id.button);
                    if (button == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                } else {
                    button = (Button) NeedTaxi.this._$_findCachedViewById(R.id.button2);
                    if (button == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                }
                button.setText(day + "-" + month + "-" + year);
            }
        });
        builder.setDoneText("Done");
        builder.setCancelText("");
        builder.setTextSize(16);
        builder.setItemTextSize(25);
        builder.setNormalColor(Color.parseColor("#999999"));
        builder.setSelectedColor(Color.parseColor("#009900"));
        builder.setMinYear(1975);
        builder.setMaxYear(Calendar.getInstance().get(Calendar.YEAR) + 1);
        builder.setYearLabel("Year");
        builder.setInitialDate(JsonParser.Companion.getCurrentDate());
        DatePickerPopup build = builder.build();
        build.show(this);
        build.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Button button;
                String viewName;
                if (!z2) {
                    button = (Button) NeedTaxi.this._$_findCachedViewById(R.id.button);
                    viewName = "button";
                } else {
                    button = (Button) NeedTaxi.this._$_findCachedViewById(R.id.button2);
                    viewName = "button2";
                }
                Intrinsics.checkNotNullExpressionValue(button, viewName);
                button.setSelected(false);
            }
        });
    }

    public final void sendEnquiry(Context context) {
        try {
            String str;
            String str2;
            EditText editText = (EditText) _$_findCachedViewById(R.id.editTextTextPersonName2);
            Intrinsics.checkNotNullExpressionValue(editText, "editTextTextPersonName2");
            String obj = editText.getText().toString();
            EditText editText2 = (EditText) _$_findCachedViewById(R.id.editTextNumber);
            Intrinsics.checkNotNullExpressionValue(editText2, "editTextNumber");
            String str3 = "My Name is " + obj + ", My mobile number is " + editText2.getText().toString();
            EditText editText3 = (EditText) _$_findCachedViewById(R.id.editTextTextEmailAddress);
            Intrinsics.checkNotNullExpressionValue(editText3, "editTextTextEmailAddress");
            if (StringsKt.isBlank(editText3.getText())) {
                str = str3;
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append(str3);
                EditText editText4 = (EditText) _$_findCachedViewById(R.id.editTextTextEmailAddress);
                Intrinsics.checkNotNullExpressionValue(editText4, "editTextTextEmailAddress");
                sb.append(" and my email address is ");
                sb.append(editText4.getText().toString());
                str = sb.toString();
            }
            EditText editText5 = (EditText) _$_findCachedViewById(R.id.editTextTextPersonName3);
            Intrinsics.checkNotNullExpressionValue(editText5, "editTextTextPersonName3");
            if (StringsKt.isBlank(editText5.getText())) {
                str2 = str;
            } else {
                StringBuilder sb2 = new StringBuilder();
                sb2.append(str);
                EditText editText6 = (EditText) _$_findCachedViewById(R.id.editTextTextPersonName3);
                Intrinsics.checkNotNullExpressionValue(editText6, "editTextTextPersonName3");
                sb2.append(" From: ");
                sb2.append(editText6.getText().toString());
                str2 = sb2.toString();
            }
            EditText editText7 = (EditText) _$_findCachedViewById(R.id.editTextTextPersonName4);
            Intrinsics.checkNotNullExpressionValue(editText7, "editTextTextPersonName4");
            if (!StringsKt.isBlank(editText7.getText())) {
                StringBuilder sb3 = new StringBuilder();
                sb3.append(str2);
                EditText editText8 = (EditText) _$_findCachedViewById(R.id.editTextTextPersonName4);
                Intrinsics.checkNotNullExpressionValue(editText8, "editTextTextPersonName4");
                sb3.append(" To: ");
                sb3.append(editText8.getText().toString());
                str2 = sb3.toString();
            }
            Button button = (Button) _$_findCachedViewById(R.id.button);
            Intrinsics.checkNotNullExpressionValue(button, "button");
            String str4 = str2 + " ON: " + button.getText().toString();
            Button button2 = (Button) _$_findCachedViewById(R.id.button2);
            Intrinsics.checkNotNullExpressionValue(button2, "button2");
            String str5 = str4 + " Return ON: " + button2.getText().toString();
            JSONObject jSONObject = new JSONObject();
            EditText editText9 = (EditText) _$_findCachedViewById(R.id.editTextTextPersonName2);
            Intrinsics.checkNotNullExpressionValue(editText9, "editTextTextPersonName2");
            jSONObject.put("name", editText9.getText().toString());
            EditText editText10 = (EditText) _$_findCachedViewById(R.id.editTextNumber);
            Intrinsics.checkNotNullExpressionValue(editText10, "editTextNumber");
            jSONObject.put("phone", editText10.getText().toString());
            jSONObject.put("query", str5);
            jSONObject.put("type_of_query", "query");
            jSONObject.put("subject", "Need Taxi");
            JSONObject jSONObject2 = new JSONObject();
            jSONObject2.put("data", jSONObject);
            StringBuilder sb4 = new StringBuilder();
            sb4.append("https://www.shop.example/index.php?route=api/customer/sendEnquiry");
            Context context2 = context;
            sb4.append(GlobalsClass.Companion.getCustomerQuery(this));
            JsonObjectRequest request = new JsonObjectRequest(sb4.toString(), jSONObject2, EnquiryResponseListener.instance, new EnquiryErrorListener(context2)) {
                @Override
                public Map<String, String> getHeaders() {
                    return new HashMap<>();
                }

                @Override
                public Map<String, String> getParams() {
                    HashMap<String, String> hashMap = new HashMap<>();
                    Log.d("params", hashMap.toString());
                    return hashMap;
                }
            };
            request.setRetryPolicy(new DefaultRetryPolicy(3000, 3, 1.0f));
            request.setShouldCache(false);
            NetworkSingleton.Companion.getInstance(context2).addToRequestQueue(request);
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
