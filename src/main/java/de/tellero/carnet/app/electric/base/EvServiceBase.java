/*
 * Base class for backend services that run EV actions. It classifies an action response as a
 * timeout and exposes a pair of string resource ids for the vehicle-unreachable message, short
 * text first and long text second. Subclasses implement handleBackendError to react to a failed
 * action.
 */
package de.tellero.carnet.app.electric.base;

import android.util.Pair;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.backend.BackendService;
import de.tellero.carnet.app.backend.CancelJobsContext;
import de.tellero.carnet.app.electric.base.model.EvActionResponse;
import de.tellero.carnet.app.electric.base.model.EvActionState;
import de.tellero.carnet.app.state.VinAndUserProvider;
import de.tellero.carnet.app.sync.RequestOriginator;

public abstract class EvServiceBase extends BackendService {
  private static final Pair<Integer, Integer> TIMEOUT_ERROR_EV =
      new Pair<>(R.string.MSG_Short_VehicleNoCommunication, R.string.MSG_Long_Vehicle_NotReachable);

  private static final String ERROR_CODE_TIMEOUT = "timeout";

  protected abstract void handleBackendError(RequestOriginator requestOriginator,
      EvActionResponse actionResponse, int code);

  /**
   * True for DELAYED, for UNFETCHED, or for FAILED with error code "timeout" compared
   * case-insensitively; the call is made on the literal, so a null error code just yields false.
   */
  protected final boolean isTimeoutError(EvActionResponse response) {
    EvActionState state = response.getActionState();
    return (state == EvActionState.DELAYED
        || (state == EvActionState.FAILED && "timeout".equalsIgnoreCase(response.getErrorCode()))
        || state == EvActionState.UNFETCHED);
  }

  /**
   * Subclasses may override this to supply a different message pair.
   */
  protected Pair<Integer, Integer> getEvTimeoutError() {
    return TIMEOUT_ERROR_EV;
  }

  protected EvServiceBase(CancelJobsContext cancelJobsContext,
      VinAndUserProvider vinAndUserProvider) {
    super(cancelJobsContext, vinAndUserProvider);
  }

  protected EvServiceBase(CancelJobsContext cancelJobsContext) {
    super(cancelJobsContext);
  }
}
