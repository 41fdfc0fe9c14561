/*
 * Shows a horizontally scrolling row of day radio buttons, running from pastButtonCount days
 * before today to futureButtonCount days after. Left and right arrow buttons step the selection
 * one day at a time. The host must supply the radio group, arrows, fragment, counts, button width
 * and date formats through the setters before calling initDays. initDays builds the buttons and,
 * after layout, stretches them to fill the scroller when they fit, then checks the starting day.
 * Clicking a day centres it, updates selectedIndex and the arrows, and notifies the
 * DaySelectorListener unless setDayChecked made the click.
 */
package com.zalbevo.cubigo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zalbevo.cubigo.R;
import com.zalbevo.cubigo.fragments.EpgDetailsFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import uk.co.androidalliance.edgeeffectoverride.EdgeEffectHorizontalScrollView;

public class CustomHorizontalScrollView extends EdgeEffectHorizontalScrollView {

    private DaySelectorListener daySelectorListener;

    /**
     * True only while setDayChecked runs, so the click it performs does not reach
     * daySelectorListener.
     */
    private boolean dayCheckedInProgress;
    /**
     * Days shown after today; with pastButtonCount there are pastButtonCount + futureButtonCount +
     * 1 buttons.
     */
    private int futureButtonCount;
    private EpgDetailsFragment fragment;

    private ArrayList<RadioButton> dayButtons;
    private RadioGroup daysRadioGroup;
    private SimpleDateFormat dayDateFormat;
    private ImageButton scrollerLeftButton;
    private ImageButton scrollerRightButton;
    private SimpleDateFormat shortDateFormat;
    /**
     * Days shown before today; it is also the index of the today button.
     */
    private int pastButtonCount;
    private int scrollerButtonWidth;
    /**
     * Index of the checked day, written by the click handler and by selectDay; the arrows step it
     * by one.
     */
    private int selectedIndex;

    /**
     * Set once the buttons have been stretched over the whole scroller and the arrows removed;
     * from then on clicks leave arrow visibility alone.
     */
    private boolean buttonsCompacted;

    public CustomHorizontalScrollView(Context context) {
        super(context);

        dayButtons = new ArrayList<RadioButton>();
        scrollerLeftButton = null;
        scrollerRightButton = null;
        dayCheckedInProgress = false;
        buttonsCompacted = false;
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        dayButtons = new ArrayList<RadioButton>();
        scrollerLeftButton = null;
        scrollerRightButton = null;
        dayCheckedInProgress = false;
        buttonsCompacted = false;
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        dayButtons = new ArrayList<RadioButton>();
        scrollerLeftButton = null;
        scrollerRightButton = null;
        dayCheckedInProgress = false;
        buttonsCompacted = false;
    }

    /**
     * Styles a new day button and gives it the shared click handler; the index is kept as the tag
     * so the handler can find the button's position in daysRadioGroup.
     */
    private RadioButton createDayButton(RadioButton button, int index, String text) {

        // scrollerButtonWidth is in dp, so for example 80 at density 1.5 gives 120 px.
        final int width = (int) (scrollerButtonWidth * getResources().getDisplayMetrics().density);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);

