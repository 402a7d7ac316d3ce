package com.talravik.catalog;

/**
 * Array resources use type byte 0x03, so listItems is entry 0.
 */
public final class R$array {
  public static final int listItems = 0x7f030000;

  public static final int navigation_drawer_headers = 0x7f030001;

  public static final int navigation_drawer_icons = 0x7f030002;

  public static final int navigation_drawer_items = 0x7f030003;

  private R$array() {}
}
