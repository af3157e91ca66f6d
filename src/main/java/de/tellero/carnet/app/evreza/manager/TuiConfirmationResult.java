/*
 * Holds a TUI confirmation outcome, an attached event object and a sticky flag, all fixed at
 * construction.
 */
package de.tellero.carnet.app.evreza.manager;

import de.tellero.carnet.app.evreza.ui.model.TuiConfirmationType;

import androidx.annotation.Keep;

@Keep
public class TuiConfirmationResult {
   private TuiConfirmationType confirmationType = null;
   private boolean sticky;
   private Object event;

   public TuiConfirmationResult(TuiConfirmationType confirmationType, Object event, boolean sticky) {
      this.confirmationType = confirmationType;
      this.sticky = sticky;
      this.event = event;
   }

   public TuiConfirmationType getConfirmationType() {
      return confirmationType;
   }



   public Object getEvent() {
      return event;
   }

   public boolean isSticky() {
      return sticky;
   }

   /**
    * Only FAILED counts as a failure. A null type or any other value returns true, so a new
    * TuiConfirmationType value reports success by default.
    */
   public boolean isSuccessful() {
      if (confirmationType == TuiConfirmationType.FAILED) {
         return false;
      }
      return true;
   }
}
