package com.dalvoza.core.ui.rewrite

import android.content.Context
import android.os.Bundle
import android.view.WindowManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.resources7.AppResourceIds
import app.resources7.ColorResources
import app.resources7.DimenIds

/**
 * BottomSheet with a fixed width for sending flows.
 * Uses the scrim color as window background instead of window dimming.
 */
class SendingBottomSheetDialog(context: Context) : 
    BottomSheetDialog(context, AppResourceIds.BottomSheetDialogTheme) {

    /**
     * Layout is applied after super.onCreate, once BottomSheetDialog has set up its window. The
     * height is always MATCH_PARENT, so the scrim background covers the full window height.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 1. Calculate desired width from resources
        val width = context.resources.getDimensionPixelSize(DimenIds.new_sending_bottom_sheet_width)

        // 2. Apply Fixed Width, falling back to MATCH_PARENT
        window?.let { window ->
            window.setLayout(
                if (width > 0) width else WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT
            )
        }
        
        window?.let { w ->
            // Disable window dimming; the scrim color background is drawn instead.
            w.setDimAmount(0.0f) 
            w.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND) 
            // The scrim colour fills the whole window and stands in for the dim effect cleared
            // just above.
            w.setBackgroundDrawable(
                android.graphics.drawable.ColorDrawable(
                    context.resources.getColor(ColorResources.bg_color_scrim)
                )
            )
        }
    }
}
