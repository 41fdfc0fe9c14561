/*
 * Binds the four views NpvrFragment needs from its inflated layout, all as required lookups, after
 * the parent binder has bound the shared CustomFragment fields; unbind nulls the same four fields
 * after the parent's unbind.
 */
package com.zalbevo.cubigo.fragments;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalbevo.cubigo.ui.CustomListView;

public class NpvrFragment$$ViewBinder<T extends com.zalbevo.cubigo.fragments.NpvrFragment> extends CustomFragment$$ViewBinder<T> {
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		super.bind(finder, target, source);

		View view;
		// A required lookup fails the bind when the id is missing, so every layout the fragment
		// inflates must contain all four of these ids.
		view = finder.findRequiredView(source, 2131427570, "field 'npvrListView'");
		target.npvrListView = finder.castView(view, 2131427570, "field 'npvrListView'");
		view = finder.findRequiredView(source, 2131427568, "field 'NPVRQuotaUsedLabel'");
		target.NPVRQuotaUsedLabel = finder.castView(view, 2131427568, "field 'NPVRQuotaUsedLabel'");
		view = finder.findRequiredView(source, 2131427569, "field 'NPVRQuotaAvailableLabel'");
		target.NPVRQuotaAvailableLabel = finder.castView(view, 2131427569, "field 'NPVRQuotaAvailableLabel'");
		view = finder.findRequiredView(source, 2131427571, "field 'npvrProgressSpinner'");
		target.npvrProgressSpinner = finder.castView(view, 2131427571, "field 'npvrProgressSpinner'");
	}

	@Override public void unbind(T target) {
		super.unbind(target);

		target.npvrListView = null;
		target.NPVRQuotaUsedLabel = null;
		target.NPVRQuotaAvailableLabel = null;
		target.npvrProgressSpinner = null;
	}
}
