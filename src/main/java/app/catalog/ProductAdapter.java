/*
 * Fills each grid card of a RecyclerView with one entry from the products list and wires up the
 * card's controls. onBindViewHolder reads the product and marks it wished when its id is a key of
 * the GlobalsClass productsByKey map. It then sets the heart icon and the tv_add_to_cart label to
 * match. Clicking the heart or the label flips both views and sends an id, title and image URL
 * record to FirebaseRepository's add or remove call, picked by the label's current text. The share
 * button, the image and the view-product control start other activities with the product's fields
 * as Intent extras.
 */
package app.catalog;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.talravik.catalog.R;
import com.talravik.catalog.activities.ProductDescription;
import com.talravik.catalog.activities.SharePreviewActivity;
import com.talravik.catalog.base.GlobalsClass;
import com.talravik.catalog.data.ProductData;
import com.talravik.catalog.data.ProductDataforFirebase;

import java.util.HashMap;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Creates the product view holders and binds product data to their views.
 */
public final class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ProductViewHolder> {

    /**
     * Context for resources, the image loader and the repository, and the activity that starts
     * every screen the card opens.
     */
    public final Activity activity;
    /**
     * Replaced on every bind with the loader NetworkSingleton gives for this activity; the image
     * view near the end of the bind reads it.
     */
    public ImageLoader imageLoader;
    /**
     * May be null at construction, but getItemCount throws a NullPointerException while it is, so
     * it must hold a list before the RecyclerView counts items.
     */
    public List<ProductData> products;

