package com.umeng.update;

/**
 * Stand-in for Umeng's update description: the offered version (a trailing f/F marks a forced
 * update), its download address and its change log.
 */
public class UpdateResponse {
    public String version;
    public String path;
    public String updateLog;
}
