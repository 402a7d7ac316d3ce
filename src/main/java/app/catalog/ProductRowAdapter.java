/*
 * Binds each ProductData in a list to a product card in a RecyclerView and wires up the card's
 * controls. onBindViewHolder refreshes the product's wish flag from the global products-by-key map
 * and sets the heart icon and the favourites button text to match. It then attaches click
 * handlers: the heart and the button both toggle the favourite through FirebaseRepository, the
 * share icon opens SharePreviewActivity, and the image opens ProductDescription. The button text
 * is the shared state that both toggles read, so the text and the icon are always changed
 * together.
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
import java.util.Objects;

import kotlin.text.StringsKt;

/**
 * The list is kept by reference, so the count and the bound rows follow whatever it holds at bind
 * time. RecyclerView needs to be notified after the caller changes it.
 */
public final class ProductRowAdapter extends RecyclerView.Adapter<ProductRowAdapter.ProductViewHolder> {
    public Activity activity;
    public List<ProductData> products;
    /**
     * Reassigned on every bind from NetworkSingleton; it is null when there is no activity.
     */
    public ImageLoader imageLoader;

    public final Activity getActivity() {
        return this.activity;
    }

    public ProductRowAdapter(Activity activity, List<ProductData> product_dataList) {
        this.activity = activity;
        this.products = product_dataList;
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        // Rows are recycled, so every piece of view state below is set on each bind rather than
        // once.
        final ProductData product = products.get(position);
        Drawable wishDrawable = null;
        imageLoader = activity != null ? NetworkSingleton.Companion.getInstance(activity).getImageLoader() : null;
        product.getId();

        TextView nameView = holder.itemView.findViewById(R.id.txt_product_name);
        nameView.setText(product.getName());

        // The global map is keyed by the product id as a decimal string, so id 42 is looked up as
        // "42". When the map is null, the flag already on the product is kept.
        HashMap<String, ProductDataforFirebase> productsByKey = GlobalsClass.Companion.getProductsByKey();
        Boolean wished;
        if (productsByKey != null) {
            HashMap<String, ProductDataforFirebase> wishedProducts = GlobalsClass.Companion.getProductsByKey();
            if (wishedProducts != null) {
                wished = wishedProducts.containsKey(String.valueOf(product.getId()));
            } else {
                wished = null;
            }

            if (wished == null) {
                throw new NullPointerException();
            }

            // Written back to the product, so the share intent below carries the same flag.
            product.setHasWished(wished);
        }

        // The icon and the button text are set together, since both click handlers read the text
        // to decide whether to add or remove.
        if (product.getHasWished()) {
            ImageView wishIcon = holder.itemView.findViewById(R.id.iv_wish);
            if (activity != null) {
                Resources resources = activity.getResources();
                if (resources != null) {
                    wishDrawable = resources.getDrawable(R.drawable.ic_heart_filled);
                }
            }
            // wishDrawable stays null when there is no activity or no resources, which clears the
            // icon.
            wishIcon.setImageDrawable(wishDrawable);
            ((TextView) holder.itemView.findViewById(R.id.tv_add_to_cart)).setText("Remove");
        } else {
            // The unwished look is set too, so a recycled card does not keep the previous product's.
            ((ImageView) holder.itemView.findViewById(R.id.iv_wish)).setImageDrawable(activity != null ? activity.getResources().getDrawable(R.drawable.ic_heart_empty) : null);
            ((TextView) holder.itemView.findViewById(R.id.tv_add_to_cart)).setText("Add to Favourites");
        }

        ((ImageView) holder.itemView.findViewById(R.id.iv_wish)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                String removeProd = "Remove";
                // The button text tells whether the product is currently in the favourites
                String buttonText = ((TextView) holder.itemView.findViewById(R.id.tv_add_to_cart)).getText().toString();
                // Text containing "Remove" means the product is in the favourites, so this tap
                // removes it.
                if (buttonText.contains(removeProd)) {
                    // With no activity, the remove path changes nothing, not even the views.
                    if (activity != null) {
                        ((TextView) holder.itemView.findViewById(R.id.tv_add_to_cart)).setText("Add to Favourites");
                        Resources resources = activity.getResources();
                        ((ImageView) holder.itemView.findViewById(R.id.iv_wish)).setImageDrawable(resources != null ? resources.getDrawable(R.drawable.ic_heart_empty) : null);
                        FirebaseRepository firebase = new FirebaseRepository(activity);
                        ProductDataforFirebase data = new ProductDataforFirebase();
                        data.setId(product.getId());
                        data.setTitle(product.getName());
                        // The image URL is the first non-empty one among the thumb, the image and
                        // the first entry of images. With thumb "", image "" and images [u1, u2],
                        // it becomes u1; when all are empty, no URL is set.
                        if (product.getThumb().length() > 0) {
                            String thumb = product.getThumb();
                            data.setImgurl(thumb);
                        } else if (product.getImage().length() > 0) {
                            String image = product.getImage();
                            data.setImgurl(image);
                        } else if (product.getImages().size() > 0) {
                            String firstImage = product.getImages().get(0);
                            data.setImgurl(firstImage);
                        }
                        // The product's own hasWished flag is not changed here, so a later bind
                        // takes its state from the global map when that map exists.
                        firebase.removeFavourite(data);
                    }
                } else {
                    // The add path flips the views even without an activity; only the
                    // FirebaseRepository call needs one.
                    Resources resources = activity != null ? activity.getResources() : null;
                    ((ImageView) holder.itemView.findViewById(R.id.iv_wish)).setImageDrawable(resources != null ? resources.getDrawable(R.drawable.ic_heart_filled) : null);
                    ((TextView) holder.itemView.findViewById(R.id.tv_add_to_cart)).setText("Remove");

                    ProductDataforFirebase data = new ProductDataforFirebase();
                    data.setId(product.getId());
                    data.setTitle(product.getName());
                    if (product.getThumb().length() > 0) {
                        String thumb = product.getThumb();
                        data.setImgurl(thumb);
                    } else if (product.getImage().length() > 0) {
                        String image = product.getImage();
                        data.setImgurl(image);
                    } else if (product.getImages().size() > 0) {
                        String firstImage = product.getImages().get(0);
                        data.setImgurl(firstImage);
                    }

                    if (activity != null) {
                        FirebaseRepository firebase = new FirebaseRepository(activity);

                        firebase.addFavourite(data);
                    }
                }
            }
        });

        ((ImageView) holder.itemView.findViewById(R.id.iv_whatsapp)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // This appends the thumb to the product's own images list before the product is
                // put into the intent. A later tap finds it already at the end and does not append
                // it again.
                List<String> images = product.getImages();
                if (images.isEmpty() || !images.get(images.size() - 1).equals(product.getThumb()))
                    images.add(product.getThumb());
                // getActivity() returns the same activity field used elsewhere in this bind.
                Intent intent = new Intent(getActivity(), SharePreviewActivity.class);

                // The whole product is passed, including the thumb just appended to its images.
                intent.putExtra("product", product);
                intent.putExtra("pname", product.getName());
                intent.putExtra("price", product.getPrice());
                // pid goes out as a string here, while the image click sends the raw id under the
                // same key.
                intent.putExtra("pid", String.valueOf(product.getId()));
                intent.putExtra("hasWished", product.getHasWished());
                Activity shareActivity = getActivity();
                // Nothing starts when there is no activity.
                if (shareActivity != null) {
                    shareActivity.startActivity(intent);
                }

            }
        });

        // isBlank also treats a location made only of whitespace as blank.
        if (StringsKt.isBlank(product.getLocation())) {
            TextView tvLocation = holder.itemView.findViewById(R.id.tv_location);
            // The location row is hidden only when the location is blank.
            tvLocation.setVisibility(View.GONE);
        } else {
            // Shown again, as a recycled row may come from a product with a blank location.
            holder.itemView.findViewById(R.id.tv_location).setVisibility(View.VISIBLE);
        }

        ((NetworkImageView) holder.itemView.findViewById(R.id.product_image)).setImageUrl(product.getThumb(), imageLoader);

        ((NetworkImageView) holder.itemView.findViewById(R.id.product_image)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // The application context only names the package for the target component; the
                // activity itself starts the intent.
                Intent intent = new Intent(activity != null ? activity.getApplicationContext() : null, ProductDescription.class);
                intent.putExtra("pid", product.getId());
                intent.putExtra("title", product.getName());

                // ProductDescription receives the model as well as the title and the raw id.
                intent.putExtra("model", product.getModel());
                if (activity != null) {
                    activity.startActivity(intent);
                }

            }
        });

        ((TextView) holder.itemView.findViewById(R.id.tv_add_to_cart)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                String removeProd = "Remove";

                String buttonText = ((TextView) holder.itemView.findViewById(R.id.tv_add_to_cart)).getText().toString();

                // This is the same toggle as the heart icon and reads the same button text. Unlike
                // that handler, its add path builds the favourite record only when an activity
                // exists.
                if (buttonText.contains(removeProd)) {
                    if (activity != null) {
                        Resources resources = activity.getResources();
                        ((ImageView) holder.itemView.findViewById(R.id.iv_wish)).setImageDrawable(resources != null ? resources.getDrawable(R.drawable.ic_heart_empty) : null);
                        ((TextView) holder.itemView.findViewById(R.id.tv_add_to_cart)).setText("Add to Favourites");
                        FirebaseRepository firebase = new FirebaseRepository(activity);
                        ProductDataforFirebase data = new ProductDataforFirebase();
                        data.setId(product.getId());
                        data.setTitle(product.getName());
                        if (product.getThumb().length() > 0) {
                            String thumb = product.getThumb();
                            data.setImgurl(thumb);
                        } else if (product.getImage().length() > 0) {
                            String image = product.getImage();
                            data.setImgurl(image);
                        } else if (product.getImages().size() > 0) {
                            String firstImage = product.getImages().get(0);
                            data.setImgurl(firstImage);
                        }
                        firebase.removeFavourite(data);
                    }
                } else {
                    Resources resources = activity != null ? activity.getResources() : null;
                    ((ImageView) holder.itemView.findViewById(R.id.iv_wish)).setImageDrawable(resources != null ? resources.getDrawable(R.drawable.ic_heart_filled) : null);
                    ((TextView) holder.itemView.findViewById(R.id.tv_add_to_cart)).setText("Remove");
                    if (activity != null) {
                        ProductDataforFirebase data = new ProductDataforFirebase();
                        data.setId(product.getId());
                        data.setTitle(product.getName());
                        if (product.getThumb().length() > 0) {
                            String thumb = product.getThumb();
                            data.setImgurl(thumb);
                        } else if (product.getImage().length() > 0) {
                            String image = product.getImage();
                            data.setImgurl(image);
                        } else if (product.getImages().size() > 0) {
                            String firstImage = product.getImages().get(0);
                            data.setImgurl(firstImage);
                        }

                        FirebaseRepository firebase = new FirebaseRepository(activity);

                        firebase.addFavourite(data);
                    }
                }
            }
        });

    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false: the parent supplies the layout params, and
        // RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_location, parent, false);
        return new ProductViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Read live from the shared list on every call.
        return this.products.size();
    }

    /**
     * Holds no view references, so each bind looks up its views with findViewById on itemView.
     */
    public final class ProductViewHolder extends RecyclerView.ViewHolder {
        public ProductViewHolder(View itemView) {
            // requireNonNull throws at creation if the view is null.
            super(Objects.requireNonNull(itemView));
        }
    }
}
