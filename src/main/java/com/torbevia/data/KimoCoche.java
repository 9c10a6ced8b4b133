/*
 * Plain holder of position, size, text and style settings for one element, styled with the PDF
 * library's Font and Color types plus several boolean flags. Each setter stores its argument as
 * given, with no checks or copying, and no field is derived from another.
 */
package com.torbevia.data;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;

public class KimoCoche
{
	private int posX;
	private int posY;
	private int posZ;
	private int tailleW;
	private int tailleH;
	/**
	 * typeData and dataLink are plain ints that this class never interprets.
	 */
	private int typeData;
	private int dataLink;
	private String text;
	private float hauteurPolice; 
	private Font labelFont;
	private Color couleurLabel;
	private Color couleurFond;
	private boolean hasBordure;
	private boolean etat;
	private boolean inverse;
	private boolean afficherTexte;
	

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
	public int getTypeData() {
		return typeData;
	}
	public void setTypeData(int typeData) {
		this.typeData = typeData;
	}
	public int getDataLink() {
		return dataLink;
	}
	public void setDataLink(int dataLink) {
		this.dataLink = dataLink;
	}


	/**
	 * Only hauteurPolice gets a starting value, 8.25; the ints start at 0, the flags at false, and
	 * text, font and colours at null until their setters run.
	 */
	public KimoCoche()
	{
		hauteurPolice = 8.25f;
	}
	public String getText() {
		return text;
	}
	/**
	 * The parameter is named label but it sets text, the only string field here.
	 */
	public void setText(String label) {
		this.text = label;
	}
	public float getHauteurPolice() {
		return hauteurPolice;
	}
	/**
	 * The parameter is named hauteurLabel but it sets hauteurPolice; no range is enforced, so zero
	 * or negative heights are stored as given.
	 */
	public void setHauteurPolice(float hauteurLabel) {
		this.hauteurPolice = hauteurLabel;
	}
	public Font getLabelFont() {
		return labelFont;
	}
	public void setLabelFont(Font labelFont) {
		this.labelFont = labelFont;
	}
	public Color getCouleurLabel() {
		return couleurLabel;
	}
	public void setCouleurLabel(Color couleurLabel) {
		this.couleurLabel = couleurLabel;
	}
	public Color getCouleurFond() {
		return couleurFond;
	}
	public void setCouleurFond(Color couleurFond) {
		this.couleurFond = couleurFond;
	}
	public boolean isHasBordure() {
		return hasBordure;
	}
	public void setHasBordure(boolean hasBordure) {
		this.hasBordure = hasBordure;
	}

	public boolean isEtat() {
		return etat;
	}

	public void setEtat(boolean etat) {
		this.etat = etat;
	}
	public boolean isInverse() {
		return inverse;
	}

	public void setInverse(boolean inverse) {
		this.inverse = inverse;
	}
	public boolean isAfficherTexte() {
		return afficherTexte;
	}
	public void setAfficherTexte(boolean afficherTexte) {
		this.afficherTexte = afficherTexte;
	}

}
