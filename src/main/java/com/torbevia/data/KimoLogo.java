/*
 * Plain holder of position, size, a chemin string, a zoom value and three boolean flags for one
 * element. With no constructor, every int starts at 0, every flag at false and chemin at null
 * until set; setters store values without checks.
 */
package com.torbevia.data;

public class KimoLogo
{
	private int posX;
	private int posY;
	private int posZ;
	private int tailleW;
	private int tailleH;
	private String chemin;
	private boolean hasBordure;
	private boolean hasTranparence;
	private boolean hasTypeLogo;
	/**
	 * zoom is 0 until setZoom runs, and nothing here checks its range.
	 */
	private int zoom;
	
	

	public int getZoom() {
		return zoom;
	}
	public void setZoom(int zoom) {
		this.zoom = zoom;
	}
	public int getPosX() {
		return posX;
	}
	public void setPosX(int posX) {
		this.posX = posX;
	}
	public int getPosY() {
		return posY;
	}
	public void setPosY(int posY) {
		this.posY = posY;
	}
	public int getPosZ() {
		return posZ;
	}
	public void setPosZ(int posZ) {
		this.posZ = posZ;
	}
	public int getTailleW() {
		return tailleW;
	}
	public void setTailleW(int tailleW) {
		this.tailleW = tailleW;
	}
	public int getTailleH() {
		return tailleH;
	}
	public void setTailleH(int tailleH) {
		this.tailleH = tailleH;
	}
	public String getChemin() {
		return chemin;
	}
	public void setChemin(String chemin) {
		this.chemin = chemin;
	}
	public boolean isHasBordure() {
		return hasBordure;
	}
	public void setHasBordure(boolean hasBordure) {
		this.hasBordure = hasBordure;
	}
	public boolean isHasTranparence() {
		return hasTranparence;
	}
	public void setHasTranparence(boolean hasTranparence) {
		this.hasTranparence = hasTranparence;
	}

	
	public boolean isHasTypeLogo() {
		return hasTypeLogo;
	}
	public void setHasTypeLogo(boolean hasTypeLogo) {
		this.hasTypeLogo = hasTypeLogo;
	}

}
