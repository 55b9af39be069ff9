/*
 * Maps Android layout resources to their data-binding classes, and maps tag strings and binding
 * variable ids back to resource ids and names. A resource id from R.layout is first turned into a
 * dense internal id from 1 to 71 through a static table. getDataBinder then uses that id to choose
 * one of two switch methods, which check the root view's tag string and build the matching binding
 * class. getLayoutId goes the other way, from a tag string to a resource id, and
 * convertBrIdToString turns a small integer into a variable name. Each table is filled once at
 * class initialization and only read afterwards, so the three tables and the two switch methods
 * must list the same layouts for lookups to agree.
 */
package com.elvalio.material;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elvalio.material.databinding.AccessNumberListSingleItemBindingImpl;
import com.elvalio.material.databinding.ActivityAccessNumberSettingBindingImpl;
import com.elvalio.material.databinding.ActivityAddEventBindingImpl;
import com.elvalio.material.databinding.ActivityAutoSignupBindingImpl;
import com.elvalio.material.databinding.ActivityBroadcastChatCreationBindingImpl;
import com.elvalio.material.databinding.ActivityChatStorageDetailsBindingImpl;
import com.elvalio.material.databinding.ActivityChatStorageListBindingImpl;
import com.elvalio.material.databinding.ActivityContactDetailsAmberBindingImpl;
import com.elvalio.material.databinding.ActivityContactDetailsBindingImpl;
import com.elvalio.material.databinding.ActivityContactPickerActivityBindingImpl;
import com.elvalio.material.databinding.ActivityCreditCardBindingImpl;
import com.elvalio.material.databinding.ActivityEntranceMethodSelectionBindingImpl;
import com.elvalio.material.databinding.ActivityFixedAccessNumberWithCallerIdSettingsBindingImpl;
import com.elvalio.material.databinding.ActivityImportantMessageBindingImpl;
import com.elvalio.material.databinding.ActivityInviteFriendBindingImpl;
import com.elvalio.material.databinding.ActivityLoginArmyBindingImpl;
import com.elvalio.material.databinding.ActivityLoginBaseBindingImpl;
import com.elvalio.material.databinding.ActivityPollCreationBindingImpl;
import com.elvalio.material.databinding.ActivityRateDetailsBindingImpl;
import com.elvalio.material.databinding.ActivityReferFriendBindingImpl;
import com.elvalio.material.databinding.ActivitySplashBeeBindingImpl;
import com.elvalio.material.databinding.ActivitySplashBindingImpl;
import com.elvalio.material.databinding.ActivitySplashCatBindingImpl;
import com.elvalio.material.databinding.ActivitySplashDogBindingImpl;
import com.elvalio.material.databinding.ActivitySplashFoxBindingImpl;
import com.elvalio.material.databinding.ActivitySplashGirafeeBindingImpl;
import com.elvalio.material.databinding.ActivityUserWiseFullCallLogBindingImpl;
import com.elvalio.material.databinding.AdvancedSearchContactListFragmentLayoutBindingImpl;
import com.elvalio.material.databinding.AmberInfoHistorySingleItemBindingImpl;
import com.elvalio.material.databinding.AmberInfoNumberSingleItemBindingImpl;
import com.elvalio.material.databinding.CallLogDetailIndividualBindingImpl;
import com.elvalio.material.databinding.CallLogListSingleItemAmberBindingImpl;
import com.elvalio.material.databinding.CallLogListSingleItemOriginalBindingImpl;
import com.elvalio.material.databinding.CallLogListSingleItemVertexBindingImpl;
import com.elvalio.material.databinding.CallerIdListSingleItemBindingImpl;
import com.elvalio.material.databinding.ChatListFragmentBindingImpl;
import com.elvalio.material.databinding.ChatListSingleItemAmberBindingImpl;
import com.elvalio.material.databinding.ChatListSingleItemOriginalBindingImpl;
import com.elvalio.material.databinding.ChatListSingleItemVertexBindingImpl;
import com.elvalio.material.databinding.ChatReactionInputSingleItemBindingImpl;
import com.elvalio.material.databinding.ChatReactionViewSingleItemBindingImpl;
import com.elvalio.material.databinding.ChatStorageListSingleItemBindingImpl;
import com.elvalio.material.databinding.ContactDetailsNumberListSingleItemBindingImpl;
import com.elvalio.material.databinding.ContactListFragmentLayoutBindingImpl;
import com.elvalio.material.databinding.ContactListSingleItemPbxBindingImpl;
import com.elvalio.material.databinding.ContactPickerListFragmentLayoutBindingImpl;
import com.elvalio.material.databinding.ContactPickerListSingleItemAmberBindingImpl;
import com.elvalio.material.databinding.ContactPickerListSingleItemOriginalBindingImpl;
import com.elvalio.material.databinding.ContactPickerListSingleItemVertexBindingImpl;
import com.elvalio.material.databinding.EditProfileLayoutAmberBindingImpl;
import com.elvalio.material.databinding.EmptyListLayoutBindingImpl;
import com.elvalio.material.databinding.FragmentAdvancedSearchBindingImpl;
import com.elvalio.material.databinding.FragmentCallLogListBindingImpl;
import com.elvalio.material.databinding.FragmentContactListMultipleTypeBindingImpl;
import com.elvalio.material.databinding.FragmentMoreBindingImpl;
import com.elvalio.material.databinding.FragmentSettingsLayoutBindingImpl;
import com.elvalio.material.databinding.FullScreenImageGalleryActivityLayoutBindingImpl;
import com.elvalio.material.databinding.GroupDetailsLayoutBaseBindingImpl;
import com.elvalio.material.databinding.LayoutContactImageBindingImpl;
import com.elvalio.material.databinding.LinkPreviewViewHolderBindingImpl;
import com.elvalio.material.databinding.MessageForwardSingleItemViewBindingImpl;
import com.elvalio.material.databinding.MessageQuoteViewBindingImpl;
import com.elvalio.material.databinding.MtuConfirmBindingImpl;
import com.elvalio.material.databinding.MtuMainBindingImpl;
import com.elvalio.material.databinding.PickedContactPreviewSingleItemBindingImpl;
import com.elvalio.material.databinding.PoleCreationOptionSingleItemBindingImpl;
import com.elvalio.material.databinding.PollOptionInputBindingImpl;
import com.elvalio.material.databinding.PollVoteOptionSingleItemViewBindingImpl;
import com.elvalio.material.databinding.RateDetailsListSingleItemBindingImpl;
import com.elvalio.material.databinding.ReferHistorySingleItemBindingImpl;
import com.elvalio.material.databinding.SharedLinkSingleItemViewBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Every public method here overrides a DataBinderMapper method, and the class has no instance
 * fields, so any two instances answer every call the same way.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal ids run densely from 1 to 71 and never use 0, because SparseIntArray.get returns 0
   * for an unmapped key and getDataBinder treats anything not above 0 as an unknown layout.
   */
  private static final int LAYOUT_ACCESSNUMBERLISTSINGLEITEM = 1;

  private static final int LAYOUT_ACTIVITYACCESSNUMBERSETTING = 2;

  private static final int LAYOUT_ACTIVITYADDEVENT = 3;

  private static final int LAYOUT_ACTIVITYAUTOSIGNUP = 4;

  private static final int LAYOUT_ACTIVITYBROADCASTCHATCREATION = 5;

  private static final int LAYOUT_ACTIVITYCHATSTORAGEDETAILS = 6;

  private static final int LAYOUT_ACTIVITYCHATSTORAGELIST = 7;

  /**
   * activity_contact_details (8) and its amber variant (9) are separate layouts with separate ids,
   * tags and binding classes, so neither can stand in for the other.
   */
  private static final int LAYOUT_ACTIVITYCONTACTDETAILS = 8;

  private static final int LAYOUT_ACTIVITYCONTACTDETAILSAMBER = 9;

  private static final int LAYOUT_ACTIVITYCONTACTPICKERACTIVITY = 10;

  private static final int LAYOUT_ACTIVITYCREDITCARD = 11;

  private static final int LAYOUT_ACTIVITYENTRANCEMETHODSELECTION = 12;

  private static final int LAYOUT_ACTIVITYFIXEDACCESSNUMBERWITHCALLERIDSETTINGS = 13;

  private static final int LAYOUT_ACTIVITYIMPORTANTMESSAGE = 14;

  private static final int LAYOUT_ACTIVITYINVITEFRIEND = 15;

  private static final int LAYOUT_ACTIVITYLOGINARMY = 16;

  /**
   * The login layouts get ids 16 and 17. Both fall in the first block, since (16 - 1) / 50 and (17
   * - 1) / 50 are both 0.
   */
  private static final int LAYOUT_ACTIVITYLOGINBASE = 17;

  private static final int LAYOUT_ACTIVITYPOLLCREATION = 18;

  private static final int LAYOUT_ACTIVITYRATEDETAILS = 19;

  private static final int LAYOUT_ACTIVITYREFERFRIEND = 20;

  /**
   * The plain splash layout (21) and the five animal-named splash variants (22 to 26) each have
   * their own id, so the binding class depends on which of the six resources was inflated.
   */
  private static final int LAYOUT_ACTIVITYSPLASH = 21;

  private static final int LAYOUT_ACTIVITYSPLASHBEE = 22;

  private static final int LAYOUT_ACTIVITYSPLASHCAT = 23;

  private static final int LAYOUT_ACTIVITYSPLASHDOG = 24;

  private static final int LAYOUT_ACTIVITYSPLASHFOX = 25;

  private static final int LAYOUT_ACTIVITYSPLASHGIRAFEE = 26;

  private static final int LAYOUT_ACTIVITYUSERWISEFULLCALLLOG = 27;

  private static final int LAYOUT_ADVANCEDSEARCHCONTACTLISTFRAGMENTLAYOUT = 28;

  private static final int LAYOUT_AMBERINFOHISTORYSINGLEITEM = 29;

  private static final int LAYOUT_AMBERINFONUMBERSINGLEITEM = 30;

  private static final int LAYOUT_CALLLOGDETAILINDIVIDUAL = 31;

  /**
   * The call-log row exists as three variants, amber, original and vertex, with consecutive ids 32
   * to 34. Each is resolved on its own, with no shared fallback.
   */
  private static final int LAYOUT_CALLLOGLISTSINGLEITEMAMBER = 32;

  private static final int LAYOUT_CALLLOGLISTSINGLEITEMORIGINAL = 33;

  private static final int LAYOUT_CALLLOGLISTSINGLEITEMVERTEX = 34;

  private static final int LAYOUT_CALLERIDLISTSINGLEITEM = 35;

  private static final int LAYOUT_CHATLISTFRAGMENT = 36;

  private static final int LAYOUT_CHATLISTSINGLEITEMAMBER = 37;

  private static final int LAYOUT_CHATLISTSINGLEITEMORIGINAL = 38;

  private static final int LAYOUT_CHATLISTSINGLEITEMVERTEX = 39;

  private static final int LAYOUT_CHATREACTIONINPUTSINGLEITEM = 40;

  private static final int LAYOUT_CHATREACTIONVIEWSINGLEITEM = 41;

  private static final int LAYOUT_CHATSTORAGELISTSINGLEITEM = 42;

  private static final int LAYOUT_CONTACTDETAILSNUMBERLISTSINGLEITEM = 43;

  private static final int LAYOUT_CONTACTLISTFRAGMENTLAYOUT = 44;

  private static final int LAYOUT_CONTACTLISTSINGLEITEMPBX = 45;

  private static final int LAYOUT_CONTACTPICKERLISTFRAGMENTLAYOUT = 46;

  private static final int LAYOUT_CONTACTPICKERLISTSINGLEITEMAMBER = 47;

  private static final int LAYOUT_CONTACTPICKERLISTSINGLEITEMORIGINAL = 48;

  private static final int LAYOUT_CONTACTPICKERLISTSINGLEITEMVERTEX = 49;

  /**
   * Id 50 is the last id served by internalGetViewDataBinding0, since (50 - 1) / 50 = 0.
   */
  private static final int LAYOUT_EDITPROFILELAYOUTAMBER = 50;

  /**
   * Id 51 is the first id served by internalGetViewDataBinding1, since (51 - 1) / 50 = 1.
   */
  private static final int LAYOUT_EMPTYLISTLAYOUT = 51;

  private static final int LAYOUT_FRAGMENTADVANCEDSEARCH = 52;

  private static final int LAYOUT_FRAGMENTCALLLOGLIST = 53;

  private static final int LAYOUT_FRAGMENTCONTACTLISTMULTIPLETYPE = 54;

  private static final int LAYOUT_FRAGMENTMORE = 55;

  private static final int LAYOUT_FRAGMENTSETTINGSLAYOUT = 56;

  private static final int LAYOUT_FULLSCREENIMAGEGALLERYACTIVITYLAYOUT = 57;

  private static final int LAYOUT_GROUPDETAILSLAYOUTBASE = 58;

  private static final int LAYOUT_LAYOUTCONTACTIMAGE = 59;

  private static final int LAYOUT_LINKPREVIEWVIEWHOLDER = 60;

  private static final int LAYOUT_MESSAGEFORWARDSINGLEITEMVIEW = 61;

  private static final int LAYOUT_MESSAGEQUOTEVIEW = 62;

  private static final int LAYOUT_MTUCONFIRM = 63;

  private static final int LAYOUT_MTUMAIN = 64;

  private static final int LAYOUT_PICKEDCONTACTPREVIEWSINGLEITEM = 65;

  private static final int LAYOUT_POLECREATIONOPTIONSINGLEITEM = 66;

  private static final int LAYOUT_POLLOPTIONINPUT = 67;

  private static final int LAYOUT_POLLVOTEOPTIONSINGLEITEMVIEW = 68;

  private static final int LAYOUT_RATEDETAILSLISTSINGLEITEM = 69;

  private static final int LAYOUT_REFERHISTORYSINGLEITEM = 70;

  /**
   * Highest id. (71 - 1) / 50 = 1, so new layouts up to id 100 still land in the second method. Id
   * 101 would give method index 2, which the switch in getDataBinder has no case for, so it would
   * return null.
   */
  private static final int LAYOUT_SHAREDLINKSINGLEITEMVIEW = 71;

  /**
   * Keyed by R.layout resource id, with the internal ids above as values. The 71 is only an
   * initial capacity. SparseIntArray keeps its keys sorted, finds them by binary search, and reads
   * a missing key as 0.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(71);

  static {
    // Runs once during class initialization, before any method of this class can read the table.
    // Each LAYOUT_ constant appears once as a value, so every internal id traces back to exactly
    // one resource.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.access_number_list_single_item, LAYOUT_ACCESSNUMBERLISTSINGLEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_access_number_setting, LAYOUT_ACTIVITYACCESSNUMBERSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_add_event, LAYOUT_ACTIVITYADDEVENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_auto_signup, LAYOUT_ACTIVITYAUTOSIGNUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_broadcast_chat_creation, LAYOUT_ACTIVITYBROADCASTCHATCREATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_chat_storage_details, LAYOUT_ACTIVITYCHATSTORAGEDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_chat_storage_list, LAYOUT_ACTIVITYCHATSTORAGELIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_contact_details, LAYOUT_ACTIVITYCONTACTDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_contact_details_amber, LAYOUT_ACTIVITYCONTACTDETAILSAMBER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_contact_picker_activity, LAYOUT_ACTIVITYCONTACTPICKERACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_credit_card, LAYOUT_ACTIVITYCREDITCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_entrance_method_selection, LAYOUT_ACTIVITYENTRANCEMETHODSELECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_fixed_access_number_with_caller_id_settings, LAYOUT_ACTIVITYFIXEDACCESSNUMBERWITHCALLERIDSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_important_message, LAYOUT_ACTIVITYIMPORTANTMESSAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_invite_friend, LAYOUT_ACTIVITYINVITEFRIEND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login_army, LAYOUT_ACTIVITYLOGINARMY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login_base, LAYOUT_ACTIVITYLOGINBASE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_poll_creation, LAYOUT_ACTIVITYPOLLCREATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_rate_details, LAYOUT_ACTIVITYRATEDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_refer_friend, LAYOUT_ACTIVITYREFERFRIEND);
    // Six splash resources map to six different ids. A view inflated from activity_splash_fox is
    // looked up as 25 and goes only to the fox case.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_splash, LAYOUT_ACTIVITYSPLASH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_splash_bee, LAYOUT_ACTIVITYSPLASHBEE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_splash_cat, LAYOUT_ACTIVITYSPLASHCAT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_splash_dog, LAYOUT_ACTIVITYSPLASHDOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_splash_fox, LAYOUT_ACTIVITYSPLASHFOX);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_splash_girafee, LAYOUT_ACTIVITYSPLASHGIRAFEE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_user_wise_full_call_log, LAYOUT_ACTIVITYUSERWISEFULLCALLLOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.advanced_search_contact_list_fragment_layout, LAYOUT_ADVANCEDSEARCHCONTACTLISTFRAGMENTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.amber_info_history_single_item, LAYOUT_AMBERINFOHISTORYSINGLEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.amber_info_number_single_item, LAYOUT_AMBERINFONUMBERSINGLEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.call_log_detail_individual, LAYOUT_CALLLOGDETAILINDIVIDUAL);
    // The three call-log row variants are stored next to each other but under different resource
    // keys, so the row layout an adapter inflates decides which binding class comes back.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.call_log_list_single_item_amber, LAYOUT_CALLLOGLISTSINGLEITEMAMBER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.call_log_list_single_item_original, LAYOUT_CALLLOGLISTSINGLEITEMORIGINAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.call_log_list_single_item_vertex, LAYOUT_CALLLOGLISTSINGLEITEMVERTEX);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.caller_id_list_single_item, LAYOUT_CALLERIDLISTSINGLEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.chat_list_fragment, LAYOUT_CHATLISTFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.chat_list_single_item_amber, LAYOUT_CHATLISTSINGLEITEMAMBER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.chat_list_single_item_original, LAYOUT_CHATLISTSINGLEITEMORIGINAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.chat_list_single_item_vertex, LAYOUT_CHATLISTSINGLEITEMVERTEX);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.chat_reaction_input_single_item, LAYOUT_CHATREACTIONINPUTSINGLEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.chat_reaction_view_single_item, LAYOUT_CHATREACTIONVIEWSINGLEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.chat_storage_list_single_item, LAYOUT_CHATSTORAGELISTSINGLEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.contact_details_number_list_single_item, LAYOUT_CONTACTDETAILSNUMBERLISTSINGLEITEM);
    // contact_list_fragment_layout (44) and contact_picker_list_fragment_layout (46) are distinct
    // entries. Passing one resource id with a view inflated from the other fails the tag check
    // later.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.contact_list_fragment_layout, LAYOUT_CONTACTLISTFRAGMENTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.contact_list_single_item_pbx, LAYOUT_CONTACTLISTSINGLEITEMPBX);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.contact_picker_list_fragment_layout, LAYOUT_CONTACTPICKERLISTFRAGMENTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.contact_picker_list_single_item_amber, LAYOUT_CONTACTPICKERLISTSINGLEITEMAMBER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.contact_picker_list_single_item_original, LAYOUT_CONTACTPICKERLISTSINGLEITEMORIGINAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.contact_picker_list_single_item_vertex, LAYOUT_CONTACTPICKERLISTSINGLEITEMVERTEX);
    // Last entry of the first block. Anything stored with an id up to 50 must have its case in
    // internalGetViewDataBinding0.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.edit_profile_layout_amber, LAYOUT_EDITPROFILELAYOUTAMBER);
    // First entry of the second block. Ids from 51 upward must have their case in
    // internalGetViewDataBinding1.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.empty_list_layout, LAYOUT_EMPTYLISTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_advanced_search, LAYOUT_FRAGMENTADVANCEDSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_call_log_list, LAYOUT_FRAGMENTCALLLOGLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_contact_list_multiple_type, LAYOUT_FRAGMENTCONTACTLISTMULTIPLETYPE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_more, LAYOUT_FRAGMENTMORE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_settings_layout, LAYOUT_FRAGMENTSETTINGSLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.full_screen_image_gallery_activity_layout, LAYOUT_FULLSCREENIMAGEGALLERYACTIVITYLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.group_details_layout_base, LAYOUT_GROUPDETAILSLAYOUTBASE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_contact_image, LAYOUT_LAYOUTCONTACTIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.link_preview_view_holder, LAYOUT_LINKPREVIEWVIEWHOLDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.message_forward_single_item_view, LAYOUT_MESSAGEFORWARDSINGLEITEMVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.message_quote_view, LAYOUT_MESSAGEQUOTEVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.mtu_confirm, LAYOUT_MTUCONFIRM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.mtu_main, LAYOUT_MTUMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.picked_contact_preview_single_item, LAYOUT_PICKEDCONTACTPREVIEWSINGLEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pole_creation_option_single_item, LAYOUT_POLECREATIONOPTIONSINGLEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.poll_option_input, LAYOUT_POLLOPTIONINPUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.poll_vote_option_single_item_view, LAYOUT_POLLVOTEOPTIONSINGLEITEMVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.rate_details_list_single_item, LAYOUT_RATEDETAILSLISTSINGLEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.refer_history_single_item, LAYOUT_REFERHISTORYSINGLEITEM);
    // The table holds 71 entries, matching the 71 constants and the 71 cases spread across the two
    // switch methods.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.shared_link_single_item_view, LAYOUT_SHAREDLINKSINGLEITEMVIEW);
  }

  /**
   * Builds the binding for internal ids 1 to 50. In the matched case the view's tag must equal the
   * literal layout/<resource name>_0 exactly. Any other tag, including a non-String object, fails
   * String.equals and raises IllegalArgumentException naming the layout and printing the received
   * tag. A null tag never gets this far because getDataBinder rejects it first.
   */
  private final ViewDataBinding internalGetViewDataBinding0(DataBindingComponent component,
      View view, int internalId, Object tag) {
    // Each case ties one internal id to one tag literal and one binding class. All three must name
    // the same layout, or a view is rejected or built with the wrong binding class.
    switch(internalId) {
      case  LAYOUT_ACCESSNUMBERLISTSINGLEITEM: {
        // Trace: for a view inflated from access_number_list_single_item, getDataBinder finds
        // internal id 1, computes (1 - 1) / 50 = 0, and calls this method. The check here passes
        // only if the tag reads layout/access_number_list_single_item_0.
        if ("layout/access_number_list_single_item_0".equals(tag)) {
          return new AccessNumberListSingleItemBindingImpl(component, view);
        }
        // The throw sits inside the case block, so a mismatched tag never falls through to the
        // next case or reaches the null return at the end.
        throw new IllegalArgumentException("The tag for access_number_list_single_item is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYACCESSNUMBERSETTING: {
        if ("layout/activity_access_number_setting_0".equals(tag)) {
          return new ActivityAccessNumberSettingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_access_number_setting is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYADDEVENT: {
        if ("layout/activity_add_event_0".equals(tag)) {
          return new ActivityAddEventBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_add_event is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYAUTOSIGNUP: {
        if ("layout/activity_auto_signup_0".equals(tag)) {
          return new ActivityAutoSignupBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_auto_signup is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYBROADCASTCHATCREATION: {
        if ("layout/activity_broadcast_chat_creation_0".equals(tag)) {
          return new ActivityBroadcastChatCreationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_broadcast_chat_creation is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCHATSTORAGEDETAILS: {
        if ("layout/activity_chat_storage_details_0".equals(tag)) {
          return new ActivityChatStorageDetailsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_chat_storage_details is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCHATSTORAGELIST: {
        if ("layout/activity_chat_storage_list_0".equals(tag)) {
          return new ActivityChatStorageListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_chat_storage_list is invalid. Received: " + tag);
      }
      // Here the tag check separates activity_contact_details from its amber variant. A view
      // carrying layout/activity_contact_details_amber_0 passed with this layout's resource id
      // throws instead of being bound as the plain variant.
      case  LAYOUT_ACTIVITYCONTACTDETAILS: {
        if ("layout/activity_contact_details_0".equals(tag)) {
          return new ActivityContactDetailsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_contact_details is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCONTACTDETAILSAMBER: {
        if ("layout/activity_contact_details_amber_0".equals(tag)) {
          return new ActivityContactDetailsAmberBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_contact_details_amber is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCONTACTPICKERACTIVITY: {
        if ("layout/activity_contact_picker_activity_0".equals(tag)) {
          return new ActivityContactPickerActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_contact_picker_activity is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCREDITCARD: {
        if ("layout/activity_credit_card_0".equals(tag)) {
          return new ActivityCreditCardBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_credit_card is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYENTRANCEMETHODSELECTION: {
        if ("layout/activity_entrance_method_selection_0".equals(tag)) {
          return new ActivityEntranceMethodSelectionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_entrance_method_selection is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYFIXEDACCESSNUMBERWITHCALLERIDSETTINGS: {
        if ("layout/activity_fixed_access_number_with_caller_id_settings_0".equals(tag)) {
          return new ActivityFixedAccessNumberWithCallerIdSettingsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_fixed_access_number_with_caller_id_settings is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYIMPORTANTMESSAGE: {
        if ("layout/activity_important_message_0".equals(tag)) {
          return new ActivityImportantMessageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_important_message is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYINVITEFRIEND: {
        if ("layout/activity_invite_friend_0".equals(tag)) {
          return new ActivityInviteFriendBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_invite_friend is invalid. Received: " + tag);
      }
      // The army and base login layouts are checked against different literals, so each binding
      // class is built only from views carrying its own tag.
      case  LAYOUT_ACTIVITYLOGINARMY: {
        if ("layout/activity_login_army_0".equals(tag)) {
          return new ActivityLoginArmyBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_login_army is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYLOGINBASE: {
        if ("layout/activity_login_base_0".equals(tag)) {
          return new ActivityLoginBaseBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_login_base is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYPOLLCREATION: {
        if ("layout/activity_poll_creation_0".equals(tag)) {
          return new ActivityPollCreationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_poll_creation is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYRATEDETAILS: {
        if ("layout/activity_rate_details_0".equals(tag)) {
          return new ActivityRateDetailsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_rate_details is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYREFERFRIEND: {
        if ("layout/activity_refer_friend_0".equals(tag)) {
          return new ActivityReferFriendBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_refer_friend is invalid. Received: " + tag);
      }
      // Id 21 reaches this case through method index 0. The five animal variants that follow each
      // compare against their own literal, so a bee tag passed with the plain splash resource id
      // throws.
      case  LAYOUT_ACTIVITYSPLASH: {
        if ("layout/activity_splash_0".equals(tag)) {
          return new ActivitySplashBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSPLASHBEE: {
        if ("layout/activity_splash_bee_0".equals(tag)) {
          return new ActivitySplashBeeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_splash_bee is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSPLASHCAT: {
        if ("layout/activity_splash_cat_0".equals(tag)) {
          return new ActivitySplashCatBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_splash_cat is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSPLASHDOG: {
        if ("layout/activity_splash_dog_0".equals(tag)) {
          return new ActivitySplashDogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_splash_dog is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSPLASHFOX: {
        if ("layout/activity_splash_fox_0".equals(tag)) {
          return new ActivitySplashFoxBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_splash_fox is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSPLASHGIRAFEE: {
        if ("layout/activity_splash_girafee_0".equals(tag)) {
          return new ActivitySplashGirafeeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_splash_girafee is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYUSERWISEFULLCALLLOG: {
        if ("layout/activity_user_wise_full_call_log_0".equals(tag)) {
          return new ActivityUserWiseFullCallLogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_user_wise_full_call_log is invalid. Received: " + tag);
      }
      // advanced_search_contact_list_fragment_layout is id 28 and handled here, while
      // fragment_advanced_search is id 52 and handled in the second method. The split follows the
      // numbering, not how the layouts relate.
      case  LAYOUT_ADVANCEDSEARCHCONTACTLISTFRAGMENTLAYOUT: {
        if ("layout/advanced_search_contact_list_fragment_layout_0".equals(tag)) {
          return new AdvancedSearchContactListFragmentLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for advanced_search_contact_list_fragment_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_AMBERINFOHISTORYSINGLEITEM: {
        if ("layout/amber_info_history_single_item_0".equals(tag)) {
          return new AmberInfoHistorySingleItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for amber_info_history_single_item is invalid. Received: " + tag);
      }
      case  LAYOUT_AMBERINFONUMBERSINGLEITEM: {
        if ("layout/amber_info_number_single_item_0".equals(tag)) {
          return new AmberInfoNumberSingleItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for amber_info_number_single_item is invalid. Received: " + tag);
      }
      case  LAYOUT_CALLLOGDETAILINDIVIDUAL: {
        if ("layout/call_log_detail_individual_0".equals(tag)) {
          return new CallLogDetailIndividualBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for call_log_detail_individual is invalid. Received: " + tag);
      }
      // Call-log row variant 32 of 34. Each variant needs its own suffix-specific tag, so a row
      // inflated from the vertex layout but passed with the amber resource id throws here.
      case  LAYOUT_CALLLOGLISTSINGLEITEMAMBER: {
        if ("layout/call_log_list_single_item_amber_0".equals(tag)) {
          return new CallLogListSingleItemAmberBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for call_log_list_single_item_amber is invalid. Received: " + tag);
      }
      case  LAYOUT_CALLLOGLISTSINGLEITEMORIGINAL: {
        if ("layout/call_log_list_single_item_original_0".equals(tag)) {
          return new CallLogListSingleItemOriginalBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for call_log_list_single_item_original is invalid. Received: " + tag);
      }
      case  LAYOUT_CALLLOGLISTSINGLEITEMVERTEX: {
        if ("layout/call_log_list_single_item_vertex_0".equals(tag)) {
          return new CallLogListSingleItemVertexBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for call_log_list_single_item_vertex is invalid. Received: " + tag);
      }
      case  LAYOUT_CALLERIDLISTSINGLEITEM: {
        if ("layout/caller_id_list_single_item_0".equals(tag)) {
          return new CallerIdListSingleItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for caller_id_list_single_item is invalid. Received: " + tag);
      }
      case  LAYOUT_CHATLISTFRAGMENT: {
        if ("layout/chat_list_fragment_0".equals(tag)) {
          return new ChatListFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for chat_list_fragment is invalid. Received: " + tag);
      }
      // The chat list rows follow the same three-variant pattern as the call-log rows, with ids
      // 37, 38 and 39. Each case accepts only its own tag.
      case  LAYOUT_CHATLISTSINGLEITEMAMBER: {
        if ("layout/chat_list_single_item_amber_0".equals(tag)) {
          return new ChatListSingleItemAmberBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for chat_list_single_item_amber is invalid. Received: " + tag);
      }
      case  LAYOUT_CHATLISTSINGLEITEMORIGINAL: {
        if ("layout/chat_list_single_item_original_0".equals(tag)) {
          return new ChatListSingleItemOriginalBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for chat_list_single_item_original is invalid. Received: " + tag);
      }
      case  LAYOUT_CHATLISTSINGLEITEMVERTEX: {
        if ("layout/chat_list_single_item_vertex_0".equals(tag)) {
          return new ChatListSingleItemVertexBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for chat_list_single_item_vertex is invalid. Received: " + tag);
      }
      case  LAYOUT_CHATREACTIONINPUTSINGLEITEM: {
        if ("layout/chat_reaction_input_single_item_0".equals(tag)) {
          return new ChatReactionInputSingleItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for chat_reaction_input_single_item is invalid. Received: " + tag);
      }
      case  LAYOUT_CHATREACTIONVIEWSINGLEITEM: {
        if ("layout/chat_reaction_view_single_item_0".equals(tag)) {
          return new ChatReactionViewSingleItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for chat_reaction_view_single_item is invalid. Received: " + tag);
      }
      case  LAYOUT_CHATSTORAGELISTSINGLEITEM: {
        if ("layout/chat_storage_list_single_item_0".equals(tag)) {
          return new ChatStorageListSingleItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for chat_storage_list_single_item is invalid. Received: " + tag);
      }
      case  LAYOUT_CONTACTDETAILSNUMBERLISTSINGLEITEM: {
        if ("layout/contact_details_number_list_single_item_0".equals(tag)) {
          return new ContactDetailsNumberListSingleItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for contact_details_number_list_single_item is invalid. Received: " + tag);
      }
      case  LAYOUT_CONTACTLISTFRAGMENTLAYOUT: {
        if ("layout/contact_list_fragment_layout_0".equals(tag)) {
          return new ContactListFragmentLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for contact_list_fragment_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_CONTACTLISTSINGLEITEMPBX: {
        if ("layout/contact_list_single_item_pbx_0".equals(tag)) {
          return new ContactListSingleItemPbxBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for contact_list_single_item_pbx is invalid. Received: " + tag);
      }
      case  LAYOUT_CONTACTPICKERLISTFRAGMENTLAYOUT: {
        if ("layout/contact_picker_list_fragment_layout_0".equals(tag)) {
          return new ContactPickerListFragmentLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for contact_picker_list_fragment_layout is invalid. Received: " + tag);
      }
      // Contact picker rows in their three variants take ids 47 to 49, all still below the 50
      // boundary, so all three live in this method.
      case  LAYOUT_CONTACTPICKERLISTSINGLEITEMAMBER: {
        if ("layout/contact_picker_list_single_item_amber_0".equals(tag)) {
          return new ContactPickerListSingleItemAmberBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for contact_picker_list_single_item_amber is invalid. Received: " + tag);
      }
      case  LAYOUT_CONTACTPICKERLISTSINGLEITEMORIGINAL: {
        if ("layout/contact_picker_list_single_item_original_0".equals(tag)) {
          return new ContactPickerListSingleItemOriginalBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for contact_picker_list_single_item_original is invalid. Received: " + tag);
      }
      case  LAYOUT_CONTACTPICKERLISTSINGLEITEMVERTEX: {
        if ("layout/contact_picker_list_single_item_vertex_0".equals(tag)) {
          return new ContactPickerListSingleItemVertexBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for contact_picker_list_single_item_vertex is invalid. Received: " + tag);
      }
      // Final case of the first block, id 50. A layout added with id 50 or below would need its
      // case added to this switch.
      case  LAYOUT_EDITPROFILELAYOUTAMBER: {
        if ("layout/edit_profile_layout_amber_0".equals(tag)) {
          return new EditProfileLayoutAmberBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for edit_profile_layout_amber is invalid. Received: " + tag);
      }
    }
    // Reached only when internalId has no case above. Every id from 1 to 50 has one, so
    // getDataBinder, which sends only those ids here, does not land on this line for a layout
    // found in the table.
    return null;
  }

  /**
   * Builds the binding for internal ids 51 to 71, with the same rule as the first method: the
   * view's tag must equal layout/<resource name>_0, otherwise IllegalArgumentException is thrown
   * naming the layout and the received tag.
   */
  private final ViewDataBinding internalGetViewDataBinding1(DataBindingComponent component,
      View view, int internalId, Object tag) {
    switch(internalId) {
      // Id 51 arrives here because (51 - 1) / 50 = 1. empty_list_layout is the first layout in the
      // second block.
      case  LAYOUT_EMPTYLISTLAYOUT: {
        if ("layout/empty_list_layout_0".equals(tag)) {
          return new EmptyListLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for empty_list_layout is invalid. Received: " + tag);
      }
      // fragment_advanced_search, id 52, is handled here, while the contact-list layout of the
      // same search screen name is id 28 in the first method.
      case  LAYOUT_FRAGMENTADVANCEDSEARCH: {
        if ("layout/fragment_advanced_search_0".equals(tag)) {
          return new FragmentAdvancedSearchBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_advanced_search is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCALLLOGLIST: {
        if ("layout/fragment_call_log_list_0".equals(tag)) {
          return new FragmentCallLogListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_call_log_list is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCONTACTLISTMULTIPLETYPE: {
        if ("layout/fragment_contact_list_multiple_type_0".equals(tag)) {
          return new FragmentContactListMultipleTypeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_contact_list_multiple_type is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTMORE: {
        if ("layout/fragment_more_0".equals(tag)) {
          return new FragmentMoreBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_more is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSETTINGSLAYOUT: {
        if ("layout/fragment_settings_layout_0".equals(tag)) {
          return new FragmentSettingsLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_settings_layout is invalid. Received: " + tag);
      }
      // Id 57. As in every case here, only the exact literal passes. A tag with a different
      // numeric suffix, such as _1 instead of _0, is rejected.
      case  LAYOUT_FULLSCREENIMAGEGALLERYACTIVITYLAYOUT: {
        if ("layout/full_screen_image_gallery_activity_layout_0".equals(tag)) {
          return new FullScreenImageGalleryActivityLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for full_screen_image_gallery_activity_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_GROUPDETAILSLAYOUTBASE: {
        if ("layout/group_details_layout_base_0".equals(tag)) {
          return new GroupDetailsLayoutBaseBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for group_details_layout_base is invalid. Received: " + tag);
      }
      // Trace: resource layout_contact_image maps to internal id 59, and (59 - 1) / 50 = 1 selects
      // this method. This case then compares the tag with layout/layout_contact_image_0.
      case  LAYOUT_LAYOUTCONTACTIMAGE: {
        if ("layout/layout_contact_image_0".equals(tag)) {
          return new LayoutContactImageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_contact_image is invalid. Received: " + tag);
      }
      case  LAYOUT_LINKPREVIEWVIEWHOLDER: {
        if ("layout/link_preview_view_holder_0".equals(tag)) {
          return new LinkPreviewViewHolderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for link_preview_view_holder is invalid. Received: " + tag);
      }
      case  LAYOUT_MESSAGEFORWARDSINGLEITEMVIEW: {
        if ("layout/message_forward_single_item_view_0".equals(tag)) {
          return new MessageForwardSingleItemViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for message_forward_single_item_view is invalid. Received: " + tag);
      }
      case  LAYOUT_MESSAGEQUOTEVIEW: {
        if ("layout/message_quote_view_0".equals(tag)) {
          return new MessageQuoteViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for message_quote_view is invalid. Received: " + tag);
      }
      // mtu_confirm (63) and mtu_main (64) are separate layouts with separate tags and binding
      // classes, each checked only against its own literal.
      case  LAYOUT_MTUCONFIRM: {
        if ("layout/mtu_confirm_0".equals(tag)) {
          return new MtuConfirmBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for mtu_confirm is invalid. Received: " + tag);
      }
      case  LAYOUT_MTUMAIN: {
        if ("layout/mtu_main_0".equals(tag)) {
          return new MtuMainBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for mtu_main is invalid. Received: " + tag);
      }
      case  LAYOUT_PICKEDCONTACTPREVIEWSINGLEITEM: {
        if ("layout/picked_contact_preview_single_item_0".equals(tag)) {
          return new PickedContactPreviewSingleItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for picked_contact_preview_single_item is invalid. Received: " + tag);
      }
      // pole_creation_option_single_item (66) and poll_option_input (67) are distinct resources.
      // Each case matches only the exact spelling of its own tag literal.
      case  LAYOUT_POLECREATIONOPTIONSINGLEITEM: {
        if ("layout/pole_creation_option_single_item_0".equals(tag)) {
          return new PoleCreationOptionSingleItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for pole_creation_option_single_item is invalid. Received: " + tag);
      }
      case  LAYOUT_POLLOPTIONINPUT: {
        if ("layout/poll_option_input_0".equals(tag)) {
          return new PollOptionInputBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for poll_option_input is invalid. Received: " + tag);
      }
      case  LAYOUT_POLLVOTEOPTIONSINGLEITEMVIEW: {
        if ("layout/poll_vote_option_single_item_view_0".equals(tag)) {
          return new PollVoteOptionSingleItemViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for poll_vote_option_single_item_view is invalid. Received: " + tag);
      }
      case  LAYOUT_RATEDETAILSLISTSINGLEITEM: {
        if ("layout/rate_details_list_single_item_0".equals(tag)) {
          return new RateDetailsListSingleItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for rate_details_list_single_item is invalid. Received: " + tag);
      }
      case  LAYOUT_REFERHISTORYSINGLEITEM: {
        if ("layout/refer_history_single_item_0".equals(tag)) {
          return new ReferHistorySingleItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for refer_history_single_item is invalid. Received: " + tag);
      }
      // Last case, id 71, the highest internal id in use. A layout added as id 72 would need its
      // case here as well as entries in both lookup tables.
      case  LAYOUT_SHAREDLINKSINGLEITEMVIEW: {
        if ("layout/shared_link_single_item_view_0".equals(tag)) {
          return new SharedLinkSingleItemViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for shared_link_single_item_view is invalid. Received: " + tag);
      }
    }
    // Reached only when internalId has no case in this switch. Every id from 51 to 71 has one, so
    // lookups dispatched from getDataBinder do not end here.
    return null;
  }

  /**
   * Returns the binding for one root view, or null when layoutId is not among the 71 resources in
   * INTERNAL_LAYOUT_ID_LOOKUP. For a known layout whose root view has no tag, it throws
   * RuntimeException before any binding class is chosen.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Turns the resource id into the dense internal id. An unknown resource reads back as 0.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Only ids 1 to 71 pass. The 0 returned for unknown resources goes straight to the null return
    // below, so the view's tag is not even read for foreign layouts.
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known to belong here, and it is passed unchanged
      // to the chosen method for the string comparison.
      final Object tag = view.getTag();
      // A null tag is rejected here with a generic RuntimeException, so the
      // IllegalArgumentException thrown in the case blocks only ever reports a non-null tag that
      // differs from the expected literal.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // layouts are split across lookup methods in blocks of 50
      int methodIndex = (localizedLayoutId - 1) / 50;
      // Integer division rounds toward zero and ids start at 1. Id 1 gives 0 / 50 = 0, id 50 gives
      // 49 / 50 = 0, id 51 gives 50 / 50 = 1, and id 71 gives 70 / 50 = 1. So index 0 covers 1 to
      // 50 and index 1 covers 51 to 100.
      switch(methodIndex) {
        case 0: {
          return internalGetViewDataBinding0(component, view, localizedLayoutId, tag);
        }
        case 1: {
          return internalGetViewDataBinding1(component, view, localizedLayoutId, tag);
        }
      }
    }
    // Returned for layouts missing from the table, and for any method index other than 0 or 1,
    // since the switch above has no other case.
    return null;
  }

  /**
   * Overload for a layout whose inflation yields several root views. The first view supplies the
   * tag, and the layout id is translated through the same table as the single-view overload.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, which also keeps views[0] below from
    // throwing ArrayIndexOutOfBoundsException.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read; the other views in the array are not inspected.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    // Returned for empty input, for unknown layouts and for known layouts with a tagged first
    // view, since the switch above lists no cases. Only a missing tag on the first view of a known
    // layout throws.
    return null;
  }

  /**
   * Reverse lookup from a view tag string to its R.layout resource id. Returns 0 for null or for
   * any tag not listed in InnerLayoutIdLookup, matching the 0 that SparseIntArray uses for unknown
   * keys in the forward table.
   */
  @Override
  public int getLayoutId(String tag) {
    // Null is answered with 0 before the map is touched, so a null tag never triggers
    // initialization of the nested lookup class.
    if (tag == null) {
      return 0;
    }
    // The first read of InnerLayoutIdLookup.sKeys triggers that nested class's initialization, so
    // its 71 entries are built on the first non-null call, not when this class loads. Example:
    // layout/mtu_main_0 yields R.layout.mtu_main.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null check guards the unboxing from Integer to int. Without it, an unknown tag would
    // throw NullPointerException instead of returning 0.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Turns a binding variable id into its name through InnerBrLookup. For example, 3 gives callLog
   * and 0 gives _all. Ids outside 0 to 8 come back as null, because SparseArray.get returns null
   * for a missing key.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // As with the layout table, the first call here initializes InnerBrLookup and fills its nine
    // entries; later calls only read them.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns a new list holding two newly built mapper instances on every call. Nothing is cached
   * on this object, so a caller that wants to reuse them must keep the returned list.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 2 equals the number of add calls below, so the backing array is not grown
    // while the list is filled.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    // Both mappers are built with no-argument constructors and appear in the list in the order of
    // these two add calls; this class keeps no reference to either afterwards.
    result.add(new al.jamil.suvo.alphabetindex.DataBinderMapperImpl());
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holds the id-to-name table used only by convertBrIdToString. As a nested static class it is
   * initialized by the JVM on first access to sKeys, not together with the outer class.
   */
  private static class InnerBrLookup {
    /**
     * The 10 is an initial capacity; nine ids, 0 to 8, are stored below.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(10);

    static {
      // Keys run densely from 0 to 8, each to one name. Names are returned exactly as stored, so a
      // caller matching on a name must use that spelling, for example messageFrowardSingleItem for
      // id 6.
      sKeys.put(0, "_all");
      sKeys.put(1, "item");
      sKeys.put(2, "callLogItemClickListener");
      sKeys.put(3, "callLog");
      sKeys.put(4, "chatListItem");
      sKeys.put(5, "imageUrl");
      sKeys.put(6, "messageFrowardSingleItem");
      sKeys.put(7, "quoteBindingData");
      sKeys.put(8, "clicker");
    }
  }

  /**
   * Tag-to-resource table for getLayoutId. Each key has the form layout/<resource name>_0, the
   * same string a view's tag must equal in the switch methods for its binding to be built. Like
   * InnerBrLookup, it is built on first access to sKeys.
   */
  private static class InnerLayoutIdLookup {
    /**
     * HashMap rounds the initial capacity of 71 up to a table of 128 buckets. With the default
     * load factor of 0.75 the resize threshold is 96, so the 71 entries go in without a resize.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(71);

    static {
      // Each key here matches one tag literal in the switch methods, and each value is a key of
      // INTERNAL_LAYOUT_ID_LOOKUP. So a tag resolved by getLayoutId and passed on to getDataBinder
      // with its view reaches the case that accepts that same tag.
      sKeys.put("layout/access_number_list_single_item_0", R.layout.access_number_list_single_item);
      sKeys.put("layout/activity_access_number_setting_0", R.layout.activity_access_number_setting);
      sKeys.put("layout/activity_add_event_0", R.layout.activity_add_event);
      sKeys.put("layout/activity_auto_signup_0", R.layout.activity_auto_signup);
      sKeys.put("layout/activity_broadcast_chat_creation_0", R.layout.activity_broadcast_chat_creation);
      sKeys.put("layout/activity_chat_storage_details_0", R.layout.activity_chat_storage_details);
      sKeys.put("layout/activity_chat_storage_list_0", R.layout.activity_chat_storage_list);
      sKeys.put("layout/activity_contact_details_0", R.layout.activity_contact_details);
      sKeys.put("layout/activity_contact_details_amber_0", R.layout.activity_contact_details_amber);
      sKeys.put("layout/activity_contact_picker_activity_0", R.layout.activity_contact_picker_activity);
      sKeys.put("layout/activity_credit_card_0", R.layout.activity_credit_card);
      sKeys.put("layout/activity_entrance_method_selection_0", R.layout.activity_entrance_method_selection);
      sKeys.put("layout/activity_fixed_access_number_with_caller_id_settings_0", R.layout.activity_fixed_access_number_with_caller_id_settings);
      sKeys.put("layout/activity_important_message_0", R.layout.activity_important_message);
      sKeys.put("layout/activity_invite_friend_0", R.layout.activity_invite_friend);
      sKeys.put("layout/activity_login_army_0", R.layout.activity_login_army);
      sKeys.put("layout/activity_login_base_0", R.layout.activity_login_base);
      sKeys.put("layout/activity_poll_creation_0", R.layout.activity_poll_creation);
      sKeys.put("layout/activity_rate_details_0", R.layout.activity_rate_details);
      sKeys.put("layout/activity_refer_friend_0", R.layout.activity_refer_friend);
      sKeys.put("layout/activity_splash_0", R.layout.activity_splash);
      sKeys.put("layout/activity_splash_bee_0", R.layout.activity_splash_bee);
      sKeys.put("layout/activity_splash_cat_0", R.layout.activity_splash_cat);
      sKeys.put("layout/activity_splash_dog_0", R.layout.activity_splash_dog);
      sKeys.put("layout/activity_splash_fox_0", R.layout.activity_splash_fox);
      sKeys.put("layout/activity_splash_girafee_0", R.layout.activity_splash_girafee);
      sKeys.put("layout/activity_user_wise_full_call_log_0", R.layout.activity_user_wise_full_call_log);
      sKeys.put("layout/advanced_search_contact_list_fragment_layout_0", R.layout.advanced_search_contact_list_fragment_layout);
      sKeys.put("layout/amber_info_history_single_item_0", R.layout.amber_info_history_single_item);
      sKeys.put("layout/amber_info_number_single_item_0", R.layout.amber_info_number_single_item);
      sKeys.put("layout/call_log_detail_individual_0", R.layout.call_log_detail_individual);
      sKeys.put("layout/call_log_list_single_item_amber_0", R.layout.call_log_list_single_item_amber);
      sKeys.put("layout/call_log_list_single_item_original_0", R.layout.call_log_list_single_item_original);
      sKeys.put("layout/call_log_list_single_item_vertex_0", R.layout.call_log_list_single_item_vertex);
      sKeys.put("layout/caller_id_list_single_item_0", R.layout.caller_id_list_single_item);
      sKeys.put("layout/chat_list_fragment_0", R.layout.chat_list_fragment);
      sKeys.put("layout/chat_list_single_item_amber_0", R.layout.chat_list_single_item_amber);
      sKeys.put("layout/chat_list_single_item_original_0", R.layout.chat_list_single_item_original);
      sKeys.put("layout/chat_list_single_item_vertex_0", R.layout.chat_list_single_item_vertex);
      sKeys.put("layout/chat_reaction_input_single_item_0", R.layout.chat_reaction_input_single_item);
      sKeys.put("layout/chat_reaction_view_single_item_0", R.layout.chat_reaction_view_single_item);
      sKeys.put("layout/chat_storage_list_single_item_0", R.layout.chat_storage_list_single_item);
      sKeys.put("layout/contact_details_number_list_single_item_0", R.layout.contact_details_number_list_single_item);
      sKeys.put("layout/contact_list_fragment_layout_0", R.layout.contact_list_fragment_layout);
      sKeys.put("layout/contact_list_single_item_pbx_0", R.layout.contact_list_single_item_pbx);
      sKeys.put("layout/contact_picker_list_fragment_layout_0", R.layout.contact_picker_list_fragment_layout);
      sKeys.put("layout/contact_picker_list_single_item_amber_0", R.layout.contact_picker_list_single_item_amber);
      sKeys.put("layout/contact_picker_list_single_item_original_0", R.layout.contact_picker_list_single_item_original);
      sKeys.put("layout/contact_picker_list_single_item_vertex_0", R.layout.contact_picker_list_single_item_vertex);
      sKeys.put("layout/edit_profile_layout_amber_0", R.layout.edit_profile_layout_amber);
      // First key of the second block in the switch numbering. This table has no blocks of its
      // own: every tag is found in one hash lookup, whatever its internal id.
      sKeys.put("layout/empty_list_layout_0", R.layout.empty_list_layout);
      sKeys.put("layout/fragment_advanced_search_0", R.layout.fragment_advanced_search);
      sKeys.put("layout/fragment_call_log_list_0", R.layout.fragment_call_log_list);
      sKeys.put("layout/fragment_contact_list_multiple_type_0", R.layout.fragment_contact_list_multiple_type);
      sKeys.put("layout/fragment_more_0", R.layout.fragment_more);
      sKeys.put("layout/fragment_settings_layout_0", R.layout.fragment_settings_layout);
      sKeys.put("layout/full_screen_image_gallery_activity_layout_0", R.layout.full_screen_image_gallery_activity_layout);
      sKeys.put("layout/group_details_layout_base_0", R.layout.group_details_layout_base);
      sKeys.put("layout/layout_contact_image_0", R.layout.layout_contact_image);
      sKeys.put("layout/link_preview_view_holder_0", R.layout.link_preview_view_holder);
      sKeys.put("layout/message_forward_single_item_view_0", R.layout.message_forward_single_item_view);
      sKeys.put("layout/message_quote_view_0", R.layout.message_quote_view);
      sKeys.put("layout/mtu_confirm_0", R.layout.mtu_confirm);
      sKeys.put("layout/mtu_main_0", R.layout.mtu_main);
      sKeys.put("layout/picked_contact_preview_single_item_0", R.layout.picked_contact_preview_single_item);
      sKeys.put("layout/pole_creation_option_single_item_0", R.layout.pole_creation_option_single_item);
      sKeys.put("layout/poll_option_input_0", R.layout.poll_option_input);
      sKeys.put("layout/poll_vote_option_single_item_view_0", R.layout.poll_vote_option_single_item_view);
      sKeys.put("layout/rate_details_list_single_item_0", R.layout.rate_details_list_single_item);
      sKeys.put("layout/refer_history_single_item_0", R.layout.refer_history_single_item);
      // Last of the 71 keys. A layout added to the forward table and a switch case but not here
      // could be bound through getDataBinder, yet getLayoutId would return 0 for its tag.
      sKeys.put("layout/shared_link_single_item_view_0", R.layout.shared_link_single_item_view);
    }
  }
}
