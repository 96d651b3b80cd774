package com.smoothframe.base;

/**
 * Stand-in for the framework's database entity superclass; the app's beans inherit nothing from it.
 */
public class BaseDBEntity {
}
