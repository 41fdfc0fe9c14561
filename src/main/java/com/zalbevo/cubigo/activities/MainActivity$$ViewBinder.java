/*
 * Connects MainActivity's view fields to the views with matching IDs and disconnects them again.
 * bind looks up each ID in source through the Finder and casts the view to the field's type. It
 * works in two groups: eleven views that must exist and twenty-one that may be absent. unbind sets
 * all thirty-two fields back to null, so between an unbind and the next bind the activity holds no
 * view references. No click listeners are attached here.
 */
package com.zalbevo.cubigo.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.zalbevo.cubigo.R;

/**
 * Bounded by MainActivity rather than fixed to it, so the same binder also accepts a subclass of
 * MainActivity that inherits these fields.
 */
public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is where the IDs are searched, and the finder decides how that search works; target
   * receives the results. Call bind only once the layout holding these IDs is in place, because
   * the required group fails otherwise.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One scratch variable is reused for every lookup; each field receives the cast result, not
    // this variable.
    View view;
    // findRequiredView fails when the ID is missing and puts the quoted field description into its
    // error. So a layout without tab_host stops binding here and leaves every later field
    // untouched.
    view = finder.findRequiredView(source, R.id.tab_host, "field 'tabHost'");
    target.tabHost = finder.castView(view, R.id.tab_host, "field 'tabHost'");
    view = finder.findRequiredView(source, R.id.tabs_horizontal_scroll_view, "field 'tabsHorizontalScrollView'");
    target.tabsHorizontalScrollView = finder.castView(view, R.id.tabs_horizontal_scroll_view, "field 'tabsHorizontalScrollView'");
    view = finder.findRequiredView(source, R.id.fragments_container, "field 'fragmentsContainer'");
    target.fragmentsContainer = finder.castView(view, R.id.fragments_container, "field 'fragmentsContainer'");
    // Here the field name does not follow the ID: radio_selection_bar becomes
    // internetRadioToolbar, so search by ID when tracing this view. The same holds for the dismiss
    // button, showActions and closeSearchView.
    view = finder.findRequiredView(source, R.id.radio_selection_bar, "field 'internetRadioToolbar'");
    target.internetRadioToolbar = finder.castView(view, R.id.radio_selection_bar, "field 'internetRadioToolbar'");
    view = finder.findRequiredView(source, R.id.station_name_layout, "field 'stationNameLayout'");
    target.stationNameLayout = finder.castView(view, R.id.station_name_layout, "field 'stationNameLayout'");
    view = finder.findRequiredView(source, R.id.station_selection_dismiss_button, "field 'internetRadioControllerDismissButton'");
    target.internetRadioControllerDismissButton = finder.castView(view, R.id.station_selection_dismiss_button, "field 'internetRadioControllerDismissButton'");
    view = finder.findRequiredView(source, R.id.station_selection_play_stop_button, "field 'internetRadioPlayStopButton'");
    target.internetRadioPlayStopButton = finder.castView(view, R.id.station_selection_play_stop_button, "field 'internetRadioPlayStopButton'");
    view = finder.findRequiredView(source, R.id.station_selection_currently_playing_station_label, "field 'internetRadioCurrentlyPlayingLabel'");
    target.internetRadioCurrentlyPlayingLabel = finder.castView(view, R.id.station_selection_currently_playing_station_label, "field 'internetRadioCurrentlyPlayingLabel'");
    view = finder.findRequiredView(source, R.id.station_selection_currently_playing_station_name, "field 'internetRadioCurentlyPlayingStationName'");
    target.internetRadioCurentlyPlayingStationName = finder.castView(view, R.id.station_selection_currently_playing_station_name, "field 'internetRadioCurentlyPlayingStationName'");
    view = finder.findRequiredView(source, R.id.station_selection_progress_spinner, "field 'internetRadioProgressSpinner'");
    target.internetRadioProgressSpinner = finder.castView(view, R.id.station_selection_progress_spinner, "field 'internetRadioProgressSpinner'");
    // Last required view; every lookup below may find nothing.
    view = finder.findRequiredView(source, R.id.main_screen_progress_spinner, "field 'mainScreenSpinner'");
    target.mainScreenSpinner = finder.castView(view, R.id.main_screen_progress_spinner, "field 'mainScreenSpinner'");
    // findOptionalView returns null when the ID is absent, and castView passes that null through.
    // So each field in this group is null on a layout without its ID, and every use needs a null
    // check.
    view = finder.findOptionalView(source, R.id.product_details_cover, null);
    // The description goes only to castView, since the optional lookup above cannot fail; it
    // appears only if the view found has the wrong type.
    target.productDetailsCover = finder.castView(view, R.id.product_details_cover, "field 'productDetailsCover'");
    view = finder.findOptionalView(source, R.id.product_details_title, null);
    target.productDetailsTitle = finder.castView(view, R.id.product_details_title, "field 'productDetailsTitle'");
    view = finder.findOptionalView(source, R.id.product_details_director, null);
    target.productDetailsDirector = finder.castView(view, R.id.product_details_director, "field 'productDetailsDirector'");
    view = finder.findOptionalView(source, R.id.product_details_country_year, null);
    target.productDetailsCountryYear = finder.castView(view, R.id.product_details_country_year, "field 'productDetailsCountryYear'");
    view = finder.findOptionalView(source, R.id.product_details_screenplay, null);
    target.productDetailsScreenplay = finder.castView(view, R.id.product_details_screenplay, "field 'productDetailsScreenplay'");
    view = finder.findOptionalView(source, R.id.product_details_duration, null);
    target.productDetailsDuration = finder.castView(view, R.id.product_details_duration, "field 'productDetailsDuration'");
    view = finder.findOptionalView(source, R.id.product_details_cast, null);
    target.productDetailsCast = finder.castView(view, R.id.product_details_cast, "field 'productDetailsCast'");
    view = finder.findOptionalView(source, R.id.product_details_description, null);
    target.productDetailsDescription = finder.castView(view, R.id.product_details_description, "field 'productDetailsDescription'");
    view = finder.findOptionalView(source, R.id.product_details_age_rating, null);
    target.productDetailsAgeRating = finder.castView(view, R.id.product_details_age_rating, "field 'productDetailsAgeRating'");
    view = finder.findOptionalView(source, R.id.product_details_price, null);
    target.productDetailsPrice = finder.castView(view, R.id.product_details_price, "field 'productDetailsPrice'");
    view = finder.findOptionalView(source, R.id.product_details_actions_spinner, null);
    target.productDetailsActionsSpinner = finder.castView(view, R.id.product_details_actions_spinner, "field 'productDetailsActionsSpinner'");
    view = finder.findOptionalView(source, R.id.product_details_recommended_spinner, null);
    target.productDetailsRecommendationsSpinner = finder.castView(view, R.id.product_details_recommended_spinner, "field 'productDetailsRecommendationsSpinner'");
    view = finder.findOptionalView(source, R.id.product_details_recommended_label, null);
    target.productDetailsRecommendedLabel = finder.castView(view, R.id.product_details_recommended_label, "field 'productDetailsRecommendedLabel'");
    // productDetailsRecommended, its label and its spinner are looked up independently; finding
    // one says nothing about whether the others exist.
    view = finder.findOptionalView(source, R.id.product_details_recommended, null);
    target.productDetailsRecommended = finder.castView(view, R.id.product_details_recommended, "field 'productDetailsRecommended'");
    view = finder.findOptionalView(source, R.id.product_details_show_actions, null);
    target.showActions = finder.castView(view, R.id.product_details_show_actions, "field 'showActions'");
    view = finder.findOptionalView(source, R.id.product_details_scroll_view, null);
    target.productDetailsScrollView = finder.castView(view, R.id.product_details_scroll_view, "field 'productDetailsScrollView'");
    view = finder.findOptionalView(source, R.id.product_details_rating, null);
    target.productDetailsRating = finder.castView(view, R.id.product_details_rating, "field 'productDetailsRating'");
    view = finder.findOptionalView(source, R.id.search_close_button, null);
    target.closeSearchView = finder.castView(view, R.id.search_close_button, "field 'closeSearchView'");
    view = finder.findOptionalView(source, R.id.search_button, null);
    target.searchButton = finder.castView(view, R.id.search_button, "field 'searchButton'");
    view = finder.findOptionalView(source, R.id.search_input_text, null);
    // The search views are also independent: a layout may have search_button but no
    // search_input_text, so check each field on its own.
    target.searchEditText = finder.castView(view, R.id.search_input_text, "field 'searchEditText'");
    view = finder.findOptionalView(source, R.id.product_details_fb_share, null);
    target.fbShareButton = finder.castView(view, R.id.product_details_fb_share, "field 'fbShareButton'");
  }

  /**
   * Clears every field set in bind, required and optional alike. Until bind runs again, each of
   * these fields is null, so code that reads them in between must expect null.
   */
  @Override public void unbind(T target) {
    target.tabHost = null;
    target.tabsHorizontalScrollView = null;
    target.fragmentsContainer = null;
    target.internetRadioToolbar = null;
    target.stationNameLayout = null;
    target.internetRadioControllerDismissButton = null;
    target.internetRadioPlayStopButton = null;
    target.internetRadioCurrentlyPlayingLabel = null;
    target.internetRadioCurentlyPlayingStationName = null;
    target.internetRadioProgressSpinner = null;
    target.mainScreenSpinner = null;
    target.productDetailsCover = null;
    target.productDetailsTitle = null;
    target.productDetailsDirector = null;
    target.productDetailsCountryYear = null;
    target.productDetailsScreenplay = null;
    target.productDetailsDuration = null;
    target.productDetailsCast = null;
    target.productDetailsDescription = null;
    target.productDetailsAgeRating = null;
    target.productDetailsPrice = null;
    target.productDetailsActionsSpinner = null;
    target.productDetailsRecommendationsSpinner = null;
    target.productDetailsRecommendedLabel = null;
    target.productDetailsRecommended = null;
    target.showActions = null;
    target.productDetailsScrollView = null;
    target.productDetailsRating = null;
    target.closeSearchView = null;
    target.searchButton = null;
    target.searchEditText = null;
    target.fbShareButton = null;
  }
}
