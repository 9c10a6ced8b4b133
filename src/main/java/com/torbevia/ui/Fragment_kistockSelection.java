/*
 * Lists the saved devices. When the user taps one, it becomes the connected device and is
 * connected in the background, which reads its identification and campaign configuration. The user
 * is then asked for a password or taken straight to the campaign summary. State is shared through
 * the app object: connectedDevice, previousDevice, IS_SCANNING, footerIndex and listeAppareils are
 * read and written here. The connect and lock icons are refreshed before the background work
 * starts, and again when the connected device reports a lost connection. DeleteSelectedItems
 * expects the parent fragment to be a Fragment_connect so it can save, reload and refill the list.
 */
package com.torbevia.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torbevia.communication.Bluetooth;
import com.torbevia.communication.ConnectionStateChangeListener;
import com.torbevia.global.ApplicationState;
import com.torbevia.global.BackgroundWorker;
import com.torbevia.global.BackgroundWorkerFunctions;
import com.torbevia.global.GeneralOptions;
import com.torbevia.global.GraphicsOptions;
import com.torbevia.global.KistockMobileApp;
import com.torbevia.kilogmobile.R;
import com.torbevia.product.Kistock;

public class Fragment_kistockSelection extends Fragment_selectionGeneric {

    /**
     * The last tapped list item, kept so MasquerTextConnexion can clear its right-hand text; it
     * stays null until the first tap.
     */
    public Object selectedObj = null;
    private Dialog_bluetoothPassword dial;

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_selection_list, container, false);

        FindControls(v);

        // The listener goes only on the device already connected when the view is built. Only a
        // lost connection (false) triggers a refresh, and the refresh is posted through
        // runOnUiThread so it runs on the UI thread whatever thread reports the change.
        if(app.connectedDevice != null)
            app.connectedDevice.setOnConnectionStateChangeListener(new ConnectionStateChangeListener() {
                @Override
                public void connectionStateChange(boolean connectionState) {
                    if(!connectionState)
                    {
                        app.main.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                RefreshConnectionState();
                            }
                        });
                    }
                }
            });

        // titre du fragment
        textItemSelection.setText(R.string.msg_selectionner_appareil);
        // listview
        listviewSelection.setSelector(R.drawable.listitem_background);
        listviewSelection.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listviewSelection.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick (AdapterView<?> arg0, View arg1, int position, long arg3)
            {
                // A running scan is stopped first, but only when the current fragment is a
                // Fragment_connect, since StopScan is defined there.
                if (app.IS_SCANNING)
                {
                    if(app.currentFragment instanceof Fragment_connect)
                        ((Fragment_connect)app.currentFragment).StopScan();
                }
                // memorise l'item selectionne
                selectedObj = listviewSelection.getAdapter().getItem(position);
                // The old device is remembered before the new one replaces it, so switching to
                // another entry can disconnect and relock it. Tapping the same device again skips
                // the block below because the two references are equal.
                app.previousDevice = app.connectedDevice;
                app.connectedDevice = (Kistock) ((Fragment_genericItem)selectedObj).getItemObj();

                if (app.previousDevice != null && app.previousDevice != app.connectedDevice)
                {
                    app.previousDevice.disconnect();
                    app.previousDevice.setIsUnlocked(false);
                    ((Fragment_genericItem)selectedObj).setItemImgLockId(app.previousDevice.getLockedImage());
                }

                // Icons are refreshed right away so the list reflects the disconnect before the
                // slower connection work starts.
                RefreshConnectionState();

                new BackgroundWorker(new BackgroundWorkerFunctions()
                {
                    @Override
                    public void beforeWork()
                    {
                        AfficheProgress();
                    }

                    @Override
                    public boolean doWork()
                    {
                        // doWork returns true to signal an error. The three calls run in order and
                        // stop at the first that returns false; for example, a failed connect
                        // skips both reads. workCompleted receives this value as its error flag.
                        if (!app.connectedDevice.connect() ||
                            !app.connectedDevice.readIdentification() ||
                            !app.connectedDevice.readCampaignConfiguration())
                        {
                            return true;
                        }
                        return false;
                    }

                    @Override
                    public void workCompleted(boolean error, boolean cancel)
                    {
                        if (!error && !cancel)
                        {
                            // A password is asked only when the device has protection on and has
                            // not yet been unlocked; otherwise the summary screen opens directly.
                            if (app.connectedDevice.getProtectionActive() && !app.connectedDevice.getIsUnlocked())
                            {
                                dial = new Dialog_bluetoothPassword(getContext());
                                dial.setButtonOK(getResources().getString(R.string.Trad_Valider), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        if(dial.getPassword() == app.connectedDevice.getPassword())
                                        {
                                            app.connectedDevice.setIsUnlocked(true);
                                            AfficheNextFragment();
                                        }
                                        else
                                        {
                                            // On a wrong password the progress dialog opened in
                                            // beforeWork is closed before the error dialog shows,
                                            // so the user stays on this list.
                                            GraphicsOptions.closeProgressDialog(app.main);
                                            (new Dialog_ok(GeneralOptions.getApplicationName(), getResources().getString(R.string.Trad_motDePasseIncorrect))).show(app.main.getFragmentManager(), "");
                                        }
                                    }
                                });
                                dial.setButtonCancel(getResources().getString(R.string.Trad_Annuler), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        GraphicsOptions.closeProgressDialog(app.main);
                                    }
                                });
                                dial.show();
                            }
                            else
                            {
                                AfficheNextFragment();
                            }
                        }
                        else
                        {
                            // On error or cancel the connected device is cleared and the list
                            // redrawn, then the progress dialog is closed and the disconnection
                            // dialog shown.
                            Bluetooth.clearConnectedDevice();
                            mGenericListAdapter.notifyDataSetChanged();
                            GraphicsOptions.closeProgressDialog(app.main);
                            GraphicsOptions.showDeconnexionDialog(app.main);
                        }
                    }
                }).execute();
            }
        });

        return v;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //      Refresh connection state
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public void RefreshConnectionState()
    {
        // met a jour les icones de connexion et de verrouillage de chaque appareil
        for(int i = 0; i < mGenericListAdapter.getCount(); i++)
        {
            // Every adapter item is expected to wrap a Kistock; each icon id comes from that
            // device's own connected and locked state.
            Fragment_genericItem curItem = (Fragment_genericItem) mGenericListAdapter.getItem(i);
            Kistock curDevice = (Kistock) curItem.getItemObj();
            curItem.setItemImgConnectId(curDevice.getConnectedImage());
            curItem.setItemImgLockId(curDevice.getLockedImage());
        }

        mGenericListAdapter.notifyDataSetChanged();

        // invalidateViews makes the visible rows rebind, so they pick up the new icon ids.
        listviewSelection.invalidateViews();
        listviewSelection.refreshDrawableState();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //      Actions boutons dialog
    ////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void DeleteSelectedItems()
    {
        // Only checked items still present in app.listeAppareils are removed, so a checked entry
        // missing from the saved list is skipped.
        for (int i = 0; i < listviewSelection.getCount(); i++)
        {
            Fragment_genericItem curItem = (Fragment_genericItem) listviewSelection.getItemAtPosition(i);
            if (curItem.isItemChecked() &&
                // force la verification pour les donnees sauvegardees
                app.listeAppareils.contains(curItem.getItemObj()))
            {
                app.listeAppareils.remove(curItem.getItemObj());
            }
        }

        // permet d'acceder au fragment parent
        Fragment parentFragment = getParentFragment();
        // Without a parent fragment nothing is saved or refilled. With one, it is cast to
        // Fragment_connect: the device list is saved and reloaded, then the adapter is cleared and
        // filled again from it.
        if (parentFragment != null)
        {
            Fragment_connect curFragment = ((Fragment_connect)parentFragment);
            curFragment.saveBleDevicesList();
            curFragment.loadBleDevicesList();
            mGenericListAdapter.clear();
            curFragment.FillListView();
            mGenericListAdapter.notifyDataSetChanged();
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //      Affiche fenetre de progression
    ////////////////////////////////////////////////////////////////////////////////////////////////

    private void AfficheProgress()
    {
        GraphicsOptions.showProgressDialog(app.main, KistockMobileApp.getContext().getResources().getString(R.string.Trad_ChargementEnCours));
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //      Fragment suivant
    ////////////////////////////////////////////////////////////////////////////////////////////////

    private void AfficheNextFragment()
    {
        // l'index du footer choisit entre configuration et telechargement
        if (app.footerIndex == 0)
        {
            // footerIndex 0 opens the campaign summary in configuration state; any other value
            // opens it in download state.
            app.main.changeFragment(new Fragment_campaignSummary(), ApplicationState.CampaignStateConfiguration);
        }
        else
        {
            app.main.changeFragment(new Fragment_campaignSummary(), ApplicationState.CampaignStateDownload);
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //      Masque le texte "Connecte"
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public void MasquerTextConnexion()
    {
        app.main.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the tapped item's status text is cleared; when nothing has been tapped yet
                // the adapter is just notified.
                if (selectedObj != null)
                {
                    ((Fragment_genericItem) selectedObj).setItemRightText("");
                }
                mGenericListAdapter.notifyDataSetChanged();
            }
        });
    }
}
