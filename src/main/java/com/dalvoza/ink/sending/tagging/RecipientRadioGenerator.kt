/*
 * Looks up, for a recipient's avatar color, the drawable resources of that recipient's radio tabs
 * in four states. The avatar colors are read once from the dark initials color array, when the
 * object is first used. Entries 0 through 9 become keys of a map whose values hold drawable sets
 * numbered 1 to 10 in the same order. Callers pass a color and read the active, inactive and
 * selected drawables out of the nested pairs of the result.
 */
package com.dalvoza.ink.sending.tagging

import android.util.Pair
import app.envelope.ViewUtils
import com.dalvoza.common.DSApplication

/**
 * Class to Generate Recipient colors for Radio Tabs
 */
object RecipientRadioGenerator {

    //Color list of initials circles
    private val avatarColors = ViewUtils.getInitialsColors(
        DSApplication.getInstance(),
        com.dalvoza.ink.R.array.initials_circle_background_colors_dark
    )

    //Map that relates the color of the recipient with the drawables of its radio tabs in different states
    //First Pair corresponds to the drawables (First Active / First Inactive)
    //Second Pair corresponds to the drawables (Second Active Selected / Second Inactive Selected)
    private var colors = hashMapOf(avatarColors[0] to Pair(
        Pair(
            com.dalvoza.ink.R.drawable.radio_active1,
            com.dalvoza.ink.R.drawable.radio_inactive1
        ),
        Pair(
            com.dalvoza.ink.R.drawable.radio_active_selected1,
            com.dalvoza.ink.R.drawable.radio_inactive_selected1
        )
    ), avatarColors[1] to Pair(
        Pair(
            com.dalvoza.ink.R.drawable.radio_active2,
            com.dalvoza.ink.R.drawable.radio_inactive2
        ),
        Pair(
            com.dalvoza.ink.R.drawable.radio_active_selected2,
            com.dalvoza.ink.R.drawable.radio_inactive_selected2
        )
    ), avatarColors[2] to Pair(
        Pair(
            com.dalvoza.ink.R.drawable.radio_active3,
            com.dalvoza.ink.R.drawable.radio_inactive3
        ),
        Pair(
            com.dalvoza.ink.R.drawable.radio_active_selected3,
            com.dalvoza.ink.R.drawable.radio_inactive_selected3
        )
    ), avatarColors[3] to Pair(
        Pair(
            com.dalvoza.ink.R.drawable.radio_active4,
            com.dalvoza.ink.R.drawable.radio_inactive4
        ),
        Pair(
            com.dalvoza.ink.R.drawable.radio_active_selected4,
            com.dalvoza.ink.R.drawable.radio_inactive_selected4
        )
    ), avatarColors[4] to Pair(
        Pair(
            com.dalvoza.ink.R.drawable.radio_active5,
            com.dalvoza.ink.R.drawable.radio_inactive5
        ),
        Pair(
            com.dalvoza.ink.R.drawable.radio_active_selected5,
            com.dalvoza.ink.R.drawable.radio_inactive_selected5
        )
    ), avatarColors[5] to Pair(
        Pair(
            com.dalvoza.ink.R.drawable.radio_active6,
            com.dalvoza.ink.R.drawable.radio_inactive6
        ),
        Pair(
            com.dalvoza.ink.R.drawable.radio_active_selected6,
            com.dalvoza.ink.R.drawable.radio_inactive_selected6
        )
    ), avatarColors[6] to Pair(
        Pair(
            com.dalvoza.ink.R.drawable.radio_active7,
            com.dalvoza.ink.R.drawable.radio_inactive7
        ),
        Pair(
            com.dalvoza.ink.R.drawable.radio_active_selected7,
            com.dalvoza.ink.R.drawable.radio_inactive_selected7
        )
    ), avatarColors[7] to Pair(
        Pair(
            com.dalvoza.ink.R.drawable.radio_active8,
            com.dalvoza.ink.R.drawable.radio_inactive8
        ),
        Pair(
            com.dalvoza.ink.R.drawable.radio_active_selected8,
            com.dalvoza.ink.R.drawable.radio_inactive_selected8
        )
    ), avatarColors[8] to Pair(
        Pair(
            com.dalvoza.ink.R.drawable.radio_active9,
            com.dalvoza.ink.R.drawable.radio_inactive9
        ),
        Pair(
            com.dalvoza.ink.R.drawable.radio_active_selected9,
            com.dalvoza.ink.R.drawable.radio_inactive_selected9
        )
    ), avatarColors[9] to Pair(
        Pair(
            com.dalvoza.ink.R.drawable.radio_active10,
            com.dalvoza.ink.R.drawable.radio_inactive10
        ),
        Pair(
            com.dalvoza.ink.R.drawable.radio_active_selected10,
            com.dalvoza.ink.R.drawable.radio_inactive_selected10
        )
    ));

    /**
     * Returns the nested pair stored for avatarColor. For example, the color at index 2 of the
     * color array yields radio_active3 and radio_inactive3 first, then radio_active_selected3 and
     * radio_inactive_selected3. If two indexes held the same color, the map keeps only the later
     * index's drawables, because hashMapOf adds its pairs in order.
     */
    fun getRadioStatesForRecipient(avatarColor: Int): Pair<Pair<Int, Int>, Pair<Int, Int>>? {
        // The fixed set-1 drawables are returned only when the lookup itself throws. A lookup that
        // completes, including one that finds nothing, passes its result straight through.
        return runCatching {
             // Indexing a HashMap yields null rather than throwing for a color that is not a key.
             // So an unknown color makes the method return null, and callers have to handle that
             // case.
             colors[avatarColor]
        }.getOrElse {
            //In case of no way to retrieve the radio states, returns the first state in the worst scenario
            Pair(
                Pair(
                    com.dalvoza.ink.R.drawable.radio_active1,
                    com.dalvoza.ink.R.drawable.radio_inactive1
                ),
                Pair(
                    com.dalvoza.ink.R.drawable.radio_active_selected1,
                    com.dalvoza.ink.R.drawable.radio_inactive_selected1
                )
            )
        }
    }
}
