/*
 * Shows a dimmed dialog whose number counts up from 0 to a given total over 800 ms, with thousands
 * separators and a suffix, while a progress bar fills in step; it then dismisses itself one second
 * after the count ends. The constructor stores the total and suffix and takes the title from the
 * AppConfig singleton. onCreate applies the window dim and calls buildLayout, which both builds
 * the views and starts the animation, so counting begins as the content is created.
 * onAttachedToWindow may let the dialog show over the lock screen, and onStop hands the view tree
 * to ViewRecycler.
 */
package com.igaworks.adpopcorn;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.igaworks.adpopcorn.renewal.ApRewardStyle;
import com.igaworks.adpopcorn.style.StyleConfig;

import java.text.DecimalFormat;

public class CountUpDialog extends Dialog {
    private Context context;
    private String suffix;
    /**
     * Kept as a long but cast to int for the progress maximum and the animator end value, so
     * totals above Integer.MAX_VALUE wrap: 3,000,000,000 becomes -1,294,967,296. Only the fallback
     * texts print the full long.
     */
    private long total;
    private AppConfig data;

    /**
     * Both views are created in buildLayout and then written by the animator's update listener on
     * every frame.
     */
    private TextView countText;
    private ProgressBar progressBar;

    public CountUpDialog(Context context, long total, String suffix, int themeResId) {
        super(context, themeResId);
        this.context = context;
        this.total = total;
        this.suffix = suffix;
        this.data = AppConfig.getInstance();
    }

    private View buildLayout() {
        LinearLayout mainLayout = new LinearLayout(context);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mainLayout.setGravity(Gravity.CENTER);
        mainLayout.setOrientation(LinearLayout.VERTICAL);

        FrameLayout outerFrame = new FrameLayout(context.getApplicationContext());
        // A 360 dp square frame stacks the 300 dp text column and the progress bar. The bar is
        // added later with FrameLayout's default match-parent params, so it fills the frame and is
        // drawn over the column.
        LinearLayout.LayoutParams outerLp = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 360),
                DisplayUtil.dpToPx(context, 360));
        outerLp.gravity = Gravity.CENTER;
        outerFrame.setLayoutParams(outerLp);

        LinearLayout innerLayout = new LinearLayout(context);
        innerLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams innerLp = new FrameLayout.LayoutParams(DisplayUtil.dpToPx(context, 300),
                DisplayUtil.dpToPx(context, 300));
        innerLp.gravity = Gravity.CENTER;
        innerLayout.setLayoutParams(innerLp);
        innerLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        outerFrame.addView(innerLayout);

        TextView titleText = new TextView(context);
        LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The 120 dp top margin pushes the title, and the count below it, down toward the middle
        // of the 300 dp column.
        titleLp.topMargin = DisplayUtil.dpToPx(context, 120);
        titleText.setLayoutParams(titleLp);

        TextStyler.applyText(titleText, data.countUpTitle, 16, Color.parseColor("#ffffff"), null,
                0, 0, TextUtils.TruncateAt.END, false);
        titleText.setGravity(Gravity.CENTER);
        titleText.setSingleLine();
        innerLayout.addView(titleText);

        countText = new TextView(context);
        LinearLayout.LayoutParams countLp = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 160), LinearLayout.LayoutParams.WRAP_CONTENT);
        countLp.topMargin = DisplayUtil.dpToPx(context, 6);
        countText.setLayoutParams(countLp);
        countText.setGravity(Gravity.CENTER);
        countText.setSingleLine();
        innerLayout.addView(countText);
        mainLayout.addView(outerFrame);
        progressBar = new ProgressBar(context, null, android.R.style.Widget_DeviceDefault_ProgressBar_Horizontal);
        progressBar.setIndeterminate(false);

        int drawableId = StyleConfig.getInstance().getInt("SPLASH_DIALOG_PROGRESS_BAR_DRAWABLE_ID");
        // A style value of -100 selects the bundled circular drawable. Any other value is passed
        // to getDrawable as a resource id, which throws if no such drawable exists.
        if(drawableId == -100){
            progressBar.setProgressDrawable(context.getDrawable(R.drawable.igaw_ap_circular_progress_bar));
        }else{
            progressBar.setProgressDrawable(context.getDrawable(drawableId));
        }

        // The maximum equals the animator's end value, so the bar is full exactly when the count
        // reaches the total; with a total of 0, start and end are both 0.
        progressBar.setMax((int) total);
        progressBar.setProgress(0);
        outerFrame.addView(progressBar);

        try {
            ValueAnimator valueAnimator = new ValueAnimator();
            valueAnimator.setObjectValues(0, (int) total);

            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    try {
                        // Groups each frame's value, so 1234567 shows as 1,234,567 before the
                        // suffix is appended.
                        DecimalFormat formatter = new DecimalFormat("###,###");
                        String formattedValue = formatter.format(animation.getAnimatedValue());

                        progressBar.setProgress((Integer) animation.getAnimatedValue());
                        TextStyler.applyText(countText, formattedValue + suffix, 34, ApRewardStyle.mainOfferwallColor, null,
                                0, 0, TextUtils.TruncateAt.END, true);
                    } catch (Exception e) {
                        // If formatting, the Integer cast or styling throws, the bar jumps to the
                        // end and the text shows the raw total without separators, for example
                        // 12000 rather than 12,000, followed by the suffix.
                        progressBar.setProgress((int) total);
                        TextStyler.applyText(countText, total + suffix, 34, ApRewardStyle.mainOfferwallColor, null,
                                0, 0, TextUtils.TruncateAt.END, true);
                    }
                }
            });

            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The Handler is bound to the looper of the thread delivering this callback
                    // and dismisses 1000 ms later, so the final figure stays up for one second.
                    // isShowing skips a dialog that is already gone, and any error is ignored.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (CountUpDialog.this.isShowing()) {
                                    CountUpDialog.this.dismiss();
                                }
                            } catch (Exception e) {
                            }
                        }
                    }, 1000);
                }
            });
            // The dialog stays up about 1.8 s after the count starts: 800 ms of counting plus the
            // 1000 ms delay before dismissal.
            valueAnimator.setDuration(800);
            valueAnimator.start();
        } catch (Exception e) {
            // If the animator cannot be set up, the final total is shown at once instead of
            // counting.
            if (countText != null) {
                TextStyler.applyText(countText, total + suffix, 34, ApRewardStyle.mainOfferwallColor, null,
                        0, 0, TextUtils.TruncateAt.END, true);
            }
        }

        return mainLayout;
    }

    @Override
    public void onAttachedToWindow() {
        // Reads a stored boolean that defaults to false; only when it is true may the dialog
        // appear over the lock screen.
        boolean isLockMode = PreferenceStore.getInstance().getBoolean(context, "adpopcorn_sdk_flag", "use_flag_show_When_locked_sp", false);
        if (isLockMode) getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The opacity style value is a percentage: 70 gives a dimAmount of 0.7.
        float dimAmount = StyleConfig.getInstance().getInt("DIALOG_BG_OPACITY") / 100f;

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // flags is assigned rather than OR-ed, so FLAG_DIM_BEHIND is the only flag in the params
        // handed to setAttributes.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = dimAmount;
        getWindow().setAttributes(layoutParams);
        setContentView(buildLayout());
    }
    @Override
    public void onStop() {
        super.onStop();
        // Dialog.dismiss also leads here, so this runs after the automatic dismissal as well.
        ViewRecycler.recycle(getWindow().getDecorView());
    }
}
