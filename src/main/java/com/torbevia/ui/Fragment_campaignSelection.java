/*
 * Lists the .kfk campaign files of the selected folder and opens the one the user taps.
 * onCreateView takes the folder from app.selectedFolder, fills the shared adapter through
 * FillListView and wires item clicks. A click creates a fresh Campaign, stores the file name in
 * fileName and starts the background loader. The loader reads directory and fileName, loads the
 * campaign off the UI thread, and then either reports an error or switches to the measurement
 * view. DeleteSelectedItems removes the checked files and rebuilds the list with the same
 * FillListView scan.
 */
package com.torbevia.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.torbevia.data.DataFile;
import com.torbevia.global.ApplicationState;
import com.torbevia.global.BackgroundWorker;
import com.torbevia.global.BackgroundWorkerFunctions;
import com.torbevia.global.GeneralOptions;
import com.torbevia.global.GraphicsOptions;
import com.torbevia.global.KistockMobileApp;
import com.torbevia.kilogmobile.R;
import com.torbevia.product.Campaign;
import com.torbevia.product.Kistock;

import java.io.File;
import java.util.Locale;

public class Fragment_campaignSelection extends Fragment_selectionGeneric{

    /**
     * Set by the item click just before the loader starts; doWork reads it.
     */
    String fileName;
    private File directory;

    private BackgroundWorker loadSelectedCampaign = new BackgroundWorker(new BackgroundWorkerFunctions() {
        @Override
        public void beforeWork() {
            // Reset so the newly loaded campaign opens at its first point.
            app.currentPointIndex = 0;
            GraphicsOptions.showProgressDialog(app.main, getResources().getString(R.string.Trad_ChargementEnCours));
        }

        @Override
        public boolean doWork() {
            // Starts as a failure so that an exception leaves it true.
            boolean isFail = true;
            try {
                //-- on charge le fichier sélectionné
                isFail = !app.selectedCampaign.Load(directory.getName(), fileName);
            } catch (Exception e) { isFail = true; }
            return isFail;
        }

        @Override
        public void workCompleted(boolean isFail, boolean isCancelled) {
            GraphicsOptions.closeProgressDialog(app.main);
            // The progress dialog is closed in every case, but a cancelled load shows nothing
            // else.
            if (!isCancelled) {
                if (isFail) {
                    new Dialog_ok(GeneralOptions.getApplicationName(), KistockMobileApp.getContext().getResources().getString(R.string.Trad_MsgImpOuvrirFichier)).show(app.main.getFragmentManager(), "");
                } else {
                    Fragment_mesure mesure = new Fragment_mesure();
                    app.main.changeFragment(mesure, ApplicationState.CampaignViewer);
                }
            }
        }
    });

    public Fragment_campaignSelection() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_selection_list, container, false);

        FindControls(rootView);
        // Must be set before FillListView runs, since that method scans this folder.
        directory = app.selectedFolder;

        //-- Titre du dialogue
        this.textItemSelection.setText(KistockMobileApp.getContext().getResources().getString(R.string.Trad_ChoixFichier) + " :");

        //-- Remplissage de la listview avec les objets du mGenericListAdapter
        mGenericListAdapter = new Adapter_selectionList(app);
        mGenericListAdapter.setIdLogo(R.drawable.icon_campagne);
        FillListView();
        listviewSelection.setAdapter(mGenericListAdapter);
        mGenericListAdapter.notifyDataSetChanged();
        listviewSelection.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Fragment_genericItem fragmentItem = (Fragment_genericItem) listviewSelection.getItemAtPosition(position);
                // Replaced on every tap, so a failed load leaves a new Campaign in place of the
                // one loaded before.
                app.selectedCampaign = new Campaign(new Kistock (null));
                // The item name becomes a file name by appending the extension, so item "Test1"
                // loads "Test1.kfk".
                fileName = fragmentItem.getItemName() + ".kfk";
                loadSelectedCampaign.execute();
            }
        });

        //-- Texte associé lorsqu'il n'y a plus d'items dans la liste
        if (mGenericListAdapter.getCount() > 0) {
            this.textNoItems.setVisibility(View.GONE);
        } else {
            this.textNoItems.setVisibility(View.VISIBLE);
        }

        AfficheFleches();
        return rootView;
    } //-- onCreateView

    //REMPLISSAGE DE LA LISTVIEW PAR SCAN DU PATH SELECTIONNE
    @Override
    protected void FillListView() {
        //1ER SCAN DU STOCK ET  MISE A JOUR DU mGenericListAdapter AFIN DE MAP SON CONTENU AUX DIFFERENTES
        //VUES :  NOM DES ITEMS ET ICONNES
        DataFile dataFile;
        // The folder is listed again on each pass and for each name. Only regular files whose
        // lower-cased name ends in .kfk, such as "RUN.KFK", are added, in the order that list
        // returns them.
        for (int i = 0; i < this.directory.list().length; i++) {
            File currentDirectory = new File(this.directory.getPath() + File.separator + this.directory.list()[i]);
            if ((currentDirectory.isFile()) && (currentDirectory.getName().toLowerCase(Locale.getDefault()).endsWith(".kfk"))) {
                dataFile = new DataFile(currentDirectory);
                mGenericListAdapter.addItem(new Fragment_genericItem(dataFile));
            }
        }
    }

    //SUPPRESSION DE CONTENU : LOGIQUE DE SUPPRESSION CONCRETE POUR UNE CAMPAGNE
    @Override
    public void DeleteSelectedItems() {
        Fragment_genericItem fragmentItem;
        File fileToDelete;
        for (int i = 0 ; i < listviewSelection.getCount() ; i++) {
            fragmentItem = (Fragment_genericItem) listviewSelection.getItemAtPosition(i);
            if (fragmentItem.isItemChecked()) {
                // The file on disk is found from the data file's system name, not from the
                // displayed item name.
                String dataFileSysName = ((DataFile)fragmentItem.getItemObj()).getDataFileSysName();
                fileToDelete = new File(directory.getPath() + File.separator + dataFileSysName);
                if(fileToDelete.exists()) {
                    // DeleteRecursive comes from the base class; the exists check skips files that
                    // are already gone.
                    DeleteRecursive(fileToDelete);
                }
            }
        }
        // The list is cleared before it is refilled because FillListView only adds entries, which
        // would otherwise appear twice.
        mGenericListAdapter.clear();
        FillListView();
        mGenericListAdapter.notifyDataSetChanged();
    }
}
