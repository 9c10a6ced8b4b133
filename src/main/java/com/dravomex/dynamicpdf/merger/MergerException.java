package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.GeneratorException;

/**
 * Thrown when a PDF document cannot be read or imported.
 */
public class MergerException extends GeneratorException {

    public MergerException(String message) {
        super(message);
    }
}
