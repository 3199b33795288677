/*
 * Collects tspViewModel.eventFlow into a SigningStatusCollector bound to this fragment.
 */
package com.dalvoza.signing.ui.view.fragment

internal suspend fun SigningFragment.runSigningStatusJob() {
  tspViewModel.eventFlow.collect(collector = SigningStatusCollector(this))
}
