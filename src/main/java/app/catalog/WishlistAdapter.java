/*
 * Binds wishlisted products to RecyclerView rows inflated from wishlistitem, showing an
 * HTML-decoded title, a network image, a heart icon and a text toggle. The toggle's displayed text
 * is the row's only wishlist state: "Remove" means stored, "Add to WishList" means removed. Heart
 * and text clicks both flip that state, through addBack or the remove path, and update
 * FirebaseRepository. Share and image clicks start activities with the product's extras.
 */
package app.catalog;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;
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
import com.talravik.catalog.data.ProductDataforFirebase;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class WishlistAdapter
    extends RecyclerView.Adapter<WishlistAdapter.ProductViewHolder> {
  /**
   * Used for resources, the image loader, the repository and starting activities; only the
   * bind-time icon lookup checks it for null.
   */
  public Context context;

  /**
   * The click handlers never change this list, so a removed product keeps its row and only its
   * text and icon flip.
   */
  public List<ProductDataforFirebase> products;

  /**
   * Reassigned from NetworkSingleton on every bind before the product image uses it.
   */
  public ImageLoader imageLoader;

  public final class ProductViewHolder
      extends RecyclerView.ViewHolder {
    public ProductViewHolder(View itemView) {
      // A null itemView throws here instead of failing later in findViewById.
      super(Objects.requireNonNull(itemView));
    }
  }

  public final Context getContext() {
    return context;
  }

  @Override
  public void onBindViewHolder(final ProductViewHolder holder, int position) {
    // The position must be below products.size(), which getItemCount reports.
    final ProductDataforFirebase product = products.get(position);
    imageLoader = NetworkSingleton.Companion.getInstance(context).getImageLoader();
    product.getId();
    TextView nameView = holder.itemView.findViewById(R.id.txt_product_name);
    nameView.setText(Html.fromHtml(product.getTitle()));
    ImageView wishIcon = holder.itemView.findViewById(R.id.iv_wish);
    Resources res;
    Drawable drawable;
    // Without a context or resources the drawable is null, which clears the icon instead of
    // throwing.
    if (context != null && (res = context.getResources()) != null) {
      drawable = res.getDrawable(R.drawable.ic_heart_filled);
    }
    else {
      drawable = null;
    }
    wishIcon.setImageDrawable(drawable);
    ((ImageView) holder.itemView.findViewById(R.id.iv_wish)).setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View v) {
        // Shows the row as not wishlisted, then deletes the product from the stored wishlist. A row
        // that already shows "Add to WishList" is shown wishlisted again and the product stored.
        Context clickContext = WishlistAdapter.this.getContext();
        // When the row already shows the removed state, addBack restores it and the removal below
        // is skipped.
        if (addBack(holder, product)) return;
        ((ImageView) holder.itemView.findViewById(R.id.iv_wish))
            .setImageDrawable(WishlistAdapter.this.getContext().getResources().getDrawable(R.drawable.ic_heart_empty));
        TextView cartView = holder.itemView.findViewById(R.id.tv_add_to_cart);
        cartView.setText("Add to WishList");
        new FirebaseRepository(clickContext).removeFavourite(product);
      }
    });
    ((NetworkImageView) holder.itemView.findViewById(R.id.product_image)).setImageUrl(product.getImgurl(), imageLoader);
    ((ImageView) holder.itemView.findViewById(R.id.iv_whatsapp)).setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View v) {
        ArrayList<String> urls = new ArrayList<>();
        String imgurl = product.getImgurl();
        // A null image URL leaves the list empty rather than passing a null entry.
        if (imgurl != null) {
          urls.add(imgurl);
        }
        Intent intent = new Intent(WishlistAdapter.this.getContext(), SharePreviewActivity.class);
        intent.putStringArrayListExtra("urls", urls);
        intent.putExtra("description", product.getDescription());
        intent.putExtra("pname", product.getTitle());
        // The share screen gets the id through String.valueOf, while the description screen
        // receives getId() as returned.
        intent.putExtra("pid", String.valueOf(product.getId()));
        WishlistAdapter.this.getContext().startActivity(intent);
      }
    });
    ((NetworkImageView) holder.itemView.findViewById(R.id.product_image)).setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View v) {
        // The intent is built with the application context but started from the adapter's context.
        Intent intent = new Intent(WishlistAdapter.this.getContext().getApplicationContext(), ProductDescription.class);
        intent.putExtra("pid", product.getId());
        intent.putExtra("title", product.getTitle());
        WishlistAdapter.this.getContext().startActivity(intent);
      }
    });
    TextView cartText = holder.itemView.findViewById(R.id.tv_add_to_cart);
    cartText.setText("Remove");
    ((TextView) holder.itemView.findViewById(R.id.tv_add_to_cart)).setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View v) {
        Context clickContext = WishlistAdapter.this.getContext();
        // Same toggle as the heart icon, so either control flips the one shared state.
        if (addBack(holder, product)) return;
        ((ImageView) holder.itemView.findViewById(R.id.iv_wish))
            .setImageDrawable(WishlistAdapter.this.getContext().getResources().getDrawable(R.drawable.ic_heart_empty));
        TextView cartView = holder.itemView.findViewById(R.id.tv_add_to_cart);
        cartView.setText("Add to WishList");
        new FirebaseRepository(clickContext).removeFavourite(product);
      }
    });
  }

  /**
   * A row that already shows "Add to WishList" is shown wishlisted again and its product stored;
   * true when it did so.
   */
  private boolean addBack(ProductViewHolder holder, ProductDataforFirebase product) {
    // Compares the exact displayed label. For "Remove" it returns false and the caller removes the
    // product; for "Add to WishList" it re-adds the product and returns true. Changing the label
    // in only some places breaks the toggle.
    if (!((TextView) holder.itemView.findViewById(R.id.tv_add_to_cart)).getText().toString().equals("Add to WishList"))
      return false;
    ((ImageView) holder.itemView.findViewById(R.id.iv_wish))
        .setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_heart_filled));
    ((TextView) holder.itemView.findViewById(R.id.tv_add_to_cart)).setText("Remove");
    new FirebaseRepository(getContext()).addFavourite(product);
    return true;
  }

  @Override
  public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // attachToRoot is false because RecyclerView attaches the row itself.
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wishlistitem, parent, false);
    return new ProductViewHolder(view);
  }

  public WishlistAdapter(Context context, List<ProductDataforFirebase> product_dataList) {
    super();
    this.context = context;
    this.products = product_dataList;
  }

  @Override
  public int getItemCount() {
    // Requires a non-null list; its size is read on every call.
    return this.products.size();
  }
}
