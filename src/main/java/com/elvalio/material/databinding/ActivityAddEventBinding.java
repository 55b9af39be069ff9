/*
 * Gives the add-event screen typed references to its text inputs, time picker, location controls,
 * map and action buttons, so screen code reaches them without id lookups. Each inflate and bind
 * overload resolves to ViewDataBinding with the activity_add_event layout id, and the overloads
 * without a component pass DataBindingUtil's default one. The final view fields are set only by
 * the protected constructor.
 */
package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.gms.maps.MapView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.elvalio.material.R;

public abstract class ActivityAddEventBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton addLocation;

  @NonNull
  public final ImageView editLocation;

  @NonNull
  public final TextInputEditText eventDescription;

  @NonNull
  public final TextView eventTime;

  @NonNull
  public final LinearLayout eventTimePicker;

  @NonNull
  public final TextInputEditText eventTitle;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final FrameLayout locationSelectionMap;

  @NonNull
  public final MapView mapview;

  @NonNull
  public final ImageView removeLocation;

  /**
   * Arguments are matched by position: eventTitle and eventDescription share one type, as do the
   * three ImageView arguments, so a swapped order compiles but wires the wrong views.
   */
  protected ActivityAddEventBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton addLocation, ImageView editLocation, TextInputEditText eventDescription,
      TextView eventTime, LinearLayout eventTimePicker, TextInputEditText eventTitle,
      FloatingActionButton fab, ImageView ivClose, FrameLayout locationSelectionMap, MapView mapview,
      ImageView removeLocation) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addLocation = addLocation;
    this.editLocation = editLocation;
    this.eventDescription = eventDescription;
    this.eventTime = eventTime;
    this.eventTimePicker = eventTimePicker;
    this.eventTitle = eventTitle;
    this.fab = fab;
    this.ivClose = ivClose;
    this.locationSelectionMap = locationSelectionMap;
    this.mapview = mapview;
    this.removeLocation = removeLocation;
  }

  @NonNull
  public static ActivityAddEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component is null unless the app set one through DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_add_event, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ActivityAddEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Uses root for layout params and attaches the new view to it only when attachToRoot is true.
    return ViewDataBinding.<ActivityAddEventBinding>inflateInternal(inflater, R.layout.activity_add_event, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityAddEventBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent to size or attach to.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_add_event, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ActivityAddEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The returned root has no parent until the caller attaches it.
    return ViewDataBinding.<ActivityAddEventBinding>inflateInternal(inflater, R.layout.activity_add_event, null, false, component);
  }

  public static ActivityAddEventBinding bind(@NonNull View view) {
    // Binds a view already inflated from activity_add_event instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ActivityAddEventBinding bind(@NonNull View view, @Nullable Object component) {
    // The binding is picked by this layout id, so the view must come from this layout.
    return (ActivityAddEventBinding)bind(component, view, R.layout.activity_add_event);
  }
}
