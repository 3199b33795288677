/*
 * Wires the app's objects together for Hilt. The root SingletonCImpl sits at the top, with nested
 * retained, activity, fragment, view, view-model and service components below it, and each one
 * comes from a builder that demands its Android argument before build(). Child components keep
 * references to their parents and read shared objects from the root's provider fields, so a
 * fragment, a view model and the application all draw the same logger, analytics router, flags and
 * Retrofit. Scoped bindings sit behind DoubleCheck and are built on their first get(). The root's
 * private factory methods build a fresh object on every call, and the inject methods copy these
 * objects into framework classes' fields.
 */
package com.dalvoza.common;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import analytics.melvirex.MelviRexTracker;
import analytics2.AnalyticsRouter;
import analytics2.CrashlyticsLogger;
import analytics2.TelemetryTracker;

import app.analytics.DsAnalytics;
import app.arya.AryaCookieRepositoryImpl;
import app.arya.domain.AryaCookieRepository;
import app.config.AppSettings;
import app.config2.OptimizelyClientProviderV1;
import app.config2.OptimizelyClientProviderV2;
import app.config3.DsConfig;
import app.config3.EventHandler;
import app.config3.Matcher2;
import app.di.background.BridgeWorkerFactory;
import app.drawing.SignaturePad;
import app.envelope.di.AccountCustomFieldsStore;
import app.envelope.di.EnvelopeApiProvider2;
import app.envelope.di.EnvelopeTypeApiProvider;
import app.envelope.repository.DocumentRepositoryImpl;
import app.envelope.repository.EnvelopeLockProvider;
import app.envelope.repository.EnvelopeModelMapper;
import app.envelope.repository.EnvelopeProvider;
import app.envelope.repository.EnvelopeRepositoryImpl;
import app.experiment.OptimizelyClientProvider;
import app.highlight.HighlightRepository;
import app.network2.ApiUrlModule;
import app.network2.GsonConverterModule;
import app.network2.OkHttpClientModule;
import app.network2.RetrofitModule;
import app.network3.EndpointInterceptor;
import app.network3.TelemetryInterceptor;
import app.offline2.EnvelopeSyncScheduler;
import app.offline2.OfflineAnalyticsTracker;
import app.offline2.OfflineReloginHandler;
import app.offline2.TemplateCacheScheduler;
import app.offline2.TemplateSyncScheduler;
import app.prefs.AppPreferencesKt;
import app.prefs.PrefsProvider;
import app.prefs2.GenericAppPrefsStore;
import app.prefs2.SettingsRepository;
import app.remoteconfig.OptimizelyClientPair;
import app.remoteconfig.RemoteConfigFeatureFlags;
import app.remoteconfig.VersionComparator;
import app.telemetry.DsTelemetry;
import app.telemetry.TelemetryReporter;
import com.dalvoza.telemetry.retrofit.TelemetryApi;
import app.util.logging.DsLogger;

import com.appsflyer.AppsFlyerLib;
import com.dalvoza.androidsdk.DocuSign;
import com.dalvoza.bridge.activation.AccountActivationViewModel;
import com.dalvoza.bridge.background.MSALWorker;
import com.dalvoza.bridge.background.RootDetectionWorker;
import com.dalvoza.dataaccess.EnvelopeCustomFieldsManagerImpl;
import com.dalvoza.ink.sending.repository.SendingRepository;
import com.dalvoza.ink.sending.repository.SendingRepositoryImpl;
import com.dalvoza.ink.worker.DSSyncWorker;
import com.dalvoza.ink.worker.EnvelopeDownloadWorker;
import com.dalvoza.offline.data.worker.CacheEnvelopeWorker;
import com.dalvoza.offline.data.worker.CacheTemplateWorker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import app.onboarding.RadioOptionsViewModel;

import device.ShardHostResolver;
import device.info.NetworkTypeProvider;
import device.info.UtcTimestampProvider;

import dh.highlights.DHRepoImpl;

import envelope.usecase.CacheAccountEnvelopeCustomFieldsUseCaseImpl;
import envelope.usecase.CheckAndRefreshAccountCustomFieldsUseCaseImpl;
import envelope.usecase.CreateEnvelopeCustomFieldsUseCaseImpl;
import envelope.usecase.DeleteAndRecreateEnvelopeCustomFieldsUseCaseImpl;
import envelope.usecase.DeleteEnvelopeCustomFieldsUseCaseImpl;
import envelope.usecase.LoadEnvelopeCustomFieldsUseCaseImpl;
import envelope.usecase.RefreshAccountCustomFieldsFromAPIUseCaseImpl;

import experiment.ExperimentClient;

import jalreto.SyncQueues;

import network.AryaRetrofitFactory;

import offline.OfflineWorkerFactory;
import offlinecache.OfflineCacheRepository;
import offlinecache.SyncEnvelopeRepository;

import protection.ServiceProtectionApi2;
import protection.ServiceProtectionRepository;

import providers.UserProvider;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import kotlinx.coroutines.Dispatchers;

/**
 * The application's Hilt graph (DSApplication_HiltComponents) as Dagger writes it in fast-init
 * mode: one implementation class per component, each holding its parent; every binding is built
 * by the SwitchingProvider of the component that owns its scope, so a singleton is created on its
 * first request and shared from then on. Hilt_DSApplication builds it through builder().
 */
@DaggerGenerated
public final class DaggerDSApplication_HiltComponents_SingletonC {
  /**
   * No instance of the outer class is ever made. It only groups the nested component classes and
   * the static builder() entry point.
   */
  private DaggerDSApplication_HiltComponents_SingletonC() {
  }

  /**
   * Returns a new Builder on every call. No component exists until that builder's build() runs
   * with an ApplicationContextModule set.
   */
  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    /**
     * Stays null until applicationContextModule(...) is called. build() refuses to run while it is
     * unset, because context() reads everything through this module.
     */
    private ApplicationContextModule applicationContextModule;

