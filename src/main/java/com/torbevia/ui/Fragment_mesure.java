/*
 * Builds the measurement screen for the selected campaign: in landscape, a channel list beside the
 * charts; in portrait, charts only. The seek bar picks a sample index, stored in
 * app.currentPointIndex, and UpdateScan pushes it to the list and to the current chart page. A
 * page change in the chart pager stores app.currentChannelIndex and, in two-pane mode, selects the
 * matching list row. onPause saves the page shown and onResume restores it. Child fragments are
 * looked up by layout id, so the header, list and chart fragments must be declared under the ids
 * used here.
 */
package com.torbevia.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SeekBar;

import com.torbevia.global.KistockMobileApp;
import com.torbevia.kilogmobile.R;
import com.torbevia.product.Channel;

public class Fragment_mesure extends Fragment {

    /**
     * Set in onCreateView; every later method assumes it is already set.
     */
    public KistockMobileApp app = null;

    private SeekBar pointsControl = null;
    /**
     * True only in landscape. It decides whether the list fragment and its adapter exist, so every
     * use of them is guarded by this flag.
     */
    private boolean mTwoPane = false;
    private int devOrientation;

    public Fragment_header fragHeader;
    public Fragment_header fragHeader2;
    public Fragment_channelList fragChannelList;
    public Fragment_multiCharts fragChannelDetail;
    public Adapter_channelList mChannelListAdapter;


    ////////////////////////////////////////////////////////////////////////////////////////////////
    //      Creation de l'affichage
    ////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        // Each call inflates a new view for this fragment instance.
        try {
            view = inflater.inflate(R.layout.fragment_mesures, container, false);
        }
        catch (InflateException e) {
            // no usable view can be returned without the layout
            throw e;
        }

        // recupere l'application
        app = (KistockMobileApp) getActivity().getApplication();

        // Reset on each view creation because the orientation can change between creations, for
        // example after a rotation.
        mTwoPane = false;
        // mode paysage ?
        devOrientation = KistockMobileApp.getContext().getResources().getConfiguration().orientation;
        if (devOrientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            mTwoPane = true;
        }

