/*
 * Sets a ListView's height to the sum of all its rows so every row fits without scrolling. Each
 * row is built from the adapter and measured unconstrained, then the dividers between rows are
 * added.
 */
package com.torbevia.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class Helper_Listview {

	
	public static void getListViewSize(ListView myListView) {
	    ListAdapter myListAdapter = myListView.getAdapter();
	    if (myListAdapter == null) {
	        return;
	    }
	    int totalHeight = 0;
	    for (int size = 0; size < myListAdapter.getCount(); size++) {
	        View listItem = myListAdapter.getView(size, null, myListView);
	        listItem.measure(0, 0);
	        totalHeight += listItem.getMeasuredHeight();
	    }

	    //setting listview height: items plus dividers between them
	    ViewGroup.LayoutParams params = myListView.getLayoutParams();
	    // For example, 3 rows of 40 px with 2 px dividers give 120 + 2 × 2 = 124. An empty adapter
	    // gives 0 because of the max.
	    params.height = totalHeight + (myListView.getDividerHeight() * Math.max(0, myListAdapter.getCount() - 1));
	    myListView.setLayoutParams(params);
	}
}
