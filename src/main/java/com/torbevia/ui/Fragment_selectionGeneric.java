/*
 * Base fragment for a selectable list that can switch into a delete mode. FindControls must run
 * first, with the inflated view: it binds the list, the arrows, the delete bar and the select-all
 * checkbox, and wires the checkbox to CheckAllItems and the delete button to Confirm_Delete. The
 * delete-mode flag lives in the adapter, mGenericListAdapter, which an extending class supplies.
 * SwitchDeleteOption flips that flag and shows or hides the delete bar and the item checkboxes.
 * Every list entry is cast to Fragment_genericItem, so the adapter must hold only those.
 */
package com.torbevia.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torbevia.customui.StyledTextView;
import com.torbevia.global.ApplicationState;
import com.torbevia.global.KistockMobileApp;
import com.torbevia.kilogmobile.R;

import java.io.File;

public class Fragment_selectionGeneric extends Fragment {

	protected KistockMobileApp app;
	protected ListView listviewSelection; 													//remplacer à termes par une listview de type Fragment_genericItem
	protected ImageView imageUp;
	protected ImageView imageDown;
	protected TextView textNoItems; 
	protected StyledTextView textItemSelection;
	protected GridLayout layoutSuppression; 
	protected Button btnSupprimer; 
	protected CheckBox chkSelectAll; 
	/**
	 * Set by the extending class. AfficheCheckBoxes and CheckAllItems allow null here, but
	 * SwitchDeleteOption, FillListView and getIsDeleting call it directly.
	 */
	public Adapter_selectionList mGenericListAdapter;
	public boolean deleteMode = false; 
	

