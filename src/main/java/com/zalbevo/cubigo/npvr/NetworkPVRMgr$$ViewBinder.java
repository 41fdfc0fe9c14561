/*
 * Copies the five views of an inflated dialog into NetworkPVRMgr's package-private fields and
 * clears them again. bind looks each view up by its numeric id without requiring it to exist,
 * casts it to the field's widget type and assigns it; unbind sets the same five fields back to
 * null.
 */
package com.zalbevo.cubigo.npvr;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.ButterKnife;

public class NetworkPVRMgr$$ViewBinder<T extends NetworkPVRMgr> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findOptionalView lets a view that is absent from the layout come back as null instead of
    // stopping the bind. The quoted field name passed to castView only labels the view if the cast
    // fails.
    view = finder.findOptionalView(source, 2131427520, null);
    target.newFolderName = (EditText) finder.castView(view, 2131427520, "field 'newFolderName'");
    view = finder.findOptionalView(source, 2131427719, null);
    target.scheduleKeywordButton = (Button) finder.castView(view, 2131427719, "field 'scheduleKeywordButton'");
    view = finder.findOptionalView(source, 2131427721, null);
    target.scheduleKeywordEditText = (EditText) finder.castView(view, 2131427721, "field 'scheduleKeywordEditText'");
    view = finder.findOptionalView(source, 2131427723, null);
    target.scheduleKeywordAllChannelsCheckbox = (CheckBox) finder.castView(view, 2131427723, "field 'scheduleKeywordAllChannelsCheckbox'");
    view = finder.findOptionalView(source, 2131427724, null);
    target.scheduleKeywordChannelsList = (ListView) finder.castView(view, 2131427724, "field 'scheduleKeywordChannelsList'");
  }

  /**
   * After this call the fields stay null until the next bind.
   */
  @Override public void unbind(T target) {
    target.newFolderName = null;
    target.scheduleKeywordButton = null;
    target.scheduleKeywordEditText = null;
    target.scheduleKeywordAllChannelsCheckbox = null;
    target.scheduleKeywordChannelsList = null;
  }
}
