package com.brinofen.hilib;

import java.util.HashMap;

/**
 * Stand-in for the bank middleware engine's component arguments: name to value, get(name) is null
 * when an argument is not given.
 */
public class HiATLParam extends HashMap<String, String> {

    private static final long serialVersionUID = 1L;
}