	public void FindControls(View view){
		app = (KistockMobileApp)getActivity().getApplication();
		listviewSelection = (ListView) view.findViewById(R.id.listViewChoices);
		imageUp = (ImageView) view.findViewById(R.id.icon_go_up_selectionlist);
		imageDown = (ImageView) view.findViewById(R.id.icon_go_down_selectionlist);
		textNoItems = (TextView) view.findViewById(R.id.textSelectionVide);
		textItemSelection = (StyledTextView) view.findViewById(R.id.textViewTitreChoix);
		layoutSuppression = (GridLayout) view.findViewById(R.id.gridLayoutSelect);
		btnSupprimer = (Button) view.findViewById(R.id.btnSuppressionSelection);
		
		chkSelectAll = (CheckBox) view.findViewById(R.id.checkSelectAll); 
		chkSelectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				CheckAllItems(isChecked);				
			}
		});
		
		btnSupprimer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Confirm_Delete();
			}
		});
		
		// The fragment starts with every item unchecked and not checkable.
		AfficheCheckBoxes(false);
	}
	

	public void AfficheFleches(){
		listviewSelection.post(new Runnable() { //on attend que le listview soit complètement mesuré pour afficher les flèches
 
			@Override
			public void run() {
				// With an empty list the flag stays true and both arrows are hidden. This method
				// only hides the arrows and never shows them again.
				boolean toutAffiche = true;
				if (listviewSelection.getCount() > 0) {
					toutAffiche = false;
					int lastItemVisible = listviewSelection.getLastVisiblePosition();
					
					//Determine if all items are visible
					try {
					    // The list fits when the final position is the last visible one and that
					    // row's bottom lies within the list height. For example, with 5 items,
					    // last visible position 4, row bottom 300 and height 320, the arrows are
					    // hidden.
					    if (lastItemVisible == listviewSelection.getCount() - 1 && 
					        listviewSelection.getChildAt(lastItemVisible).getBottom() <= listviewSelection.getHeight())
					    {   
					       toutAffiche = true;
					    }
					} catch (Exception e) {
						// getChildAt peut renvoyer null : on garde les flèches
					}					
				}
				if (toutAffiche){
					imageUp.setVisibility(View.GONE);
					imageDown.setVisibility(View.GONE);
				}
			}
			
		});
	}
	
	public void SwitchDeleteOption(){

		// This is the state before switching. The true branch leaves delete mode and the else
		// branch enters it.
		boolean deleteModeCurrent = mGenericListAdapter.getDeleting();
		// Without a delete bar, the adapter flag and the checkboxes still toggle below, but the
		// app flag and the parent's search layout are left as they were.
		if (layoutSuppression != null){
			if (deleteModeCurrent){
				app.IS_DELETING = true;
				// The parent is cast to Fragment_connect only in this application state, so this
				// fragment must be nested in one there.
				if(app.applicationState == ApplicationState.KistocksSelection) {
					((Fragment_connect) getParentFragment()).setSearchLayoutVisibility(View.VISIBLE);
				}

				// Disabling edition
				chkSelectAll.setChecked(false);
				layoutSuppression.setVisibility(View.GONE);
				
			}else {
				app.IS_DELETING = false;
				if(app.applicationState == ApplicationState.KistocksSelection) {
					((Fragment_connect) getParentFragment()).setSearchLayoutVisibility(View.INVISIBLE);
				}

				// Enabling edition
				chkSelectAll.setChecked(false);
				
				layoutSuppression.setVisibility(View.VISIBLE);
			}
		}
		// The new mode is stored in the adapter before the rows are redrawn with or without
		// checkboxes.
		mGenericListAdapter.setDeleting(!deleteModeCurrent);
		AfficheCheckBoxes(!deleteModeCurrent);	
	}
	
	public void AfficheCheckBoxes(boolean visible){

		// Each item is unchecked whenever checkbox visibility changes, so switching mode always
		// discards the current selection.
		for (int i = 0 ; i < listviewSelection.getCount() ; i++){
			Fragment_genericItem fi = (Fragment_genericItem)listviewSelection.getItemAtPosition(i);
			fi.setItemChecked(false);
			fi.setItemCheckable(visible);
		}
		// Only the item models change in the loop; this refresh makes the visible rows show the
		// new state.
		if (mGenericListAdapter != null) mGenericListAdapter.notifyDataSetChanged();	
			
	}
	
	public void CheckAllItems(boolean checkAll){
		
		for (int i = 0 ; i < listviewSelection.getCount() ; i++){
			Fragment_genericItem fi = (Fragment_genericItem)listviewSelection.getItemAtPosition(i);
			fi.setItemChecked(checkAll);
		}
		if (mGenericListAdapter != null) mGenericListAdapter.notifyDataSetChanged();	

	}
	
	public void Confirm_Delete(){
		//on compte le nombre d'items cochés
		int nbItemsCoches = 0;
		// Entries that fail the cast or throw are skipped rather than counted.
		for (int i = 0 ; i < listviewSelection.getCount() ; i++){
			try {
				Fragment_genericItem fi = (Fragment_genericItem)listviewSelection.getItemAtPosition(i);
				if (fi.isItemChecked()) nbItemsCoches ++; 
			}catch (Exception e){}
		}
		
		// With nothing checked, no dialog appears.
		if (nbItemsCoches > 0) AskOption().show();
	}
	
	protected AlertDialog AskOption(){
		// The dialog is built on app.main rather than on this fragment's activity. Its positive
		// button runs DeleteSelectedItems before dismissing.
		AlertDialog myQuittingDialogBox = new AlertDialog.Builder(app.main)
	    .setTitle(R.string.Trad_supprimer)
	    .setMessage(R.string.msg_ConfirmerSuppression)
	    .setIcon(R.drawable.ic_action_discard)
	    .setPositiveButton(R.string.Trad_supprimer, new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	            DeleteSelectedItems();
	            dialog.dismiss();
	        }
	    })
	    .setNegativeButton(R.string.Trad_Annuler, new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	            dialog.dismiss();
	        }
	    })
	    .create();
	    return myQuittingDialogBox;
	}
	
	public void DeleteSelectedItems(){
		uncheckAllChildrenCascade(); // TODO : suppression effective
	}
	
	private void uncheckAllChildrenCascade(){
		// The checkbox is found through the activity, not through chkSelectAll. If it was checked,
		// unchecking it fires its listener, which already unchecks every item; the loop repeats
		// that.
		CheckBox checkBox = (CheckBox)getActivity().findViewById(R.id.checkSelectAll);
		checkBox.setChecked(false);
		
		for (int i = 0 ; i < listviewSelection.getCount() ; i++){
			try {
				Fragment_genericItem fi = (Fragment_genericItem)listviewSelection.getItemAtPosition(i);
				fi.setItemChecked(false);
			}catch (Exception e){}
		}
	}
	
	protected void DeleteRecursive(File fileOrDirectory)
	{
		// Children go first because File.delete fails on a directory that is not empty.
		if (fileOrDirectory.isDirectory()) {
			for (File child : fileOrDirectory.listFiles()) {
				DeleteRecursive(child);
			}
		}

		fileOrDirectory.delete();
	}

	protected void FillListView(){
		// An extending class is expected to call this and then add its own items.
		mGenericListAdapter.clear();
		
		//This method should be overriden by the extending class
	}
	
	public boolean getIsDeleting(){
		return mGenericListAdapter.getDeleting();
	}
	
}
