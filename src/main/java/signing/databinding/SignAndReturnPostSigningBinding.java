/*
 * Binds the post-signing screen: a ConstraintLayout holding a guideline, an animation, a title,
 * two subtitles, two info rows, images, two report texts and a done button, all found by id. No
 * variables are bound, and executeBindings only clears the flags. Most of the class's work is
 * handing the mapped views to its superclass. It also answers change notices for local field 0,
 * treated as a SigningLayoutBinding, by setting bit 0x1.
 */
package signing.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;

import com.airbnb.lottie.LottieAnimationView;
import com.dalvoza.signing.ui.BR;
import com.dalvoza.signing.ui.ResourceIds;

public class SignAndReturnPostSigningBinding extends SignAndReturnPostSigningSignedBinding {

    // Views
    private final ConstraintLayout rootLayout;

    // Property defines
    private long dirtyFlags = -1;

    private static final IncludedLayouts includedLayouts = null;
    /**
     * Gives each view id a slot from 1 to 12 in the 13-entry bindings array; slot 0 is the root.
     */
    private static final SparseIntArray viewIds = new SparseIntArray();

    static {
        viewIds.put(ResourceIds.sign_and_return_post_signing_guideline, 1);
        viewIds.put(ResourceIds.sign_and_return_post_signing_animationView, 2);
        viewIds.put(ResourceIds.sign_and_return_post_signing_title, 3);
        viewIds.put(ResourceIds.sign_and_return_post_signing_subtitle_left, 4);
        viewIds.put(ResourceIds.sign_and_return_post_signing_subtitle_right, 5);
        viewIds.put(ResourceIds.ll_environmental_info, 6);
        viewIds.put(ResourceIds.ll_savings_info, 7);
        viewIds.put(ResourceIds.iv_environmental_info, 8);
        viewIds.put(ResourceIds.sign_and_return_post_signing_image, 9);
        viewIds.put(ResourceIds.sign_and_return_post_signing_wood_report, 10);
        viewIds.put(ResourceIds.sign_and_return_post_signing_water_report, 11);
        viewIds.put(ResourceIds.sign_and_return_post_signing_done, 12);
    }

    public SignAndReturnPostSigningBinding(DataBindingComponent bindingComponent, View rootView) {
        // 13 slots: the root plus the twelve ids listed above.
        this(bindingComponent, rootView, mapBindings(bindingComponent, rootView, 13, includedLayouts, viewIds));
    }

    private SignAndReturnPostSigningBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass takes views in its own order, not slot order; for example slot 8 comes
        // first and slot 2 fourth. The null fills the argument that holds a SigningLayoutBinding
        // in the included-layout variant, because this layout has none. The local field count is
        // 1.
        super(bindingComponent, root, 1, (ImageView) bindings[8], (LinearLayout) bindings[6], (LinearLayout) bindings[7], (LottieAnimationView) bindings[2], (Button) bindings[12], (Guideline) bindings[1], (ImageView) bindings[9], null, (TextView) bindings[4], (TextView) bindings[5], (TextView) bindings[3], (TextView) bindings[11], (TextView) bindings[10]);

        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);

        setRootTag(root);

        invalidateAll();
    }

    private boolean onViewModelChanged(SigningLayoutBinding signingLayoutBinding, int fieldId) {
        boolean didChange = false;

        // Only whole-object changes mark bit 0x1; other ids return false with the flags unchanged.
        if (fieldId == BR._all) {
            didChange = true;
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
        }

        return didChange;
    }

    @Override
    protected boolean onFieldChange(int mLocalFieldId, Object object, int fieldId) {
        // Local field 0 is the only id handled; any other id returns false.
        switch (mLocalFieldId) {
            case 0: {
                return onViewModelChanged((SigningLayoutBinding) object, fieldId);
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x2 marks a full invalidation, kept apart from the 0x1 bit used for field 0.
            dirtyFlags = 2;
        }
        requestRebind();
    }
}
