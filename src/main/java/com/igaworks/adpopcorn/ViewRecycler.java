package com.igaworks.adpopcorn;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * Frees a view tree that is done with: drops its images, backgrounds and click listeners and
 * takes the children out of their groups, so nothing keeps the bitmaps or the screen alive. The
 * bitmaps themselves are not recycled, since the image loaders' caches may still hand them out.
 */
public class ViewRecycler {

    public static void recycle(View view) {
        if (view == null) {
            return;
        }
        view.setBackground(null);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                recycle(group.getChildAt(i));
            }
            // An AdapterView takes its children from its adapter and refuses both calls.
            if (!(view instanceof AdapterView)) {
                group.removeAllViews();
            }
        }
        if (!(view instanceof AdapterView)) {
            view.setOnClickListener(null);
        }
    }
}
