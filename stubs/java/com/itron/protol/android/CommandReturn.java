package com.itron.protol.android;

/**
 * Stand-in for the itron SDKs' command result: the fields the AC services read.
 */
public class CommandReturn {
    /** 0 = ok. */
    public byte Return_Result;
    /** 0 = magnetic stripe, 1 = chip read, 2 = chip card swiped (insert it). */
    public int CardType;
    /** The tracks as the reader sends them. */
    public byte[] encTrack;
    /** Lengths of tracks 1 to 3 in hex digits of encTrack. */
    public int[] trackLengths;
    /** YYMM, ASCII digits. */
    public byte[] cardexpiryDate;
    public byte[] Return_PSAMRandom;
    /** Card sequence number (chip cards), null otherwise. */
    public byte[] CardSerial;
    /** PAN, ASCII digits. */
    public byte[] Return_CardNo;
    /** Chip data (TLV), null for a magnetic stripe. */
    public byte[] emvDataInfo;
    /** Second issuance: 0 = the card accepted the issuer's answer. */
    public int resultIC;
}
