/*
 * Holds the data for one row of the selection list adapter. Each constructor takes a different
 * source type and fills the row name, the sub-text and, for devices, a subtitle and two image ids.
 * The source object is kept in itemObj so a caller can cast it back to the type it built the row
 * from. The checkable and checked flags are set from outside and read by list code, for example
 * when deleting checked folders.
 */
package com.torbevia.ui;

import com.torbevia.data.DataFile;
import com.torbevia.data.DataFolder;
import com.torbevia.data.Measure;
import com.torbevia.global.KistockMobileApp;
import com.torbevia.kilogmobile.R;
import com.torbevia.product.Kistock;

/**
 * Item générique affiché dans la liste de l'Adapter_selectionList
 */
public class Fragment_genericItem {

	private String itemName;
	private String itemSub;
	private String itemSubTitle;
	private Object itemObj;
	private int itemID;
	private int itemImgLockId;
	private int itemImgConnectId;
	private String itemRightText;
	private boolean itemCheckable;
	private boolean itemChecked;
	
	/**
	 * The sub-text shows the file count in brackets followed by a localized word read through the
	 * application context; a folder holding 3 files gives "(3 " plus that word plus ")".
	 */
	public Fragment_genericItem(DataFolder item){
		itemID = 0;
		itemName = item.getDataFolderName();
		itemSub = "(" + String.valueOf(item.getDataFolderFiles()) + " " + KistockMobileApp.getContext().getResources().getString(R.string.Trad_Mesures_Min) + ")";
		itemObj = item;
	}
	
	public Fragment_genericItem(DataFile item){
		itemID = 0;
		// replace removes every ".kfk" in the display name, not only a trailing one.
		itemName = item.getDataFileDisplayName().replace(".kfk", "");
		itemSub = item.getDataFileDate();
		itemObj = item;
	}
	
	public Fragment_genericItem(Measure item){
		// The ID is the ordinal of the measure type, so it changes if the enum constants are
		// reordered.
		itemID = item.getMeasureType().ordinal();
		itemName = item.getMeasureName();
		itemSub = "";
		itemObj = item;
	}
	
	/**
	 * The subtitle joins version and build, so version "2.1" with build 40 gives "2.1 (b.40)".
	 */
	public Fragment_genericItem(Kistock item){
		itemID = 0;
		itemName = item.getDesignation();
		itemSubTitle = item.getVersion() + " (b." + item.getBuild() + ")";
		itemSub = item.getCampaign().getName() + " " + item.getSerialNumber();
		if(item.getProtectionActive() == true){
			itemImgLockId = item.getLockedImage();
		}
		else{
			// A lock image id of 0 stands for a device whose protection is not active.
			itemImgLockId = 0;
		}
		itemImgConnectId = item.getConnectedImage();
		itemObj = item;
	}
	
	/**
	 * These two constructors leave itemObj null, so getItemObj returns null for such rows.
	 */
	public Fragment_genericItem(String title, String value){
		itemID = 0;
		
		itemName = title;
		itemSub = value;
	}
	
	public Fragment_genericItem(){
		itemID = 0;
		itemName = "";
		itemSub = "";
	}
	
	public String getItemSubTitle() {
		return itemSubTitle;
	}

	public void setItemSubTitle(String subTitle) {
		this.itemSubTitle = subTitle;
	}

	public int getItemID() {
		return itemID;
	}
	public void setItemID(int itemID) {
		this.itemID = itemID;
	}
	public String getItemName() {
		return itemName;
	}
	public void setItemName(String itemName) {
		this.itemName = itemName;
	}
	public String getItemSub() {
		return itemSub;
	}
	public void setItemSub(String itemSub) {
		this.itemSub = itemSub;
	}
	public Object getItemObj() {
		return itemObj;
	}
	public int getItemImgLockId() {
		return itemImgLockId;
	}
	public void setItemImgLockId(int itemImgId) {
		this.itemImgLockId = itemImgId;
	}
	public int getItemImgConnectId() {
		return itemImgConnectId;
	}
	public void setItemImgConnectId(int itemImgId) {
		this.itemImgConnectId = itemImgId;
	}
	public String getItemRightText() {
		return itemRightText;
	}
	public void setItemRightText(String itemRightText) {
		this.itemRightText = itemRightText;
	}
	public boolean isItemCheckable() {
		return itemCheckable;
	}
	public void setItemCheckable(boolean itemCheckable) {
		this.itemCheckable = itemCheckable;
	}
	public boolean isItemChecked() {
		return itemChecked;
	}
	public void setItemChecked(boolean itemChecked) {
		this.itemChecked = itemChecked;
	}
}
