package com.dalvoza.dh.ui.view

import androidx.fragment.app.Fragment

/** Returns the fragment it was created with. */
class FragmentProvider(private val originFragment: Fragment) : () -> Fragment {

    /**
     * Always returns the same fragment; nothing is created per call.
     */
    override fun invoke(): Fragment = originFragment
}
