/*
 * Groups the articles for one vehicle under its VIN string; clone copies the VIN and gives the
 * copy its own list of cloned articles.
 */
package de.tellero.carnet.app.fod.model;

import java.util.ArrayList;
import java.util.List;

public final class VehicleArticleInformation implements Cloneable{

    public List<Article> articles;
    public String vin;

    @Override
    protected final VehicleArticleInformation clone() {
        VehicleArticleInformation m = null;
        try {
            m = (VehicleArticleInformation)super.clone();
        } catch (CloneNotSupportedException e) {
            // ignored
        }

        // m is still null only if super.clone threw, so a new instance is filled by hand.
        if(m == null) {
            m = new VehicleArticleInformation();
            m.vin = this.vin;
        }
        // articles are always deep-copied
        if(this.articles != null) {
            m.articles = new ArrayList<>();
            for(Article a: this.articles) {
                m.articles.add(a.clone());
            }
        }
        return m;
    }

}
