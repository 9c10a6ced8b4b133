/*
 * Shows a single-choice list of channels and passes each tapped position to parentFrag, which is
 * left null unless set from outside.
 */
package com.torbevia.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.torbevia.kilogmobile.R;

public class Fragment_channelList extends Fragment
{
	public ListView listviewChannels;
	public IChannelFragCallBack parentFrag;
	public ImageView iconUp,iconDown;
	/**
	 * Position of the last tapped row; -1 until the first tap.
	 */
	private int index=-1;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
    	final View view = inflater.inflate(R.layout.fragment_channel_list, container, false);

    	listviewChannels = (ListView) view.findViewById(R.id.listViewChannels);
		iconDown = (ImageView) view.findViewById(R.id.icon_go_down_mesures);
		iconUp = (ImageView) view.findViewById(R.id.icon_go_up_mesures);

		listviewChannels.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		Helper_Listview.getListViewSize(listviewChannels);
		listviewChannels.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int pos, long id) {
				view.setSelected(true);
				index = pos;
				onItemSelected(index);
			}
		});
		return view;
	}

	/**
	 * Checks a row from code without calling onItemSelected, so parentFrag is not notified.
	 */
	public void selectChannelItem(int position){
		listviewChannels.setItemChecked(position, true);
	}

	public void onItemSelected(int position)
	{
		// With no parentFrag set, taps only update the selection and index.
		if (parentFrag != null)
			parentFrag.onItemSelected(position);
	}
}
