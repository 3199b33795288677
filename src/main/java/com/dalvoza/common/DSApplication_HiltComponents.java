/*
 * Sets up the app's dependency-injection components with Dagger Hilt. There is one nested abstract
 * class per scope: singleton, activity-retained, service, activity, view model, fragment, view,
 * and view-with-fragment. Each class lists the injector and entry-point interfaces it answers to.
 * Components are reached top-down: SingletonC hands out builders for ActivityRetainedC and
 * ServiceC, ActivityRetainedC for ActivityC, ActivityC for FragmentC, ViewC and ViewModelC, and
 * FragmentC for ViewWithFragmentC. Each nested Builder takes the Android object it wraps before
 * build() returns the component, and the trailing builder-module interfaces map each nested
 * Builder to the general Hilt builder type its parent returns.
 */
package com.dalvoza.common;

import app.evvador.ManageAccountFragment;
import app.evvador.ManageAccountFragment_GeneratedInjector;
import account.PlansUpgradeFragment_GeneratedInjector;

import android.app.Activity;
import android.app.Service;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;

import app.resources3.MelviRexDialogFragment;
import melvirex.DSMelviRexDialogFragment_GeneratedInjector;

import app.di.background.BridgeWorkerFactory;
import app.di.background.WorkerFactoryProvider;

