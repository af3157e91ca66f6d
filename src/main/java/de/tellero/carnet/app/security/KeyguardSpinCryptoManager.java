/*
 * Binds SpinCryptoManager to an Android context. Both constructors and setContext store the
 * context and call initKeyguardManager, which fetches the KeyguardManager system service and
 * copies the context into the inherited public fields used by key generation and isKeyguardSecure.
 */
package de.tellero.carnet.app.security;

import android.app.KeyguardManager;
import android.content.Context;

import androidx.annotation.Keep;

@Keep
public class KeyguardSpinCryptoManager
    extends SpinCryptoManager
{

    private Context managerContext;
    private Object rootFragment;

    /**
     * Must run whenever the context changes, so the inherited fields never point at an earlier
     * context.
     */
    private void initKeyguardManager() {
        keyguardManager = ((KeyguardManager) managerContext .getSystemService(Context.KEYGUARD_SERVICE));
        context = managerContext;
    }

    public static KeyguardSpinCryptoManager newInstance(Context context) {
        return new KeyguardSpinCryptoManager(context);
    }

    public void setContext(Context context) {
        this.managerContext = context;
        initKeyguardManager();
    }

    public static KeyguardSpinCryptoManager newInstanceWithRootFragment(Context context, Object rootFragment) {
        return new KeyguardSpinCryptoManager(context, rootFragment);
    }

    private KeyguardSpinCryptoManager(Context context, Object rootFragment) {
        super();
        this.managerContext = context;
        this.rootFragment = rootFragment;
        initKeyguardManager();
    }

    private KeyguardSpinCryptoManager(Context context) {
        super();
        this.managerContext = context;
        initKeyguardManager();
    }

}
