/*
 * Static helpers that show the application's dialogs: an exit confirmation, a Bluetooth
 * disconnection notice and one blocking progress dialog. Each casts the given Context to
 * FragmentActivity, so callers must pass such an activity; the progress dialog lives in a static
 * field, and each showProgressDialog needs a matching closeProgressDialog.
 */
package com.torbevia.global;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.support.v4.app.FragmentActivity;

import com.torbevia.kilogmobile.R;
import com.torbevia.ui.Dialog_ok;
import com.torbevia.ui.Dialog_yesNo;

/**
 * Paramètres graphiques généraux
 */
public class GraphicsOptions
{
	/**
	 * At most one instance: while one is open, further show calls are ignored and its message is
	 * not updated.
	 */
	private static ProgressDialog progressDialog;
	
	public static void showExitDialog(final Context context)
	{
		Dialog_yesNo dialog = new Dialog_yesNo(GeneralOptions.getApplicationName(), context.getResources().getString(R.string.txt_warningQuitApp));
		
		// Confirming finishes the calling activity; the cancel button gets no listener.
		dialog.setOnButtonYes(context.getResources().getString(R.string.Trad_Valider),
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialogInterface, int i)
					{
						((FragmentActivity)context).finish();
					}
				});
		dialog.setOnButtonNo(context.getResources().getString(R.string.Trad_Annuler), null);
		
		dialog.show(((FragmentActivity)context).getFragmentManager(), "");
	}
	
	public static void showDeconnexionDialog(final Context context)
	{
		Dialog_ok dialog = new Dialog_ok(GeneralOptions.getApplicationName(), context.getResources().getString(R.string.Trad_Bluetooth_Deconnecte));
		dialog.show(((FragmentActivity)context).getFragmentManager(), "");
	}
	
	public static void showProgressDialog(final Context context, final String title)
	{
		if( progressDialog == null )
		{
			// Not cancelable, so only closeProgressDialog removes it; orientation stays locked
			// until that call restores full-sensor.
			progressDialog = new ProgressDialog(context);
			progressDialog.setCancelable(false);
			progressDialog.setTitle(GeneralOptions.getApplicationName());
			progressDialog.setMessage(title);
			
			// Verrouillage de l'orientation pendant le traitement
			((FragmentActivity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
			
			progressDialog.show();
		}
	}
	
	/**
	 * Full-sensor orientation is restored even if no dialog was open. If dismiss throws, the field
	 * is still cleared so later show calls open a new dialog.
	 */
	public static void closeProgressDialog(final Context context)
	{
		try
		{
			if( progressDialog != null )
			{
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
		catch( Exception e )
		{
			progressDialog = null;
		
		}
		
		((FragmentActivity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
	}
}
