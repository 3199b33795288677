/*
 * Shows an alert dialog whose content, buttons and cancel behavior all come from the arguments
 * Bundle, keyed by the constants below, and reports each button press or back/cancel to a
 * ConfirmationListener returned by the base class's getInterface(). Callers build a Bundle, pass
 * it to newInstance, then call show or showWithTagAllowingStateLoss. onCreateDialog reads the
 * Bundle and wires each button to a private handler that closes the dialog and forwards a
 * caller-chosen tag, so one listener can tell several dialogs apart. Arguments must be set before
 * onCreate, because both lifecycle methods read getArguments() without a null check.
 */
package com.dalvoza.ink;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.dalvoza.common.DSDialogFragment;

/**
 * A generic confirmation dialog.
 */
public class ConfirmationDialogFragment extends DSDialogFragment<ConfirmationDialogFragment.ConfirmationListener> {

  /**
   * This defines a generic dialog response format. If you can consume this
   * format, there is no reason to write a custom dialog for it.
   */
  public interface ConfirmationListener {
    /**
     * This user has pressed the positive dialog button.
     *
     * @param tag specific tag
     */
    void genericConfirmationPositiveAction(String tag);

    /**
     * This user has pressed the neutral dialog button.
     *
     * @param tag specific tag
     */
    void genericConfirmationNeutralAction(String tag);

    /**
     * This user has pressed the negative dialog button.
     *
     * @param tag specific tag
     */
    void genericConfirmationNegativeAction(String tag);

    /**
     * This user has pressed the back button.
     *
     * @param tag specific tag
     */
    void genericConfirmationBackPressed(String tag);
  }

  /**
   * Fragment-manager tag used by both show methods, and also the tag reported to the listener when
   * specificTagArgKey is absent.
   */
  public static final String TAG = "v3";
  /**
   * Every key is the simple class name plus a suffix, e.g. "ConfirmationDialogFragment.view", so
   * they stay distinct from other entries in a shared Bundle; this one holds a layout resource id
   * read with getInt.
   */
  public static final String viewArgKey = ConfirmationDialogFragment.class.getSimpleName() + ".view";
  public static final String messageArgKey = ConfirmationDialogFragment.class.getSimpleName() + ".message";
  public static final String positiveArgKey = ConfirmationDialogFragment.class.getSimpleName() + ".positiveCTA";
  public static final String neutralArgKey = ConfirmationDialogFragment.class.getSimpleName() + ".neutralCTA";
  public static final String negativeArgKey = ConfirmationDialogFragment.class.getSimpleName() + ".negativeCTA";
  public static final String specificTagArgKey = ConfirmationDialogFragment.class.getSimpleName() + ".specificTag";
  public static final String titleArgKey = ConfirmationDialogFragment.class.getSimpleName() + ".title";
  public static final String cancellableArgKey = ConfirmationDialogFragment.class.getSimpleName() + ".cancellable";
  public static final String actionButtonColorArgKey = ConfirmationDialogFragment.class.getSimpleName() + ".useActionButtonColor";
  public static final String allCapsArgKey = ConfirmationDialogFragment.class.getSimpleName() + ".setAllCapsForButtons";
  public static final String hideStatusBarArgKey = ConfirmationDialogFragment.class.getSimpleName() + ".hideStatusBar";

  /**
   * Constructor
   */
  public ConfirmationDialogFragment() {
    // Hands the listener type to the base class; getInterface() below yields a
    // ConfirmationListener or null.
    super(ConfirmationListener.class);
  }

  /**
   * Get a new instance of the class.
   *
   * @return a new instance of the class
   */
  public static ConfirmationDialogFragment newInstance(Bundle args) {
    // The Bundle is stored as given; it must be non-null, since onCreate and onCreateDialog call
    // methods on getArguments() directly.
    ConfirmationDialogFragment fragment = new ConfirmationDialogFragment();
    fragment.setArguments(args);
    return fragment;
  }

  public void show(FragmentManager fragmentManager) {
    super.show(fragmentManager, TAG);
  }

