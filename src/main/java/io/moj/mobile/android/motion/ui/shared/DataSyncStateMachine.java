/*
 * Tracks how far one data load has got across two sources, a local database read and a server
 * response, and whether each source returned data. Callers report results through
 * loadedFromDatabase and loadedFromServer in either order. Each call moves the single private
 * state field through the nested enum, and the boolean queries only read that field. Calling reset
 * returns to NOT_SYNCED so that a new load cycle can begin.
 */
package io.moj.mobile.android.motion.ui.shared;

public class DataSyncStateMachine {
    private DataSyncState state = DataSyncState.NOT_SYNCED;
    
    public void reset() {
        state = DataSyncState.NOT_SYNCED;
    }

    /**
     * Once the server has responded, a database result always ends in a FULLY_SYNCED state, with
     * hasData taken from the database alone. Before that, a repeated database load just overwrites
     * the local-only state. Example: REMOTE_RESPONDED_WITH_DATA followed by
     * loadedFromDatabase(false) gives FULLY_SYNCED_WITHOUT_DATA.
     */
    public void loadedFromDatabase(boolean hasData) {
        switch(state) {
            case NOT_SYNCED:
            case SYNCED_LOCALLY_ONLY_WITH_DATA:
            case SYNCED_LOCALLY_ONLY_WITHOUT_DATA:
                state = hasData ? DataSyncState.SYNCED_LOCALLY_ONLY_WITH_DATA : DataSyncState.SYNCED_LOCALLY_ONLY_WITHOUT_DATA;
                break;
            case REMOTE_RESPONDED_WITH_DATA:
            case REMOTE_RESPONDED_WITHOUT_DATA:
            case SYNCED_LOCALLY_WITH_DATA_AND_REMOTE_RESPONDED:
            case SYNCED_LOCALLY_WITHOUT_DATA_AND_REMOTE_RESPONDED:
            case FULLY_SYNCED_WITH_DATA:
            case FULLY_SYNCED_WITHOUT_DATA:
                state = hasData ? DataSyncState.FULLY_SYNCED_WITH_DATA : DataSyncState.FULLY_SYNCED_WITHOUT_DATA;
                break;
        }
    }

    /**
     * Only the first server response since reset changes the state; every state reached after it
     * falls through to a no-op case.
     */
    public void loadedFromServer(boolean hasData) {
        switch(state) {
            case NOT_SYNCED:
                state = hasData ? DataSyncState.REMOTE_RESPONDED_WITH_DATA : DataSyncState.REMOTE_RESPONDED_WITHOUT_DATA;
                break;
            case SYNCED_LOCALLY_ONLY_WITH_DATA:
                // Here hasData is not consulted.
                state = DataSyncState.SYNCED_LOCALLY_WITH_DATA_AND_REMOTE_RESPONDED;
                break;
            case SYNCED_LOCALLY_ONLY_WITHOUT_DATA:
                // An empty local result plus an empty server result finishes at once, while server
                // data after an empty local result waits for the next database load.
                state = hasData ? DataSyncState.SYNCED_LOCALLY_WITHOUT_DATA_AND_REMOTE_RESPONDED : DataSyncState.FULLY_SYNCED_WITHOUT_DATA;
                break;
            case REMOTE_RESPONDED_WITH_DATA:
                // Already handled
                break;
            case REMOTE_RESPONDED_WITHOUT_DATA:
                // Already handled
                break;
            case SYNCED_LOCALLY_WITH_DATA_AND_REMOTE_RESPONDED:
                // Already handled
                break;
            case SYNCED_LOCALLY_WITHOUT_DATA_AND_REMOTE_RESPONDED:
                // Already handled
                break;
            case FULLY_SYNCED_WITH_DATA:
                // Already handled
                break;
            case FULLY_SYNCED_WITHOUT_DATA:
                // Already handled
                break;
        }
    }
    
    /**
     * True in all four states reached after both sources have reported, including the two fully
     * synced ones.
     */
    public boolean isDataRetrievedFromBothLocalAndRemoteButNotSynced() {
        return state == DataSyncState.SYNCED_LOCALLY_WITH_DATA_AND_REMOTE_RESPONDED ||
                state == DataSyncState.SYNCED_LOCALLY_WITHOUT_DATA_AND_REMOTE_RESPONDED ||
                state == DataSyncState.FULLY_SYNCED_WITH_DATA ||
                state == DataSyncState.FULLY_SYNCED_WITHOUT_DATA;
    }
    
    public boolean isDataFullySynced() {
        return state == DataSyncState.FULLY_SYNCED_WITH_DATA ||
                state == DataSyncState.FULLY_SYNCED_WITHOUT_DATA;
    }
    
    /**
     * Reached only when the last database load was empty after the server responded, or when both
     * sources came back empty.
     */
    public boolean isDataGuaranteedEmpty() {
        return state == DataSyncState.FULLY_SYNCED_WITHOUT_DATA;
    }
    
    /**
     * False before any database load and in the remote-only and waiting states;
     * FULLY_SYNCED_WITHOUT_DATA also counts as true.
     */
    public boolean isDataAvailableAtLeastLocally() {
        return state == DataSyncState.SYNCED_LOCALLY_ONLY_WITH_DATA ||
                state == DataSyncState.FULLY_SYNCED_WITH_DATA ||
                state == DataSyncState.FULLY_SYNCED_WITHOUT_DATA;
    }

    /**
     * Each name pairs which sources have reported with whether data came back.
     */
    private enum DataSyncState {
        NOT_SYNCED, 
        SYNCED_LOCALLY_ONLY_WITH_DATA, 
        SYNCED_LOCALLY_ONLY_WITHOUT_DATA, 
        REMOTE_RESPONDED_WITH_DATA,
        REMOTE_RESPONDED_WITHOUT_DATA,
        SYNCED_LOCALLY_WITH_DATA_AND_REMOTE_RESPONDED,
        SYNCED_LOCALLY_WITHOUT_DATA_AND_REMOTE_RESPONDED,
        FULLY_SYNCED_WITH_DATA,
        FULLY_SYNCED_WITHOUT_DATA
    }
}
