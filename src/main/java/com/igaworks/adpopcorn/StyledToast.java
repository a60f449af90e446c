/*
 * Shows a short message as a toast at screen center, using a custom view of centered text with 10
 * dp padding on a translucent dark background. Any exception while building or showing the toast
 * is swallowed, so a failure simply shows nothing.
 */
package com.igaworks.adpopcorn;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class StyledToast extends Toast {
    private Context context;

    public StyledToast(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Applies gravity with zero x and y offsets, then the duration and the view, to the given
     * toast before showing it.
     */
    private void configureAndShow(Toast toast, View view, int duration, int gravity) {
        toast.setGravity(gravity, 0, 0);
        toast.setDuration(duration);
        toast.setView(view);
        toast.show();
    }

    public void showMessage(String message, int duration, int gravity) {
        try {
            LinearLayout layout = new LinearLayout(context);
            layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            layout.setOrientation(LinearLayout.VERTICAL);

            TextView textView = new TextView(context);
            textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(
                    DisplayUtil.dpToPx(context, 10),
                    DisplayUtil.dpToPx(context, 10),
                    DisplayUtil.dpToPx(context, 10),
                    DisplayUtil.dpToPx(context, 10)
            );
            // The alpha byte d9 is 217 of 255, about 85% opaque black behind the text.
            textView.setBackgroundColor(Color.parseColor("#d9000000"));
            TextStyler.applyText(textView, message, 12, Color.parseColor("#ffffff"), null, 0, 0,
                    TextUtils.TruncateAt.END, false);
            layout.addView(textView);

            // The toast shown is this instance itself; each call replaces its view.
            configureAndShow(this, layout, duration, Gravity.CENTER);
        } catch (Exception e) {
        }
    }
}
