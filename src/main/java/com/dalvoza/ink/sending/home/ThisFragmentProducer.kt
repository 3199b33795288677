/*
 * Function object that returns the same fragment it was built with on every call.
 */
package com.dalvoza.ink.sending.home

import androidx.fragment.app.Fragment

class ThisFragmentProducer(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment {
        return fragment
    }
}
