/*
 * Completes the search view for inflation from XML. The constructor fetches the layout manager,
 * onFinishInflate inflates view_search_psp into this view once and fires the notifier, and
 * onViewChanged binds the views. It also attaches the click, touch and editor listeners that drive
 * opening, closing, cancelling and searching. The two UI setters run their superclass bodies on
 * the main thread through UiThreadExecutor.
 */
package de.tellero.carnet.app.psp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.search.ui.SearchViewLayoutManager_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class PSPSearchView_
  extends PSPSearchView
  implements HasViews, OnViewChangedListener
{

  /**
   * Guards against inflating the child layout a second time if onFinishInflate runs again.
   */
  private boolean alreadyInflated_ = false;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public PSPSearchView_(Context context, AttributeSet attrs) {
    super(context, attrs);
    init_();
  }

  private void init_() {
    // Swaps in this view's notifier so the registration attaches to it, then restores the previous
    // one.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    searchViewLayoutManager = SearchViewLayoutManager_.getInstance_(getContext(), null);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      // Children are added under this view, then the notifier calls onViewChanged to bind them.
      inflate(getContext(), R.layout.view_search_psp, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Searches this view's own children, which exist only after onFinishInflate has inflated them.
    return findViewById(id);
  }

  @Override
  public void setSearchInputText(final String text) {
    // Runs the superclass body on the main thread whichever thread calls it.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        PSPSearchView_.super.setSearchInputText(text);
      }

    }
    , 0L);
  }

  @Override
  public void setAreaSearchButtonHidden(final boolean hidden) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        PSPSearchView_.super.setAreaSearchButtonHidden(hidden);
      }

    }
    , 0L);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    searchBackground = ((LinearLayout) hasViews.internalFindViewById(R.id.searchBackground));
    searchTextInputContainer = hasViews.internalFindViewById(R.id.searchTextInputContainer);
    allResultsButton = ((Button) hasViews.internalFindViewById(R.id.btnSearchInArea));
    View view_searchViewClearButton = hasViews.internalFindViewById(R.id.searchViewClearButton);
    View view_searchViewLeftButton = hasViews.internalFindViewById(R.id.searchViewLeftButton);
    View view_searchTextInput = hasViews.internalFindViewById(R.id.searchTextInput);
    // Each listener is attached only if its view is in the layout; the clear button calls
    // onSearchCancel only while the container is closed and a callback is set.
    if (view_searchViewClearButton!= null) {
      view_searchViewClearButton.setOnClickListener(new OnClickListener() {


        @Override
        public void onClick(View view) {
          // only visible, if search view is not open.
          if (!isSearchViewVisible && callback != null) {
            callback.onSearchCancel();
          }
        }

      }
      );
    }
    if (allResultsButton!= null) {
      allResultsButton.setOnClickListener(new OnClickListener() {


        @Override
        public void onClick(View view) {
          PSPSearchView_.showAllResults();
        }

      }
      );
    }
    if (view_searchViewLeftButton!= null) {
      view_searchViewLeftButton.setOnClickListener(new OnClickListener() {


        @Override
        public void onClick(View view) {
          // The left button toggles the container: an open container closes, a closed one opens.
          if (isSearchViewVisible) {
            changeSearchViewContainerVisibility(false);
            return;
          }
          changeSearchViewContainerVisibility(true);
        }

      }
      );
    }
    if (view_searchTextInput!= null) {
      view_searchTextInput.setOnTouchListener(new OnTouchListener() {


        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
          // The first touch on the closed field opens the container and is consumed; once the
          // container is open, returning false lets the field handle touches normally.
          if (!isSearchViewVisible) {
            changeSearchViewContainerVisibility(true);
            return true;
          }
          return false;
        }

      }
      );
      ((TextView) view_searchTextInput).setOnEditorActionListener(new TextView.OnEditorActionListener() {


        @Override
        public boolean onEditorAction(TextView textView, int id, KeyEvent event) {
          // On the keyboard's search action, the trimmed text becomes searchTerm: "  abc " gives
          // "abc" and starts the search, while text of only spaces gives an empty term, so no
          // search starts but the container still closes.
          if (id == EditorInfo.IME_ACTION_SEARCH) {
            searchTerm = textView.getText().toString().trim();
            if (!searchTerm.isEmpty() && callback != null) {
              callback.onStartSearch();
            }
            changeSearchViewContainerVisibility(false);
          }
          // Returns true for every action id, so all editor actions count as handled here.
          return true;
        }

      }
      );
    }
    // The initial searchTerm becomes the string resource, replacing the empty default until a
    // search action overwrites it.
    searchTerm = getContext().getString(R.string.PSP_Map_Searchfield_PSP);
  }

}
