/*
 * Base type for all credential kinds. Each subclass passes its fixed Type tag to the
 * package-private constructor, so only classes in this package can extend it.
 */
package de.tellero.carnet.app.account.authorization.credentials;

public abstract class AuthorizationCredentials {

    private final Type type;

    AuthorizationCredentials(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    /**
     * Returns this instance cast to clazz when its runtime class is clazz or a subclass of it, and
     * null otherwise. For example, adapt(HybridFlowCredentials.class) on AuthCodeCredentials gives
     * null.
     */
    public <T extends AuthorizationCredentials> T adapt(Class<T> clazz) {
        if (clazz.isAssignableFrom(getClass())) {
            return (T) this;
        }

        return null;
    }

    public enum Type {
        IMPLICIT,
        IDENTITY,
        REFRESH,
        HYBRID,
        AUTH_CODE
    }
}
