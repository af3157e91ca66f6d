/*
 * Shows the third-party dependency list from the bundled "licenses/index.json" asset in a
 * ListView. init calls loadLicenses, which parses the JSON with Jackson into Dependencies, removes
 * duplicate top-level entries and sorts them by module name. It then appends each imported
 * module's entries and passes the combined list to updateUi, which attaches a
 * DependenciesListAdapter. updateToolbar posts a toolbar event with a back arrow and the licenses
 * title on the default EventBus.
 */
package de.tellero.carnet.app.legal;

import android.content.Context;
import android.widget.ListView;

import com.cupra.connectedcar.mod2connectapp.R;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.tellero.carnet.app.analytics.AnalyticsManager;
import de.tellero.carnet.app.base.BaseFragment;
import de.tellero.carnet.app.legal.adapter.DependenciesListAdapter;
import de.tellero.carnet.app.legal.model.Dependencies;
import de.tellero.carnet.app.legal.model.Dependency;
import de.tellero.carnet.app.legal.model.ImportedModule;
import de.tellero.carnet.app.toolbar.ToolbarEvent;
import de.tellero.carnet.app.utils.AndroidUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class LicenseInfoFragment extends BaseFragment {
    public static final String TAG = LicenseInfoFragment.class.getSimpleName();

    /**
     * Must be bound before updateUi gets a non-empty list, because it is used there without a null
     * check.
     */
    ListView licensesListview;

    @Override
    public void updateToolbar() {
        ToolbarEvent.ConfigureToolbarElementsEvent event = new ToolbarEvent.ConfigureToolbarElementsEvent()
                .showArrowBackButton()
                .showTitle(getString(R.string.Licenses_Menuitem));

        EventBus.getDefault().post(event);
    }

    void init() {
        loadLicenses();
    }

    @Override
    public AnalyticsManager.AnalyticsEventName getAnalyticState() {
        return AnalyticsManager.AnalyticsEventName.ShowLicenses;
    }

    void loadLicenses() {
        Context context = getContext();
        // A fragment with no attached context cannot read assets, so loading is skipped and the
        // list keeps no adapter.
        if(context == null) {
            return;
        }

        String fileContent = AndroidUtils.readFileFromAssets(context, "licenses/index.json");
        // Disabling FAIL_ON_UNKNOWN_PROPERTIES lets the JSON carry fields that the model classes
        // do not declare without the parse failing.
        ObjectMapper objectMapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        try {
            // The LinkedHashSet drops entries that are equal under Dependency.equals, meaning all
            // five fields match, and keeps first-seen order. Only the top-level list passes
            // through it, so imported module entries appended later can repeat earlier ones.
            Set<Dependency> depsList = new LinkedHashSet<>();
            if(fileContent != null) {
                Dependencies dependencies = objectMapper.readValue(fileContent, Dependencies.class);
                depsList.addAll(dependencies.getDependencies());
                List<Dependency> readyForSortAndAddList = new ArrayList<>(depsList);
                // Sorting happens before the imported modules are appended, so their entries
                // follow the sorted block in file order.
                sortDependenciesList(readyForSortAndAddList);

                //Now also add the imported modules
                for (ImportedModule importedModule : dependencies.getImportedModules()) {
                    readyForSortAndAddList.addAll(importedModule.getDependencies());
                }
                updateUi(readyForSortAndAddList);
            }

        } catch (IOException e) {
            // Read or parse failures are only printed, and updateUi is not called.
            e.printStackTrace();
        }
    }

    void updateUi(List<Dependency> dependencies) {
        // A null or empty list leaves whatever adapter the list view already has.
        if(dependencies != null && !dependencies.isEmpty()) {
            DependenciesListAdapter adapter = new DependenciesListAdapter(dependencies);
            licensesListview.setAdapter(adapter);
        }
    }

    private void sortDependenciesList(List<Dependency> resultList) {
        Collections.sort(resultList, new Comparator<Dependency>() {
            @Override
            public int compare(Dependency o1, Dependency o2) {
                // Both names are lowercased with the default locale before comparing, so "okhttp"
                // and "OkHttp" compare as equal.
                return o1.getModuleName().toLowerCase().compareTo(o2.getModuleName().toLowerCase());
            }
        });
    }
}
