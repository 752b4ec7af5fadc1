/*
 * Shows an HTML message in a dialog that uses either a full-screen layout or a centered one,
 * picked by the theme string. Link handling matches the top/bottom banner: the close icon
 * dismisses, and a tapped link is URL-decoded, the dialog dismissed and the URL passed to
 * TriggerController. The constructor binds the views before setting the client and loading HTML,
 * then narrows the side margins on low- and medium-density screens.
 */
package com.zalmefen.connect.delivery.inappmsg;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.zalmefen.connect.dialoges.ProgressDialogCustom;
import com.zalmefen.yahalah.R;

import java.net.URLDecoder;

public class DialogMessageMiddleFull extends Dialog {
	private WebView webViewBanner;
	private Context context;
	private ProgressDialogCustom dialogProgressLoading;
	public DialogMessageMiddleFull(Context context, String html,String themeStyle) {
		super(context,R.style.dialog_style_animation);
		// Only the exact string "full" selects the full-screen layout; any other value, including
		// "middle", gets the centered layout, and a null value throws before any content is set.
		if(themeStyle.equals("full")){
		setContentView(R.layout.layout_message_full_screen);
		}else{
			setContentView(R.layout.layout_message_center);	
		}
		this.context = context;
		setScreenViews();
		setWebViewClient();
		setScreenValues(html);
		// The margin change is best-effort: if the container is missing or its params are not
		// margin params, the exception is logged and the layout's own margins stay.
		try{
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Narrow side margins on low and medium density screens
		if(metrics.densityDpi == DisplayMetrics.DENSITY_LOW ||
				metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM){
			View layoutMessage =  findViewById(R.id.rl_container);
			ViewGroup.MarginLayoutParams viewParams = (ViewGroup.MarginLayoutParams) layoutMessage.getLayoutParams();
			// These values are raw pixels, not density-independent units.
			viewParams.leftMargin = 2;
			viewParams.rightMargin = 2;
			layoutMessage.requestLayout();
		}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private void setScreenValues(String msg) {
		// A null message leaves the WebView empty.
		if (msg != null) 
			webViewBanner.loadDataWithBaseURL(null, msg, "text/html", "utf-8", null);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setScreenViews() {
		webViewBanner = (WebView) findViewById(R.id.webView_msg_center);
		webViewBanner.getSettings().setJavaScriptEnabled(true);
		ImageView closeButton = (ImageView) findViewById(R.id.iv_close);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	private void setWebViewClient() {
		WebViewClient webViewClient = new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view,
					String urlNewString) {
				try{
				urlNewString = URLDecoder.decode(urlNewString, "UTF-8");
				dismiss();
				// Returning the handler's result decides whether the WebView also loads the URL;
				// on any exception the fallback returns true and the WebView stays on the message.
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
