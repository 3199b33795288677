package app.resources5;

/**
 * Data binding variable ids of the document highlighting clause list (ItemSpecificClauseBinding).
 */
public class BR {
  public static final int _all = 0;

  public static final int clickListener = 1;

  public static final int specificClauseData = 2;
}
