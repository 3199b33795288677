/*
 * Shows a form for reporting an envelope: the user picks one of three reasons, may add a comment
 * and tick two consent boxes, then sends. onCreate reads the envelope and party identifiers from
 * the arguments that newInstance writes, and onCreateView binds the views, the view model and the
 * listeners. On Send, validateForm runs first. For two of the reasons the report is then
 * submitted, and on success a confirmation child dialog is shown. For the illegal/fraud reason the
 * user is asked to confirm first; the report is then submitted and an external portal opens in a
 * browser. The view model's success and loading LiveData drive these outcomes, and each path that
 * closes the form removes this fragment with a transaction.
 */
package com.dalvoza.ink;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentResultListener;
import androidx.lifecycle.ViewModelProvider;

import app.envelope.UrlHelper;

import com.dalvoza.common.DSActivity;
import com.dalvoza.common.DSDialogFragment;
import com.dalvoza.core.ui.view.DSTextInputLayout;
import com.google.android.material.snackbar.Snackbar;

/**
 * Report Abuse Dialog that provides input boxes for filing a new report.
 */

public class ReportAbuseDialog
    extends DSDialogFragment<ReportAbuseDialog.ReportAbuseOptions>
    implements ConfirmationDialogFragment.ConfirmationListener,
               ReportAbuseConfirmationDialog.ReportAbuseDialogListener {

  private String comment;
  private DSTextInputLayout commentInput;
  /**
   * The identifiers here are filled in onCreate from the argument bundle and passed unchanged to
   * reportAbuseSpam in submitReport.
   */
  private static String recipientUserId;
  private static String recipientId;
  /**
   * The browser is launched with this code, and onActivityResult compares against it to tell that
   * the user has come back from the portal.
   */
  private static final Integer REQUEST_CODE = 0;
  private static String email;
  private static String accountId;
  private static String envelopeId;
  private static String senderUserId;
  private static String senderAccountId;
  private static String baseUrl;
  private String reportReason;
  private String shareWithSender;
  private String contactMe;
  private ReportAbuseFragmentVM viewModel;
  private Button sendButton;
  private boolean reasonSelected = false;
  private CheckBox contactMeCheckBox;
  private CheckBox shareWithSenderCheckBox;
  private LinearLayout reasonRequiredError;
  private TextView disclosureText;
  private RadioButton notificationsRadio;
  private RadioButton spamRadio;
  private RadioButton illegalFraudRadio;
  private RadioGroup roleRadioGroup;
  private String envelopeStatus;
  private TextView checkOneText;
  public static final String TAG = "uc";

  /**
   * The defaults apply when the user sends without changing anything: an empty reason and comment,
   * and both flags set to the text "false".
   */
  public ReportAbuseDialog() {
    super(ReportAbuseOptions.class);
    reportReason = "";
    shareWithSender = "false";
    contactMe = "false";
    comment = "";
  }

  /**
   * The portal opens only when the success value is true, so an observer that fires with false
   * does nothing. The val argument is unused; the value is read from the LiveData again.
   */
  private void openReportPortal(String portalUrl, Boolean val) {
    if (viewModel.getSuccessState().getValue()) {
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.addCategory(Intent.CATEGORY_BROWSABLE);
      intent.setData(Uri.parse(portalUrl));
      startActivityForResult(intent, REQUEST_CODE);
    }
  }

  /**
   * The loading LiveData is the error signal here: a true value shows the error snackbar, and
   * false is ignored.
   */
  private void onSubmitError(Boolean val) {
    if (viewModel.getLoadingState().getValue()) {
      showErrorSnackbar();
    }
  }

  private void showReportSubmittedDialog(Boolean loaded) {
    if (viewModel.getSuccessState().getValue()) {
      ReportAbuseConfirmationDialog confirmationDialog = new ReportAbuseConfirmationDialog();
      confirmationDialog.show(getChildFragmentManager(), ReportAbuseConfirmationDialog.TAG);
    }
  }

  /**
   * If validation fails, nothing happens beyond the error that validateForm shows. For the
   * illegal/fraud reason, the report is submitted later, from genericConfirmationPositiveAction.
   */
  private void onSendClicked(View v) {
    if (validateForm()) {
        if (illegalFraudRadio.isChecked()) {
          // The first string is the same one that genericConfirmationPositiveAction compares the
          // tag with, so the positive choice leads to a submit and then the portal.
          showDialog(getString(R.string.Continue_reporting_confirmation),
                  getString(R.string.Continue_reporting),
                  getString(R.string.Continue_reporting_message),
                  getString(R.string.General_Continue),
                  getString(R.string.Common_Action_Cancel),
                  "");
        } else {
          submitReport(reportReason, contactMe, comment, shareWithSender);
          // After the submit, a true success value opens the confirmation child dialog.
          viewModel.getSuccessState().observe(this, val -> showReportSubmittedDialog(val));
        }
    }
  }

  /**
   * Instead of using the simple constructor, instances of ReportAbuseDialog should be created by
   * calling this function, which stores the envelope and recipient details in the arguments.
   */
  public static ReportAbuseDialog newInstance(String envelopeStatus,
                                              String envelopeId,
                                              String recipientId,
                                              String senderUserId,
                                              String charset,
                                              String senderAccountId,
                                              String recipientUserId,
                                              String accountId,
                                              String baseUrl) {
    // The charset argument is stored under ".Email", and onCreate reads it back into email.
    ReportAbuseDialog dialog = new ReportAbuseDialog();

    Bundle bundle = new Bundle();
    bundle.putString(".EnvelopeStatus", envelopeStatus);
    bundle.putString(".RecipientUserId", recipientUserId);
    bundle.putString(".RecipientId", recipientId);
    bundle.putString(".Email", charset);
    bundle.putString(".AccountId", accountId);
    bundle.putString(".EnvelopeId", envelopeId);
    bundle.putString(".SenderUserId", senderUserId);
    bundle.putString(".senderAccountId", senderAccountId);
    bundle.putString(".BaseUrl", baseUrl);
    dialog.setArguments(bundle);
    return dialog;
  }


  /**
   * Reads the chosen radio into reportReason, for example spam gives "Spam", and turns each
   * checkbox into "true" or "false". reasonSelected is set here and in the radio listener but
   * never cleared, so once any reason has been picked, only an error on the comment input can fail
   * validation.
   */
  private boolean validateForm(){

    comment = commentInput.getText();
    if (notificationsRadio.isChecked()) {
      reportReason = "Notifications";
      reasonSelected = true;
    }
    else if (illegalFraudRadio.isChecked()) {
      reportReason = "IllegalFraud";
      reasonSelected = true;
    }
    else if (spamRadio.isChecked()) {
      reportReason = "Spam";
      reasonSelected = true;
    }

    // The flags follow the boxes as they stand at this Send.
    contactMe = String.valueOf(contactMeCheckBox.isChecked());
    shareWithSender = String.valueOf(shareWithSenderCheckBox.isChecked());

    // Without a reason, the inline error appears. The radio listener hides it again on the next
    // selection.
    if(!reasonSelected)
      reasonRequiredError.setVisibility(View.VISIBLE);
    return reasonSelected && !commentInput.hasError();
  }

  private void submitReport(String reportReason, String contactMe, String comment, String shareWithSender) {
    // Both states are set to false before the request, so the result the view model reports
    // arrives as a change from false and reaches the observers.
    viewModel.setLoadingState(false);
    viewModel.setSuccessState(false);
    viewModel.reportAbuseSpam(reportReason, comment, contactMe, shareWithSender, envelopeId, recipientId, senderUserId, email, senderAccountId, recipientUserId, accountId, baseUrl, envelopeStatus);
  }

  private void showErrorSnackbar() {

    String error = getString(R.string.ai_summary_unexpected_error_try_again);

    // The message must split on periods into at least two parts, or errorParts[1] throws. For
    // example, "Something failed. Try again." gives "Something failed" and " Try again", shown on
    // two lines.
    String[] errorParts = error.split("\\.");

    // The snackbar is anchored to root_layout in this fragment's view, so it can only be shown
    // after onCreateView.
    final Snackbar snackbar = Snackbar.make(getView().findViewById(R.id.root_layout), "", Snackbar.LENGTH_INDEFINITE);

    View view = LayoutInflater.from(getContext()).inflate(R.layout.snack_bar, null);
    Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
    ImageView ivClose = view.findViewById(R.id.snackBar_close);
    TextView snackbarText = view.findViewById(R.id.snackbar_text);

    snackbarText.setText(errorParts[0] + ".\n" + errorParts[1]);
    ivClose.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        snackbar.dismiss();
      }
    });

    // The default snackbar content is replaced by the inflated layout, which holds the text and a
    // close icon; the indefinite duration means only the icon dismisses it.
    snackbarLayout.removeAllViews();
    snackbarLayout.addView(view);

    // Place the custom snackbar view at the top of the screen.
    CoordinatorLayout.LayoutParams params =
            (CoordinatorLayout.LayoutParams)snackbar.getView().getLayoutParams();
    // The margin is in pixels, not dp.
    params.setMargins(0, 40, 0, 0);
    params.gravity = Gravity.TOP;

    snackbar.getView().setLayoutParams(params);
    snackbar.getView().
            setBackgroundColor(getResources().getColor(R.color.message_bg_color_error));
    snackbar.show();
  }

  @Override
  public void genericConfirmationNeutralAction(String tag) {

  }

  @Override
  public void genericConfirmationNegativeAction(String tag) {

  }

  @Override
  public void genericConfirmationPositiveAction(String tag) {
    // This tag is the one used by the illegal/fraud confirmation in onSendClicked: the report is
    // submitted, and a true success value opens the portal.
    if(tag.equalsIgnoreCase(getString(R.string.Continue_reporting_confirmation))) {
      submitReport(reportReason, contactMe, comment, shareWithSender);
      viewModel.getSuccessState().observe(this, val -> openReportPortal("https://reports.example/portal/reportonline?theme=Example&refID=YOUR_REF_ID", val));
    }
    // For this tag, confirming simply closes the form.
    if(tag.equalsIgnoreCase(getString(R.string.Reporting_confirmation))) {
      FragmentTransaction transaction = getFragmentManager().beginTransaction();
      transaction.remove(this);
      transaction.commit();
    }
  }

  @Override
  public void genericConfirmationBackPressed(String tag) {

  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent intent){
    // Any return from the portal activity closes the form, whatever the resultCode.
    if(requestCode == REQUEST_CODE) {
      FragmentTransaction transaction = getFragmentManager().beginTransaction();
      transaction.remove(this);
      transaction.commit();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);

    Bundle bundle = getArguments();
    if (bundle != null) {
      envelopeStatus = bundle.getString(".EnvelopeStatus");
      recipientUserId = bundle.getString(".RecipientUserId");
      recipientId = bundle.getString(".RecipientId");
      email = bundle.getString(".Email");
      accountId = bundle.getString(".AccountId");
      envelopeId = bundle.getString(".EnvelopeId");
      senderUserId = bundle.getString(".SenderUserId");
      senderAccountId = bundle.getString(".senderAccountId");
      baseUrl = bundle.getString(".BaseUrl");
    }
    // The fragment instance is kept across configuration changes, so form state held in fields,
    // such as reportReason, survives rotation.
    setRetainInstance(true);

  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
    // do not show menu items on this dialog
    menu.clear();

    // The host must be a DSActivity, and, once an action bar exists, also a HomeActivity;
    // otherwise the casts throw ClassCastException.
    DSActivity activity = (DSActivity) getActivity();
    ActionBar ab = activity.getSupportActionBar();

    if (ab != null) {
      ab.setDisplayOptions(
              androidx.appcompat.app.ActionBar.DISPLAY_SHOW_TITLE |
                      androidx.appcompat.app.ActionBar.DISPLAY_HOME_AS_UP);
      ab.setTitle(getString(R.string.Report_abuse_title_ab));
      HomeActivity homeActivity = ((HomeActivity) getActivity());
      // show the left home(back) button if the drawer toggle delegate is set
      if (homeActivity.getDrawerToggleDelegate() != null) {
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeAsUpIndicator(R.drawable.ic_arrow_back_dark);
      }
      ab.setHomeActionContentDescription(R.string.Common_Navigate_Up);
    }
  }

  @Override
  public View onCreateView(
          LayoutInflater inflater,
          ViewGroup container,
          Bundle savedInstanceState) {
    View view =
            inflater.inflate(R.layout.report_abuse, container, false);
    setHasOptionsMenu(true);

    roleRadioGroup = view.findViewById(R.id.role_radio_group);
    notificationsRadio = view.findViewById(R.id.reason_notifications);
    spamRadio = view.findViewById(R.id.reason_spam);
    illegalFraudRadio = view.findViewById(R.id.reason_illegalfraud);
    commentInput = view.findViewById(R.id.comment_input_text);
    checkOneText = view.findViewById(R.id.check_one);
    contactMeCheckBox = view.findViewById(R.id.checkbox_contactme);
    shareWithSenderCheckBox = view.findViewById(R.id.checkbox_sharewithsender);
    sendButton = view.findViewById(R.id.send_button);
    // The view model is scoped to this fragment, so it lives as long as the fragment.
    viewModel = new ViewModelProvider(this).get(ReportAbuseFragmentVM.class);
    disclosureText = view.findViewById(R.id.disclosure);
    reasonRequiredError = view.findViewById(R.id.reason_required_error);

    roleRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup radioGroup, int selectedId) {
        // -1 is the id that RadioGroup reports when the selection is cleared, so only a real pick
        // marks a reason.
        if (selectedId != -1) {
          reasonSelected = true;
          reasonRequiredError.setVisibility(View.GONE);
          // The illegal/fraud reason gets "Continue" because its path leads through a confirmation
          // and on to the portal, not to an immediate send.
          if (spamRadio.isChecked() || notificationsRadio.isChecked()) {
            sendButton.setText(R.string.Send_abuse_report);
          }
          else {
            sendButton.setText(R.string.General_Continue);
          }
        }
      }
    });

    String termsAndConditions = getString(R.string.terms_and_conditions_activity_label);
    // Both the formatting argument and the search text are lowercased the same way, so indexOf can
    // find the privacy phrase inside the formatted string.
    String privacyStatement = getString(R.string.General_PrivacyPolicy).toLowerCase();
    String checkOneUrl2Text = getString(R.string.check_one, getString(R.string.General_PrivacyPolicy).toLowerCase(), getString(R.string.terms_and_conditions_activity_label));
    String disclosureUrlText = getString(R.string.TOC, getString(R.string.terms_and_conditions_activity_label));

    SpannableString disclosureSpan = new SpannableString(disclosureUrlText);
    SpannableString checkOneSpannable = new SpannableString(checkOneUrl2Text);


    ClickableSpan termsSpan = new ClickableSpan() {
      @Override
      public void onClick(View widget) {
        startActivity(UrlHelper.createTermsIntent(getActivity(), true, null));
      }
    };

    ClickableSpan privacySpan = new ClickableSpan() {
      @Override
      public void onClick(View widget) {
        startActivity(UrlHelper.createPrivacyPolicyIntent(getActivity(), true, null));
      }
    };


    // The terms label must appear word for word in the formatted text. If it is absent, indexOf
    // returns -1, and setSpan throws for the negative start.
    disclosureSpan.setSpan(termsSpan, disclosureUrlText.indexOf(termsAndConditions), disclosureUrlText.indexOf(termsAndConditions) + termsAndConditions.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    disclosureText.setText(disclosureSpan);
    disclosureText.setMovementMethod(LinkMovementMethod.getInstance());

    checkOneSpannable.setSpan(privacySpan, checkOneUrl2Text.indexOf(privacyStatement), checkOneUrl2Text.indexOf(privacyStatement) + privacyStatement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    checkOneSpannable.setSpan(termsSpan, checkOneUrl2Text.indexOf(termsAndConditions), checkOneUrl2Text.indexOf(termsAndConditions) + termsAndConditions.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


    checkOneText.setText(checkOneSpannable);
    checkOneText.setMovementMethod(LinkMovementMethod.getInstance());
    // The confirmation dialog shown on the child fragment manager posts this key when it closes,
    // and this fragment then removes itself.
    getChildFragmentManager().setFragmentResultListener("REPORTABUSECONFIRMATIONDIALOGCLOSED", this,
            new FragmentResultListener() {
              @Override
              public void onFragmentResult(String requestKey, Bundle result) {
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.remove(ReportAbuseDialog.this);
                transaction.commit();
              }

            });

    // The observer is registered once per view creation; each true value shows the error snackbar.
    viewModel.getLoadingState().observe(this, val -> onSubmitError(val));
    sendButton.setOnClickListener(view1 -> onSendClicked(view1));

    return view;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Handle action bar item clicks here.
    switch (item.getItemId()) {
      case android.R.id.home:
        // The Up button pops the back stack, while the other exits remove this fragment directly
        // with a transaction.
        getFragmentManager().popBackStack();
        return true;

      default:
        return super.onOptionsItemSelected(item);
    }
  }

  /**
   * This empty interface is passed to the superclass constructor as the options type.
   */
  public interface ReportAbuseOptions {
  }

}
