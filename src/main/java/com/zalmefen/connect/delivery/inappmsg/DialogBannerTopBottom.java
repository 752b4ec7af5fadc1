/*
 * Shows an HTML message as a full-width, non-modal banner pinned to the top or bottom of the
 * screen. The constructor sets up the window first, then finds the WebView and close icon,
 * attaches the link handler and only then loads the HTML, so the WebView exists before its client
 * and content are set. Tapping a link decodes its URL, dismisses the banner and passes the URL to
 * TriggerController, while the close icon just dismisses.
 */
package com.zalmefen.connect.delivery.inappmsg;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.zalmefen.yahalah.R;

import java.net.URLDecoder;

public class DialogBannerTopBottom extends Dialog {
	private WebView webViewBanner;
	private Context context;

	public DialogBannerTopBottom(Context context, String msg, String themeStyle) {
		super(context);
		// Has to come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_banner_top);
		this.context = context;
		// Window flags and gravity are applied before the views are bound; a failure there is only
		// logged, so the banner still appears with default placement.
		setThemeStyle(themeStyle);
		setScreenViews();
		setWebViewClient();
		setScreenValues(msg);
	}

	private void setScreenValues(String msg) {
		// A null message leaves the WebView empty; no base URL is given for the HTML.
		if (msg != null) 
			webViewBanner.loadDataWithBaseURL(null, msg, "text/html", "UTF-8", null);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setScreenViews() {
		webViewBanner = (WebView) findViewById(R.id.webView_banner_top);
		webViewBanner.setVerticalScrollBarEnabled(false);
		webViewBanner.setHorizontalScrollBarEnabled(false);
		webViewBanner.getSettings().setJavaScriptEnabled(true);

		ImageView closeButton = (ImageView) findViewById(R.id.iv_close);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	private void setThemeStyle(String themeStyle) {
		try {
			Window window = getWindow();
			// Not-touch-modal plus not-focusable let touches outside the banner and key input
			// reach the window underneath, so the screen stays usable while the banner is up.
			window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
					WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
			window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

			window.setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
					WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
			// Removing the dim and using a transparent background drops the usual dialog backdrop
			// around the banner.
			window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			window.setBackgroundDrawable(new ColorDrawable(
					android.graphics.Color.TRANSPARENT));

			WindowManager.LayoutParams wmlp = window.getAttributes();

			wmlp.width = WindowManager.LayoutParams.FILL_PARENT;
			// Only the exact string "top" pins the banner to the top; every other value, including
			// "bottom", lands at the bottom, and a null value throws here and is caught.
			if (themeStyle.equals("top")) {
				wmlp.gravity = Gravity.TOP;
				getWindow().setWindowAnimations(
						R.style.translateDialogAnimation_slow);
			} else {
				wmlp.gravity = Gravity.BOTTOM;
				getWindow().setWindowAnimations(
						R.style.translateDialogAnimation_slow_bottom);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setWebViewClient() {
		WebViewClient webViewClient = new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
				try{
				// Decoding first means the trigger handler gets the plain URL, e.g. "a%20b"
				// arrives as "a b".
				urlNewString = URLDecoder.decode(urlNewString, "UTF-8");
				dismiss();
				// The handler's result decides whether the WebView also loads the URL; if decoding
				// or the handler throws, the fallback below returns true so the WebView stays on
				// the banner.
				return TriggerController.handleTriggerToJump(getContext(), urlNewString);
				}catch(Exception e){
					e.printStackTrace();
				}
				return true;
			}
		};
		webViewBanner.setWebViewClient(webViewClient);
	}
}
