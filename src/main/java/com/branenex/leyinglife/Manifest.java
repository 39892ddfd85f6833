/*
 * Declares the app's custom permission names as string constants inside a nested permission class.
 */
package com.branenex.leyinglife;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.branenex.leyinglife.permission.JPUSH_MESSAGE";
    public static final String RECEIVE_MSG="com.branenex.leyinglife.permission.RECEIVE_MSG";
  }
}
