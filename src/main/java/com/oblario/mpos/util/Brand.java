/*
 * Exposes one mutable, process-wide brand string through a public static field.
 */
package com.oblario.mpos.util;

public class Brand {
    public static String brand = "7756";
}
