package app.evreza.state;

/**
 * The setup states the digital-key overview shows.
 */
public enum EvreZaSetupState {
    INITIAL_DEVICE_SETUP_STATE,
    SETUP_IN_PROGRESS_STATE,
    SETUP_COMPLETE,
    SETUP_FAILED_STATE,
    ERROR_STATE,
    DEVICE_CHECK_SUCCESSFUL_SETUP_NOT_COMPLETE_VTAN1_ONLY
}
