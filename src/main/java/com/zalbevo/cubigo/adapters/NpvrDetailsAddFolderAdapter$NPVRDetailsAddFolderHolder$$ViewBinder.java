/*
 * Connects the add-folder form of NpvrDetailsAddFolderAdapter to its holder. bind looks up the
 * header label, name field, OK button and cancel button by id in source, each one required, and
 * casts each to its field type. unbind sets those four fields back to null, so the holder stops
 * referencing the form's views.
 */
package com.zalbevo.cubigo.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalbevo.cubigo.R;

public class NpvrDetailsAddFolderAdapter$NPVRDetailsAddFolderHolder$$ViewBinder<T extends NpvrDetailsAddFolderAdapter.NPVRDetailsAddFolderHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.npvrHeaderTitle, "field 'headerLabel'");
    target.headerLabel = finder.castView(view, R.id.npvrHeaderTitle, "field 'headerLabel'");
    view = finder.findRequiredView(source, R.id.nameInput, "field 'nameInput'");
    target.nameInput = finder.castView(view, R.id.nameInput, "field 'nameInput'");
    view = finder.findRequiredView(source, R.id.okButton, "field 'okButton'");
    target.okButton = finder.castView(view, R.id.okButton, "field 'okButton'");
    view = finder.findRequiredView(source, R.id.cancelButton, "field 'cancelButton'");
    target.cancelButton = finder.castView(view, R.id.cancelButton, "field 'cancelButton'");
  }

  @Override
  public void unbind(T target) {
    target.headerLabel = null;
    target.nameInput = null;
    target.okButton = null;
    target.cancelButton = null;
  }
}
