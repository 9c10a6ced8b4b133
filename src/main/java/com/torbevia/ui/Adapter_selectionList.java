/*
 * Binds Fragment_genericItem entries into rows inflated from fragment_generic_item, using the
 * application's main field as both the inflater context and the resource source. Each getView
 * builds a new ViewHolder over the row and links it to the item, so the holder's checkbox listener
 * writes the checked state back to that item. The deleting flag shows the checkboxes; when it is
 * off, every item that gets bound has its checked flag cleared. The application's IS_SCANNING flag
 * hides the connection icon on rows bound while it is set.
 */
package com.torbevia.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbevia.global.KistockMobileApp;
import com.torbevia.kilogmobile.R;

import java.util.ArrayList;

public class Adapter_selectionList extends BaseAdapter {
	
	private LayoutInflater mInflator;
	private Context mCtx;
	private ArrayList<Fragment_genericItem> mItems;
	private KistockMobileApp app;
	/**
	 * Drawable id for a logo on every row; only positive values are applied, so the default -1
	 * leaves the layout's logo.
	 */
	private int idLogo = -1;
	private Boolean isDeleting = false;

	/**
	 * app.main must already be set, since it is the inflater context and is kept as mCtx for
	 * resource lookups.
	 */
	public Adapter_selectionList(KistockMobileApp appli) {
		super();
		mItems = new ArrayList<Fragment_genericItem>();
		mInflator = LayoutInflater.from(appli.main);
		app = appli;
		mCtx = app.main;
	}
	
	public Adapter_selectionList(KistockMobileApp appli, ArrayList<Fragment_genericItem> items) {
		super();
		mItems = items;
		mInflator = LayoutInflater.from(appli.main);
		app = appli;
		mCtx = app.main;
	}
	
	public int getIdLogo() {
		return idLogo;
	}

	public void setIdLogo(int idLogo) {
		this.idLogo = idLogo;
	}

	public Boolean getDeleting() {
		return isDeleting;
	}

	public void setDeleting(Boolean isDeleting) {
		this.isDeleting = isDeleting;
	}

	/**
	 * Duplicates, by equals, are skipped.
	 */
	public void addItem(Fragment_genericItem item) {
		if (!mItems.contains(item)) {
			mItems.add(item);
		}
	}
	
	public Fragment_genericItem getGenericItem(int index) {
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
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		if(view == null) {
			view = mInflator.inflate(R.layout.fragment_generic_item, null);	
		}
		Fragment_genericItem item = ((Fragment_genericItem)mItems.get(i)); // récuperation de l'item
		// A fresh holder each call re-finds the views and installs a new checkbox listener,
		// replacing the one a recycled row held, so the checkbox writes to this position's item.
		ViewHolder holder = new ViewHolder(view);
		// Linking must come before setChecked below, which fires the listener when the state
		// changes; the listener writes to the linked item and would throw NullPointerException if
		// none were linked.
		holder.LinkListItem(item);
		
		// on met l'icon du device dans la liste si on le souhaite
 		if (idLogo > 0) {
 			// Applied only for a positive idLogo; otherwise a recycled row keeps the logo it
 			// already had.
 			holder.itemLogo.setImageDrawable(mCtx.getResources().getDrawable(idLogo));
 		}
 		
 		// on change l'état de la checkbox si on est en train de supprimer un appareil
 		if (isDeleting) {
 			holder.itemCheckBox.setVisibility(View.VISIBLE);
			holder.itemCheckBox.setChecked(item.isItemChecked());
		} else {
			holder.itemCheckBox.setVisibility(View.GONE);
			// Leaving delete mode clears the checked flag, but only on items that are bound again;
			// items not redrawn keep theirs.
			item.setItemChecked(false);
		}
 		
 	    // on met à jour l'affichage
		String itemName = item.getItemName();
		if (itemName != null && itemName.length() > 0) { 
			holder.itemName.setText(itemName);
		} else {
			holder.itemName.setText("");
		}
		
		String itemSub = item.getItemSub();
		holder.subItem.setText(itemSub);
		if (itemSub == null || itemSub.length() <= 0) {
			// Without sub text the name is centred in the row; addRule with -1
			// (RelativeLayout.TRUE) adds the rule and with 0 removes it, and both branches run
			// because rows are recycled.
			RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) holder.itemName.getLayoutParams();
			rl.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
			holder.itemName.setLayoutParams(rl);
		} else {
			RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) holder.itemName.getLayoutParams();
			rl.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
			holder.itemName.setLayoutParams(rl);
		}
		
		String itemSubTitle = item.getItemSubTitle();
		holder.subTitle.setText(itemSubTitle);
		if (itemSubTitle == null || itemSubTitle.length() <= 0) {
			// INVISIBLE rather than GONE keeps the subtitle's space in the layout.
			holder.subTitle.setVisibility(View.INVISIBLE);
		} else {
			holder.subTitle.setVisibility(View.VISIBLE);
		}
		
		// récupération du logo de cadenas
		if (item.getItemImgLockId() > 0) {
			holder.imgLock.setVisibility(View.VISIBLE);
			holder.imgLock.setImageDrawable(mCtx.getResources().getDrawable(item.getItemImgLockId()));
		} else {
			holder.imgLock.setVisibility(View.GONE);
			holder.imgLock.setImageDrawable(null);
		}

		// récupération du logo de connexion
		if (item.getItemImgConnectId() > 0 && app.IS_SCANNING == false) {
			holder.imgConnect.setVisibility(View.VISIBLE);
			holder.imgConnect.setImageDrawable(mCtx.getResources().getDrawable(item.getItemImgConnectId()));
		} else {
			// Reached when the item has no positive connect id or while the app is scanning; the
			// drawable is cleared so a recycled row shows none.
			holder.imgConnect.setVisibility(View.GONE);
			holder.imgConnect.setImageDrawable(null);
		}

		// on met à jour le commentaire de droite
		 holder.itemRightText.setText(item.getItemRightText());

		// on sauve le holder dans la view
        view.setTag(holder);
        
		return view;
	}
	
	public static class ViewHolder {

		Fragment_genericItem fragGenItem;
		ImageView itemLogo;
		ImageView imgLock;
		TextView itemName;
		TextView subItem;
		TextView subTitle;
		CheckBox itemCheckBox;
		TextView itemRightText;
		ImageView imgConnect;
		
	 	public void LinkListItem(Fragment_genericItem item) {
	 		fragGenItem = item;
	    }
		
		public ViewHolder(View view) {
			this.itemName 	  = (TextView) view.findViewById(R.id.generic_item_name);
			this.subItem 	  = (TextView) view.findViewById(R.id.generic_subitem);
			this.itemLogo	  = (ImageView) view.findViewById(R.id.generic_item_logo);
			this.subTitle	  = (TextView) view.findViewById(R.id.subTitle);
			this.imgLock	  = (ImageView) view.findViewById(R.id.imgLock);
			this.itemRightText= (TextView) view.findViewById(R.id.itemRightText);
			this.itemCheckBox = (CheckBox) view.findViewById(R.id.checkBoxListItemSelected);
			this.imgConnect	  = (ImageView) view.findViewById(R.id.imgConnect);
			
			this.itemCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Writes each user toggle back to the item most recently linked by
					// LinkListItem.
					fragGenItem.setItemChecked(isChecked);
				}
			});
		}
	}
}
