/*
 * Binds the signing fragment's layout views to its fields and routes clicks on the confirm button
 * and the link view to the fragment's own methods; `reset` later drops those references. `inject`
 * has to run after the fragment's view exists, and the fragment calls `reset` once it is
 * destroyed.
 */
package com.dalvoza.ink;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;

public class DigitalSignatureSigningFragment$$ViewInjector {
  /**
   * Each lookup uses `findRequiredView`, so a missing ID stops injection with an error. The quoted
   * description in that error names the field and method that needed the view.
   */
  public static void inject(ButterKnife.Finder finder, final DigitalSignatureSigningFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.digital_sign_confirm_sign, "field 'mConfirmSignButton' and method 'confirmSignature'");
    target.mConfirmSignButton = (Button) view;
    // The anonymous listener captures the final `target`, so each tap calls `confirmSignature` on
    // the fragment that was injected.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.confirmSignature();
        }
      });
    // The checkbox is cast straight from the lookup and gets no listener here; the fragment
    // attaches its own check-change listener in `onCreateView`.
    target.mCheckBox = (CheckBox) finder.findRequiredView(source, R.id.digital_sign_check_box, "field 'mCheckBox'");
    view = finder.findRequiredView(source, R.id.digital_sign_sender_title, "field 'mSenderTitle'");
    target.mSenderTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.digital_sign_sender, "field 'mSender'");
    target.mSender = (TextView) view;
    view = finder.findRequiredView(source, R.id.digital_sign_signer_name_title, "field 'mSignerNameTitle'");
    target.mSignerNameTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.digital_sign_signer_name, "field 'mSignerName'");
    target.mSignerName = (TextView) view;
    view = finder.findRequiredView(source, R.id.digital_sign_signer_email_title, "field 'mSignerEmailTitle'");
    target.mSignerEmailTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.digital_sign_signer_email, "field 'mSignerEmail'");
    target.mSignerEmail = (TextView) view;
    view = finder.findRequiredView(source, R.id.digital_sign_certificate_title, "field 'mCertificateTitle'");
    target.mCertificateTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.digital_sign_certificate, "field 'mCertificate'");
    target.mCertificate = (TextView) view;
    // This view is both a field and a click source, so it is stored before its listener is
    // attached, like the confirm button.
    view = finder.findRequiredView(source, R.id.digital_sign_link, "field 'mDiSigLink' and method 'openOpenTrustLink'");
    target.mDiSigLink = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.openOpenTrustLink();
        }
      });
  }

  /**
   * Nulls all eleven injected fields so the fragment holds no views after teardown. The listeners
   * already set on those views are left in place.
   */
  public static void reset(DigitalSignatureSigningFragment target) {
    target.mConfirmSignButton = null;
    target.mCheckBox = null;
    target.mSenderTitle = null;
    target.mSender = null;
    target.mSignerNameTitle = null;
    target.mSignerName = null;
    target.mSignerEmailTitle = null;
    target.mSignerEmail = null;
    target.mCertificateTitle = null;
    target.mCertificate = null;
    target.mDiSigLink = null;
  }
}
