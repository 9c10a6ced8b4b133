package com.dravomex.dynamicpdf;

/**
 * Thrown when a time stamp cannot be had from a server.
 */
public class TimestampException extends RuntimeException {
    public TimestampException(String message) {
        super(message);
    }
}