import com.dalvoza.bridge.activation.AccountActivationActivity;
import com.dalvoza.bridge.activation.AccountActivationActivity_GeneratedInjector;
import com.dalvoza.bridge.activation.AccountActivationFragment;
import com.dalvoza.bridge.activation.AccountActivationFragment_GeneratedInjector;
import com.dalvoza.bridge.activation.WebSignUpActivity;
import com.dalvoza.bridge.activation.WebSignUpActivity_GeneratedInjector;
import com.dalvoza.bridge.activation.WebSignUpFragment;
import com.dalvoza.bridge.activation.WebSignUpFragment_GeneratedInjector;
import com.dalvoza.core.ui.base.BaseActivity;
import com.dalvoza.core.ui.base.BaseActivity_GeneratedInjector;
import com.dalvoza.core.ui.base.BaseDialogActivity;
import com.dalvoza.core.ui.base.BaseDialogActivity_GeneratedInjector;
import com.dalvoza.core.ui.base.BaseDialogFragment;
import com.dalvoza.core.ui.base.BaseDialogFragment_GeneratedInjector;
import com.dalvoza.core.ui.base.BaseFragment;
import com.dalvoza.core.ui.base.BaseFragment_GeneratedInjector;
import com.dalvoza.core.ui.rewrite.BaseRewriteActivity;
import com.dalvoza.core.ui.rewrite.BaseRewriteActivityInjector;
import com.dalvoza.core.ui.rewrite.SizedDialogFragment;
import com.dalvoza.core.ui.rewrite.BaseRewriteDialogFragmentInjector;
import com.dalvoza.core.ui.rewrite.BaseDialogLauncher;
import com.dalvoza.core.ui.rewrite.BaseRewriteFragmentInjector;
import com.dalvoza.core.ui.rewrite.FullScreenDialogFragment;
import com.dalvoza.core.ui.rewrite.FullScreenDialogFragmentInjector;
import com.dalvoza.core.ui.rewrite.WebViewActivity;
import com.dalvoza.core.ui.rewrite.WebViewActivityInjector;
import com.dalvoza.core.ui.rewrite.WebViewFragment;
import com.dalvoza.core.ui.rewrite.WebViewFragmentInjector;
import com.dalvoza.dh.ui.view.DHActivity;
import com.dalvoza.dh.ui.view.ActivityInjector;
import com.dalvoza.dh.ui.view.ConsentFragment;
import com.dalvoza.dh.ui.view.ConsentFragmentInjector;
import com.dalvoza.dh.ui.view.SettingsFragment2;
import com.dalvoza.dh.ui.view.SettingFragmentInjector;
import com.dalvoza.dh.ui.view.DHSpecificFragment;
import com.dalvoza.dh.ui.view.SpecificFragmentInjector;
import com.dalvoza.dh.ui.view.DHViewFragment;
import com.dalvoza.dh.ui.view.ViewFragmentInjector;
import com.dalvoza.envelope.ui.EnvelopeDeliveryOptionsUI;
import com.dalvoza.ink.AuthenticationActivity;
import com.dalvoza.ink.AuthenticationActivity_GeneratedInjector;
import com.dalvoza.ink.CustomTabsAuthenticationActivity;
import com.dalvoza.ink.CustomTabsAuthenticationActivityInjector;
import com.dalvoza.ink.DSSVLActivity;
import com.dalvoza.ink.DSSVLActivityComponent;
import com.dalvoza.ink.DeepLinkEmailSignActivity;
import com.dalvoza.ink.DeepLinkEmailSignActivityInjector;
import com.dalvoza.ink.DeepLinkRouterActivity;
import com.dalvoza.ink.DeepLinkRouterActivityInjector;
import com.dalvoza.ink.DeepLinkSendingEnvelopeActivity;
import com.dalvoza.ink.DeepLinkSendingEnvelopeInjector;
import com.dalvoza.ink.DocumentPreviewFragment;
import com.dalvoza.ink.DocumentPreviewComponent;
import com.dalvoza.ink.GoogleAddonSendingActivity;
import com.dalvoza.ink.GoogleAddonSendingComponent;
import com.dalvoza.ink.GoogleAddonSigningActivity;
import com.dalvoza.ink.GoogleAddonSigningActivity_GeneratedInjector;
import com.dalvoza.ink.HomeActivity;
import com.dalvoza.ink.HomeActivityInjector;
import com.dalvoza.ink.HomeFragment;
import com.dalvoza.ink.HomeFragmentInjector;
import com.dalvoza.ink.IamDialogFragment;
import com.dalvoza.ink.IamDialogFragmentComponent;
import com.dalvoza.ink.ManageDocumentsContainerFragment;
import com.dalvoza.ink.ManageDocumentsContainerInjector;
import com.dalvoza.ink.ManageDocumentsDetailsFragment;
import com.dalvoza.ink.ManageDocumentsDetailsFragment_GeneratedInjector;
import com.dalvoza.ink.CustomFieldsFragment;
import com.dalvoza.ink.ManageDocumentsListInjector;
import com.dalvoza.ink.ManageTemplatesActivity;
import com.dalvoza.ink.ManageTemplatesInjector;
import com.dalvoza.ink.ShareWithOthersDialog;
import com.dalvoza.ink.ShareWithOthersDialogFragmentComponent;
import com.dalvoza.ink.SignAndReturnPostSigningActivity;
import com.dalvoza.ink.SignAndReturnPostSigningInjector;
import com.dalvoza.ink.SigningActivity;
import com.dalvoza.ink.SigningActivityInjector;
import com.dalvoza.ink.TemplateReviewFragment;
import com.dalvoza.ink.TemplateReviewFragmentComponent;
import com.dalvoza.ink.UploadActivity;
import com.dalvoza.ink.UploadActivity_GeneratedInjector;
import com.dalvoza.ink.LoadDocActivity_GeneratedInjector;
import com.dalvoza.ink.email.SignAndReturnEmailDialogActivity;
import com.dalvoza.ink.email.SignAndReturnEmailDialogActivityComponent;
import com.dalvoza.ink.offline.DSConnectionChangeReceiver;
import com.dalvoza.ink.offline.ConnectionReceiverInjector;
import com.dalvoza.ink.offline.DSOfflineSigningActivity;
import com.dalvoza.ink.offline.OfflineSigningActivityInjector;
import com.dalvoza.ink.offline.DSOfflineTemplatesDownloadView;
import com.dalvoza.ink.offline.DSOfflineTemplatesDownloadView_GeneratedInjector;
import com.dalvoza.ink.offline.SignWithPhotoActivity;
import com.dalvoza.ink.offline.SignWithPhotoActivityInjector;
import com.dalvoza.ink.scan.ScanViewerActivity;
import com.dalvoza.ink.scan.ScanViewerComponent;
import com.dalvoza.ink.sending.correct.SendingCorrectActivity_GeneratedInjector;
import com.dalvoza.ink.sending.home.SendingActivity_GeneratedInjector;
import com.dalvoza.ink.sending.home.SendingAddRecipientsFragment_GeneratedInjector;
import com.dalvoza.ink.sending.home.SendingDocListFragment_GeneratedInjector;
import com.dalvoza.ink.sending.home.SendingRecipientListFragment_GeneratedInjector;
import com.dalvoza.ink.sending.review.SendingReviewActivity_GeneratedInjector;
import com.dalvoza.ink.sending.tagging.SendingTaggingActivity_GeneratedInjector;
import com.dalvoza.ink.sending.tagging.SendingTaggingFragment_GeneratedInjector;
import com.dalvoza.ink.signing.DSSigningApiFragmentImpl_GeneratedInjector;
import com.dalvoza.network.arya.initializers.AryaCookieInitializer;
import com.dalvoza.network.initializers.GallaLioInitializer;
import com.dalvoza.onboarding.OnboardingSignUp;
import com.dalvoza.onboarding.OnboardingSignUpInjector;
import com.dalvoza.onboarding.OnboardingWelcome;
import com.dalvoza.onboarding.OnboardingWelcomeInjector;
import com.dalvoza.onboarding.ui.GetStartedFragment;
import com.dalvoza.onboarding.ui.GetStartedFragmentComponent;
import com.dalvoza.onboarding.ui.OnBoardingQuestionsActivity;
import com.dalvoza.onboarding.ui.OnBoardingQuestionsActivityComponent;
import com.dalvoza.onboarding.ui.OnBoardingQuestionsNotificationsFragment;
import com.dalvoza.onboarding.ui.OnBoardingQuestionsNotificationsFragmentComponent;
import com.dalvoza.settings.ui.view.activity.AboutActivity;
import com.dalvoza.settings.ui.view.activity.AboutActivityInjector;
import com.dalvoza.settings.ui.view.activity.UserInfoActivity;
import com.dalvoza.settings.ui.view.activity.UserInfoActivityInjector;
import com.dalvoza.settings.ui.view.fragment.AccountSettingsFragmentContainer;
import com.dalvoza.settings.ui.view.fragment.ChooseDateFormatDialogFragment;
import com.dalvoza.settings.ui.view.fragment.ChooseSvlDialogFragment;
import com.dalvoza.settings.ui.view.fragment.SettingsContainerFragment;
import com.dalvoza.settings.ui.view.fragment.SettingsFragment;
import com.dalvoza.signature.ui.view.DrawPaletteView;
import com.dalvoza.signature.ui.view.DrawPaletteView_GeneratedInjector;
import com.dalvoza.signature.ui.view.SignatureDialogFragment;
import com.dalvoza.signature.ui.view.DrawSignatureOrInitialsFragment_GeneratedInjector;
import com.dalvoza.ink.DrawSignatureFragment2;
import com.dalvoza.signature.ui.view.FlexModeDrawSignatureOrInitialsFragment_GeneratedInjector;
import com.dalvoza.signing.ui.view.activity.PostSigningActivity;
import com.dalvoza.signing.ui.view.activity.PostSigningActivityInjector;
import com.dalvoza.signing.ui.view.activity.ShareSVLActivity;
import com.dalvoza.signing.ui.view.activity.ShareSVLActivityInjector;
import com.dalvoza.signing.ui.view.fragment.SigningView;
import com.dalvoza.signing.ui.view.fragment.SigningFragment;
import com.dalvoza.transactions.ui.view.TransactionsFragment;

