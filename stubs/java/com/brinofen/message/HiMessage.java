package com.brinofen.message;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the bank middleware engine's message: named head items and an ETF body.
 */
public class HiMessage {

    private final Map<String, Object> head;
    private final HiXmlETF body;

    public HiMessage() {
        head = new HashMap<String, Object>();
        body = new HiXmlETF();
    }

    /** A copy with its own head items, sharing the body. */
    public HiMessage(HiMessage msg) {
        head = new HashMap<String, Object>(msg.head);
        body = msg.body;
    }

    public void setHeadItem(String name, Object value) {
        head.put(name, value);
    }

    public Object getHeadItem(String name) {
        return head.get(name);
    }

    public HiXmlETF getETFBody() {
        return body;
    }
}
