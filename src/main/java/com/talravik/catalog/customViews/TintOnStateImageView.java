/*
 * Image view that recolors its image from a ColorStateList attribute whenever its drawable state,
 * such as pressed or selected, changes. The one-argument constructor skips attribute reading,
 * leaving tintColors null and no tint applied.
 */
package com.talravik.catalog.customViews;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.talravik.catalog.R;

public class TintOnStateImageView extends AppCompatImageView {
	public ColorStateList tintColors;

	public TintOnStateImageView(Context context) {
		super(context);
	}

	public TintOnStateImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs, 0);
	}

	public TintOnStateImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initAttributes(context, attrs, defStyleAttr);
	}

	public final void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TintOnStateImageView, defStyleAttr, 0);
		tintColors = a.getColorStateList(R.styleable.TintOnStateImageView_tintColorStateList);
		a.recycle();
	}

	@Override
	public void drawableStateChanged() {
		super.drawableStateChanged();
		// A list that isn't stateful is never applied, since this is the only place updateTint
		// runs.
		if(tintColors != null && tintColors.isStateful()){
			updateTint();
		}
	}

	public final void updateTint(){
		int defaultColor = getResources().getColor(R.color.tint_default);
		// Falls back to the tint_default color when no entry matches the current state.
		int color = tintColors.getColorForState(getDrawableState(), defaultColor);
		// SRC_IN keeps the image's alpha shape and fills it with the state color.
		super.setColorFilter(color, PorterDuff.Mode.SRC_IN);
	}

}
