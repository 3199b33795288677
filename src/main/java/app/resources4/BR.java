package app.resources4;

/**
 * Ids of the settings screens' data binding variables; _all stands for every variable.
 */
public class BR {
    public static final int _all = 0;
    public static final int account = 1;
    public static final int envelope = 2;
    public static final int user = 3;
    public static final int viewModel = 4;
}
