/*
 * Describes a backend stage as a StageType plus an MBB client id and a mock URL. Most queries,
 * including isMockStage, are answered by the StageType. isSameStage compares only the types, and
 * clone copies the stage so holders can keep one apart from the user's.
 */
package de.tellero.carnet.app.state;

import de.tellero.carnet.app.account.model.StageType;
import de.tellero.carnet.app.utils.L;

/**
 * The backend stage model.
 */
public class Stage implements Cloneable
{
    private String mbbClientId;
    private boolean mockStage;
    private StageType stageType;
    private String mockUrl;

    public Stage(final StageType stageType)
    {
        this.stageType = stageType;
    }

    public void setMbbClientId(final String mbbClientId)
    {
        this.mbbClientId = mbbClientId;
    }

    public String getMbbClientId()
    {
        return mbbClientId;
    }

    public boolean isMockStage()
    {
        return stageType.isMock();
    }

    public String getName()
    {
        return stageType.getStageName();
    }

    public boolean isMbbClientIdEmpty()
    {
        // A null id and an empty id count the same, so callers need not tell them apart.
        return mbbClientId == null || mbbClientId.isEmpty();
    }

    /**
     * Client id and mock URL are ignored, so two stages with different ids still match. other must
     * be non-null.
     */
    public boolean isSameStage(final Stage other)
    {
        return this.stageType == other.stageType;
    }

    public String getMockUrl()
    {
        return mockUrl;
    }

    public void setMockUrl(final String mockUrl)
    {
        this.mockUrl = mockUrl;
    }

    public boolean isProduction()
    {
        return stageType.isProduction();
    }

    public boolean isMod3Stage()
    {
        return stageType.isMod3Stage();
    }

    public StageType getStageType()
    {
        return stageType;
    }

    /**
     * super.clone copies every field shallowly. The fallback rebuilds from stageType and copies
     * the client id and mock flag.
     */
    @Override
    public Stage clone()
    {
        Stage stageClone;
        try
        {
            stageClone = (Stage) super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            stageClone = new Stage(stageType);
            stageClone.mbbClientId = this.mbbClientId;
            stageClone.mockStage = this.mockStage;
            L.e(e);
        }
        return stageClone;
    }
}
