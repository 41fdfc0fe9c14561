/*
 * Builds a popup menu of clickable rows and shows it next to an anchor view. The constructor
 * inflates a root layout chosen by layoutType; each addItem call then inflates a row, fills its
 * icon and text, wires its click handler and inserts it into itemContainer, with a separator
 * before every row after the first in layout 0. showAtAnchor measures the root and picks a screen
 * position: left of the anchor for placement 2, otherwise above or below it, whichever side has
 * more room. It then sets the arrow and animation and shows the inherited popupWindow. A click on
 * a non-sticky row sets itemSelected before dismissing, so onDismiss only reports to
 * dismissListener when the popup closed without a selection.
 */
package com.zalbevo.cubigo.ui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalbevo.cubigo.R;

import java.util.ArrayList;
import java.util.List;

import uk.co.androidalliance.edgeeffectoverride.EdgeEffectScrollView;

public class ItemPopupWindow extends Settings implements PopupWindow.OnDismissListener {
    private View rootView;
	private ImageView arrowDown;
	private ImageView arrowUp;
	private ImageView arrowCenter;
	private ViewGroup itemContainer;
    private ScrollView scrollView;
    /**
     * Values 0 to 3 select both the root and the row layouts; 1 and 3 share a root layout but use
     * different rows.
     */
    private int layoutType;
	/**
	 * 2 places the popup left of the anchor; 1 to 5 select an animation pair in applyAnimation,
	 * and any other value leaves the animation unchanged.
	 */
	private int placement;
	/**
	 * Count of items added so far; it becomes each row's position reported to ItemClickListener.
	 */
	private int itemIndex;
	/**
	 * Child position in itemContainer for the next view, starting at 0, so added rows go before
	 * any children the layout already had.
	 */
	private int insertIndex;
	private LayoutInflater inflater;
    private ItemClickListener itemClickListener;
    
	/**
	 * Kept in the same order as itemIndex, so getItem(index) in a click handler returns the
	 * clicked item.
	 */
	public List<PopupMenuItem> items = new ArrayList<PopupMenuItem>();

    public ItemPopupWindow(Context context, int layoutType, int placement) {
        super(context);

        this.layoutType = layoutType;

        // The inflater must exist, and layoutType must be set, before inflateLayout runs, because
        // it uses both; a layoutType outside 0 to 3 inflates nothing.
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        switch (this.layoutType) {
        case 0: inflateLayout(2130903139); break;
        case 1: inflateLayout(2130903140); break;
        case 2: inflateLayout(2130903141); break;
        case 3: inflateLayout(2130903140); break;
        }

        this.placement = placement;
        this.itemIndex = 0;
    }

	public PopupMenuItem getItem(int index) {
        return items.get(index);
    }
    
