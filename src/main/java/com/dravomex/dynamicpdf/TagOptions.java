package com.dravomex.dynamicpdf;

/**
 * Asks for the document to be tagged: its content marked with structure elements.
 */
public class TagOptions {
}
