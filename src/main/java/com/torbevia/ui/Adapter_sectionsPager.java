/*
 * Supplies one Fragment_chart page per channel to a view pager, with the page count fixed at
 * construction. getItem creates each page with the current arrow click listeners and a
 * section_number argument equal to its position. instantiateItem records every page it returns in
 * an array, so getFragment can reach the live page. Listeners must be set before pages are
 * created, because each fragment receives the listener values at creation time.
 */
package com.torbevia.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public class Adapter_sectionsPager extends FragmentStatePagerAdapter {
	private int nbChannel;
	private View.OnClickListener leftArrowClickListener;
	private View.OnClickListener rightArrowClickListener;
	private Fragment_chart[] fragments = new Fragment_chart[] {};
	
	public Adapter_sectionsPager(FragmentManager fm, int nbChan) {
		super(fm);
		this.nbChannel = nbChan;
		// A negative count throws NegativeArraySizeException; entries stay null until their page
		// is instantiated.
		fragments = new Fragment_chart[nbChan];
	}

	@Override
	public Fragment getItem(int position) {
		// getItem est appelé pour instancier le fragment du pageur
		Fragment_chart fragment = new Fragment_chart();
		fragment.setOnLeftArrowClickListener(leftArrowClickListener);
		fragment.setOnRightArrowClickListener(rightArrowClickListener);
		Bundle args = new Bundle();
		args.putInt("section_number", position);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	 public Object instantiateItem(ViewGroup container, int position) {
		// The superclass may hand back a restored fragment without calling getItem, so recording
		// the reference here covers both cases.
		Fragment_chart createdFragment = (Fragment_chart) super.instantiateItem(container, position);
		// save the appropriate reference depending on position
		fragments[position] = createdFragment;
		return createdFragment;
	}
	
	public Fragment_chart getFragment(int position) {
		Fragment_chart current = this.fragments[position];
		return current;
	}

	@Override
	public int getCount() {
		// Nombre total de voies parmi les pages du view pager
		return nbChannel;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		switch (position) {
		default:
			// Titles are one-based, e.g. position 0 gives "Channel n°1".
			return "Channel n°" + String.valueOf((position+1));
		}
	}

	public void setOnRightArrowClickListener(View.OnClickListener rightArrowClickListener) {
		this.rightArrowClickListener = rightArrowClickListener;
	}

	public void setOnLeftArrowClickListener(View.OnClickListener leftArrowClickListener) {
		this.leftArrowClickListener = leftArrowClickListener;
	}

}
