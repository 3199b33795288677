package resources;

/**
 * Binding variable ids of the document highlighting layouts (_all means every variable).
 */
public class BR {
  public static final int _all = 0;

  public static final int termObject = 1;

  public static final int topic = 2;

  public static final int componentsVisibility = 3;
}
