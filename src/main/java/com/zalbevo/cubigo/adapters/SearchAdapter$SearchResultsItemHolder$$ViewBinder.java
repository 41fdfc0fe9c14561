package com.zalbevo.cubigo.adapters;

import butterknife.ButterKnife;

import com.zalbevo.cubigo.R;

/**
 * Binds both text views of a result row by id. Either one missing raises an error naming the
 * field.
 */
public class SearchAdapter$SearchResultsItemHolder$$ViewBinder<T extends SearchAdapter.SearchResultsItemHolder>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.searchResultBasic = finder.castView(finder.findRequiredView(source, R.id.searchResultBasic, "field 'searchResultBasic'"), R.id.searchResultBasic, "field 'searchResultBasic'");
    target.searchResultDetailed = finder.castView(finder.findRequiredView(source, R.id.searchResultDetailed, "field 'searchResultDetailed'"), R.id.searchResultDetailed, "field 'searchResultDetailed'");
  }

  /**
   * Drops both view references.
   */
  @Override public void unbind(T target) {
    target.searchResultBasic = null;
    target.searchResultDetailed = null;
  }
}
