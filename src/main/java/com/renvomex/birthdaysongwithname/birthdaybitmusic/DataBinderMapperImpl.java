/*
 * Lets the data binding library turn a layout id and its root view tag into a binding object. The
 * only layout known is dialog_exit. A layout resource id is first mapped to an internal code, and
 * the view's tag must then match "layout/dialog_exit_0". Unknown layouts give null. getLayoutId
 * and convertBrIdToString do the reverse lookups through two small static tables.
 * collectDependencies adds the base adapters mapper.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renvomex.birthdaysongwithname.birthdaybitmusic.databinding.DialogExitBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal codes start at 1 because SparseIntArray.get returns 0 for a missing key, so the > 0
   * test below separates known layouts from unknown ones.
   */
  private static final int LAYOUT_DIALOGEXIT = 1;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.renvomex.birthdaysongwithname.birthdaybitmusic.R.layout.dialog_exit, LAYOUT_DIALOGEXIT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // For R.layout.dialog_exit this yields 1; any other id yields 0 and falls through to null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_DIALOGEXIT: {
          // The tag check makes sure the view came from this layout before the binding is built;
          // any other tag throws.
          if ("layout/dialog_exit_0".equals(tag)) {
            return new DialogExitBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_exit is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // Views arriving as an array: null or empty input gives null. No layout has a case in the
    // switch, so even a known, tagged layout returns null, while an untagged first view still
    // throws.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Reverse of the table above. A null or unknown tag gives 0, and "layout/dialog_exit_0" gives
    // the dialog_exit resource id.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 has a name ("_all"); any other id gives null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

    static {
      sKeys.put("layout/dialog_exit_0", com.renvomex.birthdaysongwithname.birthdaybitmusic.R.layout.dialog_exit);
    }
  }
}
