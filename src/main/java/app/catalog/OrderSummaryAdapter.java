/*
 * Lays out an order as a table in a RecyclerView. Position 0 is a fixed header row, the next
 * positions show one order product each, and the rest show the order's total entries. getItemCount
 * adds the two list sizes plus one for the header. onBindViewHolder picks a branch by position,
 * shifting the list index by one for products and by the product count plus one for totals. Every
 * row inflates the same layout, and amount strings have each "Rs. " removed since the header
 * already names the currency.
 */
package app.catalog;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talravik.catalog.R;
import com.talravik.catalog.data.OrderMainData;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class OrderSummaryAdapter extends RecyclerView.Adapter<OrderSummaryAdapter.OrderViewHolder> {
    /**
     * Read afresh by getItemCount and by every bind, so the row count and contents follow the
     * current sizes of its product and total lists.
     */
    public OrderMainData orderData;

    /**
     * Holds no view references; each bind looks its views up again with findViewById.
     */
    public final class OrderViewHolder extends RecyclerView.ViewHolder {
        public OrderViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkParameterIsNotNull(itemView, "itemView");
        }
    }

    public OrderSummaryAdapter(Activity activity, OrderMainData mainOrderData) {
        // Fails at construction on a null order instead of later inside getItemCount or a bind.
        Intrinsics.checkParameterIsNotNull(mainOrderData, "mainOrderData");
        this.orderData = mainOrderData;
    }

    @Override
    public void onBindViewHolder(OrderViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        // Only totals rows hide the price and quantity columns, so a recycled row shows them again.
        holder.itemView.findViewById(R.id.price).setVisibility(View.VISIBLE);
        holder.itemView.findViewById(R.id.quantity).setVisibility(View.VISIBLE);
        // Header row with fixed column labels, the amount column titled in rupees.
        if (position == 0) {
            View itemView = holder.itemView;
            Intrinsics.checkExpressionValueIsNotNull(itemView, "holder.itemView");
            TextView nameView = itemView.findViewById(R.id.name);
            Intrinsics.checkExpressionValueIsNotNull(nameView, "holder.itemView.name");
            nameView.setText("Name & Size");
            itemView = holder.itemView;
            Intrinsics.checkExpressionValueIsNotNull(itemView, "holder.itemView");
            TextView quantityView = itemView.findViewById(R.id.quantity);
            Intrinsics.checkExpressionValueIsNotNull(quantityView, "holder.itemView.quantity");
            quantityView.setText("Qty");
            itemView = holder.itemView;
            Intrinsics.checkExpressionValueIsNotNull(itemView, "holder.itemView");
            TextView priceView = itemView.findViewById(R.id.price);
            Intrinsics.checkExpressionValueIsNotNull(priceView, "holder.itemView.price");
            priceView.setText("Price");
            itemView = holder.itemView;
            Intrinsics.checkExpressionValueIsNotNull(itemView, "holder.itemView");
            TextView totalView = itemView.findViewById(R.id.tv_total);
            Intrinsics.checkExpressionValueIsNotNull(totalView, "holder.itemView.tv_total");
            totalView.setText("Amount(Rs.)");
        } else if (position <= this.orderData.getOrderProducts().size()) {
            View itemView = holder.itemView;
            Intrinsics.checkExpressionValueIsNotNull(itemView, "holder.itemView");
            TextView nameView = itemView.findViewById(R.id.name);
            Intrinsics.checkExpressionValueIsNotNull(nameView, "holder.itemView.name");
            nameView.setText(this.orderData.getOrderProducts().get(position - 1).getName());
            itemView = holder.itemView;
            Intrinsics.checkExpressionValueIsNotNull(itemView, "holder.itemView");
            TextView quantityView = itemView.findViewById(R.id.quantity);
            Intrinsics.checkExpressionValueIsNotNull(quantityView, "holder.itemView. quantity");
            quantityView.setText(String.valueOf(this.orderData.getOrderProducts().get(position - 1).getQuantity()));
            itemView = holder.itemView;
            Intrinsics.checkExpressionValueIsNotNull(itemView, "holder.itemView");
            TextView priceView = itemView.findViewById(R.id.price);
            Intrinsics.checkExpressionValueIsNotNull(priceView, "holder.itemView.price");
            // Right-aligns the price column for numeric values.
            priceView.setGravity(Gravity.END);
            itemView = holder.itemView;
            Intrinsics.checkExpressionValueIsNotNull(itemView, "holder.itemView");
            priceView = itemView.findViewById(R.id.price);
            Intrinsics.checkExpressionValueIsNotNull(priceView, "holder.itemView.price");
            // StringsKt.replace with ignoreCase false removes every exact "Rs. " occurrence, so
            // "Rs. 250" becomes "250"; a value without it passes through unchanged.
            String priceValue = StringsKt.replace(this.orderData.getOrderProducts().get(position - 1).getPrice(), "Rs. ", "", false);
            priceView.setText(priceValue);
            itemView = holder.itemView;
            Intrinsics.checkExpressionValueIsNotNull(itemView, "holder.itemView");
            TextView modelView = itemView.findViewById(R.id.model);
            Intrinsics.checkExpressionValueIsNotNull(modelView, "holder.itemView.model");
            // Clears the model view, which product and total rows never fill, so no earlier text
            // stays on a recycled row.
            modelView.setText("");
            itemView = holder.itemView;
            Intrinsics.checkExpressionValueIsNotNull(itemView, "holder.itemView");
            TextView totalView = itemView.findViewById(R.id.tv_total);
            Intrinsics.checkExpressionValueIsNotNull(totalView, "holder.itemView.tv_total");
            totalView.setGravity(Gravity.END);
            itemView = holder.itemView;
            Intrinsics.checkExpressionValueIsNotNull(itemView, "holder.itemView");
            totalView = itemView.findViewById(R.id.tv_total);
            Intrinsics.checkExpressionValueIsNotNull(totalView, "holder.itemView.tv_total");
            String totalValue = StringsKt.replace(this.orderData.getOrderProducts().get(position - 1).getTotal(), "Rs. ", "", false);
            totalView.setText(totalValue);
        } else if (this.orderData.getOrderTotalArrayList().size() > 0) {
            View itemView = holder.itemView;
            Intrinsics.checkExpressionValueIsNotNull(itemView, "holder.itemView");
            TextView priceView = itemView.findViewById(R.id.price);
            Intrinsics.checkExpressionValueIsNotNull(priceView, "holder.itemView.price");
            // Totals rows use only the name and amount columns, so price and quantity are removed
            // from the layout rather than left blank.
            priceView.setVisibility(View.GONE);
            itemView = holder.itemView;
            Intrinsics.checkExpressionValueIsNotNull(itemView, "holder.itemView");
            TextView quantityView = itemView.findViewById(R.id.quantity);
            Intrinsics.checkExpressionValueIsNotNull(quantityView, "holder.itemView.quantity");
            quantityView.setVisibility(View.GONE);
            itemView = holder.itemView;
            Intrinsics.checkExpressionValueIsNotNull(itemView, "holder.itemView");
            TextView nameView = itemView.findViewById(R.id.name);
            Intrinsics.checkExpressionValueIsNotNull(nameView, "holder.itemView.name");
            // The title gets the same "Rs. " stripping as amounts before going into the name
            // column.
            nameView.setText(StringsKt.replace(this.orderData.getOrderTotalArrayList().get((position - this.orderData.getOrderProducts().size()) - 1).getTitle(), "Rs. ", "", false));
            itemView = holder.itemView;
            Intrinsics.checkExpressionValueIsNotNull(itemView, "holder.itemView");
            TextView modelView = itemView.findViewById(R.id.model);
            Intrinsics.checkExpressionValueIsNotNull(modelView, "holder.itemView.model");
            modelView.setText("");
            itemView = holder.itemView;
            Intrinsics.checkExpressionValueIsNotNull(itemView, "holder.itemView");
            TextView totalView = itemView.findViewById(R.id.tv_total);
            Intrinsics.checkExpressionValueIsNotNull(totalView, "holder.itemView.tv_total");
            // The entry's value goes in the amount column with each "Rs. " removed.
            String totalValue = StringsKt.replace(this.orderData.getOrderTotalArrayList().get((position - this.orderData.getOrderProducts().size()) - 1).getValue(), "Rs. ", "", false);
            totalView.setText(totalValue);
        }
    }

    /**
     * Every position uses one view type, so each holder can be rebound into header, product or
     * totals form.
     */
    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        // attachToRoot is false because the RecyclerView attaches the row itself; parent is still
        // passed so the layout params of item_order_summary apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_summary, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "view");
        return new OrderViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // One header plus every product and total row; three products and two totals give 6 rows,
        // and an empty order still yields the single header row.
        return this.orderData.getOrderTotalArrayList().size() + this.orderData.getOrderProducts().size() + 1;
    }
}
