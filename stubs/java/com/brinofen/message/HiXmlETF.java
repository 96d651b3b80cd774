package com.brinofen.message;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * Stand-in for the bank middleware engine's XML tree of named values (ETF), on a dom4j element;
 * a new one is the root element ROOT of its own document.
 */
public class HiXmlETF {

    private final Element node;

    public HiXmlETF() {
        node = DocumentHelper.createDocument().addElement("ROOT");
    }

    public Element getNode() {
        return node;
    }

    /** Sets the text of the child element name, adding it if absent. */
    public void setChildValue(String name, String value) {
        Element child = node.element(name);
        if (child == null) {
            child = node.addElement(name);
        }
        child.setText(value == null ? "" : value);
    }

    /** Text of the child element name, null if there is none. */
    public String getChildValue(String name) {
        return node.elementText(name);
    }
}
