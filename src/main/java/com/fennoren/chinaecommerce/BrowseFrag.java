/*
 * Shows one shopping site in a WebView, chosen by the card id that the home screen stored in
 * MainActivity.view_id, with a floating menu for reloading that site, rating the app, sharing the
 * current page and closing back to the home screen. onCreateView looks up the views, configures
 * the WebView and installs a client that keeps navigation inside it. It then calls loadingURL and
 * wires the menu buttons. The WebView, the menu layout and the menu button are static, so
 * MainActivity's back-key handler can act on the most recently created instance.
 */
package com.fennoren.chinaecommerce;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

public class BrowseFrag extends Fragment {
	
	private View view;
	private ProgressBar progress;
	/**
	 * Reassigned on every onCreateView, so it points at the newest fragment's WebView;
	 * MainActivity reads it for back navigation.
	 */
	protected static WebView webview;
	/**
	 * Its visibility is the open or closed state of the floating menu; it is toggled here and
	 * collapsed from MainActivity.onBackPressed.
	 */
	public static LinearLayout fab_buttons_ll;
	public static FloatingActionButton returnhome, rateus, share, fab, close;
	public static FloatingActionButton nightmode;
	
	@Override
	public View onCreateView(final LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.browsefrag, container, false);
		webview = view.findViewById(R.id.webview);
		
		share = view.findViewById(R.id.share);
		rateus = view.findViewById(R.id.rateus);
		close = view.findViewById(R.id.close);
		returnhome = view.findViewById(R.id.returnhome);
		fab = view.findViewById(R.id.fab);
		fab_buttons_ll = view.findViewById(R.id.fab_buttons_ll);
		progress = view.findViewById(R.id.progress);

