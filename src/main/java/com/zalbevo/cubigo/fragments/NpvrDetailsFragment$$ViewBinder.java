/*
 * Connects the views of an inflated NpvrDetailsFragment layout to its fields after the parent
 * binder has bound the shared ones, and clears them again in unbind. The list view is required and
 * also gets an item click listener that forwards every click to the fragment's
 * onNpvrDetailsListItemClick. The folder actions button and folder name label are optional, while
 * the empty-state label is required.
 */
package com.zalbevo.cubigo.fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import uk.co.androidalliance.edgeeffectoverride.EdgeEffectListView;

public class NpvrDetailsFragment$$ViewBinder<T extends com.zalbevo.cubigo.fragments.NpvrDetailsFragment> extends CustomFragment$$ViewBinder<T> {
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		super.bind(finder, target, source);

		View view;
		view = finder.findRequiredView(source, 2131427553, "field 'expandableListView' and method 'onNpvrDetailsListItemClick'");
		target.expandableListView = finder.castView(view, 2131427553, "field 'expandableListView'");
		((AdapterView<?>) view).setOnItemClickListener(
			new AdapterView.OnItemClickListener() {
				@Override public void onItemClick(
					AdapterView<?> parent,
					android.view.View clickedView,
					int position,
					long id
				) {
					target.onNpvrDetailsListItemClick(parent, clickedView, position, id);
				}
			});
		// Optional lookups give null when the inflated layout has no view with that id, so these
		// two fields may stay null.
		view = finder.findOptionalView(source, 2131427564, null);
		target.folderActionsButtonPhone = finder.castView(view, 2131427564, "field 'folderActionsButtonPhone'");
		view = finder.findOptionalView(source, 2131427565, null);
		target.npvrFolderName = finder.castView(view, 2131427565, "field 'npvrFolderName'");
		view = finder.findRequiredView(source, 2131427563, "field 'noRecordingsTextView'");
		target.noRecordingsTextView = finder.castView(view, 2131427563, "field 'noRecordingsTextView'");
	}

	@Override public void unbind(T target) {
		super.unbind(target);

		target.expandableListView = null;
		target.folderActionsButtonPhone = null;
		target.npvrFolderName = null;
		target.noRecordingsTextView = null;
	}
}
