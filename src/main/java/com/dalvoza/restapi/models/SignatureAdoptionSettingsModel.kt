/*
 * Exposes the two signature-adoption flags as a list of Setting name-value pairs.
 */
package com.dalvoza.restapi.models

import com.dalvoza.bizobj.Setting

data class SignatureAdoptionSettingsModel(
    var disableDrawSignature: String,
    var disableUploadSignature: String
) {
    val settings: List<Setting>
        get() {
            val settings = ArrayList<Setting>()
            settings.add(Setting("disableDrawSignature", disableDrawSignature))
            settings.add(Setting("disableUploadSignature", disableUploadSignature))
            return settings
        }
}
