package com.branenex.leyinglife;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