import app.ui5.ActivityDialogHost;
import app.ui5.GenericConfirmationDialogInjector;

import java.util.Map;
import java.util.Set;

import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;

import networkinit.AryaCookieInitializerEntryPoint;
import networkinit.TrustKitInitializerEntryPoint;

import app.profile.hilt.EditIdentityFragment;
import app.profile.hilt.EditProfileFragmentInjector;
import app.profile.hilt.ProfileContainerFragment;
import app.profile.hilt.ProfileHomeContainerFragmentInjector;
import app.profile.hilt.ManageIdentityFragment;
import app.profile.hilt.ViewProfileFragmentInjector;

import app.onboarding.RadioOptionsFragment;
import app.onboarding.RadioOptionsFragment_GeneratedInjector;

import app.ui.fragments.SearchHistoryFragment;
import app.ui.fragments.SearchHistoryFragment_GeneratedInjector;

import app.injection.AccountSettingsFragmentContainerInjector;
import app.injection.ChooseDateFormatDialogFragmentInjector;
import app.injection.ChooseSvlDialogFragmentInjector;
import app.injection.SettingsContainerFragmentInjector;
import app.injection.SettingsFragmentInjector;

import app.signing.ui.ConsumerDisclosureFragment;
import signing.ConfirmSignerDialogFragmentInjector;
import app.signing.ui.DeclineFragment;
import signing.DeclineToSignFragmentInjector;
import app.signing.ui.ForestsBottomSheet;
import signingflow.DocuSignForForestsBottomSheetFragment_GeneratedInjector;
import app.signing.ui.ForestsDialogFragment;
import signing.DocuSignForForestsDialogFragmentInjector;
import app.signing.ui.EmailMessageDialog;
import signing.EmailMessageFragmentInjector;
import app.signing.ui.PrivateMessageFragment;
import signing.PrivateMessageFragmentInjector;
import app.signing.ui.CcRecipientsFragment;
import signing.ShareDocumentDialogFragmentInjector;
import app.signing.ui.SigningCompleteFragment;
import signing.SignAndReturnPostSigningFragmentInjector;
import app.signing.ui.SignerListFragment;
import signing.SignerListFragmentInjector;
import signing.SigningApiFragmentInjector;
import signing.SigningFragmentInjector;

import startup.StartupInitializer;

import com.dalvoza.transactions.ui.view.TransactionsFragment_GeneratedInjector;

import offline.OfflineWorkerFactory;


/**
 * The class is final and holds only nested types, so it acts as a namespace. Every member of the
 * nested components is abstract, so the bodies come only from a concrete subclass.
 */
public final class DSApplication_HiltComponents {
  /**
   * The private constructor stops any other class from creating an instance; nothing here has
   * instance state anyway.
   */
  private DSApplication_HiltComponents() {
  }

  /**
   * Sits one level below FragmentC in the chain. It implements no injector interfaces, so it
   * declares no inject methods. A view type that needs one here would have to add its injector
   * interface to this implements clause together with a matching abstract method.
   */
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent, dagger.hilt.internal.GeneratedComponent {
    /**
     * FragmentC.viewWithFragmentComponentBuilder() returns dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder, and
     * ViewWithFragmentCBuilderModule binds this Builder to that type. view() returns the builder
     * so the call can be chained into build(), whose result is the ViewWithFragmentComponent type this component
     * implements.
     */
    interface Builder extends dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder {
      /**
       * build() is the last call, after view(View). It returns the component typed as the Hilt
       * ViewWithFragmentComponent interface rather than as ViewWithFragmentC.
       */
      @Override
      ViewWithFragmentComponent build();

      /**
       * Takes the View the new component is made for, and must run before build(). The return type
       * stays the general builder interface, matching the method it overrides.
       */
      @Override
      dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder view(View view);
    }
  }

