/*
 * Maps layout and binding ids to data binding classes for this package and lists the base adapters
 * mapper as its one dependency, which handles everything else. Both layout lookup tables start
 * empty and nothing adds to them, so getLayoutId yields 0 and both getDataBinder overloads return
 * null for any id. Only binding id 0 has a name, "_all".
 */
package com.hbb20.countrypicker;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);

    private static class CountryIdLookup {
        static final HashMap<String, Integer> sKeys = new HashMap<>(0);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList arrayList = new ArrayList(1);
        arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return arrayList;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int i) {
        // SparseIntArray.get returns 0 for an id with no entry, so i2 <= 0 means this mapper has
        // no such layout and returns null.
        int i2 = INTERNAL_LAYOUT_ID_LOOKUP.get(i);
        if (i2 <= 0 || view.getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int i) {
        // A null or empty view array has no root to inspect, so there is nothing to bind.
        if (views == null || views.length == 0) {
            return null;
        }
        int i2 = INTERNAL_LAYOUT_ID_LOOKUP.get(i);
        if (i2 <= 0 || views[0].getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }

    @Override
    public int getLayoutId(String str) {
        Integer num;
        // A null name, or one with no entry, maps to 0, which means the layout is unknown.
        if (str == null || (num = CountryIdLookup.sKeys.get(str)) == null) {
            return 0;
        }
        return num.intValue();
    }

    @Override
    public String convertBrIdToString(int localId) {
        // SparseArray.get gives null for any id other than 0.
        String tmpVal = InnerBrLookup.sKeys.get(localId);
        return tmpVal;
    }

    private static class InnerBrLookup {
        static final SparseArray<String> sKeys = new SparseArray<String>(1);

        static {
            sKeys.put(0, "_all");
        }
    }
}
