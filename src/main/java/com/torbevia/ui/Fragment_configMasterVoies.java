package com.torbevia.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.torbevia.global.BackgroundWorker;
import com.torbevia.global.BackgroundWorkerFunctions;
import com.torbevia.global.ConfigurationState;
import com.torbevia.global.GraphicsOptions;
import com.torbevia.global.KistockMobileApp;
import com.torbevia.global.RegionalOptions;
import com.torbevia.kilogmobile.R;
import com.torbevia.product.CampaignState;
import com.torbevia.product.Channel;
import com.torbevia.product.ChannelChangeListener;
import com.torbevia.product.StartCondition;
import com.torbevia.product.TimeLag;

import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Fragment de configuration générale des voies. Affiche la liste des voies de la campagne
 * et, en mode paysage, le détail des paramètres de la voie sélectionnée.
 * 
 * Ce Fragment réagit au clic sur une voie et permet d'envoyer la configuration au dispositif.
 * 
 */
public class Fragment_configMasterVoies extends Fragment implements IChannelFragCallBack {

	public KistockMobileApp 					myApp = null;			//Instance applicative globale
	
	public Adapter_channelList  				mChannelListAdapter;	//Adaptant chargé de fournir la vue de chaque voie active dans la ListView

	public Fragment_channelList 				fragCfgChannelsList; 	//Liste des voies actives (sur la partie gauche de l'écran)
	public Fragment_configMultiVoies 			fragCfgChannelsPages;	//Détail des voies (sur la partie droite de l'écran)

	private View 								view;
	private Button 								btnNext;				
	private Button 								btnPrevious;			
	private int 								devOrientation;
	/**
	 * Chosen in the immediate-start dialog before the worker starts, then passed to
	 * writeCampaignConfiguration in doWork.
	 */
	private boolean 							departImmediat = false;
	
	private Dialog_yesNo 						dialConfirm=null;
	private Dialog_yesNo 						dialDepartImmediat=null;

