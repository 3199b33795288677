/*
 * Holds the views of the general settings section, from the date format row and the sign-return
 * switch with its section container to the share, support, terms, privacy and about entries,
 * together with the SettingsFragmentVM they read from. The constructor fills every view field
 * once; setViewModel, supplied by the concrete class, stores the model and schedules the views to
 * be refreshed from its LiveData.
 */
package app.settings2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.ViewDataBinding;

import app.settings3.SettingsFragmentVM;

public abstract class SettingsGeneralBinding extends ViewDataBinding {
  public final TextView about;

  public final LinearLayout dateFormatParent;

  public final TextView dateFormatValue;

  public final TextView dateFormatTitle;

  public final TextView faqSummary;

  public final TextView faqTitle;

  public final LinearLayout feedbackParent;

  public final TextView feedbackSummary;

  public final TextView feedbackTitle;

  public final TextView generalHeading;

  public final TextView privacyPolicy;

  public final LinearLayout shareParent;

  public final TextView shareSummary;

  public final TextView shareTitle;

  public final RelativeLayout signReturnPalette;

  public final SwitchCompat signReturnSwitch;

  public final LinearLayout supportParent;

  public final LinearLayout signSectionContainer;

  public final TextView svlSummary;

  public final TextView svlTitle;

  public final TextView terms;

  /**
   * Read by the concrete class during a binding pass; while it is null, the bound views fall back
   * to null text and false values.
   */
  protected SettingsFragmentVM viewModel;

  /**
   * Arguments are assigned in the order given, so a caller must pass views in exactly this order;
   * many share the TextView or LinearLayout type, so a swapped pair would still compile while
   * wiring the wrong view.
   */
  protected SettingsGeneralBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView about, LinearLayout dateFormatParent, TextView dateFormatValue,
      TextView dateFormatTitle, TextView faqSummary, TextView faqTitle, LinearLayout feedbackParent,
      TextView feedbackSummary, TextView feedbackTitle, TextView generalHeading,
      TextView privacyPolicy, LinearLayout shareParent, TextView shareSummary, TextView shareTitle,
      RelativeLayout signReturnPalette, SwitchCompat signReturnSwitch, LinearLayout supportParent,
      LinearLayout signSectionContainer, TextView svlSummary, TextView svlTitle, TextView terms) {
    super(_bindingComponent, _root, _localFieldCount);
    this.about = about;
    this.dateFormatParent = dateFormatParent;
    this.dateFormatValue = dateFormatValue;
    this.dateFormatTitle = dateFormatTitle;
    this.faqSummary = faqSummary;
    this.faqTitle = faqTitle;
    this.feedbackParent = feedbackParent;
    this.feedbackSummary = feedbackSummary;
    this.feedbackTitle = feedbackTitle;
    this.generalHeading = generalHeading;
    this.privacyPolicy = privacyPolicy;
    this.shareParent = shareParent;
    this.shareSummary = shareSummary;
    this.shareTitle = shareTitle;
    this.signReturnPalette = signReturnPalette;
    this.signReturnSwitch = signReturnSwitch;
    this.supportParent = supportParent;
    this.signSectionContainer = signSectionContainer;
    this.svlSummary = svlSummary;
    this.svlTitle = svlTitle;
    this.terms = terms;
  }

  /**
   * Implementations keep the model, mark it dirty and request a rebind rather than refreshing
   * views at once.
   */
  public abstract void setViewModel(SettingsFragmentVM viewModel);
}
