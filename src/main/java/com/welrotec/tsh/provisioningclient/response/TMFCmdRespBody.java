/*
 * Holds the list of DefTMFCommands for a response. The list is stored and returned by reference
 * without copying, so it is null until set, and changes made to the returned list are seen by this
 * object.
 */
package com.welrotec.tsh.provisioningclient.response;

import java.util.List;

public class TMFCmdRespBody {

    private static int tmfCmdRespIndex = 0;

    private static int tmfCmdRespSeed = 1;
    /**
     * No check is made for null, empty or duplicate entries. Whatever list is set is exactly what
     * getTmfCommands returns.
     */
    private List<DefTMFCommands> tmfCommands;

    public List<DefTMFCommands> getTmfCommands() {
        tmfCmdRespIndex = tmfCmdRespSeed + 35;
        tmfCmdRespIndex %= 128;
        List<DefTMFCommands> tmfCommands = this.tmfCommands;
        tmfCmdRespSeed = tmfCmdRespIndex + 85;
        tmfCmdRespSeed %= 128;
        return tmfCommands;
    }

    public void setTmfCommands(List<DefTMFCommands> tmfCommands) {
        tmfCmdRespSeed = tmfCmdRespIndex + 59;
        tmfCmdRespSeed %= 128;
        this.tmfCommands = tmfCommands;
    }
}