  public void showWithTagAllowingStateLoss(FragmentManager fragmentManager) {
    super.showAllowingStateLoss(fragmentManager, TAG);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The flags go on the host activity's window, not the dialog's, and nothing here clears them,
    // so fullscreen and hidden soft input remain after the dialog closes.
    if (getActivity() != null) {
      if (getArguments().getBoolean(hideStatusBarArgKey, false)) {
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
      }
      getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Widget_DocuSign_Dialog_Alert);
    // Captured by every lambda below, so all callbacks from this dialog report the same tag fixed
    // at creation.
    final String specificTag = getArguments().getString(specificTagArgKey, TAG);

    // -1 is the sentinel for no custom view; a supplied layout id is inflated with the application
    // context and no parent.
    if (getArguments().getInt(viewArgKey, -1) != -1) {
      builder.setView(LayoutInflater.from(getActivity().getApplicationContext()).inflate(getArguments().getInt(viewArgKey), null));
    }

    // A missing key and an empty string are treated alike: no message is set. The title follows
    // the same rule.
    if (!getArguments().getString(messageArgKey, "").equals("")) {
      builder.setMessage(getArguments().getString(messageArgKey));
    }

    if (!getArguments().getString(titleArgKey, "").equals("")) {
      builder.setTitle(getArguments().getString(titleArgKey));
    }

    // The positive button always appears, labeled with the platform "OK" string when no label is
    // supplied; the neutral and negative buttons appear only when given a non-empty label.
    builder.setPositiveButton(getArguments().getString(positiveArgKey, getString(android.R.string.ok)), (dialog, which) -> onPositiveClicked(specificTag, dialog, which));

    if (!getArguments().getString(neutralArgKey, "").equals("")) {
      builder.setNeutralButton(getArguments().getString(neutralArgKey, getString(android.R.string.ok)), (dialog, which) -> onNeutralClicked(specificTag, dialog, which));

    }

    if (!getArguments().getString(negativeArgKey, "").equals("")) {
      builder.setNegativeButton(getArguments().getString(negativeArgKey, getString(android.R.string.cancel)), (dialog, which) -> onNegativeClicked(specificTag, dialog, which));
    }

    // Runs whenever the dialog is cancelled, whether by a handler below or by the system.
    builder.setOnCancelListener(dialogInterface -> ConfirmationDialogFragment.this.onCancelled(specificTag, dialogInterface));

    // Sees key events before the dialog's default handling; onBackKeyPressed returning true keeps
    // the default back handling from running.
    builder.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> ConfirmationDialogFragment.this.onBackKeyPressed(specificTag, dialogInterface, keyCode, keyEvent));

    Dialog dialog = builder.create();
    // Touches outside never close the dialog; system cancellation follows cancellableArgKey, which
    // defaults to true here.
    dialog.setCanceledOnTouchOutside(false);
    dialog.setCancelable(getArguments().getBoolean(cancellableArgKey, true));

    return dialog;
  }

  /**
   * Each button handler closes the dialog first and then notifies the listener; with no listener
   * attached the dialog simply closes.
   */
  private void onPositiveClicked(String specificTag, DialogInterface dialog, int which) {
    dialog.cancel();
    if (ConfirmationDialogFragment.this.getInterface() != null) {
      getInterface().genericConfirmationPositiveAction(specificTag);
    }
  }

  private void onNeutralClicked(String specificTag, DialogInterface dialog, int which) {
    dialog.cancel();

    if (ConfirmationDialogFragment.this.getInterface() != null) {
      getInterface().genericConfirmationNeutralAction(specificTag);
    }
  }

  private void onNegativeClicked(String specificTag, DialogInterface dialog, int which) {
    dialog.cancel();

    if (ConfirmationDialogFragment.this.getInterface() != null) {
      getInterface().genericConfirmationNegativeAction(specificTag);
    }
  }

  private void onCancelled(String specificTag, DialogInterface dialogInterface) {
    if (ConfirmationDialogFragment.this.getInterface() != null) {
      getInterface().genericConfirmationBackPressed(specificTag);
    }
  }

  /**
   * Consumes both the down and up events of BACK. On down it cancels only when cancellableArgKey
   * is explicitly true (default false here) and reports a back press either way; e.g. a
   * non-cancellable dialog stays open while the listener still gets
   * genericConfirmationBackPressed. Other keys return false for normal handling.
   */
  private boolean onBackKeyPressed(String specificTag, DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
        if (getArguments().getBoolean(cancellableArgKey, false)) {
          dialogInterface.cancel();
        }

        onCancelled(specificTag, dialogInterface);
      }
      return true;
    }

    return false;
  }

}
