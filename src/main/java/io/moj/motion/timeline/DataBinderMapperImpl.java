/*
 * Maps this module's Android layout resource ids to their data binding classes and back, for the
 * androidx data binding framework that calls these overrides. A layout id first goes through a
 * sparse lookup table that turns it into a small local constant. A switch on that constant then
 * checks the root view's tag against the expected "layout/<name>_0" string before it builds the
 * matching binding. Two reverse tables turn a tag string into a layout id and a small
 * binding-variable id into its name. Layouts from other modules are reached through the four
 * mappers that collectDependencies returns, while any layout this class does not know yields null
 * or 0.
 */
package io.moj.motion.timeline;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import io.moj.motion.timeline.databinding.BizExpensingTypesBindingImpl;
import io.moj.motion.timeline.databinding.BizExpensingTypesFiltersBindingImpl;
import io.moj.motion.timeline.databinding.EndDateBindingImpl;
import io.moj.motion.timeline.databinding.FragmentDialogFilterBindingImpl;
import io.moj.motion.timeline.databinding.FragmentRoadscoreBindingImpl;
import io.moj.motion.timeline.databinding.FragmentTimelineFilterBindingImpl;
import io.moj.motion.timeline.databinding.FragmentTimelineFilterResultsBindingImpl;
import io.moj.motion.timeline.databinding.FragmentTimelineNewBindingImpl;
import io.moj.motion.timeline.databinding.FragmentTimelineOldBindingImpl;
import io.moj.motion.timeline.databinding.FragmentTripBehaviourBindingImpl;
import io.moj.motion.timeline.databinding.FragmentTripDetailNewBindingImpl;
import io.moj.motion.timeline.databinding.FragmentTripOverviewBindingImpl;
import io.moj.motion.timeline.databinding.FragmentTripTimeAddressNewBindingImpl;
import io.moj.motion.timeline.databinding.ItemBizAddressLayoutBindingImpl;
import io.moj.motion.timeline.databinding.ItemBizEventBindingImpl;
import io.moj.motion.timeline.databinding.ItemBizEventModeBindingImpl;
import io.moj.motion.timeline.databinding.ItemBizMapModeBindingImpl;
import io.moj.motion.timeline.databinding.ItemBizScoreModeBindingImpl;
import io.moj.motion.timeline.databinding.ItemBizTagModeBindingImpl;
import io.moj.motion.timeline.databinding.ItemDriverScoreBindingImpl;
import io.moj.motion.timeline.databinding.ItemDriverScoreNoDriverBindingImpl;
import io.moj.motion.timeline.databinding.ItemModeBindingImpl;
import io.moj.motion.timeline.databinding.ItemNoBizMapModeBindingImpl;
import io.moj.motion.timeline.databinding.ItemTimelineDateBindingImpl;
import io.moj.motion.timeline.databinding.ItemTimelineEventBindingImpl;
import io.moj.motion.timeline.databinding.ItemTripEventBindingImpl;
import io.moj.motion.timeline.databinding.ItemTripMapBindingImpl;
import io.moj.motion.timeline.databinding.StartDateBindingImpl;
import io.moj.motion.timeline.databinding.ViewBusinessDetailBindingImpl;
import io.moj.motion.timeline.databinding.ViewBusinessDetailsBindingImpl;
import io.moj.motion.timeline.databinding.ViewContainerBizExpensingModeIconsBindingImpl;
import io.moj.motion.timeline.databinding.ViewDriverScoreBindingImpl;
import io.moj.motion.timeline.databinding.ViewDriverScoreNewBindingImpl;
import io.moj.motion.timeline.databinding.ViewDriverStatBindingImpl;
import io.moj.motion.timeline.databinding.ViewEventDetailBindingImpl;
import io.moj.motion.timeline.databinding.ViewHighToolbarNewBindingImpl;
import io.moj.motion.timeline.databinding.ViewItemTripDetailsBindingImpl;
import io.moj.motion.timeline.databinding.ViewTripDetailBindingImpl;
import io.moj.motion.timeline.databinding.ViewTripDetailsNewBindingImpl;
import io.moj.motion.timeline.databinding.ViewTripLocationBindingImpl;
import io.moj.motion.timeline.databinding.ViewTripStatBindingImpl;
import io.moj.motion.timeline.databinding.ViewTripTimeAddressBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no instance state: every table is static and filled once, so any two instances of this
 * mapper answer every call in the same way.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * The local layout constants run from 1 to 42 with no gaps and no repeats. They start at 1
   * because SparseIntArray.get returns 0 for a missing key, so 0 must stay free to mean "layout
   * not in this module". A new layout needs a fresh constant, an entry in
   * INTERNAL_LAYOUT_ID_LOOKUP, a case in the first getDataBinder switch and a tag entry in
   * InnerLayoutIdLookup; if it lacks any of these, getDataBinder or getLayoutId returns null or 0
   * for it.
   */
  private static final int LAYOUT_BIZEXPENSINGTYPES = 1;

  private static final int LAYOUT_BIZEXPENSINGTYPESFILTERS = 2;

  private static final int LAYOUT_ENDDATE = 3;

  private static final int LAYOUT_FRAGMENTDIALOGFILTER = 4;

  private static final int LAYOUT_FRAGMENTROADSCORE = 5;

  private static final int LAYOUT_FRAGMENTTIMELINEFILTER = 6;

  private static final int LAYOUT_FRAGMENTTIMELINEFILTERRESULTS = 7;

  private static final int LAYOUT_FRAGMENTTIMELINENEW = 8;

  private static final int LAYOUT_FRAGMENTTIMELINEOLD = 9;

  private static final int LAYOUT_FRAGMENTTRIPBEHAVIOUR = 10;

  private static final int LAYOUT_FRAGMENTTRIPDETAILNEW = 11;

  private static final int LAYOUT_FRAGMENTTRIPOVERVIEW = 12;

  private static final int LAYOUT_FRAGMENTTRIPTIMEADDRESSNEW = 13;

  private static final int LAYOUT_ITEMBIZADDRESSLAYOUT = 14;

  private static final int LAYOUT_ITEMBIZEVENT = 15;

  private static final int LAYOUT_ITEMBIZEVENTMODE = 16;

  private static final int LAYOUT_ITEMBIZMAPMODE = 17;

  private static final int LAYOUT_ITEMBIZSCOREMODE = 18;

  private static final int LAYOUT_ITEMBIZTAGMODE = 19;

  private static final int LAYOUT_ITEMDRIVERSCORE = 20;

  private static final int LAYOUT_ITEMDRIVERSCORENODRIVER = 21;

  private static final int LAYOUT_ITEMMODE = 22;

  private static final int LAYOUT_ITEMNOBIZMAPMODE = 23;

  private static final int LAYOUT_ITEMTIMELINEDATE = 24;

  private static final int LAYOUT_ITEMTIMELINEEVENT = 25;

  private static final int LAYOUT_ITEMTRIPEVENT = 26;

  private static final int LAYOUT_ITEMTRIPMAP = 27;

  private static final int LAYOUT_STARTDATE = 28;

  private static final int LAYOUT_VIEWBUSINESSDETAIL = 29;

  private static final int LAYOUT_VIEWBUSINESSDETAILS = 30;

  private static final int LAYOUT_VIEWCONTAINERBIZEXPENSINGMODEICONS = 31;

  private static final int LAYOUT_VIEWDRIVERSCORE = 32;

  private static final int LAYOUT_VIEWDRIVERSCORENEW = 33;

  private static final int LAYOUT_VIEWDRIVERSTAT = 34;

  private static final int LAYOUT_VIEWEVENTDETAIL = 35;

  private static final int LAYOUT_VIEWHIGHTOOLBARNEW = 36;

  private static final int LAYOUT_VIEWITEMTRIPDETAILS = 37;

  private static final int LAYOUT_VIEWTRIPDETAIL = 38;

  private static final int LAYOUT_VIEWTRIPDETAILSNEW = 39;

  private static final int LAYOUT_VIEWTRIPLOCATION = 40;

  private static final int LAYOUT_VIEWTRIPSTAT = 41;

  private static final int LAYOUT_VIEWTRIPTIMEADDRESS = 42;

  /**
   * Maps each R.layout id to its local constant, and both getDataBinder overloads consult it
   * before anything else. The initial capacity of 42 equals the number of entries put below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(42);

  static {
    // Each put pairs a layout with the constant of the same name. If two were swapped, a view
    // would reach the other layout's case, and that case's tag check would reject it with
    // IllegalArgumentException rather than build the wrong binding.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.biz_expensing_types, LAYOUT_BIZEXPENSINGTYPES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.biz_expensing_types_filters, LAYOUT_BIZEXPENSINGTYPESFILTERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.end_date, LAYOUT_ENDDATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_dialog_filter, LAYOUT_FRAGMENTDIALOGFILTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_roadscore, LAYOUT_FRAGMENTROADSCORE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_timeline_filter, LAYOUT_FRAGMENTTIMELINEFILTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_timeline_filter_results, LAYOUT_FRAGMENTTIMELINEFILTERRESULTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_timeline_new, LAYOUT_FRAGMENTTIMELINENEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_timeline_old, LAYOUT_FRAGMENTTIMELINEOLD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_trip_behaviour, LAYOUT_FRAGMENTTRIPBEHAVIOUR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_trip_detail_new, LAYOUT_FRAGMENTTRIPDETAILNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_trip_overview, LAYOUT_FRAGMENTTRIPOVERVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_trip_time_address_new, LAYOUT_FRAGMENTTRIPTIMEADDRESSNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_biz_address_layout, LAYOUT_ITEMBIZADDRESSLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_biz_event, LAYOUT_ITEMBIZEVENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_biz_event_mode, LAYOUT_ITEMBIZEVENTMODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_biz_map_mode, LAYOUT_ITEMBIZMAPMODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_biz_score_mode, LAYOUT_ITEMBIZSCOREMODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_biz_tag_mode, LAYOUT_ITEMBIZTAGMODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_driver_score, LAYOUT_ITEMDRIVERSCORE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_driver_score_no_driver, LAYOUT_ITEMDRIVERSCORENODRIVER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_mode, LAYOUT_ITEMMODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_no_biz_map_mode, LAYOUT_ITEMNOBIZMAPMODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_timeline_date, LAYOUT_ITEMTIMELINEDATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_timeline_event, LAYOUT_ITEMTIMELINEEVENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_trip_event, LAYOUT_ITEMTRIPEVENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_trip_map, LAYOUT_ITEMTRIPMAP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.start_date, LAYOUT_STARTDATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_business_detail, LAYOUT_VIEWBUSINESSDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_business_details, LAYOUT_VIEWBUSINESSDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_container_biz_expensing_mode_icons, LAYOUT_VIEWCONTAINERBIZEXPENSINGMODEICONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_driver_score, LAYOUT_VIEWDRIVERSCORE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_driver_score_new, LAYOUT_VIEWDRIVERSCORENEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_driver_stat, LAYOUT_VIEWDRIVERSTAT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_event_detail, LAYOUT_VIEWEVENTDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_high_toolbar_new, LAYOUT_VIEWHIGHTOOLBARNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_item_trip_details, LAYOUT_VIEWITEMTRIPDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_trip_detail, LAYOUT_VIEWTRIPDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_trip_details_new, LAYOUT_VIEWTRIPDETAILSNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_trip_location, LAYOUT_VIEWTRIPLOCATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_trip_stat, LAYOUT_VIEWTRIPSTAT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_trip_time_address, LAYOUT_VIEWTRIPTIMEADDRESS);
  }

  /**
   * Builds the binding for a single root view. Three checks run in order: whether layoutId belongs
   * to this module, whether the view has a tag at all, and whether that tag matches the one this
   * layout expects. Only the first check returns null when it fails; the other two throw.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown layoutId, such as one from a dependency module, gives 0 here, which skips the
    // whole block and ends at the final return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Only values from 1 to 42 are ever stored in the table, so this test is true exactly when the
    // layout id was found.
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known to be local, so this method never requires
      // a tag on views of layouts it does not handle.
      final Object tag = view.getTag();
      // Unlike an unknown layout, which yields null, a known layout whose root view has no tag is
      // an error and throws RuntimeException.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only the tag ending in "_0" for its own layout. Any other tag on a view
      // of a known layout throws IllegalArgumentException naming the layout and the tag received.
      // The switch has no default, and none is reached: the lookup only yields 1 to 42, and each
      // of those values has a case.
      switch(localizedLayoutId) {
        // Worked example: for layoutId R.layout.biz_expensing_types the lookup gives 1 and this
        // case runs. A root view tagged "layout/biz_expensing_types_0" gets a new
        // BizExpensingTypesBindingImpl built with the given component, while a tag of
        // "layout/biz_expensing_types_1" reaches the throw below.
        case  LAYOUT_BIZEXPENSINGTYPES: {
          // The literal is the receiver of equals, so a tag of another type, for example an
          // Integer, just fails the comparison and leads to the throw, with no cast error.
          if ("layout/biz_expensing_types_0".equals(tag)) {
            return new BizExpensingTypesBindingImpl(component, view);
          }
          // String concatenation calls the tag's toString, so the message shows the value that was
          // actually found on the view.
          throw new IllegalArgumentException("The tag for biz_expensing_types is invalid. Received: " + tag);
        }
        case  LAYOUT_BIZEXPENSINGTYPESFILTERS: {
          if ("layout/biz_expensing_types_filters_0".equals(tag)) {
            return new BizExpensingTypesFiltersBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for biz_expensing_types_filters is invalid. Received: " + tag);
        }
        case  LAYOUT_ENDDATE: {
          if ("layout/end_date_0".equals(tag)) {
            return new EndDateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for end_date is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDIALOGFILTER: {
          if ("layout/fragment_dialog_filter_0".equals(tag)) {
            return new FragmentDialogFilterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_dialog_filter is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTROADSCORE: {
          if ("layout/fragment_roadscore_0".equals(tag)) {
            return new FragmentRoadscoreBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_roadscore is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTIMELINEFILTER: {
          if ("layout/fragment_timeline_filter_0".equals(tag)) {
            return new FragmentTimelineFilterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_timeline_filter is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTIMELINEFILTERRESULTS: {
          if ("layout/fragment_timeline_filter_results_0".equals(tag)) {
            return new FragmentTimelineFilterResultsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_timeline_filter_results is invalid. Received: " + tag);
        }
        // fragment_timeline_new and fragment_timeline_old, in the next case, are separate layouts.
        // Each has its own constant, tag and binding class, and neither case accepts the other's
        // tag.
        case  LAYOUT_FRAGMENTTIMELINENEW: {
          if ("layout/fragment_timeline_new_0".equals(tag)) {
            return new FragmentTimelineNewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_timeline_new is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTIMELINEOLD: {
          if ("layout/fragment_timeline_old_0".equals(tag)) {
            return new FragmentTimelineOldBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_timeline_old is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTRIPBEHAVIOUR: {
          if ("layout/fragment_trip_behaviour_0".equals(tag)) {
            return new FragmentTripBehaviourBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_trip_behaviour is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTRIPDETAILNEW: {
          if ("layout/fragment_trip_detail_new_0".equals(tag)) {
            return new FragmentTripDetailNewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_trip_detail_new is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTRIPOVERVIEW: {
          if ("layout/fragment_trip_overview_0".equals(tag)) {
            return new FragmentTripOverviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_trip_overview is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTRIPTIMEADDRESSNEW: {
          if ("layout/fragment_trip_time_address_new_0".equals(tag)) {
            return new FragmentTripTimeAddressNewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_trip_time_address_new is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMBIZADDRESSLAYOUT: {
          if ("layout/item_biz_address_layout_0".equals(tag)) {
            return new ItemBizAddressLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_biz_address_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMBIZEVENT: {
          if ("layout/item_biz_event_0".equals(tag)) {
            return new ItemBizEventBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_biz_event is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMBIZEVENTMODE: {
          if ("layout/item_biz_event_mode_0".equals(tag)) {
            return new ItemBizEventModeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_biz_event_mode is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMBIZMAPMODE: {
          if ("layout/item_biz_map_mode_0".equals(tag)) {
            return new ItemBizMapModeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_biz_map_mode is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMBIZSCOREMODE: {
          if ("layout/item_biz_score_mode_0".equals(tag)) {
            return new ItemBizScoreModeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_biz_score_mode is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMBIZTAGMODE: {
          if ("layout/item_biz_tag_mode_0".equals(tag)) {
            return new ItemBizTagModeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_biz_tag_mode is invalid. Received: " + tag);
        }
        // item_driver_score and item_driver_score_no_driver, in the next case, are likewise
        // distinct: a view tagged for one cannot be bound as the other.
        case  LAYOUT_ITEMDRIVERSCORE: {
          if ("layout/item_driver_score_0".equals(tag)) {
            return new ItemDriverScoreBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_driver_score is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDRIVERSCORENODRIVER: {
          if ("layout/item_driver_score_no_driver_0".equals(tag)) {
            return new ItemDriverScoreNoDriverBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_driver_score_no_driver is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMMODE: {
          if ("layout/item_mode_0".equals(tag)) {
            return new ItemModeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_mode is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMNOBIZMAPMODE: {
          if ("layout/item_no_biz_map_mode_0".equals(tag)) {
            return new ItemNoBizMapModeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_no_biz_map_mode is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMTIMELINEDATE: {
          if ("layout/item_timeline_date_0".equals(tag)) {
            return new ItemTimelineDateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_timeline_date is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMTIMELINEEVENT: {
          if ("layout/item_timeline_event_0".equals(tag)) {
            return new ItemTimelineEventBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_timeline_event is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMTRIPEVENT: {
          if ("layout/item_trip_event_0".equals(tag)) {
            return new ItemTripEventBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_trip_event is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMTRIPMAP: {
          if ("layout/item_trip_map_0".equals(tag)) {
            return new ItemTripMapBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_trip_map is invalid. Received: " + tag);
        }
        case  LAYOUT_STARTDATE: {
          if ("layout/start_date_0".equals(tag)) {
            return new StartDateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for start_date is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWBUSINESSDETAIL: {
          if ("layout/view_business_detail_0".equals(tag)) {
            return new ViewBusinessDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_business_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWBUSINESSDETAILS: {
          if ("layout/view_business_details_0".equals(tag)) {
            return new ViewBusinessDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_business_details is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWCONTAINERBIZEXPENSINGMODEICONS: {
          if ("layout/view_container_biz_expensing_mode_icons_0".equals(tag)) {
            return new ViewContainerBizExpensingModeIconsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_container_biz_expensing_mode_icons is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWDRIVERSCORE: {
          if ("layout/view_driver_score_0".equals(tag)) {
            return new ViewDriverScoreBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_driver_score is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWDRIVERSCORENEW: {
          if ("layout/view_driver_score_new_0".equals(tag)) {
            return new ViewDriverScoreNewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_driver_score_new is invalid. Received: " + tag);
        }
        // This is the only case whose binding is built from an array of root views; the single
        // view is wrapped in a one-element array. The View[] overload below passes its whole array
        // to the same constructor for this layout.
        case  LAYOUT_VIEWDRIVERSTAT: {
          if ("layout/view_driver_stat_0".equals(tag)) {
            return new ViewDriverStatBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for view_driver_stat is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWEVENTDETAIL: {
          if ("layout/view_event_detail_0".equals(tag)) {
            return new ViewEventDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_event_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWHIGHTOOLBARNEW: {
          if ("layout/view_high_toolbar_new_0".equals(tag)) {
            return new ViewHighToolbarNewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_high_toolbar_new is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWITEMTRIPDETAILS: {
          if ("layout/view_item_trip_details_0".equals(tag)) {
            return new ViewItemTripDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_item_trip_details is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWTRIPDETAIL: {
          if ("layout/view_trip_detail_0".equals(tag)) {
            return new ViewTripDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_trip_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWTRIPDETAILSNEW: {
          if ("layout/view_trip_details_new_0".equals(tag)) {
            return new ViewTripDetailsNewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_trip_details_new is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWTRIPLOCATION: {
          if ("layout/view_trip_location_0".equals(tag)) {
            return new ViewTripLocationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_trip_location is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWTRIPSTAT: {
          if ("layout/view_trip_stat_0".equals(tag)) {
            return new ViewTripStatBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_trip_stat is invalid. Received: " + tag);
        }
        // This is the last case, for constant 42, which is also the highest value stored in
        // INTERNAL_LAYOUT_ID_LOOKUP; a layout added after it would take 43.
        case  LAYOUT_VIEWTRIPTIMEADDRESS: {
          if ("layout/view_trip_time_address_0".equals(tag)) {
            return new ViewTripTimeAddressBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_trip_time_address is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutId is not in INTERNAL_LAYOUT_ID_LOOKUP, because every known layout
    // either returns a binding or throws inside the switch.
    return null;
  }

  /**
   * Builds the binding for a layout whose root is given as several views. Only view_driver_stat is
   * handled here. Any other layoutId, even one of this module's 42 layouts, falls through to null
   * because the switch has a single case.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array gives null before any lookup, which also keeps views[0] below from
    // failing on an empty array.
    if(views == null || views.length == 0) {
      return null;
    }
    // This is the same table the single-view overload uses, so an unknown id gives 0 and skips
    // straight to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read; the tags of the remaining views are not checked here.
      // The tag check also runs for known layouts that have no case below, so such a call with an
      // untagged views[0] throws RuntimeException instead of returning null.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        // Example: layoutId R.layout.view_driver_stat gives 34, and the tag
        // "layout/view_driver_stat_0" on views[0] leads to a ViewDriverStatBindingImpl over the
        // whole array. By contrast, R.layout.end_date gives 3, which has no case here, so a tagged
        // call for it ends at return null.
        case  LAYOUT_VIEWDRIVERSTAT: {
          if ("layout/view_driver_stat_0".equals(tag)) {
            return new ViewDriverStatBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for view_driver_stat is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  /**
   * Reverses the layout lookup: a tag string such as "layout/item_mode_0" maps to
   * R.layout.item_mode. A null tag, or any tag not in InnerLayoutIdLookup (including one with a
   * suffix other than "_0"), gives 0.
   */
  @Override
  public int getLayoutId(String tag) {
    // Returning early on null also means InnerLayoutIdLookup is not initialised just to answer a
    // null tag.
    if (tag == null) {
      return 0;
    }
    // The Integer is unboxed only after its null check, because unboxing a missing entry would
    // throw NullPointerException.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Turns a binding-variable id into its name through InnerBrLookup; for example, 8 gives
   * "viewModel" and 1 gives "clickListener". Ids outside 0 to 9 give null, because SparseArray.get
   * returns null for a missing key, and that null is returned unchanged.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns the four mappers for layouts and variables defined outside this module, in the order
   * shown. Each call builds a new list holding new mapper instances, so a caller that keeps or
   * changes the list does not affect later calls.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 4 matches the four adds below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
    // The androidx base adapters mapper comes first, followed by the mappers of three other
    // modules.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new io.moj.mobile.module.utility.android.DataBinderMapperImpl());
    result.add(new io.moj.motion.base.DataBinderMapperImpl());
    result.add(new io.moj.motion.data.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holds binding-variable names indexed by id. Because it is a nested class, its table is built
   * only when convertBrIdToString first reads sKeys, not when the outer class loads.
   */
  private static class InnerBrLookup {
    /**
     * The capacity of 10 matches the ten ids 0 to 9 put below. The ids are put in increasing
     * order, so each put goes at the end of the SparseArray.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(10);

    static {
      // Key 0 maps to "_all", and the remaining names follow in alphabetical order. Ids must stay
      // unique, because a second put with the same id would replace the earlier name.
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
  }

  /**
   * This tag-to-layout table is used only by getLayoutId, and like InnerBrLookup it is filled on
   * first use. Its keys are the same 42 tag strings that the first getDataBinder compares in its
   * switch, so a tag accepted there maps back here to the layout that accepted it.
   */
  private static class InnerLayoutIdLookup {
    /**
     * The map is sized for the 42 tags put below. HashMap rounds the capacity up to 64, and its
     * resize threshold at the default 0.75 load factor is 48, which stays above 42, so filling the
     * map causes no resize.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(42);

    static {
      // Each key is "layout/" plus the layout name plus "_0", exactly the literal compared in that
      // layout's switch case. Changing one without the other breaks getLayoutId or getDataBinder
      // for that layout.
      sKeys.put("layout/biz_expensing_types_0", R.layout.biz_expensing_types);
      sKeys.put("layout/biz_expensing_types_filters_0", R.layout.biz_expensing_types_filters);
      sKeys.put("layout/end_date_0", R.layout.end_date);
      sKeys.put("layout/fragment_dialog_filter_0", R.layout.fragment_dialog_filter);
      sKeys.put("layout/fragment_roadscore_0", R.layout.fragment_roadscore);
      sKeys.put("layout/fragment_timeline_filter_0", R.layout.fragment_timeline_filter);
      sKeys.put("layout/fragment_timeline_filter_results_0", R.layout.fragment_timeline_filter_results);
      sKeys.put("layout/fragment_timeline_new_0", R.layout.fragment_timeline_new);
      sKeys.put("layout/fragment_timeline_old_0", R.layout.fragment_timeline_old);
      sKeys.put("layout/fragment_trip_behaviour_0", R.layout.fragment_trip_behaviour);
      sKeys.put("layout/fragment_trip_detail_new_0", R.layout.fragment_trip_detail_new);
      sKeys.put("layout/fragment_trip_overview_0", R.layout.fragment_trip_overview);
      sKeys.put("layout/fragment_trip_time_address_new_0", R.layout.fragment_trip_time_address_new);
      sKeys.put("layout/item_biz_address_layout_0", R.layout.item_biz_address_layout);
      sKeys.put("layout/item_biz_event_0", R.layout.item_biz_event);
      sKeys.put("layout/item_biz_event_mode_0", R.layout.item_biz_event_mode);
      sKeys.put("layout/item_biz_map_mode_0", R.layout.item_biz_map_mode);
      sKeys.put("layout/item_biz_score_mode_0", R.layout.item_biz_score_mode);
      sKeys.put("layout/item_biz_tag_mode_0", R.layout.item_biz_tag_mode);
      sKeys.put("layout/item_driver_score_0", R.layout.item_driver_score);
      sKeys.put("layout/item_driver_score_no_driver_0", R.layout.item_driver_score_no_driver);
      sKeys.put("layout/item_mode_0", R.layout.item_mode);
      sKeys.put("layout/item_no_biz_map_mode_0", R.layout.item_no_biz_map_mode);
      sKeys.put("layout/item_timeline_date_0", R.layout.item_timeline_date);
      sKeys.put("layout/item_timeline_event_0", R.layout.item_timeline_event);
      sKeys.put("layout/item_trip_event_0", R.layout.item_trip_event);
      sKeys.put("layout/item_trip_map_0", R.layout.item_trip_map);
      sKeys.put("layout/start_date_0", R.layout.start_date);
      sKeys.put("layout/view_business_detail_0", R.layout.view_business_detail);
      sKeys.put("layout/view_business_details_0", R.layout.view_business_details);
      sKeys.put("layout/view_container_biz_expensing_mode_icons_0", R.layout.view_container_biz_expensing_mode_icons);
      sKeys.put("layout/view_driver_score_0", R.layout.view_driver_score);
      sKeys.put("layout/view_driver_score_new_0", R.layout.view_driver_score_new);
      sKeys.put("layout/view_driver_stat_0", R.layout.view_driver_stat);
      sKeys.put("layout/view_event_detail_0", R.layout.view_event_detail);
      sKeys.put("layout/view_high_toolbar_new_0", R.layout.view_high_toolbar_new);
      sKeys.put("layout/view_item_trip_details_0", R.layout.view_item_trip_details);
      sKeys.put("layout/view_trip_detail_0", R.layout.view_trip_detail);
      sKeys.put("layout/view_trip_details_new_0", R.layout.view_trip_details_new);
      sKeys.put("layout/view_trip_location_0", R.layout.view_trip_location);
      sKeys.put("layout/view_trip_stat_0", R.layout.view_trip_stat);
      sKeys.put("layout/view_trip_time_address_0", R.layout.view_trip_time_address);
    }
  }
}
