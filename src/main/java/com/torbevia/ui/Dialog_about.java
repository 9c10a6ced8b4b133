/*
 * About dialog that, in onCreate, shows the application version and a fixed build label in a text
 * view, sets a translated title, and dismisses itself from its close button.
 */
package com.torbevia.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torbevia.global.GeneralOptions;
import com.torbevia.global.KistockMobileApp;
import com.torbevia.kilogmobile.R;

public class Dialog_about extends Dialog {

	private Button btnFermer = null;
	private TextView txtVersion = null;
	
	public Dialog_about(Context context) {
		super(context);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.dialog_about);
		
		btnFermer = (Button) findViewById(R.id.btnFermerAbout);
		txtVersion = (TextView) findViewById(R.id.txt_version_about);
		
		btnFermer.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
				
		// Trad_Version is formatted with the version from GeneralOptions, and a newline separates
		// it from the build label that follows.
		String versionAppText = KistockMobileApp.getContext().getResources().getString(R.string.Trad_Version, GeneralOptions.getApplicationVersion()) + "\n";
		versionAppText += "Build : 2025-06-04 14:20\n";
		
		txtVersion.setText(versionAppText);
		setTitle(KistockMobileApp.getContext().getResources().getString(R.string.Trad_APropos));
	}
}
