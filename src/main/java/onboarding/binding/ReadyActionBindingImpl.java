/*
 * Keeps a success screen's bottom action, bullets, header and Lottie animation in step with a
 * single UsageType. Setting the variable marks bit 0 and requests a rebind. executeBindings takes
 * and clears the flags atomically and derives two booleans through UsageTypes: signature requests,
 * then personal signing. It widens the flags with the bits for whichever branch was chosen and
 * writes one resource per view. Construction maps six views and ends with invalidateAll, so a full
 * pass is always pending at first.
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

public class ReadyActionBindingImpl extends OnboardingSuccessFragmentBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    // Bit 0: usageType changed, bit 1: full rebind requested; higher bits are derived per binding pass.
    private long mDirtyFlags = -1L;
    private final ConstraintLayout rootLayout3;

    static {
        // Container is mapped to slot 5 of the six-slot array that mapBindings returns, where the
        // private constructor reads it as the ConstraintLayout argument.
        sViewsWithIds.put(OnboardingViewIds.container, 5);
    }

    public ReadyActionBindingImpl(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 6, sIncludes, sViewsWithIds));
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observable fields tracked, this never requests a rebind; changes arrive only
        // through setUsageType.
        return false;
    }

    @Override
    public void setUsageType(UsageType usageType) {
        this.usageType = usageType;
        // The bit is ORed under the lock so a setter running during a pass is never lost; the pass
        // has already cleared the flags, and this bit waits for the next one.
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(ResultCodes.STATE_FINISHED);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // The snapshot and the reset happen in one locked step, so each pending bit is handled by
        // a single pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }

        UsageType usageType = this.usageType;

        boolean isRequestSignatures;
        if ((dirtyFlags & 3L) != 0) {
            isRequestSignatures = UsageTypes.INSTANCE.shouldSendAgreementsForSignatures(usageType);

            if ((dirtyFlags & 3L) != 0) {
                // 2132616 sets bits 3, 7, 9, 11, 15 and 21, and 1066308 sets bits 2, 6, 8, 10, 14
                // and 20. The lookups below test these bits, so only the chosen branch gets
                // non-zero resource IDs.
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

        // The mask 1049924 is made only of non-signature bits, so the personal-signing question is
        // asked only when the signature question answered false; otherwise isPersonalUse stays
        // false.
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
            // The header shows when either boolean is true (visibility 0, View.VISIBLE) and is
            // hidden otherwise (8, View.GONE).
            showHeader = isRequestSignatures ? true : isPersonalUse;
            headerSendText2 = isRequestSignatures
                    ? header.getResources().getString(StringResourceIds.request_signatures_question)
                    : headerSendText;
            // The signature branch replaces the bullet style with send_three_envelopes.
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

        // Example with both booleans false: isPersonalUse is false, so the footer gets lets_go,
        // the bullets send_three_envelopes and the animation ready_go, and the header holds the
        // empty_string text but is hidden. Personal signing gives upload_and_sign,
        // share_copy_after_signing and ready_sign_agreements instead.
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
            // When signatures are requested, all three selections give way to request_signatures,
            // monitor_envelope_status and ready_send_agreements.
            footerActionText = isRequestSignatures ? requestSignaturesRes : footerText;
            if (isRequestSignatures) sendThreeText = monitorEnvelopeRes;
            if (isRequestSignatures) readyGoText = readySendAgreementsRes;
        }

        if ((dirtyFlags & 3L) != 0) {
            // Nothing is written unless bit 0 or bit 1 was dirty. The bottom action is enabled
            // exactly when the header is shown.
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
            // Plain assignment discards any other pending bits and leaves only the full-rebind
            // bit, which is enough to pass every 3L test.
            mDirtyFlags = 2L;
        }
        requestRebind();
    }

    private ReadyActionBindingImpl(DataBindingComponent bindingComponent, View view, Object[] views) {
        // Slot layout of the mapped array: 4 is the bottom action, 2 the bullets, 5 the container,
        // 3 the header, 1 the animation and 0 the root layout.
        super(bindingComponent, view, 0, (BottomActionView) views[4], (BulletView) views[2],
                (ConstraintLayout) views[5], (AppCompatTextView) views[3], (LottieAnimationView) views[1]);

        bottomAction.setTag(null);
        bullets.setTag(null);
        this.rootLayout3 = (ConstraintLayout) views[0];
        this.rootLayout3.setTag(null);
        header.setTag(null);
        animation.setTag(null);

        // setRootTag records this binding on the root view; invalidateAll then queues the first
        // full pass.
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Unknown ids return false, so a caller can tell the variable does not belong to this
        // layout; a value that is not a UsageType fails the cast.
        if (ResultCodes.STATE_FINISHED == variableId) {
            setUsageType((UsageType) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
