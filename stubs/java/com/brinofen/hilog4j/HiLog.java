package com.brinofen.hilog4j;

/**
 * Stand-in for the bank middleware engine's log factory: a Logger per trace file name.
 */
public class HiLog {

    public static Logger getLogger(String name) {
        return new Logger(name);
    }
}
