// Stand-in for DBFlow's Transaction (com.raizlabs.android.dbflow, not served): an ITransaction queued on the database's background thread.
package com.raizlabs.android.dbflow.structure.database.transaction;

import android.os.Handler;
import android.os.Looper;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowLog;

/**
 * {@link #execute()} queues the transaction and returns at once; the queue runs transactions one
 * at a time in the order they were queued. A failure rolls the transaction back and is handed to
 * the error callback on the main thread, or logged when there is none.
 */
public final class Transaction {

    public interface Error {

        void onError(Transaction transaction, Throwable error);
    }

    private final ITransaction transaction;

    private final DatabaseDefinition databaseDefinition;

    private final Error errorCallback;

    Transaction(Builder builder) {
        this.transaction = builder.transaction;
        this.databaseDefinition = builder.databaseDefinition;
        this.errorCallback = builder.errorCallback;
    }

    public void execute() {
        databaseDefinition.executeAsync(this::executeSync);
    }

    public void executeSync() {
        try {
            databaseDefinition.executeTransaction(transaction);
        } catch (final Throwable throwable) {
            if (errorCallback == null) {
                FlowLog.log(FlowLog.Level.E, "Transaction failed", throwable);
                return;
            }
            new Handler(Looper.getMainLooper()).post(() -> errorCallback.onError(Transaction.this, throwable));
        }
    }

    public static final class Builder {

        final ITransaction transaction;

        final DatabaseDefinition databaseDefinition;

        Error errorCallback;

        public Builder(ITransaction transaction, DatabaseDefinition databaseDefinition) {
            this.transaction = transaction;
            this.databaseDefinition = databaseDefinition;
        }

        public Builder error(Error errorCallback) {
            this.errorCallback = errorCallback;
            return this;
        }

        public Builder errorCallback(Error errorCallback) {
            return error(errorCallback);
        }

        public Transaction build() {
            return new Transaction(this);
        }
    }
}
