package app.resources7;

/**
 * Ids of the shared UI components' data binding variables; _all stands for every variable.
 */
public class BR {
    public static final int _all = 0;
    public static final int sheetModel = 1;
    public static final int sheetState = 2;
}
