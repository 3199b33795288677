/*
 * Lets hosted screens control the host's toolbar title and bottom toolbar.
 */
package com.dalvoza.ink.newsending

interface INewSending {
  fun setToolbarTitle(title: String)
  fun setBottomToolbarVisibility(visible: Boolean)
}
