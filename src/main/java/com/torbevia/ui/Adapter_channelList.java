/*
 * Feeds Channel rows to an Android list view. Each row is inflated from fragment_measure_item
 * once, and its child views are cached in a ViewHolder kept as the row tag. getView then binds one
 * channel's colour swatch and number, its name and unit (or full name and probe), a text colour
 * that depends on recording, and, in campaign viewer mode, the value at the application's shared
 * currentPointIndex. The needRefresh flag gates all binding: getView sets it to true whenever it
 * inflates a new row and never clears it, so from then on every call rebinds until a caller sets
 * it false.
 */
package com.torbevia.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbevia.global.ApplicationState;
import com.torbevia.global.KistockMobileApp;
import com.torbevia.kilogmobile.R;
import com.torbevia.product.Channel;

import java.util.ArrayList;

public class Adapter_channelList extends BaseAdapter {

	private LayoutInflater mInflator;
	private Context mCtx;
	private ArrayList<Channel> mItems;
	/**
	 * Application object read in getView for applicationState and currentPointIndex; both
	 * constructors cast the context's application to KistockMobileApp, so any other application
	 * class throws ClassCastException at construction.
	 */
	private KistockMobileApp app = null;
	private int intColor = Color.WHITE;
	/**
	 * When false, getView returns rows, recycled ones included, without writing any channel data
	 * into them.
	 */
	private boolean needRefresh = false;
	private boolean displayProbe = false;
	
	 public Adapter_channelList(Context context) {
	        super();
	        mItems = new ArrayList<Channel>();
	        mInflator = LayoutInflater.from(context);
	        mCtx = context;
	        app = (KistockMobileApp) context.getApplicationContext();
	    }
		 
	/**
	 * Keeps the caller's list reference rather than a copy, so later changes to that list show up
	 * here and clear() empties the caller's list too.
	 */
	public Adapter_channelList(Context context, ArrayList<Channel> items) {
	        super();
	        mItems = items;
	        mInflator = LayoutInflater.from(context);
	        mCtx = context;
	        app = (KistockMobileApp) context.getApplicationContext();
	    }

	public int getIntColor() {
		return intColor;
	}

	public void setIntColor(int intColor) {
		this.intColor = intColor;
	}

	public void setDisplayProbe(boolean displayProbe) {
		this.displayProbe = displayProbe;
	}
	
	/**
	 * Duplicates, found by equals through contains, are skipped; nothing here notifies the list
	 * view, so the caller must call notifyDataSetChanged for it to redraw.
	 */
	public void addChannel(Channel item) {
	        if (!mItems.contains(item)) {
	        	mItems.add(item);
	        }
	    }
	 
	 public Channel getChannelItem(int index) {
	     return mItems.get(index);
	    }
	    
	 public void clear() {
	     mItems.clear();
	    }
	    
	 @Override
	    public int getCount() {
	        return mItems.size();
	    }
	    
	 @Override
	    public Object getItem(int i) {
	        return mItems.get(i);
	    }
	    
	@Override
	    public long getItemId(int i) {
	        // The position doubles as the id, so ids shift when items are added or the list is
	        // cleared.
	        return i;
	    }

