package com.torbevia.ui;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.Xml;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.torbevia.communication.Bluetooth;
import com.torbevia.global.ApplicationState;
import com.torbevia.global.BackgroundWorker;
import com.torbevia.global.BackgroundWorkerFunctions;
import com.torbevia.global.GeneralOptions;
import com.torbevia.global.KistockMobileApp;
import com.torbevia.kilogmobile.R;
import com.torbevia.product.Kistock;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

/**
 * Lists saved devices read from BLEDevices.xml and scans over BLE for devices whose name contains
 * KISTOCK or DATALOGGER. Each candidate is tested one at a time by connecting and reading its
 * identification. Devices that respond are added to the list, which is then saved again.
 */
public class Fragment_connect extends Fragment {
    // Constantes pour le scan et la demande d'activation du Bluetooth
    private static final int REQUEST_ENABLE_BT = 1;        // Code de demande d'activation Bluetooth
    /**
     * This is in milliseconds and is compared with the number of 1 s timer ticks multiplied by
     * 1000.
     */
    private static final long SCAN_PERIOD = 60000;        // Durée du scan (60s)

    // Application globale
    private KistockMobileApp app = null;
    // Adapter du Bluetooth
    private BluetoothAdapter mBluetoothAdapter;
    // Scanner du Bluetooth
    private BluetoothLeScanner mBluetoothLeScanner;
    // Fragment de la liste des appareils
    private Fragment_kistockSelection listKistocks;
    // Liste des appareils trouvés
    private ArrayList<BluetoothDevice> bleList = new ArrayList<BluetoothDevice>();
    // Appareil en cours de test
    private Kistock bleTest = null;
    // Compteur de passages du timer
    private int count = 0;
    // Handler du timer de scan
    private final Handler mHandlerListing = new Handler();
    // TextView pour l'affichage de la recherche
    private TextView txtViewConnect = null;
    // Switch pour activer la recherche
    private Switch swSearch = null;
    // View courante
    private View view;

    /**
     * Méthode de création de la vue
     *
     * @param inflater           Inflater
     * @param container          Conteneur
     * @param savedInstanceState Instance sauvegardée
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Vue gonflée
            this.view = inflater.inflate(R.layout.fragment_connect, container, false);
        } catch (InflateException e) {
            // Rien à faire
        }

        // Application globale
        app = ((KistockMobileApp) getActivity().getApplication());

        // Layout des connexions
        View layoutConnexion = this.view.findViewById(R.id.layout_home_generale);
        // Version de l'application
        TextView txtVersion = this.view.findViewById(R.id.textHomeAppVersion);
        // TextView pour la connexion
        txtViewConnect = this.view.findViewById(R.id.textViewConnect);
        // Fragment de la liste des appareils
        listKistocks = (Fragment_kistockSelection) this.getChildFragmentManager().findFragmentById(R.id.fragment_list_kistock);
        // TextView si aucun item
        listKistocks.textNoItems = this.view.findViewById(R.id.textSelectionVide);

        // Switch pour la recherche
        swSearch = this.view.findViewById(R.id.switchConnect);

        // Affichage des layouts
        layoutConnexion.setVisibility(View.VISIBLE);
        listKistocks.textNoItems.setVisibility(View.INVISIBLE);
        listKistocks.mGenericListAdapter = new Adapter_selectionList(this.app);
        listKistocks.listviewSelection.setAdapter(listKistocks.mGenericListAdapter);
        listKistocks.mGenericListAdapter.notifyDataSetChanged();

        // Modifie le comportement du switch
        swSearch.setOnCheckedChangeListener(swSearchCheckedChange);

        // Affiche la version de l'application
        txtVersion.setText(KistockMobileApp.getContext().getResources().getString(R.string.Trad_Version, GeneralOptions.getApplicationVersion()));

        // Crée la liste des appareils vide
        app.listeAppareils = new ArrayList<Kistock>();

        // Si on est dans le menu Sélection
        if (app.applicationState == ApplicationState.KistocksSelection) {
            // Active le bluetooth
            app.btActivated = this.activerBlueTooth();

            // Vide la liste des appareils
            listKistocks.mGenericListAdapter.clear();

            // Lecture éventuelle des appareils dans le XML
            loadBleDevicesList();

            // Si la liste n'est pas vide
            if ((app.listeAppareils != null) && !app.listeAppareils.isEmpty()) {
                app.main.updateOptionsMenu();
                // Remplit la liste
                FillListView();
            }
        }

        // Met à jour le TextView de la connexion
        updateTextViewConnect();

        return this.view;
    }

    @Override
    public void onPause() {
        // Stop le handler
        mHandlerListing.removeCallbacks(updateTimerThread);
        // The timer is removed in every case, but the scanner is stopped only if a scan is
        // running.
        if (app.IS_SCANNING) {
            StopScan();
        }

        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Unregistering throws if the receiver was never registered or was already removed on
        // DISCOVERY_FINISHED.
        try {
            // Non enregistrement du broadcast receiver
            app.main.unregisterReceiver(mReceiver);
        } catch (Exception e) {
            // Log d'erreur
            Log.w("EXCEPTION", e.getMessage());
        }

        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Vide la liste des appareils
        listKistocks.mGenericListAdapter.clear();
        // Affiche la liste des appareils
        FillListView();

        super.onResume();
    }

    /**
     * Met à jour le TextView de la connexion
     */
    private void updateTextViewConnect() {
        // txtViewConnect is null until onCreateView has found it.
        if (txtViewConnect == null) {
            return;
        }

        // Si on est dans le menu Home
        if (this.app.applicationState == ApplicationState.Home) {
            // Modifie le TextView de la connexion
            txtViewConnect.setText(R.string.switch_connect);
        } else {
            txtViewConnect.setText(R.string.switch_search);
        }
    }

