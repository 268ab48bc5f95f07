/*
 * Constant integer ids for the bindable variables _all, adapter and pdfBean.
 */
package com.obrilio.esp;

public class BR {
  public static final int _all = 0;

  public static final int adapter = 1;

  public static final int pdfBean = 2;
}
