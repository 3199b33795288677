package com.dalvoza.core.ui.base;

import dagger.hilt.android.AndroidEntryPoint;

/**
 * Base of the app's injected dialog fragments (RadioOptionsFragment, the generic confirmation
 * dialog and the others that extend it): Hilt builds its component from the host activity's and
 * injects it on attach, through {@link Hilt_BaseDialogFragment}.
 */
@AndroidEntryPoint
public abstract class BaseDialogFragment extends Hilt_BaseDialogFragment {
}