    public void addItem(final PopupMenuItem item) {
    	items.add(item);

        // Copied into finals so each row's click listener keeps its own position and type rather
        // than the later counter value.
        final int index = itemIndex;
        final int type = item.getType();
    	
    	View view = null;
        ImageView iconImageView;
        TextView textView;
        
        switch (this.layoutType) {
        case 0: view = this.inflater.inflate(2130903134, null); break;
        case 1: view = this.inflater.inflate(2130903135, null); break;
        case 2: view = this.inflater.inflate(2130903136, null); break;
        case 3: view = this.inflater.inflate(2130903137, null); break;
        }
        
        // items of type 6 show neither icon nor text
    	if (item.getType() == 6) {
    		view.findViewById(R.id.item_icon).setVisibility(View.GONE);
    		view.findViewById(R.id.item_text).setVisibility(View.GONE);
    	} else {
    		view.findViewById(R.id.item_icon).setVisibility(View.VISIBLE);
    		view.findViewById(R.id.item_text).setVisibility(View.VISIBLE);
    		
        	String text = item.getTitle();
            float textSize = item.getTextSize();
            Drawable imageDrawable = item.getIcon();
            boolean centered = item.isCentered();
        	
	        iconImageView = (ImageView) view.findViewById(R.id.item_icon);
	
	        // A missing icon collapses the image view so the text takes its space.
	        if (imageDrawable != null) {
	        	iconImageView.setImageDrawable(imageDrawable);
	        } else {
	        	iconImageView.setVisibility(View.GONE);
	        }
	        
	        textView = (TextView) view.findViewById(R.id.item_text);
	        
	        if (text != null) {
	        	textView.setText(text);      
	        	// A size of zero or less keeps the size from the row layout.
	        	if (textSize > 0) textView.setTextSize(textSize);
	        	if (centered) textView.setGravity(Gravity.CENTER);
	        } else {
	        	textView.setVisibility(View.GONE);
	        }
    	}
        
        // The listener is told first; a non-sticky item then sets itemSelected before dismiss, so
        // onDismiss sees the flag and stays silent.
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	if (itemClickListener != null) {
                    itemClickListener.onItemClick(ItemPopupWindow.this, index, type);
                }
            	
            	// The sticky flag is read at click time, so changing it after adding the item
            	// still takes effect.
            	if (!getItem(index).isSticky()) {
            		ItemPopupWindow.this.itemSelected = true;
            		dismiss();
            	}
            }
        });

        view.setFocusable(true);
        view.setClickable(true);

        // Trace for layout 0: the first row goes to 0; the second gets a separator at 1 and the
        // row at 2; the third gets a separator at 3 and the row at 4, leaving insertIndex at 5.
        if (this.layoutType == 0) {
        	if (itemIndex != 0) {
        		View vertSep = this.inflater.inflate(2130903138, null);
        		vertSep.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        		vertSep.setPadding(5, 0, 5, 0);
        		this.itemContainer.addView(vertSep, this.insertIndex);
        		
        		this.insertIndex++;
        	}
        	
            this.itemContainer.addView(view, this.insertIndex);
		} else {
			this.itemContainer.addView(view, this.insertIndex);
		}

        itemIndex++;
        this.insertIndex++;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Calling this replaces the content view with a fresh root; the arrow fields are only looked
     * up for the layout types that have them, so layout 0 sets none and layout 2 sets only
     * arrowCenter.
     */
    public void inflateLayout(int id) {
        this.rootView = (ViewGroup) this.inflater.inflate(id, null);

        itemContainer = (ViewGroup) this.rootView.findViewById(R.id.item_container);
        
        switch (this.layoutType) {
        case 1: 
        	arrowDown = (ImageView) this.rootView.findViewById(R.id.arrow_down);
    		arrowUp = (ImageView) this.rootView.findViewById(R.id.arrow_up);
        	break;
        case 2: 
        	arrowCenter = (ImageView) this.rootView.findViewById(R.id.arrow_center);
        	break;
        case 3:
        	arrowDown = (ImageView) this.rootView.findViewById(R.id.arrow_down);
    		arrowUp = (ImageView) this.rootView.findViewById(R.id.arrow_up);
        	break;
        }
                    
        // The scroller view is cast to EdgeEffectScrollView, so the root layout must provide that
        // type under this id.
        this.scrollView = (EdgeEffectScrollView) this.rootView.findViewById(R.id.scroller);

        this.rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.setContentView(rootView);
    }

    /**
     * itemSelected is reset on every show so a selection from an earlier showing cannot hide the
     * next dismissal.
     */
    public void showAtAnchor(View src) {  
    	if (this.placement == 2) {
    		this.preShow();
    		
            this.itemSelected = false;
            
            int[] location = new int[2];
            src.getLocationOnScreen(location);
            Rect anchorViewRect = new Rect(location[0], location[1], location[0] + src.getWidth(), location[1] + src.getHeight());
            
            this.rootView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            
            int popupHeight = this.rootView.getMeasuredHeight();
            
            // For placement 2 the first measured width is kept in the field and reused on later
            // shows; the other branch re-measures every time.
            if (popupWidth == 0) {
            	popupWidth = this.rootView.getMeasuredWidth();
            }
        	
            int screenWidth = windowManager.getDefaultDisplay().getWidth();
            
            // shown to the left of the anchor, vertically centered on it
            int popupX = anchorViewRect.left - popupWidth;
            // Example: anchor left 400, top 200, bottom 260, width 300, height 100 gives x 100 and
            // y 230 - 50 = 180.
            int popupY = (anchorViewRect.top + anchorViewRect.bottom) / 2 - popupHeight / 2;
            
            applyAnimation(screenWidth, anchorViewRect.centerX(), true);
            
            popupWindow.showAtLocation(src, Gravity.NO_GRAVITY, popupX, popupY);
    	} else {
    		this.preShow();
    		
            this.itemSelected = false;
            
            int[] location = new int[2];
            src.getLocationOnScreen(location);
            Rect anchorViewRect = new Rect(location[0], location[1], location[0] + src.getWidth(), location[1] + src.getHeight());
            
            this.rootView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            
            int popupHeight = this.rootView.getMeasuredHeight();
            this.popupWidth = this.rootView.getMeasuredWidth();
            
            int screenWidth = windowManager.getDefaultDisplay().getWidth();
            int screenHeight = windowManager.getDefaultDisplay().getHeight();
            
            int popupX, popupY, arrowX, availableHeightAbove, availableHeightBelow;

            // Example with screen width 1080, anchor left 900 and width 100, popup width 400: 1300
            // > 1080, so x = 900 - 300 = 600 and the right edges line up; arrowX = 950 - 600 =
            // 350.
            if (anchorViewRect.left + popupWidth > screenWidth) {
                popupX = anchorViewRect.left - (popupWidth - src.getWidth());
                
                if (popupX < 0) {
                	popupX = 0;
                }
                
                arrowX = anchorViewRect.centerX() - popupX;
            } else {
            	// Example: anchor center 150, popup width 400 gives -50, clamped to 0, and arrowX
            	// 150.
            	popupX = anchorViewRect.centerX() - popupWidth / 2;
            	
            	if (popupX < 0) {
                	popupX = 0;
                }
            	
            	arrowX = anchorViewRect.centerX() - popupX;
            }
            
            availableHeightAbove = anchorViewRect.top;
            availableHeightBelow = screenHeight - anchorViewRect.bottom;

            // When both sides have equal room the popup goes below.
            boolean showAbove = availableHeightAbove > availableHeightBelow;
            int arrowId;
            
            if (showAbove) {
                // The scroll view is shrunk to the space above minus the anchor height and the
                // popup is pinned at y 15; popupHeight still holds the unshrunk measurement.
                if (popupHeight > availableHeightAbove) {
                    ViewGroup.LayoutParams params = this.scrollView.getLayoutParams();
                    params.height = availableHeightAbove - src.getHeight();
                    
                    popupY = 15;
                } else {
                    popupY = anchorViewRect.top - popupHeight;
                }
                
                arrowId = R.id.arrow_down;
            } else {
                // Below the anchor the popup starts at its bottom edge; if it is too tall, only
                // the scroll view height is capped.
                popupY = anchorViewRect.bottom;
                
                if (popupHeight > availableHeightBelow) {
                	ViewGroup.LayoutParams params = scrollView.getLayoutParams();
                    params.height = availableHeightBelow;
                }
                arrowId = R.id.arrow_up;
            }
    
            // arrowX is relative to the popup's left edge, while applyAnimation gets the anchor's
            // screen x.
            positionArrow(arrowId, arrowX);
            applyAnimation(screenWidth, anchorViewRect.centerX(), showAbove);

            popupWindow.showAtLocation(src, Gravity.NO_GRAVITY, popupX, popupY);
        }
    }
	
    /**
     * The arrow width is taken from arrowUp for both arrows; the left margin centers the arrow on
     * anchorX, for example anchorX 350 with width 40 gives margin 330. INVISIBLE keeps the hidden
     * arrow's space in the layout.
     */
    private void positionArrow(int arrowId, int anchorX) {
        View activeArrow = (arrowId == R.id.arrow_up) ? arrowUp : arrowDown;
        View hiddenArrow = (arrowId == R.id.arrow_up) ? arrowDown : arrowUp;

        int arrowWidth = arrowUp.getMeasuredWidth();

        activeArrow.setVisibility(View.VISIBLE);

        ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) activeArrow.getLayoutParams();
        param.leftMargin = anchorX - arrowWidth / 2;

        hiddenArrow.setVisibility(View.INVISIBLE);
    }
    
    private void applyAnimation(int screenWidth, int anchorX, boolean onTop) {
    	int style = 0;
    	
    	switch (placement) {
    	case 1: style = onTop ? 2131230888 : 2131230883; break;
    	case 2: style = onTop ? 2131230890 : 2131230885; break;
    	case 3: style = onTop ? 2131230887 : 2131230882; break;
    	case 4: style = onTop ? 2131230889 : 2131230884; break;
        case 5:
        	// the animation follows the arrow's position on screen
        	int arrowLeft = anchorX - arrowUp.getMeasuredWidth() / 2;

        	if (arrowLeft <= screenWidth / 4) {
	            style = onTop ? 2131230888 : 2131230883;
	        } else if (arrowLeft > screenWidth / 4 && arrowLeft < 3 * (screenWidth / 4)) {
	            style = onTop ? 2131230887 : 2131230882;
	        } else {
	            style = onTop ? 2131230890 : 2131230885;
	        }
            break;
        default:
            return;
    	}
    	
        popupWindow.setAnimationStyle(style);
    }

    public boolean isPopupShowing() {
    	return popupWindow.isShowing();
    }
    
	@Override
	public void onDismiss() {
		if (!this.itemSelected) {
			if (this.dismissListener != null) {			
				this.dismissListener.onDismissed();
			}
		}
	}
	
	private boolean itemSelected;
	private DismissListener dismissListener;
	/**
	 * 0 means the width has not yet been measured for placement 2.
	 */
	private int popupWidth = 0;
	
	public interface DismissListener {
        public void onDismissed();
    }
	
    public interface ItemClickListener {
    	/**
    	 * position is the order in which the item was added and type is the item's getType value.
    	 */
    	void onItemClick(ItemPopupWindow popup, int position, int type);
    }
}