	/**
	 * Landscape means two panes: channel list on the left, pager of channel details on the right.
	 */
	private boolean 							mTwoPane=false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
			Bundle savedInstanceState) {
		
		super.onCreateView(inflater, container, savedInstanceState);
		try {
			view = inflater.inflate(R.layout.fragment_master_voies, container, false);        
		} catch (InflateException e) {
			
		}
		
		// Récupération de l'instance globale
		myApp = ((KistockMobileApp)getActivity().getApplication());
		
		btnNext = (Button) view.findViewById(R.id.buttonCfgNext);
		btnPrevious = (Button) view.findViewById(R.id.buttonCfgPrevious);
		
		// Capture de l'orientation du device pour différenciation du design
		mTwoPane=false;
		devOrientation = getResources().getConfiguration().orientation;
		if (devOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			mTwoPane= true;
		}
		
		// The list fragment comes from the layout through the child manager. parentFrag lets its
		// row clicks call back onItemSelected here.
		fragCfgChannelsList = (Fragment_channelList) getChildFragmentManager().findFragmentById(R.id.fragment_cfg_liste_voies);
		//Assignation du Fragment maître au fragment de la liste des voies
		fragCfgChannelsList.parentFrag = this;
		
		// En mode paysage on ajoute un OnPageChangeListener afin de synchroniser la sélection de la voie
		// dans la liste et son affichage dans le Pager
		if (mTwoPane) {
			//Récupération du PagerList ==> il faut alors obligatoirement utiliser getChildFragmentManager
			fragCfgChannelsPages = (Fragment_configMultiVoies) getChildFragmentManager().findFragmentById(R.id.frag_cfgMultiVoies);
			// In two panes, swiping the pager selects the matching row, so list and page always
			// show the same channel.
			fragCfgChannelsPages.getViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				
				 @Override
			     public void onPageSelected(int position) {
					// On se contente de synchroniser la sélection de la vue sur la sélection de la
					// liste
					fragCfgChannelsList.selectChannelItem(position);
				 }
	
				@Override
				public void onPageScrollStateChanged(int state) {}
	
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			});
			
			//Ajout de l'observateur au pager des voies
			fragCfgChannelsPages.setOnChannelChangeListener(new ChannelChangeListener() {
				
				// Any channel change (unit, record, probe or name) flags the list adapter for
				// refresh and redraws it, so the left pane reflects edits made in the pager.
				@Override
				public void ChannelUnitChange(Channel modifiedChannel) {
					Adapter_channelList adapter = 
							(Adapter_channelList) fragCfgChannelsList.listviewChannels.getAdapter();
					adapter.setNeedRefresh(true);
					adapter.notifyDataSetChanged();
				}
				
				@Override
				public void ChannelRecordChange(Channel modifiedChannel) {
					Adapter_channelList adapter = 
							(Adapter_channelList) fragCfgChannelsList.listviewChannels.getAdapter();
					adapter.setNeedRefresh(true);
					adapter.notifyDataSetChanged();
				}
				
				@Override
				public void ChannelProbeChange(Channel modifiedChannel) {
					Adapter_channelList adapter = 
							(Adapter_channelList) fragCfgChannelsList.listviewChannels.getAdapter();
					adapter.setNeedRefresh(true);
					adapter.notifyDataSetChanged();
				}

				@Override
				public void ChannelNameChange(Channel modifiedChannel) {
					Adapter_channelList adapter = 
							(Adapter_channelList) fragCfgChannelsList.listviewChannels.getAdapter();
					adapter.setNeedRefresh(true);
					adapter.notifyDataSetChanged();
				}
			});

		}
		
		// Création de l'adaptateur de la liste des voies pour configuration et
		// Définition de l'adaptateur sur la vue associée (dans le Fragment "Fragment_channelList")
		mChannelListAdapter = new Adapter_channelList(getActivity());
		//Autorisation de l'affichage de la sonde sur la liste
		mChannelListAdapter.setDisplayProbe(true);
		fragCfgChannelsList.listviewChannels.setAdapter(mChannelListAdapter);
		mChannelListAdapter.notifyDataSetChanged();
		
		// On ajoute les informations de chaque voie active dans le ListViewAdapter
		FillListView();
        // The fragment instance is kept across configuration changes such as rotation.
        // onCreateView still runs again and rebuilds the view.
        setRetainInstance(true);     
		
        //Boutton configuration
		btnNext.setText(R.string.Trad_Valider);
		btnNext.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Passage au formulaire suivant : confirmation de la configuration
				myApp.configurationState = ConfigurationState.summary;
				// The state moves to summary before the confirmation dialogs are shown.
				DemandeConfiguration();
			}});
		
		btnPrevious.setText(R.string.Trad_Precedent);
		btnPrevious.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {  
				//Retour au formulaire d'enregistrement
				myApp.configurationState = ConfigurationState.record;
				//Passage à l'onglet d'enregistrement
				((Activity_deviceConfigTabs) getActivity()).getActionBar().setSelectedNavigationItem(1);
			}});

		

		//Demande d'initialisation des voies
		myApp.initChannel = true;		

		return view;
	}	// end onCreateView
	
	
	
	/**
	 * Rebuilds the list from scratch in campaign channel order. The scroll arrows stay hidden
	 * until the list has been laid out.
	 */
	private void FillListView(){
		// Nous allons vider la liste afin de la remplir à neuf avec les voies de la campagne
		fragCfgChannelsList.iconUp.setVisibility(View.GONE);
		fragCfgChannelsList.iconDown.setVisibility(View.GONE);
		mChannelListAdapter.clear();
		
		for (int i = 0; i < myApp.connectedDevice.getCampaign().getChannelsCount(); i++){
			Channel channel =   myApp.connectedDevice.getCampaign().getChannel(i);
			mChannelListAdapter.addChannel(channel);
		}
		
		//reset icones indicateurs de voies supplémentaires
		fragCfgChannelsList.listviewChannels.post(new Runnable() {
			@Override
			public void run() {
				// Arrows are hidden only when the last visible row is the last item and its bottom
				// fits in the list. For example, with 5 channels, last visible 4, bottom 300 and
				// height 320, the arrows are hidden.
				int lastItem = fragCfgChannelsList.listviewChannels.getLastVisiblePosition();
				if(fragCfgChannelsList.listviewChannels.getChildAt(lastItem)!=null)
					if ( lastItem == fragCfgChannelsList.listviewChannels.getCount() - 1 && 
							fragCfgChannelsList.listviewChannels.getChildAt(lastItem).getBottom() <=  fragCfgChannelsList.listviewChannels.getHeight()){
						//All items are visible
						fragCfgChannelsList.iconUp.setVisibility(View.GONE);
						fragCfgChannelsList.iconDown.setVisibility(View.GONE);
					}else{
						//show arrows
						fragCfgChannelsList.iconUp.setVisibility(View.VISIBLE);
						fragCfgChannelsList.iconDown.setVisibility(View.VISIBLE);
					}
			}
		});
	}
	
	
	/*********************	CallBack de l'Interface	  *********************/
	
	@Override
	public void onItemSelected(int indexSelected) {
		
		// In two panes the pager already exists, so only the page changes. In one pane a new pager
		// replaces the list. It opens on currentChannelIndex in its onResume, so the index is
		// stored first.
		if(mTwoPane){
			//En mode paysage, sélection de la page dans la liste courante
			fragCfgChannelsPages.SelectPage(indexSelected);
		}
		else{
			//Repassage en mode liste
			myApp.initChannel = true;
			// Chargement du Fragment correspondant à la configuration de la voie
			fragCfgChannelsPages = new Fragment_configMultiVoies();
			// Sauvegarde de l'indexe de la voie qui doit être affichée à la création du Pager
			myApp.currentChannelIndex   =  indexSelected;
			changeFragment(fragCfgChannelsPages);
		}
	}
	
	/**
	 * Any fragment under the tag is removed, then replaced under the same tag. The transaction is
	 * not added to the back stack.
	 */
	public  void changeFragment(Fragment f){
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		
		//Remplacement du fragment central de configuration
		String stackName = "cfgCentralFrag";
		Fragment currentFrag = fm.findFragmentByTag(stackName);
		if(currentFrag != null)
			ft.remove(currentFrag); 
		ft.setTransition(FragmentTransaction.TRANSIT_NONE);
		ft.replace(R.id.layout_configCentral, f, stackName);
		ft.commit();
	}

	
	/*********************	  Lancement enregistrement  *********************/
	
	BackgroundWorkerFunctions sendConfigurationFunctions = 
		new BackgroundWorkerFunctions(){
			@Override
			public void beforeWork() {				
				//Affichage boite de progression
				GraphicsOptions.showProgressDialog(getActivity(),
						getResources().getString(R.string.Trad_ChargementEnCours));
			}

			@Override
			public void workCompleted(boolean error, boolean canceled) {
				// The progress dialog is closed before the result dialog opens.
				GraphicsOptions.closeProgressDialog(getActivity());
				Dialog_ok dialOk;
				// Cancellation is reported as a write error.
				if (error || canceled){
					dialOk = new Dialog_ok(myApp.connectedDevice.getNameAndSerialAndBuild(), 
							getResources().getString(R.string.Trad_ErreurEcrireCamp));
				}
				else{
					dialOk = new Dialog_ok(myApp.connectedDevice.getNameAndSerialAndBuild(), 
							getResources().getString(R.string.Trad_confAppOK));
				}
			    dialOk.setCancelable(false);
			    // OK finishes the activity with RESULT_OK after both success and failure.
			    dialOk.setOnButtonOkClickListener(new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		            	getActivity().setResult(Activity.RESULT_OK);
		            	getActivity().finish();
		            }});
			    dialOk.show(getActivity().getFragmentManager(), "");
			}

			@Override
			public boolean doWork() {
				boolean configurationError = false;
				
				// Only the existing time-lag slots are filled; their count is not changed. With no
				// slots, no transitions are written.
				if (myApp.connectedDevice.getCampaign().getTimeLagsCount() > 0){
					//Écriture des transitions été/hiver à partir de l'année courante
					Date currTime = GregorianCalendar.getInstance().getTime();
					
					Date dstTransitionDate;
					int index = 0;
					// From the current year, summer (+60 min) and winter (-60 min) transitions
					// alternate. Only those strictly after now are kept. For example, now between
					// summer and winter of year Y with 3 slots gives winter Y, summer Y+1, winter
					// Y+1.
					int year = GregorianCalendar.getInstance().get(GregorianCalendar.YEAR);
					while (index < myApp.connectedDevice.getCampaign().getTimeLagsCount()){
						//Transition été
						TimeLag summerTimeLag = new TimeLag();
						summerTimeLag.setLag(60); //+1h
						//Calcul date
						dstTransitionDate = RegionalOptions.getDstTransition(year, true);
						summerTimeLag.setDateTime(dstTransitionDate);
						if (summerTimeLag.getDateTime().compareTo(currTime) > 0){
							myApp.connectedDevice.getCampaign().setTimeLag(index, summerTimeLag);
							// The loop also ends when a summer entry brings the index to 10.
							// Otherwise the while condition ends it once every slot is filled.
							if ((++index) == 10)
								break; 
						}
						
						//Transition hiver
						TimeLag winterTimeLag = new TimeLag();
						winterTimeLag.setLag(-60); //-1h
						dstTransitionDate = RegionalOptions.getDstTransition(year, false);
						winterTimeLag.setDateTime(dstTransitionDate);
						if (index < myApp.connectedDevice.getCampaign().getTimeLagsCount() &&
								winterTimeLag.getDateTime().compareTo(currTime) > 0){
							myApp.connectedDevice.getCampaign().setTimeLag(index, winterTimeLag);
							++index;						
						}
						++year;
					}
				}
				
				//Application de la conf
				configurationError = !myApp.connectedDevice.connect() ||
						!myApp.connectedDevice.writeCampaignConfiguration(departImmediat);
				
				// writeCampaignConfiguration is only called when connect() succeeds. True means
				// failure.
				return configurationError;
			}
	};

	
	/**
	 * Two-step confirmation. The warning text differs when a campaign is running, since the write
	 * replaces it. The immediate-start question is asked only for a PC start condition; otherwise
	 * the worker runs right after Yes. No does nothing.
	 */
	private void DemandeConfiguration() {
		//Demande confirmation de remplacement de la campagne (si déjà lancée)
		if((myApp.connectedDevice.getCampaign().getState() == CampaignState.InProgress) ||  
				(myApp.connectedDevice.getCampaign().getState() == CampaignState.InProgressWithBoucle) ){
			dialConfirm= new Dialog_yesNo(myApp.connectedDevice.getNameAndSerialAndBuild(), 
					getResources().getString(R.string.Trad_campEnCour));
		}else{
			dialConfirm= new Dialog_yesNo(myApp.connectedDevice.getNameAndSerialAndBuild(), 
					getResources().getString(R.string.txt_warningReconf));
		}
			
		// Built up front but only shown from the first dialog's Yes handler.
		dialDepartImmediat=new Dialog_yesNo(myApp.connectedDevice.getNameAndSerialAndBuild(), 
				getResources().getString(R.string.Trad_lanceCamp));

		
		//Utilisateur clique sur le bouton "NON"
		dialConfirm.setOnButtonNo(getResources().getString(R.string.Trad_non),new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
		//Utilisateur clique sur le bouton "OUI"
		dialConfirm.setOnButtonYes(getResources().getString(R.string.Trad_oui),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (myApp.connectedDevice.getCampaign().getStartCondition() == StartCondition.PC ){
					dialDepartImmediat.show(getActivity().getFragmentManager(), "");
				}
				else{
					//Exécution de la demande de configuration dans un thread séparé
					(new BackgroundWorker(sendConfigurationFunctions)).execute();
				}
			}
		});
		
		//Utilisateur clique sur le bouton "OUI" déclenchement immédiat de la campagne
		dialDepartImmediat.setOnButtonYes(getResources().getString(R.string.Trad_oui),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Set before the worker starts, since doWork reads it.
				departImmediat = true;
				//Exécution de la demande de configuration dans un thread séparé
				(new BackgroundWorker(sendConfigurationFunctions)).execute();
			}
		});
		
		//Utilisateur clique sur le bouton "NON" déclenchement immédiat de la campagne
		dialDepartImmediat.setOnButtonNo(getResources().getString(R.string.Trad_non),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				departImmediat = false;
				//Exécution de la demande de configuration dans un thread séparé
				(new BackgroundWorker(sendConfigurationFunctions)).execute();
			}
		});
		
		dialConfirm.show(getActivity().getFragmentManager(), "");
	}

}
