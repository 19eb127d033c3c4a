/*
 * Shows the home grid of twelve shop cards and opens the browsing screen when one is tapped. All
 * cards share one listener, onClick, which writes the tapped card's id and the navigation state
 * into MainActivity's static fields. It then swaps in a new BrowseFrag, whose loadingURL turns
 * that id into a start URL.
 */
package com.fennoren.chinaecommerce;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class HomeFrag extends Fragment implements View.OnClickListener {
	private View view;

	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.homefrag, container, false);
		
		view.findViewById(R.id.amazonchinacv).setOnClickListener(this);
		view.findViewById(R.id.alibabacv).setOnClickListener(this);
		view.findViewById(R.id.aliexpress_logocv).setOnClickListener(this);
		view.findViewById(R.id.dangdangcv).setOnClickListener(this);
		view.findViewById(R.id.suningcv).setOnClickListener(this);
		view.findViewById(R.id.wishcv).setOnClickListener(this);
		view.findViewById(R.id.goucv).setOnClickListener(this);
		view.findViewById(R.id.gomelogocv).setOnClickListener(this);
		view.findViewById(R.id.vanclcv).setOnClickListener(this);
		view.findViewById(R.id.vipcomcv).setOnClickListener(this);
		view.findViewById(R.id.jdcomcv).setOnClickListener(this);
		view.findViewById(R.id.tmalllogocv).setOnClickListener(this);
		
		return view;
	}

	@Override
	public void onClick(View v) {
		// The id must match a case in BrowseFrag.loadingURL, and these fields must be set before
		// the swap because the new fragment reads them when it builds its view.
		MainActivity.view_id = v.getId();
		MainActivity.inWebView = true;
		MainActivity.inModule = "Shopping";
		((MainActivity) getActivity()).replaceFrag(new BrowseFrag());
	}
}
