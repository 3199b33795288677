/*
 * Asks the view model to fetch contacts only when there is an activity with a content resolver,
 * that activity is a BaseActivity, and contacts permission is already granted; otherwise it
 * returns without doing anything.
 */
package com.dalvoza.ink.sending.home

import com.dalvoza.core.ui.base.BaseActivity

suspend fun SendingAddRecipientsFragment.fetchContactsIfPermitted() {
    if (activity?.contentResolver == null) return

    val act: BaseActivity = activity as? BaseActivity ?: return

    if (act.isContactsPermissionAlreadyGranted()) {
        mViewModel.fetchContacts()
    }
}
