/*
 * Holds a string that a page's content shows, together with how it is shown: its raw bytes and
 * text, font name and size, position, an adjustment, and flags for hex encoding and line
 * detection. Each field is set one at a time through its setter, and nothing is computed here.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.pageelements.InheritableBoolean;

/**
 * A string shown by a page's content, with the font, size, position and spacing it is shown with.
 */
class PdfStringValue {

    private byte[] bytes;
    private String text;
    private String fontName;
    private float fontSize;
    /**
     * Starts at Float.MIN_VALUE, which is the smallest positive float and not the most negative
     * one, so it differs from an adjustment set to 0.
     */
    private float adjustment = Float.MIN_VALUE;
    private float x;
    private float y;
    /**
     * True for hex-string bytes. isBinary returns it and isLiteral returns its negation, so the
     * two always agree.
     */
    private boolean encoded;
    private boolean lineFound;
    private boolean lineComplete;
    /**
     * Starts as INHERIT, which is neither true nor false, until setLineBreak is called.
     */
    private InheritableBoolean lineBreak = InheritableBoolean.INHERIT;

    byte[] getBytes() {
        return this.bytes;
    }

    void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    String getText() {
        return this.text;
    }

    void setText(String text) {
        this.text = text;
    }

    String getFontName() {
        return this.fontName;
    }

    void setFontName(String fontName) {
        this.fontName = fontName;
    }

    float getFontSize() {
        return this.fontSize;
    }

    void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    float getAdjustment() {
        return this.adjustment;
    }

    void setAdjustment(float adjustment) {
        this.adjustment = adjustment;
    }

    void setX(float x) {
        this.x = x;
    }

    void setY(float y) {
        this.y = y;
    }

    /** Tells whether the bytes are hexadecimal codes (a hex string) rather than a literal string. */
    boolean isBinary() {
        return this.encoded;
    }

    boolean isLiteral() {
        return !this.encoded;
    }

    void setEncoded(boolean encoded) {
        this.encoded = encoded;
    }

    boolean isLineFound() {
        return this.lineFound;
    }

    void setLineFound(boolean lineFound) {
        this.lineFound = lineFound;
    }

    boolean isLineComplete() {
        return this.lineComplete;
    }

    void setLineComplete(boolean lineComplete) {
        this.lineComplete = lineComplete;
    }

    void setLineBreak(InheritableBoolean lineBreak) {
        this.lineBreak = lineBreak;
    }
}
