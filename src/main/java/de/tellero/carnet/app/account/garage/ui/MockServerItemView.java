/*
 * List row showing one MockServer that passes the server to a selection listener when clicked.
 */
package de.tellero.carnet.app.account.garage.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.tellero.carnet.app.account.garage.model.MockServer;

public class MockServerItemView extends LinearLayout implements View.OnClickListener {

    public MockServer mockServer;
    public TextView tvName;
    public TextView tvUrl;
    public TextView tvVersion;
    public LinearLayout container;
    public MockServerSelectedListener mockServerSelectedListener;

    public interface MockServerSelectedListener {
        void onMockServerSelected(MockServer mockServer);
    }


    public MockServerItemView(Context context) {
        super(context);
    }


    /**
     * mockServerSelectedListener must be set before a click arrives, or this throws
     * NullPointerException; mockServer is passed on as it is, even if null.
     */
    @Override
    public void onClick(View v) {
        mockServerSelectedListener.onMockServerSelected(mockServer);
    }
}
