/*
 * Subclass of TimeoutPickerView that inflates the timeout picker layout into itself, finds its
 * four checkable options, binds each one to a parent handler and labels them as an immediate
 * choice plus 5, 10 and 15 minute choices. The constructor registers this view with its own
 * OnViewChangedNotifier. onFinishInflate inflates the layout once and fires that notifier, which
 * calls onViewChanged, so lookup, binding and labelling only happen after inflation. The options
 * found are stored in the parent's checkableTextViews field in layout order, one to four.
 */
package de.tellero.carnet.app.pref.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ui.CheckableTextView;
import de.tellero.carnet.app.utils.StringFormatter;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class TimeoutPickerView_
  extends TimeoutPickerView
  implements HasViews, OnViewChangedListener
{

  /**
   * Keeps the layout from being inflated a second time if onFinishInflate runs again.
   */
  private boolean alreadyInflated_ = false;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public TimeoutPickerView_(Context context, AttributeSet attrs) {
    super(context, attrs);
    // This view's notifier is made the static current one only long enough to register this view
    // as its listener. The previous notifier is then restored, so views built at the same moment
    // keep their own registration.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      // Uses this view as the root, so the layout's children sit directly under it and
      // findViewById below can reach the option views.
      inflate(getContext(), R.layout.a_view_timeout_picker, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  @Override
  @SuppressWarnings("unchecked")
  public<T extends View> T internalFindViewById(int id) {
    // The unchecked cast lets callers assign the result to any View subtype; a mismatched type
    // fails with ClassCastException at the caller's assignment.
    return (T) findViewById(id);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {

    // Collects only the options that were found. An id missing from the layout is skipped, so list
    // positions follow the order of the options that exist.
    List<CheckableTextView> checkableTextViewNotAnnotated = new ArrayList<>();

    CheckableTextView checkbox_oneCheckableTextView = (CheckableTextView) hasViews.internalFindViewById(R.id.checkbox_one);
    CheckableTextView checkbox_twoCheckableTextView = (CheckableTextView) hasViews.internalFindViewById(R.id.checkbox_two);
    CheckableTextView checkbox_threeCheckableTextView = (CheckableTextView) hasViews.internalFindViewById(R.id.checkbox_three);
    CheckableTextView checkbox_fourCheckableTextView = (CheckableTextView) hasViews.internalFindViewById(R.id.checkbox_four);

    if (checkbox_oneCheckableTextView!= null) {
      checkableTextViewNotAnnotated.add(checkbox_oneCheckableTextView);
      checkbox_oneCheckableTextView.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public final void onClick(View view) {
            // Each listener passes the clicked option itself to its handler: option one goes to
            // immediately, two to fiveMinutes, three to tenMinutes and four to fifteenMinutes.
            TimeoutPickerView_.this.immediately((CheckableTextView) view);
          }
        }
      );
    }
    if (checkbox_twoCheckableTextView!= null) {
      checkableTextViewNotAnnotated.add(checkbox_twoCheckableTextView);
      checkbox_twoCheckableTextView.setOnClickListener(
              new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                  TimeoutPickerView_.this.fiveMinutes((CheckableTextView) view);
                }
              }
      );
    }
    if (checkbox_threeCheckableTextView!= null) {
      checkableTextViewNotAnnotated.add(checkbox_threeCheckableTextView);
      checkbox_threeCheckableTextView.setOnClickListener(
              new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                  TimeoutPickerView_.this.tenMinutes((CheckableTextView) view);
                }
              }
      );
    }
    if (checkbox_fourCheckableTextView!= null) {
      checkableTextViewNotAnnotated.add(checkbox_fourCheckableTextView);
      checkbox_fourCheckableTextView.setOnClickListener(
              new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                  TimeoutPickerView_.this.fifteenMinutes((CheckableTextView) view);
                }
              }
      );
    }
    this.checkableTextViews = checkableTextViewNotAnnotated;
    // The units string is the first format argument and the minute count the second, filled into
    // the shared after-minutes template.
    String fillerUnits = getContext().getString(R.string.Overall_Units_86);
    // Labels are set by list position and need all four options present; for example, position 2
    // gets the after-minutes text with the units string and "10".
    this.checkableTextViews.get(0).setText(getContext().getString(R.string.TouchID_Label_Immediately));
    this.checkableTextViews.get(1).setText(StringFormatter.format(getContext().getString(R.string.TouchID_Label_AfterMin), fillerUnits, "5"));
    this.checkableTextViews.get(2).setText(StringFormatter.format(getContext().getString(R.string.TouchID_Label_AfterMin), fillerUnits, "10"));
    this.checkableTextViews.get(3).setText(StringFormatter.format(getContext().getString(R.string.TouchID_Label_AfterMin), fillerUnits, "15"));
  }

}
