/*
 * Shows a title bar with a title and a subtitle; the setters find their text views on the view
 * inflated in onCreateView, so they must be called after it.
 */
package com.torbevia.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbevia.kilogmobile.R;

public class Fragment_headerBar extends Fragment {
	View view;
	
	public Fragment_headerBar () {
		// Constructeur public vide obligatoire.
	}
		
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
    
    	view = inflater.inflate(R.layout.fragment_header_bar, container, false);
 
        return view;
    }
    
    public void setTitle(String title) {
        ((TextView)view.findViewById(R.id.form_header_titre)).setText( title);
    }
    
    public void setSubTitle(String subTitle) {
        ((TextView)view.findViewById(R.id.form_header_soustitre)).setText( subTitle);
       
        // An empty subtitle hides the whole bar, not just the subtitle line, and a later non-empty
        // subtitle does not make it visible again.
        if("".equals(subTitle))
        	view.setVisibility(View.GONE);
    }

}
