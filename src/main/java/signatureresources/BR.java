package signatureresources;

/**
 * Ids of the signature screens' data binding variables; _all stands for every variable.
 */
public class BR {
  public static final int _all = 0;
  public static final int viewModel = 1;
}
