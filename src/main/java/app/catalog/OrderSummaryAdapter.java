package app.catalog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talravik.catalog.R;
import com.talravik.catalog.data.OrderMainData;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Rows are laid out as one header row, then one row per ordered product, then one row per order
 * total. With 3 products and 2 totals there are 6 rows: position 0 is the header, 1 to 3 are
 * products and 4 to 5 are totals.
 */
public final class OrderSummaryAdapter extends RecyclerView.Adapter<OrderSummaryAdapter.OrderViewHolder> {
    public OrderMainData orderData;

    public final class OrderViewHolder extends RecyclerView.ViewHolder {
        public OrderViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkParameterIsNotNull(itemView, "itemView");
        }
    }

    /**
     * Only the order data is kept; the adapter reads it on every bind, so its lists must not
     * shrink without notifying the adapter.
     */
    public OrderSummaryAdapter(Activity activity, OrderMainData mainOrderData) {
        Intrinsics.checkParameterIsNotNull(mainOrderData, "mainOrderData");
        this.orderData = mainOrderData;
    }

    @Override
    public void onBindViewHolder(OrderViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        // Only totals rows hide the price and quantity columns, so a recycled row shows them again.
        holder.itemView.findViewById(R.id.price).setVisibility(View.VISIBLE);
        holder.itemView.findViewById(R.id.quantity).setVisibility(View.VISIBLE);
        // The header row has fixed column titles. Its amount title carries the currency, which is
        // why the other rows strip the "Rs. " prefix.
        if (position == 0) {
            View itemView = holder.itemView;
            Intrinsics.checkExpressionValueIsNotNull(itemView, "holder.itemView");
            TextView textView = (TextView) itemView.findViewById(R.id.name);
            Intrinsics.checkExpressionValueIsNotNull(textView, "holder.itemView.name");
            textView.setText("Name & Size");
            View itemView2 = holder.itemView;
            Intrinsics.checkExpressionValueIsNotNull(itemView2, "holder.itemView");
            TextView textView2 = (TextView) itemView2.findViewById(R.id.quantity);
            Intrinsics.checkExpressionValueIsNotNull(textView2, "holder.itemView.quantity");
            textView2.setText("Qty");
            View itemView3 = holder.itemView;
            Intrinsics.checkExpressionValueIsNotNull(itemView3, "holder.itemView");
            TextView textView3 = (TextView) itemView3.findViewById(R.id.price);
            Intrinsics.checkExpressionValueIsNotNull(textView3, "holder.itemView.price");
            textView3.setText("Price");
            View itemView4 = holder.itemView;
            Intrinsics.checkExpressionValueIsNotNull(itemView4, "holder.itemView");
            TextView textView4 = (TextView) itemView4.findViewById(R.id.tv_total);
            Intrinsics.checkExpressionValueIsNotNull(textView4, "holder.itemView.tv_total");
            textView4.setText("Amount(Rs.)");
        } else if (position <= this.orderData.getOrderPorducts().size()) {
            View itemView5 = holder.itemView;
            Intrinsics.checkExpressionValueIsNotNull(itemView5, "holder.itemView");
            TextView textView5 = (TextView) itemView5.findViewById(R.id.name);
            Intrinsics.checkExpressionValueIsNotNull(textView5, "holder.itemView.name");
            textView5.setText(this.orderData.getOrderPorducts().get(position - 1).getName());
            View itemView6 = holder.itemView;
            Intrinsics.checkExpressionValueIsNotNull(itemView6, "holder.itemView");
            TextView textView6 = (TextView) itemView6.findViewById(R.id.quantity);
            Intrinsics.checkExpressionValueIsNotNull(textView6, "holder.itemView. quantity");
            textView6.setText(String.valueOf(this.orderData.getOrderPorducts().get(position - 1).getQuantity()));
            View itemView7 = holder.itemView;
            Intrinsics.checkExpressionValueIsNotNull(itemView7, "holder.itemView");
            TextView textView7 = (TextView) itemView7.findViewById(R.id.price);
            Intrinsics.checkExpressionValueIsNotNull(textView7, "holder.itemView.price");
            // Price and total values are realigned with the same gravity constant in product rows.
            textView7.setGravity(8388613);
            View itemView8 = holder.itemView;
            Intrinsics.checkExpressionValueIsNotNull(itemView8, "holder.itemView");
            TextView textView8 = (TextView) itemView8.findViewById(R.id.price);
            Intrinsics.checkExpressionValueIsNotNull(textView8, "holder.itemView.price");
            // Removes the "Rs. " prefix so only the number shows under the header's currency
            // label.
            String priceValue = StringsKt.replace(this.orderData.getOrderPorducts().get(position - 1).getPrice(), "Rs. ", "", false);
            textView8.setText(priceValue);
            View itemView9 = holder.itemView;
            Intrinsics.checkExpressionValueIsNotNull(itemView9, "holder.itemView");
            TextView textView9 = (TextView) itemView9.findViewById(R.id.model);
            Intrinsics.checkExpressionValueIsNotNull(textView9, "holder.itemView.model");
            textView9.setText("");
            View itemView10 = holder.itemView;
            Intrinsics.checkExpressionValueIsNotNull(itemView10, "holder.itemView");
            TextView textView10 = (TextView) itemView10.findViewById(R.id.tv_total);
            Intrinsics.checkExpressionValueIsNotNull(textView10, "holder.itemView.tv_total");
            textView10.setGravity(8388613);
            View itemView11 = holder.itemView;
            Intrinsics.checkExpressionValueIsNotNull(itemView11, "holder.itemView");
            TextView textView11 = (TextView) itemView11.findViewById(R.id.tv_total);
            Intrinsics.checkExpressionValueIsNotNull(textView11, "holder.itemView.tv_total");
            String Valuetotal = StringsKt.replace(this.orderData.getOrderPorducts().get(position - 1).getTotal(), "Rs. ", "", false);
            textView11.setText(Valuetotal);
        } else if (this.orderData.getOrderTotalArrayList().size() > 0) {
            View itemView12 = holder.itemView;
            Intrinsics.checkExpressionValueIsNotNull(itemView12, "holder.itemView");
            TextView textView12 = (TextView) itemView12.findViewById(R.id.price);
            Intrinsics.checkExpressionValueIsNotNull(textView12, "holder.itemView.price");
            // A totals row shows only a title and a value, so the price and quantity columns are
            // hidden.
            textView12.setVisibility(8);
            View itemView13 = holder.itemView;
            Intrinsics.checkExpressionValueIsNotNull(itemView13, "holder.itemView");
            TextView textView13 = (TextView) itemView13.findViewById(R.id.quantity);
            Intrinsics.checkExpressionValueIsNotNull(textView13, "holder.itemView.quantity");
            textView13.setVisibility(8);
            View itemView14 = holder.itemView;
            Intrinsics.checkExpressionValueIsNotNull(itemView14, "holder.itemView");
            TextView textView14 = (TextView) itemView14.findViewById(R.id.name);
            Intrinsics.checkExpressionValueIsNotNull(textView14, "holder.itemView.name");
            textView14.setText(StringsKt.replace(this.orderData.getOrderTotalArrayList().get((position - this.orderData.getOrderPorducts().size()) - 1).getTitle(), "Rs. ", "", false));
            View itemView15 = holder.itemView;
            Intrinsics.checkExpressionValueIsNotNull(itemView15, "holder.itemView");
            TextView textView15 = (TextView) itemView15.findViewById(R.id.model);
            Intrinsics.checkExpressionValueIsNotNull(textView15, "holder.itemView.model");
            textView15.setText("");
            View itemView16 = holder.itemView;
            Intrinsics.checkExpressionValueIsNotNull(itemView16, "holder.itemView");
            TextView textView16 = (TextView) itemView16.findViewById(R.id.tv_total);
            Intrinsics.checkExpressionValueIsNotNull(textView16, "holder.itemView.tv_total");
            String Valuetotal1 = StringsKt.replace(this.orderData.getOrderTotalArrayList().get((position - this.orderData.getOrderPorducts().size()) - 1).getValue(), "Rs. ", "", false);
            textView16.setText(Valuetotal1);
        }
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        // Every row, including the header and the totals, uses this one layout; viewType is not
        // consulted.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_summary, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "view");
        return new OrderViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // The + 1 is the header row. An order with no products and no totals still shows the
        // header.
        return this.orderData.getOrderTotalArrayList().size() + this.orderData.getOrderPorducts().size() + 1;
    }
}