  /**
   * The fragment-scope component. Each injector interface in this implements clause declares one
   * inject method, and the matching abstract override below fills it in. A fragment holding this
   * component can cast it to its own injector interface and call that method on itself.
   * FragmentComponent, FragmentEntryPoint and ViewWithFragmentComponentBuilderEntryPoint supply
   * the view-model factory and child-builder methods. A new fragment needs both its interface here
   * and its override below.
   */
  public abstract static class FragmentC implements ManageAccountFragment_GeneratedInjector,
      PlansUpgradeFragment_GeneratedInjector,
      AccountActivationFragment_GeneratedInjector,
      WebSignUpFragment_GeneratedInjector,
      RadioOptionsFragment_GeneratedInjector,
      BaseDialogFragment_GeneratedInjector,
      BaseFragment_GeneratedInjector,
      GenericConfirmationDialogInjector,
      SearchHistoryFragment_GeneratedInjector,
      BaseRewriteDialogFragmentInjector,
      BaseRewriteFragmentInjector,
      FullScreenDialogFragmentInjector,
      WebViewFragmentInjector,
      ConsentFragmentInjector,
      SettingFragmentInjector,
      SpecificFragmentInjector,
      ViewFragmentInjector,
      DSMelviRexDialogFragment_GeneratedInjector,
      DocumentPreviewComponent,
      HomeFragmentInjector,
      IamDialogFragmentComponent,
      ManageDocumentsContainerInjector,
      ManageDocumentsDetailsFragment_GeneratedInjector,
      ManageDocumentsListInjector,
      ShareWithOthersDialogFragmentComponent,
      TemplateReviewFragmentComponent,
      SendingAddRecipientsFragment_GeneratedInjector,
      SendingDocListFragment_GeneratedInjector,
      SendingRecipientListFragment_GeneratedInjector,
      SendingTaggingFragment_GeneratedInjector,
      DSSigningApiFragmentImpl_GeneratedInjector,
      GetStartedFragmentComponent,
      OnBoardingQuestionsNotificationsFragmentComponent,
      EditProfileFragmentInjector,
      ProfileHomeContainerFragmentInjector,
      ViewProfileFragmentInjector,
      AccountSettingsFragmentContainerInjector,
      ChooseDateFormatDialogFragmentInjector,
      ChooseSvlDialogFragmentInjector,
      SettingsContainerFragmentInjector,
      SettingsFragmentInjector,
      DrawSignatureOrInitialsFragment_GeneratedInjector,
      FlexModeDrawSignatureOrInitialsFragment_GeneratedInjector,
      ConfirmSignerDialogFragmentInjector,
      DeclineToSignFragmentInjector,
      DocuSignForForestsBottomSheetFragment_GeneratedInjector,
      DocuSignForForestsDialogFragmentInjector,
      EmailMessageFragmentInjector,
      PrivateMessageFragmentInjector,
      ShareDocumentDialogFragmentInjector,
      signing.ShareWithOthersDialogFragmentInjector,
      SignAndReturnPostSigningFragmentInjector,
      SignerListFragmentInjector,
      SigningApiFragmentInjector,
      SigningFragmentInjector,
      TransactionsFragment_GeneratedInjector,
      dagger.hilt.android.components.FragmentComponent,
      dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.FragmentEntryPoint,
      dagger.hilt.android.internal.managers.ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      dagger.hilt.internal.GeneratedComponent {
    // Returns the factory object that DefaultViewModelFactories uses to build a fragment's default
    // view-model factory. It comes from the FragmentEntryPoint interface in the implements clause.
    @Override
    public abstract dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory();

    // This and every other inject method in FragmentC take an already constructed fragment, fill
    // its injected members and return nothing. The method name is fixed by the interface it
    // overrides, and the parameter type decides which fragment class may be passed.
    @Override
    public abstract void injectAccountActivationFragment(AccountActivationFragment fragment);

    @Override
    public abstract void injectAccountSettingsFragmentContainer(AccountSettingsFragmentContainer fragment);

    @Override
    public abstract void injectBaseDialogFragment(BaseDialogFragment fragment);

    @Override
    public abstract void injectBaseFragment(BaseFragment fragment);

    // The method name and the parameter type differ here. Only a SizedDialogFragment or a subclass
    // of it can be passed, whatever the name says.
    @Override
    public abstract void injectBaseRewriteDialogFragment(SizedDialogFragment fragment);

    // Likewise, the name says fragment while the parameter is a BaseDialogLauncher; the parameter
    // type alone governs what compiles.
    @Override
    public abstract void injectBaseRewriteFragment(BaseDialogLauncher fragment);

    @Override
    public abstract void injectChooseDateFormatDialogFragment(ChooseDateFormatDialogFragment fragment);

    @Override
    public abstract void injectChooseSvlDialogFragment(ChooseSvlDialogFragment fragment);

    @Override
    public abstract void injectConfirmSignerDialogFragment(ConsumerDisclosureFragment fragment);

    @Override
    public abstract void injectDHConsentFragment(ConsentFragment fragment);

    @Override
    public abstract void injectDHSettingFragment(SettingsFragment2 fragment);

    @Override
    public abstract void injectDHSpecificFragment(DHSpecificFragment fragment);

    @Override
    public abstract void injectDHViewFragment(DHViewFragment fragment);

    @Override
    public abstract void injectDSMelviRexDialogFragment(MelviRexDialogFragment fragment);

    @Override
    public abstract void injectDeclineToSignFragment(DeclineFragment fragment);

    @Override
    public abstract void injectDocuSignForForestsBottomSheetFragment(ForestsBottomSheet fragment);

    @Override
    public abstract void injectDocuSignForForestsDialogFragment(ForestsDialogFragment fragment);

    @Override
    public abstract void injectDocumentPreviewFragment(DocumentPreviewFragment fragment);

    @Override
    public abstract void injectDrawSignatureOrInitialsFragment(SignatureDialogFragment fragment);

    @Override
    public abstract void injectEditProfileFragment(EditIdentityFragment fragment);

    @Override
    public abstract void injectEmailMessageFragment(EmailMessageDialog fragment);

    @Override
    public abstract void injectFlexModeDrawSignatureOrInitialsFragment(
        DrawSignatureFragment2 fragment);

    @Override
    public abstract void injectFullScreenDialogFragment(FullScreenDialogFragment fragment);

    @Override
    public abstract void injectGenericConfirmationDialogFragment(ActivityDialogHost fragment);

    @Override
    public abstract void injectGetStartedFragment(GetStartedFragment fragment);

    @Override
    public abstract void injectHomeFragment(HomeFragment fragment);

    @Override
    public abstract void injectIAMDialogFragment(IamDialogFragment fragment);

    // Takes a ManageAccountFragment, the same parameter type as injectPlansUpgradeFragment below.
    // They are separate methods, not overloads, so which one runs depends only on the name the
    // caller invokes through its injector interface.
    @Override
    public abstract void injectManageAccountFragment(ManageAccountFragment fragment);

    @Override
    public abstract void injectManageDocumentsContainerFragment(ManageDocumentsContainerFragment fragment);

    @Override
    public abstract void injectManageDocumentsDetailsFragment(ManageDocumentsDetailsFragment fragment);

    @Override
    public abstract void injectManageDocumentsListFragment(CustomFieldsFragment fragment);

    @Override
    public abstract void injectOnBoardingQuestionsNotificationsFragment(
        OnBoardingQuestionsNotificationsFragment fragment);

    @Override
    public abstract void injectPlansUpgradeFragment(ManageAccountFragment fragment);

    @Override
    public abstract void injectPrivateMessageFragment(PrivateMessageFragment fragment);

    @Override
    public abstract void injectProfileHomeContainerFragment(ProfileContainerFragment fragment);

    @Override
    public abstract void injectRadioOptionsFragment(RadioOptionsFragment fragment);

    @Override
    public abstract void injectSearchHistoryFragment(SearchHistoryFragment fragment);

    @Override
    public abstract void injectSettingsContainerFragment(SettingsContainerFragment fragment);

    @Override
    public abstract void injectSettingsFragment(SettingsFragment fragment);

    @Override
    public abstract void injectShareDocumentDialogFragment(CcRecipientsFragment fragment);

    // Two overloads share this name. This one takes com.dalvoza.ink.ShareWithOthersDialog, and
    // the next takes app.signing.ui.RecipientsDialogFragment. The call binds by the argument's
    // static type, so each fragment reaches only its own overload.
    @Override
    public abstract void injectShareWithOthersDialogFragment(ShareWithOthersDialog fragment);

    // This is the overload for the app.signing.ui dialog. Its injector interface is likewise
    // written by full name in the implements clause.
    @Override
    public abstract void injectShareWithOthersDialogFragment(
        app.signing.ui.RecipientsDialogFragment fragment);

    @Override
    public abstract void injectSignAndReturnPostSigningFragment(SigningCompleteFragment fragment);

    @Override
    public abstract void injectSignerListFragment(SignerListFragment fragment);

    @Override
    public abstract void injectSigningApiFragment(SigningView fragment);

    @Override
    public abstract void injectSigningFragment(SigningFragment fragment);

    @Override
    public abstract void injectTemplateReviewFragment(TemplateReviewFragment fragment);

    @Override
    public abstract void injectTransactionsFragment(TransactionsFragment fragment);

    @Override
    public abstract void injectViewProfileFragment(ManageIdentityFragment fragment);

    @Override
    public abstract void injectWebSignUpFragment(WebSignUpFragment fragment);

    @Override
    public abstract void injectWebViewFragment(WebViewFragment fragment);

    // Returns the builder for ViewWithFragmentC. The method is declared by
    // ViewWithFragmentComponentBuilderEntryPoint in the implements clause, which is how a view
    // created under this fragment reaches its child component.
    @Override
    public abstract dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder();

    // This builder takes the Fragment through fragment(), and build() yields the dagger.hilt.android.components.FragmentComponent type that
    // FragmentC implements. ActivityC.fragmentComponentBuilder() hands it out through
    // FragmentCBuilderModule.
    interface Builder extends dagger.hilt.android.internal.builders.FragmentComponentBuilder {
      @Override
      dagger.hilt.android.components.FragmentComponent build();

      /**
       * Takes the Fragment that the new FragmentC will serve; call it before build().
       */
      @Override
      dagger.hilt.android.internal.builders.FragmentComponentBuilder fragment(Fragment fragment);
    }
  }

