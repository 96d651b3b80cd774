package com.brinofen.message;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the bank middleware engine's message context: the message being processed and
 * the loaded configuration objects, by type and name (e.g. "CONFIGDECLARE", "BatFormat").
 */
public class HiMessageContext {

    private HiMessage currentMsg;
    private final Map<String, Object> properties = new HashMap<String, Object>();

    public HiMessage getCurrentMsg() {
        return currentMsg;
    }

    public void setCurrentMsg(HiMessage msg) {
        currentMsg = msg;
    }

    public Object getProperty(String type, String name) {
        return properties.get(type + "." + name);
    }

    public void setProperty(String type, String name, Object value) {
        properties.put(type + "." + name, value);
    }
}