        // Affichage paysage
        if(mTwoPane)
        {
            // recupere les fragments du layout
            fragHeader = (Fragment_header) (getChildFragmentManager()).findFragmentById(R.id.layoutHeaderMesuresLand);
            fragHeader2 = (Fragment_header) (getChildFragmentManager()).findFragmentById(R.id.layoutHeaderGraphLand);
            fragChannelList = (Fragment_channelList) (getChildFragmentManager()).findFragmentById(R.id.fragMesuresLand);
            fragChannelDetail = (Fragment_multiCharts) (getChildFragmentManager()).findFragmentById(R.id.fragGraphiquesLand);
            // fournit le nom au header
            fragHeader.setDevice(app.selectedCampaign.getDevice());
            fragHeader2.setCampaign(app.selectedCampaign.getName());
            // cree et associe l'adapter
            mChannelListAdapter = new Adapter_channelList(getContext());
            fragChannelList.listviewChannels.setAdapter(mChannelListAdapter);

            mChannelListAdapter.notifyDataSetChanged();

            fragChannelList.listviewChannels.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Tapping a channel row shows the chart page at the same position; rows and
                    // pages both follow the campaign's channel order.
                    fragChannelDetail.selectPage(position);
                }
            });

            FillListView();
        }
        // Affichage portrait
        else
        {
            fragHeader = (Fragment_header) (getChildFragmentManager()).findFragmentById(R.id.layoutHeaderMesures);
            fragChannelDetail = (Fragment_multiCharts) (getChildFragmentManager()).findFragmentById(R.id.fragGraphiques);
            // cree et fournit le nom et la campagne au header
            fragHeader.setDeviceAndCampaign(app.selectedCampaign.getDevice(), app.selectedCampaign.getName());
        }

        // The listener is set on the page indicator, which is bound to the pager, so both swipes
        // and selectPage calls reach it.
        fragChannelDetail.getIndicator().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                app.currentChannelIndex = i;
                if (mTwoPane)
                    fragChannelList.selectChannelItem(i);
                // The newly shown page gets its zoom mode reset and its scan point redrawn.
                fragChannelDetail.InitPageAffichee();
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        pointsControl = (SeekBar)view.findViewById(R.id.seekBar_points);

        // This runs before the seek bar listener is set, so the first display uses whatever
        // app.currentPointIndex already holds.
        UpdateScan();

        // Samples are indexed from zero, so with 100 samples the bar runs from 0 to 99.
        pointsControl.setMax(app.selectedCampaign.getSampleNumber() - 1);
        pointsControl.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                app.currentPointIndex = i;
                // met a jour les valeurs instantanees
                UpdateScan();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        return view;
    }

    /**
     * Root of the inflated layout, kept so the seek bar can be found after inflation.
     */
    private View view = null;

    private void UpdateScan()
    {
        // Affichage paysage
        if(mTwoPane)
        {
            // The adapter is flagged to recompute before it is notified, so the rows show the
            // values at the new point.
            mChannelListAdapter.setNeedRefresh(true);
            mChannelListAdapter.notifyDataSetChanged();
        }
        fragChannelDetail.RefreshScanPoint();
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    //      Cycle de vie
    ////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onPause() {
        super.onPause();
        // The page shown is saved here so that onResume, and the chart fragment's own onResume,
        // reopen the same channel.
        app.currentChannelIndex = fragChannelDetail.getViewPager().getCurrentItem();
    }

    @Override
    public void onResume() {
        super.onResume();

        if(mTwoPane)
            fragChannelList.selectChannelItem(app.currentChannelIndex);
        // The list row and chart page are restored before the scan values refresh, so the refresh
        // acts on the restored page.
        fragChannelDetail.selectPage(app.currentChannelIndex);
        UpdateScan();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //      Remplissage liste
    ////////////////////////////////////////////////////////////////////////////////////////////////

    private void FillListView()
    {
        // reinitialise l'adapter
        fragChannelList.iconUp.setVisibility(View.GONE);
        fragChannelList.iconDown.setVisibility(View.GONE);
        // Rows are cleared, then added again in channel order, one per channel of the selected
        // campaign.
        mChannelListAdapter.clear();

        for (int i = 0; i < app.selectedCampaign.getChannelsCount(); i++)
        {
            Channel curChannel = app.selectedCampaign.getChannel(i);
            mChannelListAdapter.addChannel(curChannel);
        }
        // attend que la liste soit dessinee avant de mesurer ses items
        fragChannelList.listviewChannels.post(new Runnable() {
            public void run() {
                // Posting defers this until the list has been laid out and its rows and height are
                // known. getChildAt counts from the first visible row, so with the list at its top
                // the last visible position also indexes that row. If no such child exists, the
                // arrows keep the hidden state set above.
                int pos = fragChannelList.listviewChannels.getLastVisiblePosition();

                if (null!=fragChannelList.listviewChannels.getChildAt(pos))
                {
                    // The arrows are hidden only when the last channel is visible and its bottom
                    // fits inside the list. For example, with 8 channels and room for 6 rows, both
                    // arrows are shown.
                    if ((pos == fragChannelList.listviewChannels.getCount()-1) &&
                            (fragChannelList.listviewChannels.getChildAt(pos).getBottom() <= fragChannelList.listviewChannels.getHeight()))
                    {
                        // cas où le dernier item est soit en cours d'affichage, soit déjà affiché
                        // ici, il est totalement affiché
                        fragChannelList.iconUp.setVisibility(View.GONE);
                        fragChannelList.iconDown.setVisibility(View.GONE);
                    }
                    else
                    {
                        // cas où le dernier item est soit en cours d'affichage, soit pas encore affiché
                        // ici, il n'est pas encore totalement affiché (peut-être qu'il n'a pas été affiché du tout)
                        fragChannelList.iconUp.setVisibility(View.VISIBLE);
                        fragChannelList.iconDown.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }
}