	@SuppressLint({ "NewApi", "DefaultLocale" })
	@Override
	    public View getView(int i, View view, ViewGroup viewGroup) {
	        ViewHolder holdView;
	        
	        if (view == null) {
	            view = mInflator.inflate(R.layout.fragment_measure_item, null);
	            holdView = new ViewHolder();
	            holdView.channelNumero = (TextView)view.findViewById(R.id.ch_txtNumeroVoie);
	            holdView.channelMesure = (TextView)view.findViewById(R.id.ch_txtMesureVoie);
	            holdView.channelUnite = (TextView)view.findViewById(R.id.ch_txtUniteVoie);
	            holdView.channelValeur = (TextView)view.findViewById(R.id.ch_txtValeurVoie);
	            holdView.channelCouleur = (ImageView)view.findViewById(R.id.ch_imgCouleurVoie);
	            holdView.arrowLeft =  (ImageView) view.findViewById(R.id.arrow_left_valueItem);
	            holdView.arrowRight = (ImageView) view.findViewById(R.id.arrow_right_valueItem);
	            
	            // Arrows are hidden only when the row is created; nothing in getView shows them
	            // again.
	            holdView.arrowLeft.setVisibility(View.GONE);
		        holdView.arrowRight.setVisibility(View.GONE);
		        
	            this.setNeedRefresh(true);
	            view.setTag(holdView);
	        } else {
	            holdView = (ViewHolder)view.getTag();
	        }
	        
	        // The size and null checks skip binding for an empty list or a null entry, leaving
	        // whatever the row showed before.
	        if (this.isNeedRefresh() && mItems.size() > 0 && mItems.get(i) != null) {
		       Channel channel = (Channel) mItems.get(i);
		        
		       // on met à jour la couleur, le numero de voie, la mesure (ou sonde), l'unité (ou sonde), et la valeur de la voie
		       holdView.channelCouleur.setBackgroundColor(channel.getColor());
		        
		       // on fait en sorte qu'il soit carré
		       ViewGroup.LayoutParams pic = holdView.channelCouleur.getLayoutParams();
			   // Width is copied from the layout height so the swatch is square, e.g. a height of
			   // 48 px gives a width of 48; a WRAP_CONTENT or MATCH_PARENT height copies that
			   // constant instead.
			   int squareHeight = pic.height;
			   pic.width = squareHeight;
			   holdView.channelCouleur.setLayoutParams(pic);
			   
		       holdView.channelNumero.setText(String.valueOf(channel.getNumber()));
	    	   
		       if (displayProbe) {
		    	   holdView.channelMesure.setText(channel.getFullName());
			       holdView.channelUnite.setText(channel.getProbe().getText());
		    	   // The else branch makes the value visible again when probe display is off.
		    	   holdView.channelValeur.setVisibility(View.GONE);
		       } else {
		    	   holdView.channelMesure.setText(channel.getName());
			       holdView.channelUnite.setText(channel.getUnit().getText());
			       holdView.channelValeur.setVisibility(View.VISIBLE);
		       }
		       
		       // Recorded channels use darkblack text and others midgray; both branches are needed
		       // because rows are recycled.
		       if (channel.getIsRecord()) {
			       holdView.channelMesure.setTextColor(mCtx.getResources().getColor(R.color.darkblack));
			       holdView.channelUnite.setTextColor(mCtx.getResources().getColor(R.color.darkblack));
			       holdView.channelValeur.setTextColor(mCtx.getResources().getColor(R.color.darkblack));
		       } else {
			       holdView.channelMesure.setTextColor(mCtx.getResources().getColor(R.color.midgray));
			       holdView.channelUnite.setTextColor(mCtx.getResources().getColor(R.color.midgray));
			       holdView.channelValeur.setTextColor(mCtx.getResources().getColor(R.color.midgray));
		       }
		       
		       // A value is shown only in campaign viewer mode, at the shared
		       // app.currentPointIndex. If the index is past this channel's values, the value
		       // text is cleared.
		       if (app.applicationState == ApplicationState.CampaignViewer) {
		    	   // on met à jour la valeur
		    	   if (channel.getValues().size() > app.currentPointIndex) { 
		    		    try {
			    		    // The stored value is cast to Float; a value of another type throws
			    		    // ClassCastException, which is logged and leaves the value text from
			    		    // the row's previous binding.
			    		    float currentValue = (Float) channel.getValues().get(app.currentPointIndex);
			    		    holdView.channelValeur.setText(channel.getFormattedValue(currentValue));	
		    		    }
		    		    catch (Exception e) {
		    		    	Log.i("Erreur", e.getMessage());
		    		    }
		    	   } else {
		    		   // An index past the end of this channel's values, e.g. index 10 with 10
		    		   // values, blanks the value text.
		    		   holdView.channelValeur.setText("");
		    	   }
		       }  else {
		    	   holdView.channelValeur.setText("");
		       }
		       
	        }
	        
	        return view;
	    }

	@SuppressLint("DefaultLocale") public static class ViewHolder {
	    TextView channelNumero;
	    TextView channelMesure;
	    TextView channelUnite;
	    TextView channelValeur;
	    ImageView channelCouleur;
	    ImageView arrowLeft;
	    ImageView arrowRight;
	    ImageView iconDetail;
	    
	    public void ApplyColor(int newColor) {
	    	// Masks off the alpha byte and formats the rest as six hex digits, so the swatch is
	    	// always opaque: 0x80FF0000 becomes "#FF0000", which parses back to 0xFFFF0000.
	    	String hexColor = String.format("#%06X", (0xFFFFFF & newColor));
	    	this.channelCouleur.setBackgroundColor(Color.parseColor(hexColor));
	    }
	}

	public boolean isNeedRefresh() {
		return needRefresh;
	}

	public void setNeedRefresh(boolean needRefresh) {
		this.needRefresh = needRefresh;
	}
	

}
