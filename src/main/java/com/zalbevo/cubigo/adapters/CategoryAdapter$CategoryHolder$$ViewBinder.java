/*
 * Binds and releases the three views of a CategoryAdapter row holder. bind finds each required
 * view by id in source and casts it to the field type, and unbind nulls the same three fields.
 */
package com.zalbevo.cubigo.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalbevo.cubigo.R;

public class CategoryAdapter$CategoryHolder$$ViewBinder<T extends CategoryAdapter.CategoryHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.categoryName, "field 'categoryName'");
    target.categoryName = finder.castView(view, R.id.categoryName, "field 'categoryName'");
    view = finder.findRequiredView(source, R.id.categoryCheckBox, "field 'categoryCheckBox'");
    target.categoryCheckBox = finder.castView(view, R.id.categoryCheckBox, "field 'categoryCheckBox'");
    // categoryCount is required like the others, so a layout without R.id.categoryCount fails at
    // binding instead of leaving the field null.
    view = finder.findRequiredView(source, R.id.categoryCount, "field 'categoryCount'");
    target.categoryCount = finder.castView(view, R.id.categoryCount, "field 'categoryCount'");
  }

  @Override
  public void unbind(T target) {
    target.categoryName = null;
    target.categoryCheckBox = null;
    target.categoryCount = null;
  }
}
