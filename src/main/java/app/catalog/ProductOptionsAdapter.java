/*
 * Shows a product's option groups as one flat list of rows for a cart fragment: each group gets a
 * header row followed by one radio-button row per option value. optionPositions holds each
 * header's list position, and binding uses it to map a row position back to its group and value
 * index. Picking a value unchecks the group's other values in the fragment's product, checks the
 * chosen one, records it in the fragment's selected-options map, and rebinds the whole list so the
 * group's other buttons redraw.
 */
package app.catalog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talravik.catalog.R;
import com.talravik.catalog.data.ProductOptions;

import java.util.ArrayList;

/**
 * Displays dynamic views at {@link AddToCartFragment} to configure the options of its product
 */

public final class ProductOptionsAdapter extends RecyclerView.Adapter<ProductOptionsAdapter.OptionViewHolder> {

    @NonNull
    public AddToCartFragment fragment;
    @NonNull
    public ArrayList<ProductOptions> productOptions;
    /**
     * Header positions, one per group at the same index as productOptions; the bind loop needs
     * them in ascending order and unboxes them when comparing.
     */
    @NonNull
    public Integer[] optionPositions;
    /**
     * Scratch values that every bind rewrites before use and that the listener resets.
     */
    public int groupIndex;
    public int optionOffset;

    /**
     * Counts one row per option value plus one header per group; two groups with 2 and 3 values
     * give 5 + 2 = 7 rows.
     */
    @Override
    public int getItemCount() {
        int itemCount = 0;
        for (ProductOptions options : productOptions) {
            itemCount += options.getOption_value().size();
        }
        //incrementing with a count of headers
        return itemCount + productOptions.size();
    }


    /**
     * A row is a header (type 0) when its position equals any non-null entry among the first
     * productOptions.size() entries of optionPositions; any other row is an option row (type 1).
     */
    @Override
    public int getItemViewType(int position) {
        int len = this.productOptions.size();
        for (int i = 0; i < len; ++i) {
            if (optionPositions[i] != null)
                if (position == optionPositions[i]) {
                    return 0;
                }
        }
        return 1;
    }


    @Override
    public void onBindViewHolder(@NonNull OptionViewHolder holder, int position) {
        // The group and its header's position follow from the position itself, so rows may be
        // bound in any order and bound again. Option rows read group - 1 as their group.
        groupIndex = 0;
        // Counts the headers before this row: with optionPositions {0, 3}, position 4 passes both
        // entries, so groupIndex becomes 2, while header position 3 stops at index 1.
        while (groupIndex < optionPositions.length && optionPositions[groupIndex] < position)
            groupIndex++;
        // optionOffset becomes the position of the nearest header before this row, 3 in that
        // example, or 0 when there is none.
        optionOffset = groupIndex > 0 ? optionPositions[groupIndex - 1] : 0;
        final int group = groupIndex;
        // For a header, groupIndex is exactly its own group's index, so its name comes from that
        // group.
        if (getItemViewType(position) == 0) {
            ((TextView) holder.itemView.findViewById(R.id.tv)).setText(productOptions.get(groupIndex).getName());
            groupIndex++;
            if (position != 0)
                optionOffset += 1 + productOptions.get(group - 1).getOption_value().size();
        } else {
            // A holder with no adapter position is skipped, since the value lookups below depend
            // on it.
            if (holder.getAdapterPosition() < 0)
                return;
            ((RadioButton) holder.itemView.findViewById(R.id.rb_poption)).setTag(productOptions.get(group - 1).getProduct_option_id());
            ((RadioButton) holder.itemView.findViewById(R.id.rb_poption)).setText(productOptions.get(group - 1).getOption_value().get(position - optionOffset - 1).getName());
            // Both branches set the state because a recycled holder keeps the checked state of its
            // last row; the previous row's listener is removed first so that it does not fire.
            ((RadioButton) holder.itemView.findViewById(R.id.rb_poption)).setOnCheckedChangeListener(null);
            // The value index is the row's distance from its group's header minus one: position 4
            // with offset 3 reads value 0 of group 1.
            if (productOptions.get(group - 1).getOption_value().get(position - optionOffset - 1).getChecked()) {
                ((RadioButton) holder.itemView.findViewById(R.id.rb_poption)).setChecked(true);
            } else {
                ((RadioButton) holder.itemView.findViewById(R.id.rb_poption)).setChecked(false);
            }
            ((TextView) holder.itemView.findViewById(R.id.tv_extra_price_value)).setText(productOptions.get(group - 1).getOption_value().get(holder.getAdapterPosition() - optionOffset - 1).getPrice());
            // Copied into a final local because the listener runs later, after other binds may
            // have rewritten the field.
            final int offset = optionOffset;
            ((RadioButton) holder.itemView.findViewById(R.id.rb_poption)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Only a new check acts, and the adapter position is read again at click time,
                    // so the value index matches where the row sits then.
                    if (isChecked && holder.getAdapterPosition() > 0) {
                        ((RadioButton) holder.itemView.findViewById(R.id.rb_poption)).setChecked(true);
                        int size = productOptions.get(group - 1).getOption_value().size();
                        for (int j = 0; j < size; ++j) {
                            // Clears every value of the same group in the fragment's product, so
                            // only one value per group stays checked.
                            fragment.getProduct().getOptions().get(group - 1).getOption_value().get(j).setChecked(false);
                        }

                        fragment.getProduct().getOptions().get(group - 1).getOption_value().get(holder.getAdapterPosition() - offset - 1).setChecked(true);
                        // The map is keyed by the group's option id, so a later choice in the same
                        // group replaces the earlier value id.
                        fragment.getSelectedOptions().put(productOptions.get(group - 1).getProduct_option_id(), productOptions.get(group - 1).getOption_value().get(holder.getAdapterPosition() - offset - 1).getProduct_option_value_id());
                        // The counters restart before the full rebind, though each bind works
                        // them out again from its position.
                        groupIndex = 0;
                        optionOffset = 0;
                        // A full rebind lets every visible radio button of the group show its
                        // updated checked state.
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }


    @NonNull
    @Override
    public ProductOptionsAdapter.OptionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 rows get the radio-button layout; headers get the text layout that holds R.id.tv.
        if (viewType == 1) {
            return new OptionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_option, parent, false));
        } else {
            return new OptionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.text, parent, false));
        }
    }


    @NonNull
    public final AddToCartFragment getFragment() {
        return this.fragment;
    }

    @NonNull
    public final ArrayList<ProductOptions> getProductOptions() {
        return this.productOptions;
    }

    /**
     * The fragment, list and positions array are stored by reference, so changes to them show up
     * on the next bind.
     */
    public ProductOptionsAdapter(@NonNull AddToCartFragment fragment, @NonNull Activity activity, @NonNull ArrayList<ProductOptions> productOptions, @NonNull Integer[] optionPositions) {
        super();
        this.fragment = fragment;
        this.productOptions = productOptions;
        this.optionPositions = optionPositions;

    }

    public final void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }

    public final void setOptionOffset(int optionOffset) {
        this.optionOffset = optionOffset;
    }

    /**
     * The holder keeps only its item view; each bind looks child views up by id again.
     */
    public final class OptionViewHolder extends RecyclerView.ViewHolder {

        public OptionViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

}
