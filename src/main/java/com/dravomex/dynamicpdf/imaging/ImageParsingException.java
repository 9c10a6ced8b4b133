package com.dravomex.dynamicpdf.imaging;

import com.dravomex.dynamicpdf.GeneratorException;

/**
 * Thrown when image bytes cannot be read.
 */
public class ImageParsingException extends GeneratorException {
    public ImageParsingException(String message) {
        super(message);
    }
}
