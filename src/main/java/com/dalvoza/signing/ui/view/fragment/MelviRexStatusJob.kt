/*
 * Collects melviRexEventFlow into a MelviRexStatusCollector bound to this fragment.
 */
package com.dalvoza.signing.ui.view.fragment

internal suspend fun SigningFragment.runMelviRexStatusJob() {
  signingViewModel.melviRexEventFlow.collect(collector = MelviRexStatusCollector(this))
}
