package de.tellero.carnet.app.sync;

import de.tellero.carnet.app.account.permissions.invitation.model.SecondaryUserInvitations;
import de.tellero.carnet.app.account.storage.model.app.Personalization;
import de.tellero.carnet.app.evreza.model.activities.EvreZaActivityList;
import de.tellero.carnet.app.evreza.model.userview.UserView;
import de.tellero.carnet.app.state.SessionContext;
import de.tellero.carnet.app.state.model.User;

import de.tellero.carnet.app.backend.model.ModelBase;
/**
 * Updater for modifying user data.
 */
public final class UserUpdater
{
    /**
     * Model updaters are special implementations to update a specific {@link ModelBase}
     * implementation on the user. The instance is initialized on construction with the model that
     * is applied to the user when the update is performed.
     */
    static abstract class ModelUpdater<T extends ModelBase>
    {
        /**
         * Captured when the updater is built and applied later, only if updateUser accepts the
         * originator.
         */
        final T model;

        ModelUpdater(T val)
        {
            model = val;
        }

        final void performUpdate(User mutableUser)
        {
            updateModel(model, mutableUser);
        }

        /**
         * Receives the captured model, not a fresh value. Implementations replace the matching
         * part of the user.
         */
        abstract void updateModel(T data, User user);
    }

    private final SessionContext sessionContext;

    /**
     * Constructs a new UserUpdater.
     * 
     * @param sessionContext The session data object providing the mutable User object.
     */
    public UserUpdater(SessionContext sessionContext)
    {
        this.sessionContext = sessionContext;
    }

    /**
     * Updates user's invitations by the invitations from argument.
     * 
     * @param invitations The invitations list that is used to replace the existing invitations list.
     */
    public final void updateUserInvitations(
        final SecondaryUserInvitations invitations,
        RequestOriginator requestOriginator
    )
    {
        // Nothing is written unless the originator's user profile id matches the current user.
        updateUser(requestOriginator, new ModelUpdater<SecondaryUserInvitations>(invitations)
        {
            @Override
            final void updateModel(SecondaryUserInvitations data, User user)
            {
                user.setInvitations(data);
            }
        });
    }

    /**
     * Updates user's evreZaInvitations by the evreZaInvitations from argument.
     * 
     * @param invitations The digital key invitations list that is used to replace the existing
     *        digital key invitations list.
     */
    public final void updateEvreZaInvitations(
        final UserView invitations,
        RequestOriginator requestOriginator
    )
    {
        updateUser(requestOriginator, new ModelUpdater<UserView>(invitations)
        {
            @Override
            final void updateModel(UserView data, User user)
            {
                user.setEvreZaPermissions(data);
            }
        });
    }

    /**
     * Updates user's digital key history by the digital key history from argument.
     * 
     * @param evreZaHistory The digital key activity list that is used to replace the existing
     *        digital key history.
     */
    public final void updateEvreZaHistory(
        final EvreZaActivityList evreZaHistory,
        RequestOriginator requestOriginator
    )
    {
        updateUser(requestOriginator, new ModelUpdater<EvreZaActivityList>(evreZaHistory)
        {
            @Override
            final void updateModel(EvreZaActivityList data, User user)
            {
                user.setEvreZaHistory(data);
            }
        });
    }

    /**
     * Updates user's personalization by the personalization from argument.
     * 
     * @param personalization The personalization that is used to replace the existing
     *        personalization.
     */
    public final void updatePersonalization(
        final Personalization personalization,
        RequestOriginator requestOriginator
    )
    {
        updateUser(requestOriginator, new ModelUpdater<Personalization>(personalization)
        {
            @Override
            final void updateModel(Personalization data, User user)
            {
                user.setPersonalization(data);
            }
        });
    }

    /**
     * Updates the current user with the given updater. If there is no current user, if the user has
     * a different user profile id or if the model is empty (other than a loaded invitation list), an
     * update has no effect.
     *
     * @param originator the originator of the update request
     * @param newUpdater the new updater instance
     */
    final <T extends ModelBase> void updateUser(RequestOriginator originator, ModelUpdater<T> newUpdater)
    {
        // Takes the session's user at call time. An update for a user who is no longer current is
        // dropped, not queued.
        final User currentUser = sessionContext.getCurrentUser();

        // discard user update if null
        if (currentUser == null)
        {
            return;
        }

        final String currentUserId = currentUser.getUserProfileId();
        // The originator must be non-null. Its profile id is never null, since the factory rejects
        // null.
        final String sourceUserId = originator.userProfileId();

        // update only if user has the same user profile id
        if (sameUser(currentUserId, sourceUserId))
        {
            // An empty model is skipped, so existing user data is kept rather than replaced. The
            // model itself must be non-null here. A loaded invitation list without invitations is
            // no such model: it replaces the stored one (its last invitation was removed).
            if (newUpdater.model.isEmpty()
                && !(newUpdater.model instanceof SecondaryUserInvitations && newUpdater.model.isValid()))
            {
                return;
            }
            // The user is mutated first and then handed back to the session. setCurrentUser
            // therefore stores the user with the change already applied.
            newUpdater.performUpdate(currentUser);
            sessionContext.setCurrentUser(currentUser);
        }
    }

    /**
     * Null-safe equality in which two null ids do not count as the same user, unlike
     * Objects.equals.
     */
    private static boolean sameUser(final String currentUserId, final String requestOriginatorUserId)
    {
        return currentUserId != null && requestOriginatorUserId != null &&
            currentUserId.equals(requestOriginatorUserId);
    }

}
