package com.dalvoza.bridge.activation

import androidx.appcompat.app.AppCompatActivity
import com.dalvoza.ink.R

/**
 * The toolbar of the activation and web sign-up screens: the page title with a close button in
 * place of up, as DSWebActivity shows it.
 */
fun AppCompatActivity.setToolbarForWeb() {
    supportActionBar?.apply {
        setDisplayShowTitleEnabled(true)
        setDisplayHomeAsUpEnabled(true)
        setHomeAsUpIndicator(R.drawable.ic_close_dark)
    }
}
