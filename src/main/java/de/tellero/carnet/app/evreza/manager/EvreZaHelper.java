package de.tellero.carnet.app.evreza.manager;

import android.content.Context;

import androidx.annotation.Keep;

@Keep
public class EvreZaHelper extends EvreZaManager2 {
   private Context context_;
   private Object rootFragment;

   /**
    * Runs onInit again, so injectDependencies repeats each time a context is attached, not only at
    * construction.
    */
   public void attachContext(Context context) {
      this.context_ = context;
      this.onInit();
   }

   private EvreZaHelper(Context context) {
      this.context_ = context;
      this.onInit();
   }

   private EvreZaHelper(Context context, Object rootFragment) {
      this.context_ = context;
      this.rootFragment = rootFragment;
      this.onInit();
   }

   public static EvreZaHelper create(Context context) {
      return new EvreZaHelper(context);
   }

   public static EvreZaHelper createWithRoot(Context context, Object rootFragment) {
      return new EvreZaHelper(context, rootFragment);
   }

   /**
    * The inherited context must be set before injectDependencies. Every constructor and attachContext
    * reach this method.
    */
   private void onInit() {
      this.context = this.context_;
      this.injectDependencies();
   }
}
