/*
 * Static helpers that read the application's name, version and build date, and build paths under
 * the app's external files directory, creating each folder on first request. Package data comes
 * from the application context held by KistockMobileApp; every returned folder path ends with a
 * separator, so callers append file names directly.
 */
package com.torbevia.global;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.torbevia.kilogmobile.R;

import java.io.File;
import java.util.GregorianCalendar;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Paramètres généraux de l'application
 */
public class GeneralOptions
{
	/**
	 * Initialized when the class loads, so the class must first be used after the KistockMobileApp
	 * instance exists, or getContext fails.
	 */
	private static final PackageManager			packageManager	= KistockMobileApp.getContext().getPackageManager();
	private static final String					packageName		= KistockMobileApp.getContext().getPackageName();
	
	public static String getApplicationName()
	{
		Resources resources = KistockMobileApp.getContext().getResources();
		return resources.getString(R.string.Trad_App_Name);
	}
	
	public static String getBuildDate()
	{
		String dateBuild = "";
		
		try
		{
			// The build date is the timestamp of the classes.dex entry inside the installed APK,
			// formatted with the regional short date-time format.
			ApplicationInfo ai = packageManager.getApplicationInfo(packageName, 0);
			ZipFile zf = new ZipFile(ai.sourceDir);
			ZipEntry ze = zf.getEntry("classes.dex");
			long time = ze.getTime();
			zf.close();
			
			GregorianCalendar calendar = (GregorianCalendar)GregorianCalendar.getInstance();
			calendar.setTimeInMillis(time);
			
			dateBuild = RegionalOptions.getShortDateTimeFormat().format(calendar.getTime());
		}
		catch( Exception e )
		{
		}
		
		// Any failure, including a missing entry, yields an empty string.
		return dateBuild;
	}
	
	public static String getApplicationVersion()
	{
		String versionName = "";
		
		try
		{
			versionName = packageManager.getPackageInfo(packageName, 0).versionName;
		}
		catch( Exception e )
		{
		}
		
		return versionName;
	}
	
	public static String getApplicationFolder()
	{
		String folder = KistockMobileApp.getContext().getExternalFilesDir(null) + File.separator
				+ "KIMO Instruments" + File.separator
				+ "Kistock Mobile" + File.separator;
		
		// Dossier parent
		File dir = new File(folder);
		
		if( !dir.exists() )
		{
			// Création du dossiers
			dir.mkdirs();
		}
		
		return folder;
	}
	
	public static String getApplicationDatabaseFolder()
	{
		return getApplicationSubFolder("DataBase");
	}
	
	public static String getApplicationExportFolder()
	{
		return getApplicationSubFolder("PDF");
	}
	
	public static String getApplicationDataFolder()
	{
		return getApplicationSubFolder("data");
	}
	
	public static String getApplicationBLEFolder()
	{
		return getApplicationSubFolder("BLE");
	}
	
	public static String getApplicationSubFolder(String subFolderName)
	{
		// For example, "PDF" gives the app folder followed by PDF and a trailing separator; a
		// failed mkdirs is not reported.
		String folder = getApplicationFolder() + subFolderName + File.separator;
		
		// Sous-dossier de l'application
		File dir = new File(folder);
		
		if( !dir.exists() )
		{
			dir.mkdirs();
		}
		
		return folder;
	}
}
