package com.dalvoza.core.ui.base;

import dagger.hilt.android.AndroidEntryPoint;

/**
 * Base of the app's injected fragments (SearchHistoryFragment and the other screens that extend
 * it): Hilt builds its component from the host activity's and injects it on attach, through
 * {@link Hilt_BaseFragment}.
 */
@AndroidEntryPoint
public abstract class BaseFragment extends Hilt_BaseFragment {
}
