/*
 * Action bar tab listener that shows one fragment per tab in the configuration container.
 * Selecting a tab replaces the container's content with this tab's fragment through the support
 * fragment manager, unselecting removes it, and reselecting does nothing. The framework
 * transaction passed in is not used, because a support fragment needs a transaction from the
 * support manager.
 */
package com.torbevia.ui;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.torbevia.kilogmobile.R;

public class TabDeviceConfigListener implements ActionBar.TabListener {
	private Fragment fragment;
	private FragmentActivity mActivity;
	
	public TabDeviceConfigListener(Fragment fragment, FragmentActivity mActivity)
	{
		super();
		this.fragment = fragment;
		this.mActivity = mActivity;
	}
	
	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
		android.support.v4.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// replace first removes any fragment already in the container, so the previous tab's
		// fragment does not stay under the new one.
		fragmentTransaction.replace(R.id.fragment_config_container, this.fragment);
		fragmentTransaction.commit();
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
		android.support.v4.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.remove(this.fragment);
		fragmentTransaction.commit();
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		
	}

}
