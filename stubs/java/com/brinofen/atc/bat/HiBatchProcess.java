package com.brinofen.atc.bat;

/**
 * Stand-in for the bank middleware engine's batch format: its data node lists the items that
 * make up a formatted message.
 */
public class HiBatchProcess {

    private final HiDataNode dataNode;

    public HiBatchProcess(String... items) {
        dataNode = new HiDataNode(items);
    }

    public HiDataNode getDataNode() {
        return dataNode;
    }
}
