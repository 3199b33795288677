/*
 * Abstract base for the topic row binding. It owns the row's TextView and the bound
 * BottomSheetItem, which the generated subclass renders and also uses for clicks. inflate goes
 * through the data binding library, using the default component unless one is given.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.resources5.LayoutRes;
import app.zalleren.BottomSheetItem;

/**
 * Binding of dh_topic_item_layout: one row of the document highlighting topics sheet, the topic's
 * name, marked while it is the topic shown.
 */
public abstract class TopicItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView topicText;

  /**
   * The subclass also reads this at click time, so it must hold the item the row currently shows.
   */
  @Bindable
  protected BottomSheetItem mTopic;

  protected TopicItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView topicText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.topicText = topicText;
  }

  /**
   * Implementations store the item, mark it dirty and request a rebind.
   */
  public abstract void setTopic(@Nullable BottomSheetItem topic);

  @Nullable
  public BottomSheetItem getTopic() {
    return mTopic;
  }

  @NonNull
  public static TopicItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TopicItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<TopicItemBinding>inflateInternal(inflater, LayoutRes.dh_topic_item_layout, root, attachToRoot, component);
  }
}
