package com.igaworks.adpopcorn;

import android.content.Context;
import android.webkit.WebView;

/**
 * The WebView used by the web offer wall and the campaign detail dialog. Callers hand it the
 * application context and set it up through the plain WebView API.
 */
public class ApWebView extends WebView {
	/**
	 * Only the one-argument constructor, so this view cannot be inflated from XML.
	 */
	public ApWebView(Context context) {
		super(context);
	}
}
