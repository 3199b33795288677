package com.dalvoza.androidsdk.core.dsmodels

import android.graphics.drawable.ColorDrawable
import com.dalvoza.androidsdk.core.util.Generated

@Generated
data class DSBottomToolbarAppearance(
    var bottomToolbarColor: ColorDrawable?,
    var bottomToolbarButtonColor: ColorDrawable?,
    var bottomToolbarButtonTextColor: ColorDrawable?,
    var bottomToolbarDocuSignImageVisibility: Boolean
)
