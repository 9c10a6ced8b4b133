package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.GeneratorException;

/**
 * Thrown when a form field has no font to draw its appearance with.
 */
public class FontNotFoundException extends GeneratorException {

    public FontNotFoundException(String message) {
        super(message);
    }
}
