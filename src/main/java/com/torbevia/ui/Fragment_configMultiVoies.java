package com.torbevia.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torbevia.global.KistockMobileApp;
import com.torbevia.kilogmobile.R;
import com.torbevia.product.ChannelChangeListener;
import com.viewpagerindicator.CirclePageIndicator;

/**
 * Fragment retourné en réponse au clic sur une des voies dans le Fragment "Liste des Voies actives",
 * qui contient le Pager HorizontalScrolling pour toutes les voies actives à configurer
 *  (une page par voie à configurer).
 */
public class Fragment_configMultiVoies extends Fragment {
	
	private KistockMobileApp 					myApp = null;					//Instance applicative globale
	private int 								nbChannelPages = 0;				//Indique le nombre de pages HorizontalPager (donc de voies à configurer)
	private ChannelChangeListener 				listener;						//Observateur des changements sur les voies
	private CirclePageIndicator 				mIndicator;						//Indicateur de la page en cours de scrolling 
	private ViewPager_custom 					mViewPager;						//ViewPager permettant le défilement des voies
	private Adapter_cfgVoiesPager 				mVoiesPagerAdapter;
	private int 								devOrientation;
	
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout container 
        View view = inflater.inflate(R.layout.fragment_multi_chart, container, false);
         
        //Chargement de l'instance globale de l'appli
    	myApp = ((KistockMobileApp)getActivity().getApplication());
        
        // Le nombre de pages est déduit du nombre de voies de la campagne du dispositif
        nbChannelPages = myApp.connectedDevice.getCampaign().getChannelsCount();
        
        // Création de l'adapter pour le pager
        mVoiesPagerAdapter = new Adapter_cfgVoiesPager(getChildFragmentManager(), nbChannelPages);
        // The listener may be given before the view exists. It is kept and applied to the adapter
        // created here. Later calls go through setOnChannelChangeListener.
        if(listener!=null)
        	mVoiesPagerAdapter.setOnChannelChangeListener(listener);

        mViewPager = (ViewPager_custom) view.findViewById(R.id.pager_chart);
        // On assigne l'adapter au pager
        mViewPager.setAdapter(mVoiesPagerAdapter);
        
        mIndicator = (CirclePageIndicator) view.findViewById(R.id.page_indicator);
        
        // Sizes are in dp and scaled to pixels, e.g. radius 6 at density 2.0 gives 12 px.
        final float density = getResources().getDisplayMetrics().density;
        mIndicator.setBackgroundColor(0xFFFFFFFF);
        mIndicator.setSnap(true); 	//Navigation instantanée sur les pages
        mIndicator.setRadius(6 * density);
        mIndicator.setPageColor(0xFFEEEEEE);
        mIndicator.setFillColor(0xFF999999);
        mIndicator.setStrokeColor(0xFFEEEEEE);
        mIndicator.setStrokeWidth(1 * density);
        mIndicator.setSpaceMultiplier(4.0f);
        mIndicator.setViewPager(mViewPager);
        
        
        
        //On enlève les indicateurs situés en bas du scroller dans le cas d'une orientation paysage
        devOrientation = getResources().getConfiguration().orientation;
        // In landscape the list pane already shows the selected channel, so the dots are hidden.
        if (devOrientation == Configuration.ORIENTATION_LANDSCAPE) {
    		mIndicator.setVisibility(View.GONE);
    	}
        
        mVoiesPagerAdapter.notifyDataSetChanged();
        
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			 @Override
		     public void onPageSelected(int position) {
		 		//Enregistrement de l'indexe de la page select dans l'instance globale
		 		myApp.currentChannelIndex   = position;
		 		//Initialisation des informations de la voie affichée
		 		Fragment_configDetailVoie currentFragment = mVoiesPagerAdapter.getFragment(position);	
		 		// getFragment may return null when the page's fragment has not been created yet.
		 		if(currentFragment!=null)
		 			currentFragment.initCampaignInfos();
			 }

			@Override
			public void onPageScrollStateChanged(int state) {}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
		});
        
        return view;
    }	// end onCreateView
    
    
    public void setOnChannelChangeListener(ChannelChangeListener listener){
    	this.listener = listener;
    	// Before onCreateView the adapter is null, so the listener is only stored.
    	if(mVoiesPagerAdapter!=null){
    		mVoiesPagerAdapter.setOnChannelChangeListener(listener);	
    	}
    	
    }
    
    //Sélection de la page courante (voie sélectionnée lors de l'affichage du Fragment)
    @Override
    public void onResume (){
    	super.onResume();

    	mVoiesPagerAdapter.notifyDataSetChanged();
   		// currentChannelIndex is set by the master fragment before this pager is created, so the
   		// pager opens on the channel that was tapped.
   		mViewPager.setCurrentItem(myApp.currentChannelIndex);
    	
    }
    
    public Adapter_cfgVoiesPager getPagerAdapter() {
		return mVoiesPagerAdapter;
	}


	public CirclePageIndicator getIndicator() {
		return mIndicator;
	}



	public ViewPager_custom getViewPager() {
		return mViewPager;
	}
	

	public int getPageCount(){
    	// The count comes from the adapter, not from nbChannelPages.
    	return mVoiesPagerAdapter.getCount();
    }
    
    public void SelectPage(int index){ 	
    	mViewPager.setCurrentItem(index);
    }
}
