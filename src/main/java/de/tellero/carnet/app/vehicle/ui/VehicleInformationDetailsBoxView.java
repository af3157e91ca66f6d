/*
 * Box view that splits gridItems into cards of at most six items each and appends every card to
 * cardPagerAdapter's views. It also holds the index of the page shown in currentPage. When
 * gridItems is not empty, setupBoxes needs cardPagerAdapter to be set; hasItems checks for both.
 */
package de.tellero.carnet.app.vehicle.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import de.tellero.carnet.app.vehicle.VehicleCardPagerAdapter;
import de.tellero.carnet.app.vehicle.VehicleDetailsManager;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class VehicleInformationDetailsBoxView extends LinearLayout {
    public VehicleCardPagerAdapter cardPagerAdapter;
    public CircleIndicator circleIndicator;
    public Context context;
    /**
     * Starts at 0 and is rewritten by CurrentPageChangeListener on each page selection.
     */
    public int currentPage;
    public List<CarDetailsGridItemView> gridItems;
    public ViewPager viewPager;
    TextView tvBoxTitle;

    public VehicleDetailsManager vehicleDetailsManager;
    /**
     * Number of items per card; setupBoxes uses it both for the card count and for the slice
     * bounds.
     */
    private final int GRID_ITEM_COUNT = 6;
    private final int BIG_BOX_HEIGHT = 198;
    private final int SMALL_BOX_HEIGHT = 115;
    public VehicleInformationDetailsBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.currentPage = 0;
        this.context = context;
        this.gridItems = new ArrayList<>();
    }

    public void setTitleState(boolean flag) {
        // false uses GONE, so the title also gives up its space.
        this.tvBoxTitle.setVisibility(flag ? LinearLayout.VISIBLE : LinearLayout.GONE);
    }

    /**
     * boxType goes to CarDetailCard_.build; each card's height is taken from its boxHeight field.
     */
    public void setupBoxes(int boxType) {
        boolean hasItems = this.gridItems.size() > 0;
        if (hasItems) {
            // Rounds up: 13 items give ceil(13/6) = 3 cards, holding 6, 6 and 1 items.
            int numCards = (int)Math.ceil((float)this.gridItems.size() / (float)this.GRID_ITEM_COUNT);
            for (int cardIndex = 0; cardIndex < numCards; cardIndex++) {
                CarDetailCard detailCard = CarDetailCard_.build(this.context, boxType);
                int startIdx = cardIndex * this.GRID_ITEM_COUNT;
                int endIdx = startIdx + this.GRID_ITEM_COUNT;
                // Clamps the last slice; with 13 items, card 2 covers indices 12 to 13.
                if (endIdx > this.gridItems.size()) {
                    endIdx = this.gridItems.size();
                }
                // Copies the slice, since a subList stays backed by gridItems.
                ArrayList subItems = new ArrayList<>(this.gridItems.subList(startIdx, endIdx));
                // Creates an adapter only when the card has none, attaches it to the grid, then
                // sets its list and notifies.
                if (detailCard.vehicleDetailsItemAdapter == null) {
                    detailCard.vehicleDetailsItemAdapter = new VehicleDetailsItemAdapter();
                }
                ViewGroup.LayoutParams cardLp = detailCard.cardView.getLayoutParams();
                cardLp.height = detailCard.boxHeight;
                detailCard.cardView.setLayoutParams(cardLp);
                detailCard.gridview.setAdapter(detailCard.vehicleDetailsItemAdapter);
                VehicleDetailsItemAdapter adapter = detailCard.vehicleDetailsItemAdapter;
                adapter.carDetailsItemsList = subItems;
                adapter.notifyDataSetChanged();
                // Cards are only appended here; views is not cleared first.
                this.cardPagerAdapter.views.add(detailCard);
            }
        }
    }

    public final boolean hasItems() {
        return (this.cardPagerAdapter != null) && (this.gridItems != null) && (this.gridItems.size() > 0);

    }
}
