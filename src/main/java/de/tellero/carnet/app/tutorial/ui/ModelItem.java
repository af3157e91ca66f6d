/*
 * Lists the selectable car models, each with a name string resource, a picture resource and the
 * first VersionItem it is compatible with. EMPTY is the placeholder entry and pairs with
 * VersionItem.EMPTY; several other models also use EMPTY as their version. A static method returns
 * a fixed five-entry subset for the model spinner.
 */
package de.tellero.carnet.app.tutorial.ui;

import com.cupra.connectedcar.mod2connectapp.R;

public enum ModelItem {
  EMPTY(R.string.SEATconnect_Onboarding_CompatibleCar_v1_Textfield_Model_None, R.drawable.a_empty, VersionItem.EMPTY),
  SEAT_TARRACO(R.string.SEATconnect_Onboarding_CompatibleCar_v1_Textfield_Model_Tarraco, R.drawable.car_se326_2_tarraco_30, VersionItem.FROM_SEPTEMBER),
  SEAT_ARONA(R.string.SEATconnect_Onboarding_CompatibleCar_v1_Textfield_Model_Arona, R.drawable.car_se216_arona_fr_30, VersionItem.FROM_SEPTEMBER),
  SEAT_LEON(R.string.SEATconnect_Onboarding_CompatibleCar_v1_Textfield_Model_Leon, R.drawable.car_se380_leon_fr_30, VersionItem.FROM_MAY),
  SEAT_MII_ELECTRIC(R.string.SEATconnect_Onboarding_CompatibleCar_v1_Textfield_Model_Mii, R.drawable.car_se316_emii_fr_30, VersionItem.EMPTY),
  SEAT_ATECA(R.string.SEATconnect_Onboarding_CompatibleCar_v1_Textfield_Model_Ateca, R.drawable.car_se326_ateca_fr_30, VersionItem.FROM_SEPTEMBER),
  SEAT_IBIZA(R.string.SEATconnect_Onboarding_CompatibleCar_v1_Textfield_Model_Ibiza, R.drawable.car_se270_ibiza_fr_30, VersionItem.FROM_SEPTEMBER),
  CUPRA_FORMENTOR(R.string.SEATconnect_Onboarding_CompatibleCar_v1_Textfield_Model_Formentor, R.drawable.car_se316_formentor_fr_30, VersionItem.EMPTY),
  CUPRA_ATECA(R.string.SEATconnect_Onboarding_CompatibleCar_v3_CarModel_CUPRAAteca, R.drawable.car_se326_ateca_cupra_30, VersionItem.FROM_SEPTEMBER),
  CUPRA_LEON(R.string.SEATconnect_Onboarding_CompatibleCar_v3_CarModel_CUPRA_Leon, R.drawable.car_se380_leon_cupra_30, VersionItem.FROM_DECEMBER),
  CUPRA_BORN(R.string.SEATconnect_WobMenu_ShopSEATconnect_Onboarding_CompatibleCar_v1_Textfield_Model_CUPRAborn, R.drawable.car_se326_fr_ghost, VersionItem.EMPTY);

  /**
   * String resource id that the adapter's getView reads to label the row.
   */
  public final int nameID;
  public final int image;
  /**
   * Compare versions through VersionItem.id; for example, CUPRA_LEON maps to FROM_DECEMBER, which
   * has id 8, the highest.
   */
  public final VersionItem firstCompatibleVersion;

  /**
   * Each call returns a new array, so a caller can change it without affecting other callers.
   * EMPTY comes first so it serves as the spinner's hint row.
   */
  public static ModelItem[] valuesCUPRA (){
    return new ModelItem[] { EMPTY, CUPRA_FORMENTOR, CUPRA_ATECA, CUPRA_LEON, CUPRA_BORN };
  }

  ModelItem(final int nameID, final int image,VersionItem firstCompatibleVersion) {
    this.nameID = nameID;
    this.image = image;
    this.firstCompatibleVersion = firstCompatibleVersion;
  }
}
