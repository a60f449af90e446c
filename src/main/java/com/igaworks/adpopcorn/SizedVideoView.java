/*
 * A VideoView whose measured size is forced, either to a width and height fixed at construction
 * or, when built from XML attributes, to the size of the default display.
 */
package com.igaworks.adpopcorn;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowManager;
import android.widget.VideoView;

public class SizedVideoView extends VideoView {

   private int width;
   private int height;
   private boolean fixedSize;

   public SizedVideoView(Context context, int width, int height) {
      super(context, null);
      this.width = width;
      this.height = height;
      this.fixedSize = true;
   }

   public SizedVideoView(Context context, AttributeSet attributeSet) {
      super(context, attributeSet);
      this.fixedSize = false;
   }

   @Override
   public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      // super.onMeasure runs first so VideoView's own measuring still takes place, and its result
      // is then overwritten; neither branch obeys the parent's measure specs.
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      if(this.fixedSize) {
         this.setMeasuredDimension(this.width, this.height);
      } else {
         Display display = ((WindowManager)this.getContext().getSystemService("window")).getDefaultDisplay();
         this.setMeasuredDimension(display.getWidth(), display.getHeight());
      }

   }
}
