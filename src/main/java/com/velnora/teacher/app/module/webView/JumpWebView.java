/*
 * Opens a web page inside the app. initIntent reads the title and the address from the intent, and
 * initData shows the title in the header and loads the address into the WebView. initData
 * therefore relies on initIntent having run first.
 */
package com.velnora.teacher.app.module.webView;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velnora.teacher.app.R;
import com.wbteam.mayi.base.BaseActivity;
import com.wbteam.mayi.ioc.annotation.ContentView;
import com.wbteam.mayi.ioc.annotation.ViewInject;
import com.wbteam.mayi.ui.widget.HeaderLayout;

/**
 * 网页：标题取 extra "title"，地址取 extra "contact"。
 */
@ContentView(R.layout.activity_jump_webview)
public class JumpWebView extends BaseActivity {
	@ViewInject(R.id.header_layout)
	private HeaderLayout headerLayout;
	@ViewInject(R.id.web_view)
	private WebView webView;

	private String title = null;
	/**
	 * Both fields stay null when the extras are missing.
	 */
	private String url = null;

	@Override
	public void initIntent() {
		title = getIntent().getStringExtra("title");
		url = getIntent().getStringExtra("contact");
	}

	@Override
	public void initListener() {
		headerLayout.setOnLeftImageViewClickListener(new HeaderLayout.OnLeftClickListener() {
			@Override
			public void onClick() {
				finish();
			}
		});
	}

	@Override
	public void initData() {
		headerLayout.setMidText(title);
		// Links open inside this page instead of an outside browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
	}
}
