package app.resources9;

/**
 * Ids of the profile screens' data binding variables; all stands for every variable.
 */
public class PropertyIds {
    public static final int all = 0;
    public static final int handler = 1;
    public static final int profile = 2;
}
