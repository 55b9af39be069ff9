package com.elvalio.material;

/**
 * Ids of the bindable variables of this module's layouts, as DataBinderMapperImpl names them.
 */
public class BR {
  public static final int _all = 0;

  public static final int item = 1;

  public static final int callLogItemClickListener = 2;

  public static final int callLog = 3;

  public static final int chatListItem = 4;

  public static final int imageUrl = 5;

  public static final int messageFrowardSingleItem = 6;

  public static final int quoteBindingData = 7;

  public static final int clicker = 8;
}
