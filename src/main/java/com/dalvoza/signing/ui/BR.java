package com.dalvoza.signing.ui;

/**
 * Ids of the signing UI's data binding variables; _all stands for every variable.
 */
public class BR {
  public static final int _all = 0;
  public static final int declineViewModel = 1;
  public static final int details = 2;
  public static final int disclosureViewModel = 3;
  public static final int item = 4;
  public static final int presenter = 5;
  public static final int state = 6;
  public static final int toggle = 7;
  public static final int viewModel = 8;
}
