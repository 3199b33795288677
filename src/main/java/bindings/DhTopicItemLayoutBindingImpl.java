/*
 * Binds one topic row, whose only view, the root TextView, shows the item's topic and selection.
 * setTopic marks bit 0 and the constructor's invalidateAll marks bit 1. Each pass rewrites the
 * text and the selected state. The click listener is attached only on a full rebind, because
 * onClick looks up the current item itself.
 */
package bindings;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.zalleren.BottomSheetItem;
import resources.BR;

/**
 * Fills a topic row from its BottomSheetItem: the topic as text, selected while it is the topic
 * shown, and the item's click action on the row.
 */
public class DhTopicItemLayoutBindingImpl extends TopicItemBinding implements View.OnClickListener {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds = null;

  // bit 0: topic, bit 1: full rebind
  private long mDirtyFlags = -1;

  public DhTopicItemLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // One slot: the root is the topic TextView itself.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
  }

  private DhTopicItemLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (TextView) bindings[0]
        );
    this.topicText.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Other ids return false. A value of another type fails at the cast.
    if (BR.topic == variableId) {
      setTopic((BottomSheetItem) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setTopic(@Nullable BottomSheetItem Topic) {
    this.mTopic = Topic;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.topic);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    BottomSheetItem topic = mTopic;
    java.lang.String topicTopic = null;
    boolean topicSelected = false;

    // A null item leaves the text null and the row unselected.
    if ((dirtyFlags & 0x3L) != 0) {
      if (topic != null) {
        // read topic.topic
        topicTopic = topic.getTopic();
        // read topic.selected
        topicSelected = topic.getSelected();
      }
    }
    if ((dirtyFlags & 0x3L) != 0) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.topicText, topicTopic);
      this.topicText.setSelected(topicSelected);
    }
    // Checks only the full-rebind bit. This object is the listener and never changes, so a new
    // topic does not reattach it.
    if ((dirtyFlags & 0x2L) != 0) {
      this.topicText.setOnClickListener(this);
    }
  }

  /**
   * The row's click goes to the item bound at the time of the click; with no item it does nothing.
   */
  @Override
  public void onClick(View view) {
    // Read at click time, so after a setTopic the click runs the new item's action without the
    // listener being reattached.
    BottomSheetItem topic = mTopic;
    if (topic != null) {
      topic.getOnClick().invoke(view);
    }
  }
}
