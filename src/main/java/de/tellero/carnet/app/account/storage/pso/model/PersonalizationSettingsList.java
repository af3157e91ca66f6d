/*
 * Reads a settingIdList element whose inline settingId entries are parsed as Long values.
 */
package de.tellero.carnet.app.account.storage.pso.model;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "settingIdList", strict = false)
public class PersonalizationSettingsList {
    @ElementList(entry = "settingId", required = false, inline = true)
    private List<Long> settingIds;

    /**
     * When the list is absent, a new empty list is returned on each call and never stored.
     */
    public List<Long> getSettingIds() {
        if (settingIds == null)
            return new ArrayList<>();
        return settingIds;
    }
}
