/*
 * A table indexed by RefreshState position, sized to that enum's constant count, that maps
 * positions 0, 1 and 2 to 1, 2 and 3; all other entries stay 0.
 */
package com.belvilix.client.ui.home;

import com.belvilix.client.widget.RefreshState;

final class EnumOrdinalMap {
    static final int[] ordinalMap = new int[RefreshState.values().length];

    static {
        try {
            ordinalMap[0] = 1;
        } catch (NoSuchFieldError ignored) {

        }
        try {
            ordinalMap[1] = 2;
        } catch (NoSuchFieldError ignored) {

        }
        try {
            ordinalMap[2] = 3;
        } catch (NoSuchFieldError ignored) {

        }
    }
}
