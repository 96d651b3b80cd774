package com.brinofen.atc.common;

import com.brinofen.exception.HiException;
import com.brinofen.hilib.HiATLParam;

/**
 * Stand-in for the bank middleware engine's argument helpers.
 */
public class HiArgUtils {

    /** Code of a required argument that is missing or blank. */
    public static final String ERR_ARG_MISSING = "215110";

    public static String getStringNotNull(HiATLParam args, String name) throws HiException {
        String value = args.get(name);
        if (value == null || value.trim().length() == 0) {
            throw new HiException(ERR_ARG_MISSING, name);
        }
        return value;
    }
}
