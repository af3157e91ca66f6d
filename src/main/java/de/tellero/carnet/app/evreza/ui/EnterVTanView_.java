/*
 * Inflates the vTan entry layout once, binds a hidden input holding the whole code plus up to six
 * display fields, and mirrors each typed character into those fields. The constructor registers
 * this view on its own notifier; onFinishInflate then inflates and notifies, which runs
 * onViewChanged to bind views, click listeners and the text watcher before selecting the first
 * field. On every text change the watcher writes the newest character, moves the selection and,
 * once the text length equals the number of bound fields, passes the full text to the callback.
 */
package de.tellero.carnet.app.evreza.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.utils.L;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class EnterVTanView_
        extends EnterVTanView implements HasViews, OnViewChangedListener {
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public EnterVTanView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The current static notifier is swapped for this instance's own so the registration below
        // lands on onViewChangedNotifier_, then the previous one is restored so an enclosing view
        // still under construction keeps its notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps a second onFinishInflate call from inflating the layout into this view
        // again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_enter_vtan, this);
            // Must follow inflate, because onViewChanged looks the ids up in the children just
            // added.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        vTanInput = (EditText) hasViews.internalFindViewById(R.id.vTanInput);
        // The list order follows etVTan1 to etVTan6, so index k shows character k+1; fields
        // missing from the layout are skipped, which also lowers the length treated as complete.
        List<EditText> vTanEditTextsTemp = new ArrayList<>();
        EditText etVTan1 = (EditText) hasViews.internalFindViewById(R.id.etVTan1);
        EditText etVTan2 = (EditText) hasViews.internalFindViewById(R.id.etVTan2);
        EditText etVTan3 = (EditText) hasViews.internalFindViewById(R.id.etVTan3);
        EditText etVTan4 = (EditText) hasViews.internalFindViewById(R.id.etVTan4);
        EditText etVTan5 = (EditText) hasViews.internalFindViewById(R.id.etVTan5);
        EditText etVTan6 = (EditText) hasViews.internalFindViewById(R.id.etVTan6);
        if (etVTan1 != null) {
            vTanEditTextsTemp.add(etVTan1);
            // The character fields only display; tapping one moves focus to the hidden input and
            // opens the keyboard there.
            etVTan1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    EnterVTanView_.this.setFocusAndOpenKeyboard();
                }
            });
        }
        if (etVTan2 != null) {
            vTanEditTextsTemp.add(etVTan2);
            etVTan2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    EnterVTanView_.this.setFocusAndOpenKeyboard();
                }
            });
        }
        if (etVTan3 != null) {
            vTanEditTextsTemp.add(etVTan3);
            etVTan3.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    EnterVTanView_.this.setFocusAndOpenKeyboard();
                }
            });
        }
        if (etVTan4 != null) {
            vTanEditTextsTemp.add(etVTan4);
            etVTan4.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    EnterVTanView_.this.setFocusAndOpenKeyboard();
                }
            });
        }
        if (etVTan5 != null) {
            vTanEditTextsTemp.add(etVTan5);
            etVTan5.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    EnterVTanView_.this.setFocusAndOpenKeyboard();
                }
            });
        }
        if (etVTan6 != null) {
            vTanEditTextsTemp.add(etVTan6);
            etVTan6.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    EnterVTanView_.this.setFocusAndOpenKeyboard();
                }
            });
        }
        vTanEditTexts = vTanEditTextsTemp;
        // Same id as vTanInput, looked up again as a TextView only to attach the watcher.
        TextView textView = (TextView) hasViews.internalFindViewById(R.id.vTanInput);
        if (textView != null) {
            textView.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    CharSequence vTan = EnterVTanView_.this.vTanInput
                            .getText();
                    int l = vTan.length();
                    char c;
                    if (l > 0) {
                        //grab last entry to display it in field
                        c = vTan.charAt(vTan.length() - 1);
                        EnterVTanView_.this.vTanEditTexts.get(l - 1).setText(Character
                                .toString(c));

                        //invoke callback when vTan is completely entered
                        if (l == EnterVTanView_.this.vTanEditTexts.size()) {
                            if (EnterVTanView_.this.callback == null) {
                                L.e("EnterVTanView callback = null");
                            }
                            boolean invoke = EnterVTanView_.this.callback != null;
                            if (invoke) {
                                EnterVTanView_.this.callback
                                        .onVTanInputComplete(EnterVTanView_.this.vTanInput.getText()
                                                .toString());
                            }
                        }
                    }
                    // Runs for every length: at 3 it clears fields 3 to 5 and selects field 3,
                    // after a deletion it clears the removed positions, and at full length nothing
                    // stays selected.
                    EnterVTanView_.this.setSelectedEditText(l);
                }
            });
        }
        // Initial state: all fields empty and the first one selected.
        super.setSelectedEditText(0);
    }

    @Override
    public final void setFocusAndOpenKeyboard() {
        // The focus and keyboard request is handed to UiThreadExecutor with no delay, and the
        // parent's method does the actual work.
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                EnterVTanView_.super.setFocusAndOpenKeyboard();
            }
        }, 0L);
    }
}
