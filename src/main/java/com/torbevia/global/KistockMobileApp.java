package com.torbevia.global;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.Toast;

import com.torbevia.kilogmobile.R;
import com.torbevia.product.Campaign;
import com.torbevia.product.Kistock;
import com.torbevia.ui.Activity_deviceConfigTabs;
import com.torbevia.ui.Activity_main;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Classe globale de l'application
 */
public class KistockMobileApp extends Application
{
	public static final String PREFS_NAME = "KilogPrefsFile";
	
	// création d'une variable contenant le context de l'application
	private static KistockMobileApp app;
	public KistockMobileApp()
	{
		// Set when Android instantiates the Application, before onCreate, so getContext works from
		// then on.
		app = this;
	}
	
	// Contenu lors de la serialisation
	public ApplicationState applicationState = ApplicationState.Home;
	public ConfigurationState configurationState = ConfigurationState.device;
	public Kistock connectedDevice = null;
	public Kistock previousDevice = null;
	public Campaign selectedCampaign = null;
	public int currentChannelIndex = 0;
	public int currentPointIndex = 0;
	public int currentConfigIndex = 0;
	public File selectedFolder;
	public String exportFilePath = "";
	public File dataFileKfk = null;
	public int footerIndex = 1;
	public boolean btActivated= false;
	
	public ArrayList<Kistock> listeAppareils = new ArrayList<Kistock>();
	
	// Contenu non serialisé
	
	// Variables du menu de recherche d'un appareil
	public boolean IS_SCANNING = false;
	public boolean IS_DELETING = false;
	public boolean IS_UNLOADING = false;
	
	// Variables des menus de navigations
	public Activity_deviceConfigTabs config;
	public Activity_main main;
	public Fragment currentFragment = null;
	public boolean backToCampaignSummary = false;

	public boolean initChannel = false;
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Application#onCreate()
	 */
	@Override
	public void onCreate()
	{
		super.onCreate();
	}
	
	/**
	 * Ouverture de la base de données contenant les informations regionales
	 * 
	 * @return
	 */
	public static SQLiteDatabase openDataBase()
	{
		// Read-only. Opening fails if copyDataBase has not already placed the file in the DataBase
		// folder.
		SQLiteDatabase myDB = SQLiteDatabase.openDatabase(GeneralOptions.getApplicationDatabaseFolder() + "global_lite.db",
				null,
				SQLiteDatabase.OPEN_READONLY);
		return myDB;
	}
	
	/**
	 * Export les données courantes vers un PDF
	 * 
	 * @param exportName
	 *            ,
	 *            nom du fichier graphique à exporter
	 * @param graphiques
	 *            ,
	 *            Indique si les graphiques doivent etre exporter
	 */
	public void ExportAsPDF(String exportName, boolean graphiques)
	{
		// Verifie que le pdf a produire a un nom
		if( exportName != null && !exportName.isEmpty() )
		{
			// Recherche du nom du fichier
			String Ex_Folder = GeneralOptions.getApplicationExportFolder();
			// For example "Rapport" gives "<export folder>/Rapport.pdf". A null or empty name does
			// nothing and keeps the previous exportFilePath.
			String Ex_FileName = exportName + ".pdf";
			String Ex_File = Ex_Folder + Ex_FileName;
			
			// Enregistrement du nom de fichier exporté
			ExportPDF exportPdf = new ExportPDF(selectedCampaign);
			// selectedCampaign must not be null here.
			exportPdf.nbVoiesExportees = selectedCampaign.getChannelsCount();
			exportPdf.exportGraphiques = graphiques;
			exportPdf.CreateDynamicPdf(getBaseContext(), Ex_File);
			
			// Set only after CreateDynamicPdf returns, so an exception leaves the previous path in
			// place.
			exportFilePath = Ex_File;
		}
	}
	
