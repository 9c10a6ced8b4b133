/*
 * Plain holder of position, size, text, alignment and style settings for one label element, using
 * the PDF library's Font, Color, TextAlign and VAlign types. Setters store their arguments as
 * given, without validation, and no field is derived from another.
 */
package com.torbevia.data;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.VAlign;

public class KimoLabel
{
	private int posX;
	private int posY;
	private int posZ;
	private int tailleW;
	private int tailleH;
	private int typeData;
	private int dataLink;
	/**
	 * text and LabelText are separate strings with their own accessors; setting one leaves the
	 * other unchanged.
	 */
	private String text;
	private float hauteurPolice; 
	private Font labelFont;
	private TextAlign labelAlignH;
	private VAlign labelAlignV;
	private Color couleurLabel;
	private Color couleurFond;
	private boolean hasBordure;
	/**
	 * nbrLabel is a plain count with no link to the stored strings; nothing here checks or updates
	 * it.
	 */
	private int nbrLabel;
	private String LabelText;
	private boolean hasTranparence;
	/**
	 * Explicitly 0, the same value an int field gets by default.
	 */
	private int decalageX = 0;

	
	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
	
	public int getNbrLabel() {
		return nbrLabel;
	}
	public void setNbrLabel(int nbrLabel) {
		this.nbrLabel = nbrLabel;
	}
	public String getLabelText() {
		return LabelText;
	}
	/**
	 * Assigns the capitalised field LabelText; the parameter differs only in case.
	 */
	public void setLabelText(String labelText) {
		LabelText = labelText;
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

	/**
	 * Only hauteurPolice gets a starting value, 8.25; alignments, font, colours and both strings
	 * stay null until set, and the other ints and flags stay 0 and false.
	 */
	public KimoLabel()
	{
		hauteurPolice = 8.25f;
	}
	
	public float getHauteurPolice() {
		return hauteurPolice;
	}
	public void setHauteurPolice(float police) {
		this.hauteurPolice = police;
	}
	
	public TextAlign getLabelAlignH() {
		return labelAlignH;
	}
	public void setLabelAlignH(TextAlign labelAlignH) {
		this.labelAlignH = labelAlignH;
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

	public int getPosZ() {
		return posZ;
	}
	public void setPosZ(int posZ) {
		this.posZ = posZ;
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
	public Font getLabelFont() {
		return labelFont;
	}
	public void setLabelFont(Font labelFont) {
		this.labelFont = labelFont;
	}
	
	
	public VAlign getLabelAlignV() {
		return labelAlignV;
	}
	public void setLabelAlignV(VAlign labelAlignV) {
		this.labelAlignV = labelAlignV;
	}

	public boolean isHasTranparence() {
		return hasTranparence;
	}
	public void setHasTranparence(boolean hasTranparence) {
		this.hasTranparence = hasTranparence;
	}

	public int getDecalageX() {
		return decalageX;
	}
	public void setDecalageX(int decalageX) {
		this.decalageX = decalageX;
	}

}
