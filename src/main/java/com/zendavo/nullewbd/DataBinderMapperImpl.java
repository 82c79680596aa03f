/*
 * Connects this module's data-binding layouts to their generated binding classes. A layout
 * resource id from R.layout is first turned by INTERNAL_LAYOUT_ID_LOOKUP into a dense local index
 * from 1 to 26. The single-view getDataBinder switches on that index, checks the root view's tag
 * against the one expected string, and constructs the matching binding. getLayoutId goes the other
 * way, from a tag string back to an R.layout id, through InnerLayoutIdLookup. convertBrIdToString
 * turns a binding-variable id into its name through InnerBrLookup. collectDependencies hands back
 * the mappers of three other modules. All tables are static, filled once in static initializers
 * and only read afterwards.
 */
package com.zendavo.nullewbd;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.zendavo.nullewbd.databinding.ActivityVideoListBindingImpl;
import com.zendavo.nullewbd.databinding.ActivityVideoRecordBindingImpl;
import com.zendavo.nullewbd.databinding.AdapterCallRecordBindingImpl;
import com.zendavo.nullewbd.databinding.AdapterVideoCallBindingImpl;
import com.zendavo.nullewbd.databinding.AdapterVideoCallGroupBindingImpl;
import com.zendavo.nullewbd.databinding.HomeRecyclerviewItem13BindingImpl;
import com.zendavo.nullewbd.databinding.HomeRecyclerviewItem14BindingImpl;
import com.zendavo.nullewbd.databinding.HomeRecyclerviewItem15BindingImpl;
import com.zendavo.nullewbd.databinding.HomeRecyclerviewItem17BindingImpl;
import com.zendavo.nullewbd.databinding.HomeRecyclerviewItem18BindingImpl;
import com.zendavo.nullewbd.databinding.HomeRecyclerviewItem19BindingImpl;
import com.zendavo.nullewbd.databinding.HomeRecyclerviewItem1BindingImpl;
import com.zendavo.nullewbd.databinding.HomeRecyclerviewItem20BindingImpl;
import com.zendavo.nullewbd.databinding.HomeRecyclerviewItem2BindingImpl;
import com.zendavo.nullewbd.databinding.HomeRecyclerviewItem6BindingImpl;
import com.zendavo.nullewbd.databinding.HomeRecyclerviewItem7BindingImpl;
import com.zendavo.nullewbd.databinding.HomeRecyclerviewItem8BindingImpl;
import com.zendavo.nullewbd.databinding.HomeRecyclerviewItem9BindingImpl;
import com.zendavo.nullewbd.databinding.HomeRecyclerviewItemBindingImpl;
import com.zendavo.nullewbd.databinding.HomeRecyclerviewItemNomalBindingImpl;
import com.zendavo.nullewbd.databinding.HzklActivityDeviceBindingImpl;
import com.zendavo.nullewbd.databinding.HzklInitDeviceActivityBindingImpl;
import com.zendavo.nullewbd.databinding.MainActicityBindingImpl;
import com.zendavo.nullewbd.databinding.SelectmodeldeviceItemBindingImpl;
import com.zendavo.nullewbd.databinding.SightLeftItemBindingImpl;
import com.zendavo.nullewbd.databinding.WbdVideoCallActivityBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local indices run from 1 to 26 with no gaps, and 0 is never used. SparseIntArray.get returns 0
   * for an absent key, and getDataBinder reads 0 as "not one of this module's layouts". Adding a
   * layout therefore needs four changes: a fresh nonzero index here, a put in each of the two
   * lookup tables, and a case in the single-view getDataBinder.
   */
  private static final int LAYOUT_ACTIVITYVIDEOLIST = 1;

  private static final int LAYOUT_ACTIVITYVIDEORECORD = 2;

  private static final int LAYOUT_ADAPTERCALLRECORD = 3;

  private static final int LAYOUT_ADAPTERVIDEOCALL = 4;

  private static final int LAYOUT_ADAPTERVIDEOCALLGROUP = 5;

  private static final int LAYOUT_HOMERECYCLERVIEWITEM = 6;

  private static final int LAYOUT_HOMERECYCLERVIEWITEM1 = 7;

  private static final int LAYOUT_HOMERECYCLERVIEWITEM13 = 8;

  private static final int LAYOUT_HOMERECYCLERVIEWITEM14 = 9;

  private static final int LAYOUT_HOMERECYCLERVIEWITEM15 = 10;

  private static final int LAYOUT_HOMERECYCLERVIEWITEM17 = 11;

  private static final int LAYOUT_HOMERECYCLERVIEWITEM18 = 12;

  private static final int LAYOUT_HOMERECYCLERVIEWITEM19 = 13;

  private static final int LAYOUT_HOMERECYCLERVIEWITEM2 = 14;

  private static final int LAYOUT_HOMERECYCLERVIEWITEM20 = 15;

  private static final int LAYOUT_HOMERECYCLERVIEWITEM6 = 16;

  private static final int LAYOUT_HOMERECYCLERVIEWITEM7 = 17;

  private static final int LAYOUT_HOMERECYCLERVIEWITEM8 = 18;

  private static final int LAYOUT_HOMERECYCLERVIEWITEM9 = 19;

  private static final int LAYOUT_HOMERECYCLERVIEWITEMNOMAL = 20;

  private static final int LAYOUT_HZKLACTIVITYDEVICE = 21;

  private static final int LAYOUT_HZKLINITDEVICEACTIVITY = 22;

  private static final int LAYOUT_MAINACTICITY = 23;

  private static final int LAYOUT_SELECTMODELDEVICEITEM = 24;

  private static final int LAYOUT_SIGHTLEFTITEM = 25;

  private static final int LAYOUT_WBDVIDEOCALLACTIVITY = 26;

  /**
   * Keys are R.layout resource ids and values are the local indices above. The initial capacity of
   * 26 equals the number of entries put in the static block, so filling it never has to grow the
   * array.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(26);

  static {
    // This runs once, when the class is initialised, so the table is complete before any
    // getDataBinder call reads it. The order of the put calls does not matter, because each key is
    // a distinct layout id.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_video_list, LAYOUT_ACTIVITYVIDEOLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_video_record, LAYOUT_ACTIVITYVIDEORECORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.adapter_call_record, LAYOUT_ADAPTERCALLRECORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.adapter_video_call, LAYOUT_ADAPTERVIDEOCALL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.adapter_video_call_group, LAYOUT_ADAPTERVIDEOCALLGROUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_recyclerview_item, LAYOUT_HOMERECYCLERVIEWITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_recyclerview_item1, LAYOUT_HOMERECYCLERVIEWITEM1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_recyclerview_item13, LAYOUT_HOMERECYCLERVIEWITEM13);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_recyclerview_item14, LAYOUT_HOMERECYCLERVIEWITEM14);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_recyclerview_item15, LAYOUT_HOMERECYCLERVIEWITEM15);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_recyclerview_item17, LAYOUT_HOMERECYCLERVIEWITEM17);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_recyclerview_item18, LAYOUT_HOMERECYCLERVIEWITEM18);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_recyclerview_item19, LAYOUT_HOMERECYCLERVIEWITEM19);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_recyclerview_item2, LAYOUT_HOMERECYCLERVIEWITEM2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_recyclerview_item20, LAYOUT_HOMERECYCLERVIEWITEM20);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_recyclerview_item6, LAYOUT_HOMERECYCLERVIEWITEM6);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_recyclerview_item7, LAYOUT_HOMERECYCLERVIEWITEM7);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_recyclerview_item8, LAYOUT_HOMERECYCLERVIEWITEM8);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_recyclerview_item9, LAYOUT_HOMERECYCLERVIEWITEM9);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_recyclerview_item_nomal, LAYOUT_HOMERECYCLERVIEWITEMNOMAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hzkl_activity_device, LAYOUT_HZKLACTIVITYDEVICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hzkl_init_device_activity, LAYOUT_HZKLINITDEVICEACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.main_acticity, LAYOUT_MAINACTICITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.selectmodeldevice_item, LAYOUT_SELECTMODELDEVICEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sight_left_item, LAYOUT_SIGHTLEFTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.wbd_video_call_activity, LAYOUT_WBDVIDEOCALLACTIVITY);
  }

  /**
   * Builds the binding for a single root view. It returns null when layoutId is not one of this
   * module's layouts. It throws when the layout is known but the root tag is missing or does not
   * match. It never returns null for a known layout.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Any id not put in the static block comes back as 0. For example, a layout id from another
    // module gives 0, skips the whole block, and ends at the final return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known to belong here, so foreign layouts are
      // never required to carry a tag. For a known layout, a null tag is an error, not a miss: it
      // throws RuntimeException instead of returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts exactly one tag string, of the form "layout/<name>_0". Example:
      // R.layout.main_acticity looks up to 23, so the tag must equal "layout/main_acticity_0", and
      // the call returns a new MainActicityBindingImpl. Any other tag throws
      // IllegalArgumentException, with the received tag in its message.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYVIDEOLIST: {
          // equals is called on the literal, so a tag that is not a String simply fails the check
          // and ends in the exception below. These literals must stay identical to the keys in
          // InnerLayoutIdLookup, so that getLayoutId and getDataBinder agree on every layout.
          if ("layout/activity_video_list_0".equals(tag)) {
            return new ActivityVideoListBindingImpl(component, view);
          }
          // A layout that is known here but carries a different tag is reported, not passed over.
          // Every case in this switch either returns a binding or throws, so control never falls
          // through to the next case.
          throw new IllegalArgumentException("The tag for activity_video_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYVIDEORECORD: {
          if ("layout/activity_video_record_0".equals(tag)) {
            return new ActivityVideoRecordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_video_record is invalid. Received: " + tag);
        }
        case  LAYOUT_ADAPTERCALLRECORD: {
          if ("layout/adapter_call_record_0".equals(tag)) {
            return new AdapterCallRecordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for adapter_call_record is invalid. Received: " + tag);
        }
        case  LAYOUT_ADAPTERVIDEOCALL: {
          if ("layout/adapter_video_call_0".equals(tag)) {
            return new AdapterVideoCallBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for adapter_video_call is invalid. Received: " + tag);
        }
        case  LAYOUT_ADAPTERVIDEOCALLGROUP: {
          if ("layout/adapter_video_call_group_0".equals(tag)) {
            return new AdapterVideoCallGroupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for adapter_video_call_group is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMERECYCLERVIEWITEM: {
          if ("layout/home_recyclerview_item_0".equals(tag)) {
            return new HomeRecyclerviewItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for home_recyclerview_item is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMERECYCLERVIEWITEM1: {
          if ("layout/home_recyclerview_item1_0".equals(tag)) {
            return new HomeRecyclerviewItem1BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for home_recyclerview_item1 is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMERECYCLERVIEWITEM13: {
          if ("layout/home_recyclerview_item13_0".equals(tag)) {
            return new HomeRecyclerviewItem13BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for home_recyclerview_item13 is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMERECYCLERVIEWITEM14: {
          if ("layout/home_recyclerview_item14_0".equals(tag)) {
            return new HomeRecyclerviewItem14BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for home_recyclerview_item14 is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMERECYCLERVIEWITEM15: {
          if ("layout/home_recyclerview_item15_0".equals(tag)) {
            return new HomeRecyclerviewItem15BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for home_recyclerview_item15 is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMERECYCLERVIEWITEM17: {
          if ("layout/home_recyclerview_item17_0".equals(tag)) {
            return new HomeRecyclerviewItem17BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for home_recyclerview_item17 is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMERECYCLERVIEWITEM18: {
          if ("layout/home_recyclerview_item18_0".equals(tag)) {
            return new HomeRecyclerviewItem18BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for home_recyclerview_item18 is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMERECYCLERVIEWITEM19: {
          if ("layout/home_recyclerview_item19_0".equals(tag)) {
            return new HomeRecyclerviewItem19BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for home_recyclerview_item19 is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMERECYCLERVIEWITEM2: {
          if ("layout/home_recyclerview_item2_0".equals(tag)) {
            return new HomeRecyclerviewItem2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for home_recyclerview_item2 is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMERECYCLERVIEWITEM20: {
          if ("layout/home_recyclerview_item20_0".equals(tag)) {
            return new HomeRecyclerviewItem20BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for home_recyclerview_item20 is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMERECYCLERVIEWITEM6: {
          if ("layout/home_recyclerview_item6_0".equals(tag)) {
            return new HomeRecyclerviewItem6BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for home_recyclerview_item6 is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMERECYCLERVIEWITEM7: {
          if ("layout/home_recyclerview_item7_0".equals(tag)) {
            return new HomeRecyclerviewItem7BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for home_recyclerview_item7 is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMERECYCLERVIEWITEM8: {
          if ("layout/home_recyclerview_item8_0".equals(tag)) {
            return new HomeRecyclerviewItem8BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for home_recyclerview_item8 is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMERECYCLERVIEWITEM9: {
          if ("layout/home_recyclerview_item9_0".equals(tag)) {
            return new HomeRecyclerviewItem9BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for home_recyclerview_item9 is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMERECYCLERVIEWITEMNOMAL: {
          if ("layout/home_recyclerview_item_nomal_0".equals(tag)) {
            return new HomeRecyclerviewItemNomalBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for home_recyclerview_item_nomal is invalid. Received: " + tag);
        }
        case  LAYOUT_HZKLACTIVITYDEVICE: {
          if ("layout/hzkl_activity_device_0".equals(tag)) {
            return new HzklActivityDeviceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for hzkl_activity_device is invalid. Received: " + tag);
        }
        case  LAYOUT_HZKLINITDEVICEACTIVITY: {
          if ("layout/hzkl_init_device_activity_0".equals(tag)) {
            return new HzklInitDeviceActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for hzkl_init_device_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_MAINACTICITY: {
          if ("layout/main_acticity_0".equals(tag)) {
            return new MainActicityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for main_acticity is invalid. Received: " + tag);
        }
        case  LAYOUT_SELECTMODELDEVICEITEM: {
          if ("layout/selectmodeldevice_item_0".equals(tag)) {
            return new SelectmodeldeviceItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for selectmodeldevice_item is invalid. Received: " + tag);
        }
        case  LAYOUT_SIGHTLEFTITEM: {
          if ("layout/sight_left_item_0".equals(tag)) {
            return new SightLeftItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for sight_left_item is invalid. Received: " + tag);
        }
        case  LAYOUT_WBDVIDEOCALLACTIVITY: {
          if ("layout/wbd_video_call_activity_0".equals(tag)) {
            return new WbdVideoCallActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for wbd_video_call_activity is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the lookup gave 0. Every known index has a case above, and each of those
    // cases returns or throws.
    return null;
  }

  /**
   * Multi-root variant of getDataBinder. A null or empty array returns null. For a known layout
   * whose first view has no tag, it throws RuntimeException. In every other case it returns null,
   * because no layout in this module has a multi-root branch here.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Checking the array first keeps the views[0] read below from failing on a null or empty
    // array.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is examined; the remaining views in the array are never read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Maps a root-view tag back to an R.layout id, so a null tag and an unknown tag both give 0.
   * Example: "layout/sight_left_item_0" returns R.layout.sight_left_item, while
   * "layout/sight_left_item_1" returns 0.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // The first access here triggers the nested class's static initialiser, so the tag table is
    // built only when this method is first called. The null check before unboxing keeps an unknown
    // tag from causing a NullPointerException.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * SparseArray.get returns null for an absent key, so any id outside 0 to 9 gives null. Example:
   * 7 gives "callInfo", and 10 gives null.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Each call builds a new list of three new mapper instances, so callers never share one list.
   * The capacity of 3 matches the number of entries added.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.zendavo.capture.DataBinderMapperImpl());
    result.add(new com.zendavo.render.DataBinderMapperImpl());
    return result;
  }

  /**
   * A nested holder class, so this table is built only when convertBrIdToString first touches it.
   * Keys are binding-variable ids and values are their names.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(11);

    static {
      // Id 0 is "_all". Ids 1 to 9 each map to one variable name, with no gaps.
      sKeys.put(0, "_all");
      sKeys.put(1, "isCheckVideoMute");
      sKeys.put(2, "isCheckVideoShow");
      sKeys.put(3, "data");
      sKeys.put(4, "isCall");
      sKeys.put(5, "isCheckVideoAmp");
      sKeys.put(6, "type");
      sKeys.put(7, "callInfo");
      sKeys.put(8, "present");
      sKeys.put(9, "mainViewModel");
    }
  }

  /**
   * The inverse of the tag checks in getDataBinder: each tag string maps to its R.layout id. Keys
   * must match the switch literals character for character, including the "_0" suffix. The
   * capacity of 26 matches the number of layouts in INTERNAL_LAYOUT_ID_LOOKUP.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(26);

    static {
      sKeys.put("layout/activity_video_list_0", R.layout.activity_video_list);
      sKeys.put("layout/activity_video_record_0", R.layout.activity_video_record);
      sKeys.put("layout/adapter_call_record_0", R.layout.adapter_call_record);
      sKeys.put("layout/adapter_video_call_0", R.layout.adapter_video_call);
      sKeys.put("layout/adapter_video_call_group_0", R.layout.adapter_video_call_group);
      sKeys.put("layout/home_recyclerview_item_0", R.layout.home_recyclerview_item);
      sKeys.put("layout/home_recyclerview_item1_0", R.layout.home_recyclerview_item1);
      sKeys.put("layout/home_recyclerview_item13_0", R.layout.home_recyclerview_item13);
      sKeys.put("layout/home_recyclerview_item14_0", R.layout.home_recyclerview_item14);
      sKeys.put("layout/home_recyclerview_item15_0", R.layout.home_recyclerview_item15);
      sKeys.put("layout/home_recyclerview_item17_0", R.layout.home_recyclerview_item17);
      sKeys.put("layout/home_recyclerview_item18_0", R.layout.home_recyclerview_item18);
      sKeys.put("layout/home_recyclerview_item19_0", R.layout.home_recyclerview_item19);
      sKeys.put("layout/home_recyclerview_item2_0", R.layout.home_recyclerview_item2);
      sKeys.put("layout/home_recyclerview_item20_0", R.layout.home_recyclerview_item20);
      sKeys.put("layout/home_recyclerview_item6_0", R.layout.home_recyclerview_item6);
      sKeys.put("layout/home_recyclerview_item7_0", R.layout.home_recyclerview_item7);
      sKeys.put("layout/home_recyclerview_item8_0", R.layout.home_recyclerview_item8);
      sKeys.put("layout/home_recyclerview_item9_0", R.layout.home_recyclerview_item9);
      sKeys.put("layout/home_recyclerview_item_nomal_0", R.layout.home_recyclerview_item_nomal);
      sKeys.put("layout/hzkl_activity_device_0", R.layout.hzkl_activity_device);
      sKeys.put("layout/hzkl_init_device_activity_0", R.layout.hzkl_init_device_activity);
      sKeys.put("layout/main_acticity_0", R.layout.main_acticity);
      sKeys.put("layout/selectmodeldevice_item_0", R.layout.selectmodeldevice_item);
      sKeys.put("layout/sight_left_item_0", R.layout.sight_left_item);
      sKeys.put("layout/wbd_video_call_activity_0", R.layout.wbd_video_call_activity);
    }
  }
}
