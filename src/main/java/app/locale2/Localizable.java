/*
 * Contract: localize an enum label with a value, and report a name.
 */
package app.locale2;

public interface Localizable<E extends Enum<?>> {
    String localize(E label, String value);
    String getName();
}
