// Stand-in for CardStackView's CardStackLayoutManager: lays out the top visibleCount cards from
// topPosition, one over the other (the top card drawn last), each lower card scaled down by
// scaleInterval. swipe()/rewind() move topPosition at once (no animation) and tell the listener.
// Dragging the top card (RecyclerView's scrolling) moves and tilts it; let go past swipeThreshold in
// one of the directions it is swiped, otherwise it goes back (onCardCanceled).
// The stand-in ignores the rewind setting, stackFrom, translationInterval, swipeableMethod and overlay interpolator.
package com.yuyakaido.android.cardstackview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class CardStackLayoutManager extends RecyclerView.LayoutManager {
    private final CardStackListener listener;
    private int topPosition;
    /** The position last reported to onCardAppeared. */
    private int appeared = -1;
    /** How far the top card has been dragged. */
    private int dragX, dragY;
    SwipeAnimationSetting swipeSetting = new SwipeAnimationSetting.Builder().build();
    private int visibleCount = 3;
    private float scaleInterval = 0.95f;
    private float swipeThreshold = 0.3f;
    private float maxDegree = 20f;
    private List<Direction> directions = Direction.HORIZONTAL;
    private boolean canScrollHorizontal = true;
    private boolean canScrollVertical = true;

    public CardStackLayoutManager(Context context, CardStackListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        topPosition = Math.min(topPosition, state.getItemCount());
        int last = Math.min(topPosition + visibleCount, state.getItemCount()) - 1;
        for (int position = last; position >= topPosition; position--) {
            View card = recycler.getViewForPosition(position);
            addView(card);
            measureChildWithMargins(card, 0, 0);
            int left = getPaddingLeft();
            int top = getPaddingTop();
            layoutDecoratedWithMargins(card, left, top,
                    left + getDecoratedMeasuredWidth(card), top + getDecoratedMeasuredHeight(card));
            float scale = 1f - (position - topPosition) * (1f - scaleInterval);
            card.setScaleX(scale);
            card.setScaleY(scale);
            card.setTranslationX(0f);
            card.setTranslationY(0f);
            card.setRotation(0f);
        }
        showDrag();
        View topCard = findViewByPosition(topPosition);
        if (topCard != null && appeared != topPosition) {
            appeared = topPosition;
            listener.onCardAppeared(topCard, topPosition);
        }
    }

    void swipe(Direction direction) {
        if (topPosition >= getItemCount()) {
            return;
        }
        View card = findViewByPosition(topPosition);
        dragX = 0;
        dragY = 0;
        topPosition++;
        if (card != null) {
            listener.onCardDisappeared(card, topPosition - 1);
        }
        listener.onCardSwiped(direction);
        requestLayout();
    }

    void rewind() {
        if (topPosition == 0) {
            return;
        }
        dragX = 0;
        dragY = 0;
        topPosition--;
        listener.onCardRewound();
        requestLayout();
    }

    @Override
    public boolean canScrollHorizontally() {
        return canScrollHorizontal && topPosition < getItemCount();
    }

    @Override
    public boolean canScrollVertically() {
        return canScrollVertical && topPosition < getItemCount();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        dragX -= dx;
        showDrag();
        listener.onCardDragging(dragDirection(), dragRatio());
        return dx;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        dragY -= dy;
        showDrag();
        listener.onCardDragging(dragDirection(), dragRatio());
        return dy;
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (state != RecyclerView.SCROLL_STATE_IDLE || (dragX == 0 && dragY == 0)) {
            return;
        }
        Direction direction = dragDirection();
        if (dragRatio() >= swipeThreshold && directions.contains(direction)) {
            swipe(direction);
        } else {
            dragX = 0;
            dragY = 0;
            showDrag();
            listener.onCardCanceled();
        }
    }

    private void showDrag() {
        View card = findViewByPosition(topPosition);
        if (card != null) {
            card.setTranslationX(dragX);
            card.setTranslationY(dragY);
            card.setRotation(maxDegree * Math.max(-1f, Math.min(1f, dragX / (float) Math.max(1, getWidth()))));
        }
    }

    private Direction dragDirection() {
        if (Math.abs(dragX) >= Math.abs(dragY)) {
            return dragX < 0 ? Direction.Left : Direction.Right;
        }
        return dragY < 0 ? Direction.Top : Direction.Bottom;
    }

    private float dragRatio() {
        float x = Math.abs(dragX) / (float) Math.max(1, getWidth());
        float y = Math.abs(dragY) / (float) Math.max(1, getHeight());
        return Math.min(1f, Math.max(x, y));
    }

    public int getTopPosition() {
        return topPosition;
    }

    public void setSwipeAnimationSetting(SwipeAnimationSetting swipeAnimationSetting) {
        this.swipeSetting = swipeAnimationSetting;
    }

    public void setRewindAnimationSetting(RewindAnimationSetting rewindAnimationSetting) {
    }

    public void setStackFrom(StackFrom stackFrom) {
    }

    /**
     * Any count is kept here, where CardStackView's own setVisibleCount throws
     * IllegalArgumentException for a count below 1.
     */
    public void setVisibleCount(int visibleCount) {
        this.visibleCount = visibleCount;
    }

    public void setTranslationInterval(float translationInterval) {
    }

    /**
     * A negative interval is kept here, where the library throws IllegalArgumentException for one.
     */
    public void setScaleInterval(float scaleInterval) {
        this.scaleInterval = scaleInterval;
    }

    /**
     * Any value is kept here, where the library throws IllegalArgumentException unless the
     * threshold lies from 0 to 1.
     */
    public void setSwipeThreshold(float swipeThreshold) {
        this.swipeThreshold = swipeThreshold;
    }

    /**
     * Any angle is kept here, where the library throws IllegalArgumentException for one outside
     * -360 to 360.
     */
    public void setMaxDegree(float maxDegree) {
        this.maxDegree = maxDegree;
    }

    public void setDirections(List<Direction> directions) {
        this.directions = directions;
    }

    public void setCanScrollHorizontal(boolean canScrollHorizontal) {
        this.canScrollHorizontal = canScrollHorizontal;
    }

    public void setCanScrollVertical(boolean canScrollVertical) {
        this.canScrollVertical = canScrollVertical;
    }

    public void setSwipeableMethod(SwipeableMethod swipeableMethod) {
    }

    public void setOverlayInterpolator(Interpolator overlayInterpolator) {
    }
}
