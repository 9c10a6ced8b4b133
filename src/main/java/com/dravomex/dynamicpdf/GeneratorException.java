package com.dravomex.dynamicpdf;

/**
 * Thrown when a document cannot be generated.
 */
public class GeneratorException extends RuntimeException {
    public GeneratorException(String message) {
        super(message);
    }
}