	/**
	 * Lance le menu d'envois de mail avec le PDF joint si existant et le kfk de la campagne si existant
	 * 
	 * @param activity
	 */
	public void SendEmail(Activity activity)
	{
		Log.i("Send email", "");
		String filePDF      = exportFilePath;
		// selectedCampaign must not be null here.
		String fileKfk      = selectedCampaign.getPath();
		
		// Empty recipient, so the user enters the address in the mail client.
		String[] TO = { "" };
		Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		emailIntent.setData(Uri.parse("mailto:"));
		emailIntent.setType("message/rfc822");
		
		// Recherche des préférences utilisateurs
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		
		emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, GeneralOptions.getApplicationName());
		
		// Copie à
		if( settings.getBoolean("Envoie_Copie", false) )
		{
			String mailCopie = settings.getString("Mail_Copie", "");
			// Added only when the "Envoie_Copie" preference is true; the address comes from
			// "Mail_Copie".
			emailIntent.putExtra(Intent.EXTRA_CC, new String[]
			{ mailCopie });
		}
		
		// Ajout du texte du mail
		emailIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.Trad_pieceJointeMail));
		
		// Permet de passer les fichiers
		emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());
		
		// Ajout des fichiers
		ArrayList<Uri> list = new ArrayList<Uri>();
		
		if( filePDF != "" )
		{
			list.add(Uri.parse("file://" + filePDF));
		}
		
		if( !"".equals(fileKfk) )
		{
			list.add(Uri.parse("file://" + fileKfk));
		}
		
		emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, list);
		
		try
		{
			// The result comes back with request code 64, which onActivityResult in the calling
			// activity must match.
			activity.startActivityForResult(Intent.createChooser(emailIntent, getResources().getString(R.string.menu_action_send)),
					64);
		}
		catch( ActivityNotFoundException ex )
		{
			// Aucun client mail disponible
			Toast.makeText(activity,
					getResources().getString(R.string.txt_warningClientMail),
					Toast.LENGTH_SHORT).show();
		}
		
	}
	
	public static Context getContext()
	{
		// Throws NullPointerException if called before the Application object exists.
		return app.getApplicationContext();
	}
	
	/**
	 * Copie la base de données des données régionales vers le dossier DataBase de l'application
	 * 
	 * @throws IOException
	 */
	public void copyDataBase() throws IOException
	{
		// Déclaration des différents fichiers
		AssetManager assetManager = getAssets();
		String dbPath = "";
		String dbName = "";
		InputStream myInput = null;
		OutputStream myOutput = null;
		
		try
		{
			// Ouverture de la base de données temporaire
			dbPath = GeneralOptions.getApplicationDatabaseFolder();
			dbName = dbPath + "global_lite.db";
			
			// Creation du dossier DataBase
			File destinationFolder = new File(dbPath);
			
			// Creation du fichier database dans le dossier
			File file = new File(dbName);
			
			// Copy only when the file is absent. An existing file is never overwritten or compared
			// with the asset.
			if( !file.exists() )
			{
				if( !destinationFolder.exists() )
				{
					destinationFolder.mkdirs();
				}
				
				// Ouvre le fichier local en tant que flux d'entrée
				myInput = assetManager.open("global_lite.db");
				
				// Ouvre la base de données vide comme flux de sortie
				myOutput = new FileOutputStream(file);
				
				// transfert des octets du fichier d'entrée vers la sortie
				try
				{
					copyFile(myInput, myOutput);
				}
				catch( IOException e )
				{
					// Supprime le fichier incomplet pour que le prochain appel refasse la copie
					file.delete();
					throw e;
				}
			}
		}
		finally
		{
			// Fermeture du flux
			if( myInput != null )
			{
				// Both streams are closed here, in finally, because copyFile closes neither.
				myInput.close();
			}
			if( myOutput != null )
			{
				myOutput.close();
			}
		}
	}
	
	/**
	 * Copie un fichier d'un flux vers un autre
	 * 
	 * @param in
	 *            , flux d'entrée
	 * @param out
	 *            , flux de sortie
	 * @throws IOException
	 */
	private void copyFile(InputStream in, OutputStream out) throws IOException
	{
		// Copies in 1024-byte chunks.
		byte[] buffer = new byte[1024];
		int read;
		
		// Ecriture du fichier
		while( (read = in.read(buffer)) != -1 )
		{
			// Writes only the count actually read, so the last partial chunk adds no extra bytes.
			out.write(buffer, 0, read);
		}
	}
}
