/*
 * Wraps a list of settingValue entries that appear inline under a settingValueList root element.
 */
package de.tellero.carnet.app.account.storage.pso.model;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root (name = "settingValueList", strict = false)
public class PersonalizationSettingValueList {

    @ElementList(entry = "settingValue", inline = true, required = false)
    private List<PersonalizationSettingValue> settingValueList;

    // When no list was read, a new empty list is returned on each call and is not stored. Anything
    // added to it is lost, so use the setter to store values.
    public List<PersonalizationSettingValue> getSettingValueList() {
        if (settingValueList == null)
            return new ArrayList<>();
        return settingValueList;
    }

    public void setSettingValueList(List<PersonalizationSettingValue> list) {
        this.settingValueList = list;
    }
}
