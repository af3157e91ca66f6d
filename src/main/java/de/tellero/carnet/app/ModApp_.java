package de.tellero.carnet.app;

public final class ModApp_
    extends ModApp
{
    private static ModApp INSTANCE_;

    public static ModApp getInstance() {
        return INSTANCE_;
    }

    /**
     * The instance is set before the application's own start, so anything started there can
     * already reach it.
     */
    @Override
    public void onCreate() {
        INSTANCE_ = this;
        init_();
        super.onCreate();
    }

    private void init_() {
    }

}
