/*
 * Wraps the signatures returned by the signature-list request.
 */
package com.dalvoza.signature.domain.models

import java.util.ArrayList

data class SignatureListResponse(val userSignatures: ArrayList<SignatureResponse>)
