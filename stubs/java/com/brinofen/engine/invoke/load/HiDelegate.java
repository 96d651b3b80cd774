package com.brinofen.engine.invoke.load;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the bank middleware engine's loaded configuration node: its children by name
 * (for a batch format configuration, the HiBatchProcess of each format).
 */
public class HiDelegate {

    private final Map<String, Object> childs = new LinkedHashMap<String, Object>();

    public Map<String, Object> getChildsMap() {
        return childs;
    }
}