  /**
   * The view-scope component, whose builder comes from ActivityC.viewComponentBuilder(). It
   * injects two view types, each through its own injector interface listed here.
   */
  public abstract static class ViewC implements DSOfflineTemplatesDownloadView_GeneratedInjector,
      DrawPaletteView_GeneratedInjector,
      dagger.hilt.android.components.ViewComponent,
      dagger.hilt.internal.GeneratedComponent {
    /**
     * Fills injected members of an existing DSOfflineTemplatesDownloadView passed in by the
     * caller; it returns nothing.
     */
    @Override
    public abstract void injectDSOfflineTemplatesDownloadView(DSOfflineTemplatesDownloadView view);

    /**
     * Same pattern for DrawPaletteView. A third view type would need its injector interface in the
     * clause above plus an override like these.
     */
    @Override
    public abstract void injectDrawPaletteView(DrawPaletteView view);

    /**
     * view(View) supplies the view, then build() returns the component typed as ViewComponent.
     * ViewCBuilderModule maps this Builder to ViewComponentBuilder, the type
     * ActivityC.viewComponentBuilder() returns.
     */
    interface Builder extends dagger.hilt.android.internal.builders.ViewComponentBuilder {
      @Override
      dagger.hilt.android.components.ViewComponent build();

      @Override
      dagger.hilt.android.internal.builders.ViewComponentBuilder view(View view);
    }
  }

  /**
   * The view-model scope. It has no inject methods; instead it exposes two maps through
   * HiltViewModelFactory.ViewModelFactoriesEntryPoint, which the Hilt view-model factory reads
   * when asked for a view model. Its builder is handed out by
   * ActivityC.getViewModelComponentBuilder().
   */
  public abstract static class ViewModelC implements ViewModelComponent, dagger.hilt.android.internal.lifecycle.HiltViewModelFactory.ViewModelFactoriesEntryPoint, dagger.hilt.internal.GeneratedComponent {
    /**
     * This map is for view models created with assisted injection, kept apart from the plain map
     * below. It is a raw Map with no type arguments, so its entries are unchecked here and readers
     * must cast them.
     */
    @Override
    public abstract Map getHiltViewModelAssistedMap();

