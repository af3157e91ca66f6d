/*
 * Top-level article-information response: a list of per-vehicle entries plus shop country and
 * locale. clone returns a copy whose vehicle list and each entry in it are new objects, so editing
 * the copy leaves the source intact.
 */
package de.tellero.carnet.app.fod.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import de.tellero.carnet.app.backend.model.ModelBase;

public final class ArticleInformations extends ModelBase implements Cloneable{

    /**
     * Filled from the JSON key "vehicles".
     */
    @JsonProperty("vehicles")
    public List<VehicleArticleInformation> vehicleArticleInformations;
    private String shopCountry;
    private String shopLocale;

    @Override
    public final ArticleInformations clone() {
        try {
            ArticleInformations c = (ArticleInformations)super.clone();
            // The shallow copy still points at the source's list; swapping in a new list of cloned
            // entries separates them. A null list stays null.
            if(c.vehicleArticleInformations != null) {
                c.vehicleArticleInformations = new ArrayList<>();
                for(VehicleArticleInformation i: this.vehicleArticleInformations) {
                    c.vehicleArticleInformations.add(i.clone());
                }
            }
            return c;
        } catch (CloneNotSupportedException e) {
            // ignored
        }

        // Fallback used only if super.clone throws: it copies the shop strings and clones each
        // vehicle entry the same way.
        ArticleInformations m = new ArticleInformations();
        m.shopCountry = this.shopCountry;
        m.shopLocale = this.shopLocale;
        if(this.vehicleArticleInformations != null) {
            m.vehicleArticleInformations = new ArrayList<>();
            for(VehicleArticleInformation i: this.vehicleArticleInformations) {
                m.vehicleArticleInformations.add(i.clone());
            }
        }
        return m;
    }

}
