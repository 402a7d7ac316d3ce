/*
 * Frame layout that paints a drawable over the strips covered by system-window insets.
 * fitSystemWindows stores a copy of the insets, turns drawing on only if a scrim drawable exists,
 * asks for a redraw and passes the insets to a registered callback. draw then paints the drawable
 * in the top, bottom, left and right strips. The drawable is given this view as its callback while
 * attached to a window and loses it on detach.
 */
package com.talravik.catalog.customViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import com.talravik.catalog.R;

public class ScrimInsetsFrameLayout extends FrameLayout {
	public Drawable scrimDrawable;
	public Rect insets;
	/**
	 * Reused for each of the four strips so no Rect is allocated per frame.
	 */
	public Rect insetsBounds = new Rect();

	public OnInsetsCallback insetsCallback;

	public ScrimInsetsFrameLayout(Context context) {
		super(context);
		initAttributes(context, null, 0);
	}

	public ScrimInsetsFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs, 0);
	}

	public ScrimInsetsFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initAttributes(context, attrs, defStyleAttr);
	}

	public final void initAttributes(Context context, AttributeSet attrs, int defStyle) {
		// ScrimInsetsView_insetForeground below is index 0, the first attribute of the ScrimInsetsView styleable.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScrimInsetsView, defStyle, 0);
		if (a == null) {
			return;
		}

		scrimDrawable = a.getDrawable(R.styleable.ScrimInsetsView_insetForeground);
		a.recycle();

		// make the view not draw anything until
		// we know the insets
		setWillNotDraw(true);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);

		int width = getWidth();
		int height = getHeight();
		// Nothing is painted until fitSystemWindows has stored insets and a drawable was set from
		// attributes.
		if (insets != null && scrimDrawable != null) {
			int sc = canvas.save();
			// Offsetting by the scroll keeps the strips pinned to the visible edges while content
			// scrolls.
			canvas.translate(getScrollX(), getScrollY());

			// Top
			insetsBounds.set(0, 0, width, insets.top);
			scrimDrawable.setBounds(insetsBounds);
			scrimDrawable.draw(canvas);

			// Bottom
			insetsBounds.set(0, height-insets.bottom, width, height);
			scrimDrawable.setBounds(insetsBounds);
			scrimDrawable.draw(canvas);

			// Left
			insetsBounds.set(0, insets.top, insets.left, height-insets.bottom);
			scrimDrawable.setBounds(insetsBounds);
			scrimDrawable.draw(canvas);

			// Right
			insetsBounds.set(width-insets.right, insets.top, width, height-insets.bottom);
			scrimDrawable.setBounds(insetsBounds);
			scrimDrawable.draw(canvas);

			canvas.restoreToCount(sc);
		}
	}

	@Override
	public boolean fitSystemWindows(Rect insets) {
		// Copied so later changes to the caller's Rect don't alter the stored insets.
		this.insets = new Rect(insets);
		setWillNotDraw(scrimDrawable == null);
		ViewCompat.postInvalidateOnAnimation(this);

		if(insetsCallback != null){
			insetsCallback.onInsetsChanged(insets);
		}

		// Returning true reports the insets as consumed, so they aren't applied to this view as
		// padding.
		return true;
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (scrimDrawable != null) {
			// Lets the drawable's own invalidations redraw this view; cleared on detach so the
			// drawable no longer refers to it.
			scrimDrawable.setCallback(this);
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (scrimDrawable != null) {
			scrimDrawable.setCallback(null);
		}
	}

	public void setOnInsetsCallback(OnInsetsCallback insetsCallback) {
		this.insetsCallback = insetsCallback;
	}

	public static interface OnInsetsCallback {
		public void onInsetsChanged(Rect insets);
	}
}
