/*
 * Simple XML model that maps the text content of a securityPinDefined element to a boolean.
 */
package de.tellero.carnet.app.security.spin.model;

import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

import de.tellero.carnet.app.backend.model.ModelBase;
@Root(name = "securityPinDefined")
public class SecurityPinDefined extends ModelBase {

    @Text
    private boolean defined;

    /**
     * The value defaults to true, so it stays true unless the XML or a caller sets it otherwise.
     */
    public SecurityPinDefined() {
        this.defined = true;
    }

    public boolean isDefined() {
        return defined;
    }

    public void setDefined(boolean defined) {
        this.defined = defined;
    }
}
