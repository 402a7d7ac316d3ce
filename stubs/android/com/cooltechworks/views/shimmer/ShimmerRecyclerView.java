// Stand-in for ShimmerRecyclerView (com.cooltechworks:shimmerrecyclerview), not served here: a plain
// RecyclerView. The callers never show the shimmer placeholder, so it has none.
package com.cooltechworks.views.shimmer;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class ShimmerRecyclerView extends RecyclerView {
    public ShimmerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
