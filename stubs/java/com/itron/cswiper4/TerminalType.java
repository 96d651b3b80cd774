package com.itron.cswiper4;

/**
 * Stand-in for the itron audio reader SDK's terminal type, as CSwiper.getTerminalType() returns it:
 * deviceType 5 is the supported reader, 0 means none answered.
 */
public class TerminalType {
    public int deviceType;
}
