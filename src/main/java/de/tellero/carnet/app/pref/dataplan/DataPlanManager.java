/*
 * Singleton holding the injected data sync manager, which the overview uses to read the current
 * vehicle.
 */
package de.tellero.carnet.app.pref.dataplan;

import de.tellero.carnet.app.sync.DataSyncManager;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class DataPlanManager {

    @Bean
    DataSyncManager dataSyncManager;
}
