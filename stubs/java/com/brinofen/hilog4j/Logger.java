package com.brinofen.hilog4j;

/**
 * Stand-in for the bank middleware engine's logger: info lines go to standard output, tagged
 * with the trace file name.
 */
public class Logger {

    private final String name;

    public Logger(String name) {
        this.name = name;
    }

    public boolean isInfoEnabled() {
        return true;
    }

    public void info(String msg) {
        System.out.println("[" + name + "] INFO " + msg);
    }
}
