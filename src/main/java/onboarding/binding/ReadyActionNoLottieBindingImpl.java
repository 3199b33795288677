/*
 * Binds one UsageType to a success screen's bottom action, bullet view and header; this layout has
 * no animation view. setUsageType sets bit 0 of the dirty flags and requests a rebind.
 * executeBindings clears the flags atomically, asks UsageTypes whether agreements are sent for
 * signatures and, only if not, whether the use is personal signing. Each answer adds flag bits
 * that choose which string resources are looked up and which one each view receives. The
 * constructor maps five views and queues a full pass through invalidateAll.
 */
package onboarding.binding;

import android.content.res.Resources;
import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalvoza.core.ui.view.BottomActionView;
import com.dalvoza.core.ui.view.BulletView;
import com.dalvoza.onboarding.domain.models.UsageType;
import com.dalvoza.onboarding.domain.models.UsageTypes;
import com.dalvoza.onboarding.ui.OnboardingViewIds;
import com.dalvoza.onboarding.ui.ResultCodes;
import com.dalvoza.onboarding.ui.StringResourceIds;
import com.dalvoza.onboarding.ui.utils.ViewExtensionsKt;
import ui.binding.ViewBindingsKt;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class ReadyActionNoLottieBindingImpl extends OnboardingSuccessFragmentBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds;

    // Bit 0: usageType changed, bit 1: full rebind requested; higher bits are derived per binding pass.
    private long mDirtyFlags = -1L;

    /**
     * Holds slot 0 of the mapped array; it is used only to clear its tag in the constructor.
     */
    private final ConstraintLayout rootLayout4;

    public ReadyActionNoLottieBindingImpl(DataBindingComponent component, View view) {
        this(component, view, ViewDataBinding.mapBindings(component, view, 5, sIncludes, sViewsWithIds));
    }

    @Override
    protected boolean onFieldChange(int fieldId, Object object, int flag) {
        // No observable fields are tracked, so this never asks for a rebind.
        return false;
    }

    @Override
    public void setUsageType(UsageType usageType) {
        this.usageType = usageType;
        // The OR happens under the same lock as the snapshot in executeBindings, so a change made
        // during a pass survives for the next one.
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }
        this.notifyPropertyChanged(ResultCodes.STATE_FINISHED);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        UsageType usageType = this.usageType;

        boolean shouldShareLink;
        if ((dirtyFlags & 3L) != 0) {
            shouldShareLink = UsageTypes.INSTANCE.shouldSendAgreementsForSignatures(usageType);

            if ((dirtyFlags & 3L) != 0) {
                // 139912 sets bits 3, 7, 9, 13 and 17; 69956 sets bits 2, 6, 8, 12 and 16. The
                // lookups that follow test these bits to decide which IDs are non-zero.
                dirtyFlags |= shouldShareLink ? 139912L : 69956L;
            }
        } else {
            shouldShareLink = false;
        }

        int bulletStyleId = ((dirtyFlags & 4096L) != 0) ? StringResourceIds.upload_sign_free : 0;
        int sendThreeEnvelopes = ((dirtyFlags & 8192L) != 0) ? StringResourceIds.send_three_envelopes : 0;
        int requestSignaturesId = ((dirtyFlags & 131072L) != 0) ? StringResourceIds.request_signatures : 0;
        int bulletTextId = ((dirtyFlags & 512L) != 0) ? StringResourceIds.monitor_envelope_status : 0;

        boolean isPersonalSign = false;
        String questionText = null;

        // 65860 is made only of non-signature bits, so isPersonalSign is computed only when
        // shouldShareLink is false; otherwise it stays false.
        if ((dirtyFlags & 65860L) != 0) {
            isPersonalSign = UsageTypes.INSTANCE.isPersonalSignAgreements(usageType);

            if ((dirtyFlags & 65536L) != 0) {
                dirtyFlags |= isPersonalSign ? 32L : 16L;
            }
            if ((dirtyFlags & 256L) != 0) {
                dirtyFlags |= isPersonalSign ? 2048L : 1024L;
            }
            if ((dirtyFlags & 64L) != 0) {
                dirtyFlags |= isPersonalSign ? 32768L : 16384L;
            }

            if ((dirtyFlags & 64L) != 0) {
                Resources resources = header.getResources();
                questionText = isPersonalSign
                        ? resources.getString(StringResourceIds.sign_documents_question)
                        : resources.getString(StringResourceIds.empty_string);
            }
        }

        boolean showHeader = false;
        String headerText = null;
        int headerVisibility = 0;

        if ((dirtyFlags & 3L) != 0) {
            // The header is visible when either boolean holds, and the bottom action is enabled
            // under the same condition.
            showHeader = shouldShareLink ? true : isPersonalSign;
            headerText = shouldShareLink
                    ? header.getResources().getString(StringResourceIds.request_signatures_question)
                    : questionText;

            if (shouldShareLink) {
                // This must run before sendThreeEnvelopes is reused further down, so the bullet
                // style gets the value looked up under bit 13.
                bulletStyleId = sendThreeEnvelopes;
            }

            if ((dirtyFlags & 3L) != 0) {
                dirtyFlags |= showHeader ? 524288L : 262144L;
            }

            headerVisibility = showHeader ? View.VISIBLE : View.GONE;
        }

        int shareCopyId = ((dirtyFlags & 2048L) != 0) ? StringResourceIds.share_copy_after_signing : 0;
        int actionTextId = ((dirtyFlags & 32L) != 0) ? StringResourceIds.upload_and_sign : 0;
        // sendThreeEnvelopes is reused here to hold the non-personal bullet text, looked up under
        // bit 10.
        if ((dirtyFlags & 1024L) != 0) {
            sendThreeEnvelopes = StringResourceIds.send_three_envelopes;
        }
        int letsGoId = ((dirtyFlags & 16L) != 0) ? StringResourceIds.lets_go : 0;

        // Without bit 16 the footer choice is forced to 0, so a stale upload_and_sign ID cannot
        // leak through.
        if ((dirtyFlags & 65536L) != 0) {
            if (!isPersonalSign) {
                actionTextId = letsGoId;
            }
        } else {
            actionTextId = 0;
        }

        // Likewise, without bit 8 the bullet text falls back to 0, and in the non-personal case it
        // becomes send_three_envelopes instead of share_copy_after_signing.
        if ((dirtyFlags & 256L) != 0) {
            if (!isPersonalSign) {
                shareCopyId = sendThreeEnvelopes;
            }
        } else {
            shareCopyId = 0;
        }

        int bottomActionTextId = 0;
        if ((dirtyFlags & 3L) != 0) {
            // Example with both booleans false: the bullet text is send_three_envelopes, the
            // footer is lets_go, the bullet style is upload_sign_free and the header is hidden.
            // With shouldShareLink true: monitor_envelope_status, request_signatures and
            // send_three_envelopes, with the request_signatures_question header shown.
            if (!shouldShareLink) {
                bulletTextId = shareCopyId;
            }
            bottomActionTextId = shouldShareLink ? requestSignaturesId : actionTextId;
        }

        if ((dirtyFlags & 3L) != 0) {
            ViewBindingsKt.setBottomActionBackgroundRes(bottomAction, bottomActionTextId);
            ViewBindingsKt.setBottomActionEnabled(bottomAction, showHeader);
            ViewExtensionsKt.setBulletStyle(bullets, bulletStyleId);
            ViewExtensionsKt.setBulletSize(bullets, bulletTextId);
            TextViewBindingAdapter.setText(header, headerText);
            header.setVisibility(headerVisibility);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2L;
        }
        this.requestRebind();
    }

    private ReadyActionNoLottieBindingImpl(DataBindingComponent component, View view, Object[] objects) {
        // Array slots: 3 is the bottom action, 1 the bullets, 4 the container, 2 the header and 0
        // the root. null is passed where the animation view would go.
        super(component, view, 0, (BottomActionView)objects[3],
                (BulletView)objects[1], (ConstraintLayout)objects[4],
                (AppCompatTextView)objects[2], null);

        this.bottomAction.setTag(null);
        this.bullets.setTag(null);
        this.rootLayout4 = (ConstraintLayout)objects[0];
        this.rootLayout4.setTag(null);
        this.header.setTag(null);
        // The binding is tied to the root view, then the first full pass is queued with only the
        // full-rebind bit set.
        this.setRootTag(view);
        this.invalidateAll();
    }

    static {
        (sViewsWithIds = new SparseIntArray()).put(OnboardingViewIds.container, 4);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Any other variable id is refused with false; a value that is not a UsageType fails the
        // cast.
        if (ResultCodes.STATE_FINISHED == variableId) {
            setUsageType((UsageType) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
