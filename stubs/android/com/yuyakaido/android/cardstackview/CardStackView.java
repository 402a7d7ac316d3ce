// Stand-in for CardStackView (com.yuyakaido.android:card-stack-view), not served here: a RecyclerView
// whose CardStackLayoutManager shows the cards as a stack; swipe() and rewind() move its top card.
package com.yuyakaido.android.cardstackview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class CardStackView extends RecyclerView {
    public CardStackView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sends the top card off in the layout manager's SwipeAnimationSetting direction. */
    public void swipe() {
        CardStackLayoutManager manager = (CardStackLayoutManager) getLayoutManager();
        manager.swipe(manager.swipeSetting.direction);
    }

    /** Brings back the card swiped last. */
    public void rewind() {
        ((CardStackLayoutManager) getLayoutManager()).rewind();
    }
}
