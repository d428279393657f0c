/*
 * Holds the app's custom permission name as a constant string.
 */
package com.tordetix.cheeseschool;

public final class Manifest {
  public static final class permission {
    public static final String cheeseschool="getui.permission.GetuiService.com.tordetix.cheeseschool";
  }
}
