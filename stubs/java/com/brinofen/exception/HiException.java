package com.brinofen.exception;

/**
 * Stand-in for the bank middleware engine's checked exception: an error code with its argument,
 * or a wrapped cause.
 */
public class HiException extends Exception {

    private static final long serialVersionUID = 1L;

    public HiException(String code, String arg) {
        super(code + ": " + arg);
    }

    public HiException(Throwable cause) {
        super(cause);
    }
}