    /**
     * This raw Map covers the view models without assisted arguments. HiltViewModelFactory
     * consults it alongside the assisted map, and both come from this one component.
     */
    @Override
    public abstract Map getHiltViewModelMap();

    /**
     * Both setters run before build(), and each returns the builder so the three calls chain.
     * savedStateHandle and viewModelLifecycle give the new component the handle and lifecycle its
     * view models will see.
     */
    interface Builder extends dagger.hilt.android.internal.builders.ViewModelComponentBuilder {
      @Override
      ViewModelComponent build();

      /**
       * The SavedStateHandle given here is the one available to view models that this component
       * creates.
       */
      @Override
      dagger.hilt.android.internal.builders.ViewModelComponentBuilder savedStateHandle(SavedStateHandle handle);

      /**
       * Supplies the ViewModelLifecycle tied to this component.
       */
      @Override
      dagger.hilt.android.internal.builders.ViewModelComponentBuilder viewModelLifecycle(dagger.hilt.android.ViewModelLifecycle viewModelLifecycle);
    }
  }

  /**
   * The activity-scope component. Besides one injector interface per activity type, it implements
   * ActivityEntryPoint, FragmentComponentBuilderEntryPoint and ViewComponentBuilderEntryPoint,
   * which is how fragment and view components are created beneath an activity.
   * ActivityRetainedC.activityComponentBuilder() hands out its builder.
   */
  public abstract static class ActivityC implements AccountActivationActivity_GeneratedInjector,
      WebSignUpActivity_GeneratedInjector,
      DSActivity_GeneratedInjector,
      BaseActivity_GeneratedInjector,
      BaseDialogActivity_GeneratedInjector,
      BaseRewriteActivityInjector,
      WebViewActivityInjector,
      ActivityInjector,
      AuthenticationActivity_GeneratedInjector,
      CustomTabsAuthenticationActivityInjector,
      DSSVLActivityComponent,
      DeepLinkEmailSignActivityInjector,
      DeepLinkRouterActivityInjector,
      DeepLinkSendingEnvelopeInjector,
      GoogleAddonSendingComponent,
      GoogleAddonSigningActivity_GeneratedInjector,
      HomeActivityInjector,
      ManageTemplatesInjector,
      SignAndReturnPostSigningInjector,
      SigningActivityInjector,
      UploadActivity_GeneratedInjector,
      LoadDocActivity_GeneratedInjector,
      SignAndReturnEmailDialogActivityComponent,
      OfflineSigningActivityInjector,
      SignWithPhotoActivityInjector,
      ScanViewerComponent,
      SendingCorrectActivity_GeneratedInjector,
      SendingActivity_GeneratedInjector,
      SendingReviewActivity_GeneratedInjector,
      SendingTaggingActivity_GeneratedInjector,
      OnboardingSignUpInjector,
      OnboardingWelcomeInjector,
      OnBoardingQuestionsActivityComponent,
      AboutActivityInjector,
      UserInfoActivityInjector,
      com.dalvoza.signing.ui.SigningActivityComponent,
      PostSigningActivityInjector,
      ShareSVLActivityInjector,
      com.dalvoza.signing.ui.view.activity.SignAndReturnEmailDialogActivityInjector,
      dagger.hilt.android.components.ActivityComponent,
      dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.ActivityEntryPoint,
      dagger.hilt.android.internal.managers.FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      dagger.hilt.android.internal.managers.ViewComponentManager.ViewComponentBuilderEntryPoint,
      dagger.hilt.internal.GeneratedComponent {
    // Returns the builder for FragmentC, since FragmentCBuilderModule maps FragmentC.Builder to
    // this return type. It is declared by FragmentComponentBuilderEntryPoint.
    @Override
    public abstract dagger.hilt.android.internal.builders.FragmentComponentBuilder fragmentComponentBuilder();

    // Plays the same role as FragmentC's method of this name, for activities:
    // DefaultViewModelFactories reads it to make the activity's default view-model factory.
    @Override
    public abstract dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory();

    // Returns the builder for ViewModelC. The caller supplies a SavedStateHandle and a
    // ViewModelLifecycle before calling build().
    public abstract dagger.hilt.android.internal.builders.ViewModelComponentBuilder getViewModelComponentBuilder();

    // Returns a raw Map of view-model keys for this activity. With no type arguments, whoever
    // reads it must cast its entries.
    public abstract Map getViewModelKeys();

    // As in FragmentC, every inject method here takes an existing activity and fills its injected
    // members. An activity reaches its method by casting this component to its injector interface
    // from the implements clause.
    @Override
    public abstract void injectAboutActivity(AboutActivity activity);

    @Override
    public abstract void injectAccountActivationActivity(AccountActivationActivity activity);

    @Override
    public abstract void injectAuthenticationActivity(AuthenticationActivity activity);

    @Override
    public abstract void injectBaseActivity(BaseActivity activity);

    @Override
    public abstract void injectBaseDialogActivity(BaseDialogActivity activity);

    @Override
    public abstract void injectBaseRewriteActivity(BaseRewriteActivity activity);

    @Override
    public abstract void injectCustomTabsAuthenticationActivity(CustomTabsAuthenticationActivity activity);

    @Override
    public abstract void injectDHActivity(DHActivity activity);

    @Override
    public abstract void injectDSOfflineSigningActivity(DSOfflineSigningActivity activity);

    @Override
    public abstract void injectDSSVLActivity(DSSVLActivity activity);

    @Override
    public abstract void injectDeepLinkEmailSignActivity(DeepLinkEmailSignActivity activity);

    @Override
    public abstract void injectDeepLinkRouterActivity(DeepLinkRouterActivity activity);

    @Override
    public abstract void injectDeepLinkSendingEnvelopeActivity(DeepLinkSendingEnvelopeActivity activity);

    @Override
    public abstract void injectGoogleAddonSendingActivity(GoogleAddonSendingActivity activity);

    @Override
    public abstract void injectGoogleAddonSigningActivity(GoogleAddonSigningActivity activity);

    @Override
    public abstract void injectHomeActivity(HomeActivity activity);

    // The parameter is written by full name because LoadDocActivity is not among the imports; only
    // its injector interface is.
    @Override
    public abstract void injectLoadDocActivity(com.dalvoza.ink.LoadDocActivity activity);

    @Override
    public abstract void injectManageTemplatesActivity(ManageTemplatesActivity activity);

    @Override
    public abstract void injectOnBoardingQuestionsActivity(OnBoardingQuestionsActivity activity);

    @Override
    public abstract void injectOnboardingSignUp(OnboardingSignUp activity);

    @Override
    public abstract void injectOnboardingWelcome(OnboardingWelcome activity);

    @Override
    public abstract void injectPostSigningActivity(PostSigningActivity activity);

    @Override
    public abstract void injectScanViewerActivity(ScanViewerActivity activity);

    @Override
    public abstract void injectShareSVLActivity(ShareSVLActivity activity);

    // This overload takes com.dalvoza.ink.email.SignAndReturnEmailDialogActivity, and the next
    // takes the class with the same simple name from com.dalvoza.signing.ui.view.activity. Each
    // activity reaches its own overload by static type, and only the imported one may be written
    // by simple name.
    @Override
    public abstract void injectSignAndReturnEmailDialogActivity(SignAndReturnEmailDialogActivity activity);

    @Override
    public abstract void injectSignAndReturnEmailDialogActivity(
        com.dalvoza.signing.ui.view.activity.SignAndReturnEmailDialogActivity activity);

    @Override
    public abstract void injectSignAndReturnPostSigningActivity(SignAndReturnPostSigningActivity activity);

    @Override
    public abstract void injectSignWithPhotoActivity(SignWithPhotoActivity activity);

    // This is the same split: this overload takes com.dalvoza.ink.SigningActivity, and the next
    // takes com.dalvoza.signing.ui.SigningActivity.
    @Override
    public abstract void injectSigningActivity(SigningActivity activity);

    // Written by full name because the simple name SigningActivity already resolves to
    // com.dalvoza.ink.SigningActivity through the import.
    @Override
    public abstract void injectSigningActivity(com.dalvoza.signing.ui.SigningActivity activity);

    @Override
    public abstract void injectUploadActivity(UploadActivity activity);

    @Override
    public abstract void injectUserInfoActivity(UserInfoActivity activity);

    @Override
    public abstract void injectWebSignUpActivity(WebSignUpActivity activity);

    @Override
    public abstract void injectWebViewActivity(WebViewActivity activity);

    // Returns the builder for ViewC, used for views attached to this activity rather than to a
    // fragment. The method comes from ViewComponentBuilderEntryPoint.
    @Override
    public abstract dagger.hilt.android.internal.builders.ViewComponentBuilder viewComponentBuilder();

    // activity(Activity) supplies the activity, then build() returns the component typed as
    // ActivityComponent. ActivityCBuilderModule maps this Builder to ActivityComponentBuilder, the
    // type ActivityRetainedC.activityComponentBuilder() returns.
    interface Builder extends dagger.hilt.android.internal.builders.ActivityComponentBuilder {
      /**
       * Takes the Activity the new ActivityC will serve; it must be called before build().
       */
      @Override
      dagger.hilt.android.internal.builders.ActivityComponentBuilder activity(Activity activity);

      @Override
      dagger.hilt.android.components.ActivityComponent build();
    }
  }

