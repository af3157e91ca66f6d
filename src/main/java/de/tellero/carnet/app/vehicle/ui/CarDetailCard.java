/*
 * Card view that keeps the box height given at construction; its view fields are package-visible
 * so the subclass can bind them after inflation.
 */
package de.tellero.carnet.app.vehicle.ui;

import android.content.Context;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

public class CarDetailCard extends LinearLayout {

    VehicleDetailsItemAdapter vehicleDetailsItemAdapter;
    GridView gridview;
    CardView cardView;

    int boxHeight;

    public CarDetailCard(Context context, int boxHeight) {
        super(context);

        this.boxHeight = boxHeight;
    }

}
