/*
 * Hosts one fragment container, starting on the home screen and swapping to the browsing screen
 * and back, and runs a banner ad and an interstitial ad. The static fields view_id, inWebView and
 * inModule are the state the fragments write and read to coordinate navigation. con lets the
 * static connectivity check run without an instance. When GPSTracker can supply a location, it is
 * attached to both ad requests. The back key works through the menu, web history and the home
 * screen, then an exit dialog.
 */
package com.fennoren.chinaecommerce;

import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;

public class MainActivity extends FragmentActivity {

	private AlertDialog dialog;
	private AlertDialog.Builder builder;
	private FrameLayout frag_container;
	protected static ImageView nightimage;

	/**
	 * Card id chosen on the home screen, read by BrowseFrag to pick the start URL; zero until a
	 * card is tapped.
	 */
	protected static int view_id = 0;
	/**
	 * True while the browsing screen is showing; it decides which branch onBackPressed takes.
	 */
	protected static boolean inWebView = false;
	protected static String inModule = "";
	/**
	 * Set in onCreate, and isConnectingToInternet dereferences it, so that check must not be
	 * called before the activity is created.
	 */
	private static Context con;

	private InterstitialAd mInterstitialAd;
	private AdView mAdView;
	private AdRequest adRequest;
	private boolean loc_available = false;
	private ArrayList<TextView> tab_titles_list = new ArrayList<TextView>();
	private Location location;
	
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which is why the title and
		// fullscreen setup comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.mainview);
		
		// Assigned before my_adds because my_adds calls isConnectingToInternet, which reads con.
		con = getBaseContext();
		// The location is taken once and GPS released straight away; loc_available tells both ad
		// builders whether to attach it, so this must run before my_adds and
		// initializeInterstitialAdds.
		GPSTracker gps = new GPSTracker(this);
		if (gps.canGetLocation()) {
			location = gps.getLocation();
			gps.stopUsingGPS();
			loc_available = true;
		} else
			loc_available = false;
		
		my_adds();
		initializeInterstitialAdds();
		frag_container = findViewById(R.id.frag_container);

		nightimage = findViewById(R.id.darkscreen);
		// frag_container must already be looked up, because replaceFrag changes its visibility.
		replaceFrag(new HomeFrag());
		initExitDialog();
	}

	/**
	 * Builds the exit confirmation once for reuse by onBackPressed: the positive button finishes
	 * the activity, and the negative one has an empty handler, so the dialog just closes.
	 */
	private void initExitDialog(){
		builder = new AlertDialog.Builder(this);
		builder.setMessage("是你确定要退出吗？");
		
		builder.setPositiveButton("离开", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		
		
		builder.setNegativeButton("留", new DialogInterface.OnClickListener() {
		
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		dialog = builder.create();
	}
	
	/**
	 * Creates a fresh interstitial and starts loading it, so one is ready for the next exit from
	 * the browsing screen; it overwrites the shared adRequest field, as my_adds does.
	 */
	protected void initializeInterstitialAdds() {
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY");
		if (loc_available)
			adRequest = new AdRequest.Builder().setLocation(location).build();
		else
			adRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);
	}

	/**
	 * The container is made visible first because removeFrag hides it; commit is asynchronous, so
	 * the new fragment's view is built later on the main thread.
	 */
	protected void replaceFrag(Fragment frag) {
		frag_container.setVisibility(View.VISIBLE);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.frag_container, frag);
		ft.commit();
	}

	/**
	 * Clears and hides the container, then replaceFrag shows it again with a new HomeFrag, so the
	 * net result is the home screen.
	 */
	protected void removeFrag() {
		frag_container.removeAllViews();
		frag_container.setVisibility(View.GONE);
		replaceFrag(new HomeFrag());
	}

	public void my_adds() {
		MobileAds.initialize(getApplicationContext(),
				"ca-app-pub-XXXXXXXXXXXXXXXX/ZZZZZZZZZZ");
		MobileAds.initialize(getApplicationContext(),
				"ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY");
		// adding banner add
		mAdView = findViewById(R.id.adView);
		// The banner is switched to visible only here, and only when a network is connected at
		// start-up.
		if (isConnectingToInternet())
			mAdView.setVisibility(View.VISIBLE);
		if (loc_available)
			adRequest = new AdRequest.Builder().setLocation(location).build();
		else
			adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
	}

	@Override
	public void onPause() {
		if (mAdView != null) {
			mAdView.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		CustomApp.getInstance().trackScreenView("Main Activity");
		if (mAdView != null) {
			mAdView.resume();
		}
	}

	@Override
	public void onDestroy() {

		if (mAdView != null) {
			mAdView.destroy();
		}
		super.onDestroy();
	} 

	/**
	 * Returns true as soon as any network reports CONNECTED; a missing ConnectivityManager or
	 * network array counts as offline.
	 */
	protected static boolean isConnectingToInternet() {

		ConnectivityManager connectivity = (ConnectivityManager) con
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}
	@Override
	public void onBackPressed() {
		// Back-key order: close an open floating menu, else step back in WebView history, else
		// leave the browsing screen; outside it, show the exit dialog.
		if (inWebView) {
			if (BrowseFrag.fab_buttons_ll.getVisibility() == View.VISIBLE) {
				BrowseFrag.fab_buttons_ll.setVisibility(View.GONE);
				BrowseFrag.fab.setImageResource(R.drawable.up);
			} else if (BrowseFrag.webview.canGoBack()) {
				BrowseFrag.webview.goBack();

			} else {
				inWebView = false;
				removeFrag();
				// The interstitial is shown only if it has finished loading, and a new one is
				// requested right after it is shown.
				if (mInterstitialAd.isLoaded()) {
					mInterstitialAd.show();
					initializeInterstitialAdds();
				}
			}
		} else {
			dialog.show();
		}

	}
}
