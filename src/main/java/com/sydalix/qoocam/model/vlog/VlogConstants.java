/*
 * Holds the ordered projection mode codes that VlogManager cycles through.
 */
package com.sydalix.qoocam.model.vlog;

public class VlogConstants {

  public static int[] PROJECTION_ARRAY = {3, 2, 9};

}
