/*
 * Connects a CustomGridAdapter cell holder to its layout. bind looks up the required cover image
 * and title views by id in source and casts them into the holder, and unbind sets both fields back
 * to null.
 */
package com.zalbevo.cubigo.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalbevo.cubigo.R;

public class CustomGridAdapter$VodHolder$$ViewBinder<T extends CustomGridAdapter.VodHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vodCover, "field 'cover'");
    target.cover = finder.castView(view, R.id.vodCover, "field 'cover'");
    view = finder.findRequiredView(source, R.id.vodTitle, "field 'title'");
    target.title = finder.castView(view, R.id.vodTitle, "field 'title'");
  }

  @Override
  public void unbind(T target) {
    target.cover = null;
    target.title = null;
  }
}
