/*
 * Builds a top bar, sized and coloured from StyleConfig, in one of two layouts chosen by the
 * navigation-mode flag. Without the flag, a close button sits at the right, and the centre shows a
 * configured logo, else a title text, else a bundled logo asset. With the flag, a back button sits
 * at the left, a title follows it, and an optional FAQ text at the right opens a web page.
 * Resource ids of -100 fall back to bundled assets. Both layouts end with an empty 42 dp area on
 * the button's side (id 1); the button itself has id 0.
 */
package com.igaworks.adpopcorn;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.style.APSize;
import com.igaworks.adpopcorn.style.StyleConfig;

public class TopBarView extends RelativeLayout {

   /**
    * Context from the constructor; child views are created with its application context, while
    * dpToPx and the FAQ tap's startActivity use this context directly.
    */
   private Context context;
   /**
    * Bar height in dp as configured; it is converted to px for the bar and again for the button
    * area in setupViews.
    */
   private int topBarHeight;
   /**
    * Height and background are set before setupViews runs, and setupViews relies on topBarHeight
    * already being read.
    */
   public TopBarView(Context context) {
      super(context);
      this.context = context;
      this.topBarHeight = StyleConfig.getInstance().getInt("TOP_BAR_HEIGHT");
      this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(this.context, this.topBarHeight)));
      this.setBackgroundColor(StyleConfig.getInstance().getInt("TOP_BAR_BG_COLOR"));
      this.setupViews();
   }

   private void setupViews() {
      AppConfig appConfig = AppConfig.getInstance();
      TextView titleView = new TextView(this.context.getApplicationContext());
      ImageView logoView = new ImageView(this.context.getApplicationContext());
      ImageView buttonView = new ImageView(this.context.getApplicationContext());
      LinearLayout buttonArea = new LinearLayout(this.context.getApplicationContext());
      int logoResId = StyleConfig.getInstance().getInt("OFFERWALL_TITLE_LOGO_RESOURCE_ID");
      String titleText = StyleConfig.getInstance().getString("OFFERWALL_TITLE_TEXT");
      int textColor = StyleConfig.getInstance().getInt("TOP_BAR_TEXT_COLOR");
      boolean navigationMode = StyleConfig.getInstance().getBoolean("OFFERWALL_NAVIGATION_TOP_BAR_MODE");
      LayoutParams buttonParams;
      LayoutParams titleParams;
      Exception error;
      LayoutParams layoutParams;
      // Close-button layout: the button sits at the right edge and the centre content is chosen
      // below.
      if (!navigationMode) {
         int closeResId = StyleConfig.getInstance().getInt("TOP_BAR_CLOSE_BTN_RESOURCE_ID");
         APSize closeSize = StyleConfig.getInstance().getSize("TOP_BAR_CLOSE_BTN_RESOURCE_SIZE");
         buttonParams = new LayoutParams(DisplayUtil.dpToPx(this.context, closeSize.getWidth()), DisplayUtil.dpToPx(this.context, closeSize.getHeight()));
         buttonParams.rightMargin = DisplayUtil.dpToPx(this.context, 10);
         // Rule 15 centres the button vertically and rule 11 aligns it to the parent's right edge.
         buttonParams.addRule(15);
         buttonParams.addRule(11);
         buttonView.setLayoutParams(buttonParams);
         // -100 means no custom resource is configured; the bundled asset is used instead
         if (closeResId == -100) {
            ImageLoader2.loadAssetImage(this.context, "igaw_ap_ic_close.png", buttonView, false);
         } else {
            buttonView.setImageResource(StyleConfig.getInstance().getInt("TOP_BAR_CLOSE_BTN_RESOURCE_ID"));
         }

         buttonView.setScaleType(ImageView.ScaleType.FIT_XY);
         buttonView.setId(0);
         // A break leaves this block without adding logoView; that happens for the text-title path
         // and whenever preparing a logo throws. Only paths that reach the try at its end add the
         // logo.
         titleBlock: {
            // Centre content priority: a configured logo resource, then a non-empty title text,
            // then the bundled logo asset.
            if (logoResId != -100) {
               try {
                  APSize logoSize = StyleConfig.getInstance().getSize("OFFERWALL_TITLE_LOGO_RESOURCE_SIZE");
                  LayoutParams logoParams = new LayoutParams(DisplayUtil.dpToPx(this.context, logoSize.getWidth()), DisplayUtil.dpToPx(this.context, logoSize.getHeight()));
                  // Rules 14 and 15 centre the logo horizontally and vertically in the bar.
                  logoParams.addRule(14);
                  logoParams.addRule(15);
                  logoView.setLayoutParams(logoParams);
                  logoView.setScaleType(ImageView.ScaleType.FIT_XY);
                  logoView.setImageResource(logoResId);
               } catch (Exception e) {
                  error = e;
                  break titleBlock;
               }
            } else if (titleText != null && titleText.length() > 0) {
               layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
               layoutParams.addRule(14);
               layoutParams.addRule(15);
               titleView.setIncludeFontPadding(false);
               titleView.setLayoutParams(layoutParams);
               titleView.setGravity(Gravity.CENTER);
               titleView.setBackgroundColor(0);
               int textSize = StyleConfig.getInstance().getInt("TOP_BAR_TEXT_SIZE_DP");
               boolean bold = StyleConfig.getInstance().getBoolean("TOP_BAR_TEXT_BOLD");
               // The title is one line, ends with an ellipsis when too long, and takes its size,
               // colour and boldness from config.
               TextStyler.applyText(titleView, titleText, textSize, textColor, null, 0, 1, TextUtils.TruncateAt.END, bold);
               this.addView(titleView);
               break titleBlock;
            } else {
               try {
                  APSize logoSize = StyleConfig.getInstance().getSize("OFFERWALL_TITLE_LOGO_RESOURCE_SIZE");
                  LayoutParams logoParams = new LayoutParams(DisplayUtil.dpToPx(this.context, logoSize.getWidth()), DisplayUtil.dpToPx(this.context, logoSize.getHeight()));
                  logoParams.addRule(14);
                  logoParams.addRule(15);
                  logoView.setLayoutParams(logoParams);
                  logoView.setScaleType(ImageView.ScaleType.FIT_XY);
                  ImageLoader2.loadAssetImage(this.context, "igaw_ap_main_logo_android.png", logoView, false);
               } catch (Exception e) {
                  error = e;
                  break titleBlock;
               }
            }

            try {
               this.addView(logoView);
            } catch (Exception e) {
               error = e;
            }
         }

         // The close button is added after the centre content, so it is drawn above it wherever
         // the two overlap.
         this.addView(buttonView);
      } else {
         int backResId = StyleConfig.getInstance().getInt("TOP_BAR_BACK_BTN_RESOURCE_ID");
         APSize backSize = StyleConfig.getInstance().getSize("TOP_BAR_BACK_BTN_RESOURCE_SIZE");
         layoutParams = new LayoutParams(DisplayUtil.dpToPx(this.context, backSize.getWidth()), DisplayUtil.dpToPx(this.context, backSize.getHeight()));
         // The back button's left and right margins come from configured paddings in dp.
         layoutParams.leftMargin = DisplayUtil.dpToPx(this.context, StyleConfig.getInstance().getInt("TOP_BAR_BACK_BTN_L_PADDING"));
         layoutParams.rightMargin = DisplayUtil.dpToPx(this.context, StyleConfig.getInstance().getInt("TOP_BAR_BACK_BTN_R_PADDING"));
         layoutParams.addRule(15);
         layoutParams.addRule(9);
         buttonView.setLayoutParams(layoutParams);
         if (backResId == -100) {
            ImageLoader2.loadAssetImage(this.context, "igaw_ap_back_btn.png", buttonView, false);
         } else {
            buttonView.setImageResource(backResId);
         }

         buttonView.setScaleType(ImageView.ScaleType.FIT_XY);
         buttonView.setId(0);
         int textSize = StyleConfig.getInstance().getInt("TOP_BAR_TEXT_SIZE_DP");
         boolean bold = StyleConfig.getInstance().getBoolean("TOP_BAR_TEXT_BOLD");
         titleView.setIncludeFontPadding(false);
         titleView.setBackgroundColor(0);
         TextUtils.TruncateAt truncateAt;
         // A null or empty configured title is replaced by the app config's default title; both
         // cases end long text with an ellipsis.
         if (titleText != null && titleText.length() > 0) {
            truncateAt = TextUtils.TruncateAt.END;
         } else {
            titleText = appConfig.defaultTitle;
            truncateAt = TextUtils.TruncateAt.END;
         }

         TextStyler.applyText(titleView, titleText, textSize, textColor, null, 0, 1, truncateAt, bold);
         titleView.setGravity(Gravity.CENTER);
         titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
         // The title starts where the back button ends: left padding + right padding + button
         // width. For example, 10 + 10 + 24 dp gives a 44 dp margin.
         titleParams.leftMargin = DisplayUtil.dpToPx(this.context, StyleConfig.getInstance().getInt("TOP_BAR_BACK_BTN_L_PADDING")) + DisplayUtil.dpToPx(this.context, StyleConfig.getInstance().getInt("TOP_BAR_BACK_BTN_R_PADDING")) + DisplayUtil.dpToPx(this.context, backSize.getWidth());
         titleParams.addRule(15);
         titleParams.addRule(9);
         titleView.setLayoutParams(titleParams);
         // Both views align to the left edge, and only the title's left margin keeps them from
         // overlapping.
         this.addView(buttonView);
         this.addView(titleView);
         if (StyleConfig.getInstance().getBoolean("OFFERWALL_NAVIGATION_TOP_BAR_FAQ_BTN_ENABLE")) {
            TextView faqView = new TextView(this.context.getApplicationContext());
            String faqText = StyleConfig.getInstance().getString("OFFERWALL_NAVIGATION_TOP_BAR_FAQ_BTN_TEXT");
            int faqTextSize = StyleConfig.getInstance().getInt("OFFERWALL_NAVIGATION_TOP_BAR_FAQ_BTN_TEXT_SIZE_DP");
            int faqTextColor = StyleConfig.getInstance().getInt("OFFERWALL_NAVIGATION_TOP_BAR_FAQ_BTN_TEXT_COLOR");
            faqView.setIncludeFontPadding(false);
            faqView.setBackgroundColor(0);
            TextStyler.applyText(faqView, faqText, faqTextSize, faqTextColor, null, 0, 1, TextUtils.TruncateAt.END, false);
            faqView.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams faqParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            faqParams.rightMargin = DisplayUtil.dpToPx(this.context, 20);
            faqParams.leftMargin = DisplayUtil.dpToPx(this.context, 10);
            faqParams.addRule(15);
            faqParams.addRule(11);
            faqView.setLayoutParams(faqParams);
            // On tap, the URL is the value stored in preferences when it is non-empty, and the
            // built-in default otherwise. It opens through a VIEW intent, and any exception, such
            // as no app to handle the intent, is printed and ignored.
            faqView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
               String url = "https://help.example/faq";

               try {
                  String savedUrl = PreferenceStore.getInstance().getString(TopBarView.this.context, "adpopcorn_sdk_flag", "no_ad_landingurl", "https://help.example/faq");
                  if (savedUrl != null && savedUrl.length() > 0) {
                     url = savedUrl;
                  }

                  Intent intent = new Intent("android.intent.action.VIEW");
                  // 268435456 is FLAG_ACTIVITY_NEW_TASK, which startActivity requires when the
                  // context is not an Activity.
                  intent.addFlags(268435456);
                  intent.setData(Uri.parse(url));
                  TopBarView.this.context.startActivity(intent);
               } catch (Exception e) {
                  e.printStackTrace();
               }

            }
         });
            this.addView(faqView);
         }
      }

      // An empty area 42 dp wide and the full bar height, on the button's side: left in navigation
      // mode, right otherwise. It is added last, so it lies above the button in drawing order.
      buttonParams = new LayoutParams(DisplayUtil.dpToPx(this.context, 42), DisplayUtil.dpToPx(this.context, this.topBarHeight));
      buttonParams.addRule(15);
      if (navigationMode) {
         buttonParams.addRule(9);
      } else {
         buttonParams.addRule(11);
      }

      buttonArea.setLayoutParams(buttonParams);
      buttonArea.setId(1);
      this.addView(buttonArea);
   }
}
