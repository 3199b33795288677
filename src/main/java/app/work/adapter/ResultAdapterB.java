/*
 * Supplies a OneTimeWorkRequest.Builder to Dagger by asking a WorkRequestFactory for its download
 * request under the injected Constraints. The instance get() and the static adapt() share one
 * path, so code that builds the graph by hand can call adapt() directly with its own factory and
 * constraints.
 */
package app.work.adapter;

import androidx.work.Constraints;
import androidx.work.OneTimeWorkRequest;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ResultAdapterB implements Factory<OneTimeWorkRequest.Builder> {
    private final Provider<WorkRequestFactory> factoryProvider;
    private final Provider<Constraints> constraintsProvider;

    public ResultAdapterB(Provider<WorkRequestFactory> factoryProvider, Provider<Constraints> constraintsProvider) {
        this.factoryProvider = factoryProvider;
        this.constraintsProvider = constraintsProvider;
    }

    @Override
    public OneTimeWorkRequest.Builder get() {
        // Both providers are queried on every call, and nothing is cached here, so each get() asks
        // the factory again.
        return adapt(factoryProvider.get(), constraintsProvider.get());
    }

    public static OneTimeWorkRequest.Builder adapt(WorkRequestFactory factory, Constraints constraints) {
        // checkNotNullFromProvides throws a NullPointerException if createDownloadRequest returns
        // null, so a null never reaches the injection site.
        return Preconditions.checkNotNullFromProvides(factory.createDownloadRequest(constraints));
    }
}
