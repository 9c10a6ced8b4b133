package com.torbevia.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.torbevia.data.DataFolder;
import com.torbevia.global.ApplicationState;
import com.torbevia.global.GeneralOptions;
import com.torbevia.kilogmobile.R;

import java.io.File;
import java.io.FilenameFilter;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

/**
 * Lists the subfolders of the application data folder that hold at least one .kfk file, newest
 * first. Tapping one stores it in app.selectedFolder and opens campaign selection.
 */
public class Fragment_folderSelection extends Fragment_selectionGeneric {

	private View view;
	private File directory;
	
	public Fragment_folderSelection() {
		super();
	}
		
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
        
        try {
        	view = inflater.inflate(R.layout.fragment_selection_list, container, false);
        } catch (Exception e) {
        } 

        // Must run before textItemSelection and listviewSelection are used below.
        FindControls(view);
        directory = new File(GeneralOptions.getApplicationDataFolder());

		textItemSelection.setText(getResources().getString(R.string.Trad_ChoisirDossier)+" : ");
        mGenericListAdapter = new Adapter_selectionList(app);
        mGenericListAdapter.setIdLogo(R.drawable.icon_dossier);

		//Initialisation de l'Adapter, chargement des données, et affectation de ce dernier à la listview
        FillListView();
		listviewSelection.setAdapter(mGenericListAdapter);
		mGenericListAdapter.notifyDataSetChanged();

		listviewSelection.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				
				Fragment_genericItem itemSelected = (Fragment_genericItem) listviewSelection.getItemAtPosition(position);
				// The item name is the folder name (see the DataFolder constructor of
				// Fragment_genericItem), so this rebuilds the folder's full path.
				app.selectedFolder = new File(directory.getPath() + File.separator + itemSelected.getItemName());

				//Redirection de l'utilisateur vers la selection de la campagne
				Fragment_campaignSelection campaignSelectionFragment = new Fragment_campaignSelection();
				app.main.changeFragment(campaignSelectionFragment, ApplicationState.CampaignSelection);
			}      
		});

		// The empty message shows only when no folder holds a .kfk file.
		if(mGenericListAdapter.getCount() > 0){
			textNoItems.setVisibility(View.GONE);
		}
		else{
			textNoItems.setVisibility(View.VISIBLE);
		}

		AfficheFleches();
		
        return view;
    }	
    
    /**
     * Matching is case sensitive, so "x.KFK" is not counted.
     */
    private FilenameFilter CreateKistockFileFilter() {
	    return new FilenameFilter() { 
	    	@Override
            public boolean accept(File dir, String filename) { 
	    		return filename.endsWith(".kfk"); 
	    	} 
	    }; 
    }
        
    @Override
    protected void FillListView(){

		int filescount;
		
		// list() returns null when the folder is missing or cannot be read. The list then stays
		// empty.
		if (directory.list() != null) { 
            File[] files = directory.listFiles();
            
            // Manipulation du tableau files[]
		    // Trier les dossiers par date (lue dans leur nom) décroissante
		    Arrays.sort(files, new Comparator<Object>(){
		    	@Override
		        public int compare(Object f1, Object f2){
		    		// Only the leading "yyyy_MM_dd" of the name is read. For example,
		    		// "2015_03_12_site" gives 12 March 2015.
		    		Date d1 = stringToDate(((File)f1).getName(),"yyyy_MM_dd");
		    		Date d2 = stringToDate(((File)f2).getName(),"yyyy_MM_dd");
		    		if (d1 == null) d1 = new Date(Long.MIN_VALUE);
		    		if (d2 == null) d2 = new Date(Long.MIN_VALUE);
		    		// A later date sorts first, so the order is descending.
		    		if (d1.getTime() > d2.getTime()) { // d1 is after d2
		    			return -1;
		    		}
		    		else if (d1.getTime() < d2.getTime()) { // d2 is after d1
		    			return 1;
		    		}
		    		else { //f1 == f2
		    			return 0;
		    		}
		        }
		    });
		    
		    //Ajout des campagnes de mesure dans la liste
			for (File f : files) {
				// Plain files at the top level are never listed.
				if (f.isDirectory()) {
					// Only .kfk files directly inside the folder are counted, not those in
					// subfolders. This count is shown as the number of measures.
					filescount = f.listFiles(CreateKistockFileFilter()).length;

					//On authorise l'ajout d'un dossier seulement si des fichiers Kistock Mobile sont présents
					if (filescount > 0) {
						DataFolder f1 = new DataFolder(f.getName(), filescount);
						Fragment_genericItem gi1 = new Fragment_genericItem(f1); 
						mGenericListAdapter.addItem(gi1);
					}
				} 
			}
		}
    }

	/**
	 * Fonction principale qui permet de supprimer des elements d'une liste de la vue afin de les supprimer de la liste des elements de configuration
	 */
	@Override
	public void DeleteSelectedItems(){
		Fragment_genericItem itemToDelete = null;

		// Walks every row, visible or not, and deletes the folder of each checked row. Folders
		// already gone are skipped.
		for(int i = 0; i < listviewSelection.getCount(); i++){

			itemToDelete = (Fragment_genericItem) listviewSelection.getItemAtPosition(i);

			if(itemToDelete.isItemChecked() == true){

				String folderName = ((DataFolder) itemToDelete.getItemObj()).getDataFolderName();

				File folderToDelete = new File(directory.getPath() + File.separator + folderName);
				if(folderToDelete.exists()){
					DeleteRecursive(folderToDelete);
				}
			}
		}

		//Rechargement des données
		mGenericListAdapter.clear();
		// The adapter was cleared first because FillListView only appends. Without the clear, rows
		// would appear twice.
		FillListView();
		mGenericListAdapter.notifyDataSetChanged();
	}
	
	/*********************HELPERS**********************/
	/**
	 * Permet de convertir une String en Date. la String ne doit pas être null ni vide (sinon retourne null), et il ne s'agit pas d'un contrôle strict
	 * 
	 * @param dateString
	 * @param format
	 * @return Date
	 */
	private Date stringToDate(String dateString, String format) {
		// parse(String, ParsePosition) returns null instead of throwing. It stops at the first
		// character the pattern does not match, so text after the date is ignored.
		// SimpleDateFormat is lenient by default, so "2015_13_01" rolls over to January 2016.
		if (dateString == null) 
			return null; 
		ParsePosition pos = new ParsePosition(0); 
		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
		Date stringDate = sdf.parse(dateString, pos); 
		return stringDate;
	}
}
