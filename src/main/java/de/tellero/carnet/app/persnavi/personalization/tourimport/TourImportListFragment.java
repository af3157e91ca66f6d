/*
 * Lists the current vehicle's tours, or shows a message when loading them reported an error.
 * updateViews chooses between the list-with-header layout and the message layout, updateAdapter
 * hands the tour list to the adapter, and updateToolbar sets the back arrow and title. All three
 * run on every resume and again on each tour-import data change received while resumed. The view
 * fields, adapter and managers must be set before onResume.
 */
package de.tellero.carnet.app.persnavi.personalization.tourimport;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.BaseFragment;
import de.tellero.carnet.app.base.ui.ProgressIndicatorView;
import de.tellero.carnet.app.main.LocationManager;
import de.tellero.carnet.app.main.route.RouteManager;
import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.sync.DataChangedEvent;
import de.tellero.carnet.app.sync.DataSyncManager;
import de.tellero.carnet.app.toolbar.ToolbarEvent;
import de.tellero.carnet.app.utils.NaviUtils;
import de.tellero.carnet.app.utils.StringFormatter;
import de.tellero.carnet.app.vehicle.tourimport.TourImportManager;
import de.tellero.carnet.app.vehicle.tourimport.model.Tours;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TourImportListFragment extends BaseFragment  {

    ListView listView;
	
    ViewGroup dataContainer;

    ViewGroup emptyLayout;
	
    ViewGroup header;
	
	TextView tvHeaderText;
	
	TextView tvEmptyOrErrorState;
	
	ProgressIndicatorView progressBar;
	
	TourImportManager tourImportManager;

    DataSyncManager dataSyncManager;
    
    TourImportListAdapter tourImportListAdapter;
    
    StringFormatter stringFormatter;
    
    RouteManager routeManager;
    
    LocationManager locationManager;
	
    NaviUtils naviUtils;
    
    
	@Override
	public void onResume() {
		super.onResume();
		
        EventBus.getDefault().register(this);
		
		// Refreshes on each resume because changes made while paused are not delivered to the
		// unregistered handler.
		updateViews();
		updateAdapter();
		updateToolbar();
	}
	
	@Override
	public void onPause() {
		
        EventBus.getDefault().unregister(this);
		
		super.onPause();
	}

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final DataChangedEvent event) {

         if(!event.isDataChangedForService(Service.TOUR_IMPORT)) {

            return;

        }
         
        updateViews();
        updateAdapter();
    	updateToolbar();
    }

    
    @Override
    public void updateToolbar() {
        EventBus.getDefault().post(
        		new ToolbarEvent.ConfigureToolbarElementsEvent()
                .showArrowBackButton()
                .showTitle(getString(R.string.PSO_MyDest_TopBar_Title))
        );
    }
    
    final void updateAdapter() {

        // Reads the current vehicle on each call, so the list always reflects whichever vehicle is
        // current at refresh time.
        Tours tours = dataSyncManager.getCurrentVehicle().getTours();
        tourImportListAdapter.setTours(tours.getTours());
    }

	final void updateViews() {

		Tours tours = dataSyncManager.getCurrentVehicle().getTours();

		// With an error, the header and list are hidden; otherwise the header text is formatted
		// with the tour count and the constant 5.
		if (tours.hasError()){
            showEmptyOrErrorLayout();
        } else {
        	showDefaultLayout();
			tvHeaderText.setText(stringFormatter.getString(R.string.Destinations_Tour_Text, tours.getTours().size(), 5));
        }
	}

	private void showEmptyOrErrorLayout() {

        // Checks the error flag again to pick between the error message and the empty message.
        if(dataSyncManager.getCurrentVehicle().getTours().hasError()) {
        	tvEmptyOrErrorState.setText(getString(R.string.Properties_POIHistory_ErrorState));
        } else {
        	tvEmptyOrErrorState.setText(getString(R.string.Properties_POIHistory_EmptyState));
        }

        // After either layout method, exactly one of the message layout and the list-with-header
        // is visible.
        emptyLayout.setVisibility(View.VISIBLE);
    	header.setVisibility(View.GONE);
    	listView.setVisibility(View.GONE);
    }

    private void showDefaultLayout() {
    	
    	emptyLayout.setVisibility(View.GONE);
    	header.setVisibility(View.VISIBLE);
    	listView.setVisibility(View.VISIBLE);
    	
    }
}
