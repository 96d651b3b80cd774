package com.brinofen.atc.bat;

import com.brinofen.message.HiMessage;
import com.brinofen.message.HiXmlETF;
import com.brinofen.message.HiMessageContext;

/**
 * Stand-in for the bank middleware engine's batch data node: process copies each listed item from
 * the current message's body into its "PlainText" head item (an HiXmlETF), in list order; an item
 * absent from the body is written empty.
 */
public class HiDataNode {

    private final String[] items;

    public HiDataNode(String[] items) {
        this.items = items;
    }

    public void process(HiMessageContext ctx) {
        HiMessage msg = ctx.getCurrentMsg();
        HiXmlETF out = (HiXmlETF) msg.getHeadItem("PlainText");
        for (String item : items) {
            out.setChildValue(item, msg.getETFBody().getChildValue(item));
        }
    }
}
