/*
 * Pairs a Polyline with an identifier so it can act as a MojioObject.
 */
package io.moj.mobile.android.motion.data.model

import io.moj.java.sdk.model.MojioObject
import io.moj.java.sdk.model.values.Polyline

class TripPolyline : Polyline, MojioObject {
    private var Id: String? = null

    /**
     * With this constructor, Id stays null, so getId returns null.
     */
    constructor()

    constructor(id: String, polyline: Polyline) {
        Id = id
        setPolyline(polyline.getPolyline())
    }

    override fun getId(): String? {
        return Id
    }
}