        button.setOnClickListener(new RadioButton.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = (int) view.getTag();
                // Centres the clicked button: left 200, right 300 and view width 400 give (200 +
                // 300) / 2 - 200 = 50.
                int scrollTo = (daysRadioGroup.getChildAt(position).getLeft() + daysRadioGroup.getChildAt(position).getRight()) / 2 - getWidth() / 2;
                smoothScrollTo(scrollTo, 0);
                selectedIndex = position;
                if (!buttonsCompacted) {
                    // At either end the arrow that would lead past it is hidden; the last index is
                    // pastButtonCount + futureButtonCount.
                    if (selectedIndex == 0) // first day selected
                    {
                        scrollerLeftButton.setVisibility(View.INVISIBLE);
                        scrollerRightButton.setVisibility(View.VISIBLE);
                    } else if (selectedIndex == pastButtonCount + futureButtonCount) // last day selected
                    {
                        scrollerRightButton.setVisibility(View.INVISIBLE);
                        scrollerLeftButton.setVisibility(View.VISIBLE);
                    } else {
                        scrollerLeftButton.setVisibility(View.VISIBLE);
                        scrollerRightButton.setVisibility(View.VISIBLE);
                    }
                }
                if ((daySelectorListener != null) && (!dayCheckedInProgress)) {
                    daySelectorListener.onDaySelected(position, true);
                }
            }
        });

        button.setLayoutParams(params);
        button.setGravity(Gravity.CENTER);

        button.setBackgroundResource(R.drawable.day_button_background_selector);

        button.setText(text);
        button.setTag(index);

        return button;
    }

    /**
     * At index 0 there is no earlier day, so the left arrow is hidden instead.
     */
    private void selectPreviousDay() {
        if ((selectedIndex - 1) >= 0) {
            daysRadioGroup.getChildAt(selectedIndex - 1).setSoundEffectsEnabled(false);
            // performClick runs the day's click handler, which moves selectedIndex to the new
            // index, so the next line re-enables sound on the button just clicked.
            daysRadioGroup.getChildAt(selectedIndex - 1).performClick();
            daysRadioGroup.getChildAt(selectedIndex).setSoundEffectsEnabled(true);
        } else {
            scrollerLeftButton.setVisibility(View.INVISIBLE);
        }
    }

    private void selectNextDay() {
        // Mirrors selectPreviousDay at the last index, hiding the right arrow.
        if (selectedIndex < (pastButtonCount + futureButtonCount)) {
            daysRadioGroup.getChildAt(selectedIndex + 1).setSoundEffectsEnabled(false);
            daysRadioGroup.getChildAt(selectedIndex + 1).performClick();
            daysRadioGroup.getChildAt(selectedIndex).setSoundEffectsEnabled(true);
        } else {
            scrollerRightButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The click goes through the normal handler with sound muted, and whether the listener hears
     * it depends on dayCheckedInProgress.
     */
    private void selectDay(final int index) {
        daysRadioGroup.getChildAt(index).setSoundEffectsEnabled(false);
        daysRadioGroup.getChildAt(index).performClick();
        daysRadioGroup.getChildAt(index).setSoundEffectsEnabled(true);
        selectedIndex = index;
    }

    private void fitButtonsToScroller() {

        int totalButtonsWidth;

        // Assumes every day button has the measured width of the first one.
        totalButtonsWidth = daysRadioGroup.getChildAt(0).getMeasuredWidth() * (pastButtonCount + futureButtonCount + 1);

        // Only when all buttons fit inside the scroller are they widened to share the arrows'
        // space as well.
        if (totalButtonsWidth < fragment.daysScroller.getMeasuredWidth()) {
            buttonsCompacted = true;

            for (RadioButton dayRadioButton : dayButtons) {

                int height = dayRadioButton.getMeasuredHeight();

                // Example: five buttons of 60 px in a 400 px scroller with 40 px arrows each
                // become (400 + 40 + 40) / 5 = 96 px wide.
                dayRadioButton.setLayoutParams(new LinearLayout.LayoutParams(((fragment.daysScroller.getMeasuredWidth() + scrollerLeftButton.getMeasuredWidth() + scrollerRightButton.getMeasuredWidth()) / (pastButtonCount + futureButtonCount + 1)), height));
            }

            scrollerLeftButton.setVisibility(View.GONE);
            scrollerRightButton.setVisibility(View.GONE);
        }

    }

    /**
     * Builds one button per day, starting pastButtonCount days back and labelled with
     * dayDateFormat, then relabels the days nearest today.
     */
    private void createDayButtons() {
        Calendar cal = Calendar.getInstance();
        // initially we set first day in scroller
        cal.add(Calendar.DATE, -pastButtonCount);

        Calendar calTmrw;
        Calendar calYstrd;

        for (int i = 0; i <= (pastButtonCount + futureButtonCount); i++) {
            dayButtons.add(createDayButton(new RadioButton(getContext(), null, R.style.DayButton), i, dayDateFormat.format(cal.getTime())));
            cal.add(Calendar.DATE, 1);
        }
        // Today, yesterday and tomorrow get fixed strings; yesterday and tomorrow are relabelled
        // only when they exist.
        dayButtons.get(pastButtonCount).setText(R.string.day_button_today);
        if (pastButtonCount > 0) {
            dayButtons.get(pastButtonCount - 1).setText(R.string.day_button_yesterday);
        }
        if (futureButtonCount > 0) {
            dayButtons.get(pastButtonCount + 1).setText(R.string.day_button_tomorrow);
        }

        // Two and three days away from today take shortDateFormat labels, for example with 3 past
        // days at index 1 and index 0.
        calTmrw = Calendar.getInstance();
        calYstrd = Calendar.getInstance();
        calTmrw.add(Calendar.DATE, 2);
        calYstrd.add(Calendar.DATE, -2);

        if (pastButtonCount > 1) {
            dayButtons.get(pastButtonCount - 2).setText(shortDateFormat.format(calYstrd.getTime()));
        }
        if (futureButtonCount > 1) {
            dayButtons.get(pastButtonCount + 2).setText(shortDateFormat.format(calTmrw.getTime()));
        }

        calTmrw.add(Calendar.DATE, 1);
        calYstrd.add(Calendar.DATE, -1);

        if (pastButtonCount > 2) {
            dayButtons.get(pastButtonCount - 3).setText(shortDateFormat.format(calYstrd.getTime()));
        }
        if (futureButtonCount > 2) {
            dayButtons.get(pastButtonCount + 3).setText(shortDateFormat.format(calTmrw.getTime()));
        }

    }

    /**
     * Rebuilds the buttons in the radio group, wires the arrows and then selects dayIndex.
     */
    public void initDays(final int dayIndex) {
        dayButtons.clear();
        createDayButtons();

        int size = dayButtons.size();

        daysRadioGroup.removeAllViews();
        for (int i = 0; i < size; i++) {
            daysRadioGroup.addView(dayButtons.get(i));
        }

        scrollerLeftButton.setOnClickListener(new ImageButton.OnClickListener() {

            @Override
            public void onClick(View view) {
                selectPreviousDay();
            }
        });

        scrollerRightButton.setOnClickListener(new ImageButton.OnClickListener() {

            @Override
            public void onClick(View view) {
                selectNextDay();
            }
        });

        // Posting waits for layout, so fitButtonsToScroller reads real measured widths and
        // setDayChecked scrolls with a real view width.
        post(new Runnable() {

            @Override
            public void run() {

                fitButtonsToScroller();
                setDayChecked(dayIndex);
            }
        });
    }

    /**
     * Applies only to the buttons present at call time, so it must follow initDays.
     */
    public void setSelectorEnabled(final boolean enabled) {
        // We lock/unlock the days selector by turning on/off the touch listener on the scroller parent and
        // turning on/off the touch listeners on the given buttons
        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Returning true consumes the touch, so the row does not scroll while disabled.
                return !enabled;
            }
        });

        for (RadioButton button : dayButtons) {
            // Also we change the text color depending on whether the selector is enabled
            button.setTextColor(enabled ? getResources().getColor(R.color.day_button_text_enabled) : getResources().getColor(R.color.day_button_text_disabled));
            button.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return !enabled;
                }
            });
        }


        scrollerLeftButton.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return !enabled;
            }
        });

        scrollerRightButton.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return !enabled;
            }
        });

        // A transparent filter leaves the arrow as drawn, and the disabled colour tints it.
        scrollerRightButton.setColorFilter(getResources().getColor(enabled ? android.R.color.transparent : R.color.day_scroller_arrow_disabled));
        scrollerLeftButton.setColorFilter(getResources().getColor(!enabled ? R.color.day_scroller_arrow_disabled : android.R.color.transparent));
    }

    public void setButtonsNumber(int pastButtonCount, int futureButtonCount) {
        this.pastButtonCount = pastButtonCount;
        this.futureButtonCount = futureButtonCount;
    }

    public void setDateFormats(SimpleDateFormat shortDateFormat, SimpleDateFormat dayDateFormat) {
        this.shortDateFormat = shortDateFormat;
        this.dayDateFormat = dayDateFormat;
    }

    /**
     * The flag brackets the click so the listener is not told about a selection the host made
     * itself.
     */
    public void setDayChecked(int index) {
        dayCheckedInProgress = true;
        selectDay(index);
        dayCheckedInProgress = false;
    }

    public void setDaySelectorListener(DaySelectorListener listener) {
        daySelectorListener = listener;
    }

    public void setDaysScrollerRadioGroup(final RadioGroup radioGroup) {
        this.daysRadioGroup = radioGroup;
    }

    public void setEpgDetailsFragment(EpgDetailsFragment fragment) {
        this.fragment = fragment;
    }

    public void setScrollerButtonWidth(int scrollerButtonWidth) {
        this.scrollerButtonWidth = scrollerButtonWidth;
    }

    public void setScrollerLeftButton(ImageButton button) {
        scrollerLeftButton = button;
    }

    public void setScrollerRightButton(ImageButton button) {
        scrollerRightButton = button;
    }
}
