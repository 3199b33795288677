/*
 * Shows a side menu with the user's name and picture, an upgrade button and rows for home,
 * documents, library, account and settings, and reports each pick to the host through IHome.
 * onCreate restores the selected item and builds a HomeMenuFragmentViewModel from the User in the
 * arguments. onCreateView inflates a themed layout, binds views with ButterKnife and builds the
 * rows. Every selectable view carries its Item as a tag, and syncSelectedMenuItemUi highlights the
 * one that matches. Between onResume and onPause the fragment follows the view model's
 * upgrade-visibility, profile-image and sends-remaining streams.
 */
package com.dalvoza.ink;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import androidx.loader.app.LoaderManager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.dalvoza.core.data.user.User;
import com.dalvoza.common.DSFragment;
import com.dalvoza.ink.models.HomeMenuFragmentViewModel;
import com.dalvoza.persistence.ObjectPersistenceFactory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class HomeMenuFragment extends DSFragment<HomeMenuFragment.IHome>
{
    public static final String TAG = HomeMenuFragment.class.getSimpleName();
    /**
     * Key for the selected Item in the saved state bundle, read back in onCreate.
     */
    private static final String STATE_ITEM_SELECTED = TAG + ".ItemSelected";
    public static final String PARAM_USER = TAG + ".User";

    /**
     * Used to ignore fast click events.
     */
    private long mLastItemClickTime = 0;
    /**
     * Minimum gap in milliseconds between accepted menu clicks; setSelectedMenuItem requires the
     * gap to be strictly greater, so clicks 15 ms apart or less are dropped.
     */
    private static final long ITEM_CLICK_INTERVAL = 15;

    @InjectView(R.id.homemenu_upgrade_btn)
    View mUpgradeButton;

    @InjectView(R.id.homemenu_name)
    TextView mName;

    @InjectView(R.id.homemenu_image)
    ImageView mImageView;
    /**
     * The upgrade button followed by every menu row, in creation order; refilled by onCreateView
     * and scanned by syncSelectedMenuItemUi.
     */
    private List<View> mSelectableViews;
    private Item mSelectedItem;
    /**
     * Holds the subscriptions made in onResume so onPause can release them together.
     */
    private final CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    private static final Typeface NORMAL_TYPEFACE = Typeface.create("sans-serif-light", Typeface.NORMAL);
    private static final Typeface SELECTED_TYPEFACE = Typeface.create("sans-serif", Typeface.BOLD);

    private HomeMenuFragmentViewModel mViewModel;

    @SuppressWarnings("UnusedDeclaration")
    @OnClick(R.id.homemenu_upgrade_btn)
    void homemenuUpgradeBtn()
    {
        // Only tells the host; the fragment changes none of its own state.
        getInterface().homeMenuUpgradeRequested(HomeMenuFragment.this);
    }

    @SuppressWarnings("UnusedDeclaration")
    @OnClick(R.id.homemenu_name_touch_target)
    void homemenuNameTouchTarget()
    {
        // Tapping the name counts as choosing IDENTITY, the tag the upgrade button carries, so it
        // goes through the click throttle and the highlighting.
        setSelectedMenuItem(Item.IDENTITY);
    }

    public HomeMenuFragment()
    {
        super(IHome.class);
    }

    public static HomeMenuFragment newInstance(User user)
    {
        HomeMenuFragment result = new HomeMenuFragment();
        // Supply the user as an argument.
        Bundle args = new Bundle();
        // Kept in the arguments so onCreate can rebuild the view model with this user after the
        // fragment is recreated.
        args.putParcelable(PARAM_USER, user);
        result.setArguments(args);
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Created once per fragment instance; onCreateView clears it for each new view.
        mSelectableViews = new ArrayList<View>();
        if (savedInstanceState != null)
        {
            mSelectedItem = (Item) savedInstanceState.getSerializable(STATE_ITEM_SELECTED);
        }
        // Covers first creation and saved state without an item: the selection falls back to HOME.
        if (mSelectedItem == null)
        {
            mSelectedItem = Item.HOME;
        }

        // Create ViewModel
        mViewModel = new HomeMenuFragmentViewModel(getActivity(), this, savedInstanceState, (User)getArguments().getParcelable(PARAM_USER));
        // The view model got savedInstanceState above, the same bundle its saveTo fills in
        // onSaveInstanceState.
        mViewModel.init();
    }

    @SuppressWarnings("ConstantConditions")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The fragment outlives a destroyed view, so views from the old hierarchy are dropped
        // before the new ones are added.
        mSelectableViews.clear();

        // Inflating through this wrapper applies the dark theme to the menu whatever the
        // activity's theme is.
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.Theme_DocuSign_Dark);
        LayoutInflater themedInflater = LayoutInflater.from(contextThemeWrapper);

        View v = themedInflater.inflate(R.layout.fragment_home_menu, container, false);
        // Fills mUpgradeButton, mName and mImageView and wires both click handlers; these fields
        // stay non-null only until onDestroyView resets them.
        ButterKnife.inject(this, v);

        mName.setText(mViewModel.getUser().getUserName());

        // With this tag, syncSelectedMenuItemUi highlights the upgrade button when IDENTITY is
        // selected.
        mUpgradeButton.setTag(Item.IDENTITY);

        mSelectableViews.add(mUpgradeButton);

        List<MenuItem> items = new ArrayList<MenuItem>();
        items.add(new MenuItem(Item.HOME, getString(R.string.Home_Title), R.drawable.menu_home));
        items.add(new MenuItem(Item.DOCS, getString(R.string.Documents_Documents), R.drawable.menu_documents));
        items.add(new MenuItem(Item.LIBRARY, getString(R.string.General_Library), R.drawable.menu_library));
        items.add(new MenuItem(Item.ACCOUNT, getString(R.string.account_title), R.drawable.menu_account));
        items.add(new MenuItem(Item.SETTINGS, getString(R.string.Settings_activity_label), R.drawable.menu_settings));

        LinearLayout list = (LinearLayout) ButterKnife.findById(v, R.id.homemenu_list);

        for (final MenuItem item : items)
        {
            // Not attached here; the row is added to the list explicitly once it is set up.
            TextView row = (TextView) themedInflater.inflate(R.layout.menu_row_item, list, false);
            mSelectableViews.add(row);
            row.setText(item.mTitle);
            // The relative call puts the icon at the start edge, which is the right edge in
            // right-to-left layouts; older versions only offer the left edge.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            {
                row.setCompoundDrawablesRelativeWithIntrinsicBounds(item.mIconRes, 0, 0, 0);
            }
            else
            {
                row.setCompoundDrawablesWithIntrinsicBounds(item.mIconRes, 0, 0, 0);
            }
            row.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // item is final per loop pass, so each listener reports its own row's type.
                    setSelectedMenuItem(item.mType);
                }
            });

            row.setTag(item.mType);

            list.addView(row);
        }

        // Hidden until the visibility subscription made in onResume shows it.
        mUpgradeButton.setVisibility(View.GONE);


        // Size the profile image like the menu icons
        final Drawable exampleDrawable;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            // Takes the first compound drawable of list child 1, chosen the same
            // relative-or-absolute way the rows were set, and copies its intrinsic width and
            // height to the image container so the photo is the size of a menu icon.
            exampleDrawable = ((TextView) list.getChildAt(1)).getCompoundDrawables()[0];
        }
        else
        {
            exampleDrawable = ((TextView) list.getChildAt(1)).getCompoundDrawablesRelative()[0];
        }
        final View imageContainer = v.findViewById(R.id.homemenu_image_container);
        ViewGroup.LayoutParams layoutParams = imageContainer.getLayoutParams();
        layoutParams.height = exampleDrawable.getIntrinsicHeight();
        layoutParams.width = exampleDrawable.getIntrinsicWidth();
        imageContainer.setLayoutParams(layoutParams);

        // Applies the restored or default selection to the newly built views.
        syncSelectedMenuItemUi(mSelectedItem);
        return v;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Subscriptions are created on every resume because onPause clears them.
        ViewSubscriptions.subscribeVisibility(mCompositeSubscription, mUpgradeButton, mViewModel.shouldShowUpgradeButtonObservable());
        ViewSubscriptions.subscribeTriggerAction(mCompositeSubscription, mViewModel.profileImageObservable(), new Action1<Bitmap>()
        {
            @Override
            public void call(Bitmap bitmap)
            {
                // A null bitmap means no picture, so the default photo is shown.
                if (bitmap == null)
                {
                    mImageView.setImageResource(R.drawable.ic_default_photo);
                }
                else
                {
                    mImageView.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
                }
            }
        });

        ViewSubscriptions.subscribeTriggerAction(mCompositeSubscription, mViewModel.sendsRemainingObservable(), new Action1<String>()
        {
            @Override
            public void call(String sendsRemainingString)
            {
                // When recipient access is restricted the count of sends remaining is hidden;
                // otherwise it shows the emitted string.
                if (ObjectPersistenceFactory.buildIRecipientAccessRestricted(HomeMenuFragment.this.getActivity())
                                            .getRecipientAccessRestricted()) // if user doesn't have access to send
                    ButterKnife.findById(mUpgradeButton, R.id.homemenu_upgrade_sends_remaining).setVisibility(View.GONE);
                else
                    ((TextView) ButterKnife.findById(mUpgradeButton, R.id.homemenu_upgrade_sends_remaining)).setText
                            (sendsRemainingString);
            }
        });
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // clear() unsubscribes everything but leaves the CompositeSubscription usable, so the next
        // onResume can add to it again.
        mCompositeSubscription.clear();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        mViewModel.saveTo(outState);
        // Item is an enum and therefore Serializable; onCreate reads it back.
        outState.putSerializable(STATE_ITEM_SELECTED, mSelectedItem);
    }

    public void setSelectedMenuItem(Item itemType)
    {
        // Fast click event handling.
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // With the last accepted click at 1000 ms, one at 1010 ms gives 10, not above 15, and is
        // ignored entirely, neither reported nor highlighted; one at 1020 ms gives 20 and passes.
        // The first click always passes because mLastItemClickTime starts at 0.
        if (currentTime - mLastItemClickTime > ITEM_CLICK_INTERVAL)
        {
            // The host is told before the highlight moves.
            getInterface().homeItemClicked(this, itemType);
            syncSelectedMenuItemUi(itemType);
            mLastItemClickTime = currentTime;
        }
    }

    public void syncSelectedMenuItemUi(Item itemType)
    {
        // Returns quietly if called before onCreate has made the list.
        if (mSelectableViews == null)
            return;

        // mName is null while no view exists, before injection or after ButterKnife.reset.
        if (mName != null)
        {
            mName.setTypeface(NORMAL_TYPEFACE);
        }

        for (View item : mSelectableViews)
        {
            if (item == null) continue;
            item.setActivated(false);

            if (item instanceof TextView)
            {
                TextView textItem = (TextView) item;
                textItem.setTypeface(NORMAL_TYPEFACE);
            }
        }

        // Stored even when no view matches, so a later onCreateView still shows this selection.
        mSelectedItem = itemType;

        for (View item : mSelectableViews)
        {
            if (item == null) continue;
            // Tags hold enum constants, so comparing references matches exactly one Item; for
            // IDENTITY that is the upgrade button, first in the list.
            if (item.getTag() == mSelectedItem)
            {
                item.setActivated(true);
                if (item instanceof TextView)
                {
                    TextView textItem = (TextView) item;
                    textItem.setTypeface(SELECTED_TYPEFACE);
                }
                else if (mSelectedItem == Item.IDENTITY && mName != null)
                {
                    mName.setTypeface(SELECTED_TYPEFACE);
                }

                // Only the first match is highlighted.
                break;
            }
        }
    }

    public void setProfileImage(Bitmap img)
    {
        mViewModel.setProfilePicture(img);
    }

    public void setUser(User user)
    {
        mViewModel.setUser(user, true);
        // Updating the arguments too makes a recreated fragment start from this user rather than
        // the one given to newInstance.
        getArguments().putParcelable(PARAM_USER, user);
        // Without a view only the view model and arguments are updated; onCreateView sets the name
        // later.
        if (mName != null)
            mName.setText(user.getUserName());
    }

    @Override
    public LoaderManager.LoaderCallbacks getLoaderCallbacks(int id)
    {
        return mViewModel.getLoaderCallbacks(id, getLoaderManager());
    }

    @Override
    public void onDestroyView()
    {
        // Nulls the three injected view fields, which is why other methods check mName for null.
        ButterKnife.reset(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy()
    {
        // The view model lives as long as the fragment, not just its view.
        mViewModel.destroy();
        super.onDestroy();
    }

    /**
     * HOME, DOCS, LIBRARY, ACCOUNT and SETTINGS tag the menu rows; IDENTITY tags the upgrade
     * button and is chosen by the name touch target.
     */
    public enum Item
    {
        HOME,
        DOCS,
        IDENTITY,
        LIBRARY,
        ACCOUNT,
        SETTINGS
    }

    /**
     * Callbacks the host must implement; called through getInterface().
     */
    public interface IHome
    {
        public void homeItemClicked(HomeMenuFragment fragment, Item item);

        public void homeMenuUpgradeRequested(HomeMenuFragment fragment);
    }

    /**
     * Title, icon and Item for one row, used only while onCreateView builds the list.
     */
    private class MenuItem
    {
        String mTitle;
        int mIconRes;
        Item mType;

        MenuItem(Item type, String title, int iconRes)
        {
            mTitle = title;
            mIconRes = iconRes;
            mType = type;
        }
    }
}
