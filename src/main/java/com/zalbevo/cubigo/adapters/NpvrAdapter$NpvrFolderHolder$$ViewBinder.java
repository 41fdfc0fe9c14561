/*
 * Attaches the four views of a recording folder row to an NpvrAdapter holder. bind finds each
 * required view by id within source and casts it to the field's declared type: image, text or
 * button. unbind sets all four references to null, so the holder no longer points into the row.
 */
package com.zalbevo.cubigo.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalbevo.cubigo.R;

public class NpvrAdapter$NpvrFolderHolder$$ViewBinder<T extends NpvrAdapter.NpvrFolderHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.npvrIcon, "field 'npvrIcon'");
    target.npvrIcon = finder.castView(view, R.id.npvrIcon, "field 'npvrIcon'");
    view = finder.findRequiredView(source, R.id.npvrFolderName, "field 'npvrFolderName'");
    target.npvrFolderName = finder.castView(view, R.id.npvrFolderName, "field 'npvrFolderName'");
    view = finder.findRequiredView(source, R.id.npvrFolderContent, "field 'npvrFolderContent'");
    target.npvrFolderContent = finder.castView(view, R.id.npvrFolderContent, "field 'npvrFolderContent'");
    // The actions button is bound like the rest even though NpvrAdapter hides it on most rows, so
    // the layout must still contain it.
    view = finder.findRequiredView(source, R.id.npvrFolderActionsButton, "field 'npvrFolderActionsButton'");
    target.npvrFolderActionsButton = finder.castView(view, R.id.npvrFolderActionsButton, "field 'npvrFolderActionsButton'");
  }

  @Override
  public void unbind(T target) {
    target.npvrIcon = null;
    target.npvrFolderName = null;
    target.npvrFolderContent = null;
    target.npvrFolderActionsButton = null;
  }
}
