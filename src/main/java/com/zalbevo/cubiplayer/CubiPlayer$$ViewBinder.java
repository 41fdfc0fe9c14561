/*
 * Connects CubiPlayer's view fields and click handlers to its layout. bind looks up each required
 * view by id through the finder and casts it into the matching field on the target. Each of the
 * five buttons also gets a debouncing click listener that forwards to the target's handler. unbind
 * nulls the same seven fields, so the target no longer holds the views.
 */
package com.zalbevo.cubiplayer;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class CubiPlayer$$ViewBinder<T extends CubiPlayer> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView treats every id here as mandatory, and the description text names the field
   * or method in its error. bind therefore expects every one of these ids in the source layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, 2131427699, "field 'videoButton' and method 'onVideoControlsClick'");
    target.videoButton = (ImageButton) finder.castView(view, 2131427699, "field 'videoButton'");
    // DebouncingOnClickListener drops a click that comes right after one it has just handled. A
    // fast double tap therefore calls onVideoControlsClick once, and the same holds for the other
    // four buttons.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onVideoControlsClick(
          v
        );
      }
    });
    view = (View) finder.findRequiredView(source, 2131427700, "field 'audioButton' and method 'onAudioControlsClick'");
    target.audioButton = (ImageButton) finder.castView(view, 2131427700, "field 'audioButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onAudioControlsClick(
          v
        );
      }
    });
    view = (View) finder.findRequiredView(source, 2131427701, "field 'textButton' and method 'onTextControlsClick'");
    target.textButton = (ImageButton) finder.castView(view, 2131427701, "field 'textButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onTextControlsClick(
          v
        );
      }
    });
    view = (View) finder.findRequiredView(source, 2131427703, "field 'playerProgressBar'");
    target.playerProgressBar = (ProgressBar) finder.castView(view, 2131427703, "field 'playerProgressBar'");
    view = (View) finder.findRequiredView(source, 2131427504, "field 'root'");
    target.root = (FrameLayout) finder.castView(view, 2131427504, "field 'root'");
    view = (View) finder.findRequiredView(source, 2131427702, "field 'retryButton' and method 'onRetryButtonClick'");
    target.retryButton = (ImageButton) finder.castView(view, 2131427702, "field 'retryButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onRetryButtonClick(
          v
        );
      }
    });
    view = (View) finder.findRequiredView(source, 2131427698, "field 'tvChannelsListButton' and method 'onMenuButtonClick'");
    target.tvChannelsListButton = (ImageButton) finder.castView(view, 2131427698, "field 'tvChannelsListButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        // onMenuButtonClick takes no argument, so this is the one listener that does not forward
        // the clicked view.
        target.onMenuButtonClick();
      }
    });
  }

  /**
   * Clears only the field references; the click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.videoButton = null;
    target.audioButton = null;
    target.textButton = null;
    target.playerProgressBar = null;
    target.root = null;
    target.retryButton = null;
    target.tvChannelsListButton = null;
  }
}
