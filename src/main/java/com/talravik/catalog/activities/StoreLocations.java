/*
 * Lists store locations fetched from the API. onCreate sets up the toolbar, its back navigation
 * and a vertical LinearLayoutManager on the shimmer recycler view. Each onResume calls
 * fetchLocations, which posts to endpoint index 34. On success it parses the "location" array with
 * Gson into locations and installs a new StoreLocationAdapter; errors are shown as a long toast.
 */
package com.talravik.catalog.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.catalog.ApiConfig;
import app.catalog.CartApi;
import kotlin.jvm.internal.Intrinsics;
import app.catalog.ResultListener;
import app.catalog.StoreLocationAdapter;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.google.gson.Gson;
import com.talravik.catalog.R;
import com.talravik.catalog.data.StoreLocation;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class StoreLocations extends AppCompatActivity {
    public HashMap viewCache;
    /**
     * Starts empty and is replaced as a whole on each successful fetch through setLocations.
     */
    public ArrayList<StoreLocation> locations = new ArrayList<>();

    /**
     * Caches each looked-up view by id so repeated lookups skip findViewById; a null result is
     * retried on later calls.
     */
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    public final ArrayList<StoreLocation> getLocations() {
        return this.locations;
    }

    public final void fetchLocations() {
        // Runs on each resume, so every return to the screen refetches the list and rebuilds the
        // adapter.
        CartApi.RequestHelper.postJson(ApiConfig.Companion.getUrl(this, 34), null, null, this, new ResultListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) throws JSONException {
                Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");
                // The TypeToken subclass captures the generic List type that Gson needs, which a
                // plain class literal would lose to erasure.
                Type listType = (new StoreLocationListType()).getType();
                Intrinsics.checkNotNullExpressionValue(listType, "object :\n               …oreLocation?>?>() {}.type");

                // A response without a "location" array makes getJSONArray throw JSONException,
                // which onSuccess declares; the list then stays unchanged.
                Object result = new Gson().fromJson(jsonObject.getJSONArray("location").toString(), listType);
                Intrinsics.checkNotNullExpressionValue(result, "Gson().fromJson(jsonObje…on\").toString(),listType)");
                StoreLocations.this.setLocations((ArrayList<StoreLocation>) result);
                ShimmerRecyclerView rvStores = (ShimmerRecyclerView) findCachedViewById(R.id.rv_stores);
                Intrinsics.checkNotNullExpressionValue(rvStores, "rv_stores");
                // A fresh adapter over the list just stored replaces any previous one.
                rvStores.setAdapter(new StoreLocationAdapter(StoreLocations.this, StoreLocations.this.getLocations()));
            }

            @Override
            public void onError(String error) {
                Intrinsics.checkNotNullParameter(error, "error");
                // The error text from the request helper is shown as it is.
                Toast.makeText(StoreLocations.this, error, Toast.LENGTH_LONG).show();
            }
        });
    }

    public final void setLocations(ArrayList<StoreLocation> locations) {
        Intrinsics.checkNotNullParameter(locations, "<set-?>");
        this.locations = locations;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_locations);
        Toolbar toolbar = (Toolbar) findCachedViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        // The same cached Toolbar as above; its navigation icon acts as back.
        Toolbar navToolbar = (Toolbar) findCachedViewById(R.id.toolbar);
        navToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                StoreLocations.this.onBackPressed();
            }
        });
        ShimmerRecyclerView rvStores = (ShimmerRecyclerView) findCachedViewById(R.id.rv_stores);
        Intrinsics.checkNotNullExpressionValue(rvStores, "rv_stores");
        rvStores.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        this.fetchLocations();
    }
}
