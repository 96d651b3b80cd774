package com.itron.cswiper4;

/**
 * Stand-in for the itron audio reader SDK's swipe decode failures (the stand-in's reads never fail).
 */
public enum DecodeResult {
    DECODE_SWIPE_FAIL, DECODE_CRC_ERROR, DECODE_UNKNOWN_ERROR, DECODE_COMM_ERROR
}