    /**
     * Keeps the list reference as given, so changes made to that list show on the next bind once
     * the adapter is notified.
     */
    public ProductAdapter(Activity activity, List<ProductData> products) {
        super();
        Intrinsics.checkNotNullParameter(activity, "activity");
        this.products = products;
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(final ProductViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // A null list gives a null product here, which reaches the NullPointerException below
        // after the name view has already been set to null.
        final ProductData product = products != null ? products.get(position) : null;

        imageLoader = NetworkSingleton.Companion.getInstance(activity).getImageLoader();
        if (product != null)
            product.getId();
        TextView textView = ((TextView) holder.itemView.findViewById(R.id.txt_product_name));
        Intrinsics.checkNotNullExpressionValue(textView, "holder.itemView.txt_product_name");
        textView.setText(product != null ? product.getName() : null);
        // The wished flag is refreshed only while the shared map exists, and its keys are ids as
        // strings: product 42 counts as wished when the map has key "42". With no map, the product
        // keeps the hasWished it already had.
        if (GlobalsClass.Companion.getProductsByKey() != null) {
            if (product != null) {
                HashMap<String, ProductDataforFirebase> productsByKey = GlobalsClass.Companion.getProductsByKey();
                Boolean wished = productsByKey != null ? productsByKey.containsKey(String.valueOf(product.getId())) : null;
                if (wished == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                product.setHasWished(wished.booleanValue());
            }

        }

        if (product == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        // Both appearances are applied, so a recycled card does not keep the previous product's.
        if (product.getHasWished()) {
            View view = holder.itemView;
            Intrinsics.checkNotNullExpressionValue(view, "holder.itemView");
            ((ImageView) view.findViewById(R.id.iv_wish)).setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_heart_filled));
            View view2 = holder.itemView;
            Intrinsics.checkNotNullExpressionValue(view2, "holder.itemView");
            textView = view2.findViewById(R.id.tv_add_to_cart);
            Intrinsics.checkNotNullExpressionValue(textView, "holder.itemView.tv_add_to_cart");
            textView.setText("Remove");
        } else {
            ((ImageView) holder.itemView.findViewById(R.id.iv_wish)).setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_heart_empty));
            ((TextView) holder.itemView.findViewById(R.id.tv_add_to_cart)).setText("Add to Favourites");
        }
        View view = holder.itemView;
        Intrinsics.checkNotNullExpressionValue(view, "holder.itemView");
        // This handler and the tv_add_to_cart one both treat the label text as the current state.
        // Exactly "Remove" means remove, since ignoreCase is false; any other text means add.
        // Neither changes product.hasWished, so the share extra still carries the value from the
        // last bind.
        view.findViewById(R.id.iv_wish).setOnClickListener(new View.OnClickListener() {


            @Override
            public final void onClick(View view) {
                String imageUrl;
                View itemView = holder.itemView;
                Intrinsics.checkNotNullExpressionValue(itemView, "holder.itemView");
                String label = ((TextView) itemView.findViewById(R.id.tv_add_to_cart)).getText().toString();
                boolean hasUrl = false;
                if (StringsKt.equals(label, "Remove", false)) {
                    // Views change before the repository call, and switching the label is what
                    // sends the next click on either control down the opposite branch.
                    if (activity != null) {
                        itemView = holder.itemView;
                        Intrinsics.checkNotNullExpressionValue(itemView, "holder.itemView");
                        ImageView imageView = itemView.findViewById(R.id.iv_wish);
                        Drawable drawable = null;
                        if (activity != null) {
                            Resources resources = activity.getResources();
                            if (resources != null) {
                                drawable = resources.getDrawable(R.drawable.ic_heart_empty);
                            }
                        }
                        imageView.setImageDrawable(drawable);
                        itemView = holder.itemView;
                        Intrinsics.checkNotNullExpressionValue(itemView, "holder.itemView");
                        TextView textView = itemView.findViewById(R.id.tv_add_to_cart);
                        Intrinsics.checkNotNullExpressionValue(textView, "holder.itemView.tv_add_to_cart");
                        textView.setText("Add to Favourites");
                        FirebaseRepository firebaseRepository = new FirebaseRepository(activity);
                        ProductDataforFirebase productData = new ProductDataforFirebase();

                        productData.setId(product.getId());
                        productData.setTitle(product.getName());
                        // The record's image is the first non-empty of thumb, image and images[0].
                        // For example, thumb "", image "" and images ["a.jpg", "b.jpg"] give
                        // "a.jpg"; when all three are empty, imgurl is left unset.
                        if (product.getThumb().length() > 0) {
                            hasUrl = true;
                        }
                        if (hasUrl) {
                            imageUrl = product.getThumb();
                            productData.setImgurl(imageUrl);
                        } else {
                            // hasUrl is reassigned here so that an empty image also falls through
                            // to the images list.
                            hasUrl = product.getImage().length() > 0;
                            if (hasUrl) {
                                imageUrl = product.getImage();
                                productData.setImgurl(imageUrl);
                            } else {
                                if (product.getImages().size() > 0) {
                                    imageUrl = product.getImages().get(0);
                                    productData.setImgurl(imageUrl);
                                }
                            }
                        }

                        // The handler holds the product of this bind, and rebinding the card
                        // replaces the listener, so a recycled card never acts for an earlier
                        // product.
                        firebaseRepository.removeFavourite(productData);
                        return;
                    }
                    return;

                } else {
                    itemView = holder.itemView;
                    Intrinsics.checkNotNullExpressionValue(itemView, "holder.itemView");
                    ((ImageView) itemView.findViewById(R.id.iv_wish)).setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_heart_filled));
                    itemView = holder.itemView;
                    Intrinsics.checkNotNullExpressionValue(itemView, "holder.itemView");
                    TextView textView = itemView.findViewById(R.id.tv_add_to_cart);
                    Intrinsics.checkNotNullExpressionValue(textView, "holder.itemView.tv_add_to_cart");
                    textView.setText("Remove");
                    ProductDataforFirebase productData = new ProductDataforFirebase();
                    productData.setId(product.getId());
                    productData.setTitle(product.getName());
                    // hasUrl starts false in this handler, so it is only ever raised here, never
                    // cleared.
                    if (product.getThumb().length() > 0) {
                        hasUrl = true;
                    }
                    if (hasUrl) {
                        imageUrl = product.getThumb();
                        productData.setImgurl(imageUrl);
                    } else {
                        if (product.getImage().length() > 0) {
                            hasUrl = true;
                        }
                        if (hasUrl) {
                            imageUrl = product.getImage();
                            productData.setImgurl(imageUrl);
                        } else {
                            if (product.getImages().size() > 0) {
                                imageUrl = product.getImages().get(0);
                                productData.setImgurl(imageUrl);
                            }
                        }
                    }
                    // Adding builds the same id, title and image record as removing, so both calls
                    // get matching data for one product.
                    new FirebaseRepository(activity).addFavourite(productData);
                    return;
                }

            }
        });
        view = holder.itemView;
        Intrinsics.checkNotNullExpressionValue(view, "holder.itemView");
        view.findViewById(R.id.iv_whatsapp).setOnClickListener(new View.OnClickListener() {


            @Override
            public final void onClick(View view) {
                // This modifies the bound product: the first click appends the thumb to its images
                // list, and a later one finds it already at the end. The wish handlers' image
                // fallback reads the same list.
                List<String> images = product.getImages();
                // For example, images ["a"] with thumb "t" become ["a", "t"]; a second click sees
                // "t" last and adds nothing. An empty list always gets the thumb, even an empty
                // one.
                if (images.isEmpty() || !images.get(images.size() - 1).equals(product.getThumb()))
                    images.add(product.getThumb());
                Intent intent = new Intent(activity, SharePreviewActivity.class);
                intent.putExtra("product", product);
                intent.putExtra("pname", product.getName());
                intent.putExtra("price", product.getPrice());
                // Here pid is sent as a String, while the ProductDescription intents below send
                // the id in its own type, so each receiver must read the matching extra type.
                intent.putExtra("pid", String.valueOf(product.getId()));
                intent.putExtra("hasWished", product.getHasWished());

                activity.startActivity(intent);
            }
        });
        view = holder.itemView;
        Intrinsics.checkNotNullExpressionValue(view, "holder.itemView");
        view.findViewById(R.id.tv_view_product).setOnClickListener(new View.OnClickListener() {


            @Override
            public final void onClick(View view) {
                // The Intent only takes its package from the application context; launching
                // through activity.startActivity keeps it an ordinary start from this activity.
                Intent intent = new Intent(activity.getApplicationContext(), ProductDescription.class);
                intent.putExtra("pid", product.getId());
                intent.putExtra("title", product.getName());
                intent.putExtra("model", product.getModel());
                activity.startActivity(intent);
            }
        });
        // Loads the thumb through Volley's NetworkImageView with the loader fetched at the top of
        // this bind. The image and tv_view_product open the same description screen with the same
        // extras.
        view = holder.itemView;
        Intrinsics.checkNotNullExpressionValue(view, "holder.itemView");
        ((NetworkImageView) view.findViewById(R.id.product_image)).setImageUrl(product.getThumb(), imageLoader);
        view = holder.itemView;
        Intrinsics.checkNotNullExpressionValue(view, "holder.itemView");
        ((NetworkImageView) view.findViewById(R.id.product_image)).setOnClickListener(new View.OnClickListener() {


            @Override
            public final void onClick(View view) {
                Intent intent = new Intent(activity.getApplicationContext(), ProductDescription.class);
                intent.putExtra("pid", product.getId());
                intent.putExtra("title", product.getName());
                intent.putExtra("model", product.getModel());

                activity.startActivity(intent);
            }
        });
        view = holder.itemView;
        Intrinsics.checkNotNullExpressionValue(view, "holder.itemView");
        // Same logic as the heart's handler, so a click on either control keeps the icon and label
        // in step.
        view.findViewById(R.id.tv_add_to_cart).setOnClickListener(new View.OnClickListener() {


            @Override
            public final void onClick(View view) {
                String imageUrl;
                View itemView = holder.itemView;
                Intrinsics.checkNotNullExpressionValue(itemView, "holder.itemView");
                String label = ((TextView) itemView.findViewById(R.id.tv_add_to_cart)).getText().toString();
                boolean hasUrl = false;
                if (StringsKt.equals(label, "Remove", false)) {
                    if (activity != null) {
                        itemView = holder.itemView;
                        Intrinsics.checkNotNullExpressionValue(itemView, "holder.itemView");
                        ImageView imageView = itemView.findViewById(R.id.iv_wish);
                        Drawable drawable = null;
                        if (activity != null) {
                            Resources resources = activity.getResources();
                            if (resources != null) {
                                drawable = resources.getDrawable(R.drawable.ic_heart_empty);
                            }
                        }
                        imageView.setImageDrawable(drawable);
                        itemView = holder.itemView;
                        Intrinsics.checkNotNullExpressionValue(itemView, "holder.itemView");
                        TextView textView = itemView.findViewById(R.id.tv_add_to_cart);
                        Intrinsics.checkNotNullExpressionValue(textView, "holder.itemView.tv_add_to_cart");
                        textView.setText("Add to Favourites");
                        FirebaseRepository firebaseRepository = new FirebaseRepository(activity);
                        ProductDataforFirebase productData = new ProductDataforFirebase();

                        productData.setId(product.getId());
                        productData.setTitle(product.getName());
                        if (product.getThumb().length() > 0) {
                            hasUrl = true;
                        }
                        if (hasUrl) {
                            imageUrl = product.getThumb();
                            productData.setImgurl(imageUrl);
                        } else {
                            hasUrl = product.getImage().length() > 0;
                            if (hasUrl) {
                                imageUrl = product.getImage();
                                productData.setImgurl(imageUrl);
                            } else {
                                if (product.getImages().size() > 0) {
                                    imageUrl = product.getImages().get(0);
                                    productData.setImgurl(imageUrl);
                                }
                            }
                        }

                        firebaseRepository.removeFavourite(productData);
                        return;
                    }
                    return;

                } else {
                    itemView = holder.itemView;
                    Intrinsics.checkNotNullExpressionValue(itemView, "holder.itemView");
                    ((ImageView) itemView.findViewById(R.id.iv_wish)).setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_heart_filled));
                    itemView = holder.itemView;
                    Intrinsics.checkNotNullExpressionValue(itemView, "holder.itemView");
                    TextView textView = itemView.findViewById(R.id.tv_add_to_cart);
                    Intrinsics.checkNotNullExpressionValue(textView, "holder.itemView.tv_add_to_cart");
                    textView.setText("Remove");
                    ProductDataforFirebase productData = new ProductDataforFirebase();
                    productData.setId(product.getId());
                    productData.setTitle(product.getName());
                    if (product.getThumb().length() > 0) {
                        hasUrl = true;
                    }
                    if (hasUrl) {
                        imageUrl = product.getThumb();
                        productData.setImgurl(imageUrl);
                    } else {
                        if (product.getImage().length() > 0) {
                            hasUrl = true;
                        }
                        if (hasUrl) {
                            imageUrl = product.getImage();
                            productData.setImgurl(imageUrl);
                        } else {
                            if (product.getImages().size() > 0) {
                                imageUrl = product.getImages().get(0);
                                productData.setImgurl(imageUrl);
                            }
                        }
                    }
                    new FirebaseRepository(activity).addFavourite(productData);
                    return;
                }
            }
        });
    }

    /**
     * Inflates with attachToRoot false because RecyclerView adds the item view to the parent
     * itself.
     */
    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_grid, parent, false);
        return new ProductViewHolder(inflatedView);
    }

    @Override
    public int getItemCount() {
        // One card per list entry, duplicates included.
        if (products != null) {
            return products.size();
        } else {
            Intrinsics.throwNpe();
            throw null;
        }
    }

    /**
     * Holds no view references of its own; every bind and click looks its views up from itemView
     * by id.
     */
    public final class ProductViewHolder extends RecyclerView.ViewHolder {

        public ProductViewHolder(View itemView) {
            super(itemView);
            if (itemView == null) {
                Intrinsics.throwNpe();
                throw null;
            }
        }
    }
}
