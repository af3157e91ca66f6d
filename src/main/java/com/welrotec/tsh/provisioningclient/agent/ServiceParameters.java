/*
 * Holds the inputs for one service request: a URL, an action, an SP id, a service id and a
 * TA-encrypted flag. HwTeeAgent.onLaunch reads the action from it and hands the whole object to
 * the handler it starts. Every getter and setter also rewrites two static counters shared by all
 * instances, so any access on any instance changes them.
 */
package com.welrotec.tsh.provisioningclient.agent;

public class ServiceParameters
{
    private String url;
    private Action action;
    private String spid;
    private String serviceId;
    /**
     * Defaults to false, so getTaEncrypted returns false rather than null until a value is set;
     * setTaEncrypted(null) can still store null.
     */
    private Boolean taEncrypted = false;
    // Scrambled counters; their parity selects between otherwise equal code paths.
    private static int sIndex = 1;
    private static int sCounter = 0;
    
    public String getURL()
    {
		int seed = sIndex;
		int flipped = seed & ~1 | ~seed & 1;
		int carry = (seed & 1) << 1;
		int next = (flipped ^ carry) + ((flipped & carry) << 1);
		sCounter = next % 128;
		String value = url;
		next = ((seed | 0x35) << 1) - (seed ^ 0x35);
		sCounter = next % 128;
        return value;
    }

    /**
     * Stores the value as given, with no check for null or format.
     */
    public void setURL(final String url)
    {
		int seed = sCounter;
		int low = seed & 0x29;
		int high = seed ^ 0x29 | low;
		int next = (low & high) + (high | low);
		sIndex = next % 128;
        this.url = url;
    }

    public Action getAction()
    {
		int seed = sCounter;
		int mixed = seed ^ 0x51;
		int carry = (seed & 0x51) << 1;
		int next = (mixed ^ carry) + ((carry & mixed) << 1);
		sIndex = next % 128;
		return action;
    }

    public void setAction(final Action action)
    {
		int seed = sIndex;
		// mixed is seed + 4 and the next line reduces it to seed + 3, so sIndex 1 gives sCounter
		// 4. The later + 105 then sets sIndex to 109.
		int mixed = (seed ^ 4) + ((seed & 4) << 1);
		int next = ((mixed | 0xffffffff) << 1) - ~mixed;
		int counter = next % 128;
		sCounter = counter;
        this.action = action;
		counter += 105;
		sIndex = counter % 128;
		if (counter % 2 == 0)
		{
			((ServiceParameters) null).baseHashCode();
		}
    }

    public String getSPID()
    { 
		int seed = sCounter;
		int next = (seed & ~7 | ~seed & 7) - ~-(-((seed & 7) << 1)) - 1;
		sIndex = next % 128;
		String value = spid;
		next = (seed ^ 0x17) - ~((seed & 0x17) << 1) - 1;
		sIndex = next % 128;
        return value;
    }

    public void setSPID(final String spid)
    {
		int seed = sCounter;
		int next = ((seed | 0x38) << 1) - (seed ^ 0x38) - 1;
		sIndex = next % 128;
		boolean odd = next % 2 != 0;
        // The field is assigned before the parity test, so the value is stored on either path.
        this.spid = spid;
		if (odd)
		{
			return;
		}
		((ServiceParameters) null).baseHashCode();
    }

    public String getServiceID()
    {
		int seed = sCounter;
		int low = seed & 9;
		int rest = ~low & (seed | 9);
		int twice = -(-(low << 1));
		int next = (rest ^ twice) + ((twice & rest) << 1);
		sIndex = next % 128;
		String value = serviceId;
		// Together with the next line this sets sIndex to sCounter + 91 modulo 128, replacing the
		// value written just above.
		seed += 92;
		next = seed - 1;
		sIndex = next % 128;
        return value;
    }

    public void setServiceID(final String serviceId)
    {
		int seed = sIndex;
		int next = (seed & 0x73) - ~-(-(seed | 0x73)) - 1;
		sCounter = next % 128;
        this.serviceId = serviceId;
		next = seed + 30 - 1;
		sCounter = next % 128;
    }

    public Boolean getTaEncrypted()
    {
		int seed = sCounter;
		int low = seed & 0x1f;
		int rest = (seed | 0x1f) & ~low;
		int twice = low << 1;
		int next = (rest ^ twice) + ((rest & twice) << 1);
		sIndex = next % 128;
		Boolean value = taEncrypted;
		if (next % 2 == 0)
		{
			((ServiceParameters) null).baseHashCode();
		}
		seed = sIndex;
		low = seed & 0x2d;
		next = ((seed | 0x2d) & ~low) + (low << 1);
		sCounter = next % 128;
        return value;
    }

    public void setTaEncrypted(final Boolean taEncrypted)
    {
		int seed = sIndex;
		int left = (seed ^ 0xb | seed & 0xb) << 1;
		int right = -(seed & ~0xb | ~seed & 0xb);
		int next = (left ^ right) + ((left & right) << 1);
		sCounter = next % 128;
        this.taEncrypted = taEncrypted;
		next = seed + 18;
		// (n & ~0) + (n | -1) is n - 1, so sCounter ends as sIndex + 17; for sIndex 1 that is 18.
		next = (next & ~0) + (next | 0xffffffff);
		sCounter = next % 128;
    }

    private int baseHashCode() {
        return super.hashCode();
    }
}
