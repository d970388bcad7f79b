/*
 * Gives the data-binding runtime a binding for an inflated view in two steps.
 * INTERNAL_LAYOUT_ID_LOOKUP turns an R.layout id into a small local number, and getDataBinder
 * switches on that number, checks the root view's tag and builds the matching BindingImpl.
 * getLayoutId works the other way, from tag to R.layout id, and convertBrIdToString turns a BR id
 * into its name. Layouts this class does not list are left to the base-adapters mapper that
 * collectDependencies returns.
 */
package com.sydalix.qoocam;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.sydalix.qoocam.databinding.ActivityOnlinePreviewBindingImpl;
import com.sydalix.qoocam.databinding.ActivityRoutingModeBindingImpl;
import com.sydalix.qoocam.databinding.FragmentWebrtcChatBindingImpl;
import com.sydalix.qoocam.databinding.LayoutCodecPerformanceContentBindingImpl;
import com.sydalix.qoocam.databinding.LayoutCodecPerformanceHeaderBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps the app's data-binding layouts to their *BindingImpl classes. A data-binding layout's root
 * carries the tag "layout/&lt;name&gt;_0"; a view with another tag is not one of these layouts.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Local numbers start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can
     * mean "not one of these layouts".
     */
    private static final int LAYOUT_ACTIVITYONLINEPREVIEW = 1;

    private static final int LAYOUT_ACTIVITYROUTINGMODE = 2;

    private static final int LAYOUT_FRAGMENTWEBRTCCHAT = 3;

    private static final int LAYOUT_LAYOUTCODECPERFORMANCECONTENT = 4;

    private static final int LAYOUT_LAYOUTCODECPERFORMANCEHEADER = 5;

    /**
     * Sized for the five layouts below; the keys are R.layout ids and the values are the local
     * numbers 1 to 5.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(5);

    static {
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_online_preview, LAYOUT_ACTIVITYONLINEPREVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_routing_mode, LAYOUT_ACTIVITYROUTINGMODE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_webrtc_chat, LAYOUT_FRAGMENTWEBRTCCHAT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_codec_performance_content, LAYOUT_LAYOUTCODECPERFORMANCECONTENT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_codec_performance_header, LAYOUT_LAYOUTCODECPERFORMANCEHEADER);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // For an R.layout id not in the table the lookup gives 0, the check below fails, and the
        // method returns null.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (localizedLayoutId > 0) {
            final Object tag = view.getTag();
            // A known layout id with an untagged view is an error, not a null return; null is kept
            // for ids this mapper does not list.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Each case accepts only the exact tag of its own layout. For example, layout id
            // activity_routing_mode with the tag layout/activity_online_preview_0 throws
            // IllegalArgumentException rather than falling through to another case.
            switch (localizedLayoutId) {
                case LAYOUT_ACTIVITYONLINEPREVIEW:
                    if ("layout/activity_online_preview_0".equals(tag)) {
                        return new ActivityOnlinePreviewBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_online_preview is invalid. Received: " + tag);
                case LAYOUT_ACTIVITYROUTINGMODE:
                    if ("layout/activity_routing_mode_0".equals(tag)) {
                        return new ActivityRoutingModeBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_routing_mode is invalid. Received: " + tag);
                case LAYOUT_FRAGMENTWEBRTCCHAT:
                    if ("layout/fragment_webrtc_chat_0".equals(tag)) {
                        return new FragmentWebrtcChatBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_webrtc_chat is invalid. Received: " + tag);
                case LAYOUT_LAYOUTCODECPERFORMANCECONTENT:
                    if ("layout/layout_codec_performance_content_0".equals(tag)) {
                        return new LayoutCodecPerformanceContentBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_codec_performance_content is invalid. Received: " + tag);
                case LAYOUT_LAYOUTCODECPERFORMANCEHEADER:
                    if ("layout/layout_codec_performance_header_0".equals(tag)) {
                        return new LayoutCodecPerformanceHeaderBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_codec_performance_header is invalid. Received: " + tag);
            }
        }
        // This is reached only for ids that are missing from INTERNAL_LAYOUT_ID_LOOKUP.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // none of the app's data-binding layouts has a <merge> root
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        // An unknown tag gives 0, the same answer as a null tag.
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Ids 0 to 3 map to the names in BR; any other id gives null from SparseArray.get.
        return InnerBrLookup.sKeys.get(localId);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    /**
     * Mirrors BR: each id here must match the constant of the same name there, or
     * convertBrIdToString returns the wrong variable name.
     */
    private static class InnerBrLookup {
        static final SparseArray<String> sKeys = new SparseArray<String>(4);

        static {
            sKeys.put(0, "_all");
            sKeys.put(1, "childBean");
            sKeys.put(2, "groupBean");
            sKeys.put(3, "viewModel");
        }
    }

    /**
     * The reverse of the tag checks in getDataBinder; a layout added there needs its tag added
     * here and its id added to INTERNAL_LAYOUT_ID_LOOKUP too.
     */
    private static class InnerLayoutIdLookup {
        static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(5);

        static {
            sKeys.put("layout/activity_online_preview_0", R.layout.activity_online_preview);
            sKeys.put("layout/activity_routing_mode_0", R.layout.activity_routing_mode);
            sKeys.put("layout/fragment_webrtc_chat_0", R.layout.fragment_webrtc_chat);
            sKeys.put("layout/layout_codec_performance_content_0", R.layout.layout_codec_performance_content);
            sKeys.put("layout/layout_codec_performance_header_0", R.layout.layout_codec_performance_header);
        }
    }
}
