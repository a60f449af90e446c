/*
 * An image view that acts as a two-state checkbox. It keeps its own checked flag in place of the
 * view's selected state, swaps between the on and off asset images whenever setSelected runs, and
 * starts in the off image.
 */
package com.igaworks.adpopcorn;

import android.content.Context;
import android.widget.ImageView;

public class CheckBoxView2 extends ImageView{
	
	private Context context;
	private boolean checked;
	
	public CheckBoxView2(Context context) {
		super(context);
		this.context = context;
		
		ImageLoader2.loadAssetImage(context, "igaw_ap_tcpa_checkbox_off.png", this, false);
	}
	
	@Override
	public boolean isSelected(){
		return checked;
	}
	
	@Override
	public void setSelected(boolean _checked){
		
		String checkboxName = (_checked)?"igaw_ap_tcpa_checkbox_on.png":"igaw_ap_tcpa_checkbox_off.png";
		ImageLoader2.loadAssetImage(context, checkboxName, this, false);
		checked = _checked;
	}
	
	
}
