package app.evreza.ui.view.contract;

import de.tellero.carnet.app.evreza.manager.internal.EvreZaMockFragment;
import de.tellero.carnet.app.evreza.manager.internal.EvreZaBaseFragment;

import androidx.annotation.Keep;

import org.androidannotations.api.builder.FragmentBuilder;

@Keep
public class EvreZaFragmentBuilder extends FragmentBuilder<EvreZaFragmentBuilder, EvreZaBaseFragment> {
    @Override
    public EvreZaBaseFragment build() {
        // build() always returns the mock fragment, whatever arguments were set on the builder.
        EvreZaMockFragment fragment = new EvreZaMockFragment();
        // Arguments set on the builder are passed on as the fragment's arguments.
        fragment.setArguments(this.args);
        return fragment;
    }
}
