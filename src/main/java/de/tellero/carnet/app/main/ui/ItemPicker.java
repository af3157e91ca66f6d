/*
 * Implements a wheel-style picker from a ListView sized to exactly three rows over a pair of
 * separator lines that frame the middle row. setDisplayedValues pads the values with an empty row
 * at each end so the first and last real values can reach the middle. While scrolling, the row
 * nearest the middle is restyled as selected and remembered by its adapter position; when
 * scrolling stops the list snaps that row to the middle, and its value index, one less than the
 * adapter position because of the leading padding row, is stored and reported to the listener.
 */
package de.tellero.carnet.app.main.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import de.tellero.carnet.app.R;

import java.util.ArrayList;
import java.util.List;

public class ItemPicker extends FrameLayout{

    /** Interface used for the event of changing value in the item picker */
    public interface OnValueChangeListener {

        /**
         * Called when the value is changed
         * @param newValue Value index in the list
         */
        void onValueChange(int newValue);
    }

    protected View mSeparatorPrevious;
    protected View mSeparatorNext;
    protected LinearLayout mSeparatorContainer;
    protected ListView mList;
    private ItemPickerAdapter mItemsAdapter;
    private OnValueChangeListener mListener;
    private Context mContext;
    private int mMinValue = 1;
    private int mMaxValue = 10;

    private Typeface mSelectedFontFamily;
    private Typeface mNoSelectedFontFamily;
    private int mSelectedTextColor;
    private int mNoSelectedTextColor;
    private int mDividerColor;
    private float mSelectedTextSize;
    private float mNoSelectedTextSize;
    private float mDividerHeight;
    private float mChildHeight;
    private float mChildWidth;

    /**
     * Index into the caller's values, not the padded adapter: adapter position 3 is value index 2.
     */
    private int mSelectedPosition;

    private int mStep = 1;

