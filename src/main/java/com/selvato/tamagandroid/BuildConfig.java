package com.selvato.tamagandroid;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
