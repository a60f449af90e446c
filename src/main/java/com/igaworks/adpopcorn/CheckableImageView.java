/*
 * An image view that keeps its own selected flag and shows one of two drawables to match it.
 */
package com.igaworks.adpopcorn;

import android.content.Context;
import android.widget.ImageView;

public class CheckableImageView extends ImageView {

    private boolean selected;
    private Context context;

    public CheckableImageView(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public boolean isSelected() {
        return this.selected;
    }

    @Override
    public void setSelected(boolean selected) {
        // super.setSelected is never called, so the view's built-in selected and drawable states
        // stay unchanged; isSelected reports only this field.
        setScaleType(ScaleType.FIT_XY);
        int resourceId = selected ? R.drawable.onestore_ic_radio_on : R.drawable.onestore_ic_check_off;
        setImageResource(resourceId);
        this.selected = selected;
    }
}
