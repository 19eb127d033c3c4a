/*
 * Drives MainActivity under Robolectric from its home grid of shop tiles into the browsing
 * fragment and back, checking ads, logged tracking lines, toasts, started intents and back-key
 * handling. Each test builds a fresh activity in setUp, and idle runs the main looper after every
 * click so posted work and fragment transactions finish before the assertions. BrowseFrag exposes
 * its WebView and buttons as static fields, which the helpers read directly.
 */
package com.fennoren.chinaecommerce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest.permission;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebViewClient;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private MainActivity activity;

	@Before
	public void setUp() {
		// inWebView is static, so a value left by an earlier test in the same JVM would otherwise
		// carry into this one.
		MainActivity.inWebView = false;
		activity = start();
	}

	private static MainActivity start() {
		// setup moves the activity through create, start and resume with a visible window.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return activity;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ShadowWebView openShop(int tile) {
		activity.findViewById(tile).performClick();
		idle();
		// The shadow belongs to whatever WebView BrowseFrag last stored, so this is only
		// meaningful after the tile click has opened the fragment.
		return shadowOf(BrowseFrag.webview);
	}

	private void click(View button) {
		button.performClick();
		idle();
	}

	private boolean onHome() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.frag_container) instanceof HomeFrag;
	}

	private String lastLog() {
		// Returns the last message logged under CustomApp's tag; it throws if nothing has been
		// logged yet.
		return ShadowLog.getLogsForTag("CustomApp").get(ShadowLog.getLogsForTag("CustomApp").size() - 1).msg;
	}

	@Test
	public void startShowsHomeGridAndAds() {
		assertSame(CustomApp.getInstance(), RuntimeEnvironment.getApplication());
		assertTrue(onHome());
		assertTrue(activity.findViewById(R.id.amazonchinacv).isShown());
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
		// The interstitial is already loaded at start, so leaving a shop later has something to
		// show; the stub counts it loaded once it has a request.
		assertTrue(((InterstitialAd) ReflectionHelpers.getField(activity, "mInterstitialAd")).isLoaded());
		assertEquals("screen: Main Activity", lastLog());
	}

	@Test
	public void adRequestsCarryTheLocationWhenOneCanBeHad() {
		Application app = RuntimeEnvironment.getApplication();
		// The permission and the last-known fix are set up before a second activity is started,
		// rather than reusing the one from setUp, which started without them.
		shadowOf(app).grantPermissions(permission.ACCESS_FINE_LOCATION);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setTime(1);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		activity = start();
		// The stubs keep the request and its location in private fields with no getters, so both
		// are read by reflection; the same fix object must reach both ads.
		AdRequest banner = ReflectionHelpers.getField(activity.findViewById(R.id.adView), "request");
		AdRequest interstitial = ReflectionHelpers.getField(activity, "adRequest");
		assertSame(fix, ReflectionHelpers.getField(banner, "location"));
		assertSame(fix, ReflectionHelpers.getField(interstitial, "location"));
	}

	@Test
	public void openShopShowsProgressUntilPageFinished() {
		ShadowWebView web = openShop(R.id.jdcomcv);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.progress).getVisibility());
		assertEquals("https://m.jd.com", web.getLastLoadedUrl());
		assertFalse(BrowseFrag.webview.getSettings().getSavePassword());
		// Calling the client's callback by hand stands for a page finishing, since the shadow
		// WebView loads no page.
		web.getWebViewClient().onPageFinished(BrowseFrag.webview, "https://m.jd.com");
		assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
	}

	@Test
	public void eachTileLoadsAndTracksItsUrl() {
		int[] tiles = { R.id.amazonchinacv, R.id.alibabacv, R.id.aliexpress_logocv, R.id.dangdangcv,
				R.id.suningcv, R.id.wishcv, R.id.goucv, R.id.gomelogocv, R.id.vanclcv, R.id.vipcomcv,
				R.id.jdcomcv, R.id.tmalllogocv };
		// Each tile's URL is also the label of the Url event; closing after each one puts the grid
		// back so the next tile can be clicked.
		for (int tile : tiles) {
			String url = openShop(tile).getLastLoadedUrl();
			assertTrue(url, url.startsWith("http"));
			assertEquals("event: BrowseFrag, Url, " + url, lastLog());
			click(BrowseFrag.close);
		}
	}

	@Test
	public void openShopWithoutNetworkToastsAndLoadsNothing() {
		ConnectivityManager connectivity = (ConnectivityManager) activity.getBaseContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Every known network is marked disconnected, so the activity's connectivity check fails
		// before any URL is loaded.
		for (NetworkInfo info : connectivity.getAllNetworkInfo())
			shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		assertNull(openShop(R.id.wishcv).getLastLoadedUrl());
		assertEquals("Internet Connection Error", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void linksLoadInTheWebViewButVipshopIsSwallowed() {
		ShadowWebView web = openShop(R.id.vipcomcv);
		WebViewClient client = web.getWebViewClient();
		// True means the client handled the link itself by loading it in the same WebView.
		assertTrue(client.shouldOverrideUrlLoading(BrowseFrag.webview, "http://m.vip.com/item"));
		assertEquals("http://m.vip.com/item", web.getLastLoadedUrl());
		// A vipshop: link is not loaded, so the last URL stays the item page.
		client.shouldOverrideUrlLoading(BrowseFrag.webview, "vipshop://item");
		assertEquals("http://m.vip.com/item", web.getLastLoadedUrl());
		// The error toast joins the fixed text and the description with no space, giving Internet
		// Connection Erroroffline.
		client.onReceivedError(BrowseFrag.webview, -2, "offline", "http://m.vip.com/item");
		assertEquals("Internet Connection Erroroffline", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void fabOpensAndClosesTheMenu() {
		openShop(R.id.tmalllogocv);
		click(BrowseFrag.fab);
		assertEquals(View.VISIBLE, BrowseFrag.fab_buttons_ll.getVisibility());
		// The fab icon flips between the up and down drawables along with the menu; the shadow
		// reports which resource each drawable was made from.
		assertEquals(R.drawable.down, shadowOf(BrowseFrag.fab.getDrawable()).getCreatedFromResId());
		click(BrowseFrag.fab);
		assertEquals(View.GONE, BrowseFrag.fab_buttons_ll.getVisibility());
		assertEquals(R.drawable.up, shadowOf(BrowseFrag.fab.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void returnHomeClosesMenuAndReloadsStartPage() {
		ShadowWebView web = openShop(R.id.goucv);
		// Loading an item page first shows that the home button really reloads the shop's start
		// URL rather than leaving the last one.
		BrowseFrag.webview.loadUrl("http://m.gou.com/item");
		click(BrowseFrag.fab);
		click(BrowseFrag.returnhome);
		assertEquals(View.GONE, BrowseFrag.fab_buttons_ll.getVisibility());
		assertEquals("http://m.gou.com/", web.getLastLoadedUrl());
	}

	@Test
	public void rateUsOpensTheStore() {
		openShop(R.id.wishcv);
		click(BrowseFrag.rateus);
		assertEquals(Uri.parse("market://details?id=com.fennoren.chinaecommerce"),
				shadowOf(activity).getNextStartedActivity().getData());
	}

	@Test
	public void rateUsFallsBackToTheStoreWebPage() {
		openShop(R.id.wishcv);
		Intent web = new Intent(Intent.ACTION_VIEW,
				Uri.parse("https://play.google.com/store/apps/details?id=com.fennoren.chinaecommerce"));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new android.content.pm.ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
		// With checks on, startActivity throws ActivityNotFoundException for intents nothing
		// resolves; only the web intent has a resolver here, so the market intent fails and the
		// fallback runs.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		click(BrowseFrag.rateus);
		assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
	}

	@Test
	public void shareSendsStoreLinkAndPageUrl() {
		openShop(R.id.dangdangcv);
		click(BrowseFrag.share);
		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("text/plain", sent.getType());
		String text = sent.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text.startsWith("https://play.google.com/store/apps/details?id=com.fennoren.chinaecommerce"));
		assertTrue(text.endsWith("http://m.dangdang.com/"));
	}

	@Test
	public void closeReturnsToHomeGrid() {
		openShop(R.id.suningcv);
		click(BrowseFrag.close);
		assertTrue(onHome());
	}

	@Test
	public void backClosesMenuThenGoesBackThenLeavesWithInterstitial() {
		ShadowWebView web = openShop(R.id.alibabacv);
		// Back presses are handled in order: an open menu closes first without going back, then
		// the WebView history, then, with none left, the shop closes and the interstitial is
		// shown.
		web.setCanGoBack(true);
		click(BrowseFrag.fab);
		activity.onBackPressed();
		assertEquals(View.GONE, BrowseFrag.fab_buttons_ll.getVisibility());
		assertEquals(0, web.getGoBackInvocations());
		activity.onBackPressed();
		assertEquals(1, web.getGoBackInvocations());
		web.setCanGoBack(false);
		InterstitialAd interstitial = ReflectionHelpers.getField(activity, "mInterstitialAd");
		activity.onBackPressed();
		idle();
		assertTrue(onHome());
		// The stub's show() drops its request, so isLoaded being false means the ad was shown on
		// leaving.
		assertFalse(interstitial.isLoaded());
	}

	@Test
	public void backOnHomeAsksBeforeLeaving() {
		activity.onBackPressed();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Negative leaves the activity running; positive finishes it.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
	}
}