  /**
   * The activity-retained scope, between SingletonC and ActivityC. Hilt keeps this component
   * across configuration changes, so one instance can serve successive ActivityC instances, each
   * built through activityComponentBuilder().
   */
  public abstract static class ActivityRetainedC implements dagger.hilt.android.components.ActivityRetainedComponent, dagger.hilt.android.internal.managers.ActivityComponentManager.ActivityComponentBuilderEntryPoint, dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint, dagger.hilt.internal.GeneratedComponent {
    /**
     * Returns the builder for ActivityC. It is declared by
     * ActivityComponentManager.ActivityComponentBuilderEntryPoint, through which an activity's
     * component manager builds its child.
     */
    @Override
    public abstract dagger.hilt.android.internal.builders.ActivityComponentBuilder activityComponentBuilder();

    /**
     * Returns the ActivityRetainedLifecycle for this component, where code can add listeners that
     * run when the retained scope is cleared.
     */
    @Override
    public abstract dagger.hilt.android.ActivityRetainedLifecycle getActivityRetainedLifecycle();

    /**
     * SingletonC.retainedComponentBuilder() hands out this builder through
     * ActivityRetainedCBuilderModule.
     */
    interface Builder extends dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder {
      @Override
      dagger.hilt.android.components.ActivityRetainedComponent build();

      /**
       * Takes the SavedStateHandleHolder before build(), giving the retained scope its saved-state
       * source.
       */
      @Override
      dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder savedStateHandleHolder(dagger.hilt.android.internal.managers.SavedStateHandleHolder savedStateHandleHolder);
    }
  }

