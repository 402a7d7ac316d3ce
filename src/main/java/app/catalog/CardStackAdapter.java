/*
 * Binds a list of ProductData to card views inflated from item_spot, filling each card's name,
 * price and thumbnail, and opens ProductDescription with that product's details when a card is
 * tapped. onCreateViewHolder inflates the card, ProductViewHolder looks up its three child views
 * once, and onBindViewHolder fills them for each position. The products list is the shared state
 * read by getItemCount and onBindViewHolder. setProducts only swaps the list reference.
 */
package app.catalog;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talravik.catalog.R;
import com.talravik.catalog.activities.ProductDescription;
import com.talravik.catalog.data.ProductData;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class CardStackAdapter extends RecyclerView.Adapter<CardStackAdapter.ProductViewHolder> {
    /**
     * Kept so the click listeners can start the detail activity; the listeners reach it through
     * the static getContext.
     */
    public Context context;
    public List<ProductData> products;

    /**
     * @param context 메인 Context
     * @param spots 리스트
     */
    public CardStackAdapter(Context context, List<ProductData> spots) {
        // Kotlin's Intrinsics check throws on null, so a null context or list fails here instead
        // of at the first bind.
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(spots, "spots");
        this.context = context;
        // The list is kept by reference, so later changes the caller makes to it show up in the
        // next count or bind.
        this.products = spots;
    }

    /**
     * Static accessor that the anonymous click listener uses to reach the adapter's context.
     */
    public static final Context getContext(CardStackAdapter adapter) {
        return adapter.context;
    }

    @Override
    public void onBindViewHolder(final CardStackAdapter.ProductViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        // The position is expected in 0 to size-1, the range that getItemCount reports.
        final ProductData product = products.get(position);
        holder.getNameView().setText(product.getName());
        holder.getPriceView().setText(product.getPrice());
        // Glide loads the thumbnail asynchronously into this view, replacing whatever image it
        // held for an earlier position.
        Glide.with(holder.getImageView()).load(product.getThumb()).into(holder.getImageView());
        // Each bind sets a new listener that captures the current product, so a recycled card
        // opens the product it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // The intent is built with the application context but started through the
                // adapter's own context.
                Intent intent = new Intent(CardStackAdapter.getContext(CardStackAdapter.this).getApplicationContext(), ProductDescription.class);
                intent.putExtra("pname", product.getName());
                intent.putExtra("price", product.getPrice());
                // The id is sent as a String under "pid", not as a number.
                intent.putExtra("pid", String.valueOf(product.getId()));
                intent.putExtra("hasWished", product.getHasWished());
                CardStackAdapter.getContext(CardStackAdapter.this).startActivity(intent);
            }
        });
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        // attachToRoot is false because RecyclerView attaches the returned view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_spot, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "inflater.inflate(R.layou…item_spot, parent, false)");
        return new CardStackAdapter.ProductViewHolder(view);
    }

    /**
     * Replaces the list that count and bind read; nothing here tells the RecyclerView to redraw.
     */
    public final void setProducts(List<ProductData> spots) {
        Intrinsics.checkParameterIsNotNull(spots, "spots");
        products = spots;
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    public static final class ProductViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;
        public TextView priceView;
        public ImageView imageView;

        public final TextView getNameView() {
            return nameView;
        }

        public final TextView getPriceView() {
            return priceView;
        }

        public final ImageView getImageView() {
            return imageView;
        }

        public ProductViewHolder(View view) {
            super(view);
            Intrinsics.checkParameterIsNotNull(view, "view");
            View child = view.findViewById(R.id.item_name);
            Intrinsics.checkExpressionValueIsNotNull(child, "view.findViewById(R.id.item_name)");
            this.nameView = (TextView) child;
            child = view.findViewById(R.id.item_city);
            Intrinsics.checkExpressionValueIsNotNull(child, "view.findViewById(R.id.item_city)");
            // The price is shown in the view with id item_city.
            this.priceView = (TextView) child;
            child = view.findViewById(R.id.item_image);
            Intrinsics.checkExpressionValueIsNotNull(child, "view.findViewById(R.id.item_image)");
            this.imageView = (ImageView) child;
        }
    }
}
