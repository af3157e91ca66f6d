/*
 * Empty XML root bound to a namespace; strict=false lets Simple XML skip unmatched elements.
 */
package de.tellero.carnet.app.psp.model;

import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root(strict = false)
@Namespace(reference = "http://audi.de/connect/otv/v1", prefix = "tns")
public class OTVConfigurationData {
}