  /**
   * The service scope, whose builder comes from SingletonC.serviceComponentBuilder(). It
   * implements no injector interfaces, so it declares no inject methods. A service type that needs
   * one would add its injector interface here and a matching abstract method.
   */
  public abstract static class ServiceC implements dagger.hilt.android.components.ServiceComponent, dagger.hilt.internal.GeneratedComponent {
    /**
     * service(Service) supplies the service, then build() returns the component as
     * ServiceComponent. ServiceCBuilderModule maps this Builder to ServiceComponentBuilder.
     */
    interface Builder extends dagger.hilt.android.internal.builders.ServiceComponentBuilder {
      dagger.hilt.android.components.ServiceComponent build();

      dagger.hilt.android.internal.builders.ServiceComponentBuilder service(Service service);
    }
  }

  /**
   * The application-wide component at the root of the chain. Its interfaces are injectors and
   * entry points for objects outside the activity, fragment and view tree, such as initializers, a
   * broadcast receiver and several entry points, plus the network component contract. The
   * retained-component builder entry point is where ActivityRetainedC instances start.
   */
  public abstract static class SingletonC implements WorkerFactoryProvider,
      com.dalvoza.ink.UploadEnvelopeService.CustomFieldsEntryPoint,
      DSApplication_GeneratedInjector,
      EnvelopeDeliveryOptionsUI.DeliveryOptionsInjector,
      ConnectionReceiverInjector,
      AryaCookieInitializerEntryPoint,
      TrustKitInitializerEntryPoint,
      app.signing.ui.TspWebFragment.LoggerEntryPoint,
      app.network.di2.NetworkComponent,
      dagger.hilt.android.flags.FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      dagger.hilt.internal.GeneratedComponent {
    @Override
    public abstract BridgeWorkerFactory bridgeWorkerFactory();

    /**
     * Returns a raw Set from FragmentGetContextFixEntryPoint. Hilt reads it to decide whether its
     * fragment getContext() fix is turned off.
     */
    @Override
    public abstract Set getDisableFragmentGetContextFix();

    /**
     * Four overloads share the name inject, and Java picks one by the argument's static type. Each
     * of StartupInitializer, EnvelopeDeliveryOptionsUI, AryaCookieInitializer and
     * GallaLioInitializer therefore reaches only its own.
     */
    @Override
    public abstract void inject(StartupInitializer startupInitializer);

    @Override
    public abstract void inject(EnvelopeDeliveryOptionsUI envelopeDeliveryOptionsUI);

    /**
     * A caller passing an AryaCookieInitializer binds here at compile time; a subclass typed as
     * its parent would still bind to this overload.
     */
    @Override
    public abstract void inject(AryaCookieInitializer aryaCookieInitializer);

    @Override
    public abstract void inject(GallaLioInitializer gallaLioInitializer);

    /**
     * Fills injected members of an existing DSConnectionChangeReceiver. A broadcast receiver has
     * no activity, so it is served from the application-wide component.
     */
    @Override
    public abstract void injectDSConnectionChangeReceiver(DSConnectionChangeReceiver receiver);

    /**
     * Returns the builder for ActivityRetainedC, the first step from the application component
     * down toward activities.
     */
    @Override
    public abstract dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder retainedComponentBuilder();

    /**
     * Returns the builder for ServiceC, since ServiceCBuilderModule maps ServiceC.Builder to this
     * return type.
     */
    public abstract dagger.hilt.android.internal.builders.ServiceComponentBuilder serviceComponentBuilder();

    /**
     * Returns the OfflineWorkerFactory. Like bridgeWorkerFactory() above it overrides an interface
     * method, and both factories come from this one component.
     */
    @Override
    public abstract OfflineWorkerFactory workerFactory();
  }

  /**
   * Each builder module holds one bind method that maps a component's nested Builder to the
   * general Hilt builder interface. A parent's method that returns the general type thereby
   * receives that component's own builder.
   */
  interface ViewWithFragmentCBuilderModule {
    /**
     * Maps ViewWithFragmentC.Builder to ViewWithFragmentComponentBuilder, the type
     * FragmentC.viewWithFragmentComponentBuilder() returns.
     */
    dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  interface FragmentCBuilderModule {
    /**
     * Maps FragmentC.Builder to FragmentComponentBuilder, the return type of
     * ActivityC.fragmentComponentBuilder().
     */
    dagger.hilt.android.internal.builders.FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  interface ViewCBuilderModule {
    /**
     * Maps ViewC.Builder to ViewComponentBuilder, the return type of
     * ActivityC.viewComponentBuilder().
     */
    dagger.hilt.android.internal.builders.ViewComponentBuilder bind(ViewC.Builder builder);
  }

  interface ViewModelCBuilderModule {
    /**
     * Maps ViewModelC.Builder to ViewModelComponentBuilder, the return type of
     * ActivityC.getViewModelComponentBuilder().
     */
    dagger.hilt.android.internal.builders.ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  interface ActivityCBuilderModule {
    /**
     * Maps ActivityC.Builder to ActivityComponentBuilder, the return type of
     * ActivityRetainedC.activityComponentBuilder().
     */
    dagger.hilt.android.internal.builders.ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  interface ActivityRetainedCBuilderModule {
    /**
     * Maps ActivityRetainedC.Builder to ActivityRetainedComponentBuilder, the return type of
     * SingletonC.retainedComponentBuilder().
     */
    dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  interface ServiceCBuilderModule {
    /**
     * Maps ServiceC.Builder to ServiceComponentBuilder, the return type of
     * SingletonC.serviceComponentBuilder().
     */
    dagger.hilt.android.internal.builders.ServiceComponentBuilder bind(ServiceC.Builder builder);
  }
}
