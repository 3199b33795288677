/*
 * Hilt-injected activity that only runs the base creation step, adding no layout or state.
 */
package com.dalvoza.signing.ui.view.activity

import android.os.Bundle
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint class ShareSVLActivity : Hilt_ShareSVLActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
  }
}
