package com.dalvoza.ink.models;

import android.content.Context;
import android.os.Bundle;

import com.dalvoza.common.ResumableLoader;

/**
 * Class extending {@link ViewModel} that is responsible for managing data for the
 * {@link BuildEnvelopeActivity}
 */
public class BuildEnvelopeActivityViewModel extends ViewModel {
    public BuildEnvelopeActivityViewModel(Context context, ResumableLoader loader, Bundle inState) {
        super(context, loader, inState);
    }

    /**
     * This model keeps no state of its own, so saving, restoring and init are deliberately left
     * empty.
     */
    @Override
    public void saveTo(Bundle outState) {

    }

    @Override
    public void restoreFrom(Bundle inState) {

    }

    @Override
    public void init() {

    }
}
