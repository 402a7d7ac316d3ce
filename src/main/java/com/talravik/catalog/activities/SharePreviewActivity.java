/*
 * Shows a product's images with an editable caption, then either shares them in one multi-image
 * send intent or posts the product to a wishlist endpoint. onCreate reads the product from intent
 * extras, either as a parcelable or as separate fields built into a new ProductData, and fills
 * imageUrls from it. A tap on the share view resets imageUris and starts one Volley image load per
 * URL. Each loaded bitmap gets the caption drawn on it, is saved to a file, and its FileProvider
 * Uri is appended; once the Uri count equals the URL count, the intent is sent. The wishlist view
 * posts through ShareParamsRequest with WishlistResponseListener and WishlistErrorListener.
 */
package com.talravik.catalog.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.app.ActivityCompat;
import app.catalog.ApiConfig;
import app.catalog.AppPrefs;
import kotlin.jvm.internal.Intrinsics;
import app.catalog.ImageUtils;
import app.catalog.NetworkSingleton;
import app.catalog.PreviewAdapter;
import app.catalog.SessionPrefs;
import app.catalog.ToastUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.talravik.catalog.R;
import com.talravik.catalog.data.ProductData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import kotlin.jvm.internal.Ref.ObjectRef;

import org.json.JSONException;
import org.json.JSONObject;

public final class SharePreviewActivity extends AppCompatActivity {
    /**
     * Created lazily in findCachedViewById; maps boxed view ids to views.
     */
    public HashMap viewCache;

