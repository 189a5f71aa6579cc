/*
 * Shows the page named by the Page_Url extra in a WebView inside the side-menu layout, with the
 * back button and the Page_Name title both hidden. The nested client keeps every link inside the
 * same WebView and shows the progress bar from page start to page finish.
 */
package in.aes.app.mobiusivibe;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import in.aes.app.mobiusivibe.sidemenu.SlideMenu1;

import net.simonvt.menudrawer.MenuDrawer;

public class ViewPage extends Activity {
	private WebView webView;
	private MenuDrawer mDrawer;
	private ProgressBar progress;
	private Activity mContext;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDrawer = SlideMenu1.setMenu(this, R.layout.viewwebview);
		mDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
		mContext = this;
		webView = (WebView)findViewById(R.id.webView11);
		// The launching intent must carry extras, because getExtras returns null otherwise and the
		// next line throws.
		Bundle bundle = getIntent().getExtras();
		final String pageUrl = bundle.getString("Page_Url");System.out.println("Page_Url---->"+pageUrl);
		findViewById(R.id.back).setVisibility(View.GONE);
		final String Page_Name = bundle.getString("Page_Name");System.out.println("Page_Name---->"+Page_Name);
		((TextView) findViewById(R.id.title)).setText(Page_Name);
		findViewById(R.id.title).setVisibility(View.GONE);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.setWebViewClient(new MyWebViewClient());
		progress = (ProgressBar) findViewById(R.id.progressBar);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		System.out.println("URL : "+pageUrl);
		webView.loadUrl(pageUrl);
	}
	public void myClickHandler(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			overridePendingTransition(R.anim.slide_in_left1, R.anim.slide_out_right1);
			break;
		case R.id.btnSlidemenu:
			mDrawer.openMenu();
			break;
		default:
			break;
		}
	}
	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			// Loading the url here and returning true keeps every followed link inside this
			// WebView rather than handing it to another app.
			return true;
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			// The bar only switches between 0 and 100, because no intermediate progress is
			// reported.
			progress.setVisibility(View.GONE);
			progress.setProgress(100);
			super.onPageFinished(view, url);
		}
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			progress.setVisibility(View.VISIBLE);
			progress.setProgress(0);
			super.onPageStarted(view, url, favicon);
		}
	}
	@Override
	public void onBackPressed() {
			finish();
			overridePendingTransition(R.anim.slide_in_left1, R.anim.slide_out_right1);
	}
	@Override
	public void startManagingCursor(Cursor c)
	{
		// Cursors are handed to the activity for managing only below API 11, so on later versions
		// this call does nothing.
		if (Build.VERSION.SDK_INT <11)
		{
			super.startManagingCursor(c);
		}
	}
}
