/*
 * Stores the stage type, nonce, state, PKCE code verifier and creation time of an email login in
 * progress. The record is persisted as a database row so the login can be matched when it resumes.
 */
package de.tellero.carnet.app.state.model;

import com.raizlabs.android.dbflow.structure.BaseModel;

import de.tellero.carnet.app.account.model.StageType;
import de.tellero.carnet.app.state.Stage;

/**
 * Holds the reference state of an ongoing login process with email.
 */
public class PendingEmailLoginState extends BaseModel
{
    int id;

    public String nonce;

    String state;

    long timeStamp;

    public StageType stageType;

    public String pkceCodeVerifier;

    /**
     * Used by the adapter's newInstance before loadFromCursor fills the fields.
     */
    protected PendingEmailLoginState()
    {
    }

    public PendingEmailLoginState(final Stage stage,
                                  final String nonce,
                                  final String state,
                                  final String pkceCodeVerifier)
    {
        this.stageType = stage.getStageType();
        this.nonce = nonce;
        this.state = state;
        this.pkceCodeVerifier = pkceCodeVerifier;
        // Milliseconds at construction. The id stays 0 until insertion assigns one.
        this.timeStamp = System.currentTimeMillis();
    }
}
