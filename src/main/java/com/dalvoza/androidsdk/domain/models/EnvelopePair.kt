package com.dalvoza.androidsdk.domain.models

import com.dalvoza.androidsdk.core.util.Generated
import com.dalvoza.androidsdk.dsmodels.DSEnvelope

@Generated
data class EnvelopePair (var envelope: DSEnvelope, var isError: Boolean = false)
