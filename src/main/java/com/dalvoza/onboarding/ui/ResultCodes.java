/*
 * Holds int codes; STATE_PAUSED, 22, also serves as the viewModel binding variable id in the
 * onboarding mapper.
 */
package com.dalvoza.onboarding.ui;

public class ResultCodes {
    public static final int SUCCESS = 0;
    public static final int STATE_STARTED = 21;
    public static final int STATE_PAUSED = 22;
    public static final int STATE_FINISHED = 35;
}