    /**
     * URLs shown in the grid and loaded for sharing; can end up as the same list object as
     * product.getImages().
     */
    public ArrayList<String> imageUrls = new ArrayList<>();
    /**
     * Filled asynchronously by loadAndShareImage; its size reaching imageUrls.size() is what
     * triggers the share.
     */
    public ArrayList<Uri> imageUris = new ArrayList<>();
    /**
     * Kept as text; it becomes part of saved file names and of the wishlist request.
     */
    public String productId = "";
    public String productName = "";
    public ProductData product;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_preview);
        setSupportActionBar((Toolbar) findCachedViewById(R.id.toolbar));

        // Two separate requests with distinct request codes; the flow below continues whatever the
        // user answers.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 32432);
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 32412);

        ((RecyclerView) findCachedViewById(R.id.rv_images)).setLayoutManager(new GridLayoutManager(this, 4));

        try {
            // String.valueOf turns a missing extra into the text "null"; in the fallback branch
            // Integer.valueOf("null") then throws NumberFormatException, which the catch below
            // absorbs.
            productId = String.valueOf(getIntent().getStringExtra("pid"));
            productName = String.valueOf(getIntent().getStringExtra("pname"));
            if (getIntent().hasExtra("urls")) {
                // requireNonNull throws if the key exists but holds null.
                this.imageUrls = Objects.requireNonNull(getIntent().getStringArrayListExtra("urls"));
            }

            if (getIntent().hasExtra("product")) {
                product = getIntent().getParcelableExtra("product");
            } else {
                // Without a parcelable, a product is assembled from the separate extras; on an
                // empty URL list imageUrls.get(0) throws, leaving that product without image or
                // id.
                product = new ProductData();
                product.setName(productName);
                product.setDescription(getIntent().getStringExtra("description"));
                product.setImages(imageUrls);
                product.setImage(imageUrls.get(0));
                product.setId(Integer.valueOf(productId));
            }

            // A product with no image list gets one holding just its single image (or an empty
            // one), and imageUrls keeps the intent URLs; otherwise imageUrls is replaced by the
            // product's own list.
            if (product.getImages() == null || product.getImages().size() <= 0) {
                product.setImages(new ArrayList<String>());
                String img = product.getImage();
                if (img != null)
                    product.getImages().add(img);

            } else {
                imageUrls = product.getImages();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Passed to addToWishlist, where it selects which endpoint index is used.
        final boolean hasWished = getIntent().getBooleanExtra("hasWished", false);
        ((EditText) findCachedViewById(R.id.et_texttoshare))
                .setText(productName + " Call " + AppPrefs.Companion.getString(this, "phonenumber"));
        ((RecyclerView) findCachedViewById(R.id.rv_images)).setAdapter(new PreviewAdapter(this, imageUrls));

        ((TextView) findCachedViewById(R.id.tv_add_to_wishlist)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                addToWishlist(SharePreviewActivity.this, productId.toString(), hasWished);
            }
        });

        ((TextView) findCachedViewById(R.id.iv_whatsapp)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Each tap restarts the collection: imageUris is replaced, and each URL is loaded
                // with its index so every saved file gets a distinct name. With no URLs nothing
                // happens.
                if (imageUrls.size() > 0) {
                    imageUris = new ArrayList<>();
                    int size = imageUrls.size();

                    for (int i = 0; i < size; ++i) {
                        String url = imageUrls.get(i);
                        Intrinsics.checkNotNullExpressionValue(url, "urls[i]");
                        loadAndShareImage(url, i);
                    }
                }

            }
        });
    }

    /**
     * Loads one image through the shared Volley queue; on a non-null bitmap it builds the share
     * text, draws the et_texttoshare caption onto the bitmap, saves it and records its Uri.
     */
    public final void loadAndShareImage(String url, final int num) {
        // Max width and height of 0 keep the decoded size, and RGB_565 drops alpha; with the null
        // error listener a failed load adds no Uri, so the share never fires for that tap.
        ImageRequest request = new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public final void onResponse(Bitmap bitmap) {
                if (bitmap != null) {
                    // stringPlus writes a null name as the text "null".
                    String shareText = Intrinsics.stringPlus(product != null ? product.getName() : null, "\n");
                    shareText = shareText + Html.fromHtml(product != null ? product.getDescription() : null);
                    // The product id goes into the product page URL; a null product makes it the
                    // text "null".
                    shareText = shareText + "\n\nVisit: http://www.catalog-shop.example/index.php?route=product/product&product_id=" + (product != null ? product.getId() : null) + " \n";
                    ArrayList<String> pdfs = product != null ? product.getPdfs() : null;
                    if (pdfs == null) {
                        throw new NullPointerException();
                    }
                    // Only the first PDF link is appended, and only when the list is non-empty.
                    if (pdfs.size() > 0) {
                        shareText = shareText + "\nPDF: " + pdfs.get(0);
                    }

                    File file = null;
                    Bitmap textBitmap = ImageUtils.addTextToImage(bitmap, SharePreviewActivity.this, ((EditText) findCachedViewById(R.id.et_texttoshare)).getText().toString());
                    if (textBitmap != null) {
                        // The name is productId, an underscore and the index: id "42" and num 1
                        // give "42_1.jpeg", so repeated taps reuse the same names.
                        file = ImageUtils.saveBitmap(textBitmap, SharePreviewActivity.this, productId + "_" + num + ".jpeg");
                    }

                    // A failed save toasts and returns without adding a Uri, so the count below
                    // never reaches imageUrls.size() and no share starts for this tap.
                    if (file == null) {
                        ToastUtils.INSTANCE.show(SharePreviewActivity.this, "Could not save the image to share");
                        return;
                    }
                    imageUris.add(FileProvider.getUriForFile(SharePreviewActivity.this, getPackageName() + ".fileprovider", file));
                    // Loads finish in any order, so the Uris follow completion order, not URL
                    // order; the intent is built by whichever callback completes the set, using
                    // that callback's share text.
                    if (imageUris.size() == imageUrls.size()) {
                        Intent whatsappIntent = new Intent();
                        whatsappIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                        whatsappIntent.setType("text/plain");
                        whatsappIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                        whatsappIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                        whatsappIntent.setType("image/*");
                        // Lets the receiving app read the FileProvider Uris.
                        whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(whatsappIntent);
                    }

                }
            }
        }, 0, 0, Bitmap.Config.RGB_565, null);

        // 3000 ms timeout and 3 retries; a backoff multiplier of 1.0 keeps the timeout the same on
        // every retry.
        request.setRetryPolicy(new DefaultRetryPolicy(3000, 3, 1.0F));
        // Later taps may be served image responses from the Volley cache.
        request.setShouldCache(true);
        // Access the RequestQueue through your singleton class.
        NetworkSingleton.Companion.getInstance(this).addToRequestQueue(request);
    }

    /**
     * Posts the product to one of two API endpoints, index 30 by default and 31 when hasWished is
     * true. The fields are nested under "data", e.g. {"data":{"email":"...","product_id":"42"}},
     * with the email read from the stored profile.
     */
    public final void addToWishlist(final Context context, String productId, final boolean hasWished) {
        try {
            ObjectRef url = new ObjectRef();
            url.element = ApiConfig.Companion.getUrl(context, 30);

            if (hasWished) {
                url.element = ApiConfig.Companion.getUrl(context, 31);
            }

            JSONObject params = new JSONObject();
            params.put("email", SessionPrefs.Companion.getProfileColumn(this, "email"));
            params.put("product_id", productId);

            final JSONObject jsonBody = new JSONObject();
            jsonBody.put("data", params);

            Request jsonObjectRequest = new ShareParamsRequest(Request.Method.POST, (String) url.element, jsonBody, new WishlistResponseListener<JSONObject>(context), new WishlistErrorListener(context));

            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(3000, 3, 1.0F));
            // Not cached, so every tap reaches the server.
            jsonObjectRequest.setShouldCache(false);
            NetworkSingleton.Companion.getInstance(context).addToRequestQueue(jsonObjectRequest);
        } catch (JSONException e) {
            // sneakyThrow always throws; writing throw here satisfies the compiler's flow analysis
            // while the JSONException escapes unchecked.
            throw sneakyThrow(e);
        }
    }

    /**
     * Looks each id up once and reuses the view afterwards; a null lookup is stored, but it is
     * retried on the next call because get returns null either way.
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

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes the cast to T unchecked at run time, so the original exception object
        // propagates unchanged.
        throw (T) thrown;
    }
}
