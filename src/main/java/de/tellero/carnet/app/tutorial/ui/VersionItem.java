/*
 * Lists the production-date choices a car model is checked against, each with a numeric id and a
 * text resource id. Ids run from 0 for EMPTY to 8 in declaration order, matching each constant's
 * ordinal, so comparing ids orders the choices.
 */
package de.tellero.carnet.app.tutorial.ui;

import com.cupra.connectedcar.mod2connectapp.R;

public enum VersionItem {

  EMPTY(0, R.string.SEATconnect_Onboarding_CompatibleCar_v1_Textfield_Version_None),
  BEFORE_MAY (1, R.string.SEATconnect_Onboarding_CompatibleCar_v1_Textfield_Version_BeforeMay2020),
  FROM_MAY (2, R.string.SEATconnect_Onboarding_CompatibleCar_v1_Textfield_Version_FromMay2020),
  BEFORE_SEPTEMBER (3, R.string.SEATconnect_Onboarding_CompatibleCar_v1_Textfield_Version_BeforeSeptember2020),
  FROM_SEPTEMBER (4, R.string.SEATconnect_Onboarding_CompatibleCar_v1_Textfield_Version_FromSeptember2020),
  BEFORE_NOVEMBER (5, R.string.SEATconnect_Onboarding_CompatibleCar_v1_Textfield_Version_BeforeNovember2020),
  FROM_NOVEMBER (6, R.string.SEATconnect_Onboarding_CompatibleCar_v1_Textfield_Version_FromNovember2020),
  BEFORE_DECEMBER (7, R.string.SEATconnect_Onboarding_CompatibleCar_v3_Date_before_Diciembre),
  FROM_DECEMBER (8, R.string.SEATconnect_Onboarding_CompatibleCar_v3_Date_Diciembre);

  public final int id;
  public final int textID;

  /**
   * The parameter named nameID fills id, and the one named image fills textID.
   */
  VersionItem(final int nameID, final int image) {
    this.id = nameID;
    this.textID = image;
  }

}
