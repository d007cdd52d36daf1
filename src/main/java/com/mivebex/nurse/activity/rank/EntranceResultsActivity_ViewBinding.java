/*
 * Connects EntranceResultsActivity to its layout: looks up each required view by id, stores it in
 * the activity's matching field and, for the four clickable views, installs a listener that
 * forwards to onViewClicked. The clickable views are also kept in this object's own fields so
 * unbind can later remove their listeners and clear every reference, after which the binding
 * cannot be used again.
 */
package com.mivebex.nurse.activity.rank;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivebex.nurse.R;
import com.mivebex.nurse.widget.NestedListView;

public class EntranceResultsActivity_ViewBinding implements Unbinder {
  private EntranceResultsActivity target;

  /**
   * Kept so unbind can still reach the views to detach their listeners after it has already nulled
   * the activity's fields.
   */
  private View backviewClick;
  private View kyyxviewClick;
  private View kyzyviewClick;
  private View catviewClick;

  @UiThread
  public EntranceResultsActivity_ViewBinding(EntranceResultsActivity target) {
    // Uses the window's decor view as the lookup root, so every id is searched across the whole
    // activity window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EntranceResultsActivity_ViewBinding(final EntranceResultsActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent and castView throws if the view has another
    // type; the description string names the field in that error.
    view = Utils.findRequiredView(source, R.id.backview, "field 'backview' and method 'onViewClicked'");
    target.backview = Utils.castView(view, R.id.backview, "field 'backview'", ImageView.class);
    backviewClick = view;
    // The debouncing listener ignores rapid repeat clicks, and the anonymous class captures
    // target, which is why unbind has to remove it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views without a click handler are found and type-checked in one call.
    target.nktxt = Utils.findRequiredViewAsType(source, R.id.nktxt, "field 'nktxt'", TextView.class);
    target.stxt = Utils.findRequiredViewAsType(source, R.id.stxt, "field 'stxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.kyyxview, "field 'kyyxview' and method 'onViewClicked'");
    target.kyyxview = Utils.castView(view, R.id.kyyxview, "field 'kyyxview'", RelativeLayout.class);
    kyyxviewClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.kytxt = Utils.findRequiredViewAsType(source, R.id.kytxt, "field 'kytxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.kyzyview, "field 'kyzyview' and method 'onViewClicked'");
    target.kyzyview = Utils.castView(view, R.id.kyzyview, "field 'kyzyview'", RelativeLayout.class);
    kyzyviewClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", NestedListView.class);
    view = Utils.findRequiredView(source, R.id.catview, "field 'catview' and method 'onViewClicked'");
    target.catview = Utils.castView(view, R.id.catview, "field 'catview'", TextView.class);
    catviewClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EntranceResultsActivity target = this.target;
    // Clearing target first makes a second unbind fail here instead of touching fields that are
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backview = null;
    target.nktxt = null;
    target.stxt = null;
    target.kyyxview = null;
    target.kytxt = null;
    target.kyzyview = null;
    target.listview = null;
    target.catview = null;

    // Removing the listeners drops each view's hold on the activity captured inside its anonymous
    // listener.
    backviewClick.setOnClickListener(null);
    backviewClick = null;
    kyyxviewClick.setOnClickListener(null);
    kyyxviewClick = null;
    kyzyviewClick.setOnClickListener(null);
    kyzyviewClick = null;
    catviewClick.setOnClickListener(null);
    catviewClick = null;
  }
}
