/*
 * Built once when the class loads, the table is indexed by FlagStyle ordinal and holds 1, 2 and 3
 * for NONE, EMOJI and IMAGE. Any constant not listed keeps 0.
 */
package com.hbb20.countrypicker.recyclerview;

// Maps each flag style to its switch case index.
public final class CountryRowSwitchMap {
    /**
     * Sized by the enum's constant count, so every ordinal is a valid index.
     */
    public static final int[] $SwitchMap$com$hbb20$countrypicker$recyclerview$CountryRow$FlagStyle = new int[CountryRow.FlagStyle.values().length];

    static {
        $SwitchMap$com$hbb20$countrypicker$recyclerview$CountryRow$FlagStyle[CountryRow.FlagStyle.NONE.ordinal()] = 1;
        $SwitchMap$com$hbb20$countrypicker$recyclerview$CountryRow$FlagStyle[CountryRow.FlagStyle.EMOJI.ordinal()] = 2;
        $SwitchMap$com$hbb20$countrypicker$recyclerview$CountryRow$FlagStyle[CountryRow.FlagStyle.IMAGE.ordinal()] = 3;
    }
}