    private Builder() {
    }

    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      // Dagger's checkNotNull throws NullPointerException here for a null module, so the fault
      // surfaces at the setter rather than later inside build(). Calling the setter twice just
      // replaces the module.
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    public DSApplication_HiltComponents.SingletonC build() {
      // checkBuilderRequirement throws IllegalStateException naming ApplicationContextModule when
      // the setter was never called.
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      // Each build() makes a separate SingletonCImpl with its own twenty DoubleCheck providers.
      // Two builds would therefore hold two unrelated sets of singletons, including two OkHttp
      // clients and two analytics routers.
      return new SingletonCImpl(applicationContextModule);
    }
  }

  /**
   * Builds one activity-retained component per request from retainedComponentBuilder(). The root
   * reference is fixed at construction, and the SavedStateHandleHolder must be supplied before
   * build().
   */
  private static final class ActivityRetainedCBuilder implements DSApplication_HiltComponents.ActivityRetainedC.Builder {
    private final SingletonCImpl singletonCImpl;

    private SavedStateHandleHolder savedStateHandleHolder;

    private ActivityRetainedCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ActivityRetainedCBuilder savedStateHandleHolder(SavedStateHandleHolder savedStateHandleHolder) {
      // A null holder is rejected here with NullPointerException. Skipping the setter entirely is
      // caught later by build() with IllegalStateException instead.
      this.savedStateHandleHolder = Preconditions.checkNotNull(savedStateHandleHolder);
      return this;
    }

    @Override
    public DSApplication_HiltComponents.ActivityRetainedC build() {
      Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
      // The new retained component links to the same root, so the activities and view models
      // created under it read the root's singletons rather than copies.
      return new ActivityRetainedCImpl(singletonCImpl, savedStateHandleHolder);
    }
  }

  /**
   * Carries the root and the retained parent into each ActivityCImpl. An Activity must be set
   * before build(), and one builder is made per call to activityComponentBuilder().
   */
  private static final class ActivityCBuilder implements DSApplication_HiltComponents.ActivityC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private Activity activity;

    private ActivityCBuilder(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ActivityCBuilder activity(Activity activity) {
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public DSApplication_HiltComponents.ActivityC build() {
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      // Several ActivityCImpl objects can be built over one retained parent. Each new activity
      // component points at the same activityRetainedCImpl, which is where view-model components
      // are later parented.
      return new ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity);
    }
  }

  /**
   * Passes the full chain of root, retained and activity components to each fragment component.
   * This lets fragment code reach the activity's view-model factory as well as the root
   * singletons.
   */
  private static final class FragmentCBuilder implements DSApplication_HiltComponents.FragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private Fragment fragment;

    private FragmentCBuilder(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public FragmentCBuilder fragment(Fragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public DSApplication_HiltComponents.FragmentC build() {
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      // A fragment component is built per Fragment, and all fragment components of one activity
      // share that activity's ActivityCImpl.
      return new FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragment);
    }
  }

  /**
   * Holds only the root and fragment parents. Views created under a fragment reach the activity
   * only through that fragment component.
   */
  private static final class ViewWithFragmentCBuilder implements DSApplication_HiltComponents.ViewWithFragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final FragmentCImpl fragmentCImpl;

    private View view;

    private ViewWithFragmentCBuilder(SingletonCImpl singletonCImpl, FragmentCImpl fragmentCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.fragmentCImpl = fragmentCImpl;
    }

    @Override
    public ViewWithFragmentCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public DSApplication_HiltComponents.ViewWithFragmentC build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewWithFragmentCImpl(singletonCImpl, fragmentCImpl, view);
    }
  }

  /**
   * Serves views attached directly to an activity rather than to a fragment. It keeps the root and
   * activity parents and needs the View before build().
   */
  private static final class ViewCBuilder implements DSApplication_HiltComponents.ViewC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityCImpl activityCImpl;

    private View view;

    private ViewCBuilder(SingletonCImpl singletonCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public ViewCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public DSApplication_HiltComponents.ViewC build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewCImpl(singletonCImpl, activityCImpl, view);
    }
  }

  /**
   * Both setters must be called before build(), and each rejects null at once. build() checks them
   * in order, so when both are missing the SavedStateHandle is reported first.
   */
  private static final class ViewModelCBuilder implements DSApplication_HiltComponents.ViewModelC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private SavedStateHandle savedStateHandle;

    private ViewModelLifecycle viewModelLifecycle;

    private ViewModelCBuilder(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
      this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
      return this;
    }

    @Override
    public DSApplication_HiltComponents.ViewModelC build() {
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
      // A new ViewModelCImpl is made per build. Its parent is the retained component, not an
      // activity, so the view model holds no reference to any ActivityCImpl.
      return new ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle, viewModelLifecycle);
    }
  }

  /**
   * Service components hang straight off the root with no activity parent. The Service must be set
   * before build().
   */
  private static final class ServiceCBuilder implements DSApplication_HiltComponents.ServiceC.Builder {
    private final SingletonCImpl singletonCImpl;

    private Service service;

    private ServiceCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ServiceCBuilder service(Service service) {
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    @Override
    public DSApplication_HiltComponents.ServiceC build() {
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceCImpl(singletonCImpl, service);
    }
  }

  /**
   * Adds nothing to its parents: it declares no inject methods and no providers, and it does not
   * store the View passed to the constructor.
   */
  private static final class ViewWithFragmentCImpl extends DSApplication_HiltComponents.ViewWithFragmentC {
    private final SingletonCImpl singletonCImpl;

    private final FragmentCImpl fragmentCImpl;

    private final ViewWithFragmentCImpl viewWithFragmentCImpl = this;

    private ViewWithFragmentCImpl(SingletonCImpl singletonCImpl, FragmentCImpl fragmentCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.fragmentCImpl = fragmentCImpl;
    }
  }

  /**
   * Injects fragments from the root's singletons and factory methods. Empty inject methods set no
   * fields. The others either hand off to a private helper that returns the same instance or
   * inject inline, and getHiltInternalFactoryFactory defers to the activity.
   */
  private static final class FragmentCImpl extends DSApplication_HiltComponents.FragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl = this;

    private FragmentCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl, Fragment fragmentParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Fragments reuse their activity's factory. A fragment therefore asks for view models from
      // the same key set and under the same retained parent as its activity.
      return activityCImpl.getHiltInternalFactoryFactory();
    }

    @Override
    public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
      // Passes this fragment component, not the activity, as the parent of views created under the
      // fragment.
      return new ViewWithFragmentCBuilder(singletonCImpl, fragmentCImpl);
    }

    /**
     * An empty body sets no field on the fragment, and the same holds for each other empty inject
     * method in this class.
     */
    @Override
    public void injectAccountActivationFragment(com.dalvoza.bridge.activation.AccountActivationFragment arg0) {
    }

    @Override
    public void injectAccountSettingsFragmentContainer(com.dalvoza.settings.ui.view.fragment.AccountSettingsFragmentContainer arg0) {
      injectAccountSettingsFragmentContainer2(arg0);
    }

    @Override
    public void injectBaseDialogFragment(com.dalvoza.core.ui.base.BaseDialogFragment arg0) {
    }

    @Override
    public void injectBaseFragment(com.dalvoza.core.ui.base.BaseFragment arg0) {
    }

    @Override
    public void injectBaseRewriteDialogFragment(com.dalvoza.core.ui.rewrite.SizedDialogFragment arg0) {
    }

    @Override
    public void injectBaseRewriteFragment(com.dalvoza.core.ui.rewrite.BaseDialogLauncher arg0) {
    }

    @Override
    public void injectChooseDateFormatDialogFragment(com.dalvoza.settings.ui.view.fragment.ChooseDateFormatDialogFragment arg0) {
    }

    @Override
    public void injectChooseSvlDialogFragment(com.dalvoza.settings.ui.view.fragment.ChooseSvlDialogFragment arg0) {
    }

    @Override
    public void injectConfirmSignerDialogFragment(app.signing.ui.ConsumerDisclosureFragment arg0) {
    }

    @Override
    public void injectDHConsentFragment(com.dalvoza.dh.ui.view.ConsentFragment arg0) {
    }

    @Override
    public void injectDHSettingFragment(com.dalvoza.dh.ui.view.SettingsFragment2 arg0) {
    }

    @Override
    public void injectDHSpecificFragment(com.dalvoza.dh.ui.view.DHSpecificFragment arg0) {
      injectDHSpecificFragment2(arg0);
    }

    @Override
    public void injectDHViewFragment(com.dalvoza.dh.ui.view.DHViewFragment arg0) {
      injectDHViewFragment2(arg0);
    }

    @Override
    public void injectDSMelviRexDialogFragment(app.resources3.MelviRexDialogFragment arg0) {
    }

    @Override
    public void injectDeclineToSignFragment(app.signing.ui.DeclineFragment arg0) {
    }

    @Override
    public void injectDocuSignForForestsBottomSheetFragment(app.signing.ui.ForestsBottomSheet arg0) {
    }

    @Override
    public void injectDocuSignForForestsDialogFragment(app.signing.ui.ForestsDialogFragment arg0) {
    }

    @Override
    public void injectDocumentPreviewFragment(com.dalvoza.ink.DocumentPreviewFragment arg0) {
    }

    @Override
    public void injectDrawSignatureOrInitialsFragment(com.dalvoza.signature.ui.view.SignatureDialogFragment arg0) {
      injectDrawSignatureOrInitialsFragment2(arg0);
    }

    @Override
    public void injectEditProfileFragment(app.profile.hilt.EditIdentityFragment arg0) {
      injectEditProfileFragment2(arg0);
    }

    @Override
    public void injectEmailMessageFragment(app.signing.ui.EmailMessageDialog arg0) {
    }

    @Override
    public void injectFlexModeDrawSignatureOrInitialsFragment(com.dalvoza.ink.DrawSignatureFragment2 arg0) {
    }

    @Override
    public void injectFullScreenDialogFragment(com.dalvoza.core.ui.rewrite.FullScreenDialogFragment arg0) {
    }

    @Override
    public void injectGenericConfirmationDialogFragment(app.ui5.ActivityDialogHost arg0) {
    }

    @Override
    public void injectGetStartedFragment(com.dalvoza.onboarding.ui.GetStartedFragment arg0) {
    }

    @Override
    public void injectHomeFragment(com.dalvoza.ink.HomeFragment arg0) {
      injectHomeFragment2(arg0);
    }

    /**
     * The config and feature flags come from root singletons, so every HomeFragment shares them.
     * The custom-fields manager is new on each injection but wraps the one EnvelopeRepositoryImpl.
     */
    private com.dalvoza.ink.HomeFragment injectHomeFragment2(com.dalvoza.ink.HomeFragment instance) {
      com.dalvoza.ink.HomeFragment_MembersInjector.injectAppConfig(instance, singletonCImpl.dsConfigProvider.get());
      com.dalvoza.ink.HomeFragment_MembersInjector.injectCustomFieldsManager(instance, singletonCImpl.envelopeCustomFieldsManagerImpl());
      com.dalvoza.ink.HomeFragment_MembersInjector.injectFeatureFlags(instance, singletonCImpl.eventHandlerProvider.get());
      return instance;
    }

    @Override
    public void injectIAMDialogFragment(com.dalvoza.ink.IamDialogFragment arg0) {
      // Injected inline with no helper. It receives the same EventHandler singleton that many
      // other screens receive as their feature flags.
      com.dalvoza.ink.IamDialogFragmentInjector.injectDsFeature(arg0, singletonCImpl.eventHandlerProvider.get());
    }

    @Override
    public void injectManageAccountFragment(app.evvador.ManageAccountFragment arg0) {
      injectManageAccountFragment2(arg0);
    }

    @Override
    public void injectManageDocumentsContainerFragment(com.dalvoza.ink.ManageDocumentsContainerFragment arg0) {
      injectManageDocumentsContainerFragment2(arg0);
    }

    @Override
    public void injectManageDocumentsDetailsFragment(com.dalvoza.ink.ManageDocumentsDetailsFragment arg0) {
      // Nine fields are set inline. The highlight repository, flags and logger are root
      // singletons, and WorkManager is the process instance. The custom-fields manager, the
      // offline analytics tracker and the envelope cache scheduler are all built fresh for this
      // fragment.
      com.dalvoza.ink.ManageDocumentsDetailsFragment_MembersInjector.injectDhCallbackHandler(arg0, singletonCImpl.highlightRepositoryProvider.get());
      com.dalvoza.ink.ManageDocumentsDetailsFragment_MembersInjector.injectFeatureFlags(arg0, singletonCImpl.eventHandlerProvider.get());
      com.dalvoza.ink.ManageDocumentsDetailsFragment_MembersInjector.injectLogger(arg0, singletonCImpl.dsLoggerProvider.get());
      com.dalvoza.ink.ManageDocumentsDetailsFragment_MembersInjector.injectCustomFieldsManager(arg0, singletonCImpl.envelopeCustomFieldsManagerImpl());
      com.dalvoza.ink.ManageDocumentsDetailsFragment_MembersInjector.injectEventBus(arg0, singletonCImpl.offlineAnalyticsTracker());
      com.dalvoza.ink.ManageDocumentsDetailsFragment_MembersInjector.injectWorkManager(arg0, singletonCImpl.workManager());
      // DSSyncWorker and EnvelopeDownloadWorker each get their own OneTimeWorkRequest.Builder.
      // Input or constraints set on one builder do not reach the other request.
      com.dalvoza.ink.ManageDocumentsDetailsFragment_MembersInjector.injectSyncWorkBuilder(arg0, singletonCImpl.workRequest(DSSyncWorker.class));
      com.dalvoza.ink.ManageDocumentsDetailsFragment_MembersInjector.injectDownloadWorkBuilder(arg0, singletonCImpl.workRequest(EnvelopeDownloadWorker.class));
      com.dalvoza.ink.ManageDocumentsDetailsFragment_MembersInjector.injectEnvelopeCacheScheduler(arg0, singletonCImpl.envelopeCacheScheduler());
    }

    @Override
    public void injectManageDocumentsListFragment(com.dalvoza.ink.CustomFieldsFragment arg0) {
      injectManageDocumentsListFragment2(arg0);
    }

    @Override
    public void injectOnBoardingQuestionsNotificationsFragment(com.dalvoza.onboarding.ui.OnBoardingQuestionsNotificationsFragment arg0) {
    }

    /**
     * Takes the same class as injectManageAccountFragment but sets nothing. Only the
     * injectManageAccountFragment route fills billingPlanInfo, dsConfig and dsAnalytics.
     */
    @Override
    public void injectPlansUpgradeFragment(app.evvador.ManageAccountFragment arg0) {
    }

    @Override
    public void injectPrivateMessageFragment(app.signing.ui.PrivateMessageFragment arg0) {
    }

    @Override
    public void injectProfileHomeContainerFragment(app.profile.hilt.ProfileContainerFragment arg0) {
    }

    @Override
    public void injectRadioOptionsFragment(app.onboarding.RadioOptionsFragment arg0) {
    }

    @Override
    public void injectSearchHistoryFragment(app.ui.fragments.SearchHistoryFragment arg0) {
    }

    @Override
    public void injectSettingsContainerFragment(com.dalvoza.settings.ui.view.fragment.SettingsContainerFragment arg0) {
    }

    @Override
    public void injectSettingsFragment(com.dalvoza.settings.ui.view.fragment.SettingsFragment arg0) {
      injectSettingsFragment2(arg0);
    }

    @Override
    public void injectShareDocumentDialogFragment(app.signing.ui.CcRecipientsFragment arg0) {
    }

    @Override
    public void injectShareWithOthersDialogFragment(com.dalvoza.ink.ShareWithOthersDialog arg0) {
    }

    /**
     * An overload of the method above, differing only in the parameter's class. Java picks between
     * the two by the argument's static type, and neither sets any field.
     */
    @Override
    public void injectShareWithOthersDialogFragment(app.signing.ui.RecipientsDialogFragment arg0) {
    }

    @Override
    public void injectSignAndReturnPostSigningFragment(app.signing.ui.SigningCompleteFragment arg0) {
      injectSignAndReturnPostSigningFragment2(arg0);
    }

    @Override
    public void injectSignerListFragment(app.signing.ui.SignerListFragment arg0) {
    }

    @Override
    public void injectSigningApiFragment(com.dalvoza.signing.ui.view.fragment.SigningView arg0) {
    }

    @Override
    public void injectSigningFragment(com.dalvoza.signing.ui.view.fragment.SigningFragment arg0) {
      injectSigningFragment2(arg0);
    }

    @Override
    public void injectTemplateReviewFragment(com.dalvoza.ink.TemplateReviewFragment arg0) {
      injectTemplateReviewFragment2(arg0);
    }

    @Override
    public void injectTransactionsFragment(com.dalvoza.transactions.ui.view.TransactionsFragment arg0) {
      injectTransactionsFragment2(arg0);
    }

    @Override
    public void injectViewProfileFragment(app.profile.hilt.ManageIdentityFragment arg0) {
    }

    @Override
    public void injectWebSignUpFragment(com.dalvoza.bridge.activation.WebSignUpFragment arg0) {
    }

    @Override
    public void injectWebViewFragment(com.dalvoza.core.ui.rewrite.WebViewFragment arg0) {
      injectWebViewFragment2(arg0);
    }

    @Override
    public void injectSendingAddRecipientsFragment(com.dalvoza.ink.sending.home.SendingAddRecipientsFragment arg0) {
    }

    @Override
    public void injectSendingDocListFragment(com.dalvoza.ink.sending.home.SendingDocListFragment arg0) {
      injectSendingDocListFragment2(arg0);
    }

    @Override
    public void injectSendingRecipientListFragment(com.dalvoza.ink.sending.home.SendingRecipientListFragment arg0) {
    }

    @Override
    public void injectSendingTaggingFragment(com.dalvoza.ink.sending.tagging.SendingTaggingFragment arg0) {
      injectSendingTaggingFragment2(arg0);
    }

    @Override
    public void injectDSSigningApiFragmentImpl(com.dalvoza.ink.signing.DSSigningApiFragmentImpl arg0) {
    }

    /**
     * The fragment lives in another package, so this direct assignment compiles only because
     * dsAnalytics is public on it. The value is the shared analytics router.
     */
    private com.dalvoza.settings.ui.view.fragment.AccountSettingsFragmentContainer injectAccountSettingsFragmentContainer2(com.dalvoza.settings.ui.view.fragment.AccountSettingsFragmentContainer instance) {
      instance.dsAnalytics = singletonCImpl.dsAnalyticsProvider.get();
      return instance;
    }

    private com.dalvoza.dh.ui.view.DHSpecificFragment injectDHSpecificFragment2(com.dalvoza.dh.ui.view.DHSpecificFragment instance) {
      instance.dsAnalytics = singletonCImpl.dsAnalyticsProvider.get();
      instance.dsLogger = singletonCImpl.dsLoggerProvider.get();
      return instance;
    }

    private com.dalvoza.dh.ui.view.DHViewFragment injectDHViewFragment2(com.dalvoza.dh.ui.view.DHViewFragment instance) {
      com.dalvoza.dh.ui.view.ViewFragmentMembersInjector.injectDsAnalytics(instance, singletonCImpl.dsAnalyticsProvider.get());
      com.dalvoza.dh.ui.view.ViewFragmentMembersInjector.injectEnvelopeSupplier(instance, singletonCImpl.envelopeSupplierProvider.get());
      return instance;
    }

    /**
     * accountProvider() and userProvider() build new adapters for this fragment only. The
     * analytics and logger singletons passed to the other two injectors are shared with every
     * other screen.
     */
    private app.profile.hilt.EditIdentityFragment injectEditProfileFragment2(app.profile.hilt.EditIdentityFragment instance) {
      app.profile.hilt.EditProfileFragmentMembersInjector.injectSessionManager(instance, singletonCImpl.accountProvider());
      app.profile.hilt.EditProfileFragmentMembersInjector.injectNavigator(instance, singletonCImpl.dsAnalyticsProvider.get());
      app.profile.hilt.EditProfileFragmentMembersInjector.injectStringProvider(instance, singletonCImpl.dsLoggerProvider.get());
      app.profile.hilt.EditProfileFragmentMembersInjector.injectPreferences(instance, singletonCImpl.userProvider());
      return instance;
    }

    private com.dalvoza.signature.ui.view.SignatureDialogFragment injectDrawSignatureOrInitialsFragment2(com.dalvoza.signature.ui.view.SignatureDialogFragment instance) {
      // Each injection creates its own SignaturePad, so two signature dialogs never share one
      // SignaturePad instance.
      instance.viewState = new SignaturePad();
      return instance;
    }

    private app.evvador.ManageAccountFragment injectManageAccountFragment2(app.evvador.ManageAccountFragment instance) {
      // billingPlanProvider() builds a new adapter that asks providers.BillingPlanProvider again
      // on each getBillingPlan() call, rather than keeping a value from injection time.
      instance.billingPlanInfo = singletonCImpl.billingPlanProvider();
      instance.dsConfig = singletonCImpl.dsConfigProvider.get();
      instance.dsAnalytics = singletonCImpl.dsAnalyticsProvider.get();
      return instance;
    }

    private com.dalvoza.ink.CustomFieldsFragment injectManageDocumentsListFragment2(com.dalvoza.ink.CustomFieldsFragment instance) {
      // The manager is rebuilt per fragment over the shared repository. The handler is the
      // EventHandler singleton.
      com.dalvoza.ink.CustomFieldsFragment_MembersInjector.injectEnvelopeCustomFieldsManager(instance, singletonCImpl.envelopeCustomFieldsManagerImpl());
      com.dalvoza.ink.CustomFieldsFragment_MembersInjector.injectEventHandler(instance, singletonCImpl.eventHandlerProvider.get());
      return instance;
    }

    private com.dalvoza.ink.ManageDocumentsContainerFragment injectManageDocumentsContainerFragment2(com.dalvoza.ink.ManageDocumentsContainerFragment instance) {
      // The primary and secondary helper slots receive the DsConfig and EventHandler singletons
      // respectively.
      com.dalvoza.ink.ManageDocumentsContainerFragment_MembersInjector.injectPrimaryFabHelper(instance, singletonCImpl.dsConfigProvider.get());
      com.dalvoza.ink.ManageDocumentsContainerFragment_MembersInjector.injectSecondaryFabHelper(instance, singletonCImpl.eventHandlerProvider.get());
      return instance;
    }

    /**
     * dsVersion receives the Matcher2 singleton, a VersionComparator. It is the same object that
     * RemoteConfigFeatureFlags was built with in id 5.
     */
    private com.dalvoza.settings.ui.view.fragment.SettingsFragment injectSettingsFragment2(com.dalvoza.settings.ui.view.fragment.SettingsFragment instance) {
      instance.dsLogger = singletonCImpl.dsLoggerProvider.get();
      instance.dsFeature = singletonCImpl.eventHandlerProvider.get();
      instance.dsVersion = singletonCImpl.matcher2Provider.get();
      return instance;
    }

    private app.signing.ui.SigningCompleteFragment injectSignAndReturnPostSigningFragment2(app.signing.ui.SigningCompleteFragment instance) {
      // The tracker field is typed to accept the EventHandler singleton, so this screen tracks
      // through the feature-flag object.
      instance.tracker = singletonCImpl.eventHandlerProvider.get();
      return instance;
    }

    private com.dalvoza.signing.ui.view.fragment.SigningFragment injectSigningFragment2(com.dalvoza.signing.ui.view.fragment.SigningFragment instance) {
      // highlightRepository is the shared DHRepoImpl. It is the same repository object that
      // SigningActivity and the DH view models hold.
      instance.highlightRepository = singletonCImpl.highlightRepositoryProvider.get();
      instance.dsFeature = singletonCImpl.eventHandlerProvider.get();
      instance.userInfo = singletonCImpl.userProvider();
      instance.dsLogger = singletonCImpl.dsLoggerProvider.get();
      return instance;
    }

    private com.dalvoza.ink.TemplateReviewFragment injectTemplateReviewFragment2(com.dalvoza.ink.TemplateReviewFragment instance) {
      com.dalvoza.ink.TemplateReviewFragment_MembersInjector.injectFeatureHandler(instance, singletonCImpl.eventHandlerProvider.get());
      return instance;
    }

    private com.dalvoza.transactions.ui.view.TransactionsFragment injectTransactionsFragment2(com.dalvoza.transactions.ui.view.TransactionsFragment instance) {
      // Only the logger singleton is injected into this fragment, as it is for WebViewFragment
      // below.
      instance.dsLogger = singletonCImpl.dsLoggerProvider.get();
      return instance;
    }

    private com.dalvoza.core.ui.rewrite.WebViewFragment injectWebViewFragment2(com.dalvoza.core.ui.rewrite.WebViewFragment instance) {
      instance.dsLogger = singletonCImpl.dsLoggerProvider.get();
      return instance;
    }

    private com.dalvoza.ink.sending.home.SendingDocListFragment injectSendingDocListFragment2(com.dalvoza.ink.sending.home.SendingDocListFragment instance) {
      // dsFeature is the EventHandler singleton, the same one that SendingReviewActivity and
      // SigningFragment receive.
      instance.dsFeature = singletonCImpl.eventHandlerProvider.get();
      return instance;
    }

    private com.dalvoza.ink.sending.tagging.SendingTaggingFragment injectSendingTaggingFragment2(com.dalvoza.ink.sending.tagging.SendingTaggingFragment instance) {
      // melviRexTracker() builds a new tracker over the analytics and telemetry singletons, and
      // the manager is new too. Both objects belong to this fragment alone.
      instance.melviRexAnalyticsWrapper = singletonCImpl.melviRexTracker();
      instance.customFieldsManager = singletonCImpl.envelopeCustomFieldsManagerImpl();
      return instance;
    }

  }

  /**
   * Injects views hosted directly by an activity. Of its two inject methods, only the
   * DrawPaletteView one sets a field.
   */
  private static final class ViewCImpl extends DSApplication_HiltComponents.ViewC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityCImpl activityCImpl;

    private final ViewCImpl viewCImpl = this;

    private ViewCImpl(SingletonCImpl singletonCImpl, ActivityCImpl activityCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public void injectDSOfflineTemplatesDownloadView(com.dalvoza.ink.offline.DSOfflineTemplatesDownloadView arg0) {
    }

    @Override
    public void injectDrawPaletteView(com.dalvoza.signature.ui.view.DrawPaletteView arg0) {
      injectDrawPaletteView2(arg0);
    }

    private com.dalvoza.signature.ui.view.DrawPaletteView injectDrawPaletteView2(com.dalvoza.signature.ui.view.DrawPaletteView instance) {
      // A fresh SignaturePad per palette view, separate from the one given to any
      // SignatureDialogFragment.
      instance.viewState = new SignaturePad();
      return instance;
    }

  }

  /**
   * Sits between the retained parent and the fragments and views below it. It hands out their
   * builders, supplies the view-model key set and builder to Hilt's factory, and injects
   * activities from the root's providers.
   */
  private static final class ActivityCImpl extends DSApplication_HiltComponents.ActivityC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl = this;

    private ActivityCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl, Activity activityParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Builds the factory from a new key map and a new ViewModelCBuilder on each call. The
      // builder is tied to the retained parent rather than to this activity component.
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
    }

    /** The view models that the graph builds; any other class is left to the default factory. */
    @Override
    public Map<Class<?>, Boolean> getViewModelKeys() {
      // A new HashMap is built on every call. Each class listed here needs a matching entry in
      // ViewModelCImpl.getHiltViewModelMap, or the factory finds the class marked but has no
      // provider for it. The two lists currently hold the same twenty classes.
      Map<Class<?>, Boolean> keys = new HashMap<>();
      keys.put(AccountActivationViewModel.class, Boolean.TRUE);
      keys.put(RadioOptionsViewModel.class, Boolean.TRUE);
      keys.put(signing.SigningAnalyticsViewModel.class, Boolean.TRUE);
      keys.put(signing.viewmodel.SigningFragmentVM.class, Boolean.TRUE);
      keys.put(billing.settings.PlansUpgradeViewModel.class, Boolean.TRUE);
      keys.put(app.viewmodel2.DHViewModel.class, Boolean.TRUE);
      keys.put(app.viewmodel2.DHHighlightViewModel.class, Boolean.TRUE);
      keys.put(app.viewmodel2.DHConsentViewModel.class, Boolean.TRUE);
      keys.put(app.viewmodel2.DHSettingViewModel.class, Boolean.TRUE);
      keys.put(signing.viewmodel.SigningActivityVM.class, Boolean.TRUE);
      keys.put(signing.ManageDocumentsDetailsFragmentVM.class, Boolean.TRUE);
      keys.put(com.dalvoza.ink.sending.home.SendingActivityVM.class, Boolean.TRUE);
      keys.put(com.dalvoza.ink.sending.home.SendingDocListFragmentVM.class, Boolean.TRUE);
      keys.put(signing.RecipientListViewModel.class, Boolean.TRUE);
      keys.put(signing.RecipientsViewModel.class, Boolean.TRUE);
      keys.put(signing.TaggingViewModel.class, Boolean.TRUE);
      keys.put(signing.UploadActivityViewModel.class, Boolean.TRUE);
      keys.put(signing.CarbonCopyViewModel.class, Boolean.TRUE);
      keys.put(com.dalvoza.onboarding.ui.viewmodel.OnBoardingQuestionsViewModel.class, Boolean.TRUE);
      keys.put(signing.viewmodel.SendOptionsViewModel.class, Boolean.TRUE);
      return keys;
    }

    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
      // Returns the same builder type that the factory above receives, with no SavedStateHandle or
      // lifecycle set yet.
      return new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      // The fragment builder carries all three ancestors. A FragmentCImpl can thus reach both the
      // root singletons and this activity's factory.
      return new FragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    @Override
    public ViewComponentBuilder viewComponentBuilder() {
      // Views built here get this activity component as their parent, not a fragment.
      return new ViewCBuilder(singletonCImpl, activityCImpl);
    }

    @Override
    public void injectAboutActivity(com.dalvoza.settings.ui.view.activity.AboutActivity arg0) {
      injectAboutActivity2(arg0);
    }

    @Override
    public void injectAccountActivationActivity(com.dalvoza.bridge.activation.AccountActivationActivity arg0) {
      injectAccountActivationActivity2(arg0);
    }

    @Override
    public void injectAuthenticationActivity(com.dalvoza.ink.AuthenticationActivity arg0) {
      injectAuthenticationActivity2(arg0);
    }

    /**
     * Base activity classes receive nothing here, as do the other activities whose inject method
     * is empty.
     */
    @Override
    public void injectBaseActivity(com.dalvoza.core.ui.base.BaseActivity arg0) {
    }

    @Override
    public void injectBaseDialogActivity(com.dalvoza.core.ui.base.BaseDialogActivity arg0) {
    }

    @Override
    public void injectBaseRewriteActivity(com.dalvoza.core.ui.rewrite.BaseRewriteActivity arg0) {
    }

    @Override
    public void injectCustomTabsAuthenticationActivity(com.dalvoza.ink.CustomTabsAuthenticationActivity arg0) {
      injectCustomTabsAuthenticationActivity2(arg0);
    }

    @Override
    public void injectDHActivity(com.dalvoza.dh.ui.view.DHActivity arg0) {
      injectDHActivity2(arg0);
    }

    @Override
    public void injectDSOfflineSigningActivity(com.dalvoza.ink.offline.DSOfflineSigningActivity arg0) {
      // Only one injector runs for DSOfflineSigningActivity, and it receives the DsAnalytics
      // singleton.
      com.dalvoza.ink.offline.DSOfflineSigningActivityMembersInjector.injectUser(arg0, singletonCImpl.dsAnalyticsProvider.get());
    }

    @Override
    public void injectDSSVLActivity(com.dalvoza.ink.DSSVLActivity arg0) {
      injectDSSVLActivity2(arg0);
    }

    @Override
    public void injectDeepLinkEmailSignActivity(com.dalvoza.ink.DeepLinkEmailSignActivity arg0) {
      injectDeepLinkEmailSignActivity2(arg0);
    }

    @Override
    public void injectDeepLinkRouterActivity(com.dalvoza.ink.DeepLinkRouterActivity arg0) {
      injectDeepLinkRouterActivity2(arg0);
    }

    @Override
    public void injectDeepLinkSendingEnvelopeActivity(com.dalvoza.ink.DeepLinkSendingEnvelopeActivity arg0) {
      injectDeepLinkSendingEnvelopeActivity2(arg0);
    }

    @Override
    public void injectGoogleAddonSendingActivity(com.dalvoza.ink.GoogleAddonSendingActivity arg0) {
      injectGoogleAddonSendingActivity2(arg0);
    }

    @Override
    public void injectGoogleAddonSigningActivity(com.dalvoza.ink.GoogleAddonSigningActivity arg0) {
      injectGoogleAddonSigningActivity2(arg0);
    }

    @Override
    public void injectHomeActivity(com.dalvoza.ink.HomeActivity arg0) {
      injectHomeActivity2(arg0);
    }

    @Override
    public void injectLoadDocActivity(com.dalvoza.ink.LoadDocActivity arg0) {
      injectLoadDocActivity2(arg0);
    }

    @Override
    public void injectManageTemplatesActivity(com.dalvoza.ink.ManageTemplatesActivity arg0) {
      injectManageTemplatesActivity2(arg0);
    }

    @Override
    public void injectOnBoardingQuestionsActivity(com.dalvoza.onboarding.ui.OnBoardingQuestionsActivity arg0) {
    }

    @Override
    public void injectOnboardingSignUp(com.dalvoza.onboarding.OnboardingSignUp arg0) {
      injectOnboardingSignUp2(arg0);
    }

    @Override
    public void injectOnboardingWelcome(com.dalvoza.onboarding.OnboardingWelcome arg0) {
      injectOnboardingWelcome2(arg0);
    }

    @Override
    public void injectPostSigningActivity(com.dalvoza.signing.ui.view.activity.PostSigningActivity arg0) {
      injectPostSigningActivity2(arg0);
    }

    @Override
    public void injectScanViewerActivity(com.dalvoza.ink.scan.ScanViewerActivity arg0) {
      injectScanViewerActivity2(arg0);
    }

    @Override
    public void injectShareSVLActivity(com.dalvoza.signing.ui.view.activity.ShareSVLActivity arg0) {
    }

    /**
     * Overloaded with the next method by parameter type. This overload, for the ink.email class,
     * sets nothing, while the signing.ui.view.activity one sets two fields.
     */
    @Override
    public void injectSignAndReturnEmailDialogActivity(com.dalvoza.ink.email.SignAndReturnEmailDialogActivity arg0) {
    }

    @Override
    public void injectSignAndReturnEmailDialogActivity(com.dalvoza.signing.ui.view.activity.SignAndReturnEmailDialogActivity arg0) {
      injectSignAndReturnEmailDialogActivity2(arg0);
    }

    @Override
    public void injectSignAndReturnPostSigningActivity(com.dalvoza.ink.SignAndReturnPostSigningActivity arg0) {
      injectSignAndReturnPostSigningActivity2(arg0);
    }

    @Override
    public void injectSignWithPhotoActivity(com.dalvoza.ink.offline.SignWithPhotoActivity arg0) {
      injectSignWithPhotoActivity2(arg0);
    }

    @Override
    public void injectSigningActivity(com.dalvoza.ink.SigningActivity arg0) {
      injectSigningActivity2(arg0);
    }

    /**
     * The second SigningActivity overload, for the signing.ui package, sets nothing. The
     * ink.SigningActivity overload above runs the eight-field helper.
     */
    @Override
    public void injectSigningActivity(com.dalvoza.signing.ui.SigningActivity arg0) {
    }

    @Override
    public void injectUploadActivity(com.dalvoza.ink.UploadActivity arg0) {
      injectUploadActivity2(arg0);
    }

    @Override
    public void injectUserInfoActivity(com.dalvoza.settings.ui.view.activity.UserInfoActivity arg0) {
      injectUserInfoActivity2(arg0);
    }

    @Override
    public void injectWebSignUpActivity(com.dalvoza.bridge.activation.WebSignUpActivity arg0) {
      injectWebSignUpActivity2(arg0);
    }

    @Override
    public void injectWebViewActivity(com.dalvoza.core.ui.rewrite.WebViewActivity arg0) {
    }

    @Override
    public void injectDSActivity(com.dalvoza.common.DSActivity arg0) {
      injectDSActivity2(arg0);
    }

    @Override
    public void injectSendingActivity(com.dalvoza.ink.sending.home.SendingActivity arg0) {
      injectSendingActivity2(arg0);
    }

    @Override
    public void injectSendingCorrectActivity(com.dalvoza.ink.sending.correct.SendingCorrectActivity arg0) {
      injectSendingCorrectActivity2(arg0);
    }

    @Override
    public void injectSendingReviewActivity(com.dalvoza.ink.sending.review.SendingReviewActivity arg0) {
      injectSendingReviewActivity2(arg0);
    }

    @Override
    public void injectSendingTaggingActivity(com.dalvoza.ink.sending.tagging.SendingTaggingActivity arg0) {
      injectSendingTaggingActivity2(arg0);
    }

    private com.dalvoza.settings.ui.view.activity.AboutActivity injectAboutActivity2(com.dalvoza.settings.ui.view.activity.AboutActivity instance) {
      // A new user adapter goes into the public userInfo field. The logger is the shared
      // singleton, set through AboutActivity's own injector.
      instance.userInfo = singletonCImpl.userProvider();
      com.dalvoza.settings.ui.view.activity.AboutActivity_MembersInjector.injectDsLogger(instance, singletonCImpl.dsLoggerProvider.get());
      return instance;
    }

    private com.dalvoza.bridge.activation.AccountActivationActivity injectAccountActivationActivity2(com.dalvoza.bridge.activation.AccountActivationActivity instance) {
      // Many activities below run only this injector, which puts the DsAnalytics singleton into
      // the field that DSActivity_MembersInjector targets.
      com.dalvoza.common.DSActivity_MembersInjector.injectDsAnalytics(instance, singletonCImpl.dsAnalyticsProvider.get());
      return instance;
    }

    private com.dalvoza.ink.AuthenticationActivity injectAuthenticationActivity2(com.dalvoza.ink.AuthenticationActivity instance) {
      com.dalvoza.common.DSActivity_MembersInjector.injectDsAnalytics(instance, singletonCImpl.dsAnalyticsProvider.get());
      return instance;
    }

    private com.dalvoza.ink.CustomTabsAuthenticationActivity injectCustomTabsAuthenticationActivity2(com.dalvoza.ink.CustomTabsAuthenticationActivity instance) {
      // dsAnalytics is set twice, once by the activity's own injector and once by the DSActivity
      // injector. Both calls pass the same singleton, so the order of the two calls has no effect
      // on the stored value.
      com.dalvoza.ink.CustomTabsAuthenticationActivityMembersInjector.injectDsAnalytics(instance, singletonCImpl.dsAnalyticsProvider.get());
      com.dalvoza.ink.CustomTabsAuthenticationActivityMembersInjector.injectEventHandler(instance, singletonCImpl.eventHandlerProvider.get());
      com.dalvoza.common.DSActivity_MembersInjector.injectDsAnalytics(instance, singletonCImpl.dsAnalyticsProvider.get());
      return instance;
    }

    private com.dalvoza.dh.ui.view.DHActivity injectDHActivity2(com.dalvoza.dh.ui.view.DHActivity instance) {
      // envelopeInfo is the EnvelopeProvider singleton (id 13). The signing screens, DH view
      // models and repositories share this same instance.
      instance.envelopeInfo = singletonCImpl.envelopeSupplierProvider.get();
      return instance;
    }

    private com.dalvoza.ink.DSSVLActivity injectDSSVLActivity2(com.dalvoza.ink.DSSVLActivity instance) {
      // The dispatcher slot receives the analytics singleton and the session-helper slot receives
      // the DsConfig pair, both shared app-wide.
      com.dalvoza.ink.DSSVLActivityMembersInjector.injectDispatcher(instance, singletonCImpl.dsAnalyticsProvider.get());
      com.dalvoza.ink.DSSVLActivityMembersInjector.injectSessionHelper(instance, singletonCImpl.dsConfigProvider.get());
      com.dalvoza.common.DSActivity_MembersInjector.injectDsAnalytics(instance, singletonCImpl.dsAnalyticsProvider.get());
      return instance;
    }

    private com.dalvoza.ink.DeepLinkEmailSignActivity injectDeepLinkEmailSignActivity2(com.dalvoza.ink.DeepLinkEmailSignActivity instance) {
      // Shares DeepLinkRouterActivity's feature-flag injector, so the EventHandler reaches that
      // field on both activity classes.
      com.dalvoza.ink.DeepLinkEmailSignActivityMembersInjector.injectEnvelopeCustomFieldsManager(instance, singletonCImpl.envelopeCustomFieldsManagerImpl());
      com.dalvoza.ink.DeepLinkRouterActivity_MembersInjector.injectFeatureFlags(instance, singletonCImpl.eventHandlerProvider.get());
      com.dalvoza.common.DSActivity_MembersInjector.injectDsAnalytics(instance, singletonCImpl.dsAnalyticsProvider.get());
      return instance;
    }

    private com.dalvoza.ink.DeepLinkRouterActivity injectDeepLinkRouterActivity2(com.dalvoza.ink.DeepLinkRouterActivity instance) {
      com.dalvoza.ink.DeepLinkRouterActivity_MembersInjector.injectFeatureFlags(instance, singletonCImpl.eventHandlerProvider.get());
      com.dalvoza.common.DSActivity_MembersInjector.injectDsAnalytics(instance, singletonCImpl.dsAnalyticsProvider.get());
      return instance;
    }

    private com.dalvoza.ink.DeepLinkSendingEnvelopeActivity injectDeepLinkSendingEnvelopeActivity2(com.dalvoza.ink.DeepLinkSendingEnvelopeActivity instance) {
      // The manager and the loader are each built fresh, but both wrap the one
      // EnvelopeRepositoryImpl singleton.
      instance.envelopeCustomFieldsManager = singletonCImpl.envelopeCustomFieldsManagerImpl();
      instance.envelopeDataSource = singletonCImpl.loadEnvelopeCustomFieldsUseCaseImpl();
      com.dalvoza.ink.DeepLinkRouterActivity_MembersInjector.injectFeatureFlags(instance, singletonCImpl.eventHandlerProvider.get());
      com.dalvoza.common.DSActivity_MembersInjector.injectDsAnalytics(instance, singletonCImpl.dsAnalyticsProvider.get());
      return instance;
    }

    private com.dalvoza.ink.GoogleAddonSendingActivity injectGoogleAddonSendingActivity2(com.dalvoza.ink.GoogleAddonSendingActivity instance) {
      com.dalvoza.common.DSActivity_MembersInjector.injectDsAnalytics(instance, singletonCImpl.dsAnalyticsProvider.get());
      return instance;
    }

    private com.dalvoza.ink.GoogleAddonSigningActivity injectGoogleAddonSigningActivity2(com.dalvoza.ink.GoogleAddonSigningActivity instance) {
      com.dalvoza.common.DSActivity_MembersInjector.injectDsAnalytics(instance, singletonCImpl.dsAnalyticsProvider.get());
      return instance;
    }

    private com.dalvoza.ink.HomeActivity injectHomeActivity2(com.dalvoza.ink.HomeActivity instance) {
      // checkAndRefreshAccountCustomFieldsUseCaseImpl() builds a three-level chain on every call.
      // The DSSyncWorker request builder injected here belongs to HomeActivity alone.
      com.dalvoza.ink.HomeActivityMembersInjector.injectCustomFieldsLoader(instance, singletonCImpl.checkAndRefreshAccountCustomFieldsUseCaseImpl());
      com.dalvoza.ink.HomeActivityMembersInjector.injectEnvelopeCustomFieldsManager(instance, singletonCImpl.envelopeCustomFieldsManagerImpl());
      com.dalvoza.ink.HomeActivityMembersInjector.injectEventHandler(instance, singletonCImpl.eventHandlerProvider.get());
      com.dalvoza.ink.HomeActivityMembersInjector.injectDsLogger(instance, singletonCImpl.dsLoggerProvider.get());
      com.dalvoza.ink.HomeActivityMembersInjector.injectWorkRequestBuilder(instance, singletonCImpl.workRequest(DSSyncWorker.class));
      com.dalvoza.ink.HomeActivityMembersInjector.injectWorkManager(instance, singletonCImpl.workManager());
      com.dalvoza.common.DSActivity_MembersInjector.injectDsAnalytics(instance, singletonCImpl.dsAnalyticsProvider.get());
      return instance;
    }

    private com.dalvoza.ink.ManageTemplatesActivity injectManageTemplatesActivity2(com.dalvoza.ink.ManageTemplatesActivity instance) {
      com.dalvoza.common.DSActivity_MembersInjector.injectDsAnalytics(instance, singletonCImpl.dsAnalyticsProvider.get());
      // The event-bus slot receives a new OfflineAnalyticsTracker built over the analytics and
      // telemetry singletons.
      com.dalvoza.ink.ManageTemplatesActivity_MembersInjector.injectEventBus(instance, singletonCImpl.offlineAnalyticsTracker());
      return instance;
    }

    private com.dalvoza.onboarding.OnboardingSignUp injectOnboardingSignUp2(com.dalvoza.onboarding.OnboardingSignUp instance) {
      com.dalvoza.common.DSActivity_MembersInjector.injectDsAnalytics(instance, singletonCImpl.dsAnalyticsProvider.get());
      return instance;
    }

    private com.dalvoza.onboarding.OnboardingWelcome injectOnboardingWelcome2(com.dalvoza.onboarding.OnboardingWelcome instance) {
      com.dalvoza.onboarding.OnboardingWelcome_MembersInjector.injectDsFeature(instance, singletonCImpl.eventHandlerProvider.get());
      // The custom-fields check is a field assignment rather than an injector call. It receives a
      // fresh check-and-refresh chain.
      instance.checkAndRefreshAccountCustomFieldsUseCase = singletonCImpl.checkAndRefreshAccountCustomFieldsUseCaseImpl();
      com.dalvoza.common.DSActivity_MembersInjector.injectDsAnalytics(instance, singletonCImpl.dsAnalyticsProvider.get());
      return instance;
    }

    private com.dalvoza.signing.ui.view.activity.PostSigningActivity injectPostSigningActivity2(com.dalvoza.signing.ui.view.activity.PostSigningActivity instance) {
      com.dalvoza.signing.ui.view.activity.PostSigningActivityMembersInjector.injectLogger(instance, singletonCImpl.dsLoggerProvider.get());
      return instance;
    }

    private com.dalvoza.ink.scan.ScanViewerActivity injectScanViewerActivity2(com.dalvoza.ink.scan.ScanViewerActivity instance) {
      com.dalvoza.common.DSActivity_MembersInjector.injectDsAnalytics(instance, singletonCImpl.dsAnalyticsProvider.get());
      return instance;
    }

    private com.dalvoza.signing.ui.view.activity.SignAndReturnEmailDialogActivity injectSignAndReturnEmailDialogActivity2(com.dalvoza.signing.ui.view.activity.SignAndReturnEmailDialogActivity instance) {
      com.dalvoza.signing.ui.view.activity.SignAndReturnEmailDialogActivityMembersInjector.injectUserInfo(instance, singletonCImpl.userProvider());
      com.dalvoza.signing.ui.view.activity.SignAndReturnEmailDialogActivityMembersInjector.injectDsLogger(instance, singletonCImpl.dsLoggerProvider.get());
      return instance;
    }

    private com.dalvoza.ink.SignAndReturnPostSigningActivity injectSignAndReturnPostSigningActivity2(com.dalvoza.ink.SignAndReturnPostSigningActivity instance) {
      instance.dsFeature = singletonCImpl.eventHandlerProvider.get();
      // Both values are root singletons: the flags object and the VersionComparator.
      instance.dsVersion = singletonCImpl.matcher2Provider.get();
      return instance;
    }

    private com.dalvoza.ink.offline.SignWithPhotoActivity injectSignWithPhotoActivity2(com.dalvoza.ink.offline.SignWithPhotoActivity instance) {
      com.dalvoza.common.DSActivity_MembersInjector.injectDsAnalytics(instance, singletonCImpl.dsAnalyticsProvider.get());
      // The DsAnalytics singleton goes into both the DSActivity field and the injectUser slot.
      com.dalvoza.ink.offline.SignWithPhotoActivityMembersInjector.injectUser(instance, singletonCImpl.dsAnalyticsProvider.get());
      return instance;
    }

    private com.dalvoza.ink.SigningActivity injectSigningActivity2(com.dalvoza.ink.SigningActivity instance) {
      com.dalvoza.common.DSActivity_MembersInjector.injectDsAnalytics(instance, singletonCImpl.dsAnalyticsProvider.get());
      // Of the eight values, the custom-fields manager and the EnvelopeDownloadWorker request
      // builder are new for this activity. The highlight repository, config, flags and envelope
      // provider are root singletons, and WorkManager is the process instance.
      com.dalvoza.ink.SigningActivityMembersInjector.injectEnvelopeCustomFieldsManager(instance, singletonCImpl.envelopeCustomFieldsManagerImpl());
      com.dalvoza.ink.SigningActivityMembersInjector.injectHighlightRepository(instance, singletonCImpl.highlightRepositoryProvider.get());
      com.dalvoza.ink.SigningActivityMembersInjector.injectDsConfig(instance, singletonCImpl.dsConfigProvider.get());
      com.dalvoza.ink.SigningActivityMembersInjector.injectEventHandler(instance, singletonCImpl.eventHandlerProvider.get());
      com.dalvoza.ink.SigningActivityMembersInjector.injectWorkRequestBuilder(instance, singletonCImpl.workRequest(EnvelopeDownloadWorker.class));
      com.dalvoza.ink.SigningActivityMembersInjector.injectEnvelopeSupplier(instance, singletonCImpl.envelopeSupplierProvider.get());
      com.dalvoza.ink.SigningActivityMembersInjector.injectWorkManager(instance, singletonCImpl.workManager());
      return instance;
    }

    private com.dalvoza.ink.LoadDocActivity injectLoadDocActivity2(com.dalvoza.ink.LoadDocActivity instance) {
      com.dalvoza.common.DSActivity_MembersInjector.injectDsAnalytics(instance, singletonCImpl.dsAnalyticsProvider.get());
      com.dalvoza.ink.LoadDocActivity_MembersInjector.injectDsLogger(instance, singletonCImpl.dsLoggerProvider.get());
      return instance;
    }

    private com.dalvoza.ink.UploadActivity injectUploadActivity2(com.dalvoza.ink.UploadActivity instance) {
      com.dalvoza.common.DSActivity_MembersInjector.injectDsAnalytics(instance, singletonCImpl.dsAnalyticsProvider.get());
      com.dalvoza.ink.UploadActivity_MembersInjector.injectCustomFieldsManager(instance, singletonCImpl.envelopeCustomFieldsManagerImpl());
      return instance;
    }

    private com.dalvoza.settings.ui.view.activity.UserInfoActivity injectUserInfoActivity2(com.dalvoza.settings.ui.view.activity.UserInfoActivity instance) {
      // Each field gets its own adapter, built from a new providers.AccountProvider and a new
      // providers.UserProvider.
      instance.accountInfo = singletonCImpl.accountProvider();
      instance.userInfo = singletonCImpl.userProvider();
      return instance;
    }

    private com.dalvoza.bridge.activation.WebSignUpActivity injectWebSignUpActivity2(com.dalvoza.bridge.activation.WebSignUpActivity instance) {
      com.dalvoza.common.DSActivity_MembersInjector.injectDsAnalytics(instance, singletonCImpl.dsAnalyticsProvider.get());
      return instance;
    }

    private com.dalvoza.common.DSActivity injectDSActivity2(com.dalvoza.common.DSActivity instance) {
      com.dalvoza.common.DSActivity_MembersInjector.injectDsAnalytics(instance, singletonCImpl.dsAnalyticsProvider.get());
      return instance;
    }

    private com.dalvoza.ink.sending.home.SendingActivity injectSendingActivity2(com.dalvoza.ink.sending.home.SendingActivity instance) {
      com.dalvoza.common.DSActivity_MembersInjector.injectDsAnalytics(instance, singletonCImpl.dsAnalyticsProvider.get());
      return instance;
    }

    private com.dalvoza.ink.sending.correct.SendingCorrectActivity injectSendingCorrectActivity2(com.dalvoza.ink.sending.correct.SendingCorrectActivity instance) {
      // Gets its own custom-fields manager over the shared repository, plus the DSActivity
      // analytics field.
      instance.envelopeCustomFieldsManager = singletonCImpl.envelopeCustomFieldsManagerImpl();
      com.dalvoza.common.DSActivity_MembersInjector.injectDsAnalytics(instance, singletonCImpl.dsAnalyticsProvider.get());
      return instance;
    }

    private com.dalvoza.ink.sending.review.SendingReviewActivity injectSendingReviewActivity2(com.dalvoza.ink.sending.review.SendingReviewActivity instance) {
      instance.dsFeature = singletonCImpl.eventHandlerProvider.get();
      com.dalvoza.common.DSActivity_MembersInjector.injectDsAnalytics(instance, singletonCImpl.dsAnalyticsProvider.get());
      return instance;
    }

    private com.dalvoza.ink.sending.tagging.SendingTaggingActivity injectSendingTaggingActivity2(com.dalvoza.ink.sending.tagging.SendingTaggingActivity instance) {
      com.dalvoza.common.DSActivity_MembersInjector.injectDsAnalytics(instance, singletonCImpl.dsAnalyticsProvider.get());
      return instance;
    }

  }

  /**
   * Gives each view model its own component. initialize() fills twenty SwitchingProviders with ids
   * 0 to 19, and getHiltViewModelMap hands them to Hilt keyed by class. None is wrapped in
   * DoubleCheck, so every get() builds a new view model.
   */
  private static final class ViewModelCImpl extends DSApplication_HiltComponents.ViewModelC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ViewModelCImpl viewModelCImpl = this;

    private Provider<AccountActivationViewModel> accountActivationViewModelProvider;

    private Provider<RadioOptionsViewModel> radioOptionsViewModelProvider;

    private Provider<signing.SigningAnalyticsViewModel> signingAnalyticsViewModelProvider;

    private Provider<signing.viewmodel.SigningFragmentVM> signingFragmentVMProvider;

    private Provider<billing.settings.PlansUpgradeViewModel> plansUpgradeViewModelProvider;

    private Provider<app.viewmodel2.DHViewModel> dHViewModelProvider;

    private Provider<app.viewmodel2.DHHighlightViewModel> dHHighlightViewModelProvider;

    private Provider<app.viewmodel2.DHConsentViewModel> dHConsentViewModelProvider;

    private Provider<app.viewmodel2.DHSettingViewModel> dHSettingViewModelProvider;

    private Provider<signing.viewmodel.SigningActivityVM> signingActivityVMProvider;

    private Provider<signing.ManageDocumentsDetailsFragmentVM> manageDocumentsDetailsFragmentVMProvider;
    private Provider<com.dalvoza.ink.sending.home.SendingActivityVM> sendingActivityVMProvider;

    private Provider<com.dalvoza.ink.sending.home.SendingDocListFragmentVM> sendingDocListFragmentVMProvider;

    private Provider<signing.RecipientListViewModel> recipientListViewModelProvider;

    private Provider<signing.RecipientsViewModel> recipientsViewModelProvider;

    private Provider<signing.TaggingViewModel> taggingViewModelProvider;

    private Provider<signing.UploadActivityViewModel> uploadActivityViewModelProvider;

    private Provider<signing.CarbonCopyViewModel> carbonCopyViewModelProvider;

    private Provider<com.dalvoza.onboarding.ui.viewmodel.OnBoardingQuestionsViewModel> onBoardingQuestionsViewModelProvider;

    private Provider<signing.viewmodel.SendOptionsViewModel> sendOptionsViewModelProvider;

    private ViewModelCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl, SavedStateHandle savedStateHandleParam, ViewModelLifecycle viewModelLifecycleParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      // initialize() runs inside the constructor, so every provider field is set before Hilt can
      // call getHiltViewModelMap on this component.
      initialize(savedStateHandleParam, viewModelLifecycleParam);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandle savedStateHandleParam, final ViewModelLifecycle viewModelLifecycleParam) {
      // Each id must match the case that builds the same class in SwitchingProvider.get(). An id
      // with no matching case fails only when get() runs, with AssertionError, not here.
      this.accountActivationViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 0);
      this.radioOptionsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 1);
      this.signingAnalyticsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 2);
      this.signingFragmentVMProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 3);
      this.plansUpgradeViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 4);
      this.dHViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 5);
      this.dHHighlightViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 6);
      this.dHConsentViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 7);
      this.dHSettingViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 8);
      this.signingActivityVMProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 9);
      this.manageDocumentsDetailsFragmentVMProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 10);
      this.sendingActivityVMProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 11);
      this.sendingDocListFragmentVMProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 12);
      this.recipientListViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 13);
      this.recipientsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 14);
      this.taggingViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 15);
      this.uploadActivityViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 16);
      this.carbonCopyViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 17);
      this.onBoardingQuestionsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 18);
      this.sendOptionsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 19);
    }

    @Override
    public Map<Class<?>, Provider<ViewModel>> getHiltViewModelMap() {
      Map<Class<?>, Provider<ViewModel>> map = new HashMap<>();
      // The raw (Provider) cast lets a provider of a subtype sit in a map of Provider<ViewModel>.
      // The cast is unchecked, so a provider wired to the wrong id would surface as
      // ClassCastException only where its value is used.
      map.put(AccountActivationViewModel.class, (Provider) accountActivationViewModelProvider);
      map.put(RadioOptionsViewModel.class, (Provider) radioOptionsViewModelProvider);
      map.put(signing.SigningAnalyticsViewModel.class, (Provider) signingAnalyticsViewModelProvider);
      map.put(signing.viewmodel.SigningFragmentVM.class, (Provider) signingFragmentVMProvider);
      map.put(billing.settings.PlansUpgradeViewModel.class, (Provider) plansUpgradeViewModelProvider);
      map.put(app.viewmodel2.DHViewModel.class, (Provider) dHViewModelProvider);
      map.put(app.viewmodel2.DHHighlightViewModel.class, (Provider) dHHighlightViewModelProvider);
      map.put(app.viewmodel2.DHConsentViewModel.class, (Provider) dHConsentViewModelProvider);
      map.put(app.viewmodel2.DHSettingViewModel.class, (Provider) dHSettingViewModelProvider);
      map.put(signing.viewmodel.SigningActivityVM.class, (Provider) signingActivityVMProvider);
      map.put(signing.ManageDocumentsDetailsFragmentVM.class, (Provider) manageDocumentsDetailsFragmentVMProvider);
      map.put(com.dalvoza.ink.sending.home.SendingActivityVM.class, (Provider) sendingActivityVMProvider);
      map.put(com.dalvoza.ink.sending.home.SendingDocListFragmentVM.class, (Provider) sendingDocListFragmentVMProvider);
      map.put(signing.RecipientListViewModel.class, (Provider) recipientListViewModelProvider);
      map.put(signing.RecipientsViewModel.class, (Provider) recipientsViewModelProvider);
      map.put(signing.TaggingViewModel.class, (Provider) taggingViewModelProvider);
      map.put(signing.UploadActivityViewModel.class, (Provider) uploadActivityViewModelProvider);
      map.put(signing.CarbonCopyViewModel.class, (Provider) carbonCopyViewModelProvider);
      map.put(com.dalvoza.onboarding.ui.viewmodel.OnBoardingQuestionsViewModel.class, (Provider) onBoardingQuestionsViewModelProvider);
      map.put(signing.viewmodel.SendOptionsViewModel.class, (Provider) sendOptionsViewModelProvider);
      return map;
    }

    @Override
    public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
      // No view model here takes assisted arguments, so the assisted map is empty.
      // Collections.emptyMap also rejects any put.
      return Collections.<Class<?>, Object>emptyMap();
    }

    /**
     * One class serves all twenty view-model bindings. get() switches on id and builds the view
     * model straight from the root's providers and factory methods.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ViewModelCImpl viewModelCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl, ViewModelCImpl viewModelCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.viewModelCImpl = viewModelCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // com.dalvoza.bridge.activation.AccountActivationViewModel
          // The view model gets only the analytics singleton.
          return (T) new AccountActivationViewModel(singletonCImpl.dsAnalyticsProvider.get());

          case 1: // app.onboarding.RadioOptionsViewModel
          return (T) new RadioOptionsViewModel(singletonCImpl.dsLoggerProvider.get(), singletonCImpl.dsAnalyticsProvider.get());

          case 2: // signing.SigningAnalyticsViewModel
          // Two new objects are built for this view model. melviRexEligibility() reads the general
          // settings prefs and the flags, while melviRexTracker() wraps the analytics and
          // telemetry singletons.
          return (T) new signing.SigningAnalyticsViewModel(singletonCImpl.melviRexEligibility(), singletonCImpl.melviRexTracker());

          case 3: // signing.viewmodel.SigningFragmentVM
          // Casting the application context to Application relies on it being the Application
          // object, and any other type would throw ClassCastException. A new TelemetryEventHandler
          // and FetchMelviRexTabsUseCaseImpl are built per view model. The repository they wrap is
          // the EnvelopeRepositoryImpl singleton.
          return (T) new signing.viewmodel.SigningFragmentVM((android.app.Application) singletonCImpl.context().getApplicationContext(), singletonCImpl.userProvider(), singletonCImpl.signingRepositoryContract(), singletonCImpl.eventHandlerProvider.get(), singletonCImpl.dsLoggerProvider.get(), new envelope.usecase.FetchMelviRexTabsUseCaseImpl(singletonCImpl.envelopeCustomFieldsService()), singletonCImpl.melviRexEligibility(), singletonCImpl.melviRexTracker(), new telemetry.TelemetryEventHandler(singletonCImpl.dsTelemetryProvider.get(), singletonCImpl.accountProvider(), singletonCImpl.userProvider()));

          case 4: // billing.settings.PlansUpgradeViewModel
          // billingDataRemoteRepository() builds its own BillingManager, which makes one
          // billing-plan adapter, and billingPlanProvider() is then called again for the view
          // model. The view model and its repository therefore hold two separate plan adapters.
          return (T) new billing.settings.PlansUpgradeViewModel(singletonCImpl.billingDataRemoteRepository(), singletonCImpl.billingPlanProvider(), new providers.BillingPlansListProvider(), singletonCImpl.eventHandlerProvider.get(), singletonCImpl.dsAnalyticsProvider.get(), singletonCImpl.accountProvider(), singletonCImpl.dsTelemetryProvider.get(), (android.app.Application) singletonCImpl.context().getApplicationContext());

          case 5: // app.viewmodel2.DHViewModel
          // Nine dependencies. The DocumentRepositoryImpl, DHRepoImpl and EnvelopeProvider are
          // singletons shared with SigningActivityVM. specificHighlightsSource() builds a new use
          // case over the same DHRepoImpl.
          return (T) new app.viewmodel2.DHViewModel(singletonCImpl.eventHandlerProvider.get(), singletonCImpl.dsAnalyticsProvider.get(), singletonCImpl.dsTelemetryProvider.get(), singletonCImpl.documentRepositoryImplProvider.get(), singletonCImpl.highlightRepositoryProvider.get(), singletonCImpl.specificHighlightsSource(), singletonCImpl.envelopeSupplierProvider.get(), singletonCImpl.accountProvider(), (android.app.Application) singletonCImpl.context().getApplicationContext());

          case 6: // app.viewmodel2.DHHighlightViewModel
          // Takes only singletons, so this view model creates no new collaborators.
          return (T) new app.viewmodel2.DHHighlightViewModel(singletonCImpl.eventHandlerProvider.get(), singletonCImpl.dsAnalyticsProvider.get(), singletonCImpl.dsTelemetryProvider.get(), singletonCImpl.envelopeSupplierProvider.get());

          case 7: // app.viewmodel2.DHConsentViewModel
          // The consent and setting view models each get a separate SettingsRemoteRepositoryImpl.
          // Both are created over the shared Retrofit and a fresh user adapter.
          return (T) new app.viewmodel2.DHConsentViewModel(singletonCImpl.dsAnalyticsProvider.get(), singletonCImpl.dsTelemetryProvider.get(), singletonCImpl.settingsRemoteRepository(), (android.app.Application) singletonCImpl.context().getApplicationContext());

          case 8: // app.viewmodel2.DHSettingViewModel
          return (T) new app.viewmodel2.DHSettingViewModel(singletonCImpl.dsAnalyticsProvider.get(), singletonCImpl.dsTelemetryProvider.get(), singletonCImpl.settingsRemoteRepository(), (android.app.Application) singletonCImpl.context().getApplicationContext());

          case 9: // signing.viewmodel.SigningActivityVM
          // singletonCImpl.context() is passed twice, once cast to Application and once as a plain
          // Context. accountUseCase() builds an account remote repository over the shared Retrofit
          // for this view model alone.
          return (T) new signing.viewmodel.SigningActivityVM((android.app.Application) singletonCImpl.context().getApplicationContext(), singletonCImpl.userProvider(), singletonCImpl.envelopeCustomFieldsService(), singletonCImpl.documentRepositoryImplProvider.get(), singletonCImpl.signatureRepository(), singletonCImpl.folderEnvelopeService(), singletonCImpl.envelopeSupplierProvider.get(), singletonCImpl.dsLoggerProvider.get(), singletonCImpl.context(), new EnvelopeModelMapper(), singletonCImpl.accountUseCase(), singletonCImpl.highlightRepositoryProvider.get(), singletonCImpl.dsAnalyticsProvider.get(), new telemetry.TelemetryEventHandler(singletonCImpl.dsTelemetryProvider.get(), singletonCImpl.accountProvider(), singletonCImpl.userProvider()));

          case 10: // signing.ManageDocumentsDetailsFragmentVM
          return (T) new signing.ManageDocumentsDetailsFragmentVM(singletonCImpl.eventHandlerProvider.get(), singletonCImpl.dsAnalyticsProvider.get());

          case 11: // com.dalvoza.ink.sending.home.SendingActivityVM
          // envelopeCustomFieldsService() is read twice and yields the same EnvelopeRepositoryImpl
          // each time: once inside the update use case and once as a direct argument. The load,
          // create and update use cases are new wrappers around that repository, and the create
          // and update use cases run on Dispatchers.IO.
          return (T) new com.dalvoza.ink.sending.home.SendingActivityVM(singletonCImpl.checkAndRefreshAccountCustomFieldsUseCaseImpl(), singletonCImpl.loadEnvelopeCustomFieldsUseCaseImpl(), singletonCImpl.createEnvelopeCustomFieldsUseCaseImpl(), new envelope.usecase.UpdateEnvelopeCustomFieldsUseCaseImpl(singletonCImpl.envelopeCustomFieldsService(), Dispatchers.getIO()), singletonCImpl.eventHandlerProvider.get(), singletonCImpl.melviRexEligibility(), singletonCImpl.envelopeCustomFieldsService(), (android.app.Application) singletonCImpl.context().getApplicationContext(), singletonCImpl.sendingRepositoryProvider.get(), singletonCImpl.documentSummaryService(), singletonCImpl.accountUseCase(), singletonCImpl.dsAnalyticsProvider.get());

          case 12: // com.dalvoza.ink.sending.home.SendingDocListFragmentVM
          // sendingRepositoryProvider.get() is called twice and returns the one
          // SendingRepositoryImpl. The view model and its AddDocumentsUseCaseImpl therefore act on
          // the same repository.
          return (T) new com.dalvoza.ink.sending.home.SendingDocListFragmentVM(singletonCImpl.userProvider(), singletonCImpl.sendingRepositoryProvider.get(), singletonCImpl.documentRepositoryImplProvider.get(), new com.dalvoza.ink.sending.usecase.AddDocumentsUseCaseImpl(singletonCImpl.sendingRepositoryProvider.get()));

          case 13: // signing.RecipientListViewModel
          return (T) new signing.RecipientListViewModel(singletonCImpl.sendingRepositoryProvider.get());

          case 14: // signing.RecipientsViewModel
          // SharedPrefsFactory.generalSettingsStore is read with the application context, the same
          // call that melviRexEligibility() makes.
          return (T) new signing.RecipientsViewModel((android.app.Application) singletonCImpl.context().getApplicationContext(), new envelope.usecase.EnvelopeDeliveryOptionsUseCaseImpl(app.prefs2.SharedPrefsFactory.INSTANCE.generalSettingsStore(singletonCImpl.context()), Dispatchers.getIO(), singletonCImpl.eventHandlerProvider.get()));

          case 15: // signing.TaggingViewModel
          // The loader is new, and the sending repository is the singleton shared with the other
          // sending view models.
          return (T) new signing.TaggingViewModel(singletonCImpl.loadEnvelopeCustomFieldsUseCaseImpl(), singletonCImpl.sendingRepositoryProvider.get());

          case 16: // signing.UploadActivityViewModel
          return (T) new signing.UploadActivityViewModel(singletonCImpl.sendingRepositoryProvider.get(), singletonCImpl.dsLoggerProvider.get(), singletonCImpl.documentSummaryService(), singletonCImpl.dsAnalyticsProvider.get());

          case 17: // signing.CarbonCopyViewModel
          // Only singletons are passed, the DsConfig pair and the analytics router.
          return (T) new signing.CarbonCopyViewModel(singletonCImpl.dsConfigProvider.get(), singletonCImpl.dsAnalyticsProvider.get());

          case 18: // com.dalvoza.onboarding.ui.viewmodel.OnBoardingQuestionsViewModel
          // onBoardingRepositoryImpl() runs twice, so the check and update use cases each hold
          // their own repository. Both repositories are created from providesOnBoardingPrefs over
          // the application context, and all three use cases run on Dispatchers.IO.
          return (T) new com.dalvoza.onboarding.ui.viewmodel.OnBoardingQuestionsViewModel(new com.dalvoza.onboarding.data.usecase.CheckOnBoardingQuestionsShouldBeShownUseCaseImpl(Dispatchers.getIO(), singletonCImpl.onBoardingRepositoryImpl(), singletonCImpl.eventHandlerProvider.get()), new com.dalvoza.onboarding.data.usecase.UpdateOnBoardingQuestionsShownForTheUserUseCaseImpl(Dispatchers.getIO(), singletonCImpl.onBoardingRepositoryImpl()), new com.dalvoza.onboarding.data.usecase.OnboardingQuestionsAnalyticsUseCaseImpl(Dispatchers.getIO(), singletonCImpl.dsAnalyticsProvider.get()));

          case 19: // signing.viewmodel.SendOptionsViewModel
          // Receives the application context directly, without the Application cast the other view
          // models use.
          return (T) new signing.viewmodel.SendOptionsViewModel(singletonCImpl.context());

          // Reached only when an id outside 0 to 19 is given. The AssertionError carries the bad
          // id.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Parents both activity and view-model components and keeps one binding, the
   * ActivityRetainedLifecycle. Every activity and view-model builder it hands out points back at
   * this object.
   */
  private static final class ActivityRetainedCImpl extends DSApplication_HiltComponents.ActivityRetainedC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl = this;

    private Provider<ActivityRetainedLifecycle> provideActivityRetainedLifecycleProvider;

    private ActivityRetainedCImpl(SingletonCImpl singletonCImpl, SavedStateHandleHolder savedStateHandleHolderParam) {
      this.singletonCImpl = singletonCImpl;
      initialize(savedStateHandleHolderParam);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandleHolder savedStateHandleHolderParam) {
      // DoubleCheck makes the lifecycle a single object per retained component, so every
      // getActivityRetainedLifecycle() call returns the same instance.
      this.provideActivityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider<ActivityRetainedLifecycle>(singletonCImpl, activityRetainedCImpl, 0));
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      // A new activity builder is returned per call, and each points at this retained component.
      return new ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return provideActivityRetainedLifecycleProvider.get();
    }

    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // dagger.hilt.android.ActivityRetainedLifecycle
          // The lifecycle comes from Hilt's LifecycleModule factory. This is the only id, and any
          // other value ends in AssertionError.
          return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Adds no injections, and the Service passed in is not stored; the component's only state is the
   * root reference.
   */
  private static final class ServiceCImpl extends DSApplication_HiltComponents.ServiceC {
    private final SingletonCImpl singletonCImpl;

    private final ServiceCImpl serviceCImpl = this;

    private ServiceCImpl(SingletonCImpl singletonCImpl, Service serviceParam) {
      this.singletonCImpl = singletonCImpl;
    }
  }

  /**
   * Owns the app-wide state. Twenty DoubleCheck provider fields are filled by initialize() from
   * the constructor, and private factory methods build a new object on each call, usually from
   * those singletons.
   */
  private static final class SingletonCImpl extends DSApplication_HiltComponents.SingletonC {
    /** The Mixpanel project that the analytics router reports to. */
    private static final String MIXPANEL_TOKEN = "YOUR_MIXPANEL_PROJECT_TOKEN";

    /**
     * Kept so that context() can ask ApplicationContextModule for the application Context whenever
     * a binding needs it.
     */
    private final ApplicationContextModule applicationContextModule;

    private final SingletonCImpl singletonCImpl = this;

    private Provider<DsLogger> dsLoggerProvider;

    /**
     * Holds the AnalyticsRouter (id 1), which needs the logger, so the first analytics request
     * also builds id 0.
     */
    private Provider<DsAnalytics> dsAnalyticsProvider;

    /**
     * Only DsTelemetry (id 3) reads this reporter. It keeps its own Retrofit, apart from the app's
     * REST client.
     */
    private Provider<TelemetryReporter> telemetryReporterProvider;

    private Provider<DsTelemetry> dsTelemetryProvider;

    /**
     * Filled by VersionComparator (id 4). The feature flags, SendingRepositoryImpl and
     * version-aware screens all share this object.
     */
    private Provider<Matcher2> matcher2Provider;

    /**
     * RemoteConfigFeatureFlags (id 5). Many screens, schedulers and repositories receive it as
     * feature flags, dsFeature or event handler.
     */
    private Provider<EventHandler> eventHandlerProvider;

    private Provider<DsConfig> dsConfigProvider;

    /**
     * Two separate singletons of the same ExperimentClient type. Ids 7 and 8 pass different
     * strings, and DSApplication receives each one through its own injector.
     */
    private Provider<ExperimentClient> experimentClientProvider;

    private Provider<ExperimentClient> experimentClientV2Provider;

    private Provider<SettingsRepository> settingsRepositoryProvider;

    private Provider<okhttp3.OkHttpClient> okHttpClientProvider;

    private Provider<retrofit2.Retrofit> retrofitProvider;

    private Provider<EnvelopeLockProvider> envelopeLockProvider;

    /**
     * Holds the EnvelopeProvider singleton from id 13, shared by repositories, DH screens and
     * signing view models.
     */
    private Provider<EnvelopeProvider> envelopeSupplierProvider;

    private Provider<DocumentRepositoryImpl> documentRepositoryImplProvider;

    private Provider<EnvelopeRepositoryImpl> envelopeRepositoryImplProvider;

    private Provider<SendingRepository> sendingRepositoryProvider;

    private Provider<AryaCookieRepository> aryaCookieRepositoryProvider;

    private Provider<HighlightRepository> highlightRepositoryProvider;

    /**
     * Typed by the ServiceProtectionApi2 interface and filled by id 19 with a
     * ServiceProtectionRepository.
     */
    private Provider<ServiceProtectionApi2> serviceProtectionRepositoryProvider;

    private SingletonCImpl(ApplicationContextModule applicationContextModuleParam) {
      this.applicationContextModule = applicationContextModuleParam;
      // initialize() only creates the provider wrappers. No binding is built until its first
      // get().
      initialize(applicationContextModuleParam);
    }

    private com.dalvoza.onboarding.data.repository.OnBoardingRepositoryImpl onBoardingRepositoryImpl() {
      // Returns a new repository on every call, over the onboarding prefs that the module factory
      // returns for the application context.
      return new com.dalvoza.onboarding.data.repository.OnBoardingRepositoryImpl(com.dalvoza.onboarding.data.di.OnBoardingQuestionsModule_ProvidesOnBoardingPrefsFactory.providesOnBoardingPrefs(context()));
    }

    private Context context() {
      // Asks the module for the context on every call rather than storing it.
      // SwitchingProvider.get() and most factory methods call this.
      return ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule);
    }

    /** Whether the installed build is debuggable; the feature flags then read their debug keys. */
    private boolean debuggable() {
      // With flags = FLAG_DEBUGGABLE | FLAG_HAS_CODE, the AND keeps FLAG_DEBUGGABLE, which is
      // non-zero, so the result is true. With FLAG_HAS_CODE alone the AND yields 0, so the result
      // is false. The flags are read on each call, and id 5 calls this once.
      return (context().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    private WorkManager workManager() {
      // WorkManager.getInstance(Context) returns the process-wide WorkManager. Every screen,
      // scheduler and the application therefore receive the same instance.
      return WorkManager.getInstance(context());
    }

    /** A new request builder for the given worker on each call, as every caller sets its own input. */
    private OneTimeWorkRequest.Builder workRequest(Class<? extends ListenableWorker> workerClass) {
      return new OneTimeWorkRequest.Builder(workerClass);
    }

    private MelviRexTracker melviRexTracker() {
      // Builds a new tracker per call over the analytics and telemetry singletons. Id 15 builds
      // one into EnvelopeRepositoryImpl, so requesting that repository also builds the analytics
      // router and the telemetry chain if they do not exist yet.
      return new MelviRexTracker(dsAnalyticsProvider.get(), dsTelemetryProvider.get());
    }

    private app.tagging.MelviRexEligibility melviRexEligibility() {
      // Builds new eligibility logic per call from the general settings store, the flags singleton
      // and the context.
      return new app.tagging.MelviRexEligibility(app.prefs2.SharedPrefsFactory.INSTANCE.generalSettingsStore(context()), eventHandlerProvider.get(), context());
    }

    private app.signing.domain.SigningRepositoryContract signingRepositoryContract() {
      // SigningApiFactory creates the API from the shared Retrofit (id 11), and the repository
      // reads a fresh account adapter and runs on Dispatchers.IO.
      return new app.signing.SigningRepositoryImpl(Dispatchers.getIO(), app.signing.api.SigningApiFactory.INSTANCE.createSigningApi(retrofitProvider.get()), dsLoggerProvider.get(), accountProvider());
    }

    /** Refreshes the user's token at the account server, with a client of its own. */
    private auth.token.TokenRefreshAuthenticator tokenRefreshAuthenticator() {
      // Each call builds a new authenticator with its own account Retrofit. Id 10 calls this
      // twice, once for the header interceptor and once inside TokenAuthenticator, so the two hold
      // separate instances.
      return new auth.token.TokenRefreshAuthenticator(context(), app.network.di2.AccountApiProvider.INSTANCE.createRetrofit(app.network.di2.AccountApiProvider.INSTANCE.getAccountId(context())), FirebaseCrashlytics.getInstance(), dsLoggerProvider.get());
    }

    private app.highlight.SpecificHighlightsSource specificHighlightsSource() {
      // Wraps the shared DHRepoImpl in a new use case per call.
      return new dh.highlights.DHSpecificUseCaseImpl(highlightRepositoryProvider.get(), dsLoggerProvider.get());
    }

    private settings.repository.SettingsRemoteRepository settingsRemoteRepository() {
      // Builds the settings API from the shared Retrofit for each caller.
      return new settings.SettingsRemoteRepositoryImpl(app.di.SettingsApiProvider.INSTANCE.createSettingsApi(retrofitProvider.get()), Dispatchers.getIO(), userProvider());
    }

    private EnvelopeRepositoryImpl envelopeCustomFieldsService() {
      // Every custom-fields use case reaches the repository through this method. They all share
      // the id-15 singleton, however many wrappers are built.
      return envelopeRepositoryImplProvider.get();
    }

    private app.signature.SignatureRepository signatureRepository() {
      // SignatureApi is created from the shared Retrofit on every call, together with new account
      // and user adapters.
      return new app.signature.SignatureRepositoryImpl(retrofitProvider.get().create(com.dalvoza.signature.data.api.SignatureApi.class), accountProvider(), userProvider(), Dispatchers.getIO());
    }

    private envelope.remote.FolderEnvelopeService folderEnvelopeService() {
      // Each call builds a new folder repository with its own EnvelopeModelMapper, over the
      // Retrofit singleton.
      return new app.envelope.repository.FolderRepositoryImpl(Dispatchers.getIO(), app.envelope.di.FolderApiProvider.INSTANCE.provideFolderApi(retrofitProvider.get()), dsLoggerProvider.get(), accountProvider(), new EnvelopeModelMapper());
    }

    private app.account.AccountUseCase accountUseCase() {
      // Builds an account API, a remote repository and a use case, each new per call.
      return new app.account.AccountUseCaseImpl(new account.repository.AccountRemoteRepositoryImpl(app.accountapi.AccountApiProvider.INSTANCE.createAccountApi(retrofitProvider.get()), Dispatchers.getIO(), userProvider()));
    }

    private envelope.remote.DocumentSummaryService documentSummaryService() {
      // The summary API comes from the shared Retrofit, and the repository runs on Dispatchers.IO.
      return new envelope.summary.SummaryRepositoryImpl(Dispatchers.getIO(), app.envelope.di.SummaryApiProvider2.provideSummaryApi(retrofitProvider.get()), accountProvider(), dsLoggerProvider.get());
    }

    private LoadEnvelopeCustomFieldsUseCaseImpl loadEnvelopeCustomFieldsUseCaseImpl() {
      return new LoadEnvelopeCustomFieldsUseCaseImpl(envelopeCustomFieldsService(), Dispatchers.getIO());
    }

    private CreateEnvelopeCustomFieldsUseCaseImpl createEnvelopeCustomFieldsUseCaseImpl() {
      return new CreateEnvelopeCustomFieldsUseCaseImpl(envelopeCustomFieldsService(), Dispatchers.getIO());
    }

    private DeleteEnvelopeCustomFieldsUseCaseImpl deleteEnvelopeCustomFieldsUseCaseImpl() {
      return new DeleteEnvelopeCustomFieldsUseCaseImpl(envelopeCustomFieldsService(), Dispatchers.getIO());
    }

    private DeleteAndRecreateEnvelopeCustomFieldsUseCaseImpl deleteAndRecreateEnvelopeCustomFieldsUseCaseImpl() {
      // Builds its own create and delete use cases. As a result, envelopeCustomFieldsManagerImpl()
      // ends up holding two of each, and all four wrap the same repository.
      return new DeleteAndRecreateEnvelopeCustomFieldsUseCaseImpl(envelopeCustomFieldsService(), createEnvelopeCustomFieldsUseCaseImpl(), deleteEnvelopeCustomFieldsUseCaseImpl());
    }

    private EnvelopeCustomFieldsManagerImpl envelopeCustomFieldsManagerImpl() {
      // A new manager is built on every call: one load, one delete-and-recreate, one delete and
      // one create use case, plus the EventHandler singleton. Screens, workers and
      // SendingRepositoryImpl each get their own manager over the one repository.
      return new EnvelopeCustomFieldsManagerImpl(loadEnvelopeCustomFieldsUseCaseImpl(), deleteAndRecreateEnvelopeCustomFieldsUseCaseImpl(), deleteEnvelopeCustomFieldsUseCaseImpl(), createEnvelopeCustomFieldsUseCaseImpl(), eventHandlerProvider.get());
    }

    private CheckAndRefreshAccountCustomFieldsUseCaseImpl checkAndRefreshAccountCustomFieldsUseCaseImpl() {
      // Three layers are built from the inside out. CacheAccountEnvelopeCustomFieldsUseCaseImpl
      // goes into RefreshAccountCustomFieldsFromAPIUseCaseImpl, which goes into the outer check.
      // envelopeCustomFieldsService() is called three times and returns the same repository each
      // time, and PrefsProvider supplies the app repository for the context.
      return new CheckAndRefreshAccountCustomFieldsUseCaseImpl(envelopeCustomFieldsService(), new RefreshAccountCustomFieldsFromAPIUseCaseImpl(envelopeCustomFieldsService(), new CacheAccountEnvelopeCustomFieldsUseCaseImpl(envelopeCustomFieldsService(), dsLoggerProvider.get()), dsLoggerProvider.get(), PrefsProvider.INSTANCE.appRepository(context())), dsLoggerProvider.get());
    }

    /** The account the app is signed in to, read from providers.AccountProvider on each call. */
    private app.model.provider.AccountProvider accountProvider() {
      // The adapter keeps the one providers.AccountProvider made here and forwards getAccount() to
      // it. Both live as long as the object that receives the adapter.
      final providers.AccountProvider source = new providers.AccountProvider();
      return new app.model.provider.AccountProvider() {
        @Override
        public com.dalvoza.core.data.account.Account getAccount() {
          return source.getAccount();
        }
      };
    }

    /** The signed-in user, read from providers.UserProvider on each call. */
    private app.model.provider.UserProvider userProvider() {
      final UserProvider source = new UserProvider();
      return new app.model.provider.UserProvider() {
        @Override
        public com.dalvoza.core.data.user.User getUser() {
          return source.getUser();
        }
      };
    }

    /** The account's billing plan, read from providers.BillingPlanProvider on each call. */
    private app.model.provider.BillingPlanProvider billingPlanProvider() {
      final providers.BillingPlanProvider source = new providers.BillingPlanProvider();
      return new app.model.provider.BillingPlanProvider() {
        @Override
        public com.dalvoza.core.data.billing.BillingPlan getBillingPlan() {
          return source.getBillingPlan();
        }
      };
    }

    /** The Play Billing client of the plan screens, driven by app.billing.BillingManager. */
    private app.billing.BillingClientProvider billingClientProvider() {
      // Pending purchases are enabled for one-time products. The BillingClient.Builder is handed
      // over without build() being called, and each call makes a new BillingManager with a new
      // Gson.
      return new app.billing.BillingManager(dsLoggerProvider.get(), billingPlanProvider(), accountProvider(), eventHandlerProvider.get(), dsAnalyticsProvider.get(), dsTelemetryProvider.get(), new Gson(), com.android.billingclient.api.BillingClient.newBuilder(context()).enablePendingPurchases(com.android.billingclient.api.PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()));
    }

    private app.billing.repository.BillingDataRemoteRepository billingDataRemoteRepository() {
      // billingClientProvider() is built inside this call, so every billing repository has its own
      // BillingManager and its own BillingClient builder.
      return new app.billing.repository.BillingDataRemoteRepositoryImpl(context(), retrofitProvider.get().create(com.dalvoza.billing.data.api.BillingApi.class), Dispatchers.getIO(), accountProvider(), new app.billing.BillingApisHeaderProviderImpl(userProvider()), billingClientProvider(), dsTelemetryProvider.get());
    }

    private OfflineAnalyticsTracker offlineAnalyticsTracker() {
      // A new tracker per call over the analytics and telemetry singletons.
      return new OfflineAnalyticsTracker(dsAnalyticsProvider.get(), dsTelemetryProvider.get());
    }

    private EnvelopeSyncScheduler envelopeSyncScheduler() {
      // The envelope sync and envelope cache schedulers both use CacheEnvelopeWorker. The sync one
      // also receives the SyncQueues object, and each gets its own request builder.
      return new EnvelopeSyncScheduler(SyncQueues.INSTANCE, workManager(), eventHandlerProvider.get(), workRequest(CacheEnvelopeWorker.class));
    }

    private app.offline2.EnvelopeCacheScheduler envelopeCacheScheduler() {
      return new app.offline2.EnvelopeCacheScheduler(workManager(), eventHandlerProvider.get(), workRequest(CacheEnvelopeWorker.class));
    }

    private TemplateSyncScheduler templateSyncScheduler() {
      // The template pair mirrors the envelope pair, with CacheTemplateWorker as the worker. Only
      // the sync scheduler takes SyncQueues.
      return new TemplateSyncScheduler(SyncQueues.INSTANCE, workManager(), eventHandlerProvider.get(), workRequest(CacheTemplateWorker.class));
    }

    private TemplateCacheScheduler templateCacheScheduler() {
      return new TemplateCacheScheduler(workManager(), eventHandlerProvider.get(), workRequest(CacheTemplateWorker.class));
    }

    private OfflineCacheRepository offlineCacheRepository() {
      // Reads the envelope and template delegates from DocuSign.getInstance() when called. It
      // combines them with SyncQueues, the logger, a new offline analytics tracker and a relogin
      // handler for the context.
      return new OfflineCacheRepository(DocuSign.getInstance().getEnvelopeDelegate(), DocuSign.getInstance().getTemplateDelegate(), SyncQueues.INSTANCE, dsLoggerProvider.get(), offlineAnalyticsTracker(), new OfflineReloginHandler(context()));
    }

    @SuppressWarnings("unchecked")
    private void initialize(final ApplicationContextModule applicationContextModuleParam) {
      this.dsLoggerProvider = DoubleCheck.provider(new SwitchingProvider<DsLogger>(singletonCImpl, 0));
      this.dsAnalyticsProvider = DoubleCheck.provider(new SwitchingProvider<DsAnalytics>(singletonCImpl, 1));
      this.telemetryReporterProvider = DoubleCheck.provider(new SwitchingProvider<TelemetryReporter>(singletonCImpl, 2));
      this.dsTelemetryProvider = DoubleCheck.provider(new SwitchingProvider<DsTelemetry>(singletonCImpl, 3));
      this.matcher2Provider = DoubleCheck.provider(new SwitchingProvider<Matcher2>(singletonCImpl, 4));
      this.eventHandlerProvider = DoubleCheck.provider(new SwitchingProvider<EventHandler>(singletonCImpl, 5));
      this.dsConfigProvider = DoubleCheck.provider(new SwitchingProvider<DsConfig>(singletonCImpl, 6));
      this.experimentClientProvider = DoubleCheck.provider(new SwitchingProvider<ExperimentClient>(singletonCImpl, 7));
      this.experimentClientV2Provider = DoubleCheck.provider(new SwitchingProvider<ExperimentClient>(singletonCImpl, 8));
      this.settingsRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<SettingsRepository>(singletonCImpl, 9));
      this.okHttpClientProvider = DoubleCheck.provider(new SwitchingProvider<okhttp3.OkHttpClient>(singletonCImpl, 10));
      this.retrofitProvider = DoubleCheck.provider(new SwitchingProvider<retrofit2.Retrofit>(singletonCImpl, 11));
      this.envelopeLockProvider = DoubleCheck.provider(new SwitchingProvider<EnvelopeLockProvider>(singletonCImpl, 12));
      this.envelopeSupplierProvider = DoubleCheck.provider(new SwitchingProvider<EnvelopeProvider>(singletonCImpl, 13));
      this.documentRepositoryImplProvider = DoubleCheck.provider(new SwitchingProvider<DocumentRepositoryImpl>(singletonCImpl, 14));
      this.envelopeRepositoryImplProvider = DoubleCheck.provider(new SwitchingProvider<EnvelopeRepositoryImpl>(singletonCImpl, 15));
      this.sendingRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<SendingRepository>(singletonCImpl, 16));
      this.aryaCookieRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<AryaCookieRepository>(singletonCImpl, 17));
      this.highlightRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<HighlightRepository>(singletonCImpl, 18));
      this.serviceProtectionRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<ServiceProtectionApi2>(singletonCImpl, 19));
    }

    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      // An empty set keeps Hilt's default behaviour for the fragment getContext() fix.
      return Collections.<Boolean>emptySet();
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      // A new builder per call. Each retained component it builds shares this root.
      return new ActivityRetainedCBuilder(singletonCImpl);
    }

    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
      return new ServiceCBuilder(singletonCImpl);
    }

    @Override
    public EnvelopeCustomFieldsManagerImpl envelopeCustomFieldsManager() {
      // Exposes the same per-call factory, so each caller reaching it through the component gets a
      // new manager.
      return envelopeCustomFieldsManagerImpl();
    }

    @Override
    public DsLogger logger() {
      return dsLoggerProvider.get();
    }

    @Override
    public BridgeWorkerFactory bridgeWorkerFactory() {
      // BridgeWorkerFactory is rebuilt on each call with a new manager. The logger, settings
      // repository, flags and analytics are singletons.
      return new BridgeWorkerFactory(envelopeCustomFieldsManagerImpl(), dsLoggerProvider.get(), settingsRepositoryProvider.get(), eventHandlerProvider.get(), dsAnalyticsProvider.get());
    }

    @Override
    public OfflineWorkerFactory workerFactory() {
      // Each call builds a new OfflineWorkerFactory with a new OfflineCacheRepository and
      // SyncEnvelopeRepository. Both read DocuSign.getInstance() at that moment, and the logger
      // singleton is passed in twice.
      return new OfflineWorkerFactory(offlineCacheRepository(), new SyncEnvelopeRepository(DocuSign.getInstance().getEnvelopeDelegate(), dsLoggerProvider.get()), dsLoggerProvider.get());
    }

    @Override
    public void inject(startup.StartupInitializer arg0) {
    }

    @Override
    public void inject(com.dalvoza.envelope.ui.EnvelopeDeliveryOptionsUI arg0) {
      injectEnvelopeDeliveryOptionsUI2(arg0);
    }

    @Override
    public void inject(com.dalvoza.network.arya.initializers.AryaCookieInitializer arg0) {
      injectAryaCookieInitializer2(arg0);
    }

    @Override
    public void inject(com.dalvoza.network.initializers.GallaLioInitializer arg0) {
    }

    @Override
    public void inject(app.host.HostSettingsImpl arg0) {
      // A null argument is skipped without error. In contrast, the helper-based inject methods
      // here write fields on the instance directly.
      if (arg0 != null) {
        arg0.logger = dsLoggerProvider.get();
      }
    }

    @Override
    public void injectDSConnectionChangeReceiver(com.dalvoza.ink.offline.DSConnectionChangeReceiver arg0) {
      injectDSConnectionChangeReceiver2(arg0);
    }

    @Override
    public void injectDSApplication(com.dalvoza.common.DSApplication arg0) {
      injectDSApplication2(arg0);
    }

    private com.dalvoza.envelope.ui.EnvelopeDeliveryOptionsUI injectEnvelopeDeliveryOptionsUI2(com.dalvoza.envelope.ui.EnvelopeDeliveryOptionsUI instance) {
      // Settings come from the SettingsRepository singleton (id 9), and the user comes from a new
      // adapter.
      instance.appPrefsDataStore = this.settingsRepositoryProvider.get();
      instance.userInfo = this.userProvider();
      return instance;
    }

    private com.dalvoza.network.arya.initializers.AryaCookieInitializer injectAryaCookieInitializer2(com.dalvoza.network.arya.initializers.AryaCookieInitializer instance) {
      // The initializer receives the id-17 singleton, which reaches its own base URL through
      // AryaRetrofitFactory.
      instance.aryaCookieRepository = this.aryaCookieRepositoryProvider.get();
      return instance;
    }

    private com.dalvoza.ink.offline.DSConnectionChangeReceiver injectDSConnectionChangeReceiver2(com.dalvoza.ink.offline.DSConnectionChangeReceiver instance) {
      // The first two slots each get a separate DSSyncWorker request builder, and the third gets
      // the process WorkManager.
      com.dalvoza.ink.offline.DSConnectionChangeReceiver_MembersInjector.injectConfigProvider(instance, this.workRequest(DSSyncWorker.class));
      com.dalvoza.ink.offline.DSConnectionChangeReceiver_MembersInjector.injectWorkerFactoryProvider(instance, this.workRequest(DSSyncWorker.class));
      com.dalvoza.ink.offline.DSConnectionChangeReceiver_MembersInjector.injectWorkManagerProvider(instance, this.workManager());
      return instance;
    }

    private com.dalvoza.common.DSApplication injectDSApplication2(com.dalvoza.common.DSApplication instance) {
      // Seventeen injector calls. Scoped values are built here if nothing requested them earlier:
      // the flags, telemetry, logger, Matcher2, both ExperimentClients, and the sending and
      // service-protection repositories. The three schedulers, the offline tracker and four worker
      // request builders are new objects.
      com.dalvoza.common.DSApplication_MembersInjector.injectCacheTemplateUseCase(instance, this.templateCacheScheduler());
      com.dalvoza.common.DSApplication_MembersInjector.injectDsFeature(instance, this.eventHandlerProvider.get());
      com.dalvoza.common.DSApplication_MembersInjector.injectDsSyncWorker(instance, this.workRequest(DSSyncWorker.class));
      com.dalvoza.common.DSApplication_MembersInjector.injectDsTelemetry(instance, this.dsTelemetryProvider.get());
      com.dalvoza.common.DSApplication_MembersInjector.injectDsVersion(instance, this.matcher2Provider.get());
      com.dalvoza.common.DSApplication_MembersInjector.injectEnvelopeDownloadWorker(instance, this.workRequest(EnvelopeDownloadWorker.class));
      com.dalvoza.common.DSApplication_MembersInjector.injectLogger(instance, this.dsLoggerProvider.get());
      com.dalvoza.common.DSApplication_MembersInjector.injectMsalWorkerRequest(instance, this.workRequest(MSALWorker.class));
      com.dalvoza.common.DSApplication_MembersInjector.injectOfflineAnalyticsUseCase(instance, this.offlineAnalyticsTracker());
      com.dalvoza.common.DSApplication_MembersInjector.injectOptimizelyClient(instance, this.experimentClientProvider.get());
      com.dalvoza.common.DSApplication_MembersInjector.injectOptimizelyClientV2(instance, this.experimentClientV2Provider.get());
      com.dalvoza.common.DSApplication_MembersInjector.injectPortEnvelopesUseCase(instance, this.envelopeSyncScheduler());
      com.dalvoza.common.DSApplication_MembersInjector.injectPortTemplatesUseCase(instance, this.templateSyncScheduler());
      com.dalvoza.common.DSApplication_MembersInjector.injectRootDetectionWorkerRequest(instance, this.workRequest(RootDetectionWorker.class));
      // sendingRepositoryProvider.get() pulls in id 15 and, through it, ids 11, 10 and 14. The
      // OkHttp client and Retrofit therefore exist once the application has been injected.
      com.dalvoza.common.DSApplication_MembersInjector.injectSendingRepository(instance, this.sendingRepositoryProvider.get());
      com.dalvoza.common.DSApplication_MembersInjector.injectServiceProtectionRepository(instance, this.serviceProtectionRepositoryProvider.get());
      com.dalvoza.common.DSApplication_MembersInjector.injectWorkManager(instance, this.workManager());
      return instance;
    }

    /**
     * Builds each root binding by id, and DoubleCheck keeps the first result. Cases call back into
     * singletonCImpl for their dependencies, so requesting one id can build a chain of other ids
     * first.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // context() is fetched before the switch for every id, including ids whose case does not
        // use it.
        Context context = singletonCImpl.context();
        switch (id) {
          case 0: // app.util.logging.DsLogger
          // The logger is the base of the graph: ids 1, 14, 15 and others read it, and it depends
          // on no other id.
          return (T) new CrashlyticsLogger(FirebaseCrashlytics.getInstance(), FirebaseAnalytics.getInstance(context));

          case 1: // app.analytics.DsAnalytics
          // Builds the logger (id 0) first if needed. Mixpanel receives the token constant, and
          // AppsFlyerLib.getInstance() is the SDK's process-wide object.
          return (T) new AnalyticsRouter(MixpanelAPI.getInstance(context, MIXPANEL_TOKEN, true), new OptimizelyClientProvider(context), FirebaseCrashlytics.getInstance(), FirebaseAnalytics.getInstance(context), singletonCImpl.dsLoggerProvider.get(), AppsFlyerLib.getInstance(), context);

          case 2: // app.telemetry.TelemetryReporter
          // A client of its own, without the app's interceptors, so that sending telemetry records none.
          return (T) new TelemetryReporter(new retrofit2.Retrofit.Builder().baseUrl(ApiUrlModule.provideApiUrl(context)).addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create()).build().create(TelemetryApi.class), singletonCImpl.dsLoggerProvider.get());

          case 3: // app.telemetry.DsTelemetry
          // Needs id 2 first. The tracker wraps the reporter and, through it, the reporter's own
          // Retrofit.
          return (T) new TelemetryTracker(singletonCImpl.telemetryReporterProvider.get());

          case 4: // app.config3.Matcher2
          // Has no dependencies, so it can be built at any point in the chain.
          return (T) new VersionComparator();

          case 5: // app.config3.EventHandler
          // debuggable() is read once here, when the flags singleton is first built. The Matcher2
          // passed in is the same VersionComparator that settings screens receive.
          return (T) new RemoteConfigFeatureFlags(context, singletonCImpl.debuggable(), FirebaseRemoteConfig.getInstance(), singletonCImpl.matcher2Provider.get(), AppSettings.INSTANCE);

          case 6: // app.config3.DsConfig
          // Fetches both Optimizely clients from their providers' INSTANCE objects with the
          // application context and pairs them into the DsConfig singleton.
          return (T) new OptimizelyClientPair(OptimizelyClientProviderV1.INSTANCE.getClient(context), OptimizelyClientProviderV2.INSTANCE.getClient(context));

          case 7: // experiment.ExperimentClient, first project
          // Ids 7 and 8 build the same class with different string arguments over the one
          // analytics router, giving two distinct singletons.
          return (T) new ExperimentClient(singletonCImpl.dsAnalyticsProvider.get(), "v1");

          case 8: // experiment.ExperimentClient, second project
          return (T) new ExperimentClient(singletonCImpl.dsAnalyticsProvider.get(), "v2");

          case 9: // app.prefs2.SettingsRepository
          // Wraps the app preferences DataStore for the context. EnvelopeDeliveryOptionsUI and
          // BridgeWorkerFactory share this store.
          return (T) new GenericAppPrefsStore(AppPreferencesKt.appPrefsDataStore(context));

          case 10: // okhttp3.OkHttpClient
          // The REST client sends the signed-in user's token (HeaderInterceptor) and refreshes it when the server refuses it.
          return (T) app.network.di2.OkHttpClientNoCacheProvider.provideOkHttpClientNoCache(new app.network3.HeaderInterceptor(context, singletonCImpl.userProvider(), singletonCImpl.tokenRefreshAuthenticator(), singletonCImpl.dsAnalyticsProvider.get(), new UtcTimestampProvider()), new EndpointInterceptor(context, singletonCImpl.dsLoggerProvider.get(), new ShardHostResolver(singletonCImpl.eventHandlerProvider.get())), new app.network3.TimeoutInterceptor(), new TelemetryInterceptor(context, singletonCImpl.dsTelemetryProvider.get(), singletonCImpl.dsLoggerProvider.get(), singletonCImpl.dsAnalyticsProvider.get(), singletonCImpl.userProvider(), new NetworkTypeProvider(context), new UtcTimestampProvider()), new app.network3.CacheControlInterceptor(), new app.auth.TokenAuthenticator(context, singletonCImpl.tokenRefreshAuthenticator(), singletonCImpl.userProvider(), FirebaseCrashlytics.getInstance(), singletonCImpl.dsAnalyticsProvider.get(), new UtcTimestampProvider()), singletonCImpl.eventHandlerProvider.get());

          case 11: // retrofit2.Retrofit
          // Requires id 10. The first Retrofit request therefore also builds the interceptors,
          // which in turn build analytics, telemetry, the logger and the flags if needed.
          return (T) RetrofitModule.provideRetrofit(singletonCImpl.okHttpClientProvider.get(), ApiUrlModule.provideApiUrl(context), GsonConverterModule.provideGsonConverterFactory(new Gson()));

          case 12: // app.envelope.repository.EnvelopeLockProvider
          // Has no dependencies. Ids 14 and 15 share this one lock provider.
          return (T) new EnvelopeLockProvider();

          case 13: // envelope.EnvelopeSupplier
          // DocumentRepositoryImpl, EnvelopeRepositoryImpl, DHRepoImpl and several screens and
          // view models all see this one instance.
          return (T) new EnvelopeProvider();

          case 14: // app.envelope.repository.DocumentRepositoryImpl
          // Takes the same EnvelopeLockProvider and EnvelopeProvider singletons as id 15, so both
          // repositories hold one lock provider between them.
          return (T) new DocumentRepositoryImpl(Dispatchers.getIO(), EnvelopeApiProvider2.provideEnvelopeApi(singletonCImpl.retrofitProvider.get()), singletonCImpl.dsLoggerProvider.get(), context, singletonCImpl.envelopeLockProvider.get(), singletonCImpl.accountProvider(), singletonCImpl.envelopeSupplierProvider.get());

          case 15: // app.envelope.repository.EnvelopeRepositoryImpl
          // Builds id 14 first through documentRepositoryImplProvider. The melviRexTracker() and
          // AccountCustomFieldsStore lookups create new objects, but only once, because this
          // binding is scoped.
          return (T) new EnvelopeRepositoryImpl(Dispatchers.getIO(), EnvelopeApiProvider2.provideEnvelopeApi(singletonCImpl.retrofitProvider.get()), EnvelopeTypeApiProvider.provideEnvelopeTypeApi(singletonCImpl.retrofitProvider.get()), singletonCImpl.dsLoggerProvider.get(), singletonCImpl.melviRexTracker(), singletonCImpl.envelopeLockProvider.get(), singletonCImpl.documentRepositoryImplProvider.get(), singletonCImpl.accountProvider(), new EnvelopeModelMapper(), new AccountCustomFieldsStore().getCustomFieldsStore(context));

          case 16: // com.dalvoza.ink.sending.repository.SendingRepository
          // Calls envelopeCustomFieldsManagerImpl(), which needs id 15. A new manager is built for
          // the repository, separate from the managers injected into screens.
          return (T) new SendingRepositoryImpl(singletonCImpl.userProvider(), singletonCImpl.envelopeCustomFieldsManagerImpl(), singletonCImpl.envelopeCustomFieldsService(), singletonCImpl.dsLoggerProvider.get(), singletonCImpl.eventHandlerProvider.get(), singletonCImpl.matcher2Provider.get(), Dispatchers.getIO());

          case 17: // app.arya.domain.AryaCookieRepository
          // Uses AryaRetrofitFactory for its own Retrofit and base URL instead of
          // retrofitProvider.
          return (T) new AryaCookieRepositoryImpl(Dispatchers.getIO(), AryaRetrofitFactory.INSTANCE.createAryaCookieApi(AryaRetrofitFactory.INSTANCE.createRetrofit(AryaRetrofitFactory.INSTANCE.getBaseUrl())), singletonCImpl.dsLoggerProvider.get(), singletonCImpl.dsTelemetryProvider.get());

          case 18: // app.highlight.HighlightRepository
          // Creates DHApi from the shared Retrofit and also reads the DsConfig pair, the envelope
          // provider and telemetry.
          return (T) new DHRepoImpl(Dispatchers.getIO(), singletonCImpl.retrofitProvider.get().create(com.dalvoza.dh.data.api.DHApi.class), singletonCImpl.dsLoggerProvider.get(), singletonCImpl.dsTelemetryProvider.get(), singletonCImpl.accountProvider(), singletonCImpl.envelopeSupplierProvider.get(), singletonCImpl.dsConfigProvider.get());

          case 19: // protection.ServiceProtectionApi2
          // Needs only the context, the IO dispatcher and the logger. DSApplication receives it
          // through its own injector.
          return (T) new ServiceProtectionRepository(context, Dispatchers.getIO(), singletonCImpl.dsLoggerProvider.get());

          // Unreachable for ids 0 to 19, the values initialize() uses. Any other id throws an
          // AssertionError carrying that id.
          default: throw new AssertionError(id);
        }
      }
    }
  }
}
