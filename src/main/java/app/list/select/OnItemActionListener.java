/*
 * Two no-argument callbacks, one for selection and one for clearing.
 */
package app.list.select;

public interface OnItemActionListener {

    void onItemSelected();

    void onItemClear();
}
