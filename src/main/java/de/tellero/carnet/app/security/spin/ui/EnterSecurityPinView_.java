/*
 * Binds the views of EnterSecurityPinView from the view_enter_spin layout and wires its events.
 * The constructor registers this instance on its own notifier; onFinishInflate inflates the layout
 * once and fires that notifier, which runs onViewChanged to look up the views, collect the digit
 * boxes, attach click and text listeners and finally call initEnterSecurityPinView.
 * setFocusAndOpenKeyboard is moved onto the UI thread.
 */
package de.tellero.carnet.app.security.spin.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class EnterSecurityPinView_
	extends EnterSecurityPinView
	implements HasViews, OnViewChangedListener
{

	/**
	 * Stops a second call to onFinishInflate from inflating the layout again.
	 */
	private boolean alreadyInflated_ = false;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public EnterSecurityPinView_(Context context, AttributeSet attrs) {
		super(context, attrs);
		init_();
	}

	/**
	 * Calls onFinishInflate by hand because an instance made in code is not inflated from XML, so
	 * otherwise no view field would be bound.
	 */
	public static EnterSecurityPinView build(Context context, AttributeSet attrs) {
		EnterSecurityPinView_ instance = new EnterSecurityPinView_(context, attrs);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onFinishInflate() {
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.view_enter_spin, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	private void init_() {
		// Makes this instance's notifier current only while registering, then restores the
		// previous one, so the listener lands on onViewChangedNotifier_ alone.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		return ((T) findViewById(id));
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		tvEnterSpinHeadline = ((TextView) hasViews.internalFindViewById(R.id.tvEnterSpinHeadline));
		securityPinInput = ((EditText) hasViews.internalFindViewById(R.id.securityPinInput));
		tvSpinNotMatching = ((TextView) hasViews.internalFindViewById(R.id.tvSpinNotMatching));
		// Boxes are added in the order etSpin1 to etSpin4 and only when found, so a missing id
		// shortens the list, shifts later boxes down and changes the PIN length onTextChanged
		// expects.
		List<EditText> collection_ = new ArrayList<>();
		EditText view_etSpin1 = ((EditText) hasViews.internalFindViewById(R.id.etSpin1));
		EditText view_etSpin2 = ((EditText) hasViews.internalFindViewById(R.id.etSpin2));
		EditText view_etSpin3 = ((EditText) hasViews.internalFindViewById(R.id.etSpin3));
		EditText view_etSpin4 = ((EditText) hasViews.internalFindViewById(R.id.etSpin4));
		if (view_etSpin1 != null) {
			collection_.add(view_etSpin1);
			// Tapping any box focuses securityPinInput, where the typing actually happens.
			view_etSpin1.setOnClickListener(new OnClickListener() {


				@Override
				public void onClick(View v) {
					clickOnEditText();
				}
			});
		}
		if (view_etSpin2 != null) {
			collection_.add(view_etSpin2);
			view_etSpin2.setOnClickListener(new OnClickListener() {


				@Override
				public void onClick(View v) {
					clickOnEditText();
				}
			});
		}
		if (view_etSpin3 != null) {
			collection_.add(view_etSpin3);
			view_etSpin3.setOnClickListener(new OnClickListener() {


				@Override
				public void onClick(View v) {
					clickOnEditText();
				}
			});
		}
		if (view_etSpin4 != null) {
			collection_.add(view_etSpin4);
			view_etSpin4.setOnClickListener(new OnClickListener() {


				@Override
				public void onClick(View v) {
					clickOnEditText();
				}
			});
		}
		sPinEditTexts = collection_;
		{
			View view = hasViews.internalFindViewById(R.id.securityPinInput);
			if (view!= null) {
				TextView textView = ((TextView) view);
				// afterTextChanged runs onTextChanged once per edit, including the one made by
				// clearSecurityPinInput, which is how the boxes are reset after a complete PIN.
				textView.addTextChangedListener(new TextWatcher() {


					@Override
					public void afterTextChanged(Editable s) {
						EnterSecurityPinView_.this.onTextChanged();
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}

				}
				);
			}
		}
		// Runs last because setSelectedEditText reads sPinEditTexts, assigned above.
		initEnterSecurityPinView();
	}

	@Override
	public void setFocusAndOpenKeyboard() {
		// Posts the base implementation to the UI thread with no delay, so calls from any thread,
		// the box click handlers included, request focus there.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				EnterSecurityPinView_.super.setFocusAndOpenKeyboard();
			}
		}

		, 0L);
	}

}
