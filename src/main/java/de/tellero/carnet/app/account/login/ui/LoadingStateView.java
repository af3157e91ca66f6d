/*
 * A full-cover overlay with three states: hidden, a loading spinner, or an error message with a
 * back button. Each switch first clears every child through hideAndResetAllViews and then shows
 * only the part for the new state. The views and the back-button wiring come from
 * LoadingStateView_, so they must be bound before any switch is called.
 */
package de.tellero.carnet.app.account.login.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ui.ProgressIndicatorView;
import de.tellero.carnet.app.utils.L;

public class LoadingStateView extends RelativeLayout {
    public interface LoadingStateViewCallback {

        void onLoadingStateViewClosed();

    }

    enum State {
        HIDE,
        LOADING,
        ERROR,
    }

    /**
     * Starts as HIDE, but the constructor does not change visibility, so the layout decides what
     * shows until the first switch.
     */
    private State currentState = State.HIDE;

    LoadingStateViewCallback callback;

    ProgressIndicatorView progressBar;
    RelativeLayout errorContainer;
    TextView tvErrorMessage;
    Button btnBack;

    public LoadingStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.color.a_white);
        // Being clickable makes the overlay consume touches, so views under it cannot be reached
        // while it is shown.
        setClickable(true); // to catch every touch event and prevent click possibilities
    }

    public void setCallback(LoadingStateViewCallback callback) {
        this.callback = callback;
    }

    public final void switchToHiddenState() {
        currentState = State.HIDE;
        hideAndResetAllViews();
        setVisibility(View.GONE);
    }

    public final void switchToLoadingState() {
        // A repeated loading request is ignored, but moving to loading from hidden or from error
        // goes through.
        if (currentState == State.LOADING) {
            L.i("Loading State dismissed, already loading (several requests for action?)");
            return;
        }
        currentState = State.LOADING;
        hideAndResetAllViews();
        progressBar.setVisibility(View.VISIBLE);
        setVisibility(View.VISIBLE);
    }

    public final void switchToErrorState(CharSequence errorMessage) {
        // There is no guard here, so each call replaces the message shown.
        currentState = State.ERROR;
        hideAndResetAllViews();
        tvErrorMessage.setText(errorMessage);
        errorContainer.setVisibility(View.VISIBLE);
        setVisibility(View.VISIBLE);
    }

    private void hideAndResetAllViews() {
        progressBar.setVisibility(View.GONE);
        errorContainer.setVisibility(View.GONE);
        tvErrorMessage.setText("");
    }
}
