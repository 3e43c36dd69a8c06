package com.velviza.emails;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Tablet variant of ObjectsHome: the home views list sits in the left pane and the view opened
 * from it in the right pane (fl_home_right_container, through the child fragment manager).
 */
public class ObjectsHomeTab extends ObjectsHome {

	VelvizaHomePage velvizaHomePage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.velviza_home_tab, container, false);
		// The list layout is inflated with the tab as parent for layout params, then added to the
		// left container by hand.
		View homeView = inflater.inflate(R.layout.objects_menu_list_page, (ViewGroup) view, false);
		// Stored here because the parent's onViewCreated calls onHiddenChanged(false), which runs
		// this class's override and needs the activity.
		velvizaHomePage = (VelvizaHomePage) getActivity();
		FrameLayout flLeftContainer = (FrameLayout) view.findViewById(R.id.fl_home_left_container);
		flLeftContainer.addView(homeView);
		return view;
	}

	/**
	 * ObjectsHome inflates its menu only on phones and looks up the search and create items in
	 * the menu it is given, so the tablet variant inflates the same menu first.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.home_page_menu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		if (!hidden && velvizaHomePage != null) {
			// The flags are copied to the visible child before super runs, because super clears
			// isCreate and isRefresh.
			String fragmentTag = velvizaHomePage.getCurrentFragmentTag();
			Fragment fragment = fragmentTag != null ? getChildFragmentManager().findFragmentByTag(fragmentTag) : null;
			if (fragment != null && fragment.getArguments() != null) {
				boolean isRefresh = getArguments().getBoolean("isRefresh", false);
				boolean isCreate = getArguments().getBoolean("isCreate", false);
				fragment.getArguments().putBoolean("isRefresh", isRefresh);
				fragment.getArguments().putBoolean("isCreate", isCreate);
				fragment.onHiddenChanged(false);
			}
		}
		super.onHiddenChanged(hidden);
	}
}