    /**
     * Méthode de sauvegarde de la liste des appareils
     */
    public void saveBleDevicesList() {
        // Si la liste des appareils existe
        if (app.listeAppareils != null) {
            // Fichier de sauvegarde
            String fichierBLE = GeneralOptions.getApplicationBLEFolder() + "BLEDevices.xml";
            // Liste des adresses MAC
            ArrayList<String> listeAdressesMac = new ArrayList<>();
            // Kistock à ajouter
            Kistock kistockToAdd;
            // Nombre d'appareils à ajouter
            int deviceCount = app.listeAppareils.size();

            try {
                // Flux de sortie
                FileOutputStream fichierOut = new FileOutputStream(fichierBLE);
                // Serializer
                XmlSerializer serializer = Xml.newSerializer();

                // Initialise le serializer
                serializer.setOutput(fichierOut, "UTF-8");
                // Démarre le document
                serializer.startDocument(null, true);
                // Indentation
                serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);

                // Début de la balise root
                serializer.startTag("", "root");

                // Début de la balise kistock
                serializer.startTag("", "kistock");
                // Ajoute l'attribut file_version
                serializer.attribute("", "file_version", "1.0");

                // Pour chaque device à ajouter
                for (int i = 0; i < deviceCount; i++) {
                    // Récupère le device
                    kistockToAdd = app.listeAppareils.get(i);
                    // Si le device n'est pas null
                    if ((kistockToAdd != null) && ((kistockToAdd.getBleAdress() != null) & (kistockToAdd.getBleName() != null))) {
                        // Si l'adresse MAC et le nom ne sont pas vides et si la liste des adresses MAC ne contient pas l'adresse MAC du device
                        if (!kistockToAdd.getBleAdress().isEmpty() &&
                                !kistockToAdd.getBleName().isEmpty() &&
                                !listeAdressesMac.contains(kistockToAdd.getBleAdress())) {
                            // Ajoute l'adresse MAC à la liste
                            listeAdressesMac.add(kistockToAdd.getBleAdress());

                            // Début de la balise device
                            serializer.startTag("", "device");

                            // Ajoute l'attribut mac
                            serializer.attribute("", "mac", kistockToAdd.getBleAdress());

                            // Ajoute l'attribut name
                            serializer.attribute("", "name", kistockToAdd.getBleName());

                            // Ajoute l'attribut description
                            serializer.attribute("", "description", kistockToAdd.getDesignation());

                            // Ajoute l'attribut serial
                            serializer.attribute("", "serial", kistockToAdd.getSerialNumber());

                            // Ajoute l'attribut version
                            serializer.attribute("", "version", String.format(Locale.getDefault(), "%.2f", kistockToAdd.getVersion()));

                            // Ajoute l'attribut build
                            serializer.attribute("", "build", String.format(Locale.getDefault(), "%s", kistockToAdd.getBuild()));

                            // Ajoute l'attribut protection
                            serializer.attribute("", "protected", (kistockToAdd.getProtectionActive()) ? "true" : "false");

                            // Ajoute l'attribut campaign
                            serializer.attribute("", "campaign_name", kistockToAdd.getCampaign().getName());

                            // Fin de la balise device
                            serializer.endTag("", "device");
                        } else {
                            Log.i("", "");
                        }
                    }
                }

                // Fin de la balise kistock
                serializer.endTag("", "kistock");

                // Fin de la balise root
                serializer.endTag("", "root");

                // Fin du document
                serializer.endDocument();
                // Buffered output is flushed before the stream is closed so the whole document
                // reaches the file.
                serializer.flush();
                // Ferme le flux
                fichierOut.close();

            } catch (FileNotFoundException e) {
                // Log d'erreur
                Log.e("Fragment_connect - saveBleDevicesList - FileNotFoundException: ", e.getMessage());
            } catch (IOException e) {
                // Log d'erreur
                Log.e("Fragment_connect - saveBleDevicesList: ", e.getMessage());
            }
        }
    }

    /**
     * Méthode de lecture d'une liste d'appareils Bluetooth dans un fichier xml
     */
    public void loadBleDevicesList() {
        // Fichier de lecture
        String fichierLecture = GeneralOptions.getApplicationBLEFolder() + "BLEDevices.xml";
        // Flux d'entrée
        FileInputStream fichierIn = null;

        try {
            // A missing file is the normal case before any device has been saved. Nothing is read,
            // and app.listeAppareils keeps its current content.
            fichierIn = new FileInputStream(fichierLecture);
        } catch (FileNotFoundException e) {
            // Rien à faire
        }

        // Si le fichier n'est pas null
        if (fichierIn != null) {
            try {
                // Analyseur
                XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();

                // Initialise l'analyseur
                parser.setInput(fichierIn, "UTF-8");

                // Analyse le fichier
                parseXML(parser);
            } catch (Exception e) {
                // Rien à faire
            } finally {
                try {
                    fichierIn.close();
                } catch (IOException e) {
                    // Rien à faire
                }
            }
        }
    }

    /**
     * Méthode d'analyse du fichier xml
     *
     * @param xmlParser Analyseur
     * @throws XmlPullParserException Exception de l'analyseur
     * @throws IOException            Exception de lecture du fichier
     */
    private void parseXML(XmlPullParser xmlParser) throws XmlPullParserException, IOException {
        int event;
        BluetoothAdapter bluetoothAdapter;
        Kistock kistock = null;

        // The first event is START_DOCUMENT, so app.listeAppareils is always replaced by a new
        // list when parsing starts. Entries already present are discarded.
        event = xmlParser.getEventType();

        // Tant qu'on n'est pas à la fin du document
        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_DOCUMENT:
                    // Liste des appareils
                    app.listeAppareils = new ArrayList<>();
                    break;
                case XmlPullParser.START_TAG:
                    if (xmlParser.getName().equals("device")) {
                        // Bluetooth Adapter
                        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                        // Kistock
                        kistock = new Kistock(null);

                        // Attributes not handled below, including name, are ignored when reading.
                        for (int i = 0; i < xmlParser.getAttributeCount(); i++) {
                            // Nom de l'attribut courant
                            String balise = xmlParser.getAttributeName(i);

                            if (balise.equals("mac")) {
                                // getRemoteDevice throws on a malformed address, and the number
                                // parsers throw on bad text. The exception ends parsing in
                                // loadBleDevicesList. Devices added before the bad element stay in
                                // the list, and the bad one and those after it are lost.
                                kistock.setBleDevice(bluetoothAdapter.getRemoteDevice(xmlParser.getAttributeValue(i)));
                            } else if (balise.equals("description")) {
                                kistock.setDesignation(xmlParser.getAttributeValue(i));
                            } else if (balise.equals("serial")) {
                                kistock.setSerialNumber(xmlParser.getAttributeValue(i));
                            } else if (balise.equals("version")) {
                                // The version is written with the default locale's "%.2f". Under a
                                // French locale, 1.5 is saved as "1,50", so the comma is turned
                                // back into a dot before Float.parseFloat.
                                kistock.setVersion(Float.parseFloat(xmlParser.getAttributeValue(i).replace(",", ".")));
                            } else if (balise.equals("build")) {
                                kistock.setBuild(Integer.parseInt(xmlParser.getAttributeValue(i)));
                            } else if (balise.equals("protected")) {
                                kistock.setProtectionActive(Boolean.parseBoolean(xmlParser.getAttributeValue(i)));
                                // A device read as protected starts locked, and an unprotected one
                                // starts unlocked.
                                kistock.setIsUnlocked(!kistock.getProtectionActive());
                            } else if (balise.equals("campaign_name")) {
                                kistock.getCampaign().setName(xmlParser.getAttributeValue(i));
                            }
                        }
                    }

                    break;
                case XmlPullParser.END_TAG:
                    if (xmlParser.getName().equalsIgnoreCase("device")) {
                        // Si le kistock n'est pas null
                        if (kistock != null) {
                            // kistock is not reset after being added. Each device element creates
                            // its own instance at its start tag.
                            app.listeAppareils.add(kistock);
                        }
                    }

                    break;
            }

            // Event suivant
            event = xmlParser.next();
        }
    }

    /**
     * Click sur le switch de la recherche
     */
    CompoundButton.OnCheckedChangeListener swSearchCheckedChange = (buttonView, isChecked) -> {
        // Si le switch est activé
        if (buttonView.isChecked()) {
            // Si on est dans le menu Home
            if (app.applicationState == ApplicationState.Home) {
                // Décoche le switch
                buttonView.setChecked(false);
            }

            // goToSearch runs in both states. Home reloads the saved list, and the selection state
            // starts a scan.
            goToSearch();
        } else {
            // Stop le scan
            StopScan();
        }
    };

    /**
     * Redirection vers l'écran de recherche
     */
    private void goToSearch() {
        // Active le Bluetooth
        app.btActivated = this.activerBlueTooth();

        // Si le bluetooth est activé
        if (app.btActivated) {
            // Si on est sur l'écran Home
            if (app.applicationState == ApplicationState.Home) {
                // Modifie l'icône lors de la recherche
                listKistocks.mGenericListAdapter.setIdLogo(R.drawable.icon_config_appareils);
                // Notifie le changement
                listKistocks.mGenericListAdapter.notifyDataSetChanged();

                app.main.updateOptionsMenu();

                // Met à jour le TextView de la connexion
                updateTextViewConnect();

                // Vide la liste des appareils
                if (this.bleList != null) {
                    this.bleList.clear();
                }
                if (app.listeAppareils != null) {
                    app.listeAppareils.clear();
                }

                //Lecture éventuelle des appareils dans le XML
                this.loadBleDevicesList();
                // Si la liste n'est pas vide
                if ((app.listeAppareils != null) && !app.listeAppareils.isEmpty()) {
                    FillListView();
                } else {
                    this.ActiverScan();
                }
            } else {
                // Modifie l'icône lors de la recherche
                listKistocks.mGenericListAdapter.setIdLogo(R.drawable.icon_config_appareils);
                // Notifie le changement
                listKistocks.mGenericListAdapter.notifyDataSetChanged();

                // Modifie l'état de l'application
                app.applicationState = ApplicationState.KistocksSelection;

                app.main.updateOptionsMenu();

                // Met à jour le TextView de la connexion
                updateTextViewConnect();

                // Active le scan
                this.ActiverScan();
            }
        }
    }

    /**
     * Remplissage de la liste des appareils
     */
    public void FillListView() {
        listKistocks.textNoItems.setVisibility(View.INVISIBLE);

        // Liste les produits
        ListerProduits();

        app.main.runOnUiThread(() -> {
            // Notifie le changement
            listKistocks.mGenericListAdapter.notifyDataSetChanged();
            // Mise à jour éventuelle de la liste
            UpdateBleDevicesList();

            // Si la liste n'est pas vide
            if (!listKistocks.mGenericListAdapter.isEmpty()) {
                // Cache le texte de liste vide
                listKistocks.textNoItems.setVisibility(View.INVISIBLE);
                // Layout de la recherche
                View layoutRecherche = view.findViewById(R.id.layout_home_generale);
                layoutRecherche.setVisibility(View.INVISIBLE);
            } else {
                // Modifie le statut de l'application
                app.applicationState = ApplicationState.Home;
            }

            app.main.updateOptionsMenu();
        });
    }

    /**
     * Activation du scan
     */
    public void ActiverScan() {
        // Si l'application n'est pas en train de scanner
        if (!app.IS_SCANNING) {
            swSearch.setChecked(true);
            app.IS_SCANNING = true;
            // Démarre le scan
            startScan();
        }
    }

    /**
     * Démarrage du scan
     */
    private void startScan() {
        app.main.updateOptionsMenu();

        // Active le Bluetooth
        app.btActivated = this.activerBlueTooth();
        // Bloque l'orientation de l'écran
        app.main.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);

        // Si le Bluetooth est activé
        if (app.btActivated) {
            // Affiche le switch et la ProgressBar
            ShowConnectProgress(true);

            // Crée la liste des appareils
            this.bleList = new ArrayList<BluetoothDevice>();
            // Initialise le compteur
            this.count = 0;

            // Intent filter
            IntentFilter filter = new IntentFilter();
            // Ajoute les actions
            filter.addAction(BluetoothDevice.ACTION_FOUND);
            // DISCOVERY_STARTED is delivered, but mReceiver does nothing with it.
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);

            // Enregistre le broadcast receiver
            app.main.registerReceiver(mReceiver, filter);

            // Vérifie l'autorisation de scan des appareils Bluetooth
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                app.IS_SCANNING = false;
                app.main.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                ShowConnectProgress(false);
                return;
            }

            // Filtres
            ArrayList<ScanFilter> scanFilter = new ArrayList<>();
            // Paramètres du scan
            ScanSettings scanSettings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_POWER).build();

            // Vérifie l'autorisation de scan des appareils Bluetooth
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            // Scan des devices Bluetooth
            mBluetoothLeScanner.startScan(scanFilter, scanSettings, scanCallback);

            // Démarre le handler
            mHandlerListing.postDelayed(updateTimerThread, 1000);
        } else {
            // Without Bluetooth, the progress bar is hidden and the switch is unchecked.
            ShowConnectProgress(false);
            app.IS_SCANNING = false;
        }
    }

    /**
     * Affiche ou cache le switch de la connexion
     *
     * @param affiche Affiche ou cache le switch
     */
    public void ShowConnectProgress(final boolean affiche) {
        // Thread UI
        app.main.runOnUiThread(() -> {
            // Switch de la connexion
            Switch switchConnect = view.findViewById(R.id.switchConnect);
            // ProgressBar
            ProgressBar progressBar = view.findViewById(R.id.progressBarConnect);
            // Si on affiche le switch
            if (affiche) {
                switchConnect.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
            } else {
                switchConnect.setChecked(false);
                switchConnect.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Active le Bluetooth
     *
     * @return Le Bluetooth est activé ou non
     */
    private boolean activerBlueTooth() {
        // Vérifie que le téléphone possède le Bluetooth
        if (!app.main.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            // Pas de scan
            app.IS_SCANNING = false;
            return false;
        }

        // Gestionnaire du Bluetooth
        final BluetoothManager bluetoothManager = (BluetoothManager) app.main.getSystemService(Context.BLUETOOTH_SERVICE);
        // Adaptateur Bluetooth du téléphone
        if (mBluetoothAdapter == null) {
            // The adapter is looked up once and then reused on later calls.
            mBluetoothAdapter = bluetoothManager.getAdapter();
        }

        // Vérifie que le téléphone possède un adaptateur Bluetooth
        if (mBluetoothAdapter == null) {
            // Message d'erreur
            String msgContent = getString(R.string.txt_device_not_ble);
            // Toast
            Toast toast = Toast.makeText(app.main, msgContent, Toast.LENGTH_LONG);
            toast.show();

            // Pas de scan
            app.IS_SCANNING = false;
            return false;
        }

        // Si le Bluetooth n'est pas activé
        if (!mBluetoothAdapter.isEnabled()) {
            // Demande d'activation
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // Enabling Bluetooth is asynchronous, so isEnabled below is usually still false right
            // after this request. onActivityResult calls goToSearch again when the user accepts.
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        }

        // Scanner pour le Bluetooth
        if (mBluetoothAdapter != null) {
            // The scanner is fetched only while the field is null. getBluetoothLeScanner gives
            // null while Bluetooth is off, so a later call made after enabling fills it.
            if (mBluetoothLeScanner == null) {
                mBluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
            }
        }

        return mBluetoothAdapter.isEnabled();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // En fonction du code contenu dans la réponse
        switch (requestCode) {
            case REQUEST_ENABLE_BT:
                if (resultCode == Activity.RESULT_OK) {
                    // Only a granted enable request restarts the search. A refusal leaves the
                    // screen as it is.
                    goToSearch();
                }

                break;
        }
    }

    /**
     * Création des items avec les produits associés
     */
    private void ListerProduits() {
        // Modifie l'icône lors de la recherche
        listKistocks.mGenericListAdapter.setIdLogo(R.drawable.icon_config_appareils);

        // Trie la liste
        app.listeAppareils.sort((p1, p2) -> {
            // Devices are sorted by the text of designation followed by serial number. ("A", "12")
            // gives "A12", which sorts before "A3", because the comparison is on text, not
            // numbers. A null designation or serial becomes the text "null" in the key, and null
            // entries compare as equal to everything.
            if ((p1 != null) && (p2 != null)) {
                return (p1.getDesignation() + p1.getSerialNumber()).compareTo(p2.getDesignation() + p2.getSerialNumber());
            } else {
                return 0;
            }
        });

        // Fragment du kistock
        Fragment_genericItem itemUsb;

        // Pour chaque appareil de la liste
        for (int i = 0; i < app.listeAppareils.size(); i++) {
            // Si l'appareil n'est pas null
            if (app.listeAppareils.get(i) != null) {
                // Si l'appareil est celui actuellement connecté
                if ((app.connectedDevice != null) && (app.listeAppareils.get(i).getBleAdress().compareTo(app.connectedDevice.getBleAdress()) == 0)) {
                    // Crée l'item
                    itemUsb = new Fragment_genericItem(app.listeAppareils.get(i));
                    // Ajoute l'item
                    listKistocks.mGenericListAdapter.addItem(itemUsb);
                } else {
                    // Crée l'item
                    itemUsb = new Fragment_genericItem(app.listeAppareils.get(i));
                    // Ajoute l'item
                    listKistocks.mGenericListAdapter.addItem(itemUsb);
                }
            }
        }

        // Thread UI
        app.main.runOnUiThread(() -> {
            // Notifie le changement
            listKistocks.mGenericListAdapter.notifyDataSetChanged();
            // Mise à jour éventuelle de la liste
            UpdateBleDevicesList();
        });
    }

    private void testBleDevice() {
        // Kistock testé par ce worker
        final Kistock kistockTest = bleTest;
        // Vérifie qu'il s'agit d'un Dataloggers Kimo
        BackgroundWorker backgroundWorker = new BackgroundWorker(
                new BackgroundWorkerFunctions() {
                    @Override
                    public void beforeWork() {
                    }

                    // fcn executee en arrière-plan
                    public boolean doWork() {
                        // doWork returns true on failure. Success needs both a connection and a
                        // successful identification read. The finally block disconnects in every
                        // case, including success, so the identification connection is always
                        // closed.
                        boolean error = true;
                        try {
                            if (kistockTest.connect()) {
                                if (kistockTest.readIdentification()) {
                                    error = false;
                                }
                            }
                        } catch (Exception exception) {
                        } finally {
                            kistockTest.disconnect();
                        }
                        return error;
                    }

                    // fcn executee à la fin de l'arrière-plan
                    public void workCompleted(boolean liaisonCOMAbandonnee, boolean communicationEnErreur) {
                        // Ignore les cas d'abandon ou d'erreur de communication
                        if (!liaisonCOMAbandonnee && !communicationEnErreur) {
                            // Filtre la liste des appareils trouvés
                            filterDeviceList(kistockTest);

                            // Ajoute le Kistock à la liste des appareils
                            app.listeAppareils.add(kistockTest);

                            // Met à jour la liste des produits
                            listKistocks.FillListView();
                            // Lister les produits
                            ListerProduits();

                            // Enregistre la liste des appareils dans le XML
                            saveBleDevicesList();

                        }
                        // bleTest is cleared whatever the result, otherwise the timer would never
                        // take another device from bleList.
                        bleTest = null;
                    }
                });
        backgroundWorker.execute();
    }

    /**
     * Scan Callback
     */
    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // Récupère l'appareil trouvé
            final BluetoothDevice bluetoothDevice = result.getDevice();

            // Vérifie l'autorisation de Bluetooth
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // Récupère le nom de l'appareil trouvé
            String deviceName = bluetoothDevice.getName();

            // Si le nom de l'appareil contient KISTOCK ou DATALOGGER
            if (deviceNameMatch(deviceName)) {
                // Vérifie si le device est déjà dans la liste
                boolean HasDevice;
                BluetoothDevice knownDevice;

                HasDevice = false;

                // A found device is queued only if it is not already queued, not already in
                // app.listeAppareils and not the device under test. A device whose test failed is
                // in none of these and can be queued again when it is seen again.
                Iterator<BluetoothDevice> iterator = bleList.iterator();
                while (iterator.hasNext()) {
                    knownDevice = iterator.next();
                    if (knownDevice.getAddress().equals(bluetoothDevice.getAddress())) {
                        HasDevice = true;
                        break;
                    }
                }

                if (!HasDevice) {
                    Iterator<Kistock> iterator2 = app.listeAppareils.iterator();
                    while (iterator2.hasNext()) {
                        Kistock kistock = iterator2.next();
                        if (kistock.getBleAdress().equals(bluetoothDevice.getAddress())) {
                            HasDevice = true;
                            break;
                        }
                    }
                }

                // Si l'appareil est le même que celui sur lequel on se connecte
                if (!HasDevice && (bleTest != null)) {
                    // The device under test is not queued again while its test is still running.
                    HasDevice = bleTest.getBleAdress().equals(bluetoothDevice.getAddress());
                }

                // Si l'appareil ne se trouve pas dans la liste des appareils trouvés
                if (!HasDevice) {
                    bleList.add(bluetoothDevice);
                }
            }
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            for (ScanResult result : results) {
                // Batched results go through the same filtering and deduplication path as single
                // results.
                onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            Log.e("BLE_SCAN", "Scan failed with error code: " + errorCode);
        }
    };

    // Thread de mise à jour de la liste
    private final Runnable updateTimerThread = new Runnable() {

        @Override
        public void run() {
            // Incrémente le compteur
            count++;
            Log.i("Timer", "Passage : " + count + " Appareils restant : " + bleList.size());
            // Si l'application est en cours de scan
            if (app.IS_SCANNING) {
                // Relance le timer tant que la durée du scan n'est pas atteinte ou que des appareils restent à tester
                if (((long) count * 1000) < SCAN_PERIOD || !bleList.isEmpty()) {
                    // Lance le handler après 1s
                    mHandlerListing.postDelayed(this, 1000);
                } else {
                    // Stop le scan
                    StopScan();
                }

                // Vérifie si la liste n'est pas vide
                if (!bleList.isEmpty()) {
                    // Vérifie si le Kistock est null
                    if (bleTest == null) {
                        // A non-null bleTest means a test is in progress, so only one device is
                        // tested at a time. The head of the queue is taken and removed, and
                        // workCompleted sets bleTest back to null so the next tick can take the
                        // next one.
                        bleTest = new Kistock(bleList.get(0));
                        bleList.remove(0);
                        testBleDevice();
                    }
                }

                listKistocks.mGenericListAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Stop le scan
     */
    public void StopScan() {
        Log.i("CONNECT", "Demande stop");

        // Vérifie l'autorisation de scan des appareils Bluetooth
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // Stop le scan si le scanner n'est pas null
        if (mBluetoothLeScanner != null) {
            // stopScan has to receive the same callback instance that was given to startScan. That
            // is why scanCallback is a single final field.
            mBluetoothLeScanner.stopScan(scanCallback);
        }

        // Stop le thread
        mHandlerListing.removeCallbacks(updateTimerThread);
        // Débloque l'orientation de l'écran
        app.main.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        // Met à jour le statut de l'application
        app.IS_SCANNING = false;

        // Si le Kistock de test n'est pas null
        if (bleTest != null) {
            // Déconnecte le Kistock
            bleTest.disconnect();
            // Arrête le Kistock de test
            bleTest = null;
        }

        // Nettoie la liste des connexions Bluetooth
        Bluetooth.clearConnectedDevice();

        // Mise à jour de la liste
        listKistocks.FillListView();
        // Met à jour la liste des appareils
        ListerProduits();
        // Enregistre la liste des appareils dans le XML
        saveBleDevicesList();
        // Cache la ProgressBar
        ShowConnectProgress(false);

        app.main.updateOptionsMenu();
        app.main.invalidateOptionsMenu();
    }

    /**
     * Stop le scan lors d'une demande de l'utilisateur
     */
    public void StopScanForSelection() {
        Log.i("CONNECT", "Demande stop force");
        // Cache le layout de la connexion
        view.findViewById(R.id.layout_connexion).setVisibility(View.GONE);
        // Stop le scan
        StopScan();
    }

    /**
     * Stop le scan
     *
     * @return Le scan est arrêté
     */
    public boolean StopScanning() {
        if (app.IS_SCANNING == true) {
            // Stop le scan
            StopScanForSelection();
        }

        // Always returns true, whether or not a scan was running.
        return true;
    }

    /**
     * Mise à jour de la liste des appareils
     */
    private void UpdateBleDevicesList() {
        // Layout de la recherche
        View layoutRecherche = this.view.findViewById(R.id.layout_home_generale);

        // A non-empty list puts the application in the selection state and hides the search
        // layout.
        if (listKistocks.listviewSelection.getCount() > 0) {
            listKistocks.textNoItems.setVisibility(View.INVISIBLE);
            layoutRecherche.setVisibility(View.INVISIBLE);
            // Met à jour l'état de l'application
            app.applicationState = ApplicationState.KistocksSelection;
        } else {
            // The delete mode is left when the list becomes empty.
            if (listKistocks.getIsDeleting()) {
                listKistocks.SwitchDeleteOption();
            }

            // Affiche le layout de la connexion
            setSearchLayoutVisibility(View.VISIBLE);
            listKistocks.textNoItems.setVisibility(View.VISIBLE);
            layoutRecherche.setVisibility(View.VISIBLE);
        }

        // Affiche les flèches
        listKistocks.AfficheFleches();
    }

    /**
     * Filtre la liste des appareils trouvés
     *
     * @param bleDeviceBase Le Kistock à filtrer
     */
    private void filterDeviceList(Kistock bleDeviceBase) {
        // Kistock à filtrer
        Kistock bleDevice;

        for (int i = 0; i < app.listeAppareils.size(); i++) {
            bleDevice = app.listeAppareils.get(i);
            // Only the first entry with a matching address is removed. The break right after the
            // removal keeps the index loop from running on the shortened list.
            if (bleDevice.getBleAdress().equals(bleDeviceBase.getBleAdress())) {
                app.listeAppareils.remove(bleDevice);
                break;
            }
        }
    }

    /**
     * Modifie la visibilité du layout de la recherche
     *
     * @param visibility La visibilité du layout
     */
    public void setSearchLayoutVisibility(int visibility) {
        // view is null until onCreateView has inflated the layout.
        if (this.view != null) {
            this.view.findViewById(R.id.layout_connexion).setVisibility(visibility);
        }
    }

    /**
     * Vérifie si le nom du device contient KISTOCK ou DATALOGGER
     *
     * @param deviceName Le nom du device
     * @return Le nom du device contient KISTOCK ou DATALOGGER
     */
    private Boolean deviceNameMatch(String deviceName) {
        // The upper-casing uses a fixed locale, so the match does not depend on the phone's
        // language. In a Turkish locale, "kistock" would upper-case with a dotted İ and fail to
        // match. A null name never matches.
        return ((deviceName != null) && (deviceName.toUpperCase(Locale.FRENCH).contains("KISTOCK") || deviceName.toUpperCase(Locale.FRENCH).contains("DATALOGGER")));
    }

    // Récepteur des événements de recherche Bluetooth
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Action courante
            final String action = intent.getAction();

            // Fin de la recherche
            if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                try {
                    // Non enregistrement du broadcast receiver
                    app.main.unregisterReceiver(mReceiver);
                } catch (Exception e) {
                    // Rien à faire
                }

                // Un appareil a été trouvé
            } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // Récupère l'appareil
                final BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                // Vérifie l'autorisation de Bluetooth
                if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }

                // Nom de l'appareil
                String deviceName = bluetoothDevice.getName();

                // Si le nom de l'appareil contient KISTOCK ou DATALOGGER
                if (deviceNameMatch(deviceName)) {
                    // Vérifie si le device est déjà dans la liste
                    boolean HasDevice;
                    BluetoothDevice knownDevice;

                    HasDevice = false;

                    Iterator<BluetoothDevice> iterator = bleList.iterator();
                    while (iterator.hasNext()) {
                        knownDevice = iterator.next();
                        if (knownDevice.getAddress().equals(bluetoothDevice.getAddress())) {
                            HasDevice = true;
                            break;
                        }
                    }

                    if (!HasDevice) {
                        // Parcourt les appareils enregistrés
                        Iterator<Kistock> iterator2 = app.listeAppareils.iterator();
                        while (iterator2.hasNext()) {
                            Kistock kistock = iterator2.next();
                            if (kistock.getBleAdress().equals(bluetoothDevice.getAddress())) {
                                HasDevice = true;
                                break;
                            }
                        }
                    }

                    // Si l'appareil est le même que celui sur lequel on se connecte
                    if (!HasDevice && (bleTest != null)) {
                        // The device under test is not queued again while its test is still
                        // running.
                        HasDevice = bleTest.getBleAdress().equals(bluetoothDevice.getAddress());
                    }

                    // Si l'appareil ne se trouve pas dans la liste des appareils trouvés
                    if (!HasDevice) {
                        bleList.add(bluetoothDevice);
                    }
                }
            }
        }
    };
}
