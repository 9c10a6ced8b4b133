package com.dravomex.dynamicpdf.pageelements.barcoding;

/**
 * The exception thrown when a bar code cannot be made from its value or settings.
 */
public class BarCodeException extends RuntimeException {
    public BarCodeException(String message) {
        super(message);
    }
}