		// JavaScript and DOM storage are enabled for the store pages; LOAD_CACHE_ELSE_NETWORK
		// serves any cached copy, even an expired one, and goes to the network only when nothing
		// is cached.
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webview.getSettings().setAppCacheEnabled(true);
		webview.getSettings().setDomStorageEnabled(true);
		webview.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webview.getSettings().setSavePassword(false);
		webview.getSettings().setSaveFormData(true);
		webview.getSettings().setEnableSmoothTransition(true);
		webview.getSettings().setSupportZoom(true);
		webview.getSettings().setDatabaseEnabled(true);
		webview.getSettings().setLightTouchEnabled(true);
		webview.getSettings().setSupportMultipleWindows(true);
		webview.getSettings().setLoadsImagesAutomatically(true);

		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// app deep links are swallowed, everything else stays in the WebView
				if (!url.contains("vipshop://"))
					view.loadUrl(url);
				// Returning true tells the WebView not to handle the navigation itself; allowed
				// URLs are loaded into this same view, so links stay in the app. Because the check
				// uses contains, a URL carrying that scheme anywhere, even in a query string, is
				// dropped.
				return true;
			}

			@Override
			public void onPageFinished(WebView view, final String url) {
				// The spinner is shown only by loadingURL, so later in-page navigations finish
				// without showing it again; hiding it on every finish is harmless.
				progress.setVisibility(View.GONE);
				
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Errors are reported as a short toast; any exception while showing it, such as
				// with no attached activity, is printed instead of thrown out of the WebView
				// callback.
				try {
	
					Toast.makeText(
							getActivity(),
							"Internet Connection Error"
									+ description, Toast.LENGTH_SHORT)
							.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// Loads the start page for the chosen card; it must come after the lookups because it uses
		// progress and webview.
		loadingURL();

		CookieManager.getInstance().setAcceptCookie(true);

		fab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setFab_LayoutVisibility();
			}
		});

		// Clears inWebView before leaving so the next back press goes to the exit dialog, not the
		// WebView branch; unlike the other actions it does not toggle the menu, since the fragment
		// is replaced.
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.inWebView = false;
				((MainActivity) getActivity()).removeFrag();
			}
		});
		
		// view_id is unchanged, so loadingURL takes the same case as on entry and reloads this
		// shop's start page.
		returnhome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setFab_LayoutVisibility();
				loadingURL();
			}
		});
		
		rateus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setFab_LayoutVisibility();
				// Tries the store app's market URI first; if no activity handles it,
				// ActivityNotFoundException sends the same listing over https instead.
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("market://details?id="
									+ getActivity().getPackageName())));

				} catch (ActivityNotFoundException anfe) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("https://play.google.com/store/apps/details?id="
									+ getActivity().getPackageName())));
				}
			}
		});
		
		share.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setFab_LayoutVisibility();

				// Plain-text share whose body is the app's store link, a blank line, a sentence,
				// then the page now in the WebView; getUrl can be null before a page loads, and
				// concatenation then writes the word null.
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Best Online Shopping");
				sendIntent
						.putExtra(
								Intent.EXTRA_TEXT,
								"https://play.google.com/store/apps/details?id="
										+ getActivity().getPackageName()
										+ "\n \n"
										+ "Check out the below link which I felt to share while shopping: \n"
										+ webview.getUrl());
				sendIntent.setType("text/plain");
				startActivity(sendIntent);
			}
		});

		return view;
	}

	/**
	 * Toggles the floating menu: hidden becomes visible with the down icon, otherwise it is hidden
	 * with the up icon. MainActivity.onBackPressed repeats the closing half, so both must set the
	 * same icon.
	 */
	private static void setFab_LayoutVisibility() {
		if (fab_buttons_ll.getVisibility() == View.GONE) {
			fab_buttons_ll.setVisibility(View.VISIBLE);
			fab.setImageResource(R.drawable.down);
		} else {
			fab_buttons_ll.setVisibility(View.GONE);
			fab.setImageResource(R.drawable.up);
		}
	}

	private void loadingURL() {
		// Offline, only a long toast is shown and the WebView's visibility is left as it was.
		if (MainActivity.isConnectingToInternet()) {
			progress.setVisibility(View.VISIBLE);
			webview.setVisibility(View.VISIBLE);
			// Only the Shopping module is handled; any other inModule value, or a view_id with no
			// matching case, loads nothing.
			if (MainActivity.inModule.equals("Shopping")) {
				switch (MainActivity.view_id) {
				// Each case logs an analytics event with its URL and then loads that same URL, so
				// the two strings in a case must stay equal.
				case R.id.tmalllogocv:
					CustomApp.getInstance().trackEvent("BrowseFrag", "Url",
							"https://www.tmall.com");
					webview.loadUrl("https://www.tmall.com");
					break;
				case R.id.jdcomcv:
					CustomApp.getInstance().trackEvent("BrowseFrag", "Url",
							"https://m.jd.com");
					webview.loadUrl("https://m.jd.com");
					break;
				case R.id.suningcv:
					CustomApp.getInstance().trackEvent("BrowseFrag", "Url",
							"http://www.suning.com");
					webview.loadUrl("http://www.suning.com");
					break;
				case R.id.dangdangcv:
					CustomApp.getInstance().trackEvent("BrowseFrag", "Url",
							"http://m.dangdang.com/");
					webview.loadUrl("http://m.dangdang.com/");
					break;
				case R.id.goucv:
					CustomApp.getInstance().trackEvent("BrowseFrag", "Url",
							"http://m.gou.com/");
					webview.loadUrl("http://m.gou.com/");
					break;
				case R.id.wishcv:
					CustomApp.getInstance().trackEvent("BrowseFrag", "Url",
							"https://www.wish.com");
					webview.loadUrl("https://www.wish.com");
					break;				
				case R.id.aliexpress_logocv:
					CustomApp.getInstance().trackEvent("BrowseFrag", "Url",
							"https://m.aliexpress.com");
					webview.loadUrl("https://m.aliexpress.com");
					break;	
				case R.id.alibabacv:
					CustomApp.getInstance().trackEvent("BrowseFrag", "Url",
							"https://m.alibaba.com");
					webview.loadUrl("https://m.alibaba.com");
					break;
				case R.id.gomelogocv:
					CustomApp.getInstance().trackEvent("BrowseFrag", "Url",
							"http://m.gome.com.cn/");
					webview.loadUrl("http://m.gome.com.cn/");
					break;
				case R.id.vipcomcv:
					CustomApp.getInstance().trackEvent("BrowseFrag", "Url",
							"http://m.vip.com/");
					webview.loadUrl("http://m.vip.com/");
					break;
				case R.id.amazonchinacv:
					CustomApp.getInstance().trackEvent("BrowseFrag", "Url",
							"https://www.amazon.cn");
					webview.loadUrl("https://www.amazon.cn");
					break;
				case R.id.vanclcv:
					CustomApp.getInstance().trackEvent("BrowseFrag", "Url",
							"http://m.vancl.com");
					webview.loadUrl("http://m.vancl.com");
					break;
				}
			}
		} else {
			Toast.makeText(getActivity(), "Internet Connection Error",
					Toast.LENGTH_LONG).show();
		}
	}

}