    /**
     * Class constructor
     * @param context View context
     * @param attrs XML attributes
     */
    public ItemPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Without attrs every size, colour and font stays 0 or null, so the list and its rows are
        // laid out with zero height and width.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ItemPicker);
            // The indices passed to the TypedArray getters are positions within the ItemPicker
            // styleable array; each has a dimension, colour or font fallback.
            mSelectedTextSize = a.getDimensionPixelSize(7, (int) getResources().getDimension(com.cupra.connectedcar.mod2connectapp.R.dimen.item_picker_default_selected_text_size));
            mNoSelectedTextSize = a.getDimensionPixelSize(4, (int) getResources().getDimension(com.cupra.connectedcar.mod2connectapp.R.dimen.item_picker_default_no_selected_text_size));
            mSelectedFontFamily = ResourcesCompat.getFont(mContext, a.getResourceId(5, com.cupra.connectedcar.mod2connectapp.R.font.seatbcn_medium));
            mNoSelectedFontFamily = ResourcesCompat.getFont(mContext, a.getResourceId(2, com.cupra.connectedcar.mod2connectapp.R.font.seatbcn_regular));
            mSelectedTextColor = a.getColor(6, ContextCompat.getColor(mContext, android.R.color.black));
            mNoSelectedTextColor = a.getColor(3, ContextCompat.getColor(mContext, android.R.color.black));
            mDividerColor = a.getColor(8, ContextCompat.getColor(mContext, android.R.color.black));
            mDividerHeight= a.getDimension(9, getResources().getDimension(com.cupra.connectedcar.mod2connectapp.R.dimen.item_picker_default_separator_height));
            mChildHeight = a.getDimension(0, getResources().getDimension(com.cupra.connectedcar.mod2connectapp.R.dimen.item_picker_default_child_height));
            mChildWidth = a.getDimension(1, getResources().getDimension(com.cupra.connectedcar.mod2connectapp.R.dimen.item_picker_default_child_width));
            a.recycle();
        }

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(com.cupra.connectedcar.mod2connectapp.R.layout.view_item_picker, this, true);

        mItemsAdapter = new ItemPickerAdapter(
                mContext,
                new ArrayList<String>());

        mList = (ListView) findViewById(com.cupra.connectedcar.mod2connectapp.R.id.item_picker_list);
        mSeparatorContainer = (LinearLayout) findViewById(com.cupra.connectedcar.mod2connectapp.R.id.item_picker_separator_container);
        mSeparatorPrevious = findViewById(com.cupra.connectedcar.mod2connectapp.R.id.item_picker_previous_separator);
        mSeparatorNext = findViewById(com.cupra.connectedcar.mod2connectapp.R.id.item_picker_next_separator);

        // If only one font resolved, it is used for both selected and unselected rows.
        if(mSelectedFontFamily == null && mNoSelectedFontFamily != null){
            mSelectedFontFamily = mNoSelectedFontFamily;
        }
        if(mNoSelectedFontFamily == null && mSelectedFontFamily != null){
            mNoSelectedFontFamily = mSelectedFontFamily;
        }

        mSeparatorPrevious.getLayoutParams().height = (int) (mDividerHeight);
        mSeparatorNext.getLayoutParams().height = (int) (mDividerHeight);
        mSeparatorPrevious.setBackgroundColor(mDividerColor);
        mSeparatorNext.setBackgroundColor(mDividerColor);
        // No list dividers, so each row is exactly mChildHeight and three rows fill the list
        // window that the separators are aligned to.
        mList.setDividerHeight(0);
        mList.setAdapter(mItemsAdapter);
        // Rows cannot take focus; together with the rows being made non-clickable, the value
        // changes only by scrolling.
        mList.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mList.getLayoutParams();
        layoutParams.width = (int) mChildWidth;
        // Three rows tall: one selected row in the middle with one neighbour above and below.
        layoutParams.height = (int) (mChildHeight * 3);
        mList.setLayoutParams(layoutParams);

        layoutParams = (FrameLayout.LayoutParams) mSeparatorContainer.getLayoutParams();
        layoutParams.width = (int) mChildWidth;
        layoutParams.height = (int) (mChildHeight * 3);
        mSeparatorContainer.setLayoutParams(layoutParams);

        mList.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Adapter position of the row most recently found in the middle during onScroll.
            private int mScrollItem = 0;
            // Row count from the last onScroll; partly visible rows count, so a value above 3
            // means the list rests between rows.
            private int mVisibleItems = 0;

            @Override
            public final void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        // setSelection puts the given position in the top row, so selecting
                        // mScrollItem - 1 puts the remembered row in the middle; with three or
                        // fewer visible rows no snap is made.
                        if(mVisibleItems > 3) {
                            mList.setSelection(mScrollItem - 1);
                        }
                        if (mListener != null) {
                            // Reports the value index, e.g. middle adapter position 3 gives 2,
                            // which with the leading empty row is the caller's third value.
                            mListener.onValueChange(mScrollItem - 1);
                        }
                        mSelectedPosition = mScrollItem - 1;
                        break;
                }


            }

            @Override
            public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                mVisibleItems = visibleItemCount;

                // The middle row is one below the first visible row, or two below when more than
                // half of the first row has scrolled off the top.
                int centerItem = firstVisibleItem;

                View firstChild = mList.getChildAt(0);
                if(firstChild != null){
                    int top = mList.getChildAt(0).getTop();
                    int height = mList.getChildAt(0).getHeight();
                    // Example: a row 100 px high with top at -60 shows only 40 px, and 40 < 50, so
                    // the row two below the first visible one counts as centred.
                    boolean halfOver = (top + height < (height / 2));
                    if(halfOver) {
                        centerItem++;
                        centerItem++;
                    }else
                        centerItem++;

                    // Each attached row is compared by the adapter position stored in its tag.
                    for(int i = 0; i < mList.getChildCount(); i++){
                        TextView listItem = (TextView) mList.getChildAt(i);

                        int value = (int) listItem.getTag();
                        //Get the item that have to be centered in the list
                        if(value == centerItem) {
                            mScrollItem = value;
                            if (mSelectedFontFamily != null)
                                listItem.setTypeface(mSelectedFontFamily);
                            listItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSelectedTextSize);
                            listItem.setTextColor(mSelectedTextColor);
                        }else {
                            if (mNoSelectedFontFamily != null)
                                listItem.setTypeface(mNoSelectedFontFamily);

                            listItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, mNoSelectedTextSize);
                            listItem.setTextColor(mNoSelectedTextColor);
                        }
                    }
                }
            }
        });
    }

    /**
     * Set the min value.
     *
     * @param min
     */
    public void setMinValue(int min) {
        mMinValue = min;
    }

    /**
     * Set the max value.
     *
     * @param max
     */
    public void setMaxValue(int max) {
        mMaxValue = max;
    }

    /**
     * Set values into a list of string
     * @param list String list
     */
    public void setDisplayedValues(List<String> list) {
        // Converts the list and uses the array overload, which adds the padding rows.
        setDisplayedValues(list.toArray(new String[0]));
    }

    /**
     * Set values into a string array
     * @param displayedValues String array
     */
    public void setDisplayedValues(String[] displayedValues) {
        //Add empty fake values to able center the real ones
        List<String> stringsList = new ArrayList<String>();
        // The empty first and last rows let the first and last real values be scrolled into the
        // middle row; e.g. three values give five adapter rows.
        stringsList.add("");
        for(int i = 0; i < displayedValues.length; i++)
            stringsList.add(displayedValues[i]);
        stringsList.add("");

        // Replaces all rows; the stored selection index is left unchanged.
        mItemsAdapter.clear();
        mItemsAdapter.addAll(stringsList);
    }

    /**
     * Get the position of the selected value in the list
     * @return Position of the selected value in the list
     */
    public int getValue() {
        // Last value index from setValue or from a finished scroll, not updated while the list is
        // moving.
        return mSelectedPosition;
    }

    /**
     * Set the position of the selected value in the list
     * @param positionInList Position of the selected value in the list
     */
    public void setValue(int positionInList) {
        mSelectedPosition = positionInList;
        // Takes a value index: setSelection puts adapter position positionInList at the top, so
        // the padded row below it, which holds that value, lands in the middle; e.g. 0 shows the
        // empty row on top and the first value centred.
        mList.setSelection(positionInList);
    }

    /**
     * Set the line dividers color
     * @param color Color value
     */
    public void setDividerColor(int color) {
        // Recolours only the separator views; mDividerColor keeps the attribute value.
        mSeparatorNext.setBackgroundColor(color);
        mSeparatorPrevious.setBackgroundColor(color);
    }

    /**
     * Set the listener used to the event of changing value in the item picker
     * @param listener {@link ItemPicker.OnValueChangeListener} used to the event of changing value in the item picker
     */
    public void setOnValueChangedListener(OnValueChangeListener listener) {
        mListener = listener;
    }

    /**
     * Adapter rows are plain TextViews; each gets its adapter position as a tag so the scroll
     * listener can find the middle row.
     */
    final class ItemPickerAdapter extends ArrayAdapter<String> {

        /**
         * Class constructor
         * @param context View context
         * @param items List of items
         */
        public ItemPickerAdapter(Context context, List<String> items) {
            super(context, 0, items);
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            // Get the data item
            String item = getItem(position);

            // Check if an existing view is being reused, otherwise inflate the view
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(com.cupra.connectedcar.mod2connectapp.R.layout.view_item_picker_child, parent, false);
            }

            TextView textView = (TextView) convertView;
            textView.setText(item);
            textView.setTag(Integer.valueOf(position));
            textView.setClickable(false);

            // Setup child height
            ViewGroup.LayoutParams lp = convertView.getLayoutParams();
            lp.width = (int) mChildWidth;
            lp.height = (int) mChildHeight;
            convertView.setLayoutParams(lp);

            return convertView;
        }
    }
}
