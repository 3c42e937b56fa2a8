/*
 * Maps data-binding layout ids and tags to binding objects for this module, and lists six further
 * mappers for the framework to consult. Its layout lookup tables hold no entries, so both
 * getDataBinder overloads return null and getLayoutId returns 0. Binding-id lookups turn the
 * integers 0 to 9 back into variable names that match the BR constants.
 */
package io.moj.mobile.android.motion;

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

    public DataBinderMapperImpl() {
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // SparseIntArray.get returns 0 for an absent key, so an unknown layout id falls through to
        // the final null.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            Object tag = view.getTag();
            // A layout with a known id needs a tag on its root view, and a missing tag throws
            // rather than giving null.
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            } else {
                switch(localizedLayoutId) {
                    default:
                        return null;
                }
            }
        } else {
            return null;
        }
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // A null or empty array returns null before any lookup, and only the first view's tag is
        // checked.
        if(views != null && views.length != 0) {
            int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
            if(localizedLayoutId > 0) {
                Object tag = views[0].getTag();
                if(tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else {
                    switch(localizedLayoutId) {
                        default:
                            return null;
                    }
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public int getLayoutId(String tag) {
        // A null tag maps to 0, the same value returned for a tag with no entry in the map.
        if(tag == null) {
            return 0;
        } else {
            Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
            return tmpVal != null?tmpVal.intValue():0;
        }
    }

    @Override
    public String convertBrIdToString(int localId) {
        // An id outside 0 to 9 gives null, since SparseArray.get returns null for absent keys.
        return InnerBrLookup.sKeys.get(localId);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Initial capacity 6 matches the six mappers added below, each from another module or
        // library.
        ArrayList<DataBinderMapper> result = new ArrayList<>(6);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new io.moj.mobile.module.utility.android.DataBinderMapperImpl());
        result.add(new io.moj.motion.base.DataBinderMapperImpl());
        result.add(new io.moj.motion.data.DataBinderMapperImpl());
        result.add(new io.moj.motion.logger.DataBinderMapperImpl());
        result.add(new io.moj.motion.timeline.DataBinderMapperImpl());
        return result;
    }

    private static class InnerBrLookup {
        /**
         * Each BR constant's value is its key here, so convertBrIdToString(7) gives "vehicle".
         */
        static final SparseArray<String> sKeys = new SparseArray<>(10);

        static {
            sKeys.put(0, "_all");
            sKeys.put(1, "clickListener");
            sKeys.put(2, "item");
            sKeys.put(3, "itemModel");
            sKeys.put(4, "itemPosition");
            sKeys.put(5, "itemStateListener");
            sKeys.put(6, "type");
            sKeys.put(7, "vehicle");
            sKeys.put(8, "viewModel");
            sKeys.put(9, "vm");
        }

        private InnerBrLookup() {
        }
    }

    private static class InnerLayoutIdLookup {
        static final HashMap<String, Integer> sKeys = new HashMap<>(0);

        private InnerLayoutIdLookup() {
        }
    }
}
