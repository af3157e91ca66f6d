// Stand-in for the m4b maps API's SupportMapFragment (com.google.android.m4b.maps, not served): a fragment holding a GoogleMap; nothing is drawn.
package com.google.android.m4b.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Its view is an empty FrameLayout. {@link #getMapAsync} hands the map to the callback on the main
 * thread once the view exists (at once when it already does).
 */
public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    private final List<OnMapReadyCallback> pendingCallbacks = new ArrayList<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private boolean viewCreated;

    public SupportMapFragment() {
    }

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (viewCreated) {
            mainHandler.post(() -> callback.onMapReady(map));
        } else {
            pendingCallbacks.add(callback);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        map.setView(view);
        viewCreated = true;
        for (OnMapReadyCallback callback : pendingCallbacks) {
            mainHandler.post(() -> callback.onMapReady(map));
        }
        pendingCallbacks.clear();
    }

    @Override
    public void onDestroyView() {
        viewCreated = false;
        map.setView(null);
        super.onDestroyView();
    }
}
