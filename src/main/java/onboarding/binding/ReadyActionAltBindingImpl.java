/*
 * Binds one UsageType variable to a success screen's bottom action, bullet view, header and Lottie
 * animation. setUsageType or setVariable stores the value, sets bit 0 of the dirty flags and
 * requests a rebind. executeBindings then snapshots and clears the flags under the lock and asks
 * UsageTypes two questions: whether agreements are sent for signatures, and whether the use is
 * personal signing. It turns each answer into extra flag bits and picks one resource ID per view.
 * The constructor locates the views with mapBindings and queues a first full pass through
 * invalidateAll.
 */
package onboarding.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.dalvoza.core.ui.view.BottomActionView;
import com.dalvoza.core.ui.view.BulletView;
import com.dalvoza.onboarding.domain.models.UsageType;
import com.dalvoza.onboarding.domain.models.UsageTypes;
import com.dalvoza.onboarding.ui.OnboardingViewIds;
import com.dalvoza.onboarding.ui.ResultCodes;
import com.dalvoza.onboarding.ui.StringIds;
import com.dalvoza.onboarding.ui.StringResourceIds;
import com.dalvoza.onboarding.ui.utils.ViewExtensionsKt;
import ui.binding.ViewBindingsKt;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class ReadyActionAltBindingImpl extends OnboardingSuccessFragmentBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    // Bit 0: usageType changed, bit 1: full rebind requested; higher bits are derived per binding pass.
    private long mDirtyFlags = -1L;
    private final ConstraintLayout rootLayout5;

    static {
        // Puts the container view ID at slot 5 of the six-slot array that mapBindings fills; the
        // private constructor reads that slot as its ConstraintLayout argument.
        sViewsWithIds.put(OnboardingViewIds.container, 5);
    }

    public ReadyActionAltBindingImpl(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 6, sIncludes, sViewsWithIds));
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so a field change never triggers a rebind; only the
        // setter does.
        return false;
    }

    @Override
    public void setUsageType(UsageType usageType) {
        this.usageType = usageType;
        // The bit is set under the same lock that executeBindings uses to take its snapshot, so a
        // change made after a snapshot stays set for the next pass.
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(ResultCodes.STATE_FINISHED);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }

        UsageType usageType = this.usageType;

        boolean isRequestSignatures;
        if ((dirtyFlags & 3L) != 0) {
            isRequestSignatures = UsageTypes.INSTANCE.shouldSendAgreementsForSignatures(usageType);

            if ((dirtyFlags & 3L) != 0) {
                // The signature branch adds bits 3, 7, 9, 11, 15 and 21 (2132616) and the other
                // branch adds bits 2, 6, 8, 10, 14 and 20 (1066308). The resource lookups below
                // test these bits, so only the chosen branch gets non-zero IDs.
                dirtyFlags |= isRequestSignatures
                        ? 2132616L
                        : 1066308L;
            }
        } else {
            isRequestSignatures = false;
        }

        int uploadSignFreeRes = ((dirtyFlags & 16384L) != 0) ? StringResourceIds.upload_sign_free : 0;
        int sendThreeEnvelopes = ((dirtyFlags & 32768L) != 0) ? StringResourceIds.send_three_envelopes : 0;
        int requestSignaturesRes = ((dirtyFlags & 2097152L) != 0) ? StringResourceIds.request_signatures : 0;
        int monitorEnvelopeRes = ((dirtyFlags & 2048L) != 0) ? StringResourceIds.monitor_envelope_status : 0;
        int readySendAgreementsRes = ((dirtyFlags & 128L) != 0) ? StringIds.ready_send_agreements : 0;

        String headerSendText = null;
        boolean isPersonalUse = false;

        // The mask 1049924 holds only bits from the non-signature branch, so
        // isPersonalSignAgreements is asked only when shouldSendAgreementsForSignatures returned
        // false; otherwise isPersonalUse stays false.
        if ((dirtyFlags & 1049924L) != 0) {
            isPersonalUse = UsageTypes.INSTANCE.isPersonalSignAgreements(usageType);

            if ((dirtyFlags & 1048576L) != 0)
                dirtyFlags |= isPersonalUse ? 32L : 16L;

            if ((dirtyFlags & 1024L) != 0)
                dirtyFlags |= isPersonalUse ? 8192L : 4096L;

            if ((dirtyFlags & 64L) != 0)
                dirtyFlags |= isPersonalUse ? 131072L : 65536L;

            if ((dirtyFlags & 256L) != 0)
                dirtyFlags |= isPersonalUse ? 524288L : 262144L;

            if ((dirtyFlags & 256L) != 0) {
                headerSendText = isPersonalUse
                        ? header.getResources().getString(StringResourceIds.sign_documents_question)
                        : header.getResources().getString(StringResourceIds.empty_string);
            }
        }

        boolean showHeader = false;
        String headerSendText2 = null;
        int headerVisibility = 0;

        if ((dirtyFlags & 3L) != 0) {
            // The header is shown if either answer is true. The visibility value 0 is View.VISIBLE
            // and 8 is View.GONE.
            showHeader = isRequestSignatures ? true : isPersonalUse;
            headerSendText2 = isRequestSignatures
                    ? header.getResources().getString(StringResourceIds.request_signatures_question)
                    : headerSendText;
            // When signatures are requested, the bullet style uses send_three_envelopes instead of
            // upload_sign_free.
            uploadSignFreeRes = isRequestSignatures ? sendThreeEnvelopes : uploadSignFreeRes;

            if ((dirtyFlags & 3L) != 0) {
                dirtyFlags |= showHeader
                        ? 8388608L
                        : 4194304L;
            }

            headerVisibility = showHeader ? 0 : 8;
        }

        int shareCopyRes = ((dirtyFlags & 8192L) != 0) ? StringResourceIds.share_copy_after_signing : 0;
        int uploadAndSignRes = ((dirtyFlags & 32L) != 0) ? StringResourceIds.upload_and_sign : 0;
        int sendThreeRes = ((dirtyFlags & 4096L) != 0) ? StringResourceIds.send_three_envelopes : 0;
        int readyGoRes = ((dirtyFlags & 65536L) != 0) ? StringIds.ready_go : 0;
        int readySignAgreementsRes = ((dirtyFlags & 131072L) != 0) ? StringIds.ready_sign_agreements : 0;
        int letsGoRes = ((dirtyFlags & 16L) != 0) ? StringResourceIds.lets_go : 0;

        // Example, personal signing without requesting signatures: the footer gets
        // upload_and_sign, the bullets get share_copy_after_signing and the animation gets
        // ready_sign_agreements. With both answers false, the header is hidden and these three get
        // lets_go, send_three_envelopes and ready_go.
        int footerText = 0;
        if ((dirtyFlags & 1048576L) != 0) {
            footerText = isPersonalUse ? uploadAndSignRes : letsGoRes;
        }

        int sendThreeText = 0;
        if ((dirtyFlags & 1024L) != 0) {
            sendThreeText = isPersonalUse ? shareCopyRes : sendThreeRes;
        }

        int readyGoText = 0;
        if ((dirtyFlags & 64L) != 0) {
            readyGoText = isPersonalUse ? readySignAgreementsRes : readyGoRes;
        }

        int footerActionText = 0;
        if ((dirtyFlags & 3L) != 0) {
            // The signature case overrides all three choices: the footer gets request_signatures,
            // the bullet size monitor_envelope_status and the animation ready_send_agreements.
            footerActionText = isRequestSignatures ? requestSignaturesRes : footerText;
            if (isRequestSignatures) sendThreeText = monitorEnvelopeRes;
            if (isRequestSignatures) readyGoText = readySendAgreementsRes;
        }

        if ((dirtyFlags & 3L) != 0) {
            // Views are written only when bit 0 or bit 1 was dirty. showHeader also decides
            // whether the bottom action is enabled.
            ViewBindingsKt.setBottomActionBackgroundRes(bottomAction, footerActionText);
            ViewBindingsKt.setBottomActionEnabled(bottomAction, showHeader);
            ViewExtensionsKt.setBulletStyle(bullets, uploadSignFreeRes);
            ViewExtensionsKt.setBulletSize(bullets, sendThreeText);
            TextViewBindingAdapter.setText(header, headerSendText2);
            header.setVisibility(headerVisibility);
            ViewExtensionsKt.setLottieAnimation(animation, readyGoText);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This assigns rather than ORs, so any pending bits are replaced by the full-rebind
            // bit, which on its own passes every 3L check in executeBindings.
            mDirtyFlags = 2L;
        }
        requestRebind();
    }

    private ReadyActionAltBindingImpl(DataBindingComponent bindingComponent, View view, Object[] views) {
        // Array slots: 4 is the bottom action, 2 the bullets, 5 the container, 3 the header, 1 the
        // animation and 0 the root layout.
        super(bindingComponent, view, 0, (BottomActionView) views[4], (BulletView) views[2],
                (ConstraintLayout) views[5], (AppCompatTextView) views[3], (LottieAnimationView) views[1]);

        bottomAction.setTag(null);
        bullets.setTag(null);
        this.rootLayout5 = (ConstraintLayout) views[0];
        this.rootLayout5.setTag(null);
        header.setTag(null);
        animation.setTag(null);

        // setRootTag records this binding on the root view, and invalidateAll queues a first full
        // pass before any usageType is supplied.
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only the id ResultCodes.STATE_FINISHED is accepted. Any other id returns false, and a
        // value that is not a UsageType fails the cast.
        if (ResultCodes.STATE_FINISHED == variableId) {
            setUsageType((UsageType) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
