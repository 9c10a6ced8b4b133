/*
 * Hosts one chart page per channel of the selected campaign in a swipeable pager. Portrait shows a
 * dot indicator, and the pages carry arrow buttons that step left or right. The parent measurement
 * screen drives it through selectPage, RefreshScanPoint and InitPageAffichee, and listens for page
 * changes through getIndicator. onResume reopens the page stored in app.currentChannelIndex. Page
 * fragments are fetched from the adapter by position and may not exist yet, so RefreshScanPoint
 * and InitPageAffichee check for null.
 */
package com.torbevia.ui;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torbevia.global.KistockMobileApp;
import com.torbevia.kilogmobile.R;
import com.viewpagerindicator.CirclePageIndicator;

public class Fragment_multiCharts extends Fragment {

    private KistockMobileApp app = null;
    private Adapter_sectionsPager mSectionsPagerAdapter;
    private ViewPager_custom mViewPager;
    private CirclePageIndicator mIndicator;
    /**
     * Fixed when the view is created, so a change in the campaign's channel count needs a new
     * view.
     */
    private int nbChannelPages = 0;
    private int devOrientation;

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //      Creation de l'affichage
    ////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_multi_chart, container, false);

        // recupere l'application
        app = (KistockMobileApp) getActivity().getApplication();

        nbChannelPages = app.selectedCampaign.getChannelsCount();

        // creation de l'adapter pour les pages
        mSectionsPagerAdapter = new Adapter_sectionsPager(getChildFragmentManager(), nbChannelPages);
        // ecouteurs des fleches
        mSectionsPagerAdapter.setOnLeftArrowClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves from the page shown; the pager keeps to its bounds, and the page change
                // stores the new index in app.currentChannelIndex.
                if (v.isEnabled()) {
                    selectPage(mViewPager.getCurrentItem() - 1);
                }
            }
        });
        mSectionsPagerAdapter.setOnRightArrowClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.isEnabled()) {
                    selectPage(mViewPager.getCurrentItem() + 1);
                }
            }
        });

        mViewPager = (ViewPager_custom) v.findViewById(R.id.pager_chart);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        mIndicator = (CirclePageIndicator) v.findViewById(R.id.page_indicator);

        // Radius and stroke are given in dp and scaled to pixels; at a density of 2, for example,
        // the dots have a 12 px radius.
        final float density = KistockMobileApp.getContext().getResources().getDisplayMetrics().density;

        mIndicator.setBackgroundColor(Color.WHITE);
        mIndicator.setSnap(true);
        mIndicator.setRadius(6 * density);
        mIndicator.setPageColor(0xFFEEEEEE);
        mIndicator.setFillColor(0xFF999999);
        mIndicator.setStrokeColor(0xFFEEEEEE);
        mIndicator.setStrokeWidth(1 * density);
        mIndicator.setSpaceMultiplier(4);
        // The indicator is bound after the pager has its adapter, so it knows the page count.
        mIndicator.setViewPager(mViewPager);

        // mode paysage ?
        devOrientation = KistockMobileApp.getContext().getResources().getConfiguration().orientation;
        // In landscape the channel list beside the charts already shows the current channel, so
        // the dots are removed from the layout. The indicator still relays page changes to its
        // listener.
        if (devOrientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            // supprime l'indicateur
            mIndicator.setVisibility(View.GONE);
        }

        mSectionsPagerAdapter.notifyDataSetChanged();
        mViewPager.setCurrentItem(0);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        mSectionsPagerAdapter.notifyDataSetChanged();
        // Returns to the channel saved by the parent screen on pause, or to the one most recently
        // selected.
        mViewPager.setCurrentItem(app.currentChannelIndex);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //      Getters
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public Adapter_sectionsPager getPagerAdapter()
    {
        return mSectionsPagerAdapter;
    }

    public CirclePageIndicator getIndicator()
    {
        return mIndicator;
    }

    public ViewPager_custom getViewPager()
    {
        return mViewPager;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //      MAJ
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public void RefreshScanPoint()
    {
        int index = mViewPager.getCurrentItem();

        // getFragment can return null when the page at this index has not been built yet; in that
        // case nothing is redrawn.
        Fragment_chart curPage = mSectionsPagerAdapter.getFragment(index);
        if (curPage != null)
        {
            curPage.ScanPoint();
        }
    }

    /**
     * Unlike the two refreshers around it there is no null check, so the page at position must
     * already exist when this is called.
     */
    public void RefreshPageColor(int position, int newColor)
    {
        // change la couleur de la voie sur la page
        mSectionsPagerAdapter.getFragment(position).ChangeChannelColor(newColor);
    }

    public void InitPageAffichee()
    {
        int index = mViewPager.getCurrentItem();

        Fragment_chart curPage = mSectionsPagerAdapter.getFragment(index);
        if (curPage != null)
        {
            // initialise le mode de zoom
            curPage.InitZoom();
            // rafraichit le point du scan
            curPage.ScanPoint();
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //      Accesseurs flexibles
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public int getPageCount()
    {
        // The count comes from the adapter, which was built with nbChannelPages pages.
        return mSectionsPagerAdapter.getCount();
    }

    public void selectPage(int pageIndex)
    {
        // The arrow buttons, the parent's list taps and the parent's onResume all change pages
        // through this single pager call.
        mViewPager.setCurrentItem(pageIndex);
    }
}
