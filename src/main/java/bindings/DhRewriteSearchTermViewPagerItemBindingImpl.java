/*
 * Binds one page of the term pager. setTermObject stores the term and marks bit 0, and
 * invalidateAll marks bit 1. executeBindings snapshots the mask, reads the term's name, text and
 * page once, and writes all three TextViews. With no term bound, the name stays null and the page
 * number defaults to 0.
 */
package bindings;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.zalleren.TermViewPager;
import resources.BR;

/**
 * Fills a term page from its TermViewPager: the passage in quotes, the document's name and the
 * page number in the page_number format.
 */
public class DhRewriteSearchTermViewPagerItemBindingImpl extends TermViewPagerBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds = null;

  // bit 0: termObject, bit 1: full rebind
  private long mDirtyFlags = -1;

  public DhRewriteSearchTermViewPagerItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Four slots: 0 is the root, 1 the passage text, 2 the document name and 3 the page number.
    // None of them is looked up by id.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private DhRewriteSearchTermViewPagerItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (TextView) bindings[2]
        , (TextView) bindings[3]
        , (TextView) bindings[1]
        );
    this.docNameText.setTag(null);
    this.searchPageNumber.setTag(null);
    this.searchTermTextResult.setTag(null);
    ((android.view.View) bindings[0]).setTag(null);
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
    // Other ids return false. A value that is not a TermViewPager fails at the cast.
    if (BR.termObject == variableId) {
      setTermObject((TermViewPager) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setTermObject(@Nullable TermViewPager TermObject) {
    // Stored before the bit is set, so the next pass reads this value.
    this.mTermObject = TermObject;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.termObject);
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
    TermViewPager termObject = mTermObject;
    java.lang.String termObjectDocName = null;
    java.lang.String termObjectText = null;
    java.lang.String searchTermTextResultAndroidStringQuote = null;
    java.lang.String searchPageNumberAndroidStringPageNumber = null;
    int termObjectPageNumber = 0;

    // Either a new term or a full rebind recomputes all three strings together.
    if ((dirtyFlags & 0x3L) != 0) {
      if (termObject != null) {
        // read termObject.docName
        termObjectDocName = termObject.getDocName();
        // read termObject.text
        termObjectText = termObject.getText();
        // read termObject.pageNumber
        termObjectPageNumber = termObject.getPageNumber();
      }
      // Wraps the passage in double quotes, so the text ab shows as "ab".
      searchTermTextResultAndroidStringQuote = (("\"") + (termObjectText)) + ("\"");
      // Formats the page_number string resource with the page as its argument, for example 12. The
      // resources come from the page number view's context.
      searchPageNumberAndroidStringPageNumber = searchPageNumber.getResources().getString(com.dalvoza.dh.R.string.page_number, termObjectPageNumber);
    }
    if ((dirtyFlags & 0x3L) != 0) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.docNameText, termObjectDocName);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.searchPageNumber, searchPageNumberAndroidStringPageNumber);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.searchTermTextResult, searchTermTextResultAndroidStringQuote);
    }
  }
}
