package scroll

import b1.i_2
import r1.u_2

interface BringIntoViewSpec {

    /**
     * boundsProvider is invoked inside the call and may return null.
     */
    suspend fun bringIntoView(localCoordinates: u_2, boundsProvider: () -> i_2?)
}
