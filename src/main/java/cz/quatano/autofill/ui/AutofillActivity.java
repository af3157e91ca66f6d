/*
 * Shows the fetched items in a bottom sheet and returns the one the user taps. onCreate binds the
 * views and observes the view model's data and loading values. Only on the first creation does it
 * read the Autofill configuration from the intent and start the load; after recreation the
 * surviving view model already holds the request and results. Null data shows the error view,
 * whose retry reloads the stored request, while a list fills the RecyclerView and grows the sheet
 * to half the screen. Selecting an item, tapping the transparent area or hiding the sheet finishes
 * the activity.
 */
package cz.quatano.autofill.ui;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import cz.quatano.autofill.R;
import cz.quatano.autofill.model.AutofillModel;
import cz.quatano.autofill.setup.Autofill;

import java.util.List;
import java.util.Objects;

public class AutofillActivity extends AppCompatActivity implements AutofillClickListener {
    private BottomSheetBehavior mBehavior;
    private ViewGroup mData;
    private ViewGroup mError;
    private ViewGroup mLoading;
    private RecyclerView mRecyclerView;
    private AutofillViewModel mViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_autofill);
        this.mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        this.mLoading = (ViewGroup) findViewById(R.id.loading);
        this.mError = (ViewGroup) findViewById(R.id.error);
        this.mData = (ViewGroup) findViewById(R.id.data);
        // Scoped to this activity, so it survives rotation; the observers below then receive the
        // latest data and loading values again.
        this.mViewModel = ViewModelProviders.of(this).get(AutofillViewModel.class);
        this.mViewModel.mData.observe(this, data -> onAutofillDataChanged(data));
        this.mViewModel.mLoading.observe(this, isLoading -> onLoadingChanged(isLoading));
        // This flag stops a refetch after recreation; without it each rotation would start another
        // request.
        if (!this.mViewModel.mIsInstantiated) {
            Autofill<? extends AutofillModel> configuration = null;
            Intent intent = getIntent();
            if (intent != null && intent.getExtras() != null && intent.hasExtra("autofill_object")) {
                // Raw cast: the item type travels inside the configuration as mResponseClass.
                configuration = (Autofill) intent.getParcelableExtra("autofill_object");
            }
            if (configuration == null) {
                // Fails at once when the activity was not started through Autofill.Builder.start,
                // since no request could be made.
                throw new IllegalStateException("Cannot start AutofillActivity. Valid input data were not provided. Use Autofill.Builder to start activity properly.");
            }
            AutofillViewModel autofillViewModel = this.mViewModel;
            autofillViewModel.mIsInstantiated = true;
            // The request is kept so onRetryClick can reload it later.
            autofillViewModel.mRequest.setValue(configuration);
            autofillViewModel.loadData(configuration);
        }
        this.mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The header animation uses the elevation property, which exists from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.mRecyclerView.addOnScrollListener(new ScrollElevationListener(findViewById(R.id.data_header)));
        }
        this.mBehavior = BottomSheetBehavior.from(findViewById(R.id.bottom_sheet));
        this.mBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public final void onStateChanged(View view, int newState) {
                // Swiping the sheet away closes the activity.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    AutofillActivity.this.finish();
                }
            }

            @Override
            public final void onSlide(View view, float slideOffset) {
            }
        });
    }

    private void onLoadingChanged(Boolean isLoading) {
        // Only the loading view is toggled here; error and data visibility are set in
        // onAutofillDataChanged.
        this.mLoading.setVisibility(isLoading.booleanValue() ? View.VISIBLE : View.GONE);
    }

    private void onAutofillDataChanged(List<? extends AutofillModel> data) {
        // Null from AutofillTask means the fetch failed; an empty list is still shown as data,
        // just with no rows.
        if (data == null) {
            this.mError.setVisibility(View.VISIBLE);
            this.mData.setVisibility(View.GONE);
            return;
        }
        this.mError.setVisibility(View.GONE);
        this.mData.setVisibility(View.VISIBLE);
        this.mRecyclerView.setAdapter(new AutofillAdapter(data, this));
        // When collapsed, the peek height is animated over 400 ms to half the
        // screen; otherwise it is set at once.
        if (this.mBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            ValueAnimator anim = ValueAnimator.ofInt(this.mBehavior.getPeekHeight(), getFinalPeekHeight());
            anim.setInterpolator(new DecelerateInterpolator());
            anim.setDuration(400L);
            // Each animation frame writes the current value as the new peek height.
            anim.addUpdateListener(valueAnimator -> {
                BottomSheetBehavior bottomSheetBehavior = this.mBehavior;
                if (bottomSheetBehavior != null) {
                    bottomSheetBehavior.setPeekHeight(((Integer) valueAnimator.getAnimatedValue()).intValue());
                }
            });
            anim.start();
            return;
        }
        this.mBehavior.setPeekHeight(getFinalPeekHeight());
    }

    /**
     * Hides the error and reloads the stored request; loadData sets loading to true again.
     * mRequest is set together with mIsInstantiated, so requireNonNull holds here.
     */
    public void onRetryClick(View v) {
        this.mError.setVisibility(View.GONE);
        AutofillViewModel autofillViewModel = this.mViewModel;
        if (autofillViewModel.mIsInstantiated) {
            autofillViewModel.loadData(Objects.requireNonNull(autofillViewModel.mRequest.getValue()));
        }
    }

    /**
     * No result is set, so the caller receives RESULT_CANCELED.
     */
    public void onTransparentSpaceClick(View v) {
        finish();
    }

    @Override
    public final void onItemSelected(AutofillModel item) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("autofill_result", item);
        // The chosen item is returned under "autofill_result".
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    private int getFinalPeekHeight() {
        // Example: a display 1920 pixels tall gives a peek height of 960.
        return (int) (getResources().getDisplayMetrics().heightPixels * 0.5f);
    }
}
