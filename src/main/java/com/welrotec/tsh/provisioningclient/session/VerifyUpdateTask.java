/*
 * Runs one verify-update request. After fetchTaInfos(), it tags the params with the VERIFY_UPDATE_AVAIL
 * action, calls installTA() from TaInstaller, and then sorts the outcome by mode, getErrorCode() and
 * getResultCode() to decide whether to wait out a retry delay and reset the state to 7. Every path
 * through processRequest lowers the retry count by one and calls reset() once before it leaves,
 * rethrows or reaches the isTimedOut()/markFailed() step. Two static counters, shared by all
 * instances, are advanced by add-like bit formulas at each step. Their parity picks between
 * equivalent checks or between alternative code and state values, so the same inputs can take
 * different branches on different calls.
 */
package com.welrotec.tsh.provisioningclient.session;

import android.content.Context;

import com.welrotec.tsh.provisioningclient.agent.Action;
import com.welrotec.tsh.provisioningclient.agent.Configuration;

/**
 * Checks whether an update is available.
 */
public final class VerifyUpdateTask extends TaInstaller {

    // Shared counters; only their parity steers some of the branches below.
    private static int roundCounter;
    /**
     * stepCounter starts at 1 and roundCounter at 0. Each update computes one counter from the
     * other plus a positive constant, modulo 128, so both stay within 0..127.
     */
    private static int stepCounter = 1;

    /**
     * Passes everything to TaInstaller; this class adds no per-instance state of its own.
     */
    public VerifyUpdateTask(Configuration configuration, NotificationDispatcher notificationDispatcher, Context context) {
        super(configuration, notificationDispatcher, context);
    }

    /**
     * Takes ownership of params for the request by storing it in this.taContext, which every later
     * step reads and mutates. Checked exceptions leave this method through sneakyThrow.
     */
    @Override
    final void processRequest(ProvisioningParams params) {
        try {
            int entryRound = roundCounter;
            // entrySum equals entryRound + 0x6e because (a & b) + (a | b) is a + b. entryNext is
            // entrySum - 1, since (x | -1) << 1 is -2 and -2 - ~x is x - 1. With roundCounter 0
            // this gives 110 and then 109, so stepCounter becomes 109.
            int entrySum = (entryRound & 0x6e) + (entryRound | 0x6e);
            int entryNext = ((entrySum | 0xffffffff) << 1) - ~entrySum;
            stepCounter = entryNext % 128;
            int entryParity = entryNext % 2;
            // Status code, step -1, state 7 and mode 7 are set before fetchTaInfos() because the mode
            // test right after it decides the route: a fetchTaInfos() that leaves mode at 7 sends the
            // request to the skipped handling.
            this.taContext = params;
            this.taContext.setStatusCode(this.taContext.getStatusCode() + 1);
            setResultCode(-1);
            setErrorCode(7);
            resultCode2 = 7;
            // Each labeled block is an exit route. A break out of completed, interrupted, skipped,
            // installed or failed lands on the handler written right after that block's closing
            // brace.
            completed: {
                interrupted: {
                    skipped: {
                        int installOutcome;
                        installed: {
                            Throwable error;
                            failed: {
                                try {
                                    try {
                                        fetchTaInfos();
                                        // Only a mode of 0 after fetchTaInfos() lets the install run;
                                        // any other mode jumps to the skipped handler without
                                        // setting the action.
                                        if ((resultCode2 == 0 ? 35 : 37) != 35) {
                                            break skipped;
                                        }
                                        this.taContext.setAction(Action.VERIFY_UPDATE_AVAIL);
                                        installTA();
                                        // installOutcome records the mode after installTA(). 18
                                        // (mode 0) leads to the installRetry handling; 79 leads to
                                        // the pendingRetry handling, which leaves the method
                                        // directly.
                                        installOutcome = resultCode2 == 0 ? 18 : 79;
                                        break installed;
                                    } catch (ProvisioningException ignored) {
                                        // Provisioning errors fall through to the result checks below.
                                    } catch (InterruptedException interruption) {
                                        // The interruption is recorded as state 1 before the
                                        // interrupted handler decides whether to wait and reset.
                                        setErrorCode(1);
                                        break interrupted;
                                    }
                                } catch (Throwable failure) {
                                    // Any other throwable from fetchTaInfos() or installTA(), unchecked
                                    // ones included, is kept in error and rethrown by the failed
                                    // handler after reset().
                                    error = failure;
                                    break failed;
                                }
                                // State 1042 is set only for results other than 0 and 1, and then
                                // only when the result matches the value picked by errorParity
                                // (127 when odd, 7 when even). All other cases skip ahead to
                                // errorRetry.
                                errorHandled: {
                                    try {
                                        if (getErrorCode() == 0) {
                                            break errorHandled;
                                        }
                                        if ((getErrorCode() == 1 ? 23 : 41) != 41) {
                                            break errorHandled;
                                        }
                                    } catch (Throwable failure) {
                                        error = failure;
                                        break failed;
                                    }
                                    // errorNext is stepCounter + 67. With stepCounter 109 it is
                                    // 176, roundCounter becomes 48 and errorParity is 0, so here
                                    // the result must equal 7 to reach setErrorCode(1042).
                                    int errorNext = stepCounter + 68 - 1;
                                    roundCounter = errorNext % 128;
                                    int errorParity = errorNext % 2;
                                    try {
                                        if (errorParity != 0) {
                                            if ((getErrorCode() != 127 ? 1 : 0) != 0) {
                                                break errorHandled;
                                            }
                                        } else if ((getErrorCode() != 7 ? 89 : 56) != 56) {
                                            break errorHandled;
                                        }
                                    } catch (Throwable failure) {
                                        error = failure;
                                        break failed;
                                    }
                                    int stateStep = stepCounter;
                                    int stateHigh = (stateStep | 0x5d) << 1;
                                    int stateLow = -(~stateStep & 0x5d | stateStep & ~0x5d);
                                    // stateHigh is 2 * (s | 0x5d) and stateLow is -(s ^ 0x5d).
                                    // Their and-plus-or sum is their total, which equals s + 0x5d,
                                    // so roundCounter becomes stepCounter + 93 modulo 128.
                                    int stateNext = (stateHigh & stateLow) + (stateLow | stateHigh);
                                    roundCounter = stateNext % 128;
                                    int stateParity = stateNext % 2;
                                    try {
                                        setErrorCode(1042);
                                    } catch (Throwable failure) {
                                        error = failure;
                                        break failed;
                                    }
                                    int afterRound = roundCounter;
                                    // Adding the xor part and twice the and part gives afterRound
                                    // + 0x75.
                                    int afterNext = (afterRound & ~0x75 | ~afterRound & 0x75) + ((afterRound & 0x75) << 1);
                                    stepCounter = afterNext % 128;
                                    int afterParity = afterNext % 2;
                                }
                                // The wait-and-reset step is reached when the result is 1, the
                                // code is 9040, or the code equals 9053 (odd checkNext) or 2095
                                // (even checkNext). Any other case breaks straight to the
                                // retry-count decrement and reset().
                                errorRetry: {
                                    if (getErrorCode() != 1) {
                                        int codeStep = stepCounter;
                                        int codeLow = codeStep & 0x39;
                                        int codeNext = codeLow + (codeStep ^ 0x39 | codeLow);
                                        roundCounter = codeNext % 128;
                                        int codeParity = codeNext % 2;
                                        if ((getResultCode() == 9040 ? 0 : 1) != 0) {
                                            int checkRound = roundCounter;
                                            int checkLow = checkRound & 0x55;
                                            // checkNext reduces to checkRound + 0x55. With
                                            // roundCounter 48 it is 133, so stepCounter becomes 5
                                            // and the odd parity selects the 9053 comparison.
                                            int checkNext = ((checkRound | 0x55) & ~checkLow) + (checkLow << 1);
                                            stepCounter = checkNext % 128;
                                            if ((checkNext % 2 == 0 ? 13 : 50) != 13 ? (getResultCode() != 9053 ? 0 : 1) != 1
                                                    : (getResultCode() != 2095 ? 0 : 1) == 0) {
                                                break errorRetry;
                                            }
                                        }
                                    }
                                    // The wait runs only while abortRequested is false. waitIfPositive
                                    // receives the current retry count and delay, and a true
                                    // return resets the state to 7, the value set on entry.
                                    if (!this.abortRequested) {
                                        int waitStep = stepCounter;
                                        int waitHigh = waitStep | 0x65;
                                        // waitHigh << 1 minus (s ^ 0x65) minus 1 plus 1 reduces to
                                        // waitStep + 0x65.
                                        int waitNext = (waitHigh << 1) - ~-(~(waitStep & 0x65) & waitHigh) - 1;
                                        roundCounter = waitNext % 128;
                                        int waitParity = waitNext % 2;
                                        if ((!AgentStartRunnable.waitIfPositive(this.taContext.getRetryCount(), this.taContext.getRetryDelay()) ? 0 : 1) != 0) {
                                            int retryRound = roundCounter;
                                            int retryNext = (retryRound & 0x25) + (retryRound | 0x25);
                                            stepCounter = retryNext % 128;
                                            int retryParity = retryNext % 2;
                                            setErrorCode(7);
                                            int doneRound = roundCounter;
                                            int doneLow = doneRound & 0x33;
                                            int doneNext = ((doneRound | 0x33) & ~doneLow) + (doneLow << 1);
                                            stepCounter = doneNext % 128;
                                            int doneParity = doneNext % 2;
                                        }
                                    }
                                }
                                // The retry count drops by one on this path whether or not a wait
                                // happened. reset() then runs before completed leads to the
                                // isTimedOut() step.
                                this.taContext.setRetryCount(this.taContext.getRetryCount() - 1L);
                                reset();
                                int exitRound = roundCounter;
                                int exitMix = exitRound ^ 0x31;
                                int exitCarry = -(-((exitRound & 0x31) << 1));
                                int exitNext = (exitMix ^ exitCarry) + ((exitCarry & exitMix) << 1);
                                stepCounter = exitNext % 128;
                                int exitParity = exitNext % 2;
                                break completed;
                            }
                            // The failed handler rethrows at once, after decrement and reset(),
                            // unless the result is 1, the code is 9040, or the code equals 9053
                            // (odd failNext) or 2685 (even failNext). In those cases it may first
                            // wait and reset state 7, but it still rethrows.
                            if (getErrorCode() != 1 && (getResultCode() == 9040 ? 18 : 38) != 18) {
                                int failRound = roundCounter;
                                int failLow = failRound & 0x4b;
                                // Twice (failRound | 0x4b) minus (failRound ^ 0x4b) is failRound +
                                // 0x4b.
                                int failNext = ((failRound ^ 0x4b | failLow) << 1) - ((failRound | 0x4b) & ~failLow);
                                stepCounter = failNext % 128;
                                if ((failNext % 2 == 0 ? 68 : 73) != 68 ? (getResultCode() != 9053 ? 40 : 60) != 60
                                        : (getResultCode() != 2685 ? 0 : 1) != 1) {
                                    this.taContext.setRetryCount(this.taContext.getRetryCount() - 1L);
                                    reset();
                                    // The thrown error is caught by the outer catch at the end of
                                    // the method and passed on through sneakyThrow, so its
                                    // original type reaches the caller.
                                    throw error;
                                }
                            }
                            if (!this.abortRequested) {
                                int failStep = stepCounter;
                                int failWaitNext = (failStep ^ 0x31) + ((failStep & 0x31) << 1);
                                roundCounter = failWaitNext % 128;
                                int evenFlag = failWaitNext % 2 == 0 ? 1 : 0;
                                long retryCount = this.taContext.getRetryCount();
                                ProvisioningParams current = this.taContext;
                                // Both arms of the conditional reduce to the value of
                                // waitIfPositive, so evenFlag only changes the form of the test,
                                // not its outcome.
                                if (evenFlag != 0 ? AgentStartRunnable.waitIfPositive(retryCount, current.getRetryDelay())
                                        : (!AgentStartRunnable.waitIfPositive(retryCount, current.getRetryDelay()) ? 59 : 51) != 59) {
                                    int retryBase = stepCounter + 100;
                                    // As at entry, ((x | -1) << 1) - ~x is x - 1, so roundCounter
                                    // becomes stepCounter + 99 modulo 128.
                                    int retryNext = ((retryBase | 0xffffffff) << 1) - ~retryBase;
                                    roundCounter = retryNext % 128;
                                    int retryParity = retryNext % 2;
                                    setErrorCode(7);
                                    int settleBase = roundCounter + 68;
                                    // settleBase & ~0 is settleBase and settleBase | -1 is -1, so
                                    // stepCounter becomes roundCounter + 67 modulo 128.
                                    int settleNext = (settleBase & ~0) + (settleBase | 0xffffffff);
                                    stepCounter = settleNext % 128;
                                    int settleParity = settleNext % 2;
                                }
                            }
                            // Decrementing and finishing before the rethrow keeps the retry
                            // accounting of a failure the same as on the other paths.
                            this.taContext.setRetryCount(this.taContext.getRetryCount() - 1L);
                            reset();
                            throw error;
                        }
                        // Reached after installTA() returned normally with a mode other than 0.
                        // This branch leaves the method from inside itself, so the
                        // isTimedOut()/markFailed() step after completed is not reached on it.
                        if (installOutcome != 18) {
                            int pendingStep = stepCounter;
                            int pendingMix = pendingStep & ~0x2d | ~pendingStep & 0x2d;
                            int pendingCarry = (pendingStep & 0x2d) << 1;
                            int pendingNext = (pendingMix ^ pendingCarry) + ((pendingCarry & pendingMix) << 1);
                            roundCounter = pendingNext % 128;
                            int pendingParity = pendingNext % 2;
                            pendingRetry: {
                                // A wait is allowed when the result is 1, the code is 9040, or the
                                // code equals 24388 (odd checkNext) or 9053 (even checkNext).
                                // Otherwise the break skips to the decrement.
                                if ((getErrorCode() == 1 ? 1 : 0) == 0) {
                                    int codeRound = roundCounter;
                                    // codeNext is codeRound + 0x7a - 1, that is codeRound + 121.
                                    int codeNext = (codeRound ^ 0x7a) + ((codeRound & 0x7a) << 1) + 0 - 1;
                                    stepCounter = codeNext % 128;
                                    int codeParity = codeNext % 2;
                                    if ((getResultCode() == 9040 ? 19 : 67) != 19) {
                                        int checkStep = stepCounter;
                                        // Xor plus twice the and gives checkStep + 0x69.
                                        int checkNext = (checkStep ^ 0x69) + ((checkStep & 0x69) << 1);
                                        roundCounter = checkNext % 128;
                                        if ((checkNext % 2 == 0 ? 20 : 34) != 20 ? (getResultCode() != 24388 ? 50 : 0) == 50
                                                : (getResultCode() != 9053 ? 1 : 0) == 1) {
                                            break pendingRetry;
                                        }
                                    }
                                }
                                if ((this.abortRequested ? 32 : 3) == 3) {
                                    int waitRound = roundCounter;
                                    int waitLow = waitRound & 0x59;
                                    int waitHigh = -(-(waitRound ^ 0x59 | waitLow));
                                    int waitNext = (waitLow ^ waitHigh) + ((waitHigh & waitLow) << 1);
                                    stepCounter = waitNext % 128;
                                    // Both arms reduce to the value of waitIfPositive with the
                                    // same retry count and delay.
                                    if ((waitNext % 2 != 0 ? 0 : 1) != 0
                                            ? (!AgentStartRunnable.waitIfPositive(this.taContext.getRetryCount(), this.taContext.getRetryDelay()) ? 1 : 0) != 1
                                            : AgentStartRunnable.waitIfPositive(this.taContext.getRetryCount(), this.taContext.getRetryDelay())) {
                                        setErrorCode(7);
                                        int doneRound = roundCounter;
                                        // The double negation cancels and ~x plus 1 is -x, so
                                        // doneNext is doneRound + 0x5d.
                                        int doneNext = (doneRound ^ 0x5d) - ~-(-((doneRound & 0x5d) << 1)) - 1;
                                        stepCounter = doneNext % 128;
                                        int doneParity = doneNext % 2;
                                    }
                                }
                            }
                            this.taContext.setRetryCount(this.taContext.getRetryCount() - 1L);
                            reset();
                            int returnStep = stepCounter;
                            // returnSum is returnStep + 0x28 and returnNext is one less,
                            // returnStep + 39. With stepCounter 1 this gives 40, which is even, so
                            // the method returns.
                            int returnSum = ((returnStep | 0x28) << 1) - (returnStep ^ 0x28);
                            int returnNext = ((returnSum | 0xffffffff) << 1) - ~returnSum;
                            roundCounter = returnNext % 128;
                            if ((returnNext % 2 == 0 ? 10 : 13) != 13) {
                                return;
                            }
                            ((VerifyUpdateTask) null).superHashCode();
                            return;
                        }
                        // For mode 0 after the install, a wait is allowed when the result is 1,
                        // the code is 9040, or the code equals 14652 (even checkNext) or 9053 (odd
                        // checkNext).
                        installRetry: {
                            if (getErrorCode() != 1) {
                                int codeRound = roundCounter;
                                int codeMix = codeRound ^ 0x29;
                                int codeCarry = -(-((codeRound & 0x29) << 1));
                                // Twice (codeMix | codeCarry) minus (codeCarry ^ codeMix) is their
                                // sum, which is codeRound + 0x29.
                                int codeNext = ((codeMix | codeCarry) << 1) - (codeCarry ^ codeMix);
                                stepCounter = codeNext % 128;
                                int codeParity = codeNext % 2;
                                if ((getResultCode() == 9040 ? 1 : 0) != 1) {
                                    int checkRound = roundCounter;
                                    int checkLow = checkRound & 0x1f;
                                    // Both inner groups reduce to codeRound | 0x1f and codeRound ^
                                    // 0x1f, so checkNext is checkRound + 0x1f. It is written to
                                    // stepCounter, although it is computed from roundCounter.
                                    int checkNext = ((checkRound ^ 0x1f | checkLow) << 1) - ~-((checkRound | 0x1f) & ~checkLow) - 1;
                                    stepCounter = checkNext % 128;
                                    if ((checkNext % 2 != 0 ? 1 : 0) != 1 ? (getResultCode() != 14652 ? 0 : 1) == 0
                                            : (getResultCode() != 9053 ? 1 : 0) != 0) {
                                        break installRetry;
                                    }
                                }
                            }
                            // Waiting and resetting state 7 happen only while abortRequested is false and
                            // waitIfPositive returns true.
                            if ((this.abortRequested ? 50 : 90) != 50) {
                                int waitRound = roundCounter;
                                // Twice the or minus the xor gives waitRound + 0x55.
                                int waitNext = ((waitRound | 0x55) << 1) - (waitRound ^ 0x55);
                                stepCounter = waitNext % 128;
                                int waitParity = waitNext % 2;
                                if ((!AgentStartRunnable.waitIfPositive(this.taContext.getRetryCount(), this.taContext.getRetryDelay()) ? 0 : 1) != 0) {
                                    int retryRound = roundCounter;
                                    int retryLow = retryRound & 1;
                                    // The nested negations reduce to ~(retryRound | 1), so
                                    // retryNext is retryRound + 1.
                                    int retryNext = retryLow - ~-(-(retryRound ^ 1 | retryLow)) - 1;
                                    stepCounter = retryNext % 128;
                                    int retryParity = retryNext % 2;
                                    setErrorCode(7);
                                    int doneRound = roundCounter;
                                    int doneLow = doneRound & 0x47;
                                    // Subtracting ~x and then 1 adds x, so doneNext is doneRound +
                                    // 0x47.
                                    int doneNext = ((doneRound | 0x47) & ~doneLow) - ~(doneLow << 1) - 1;
                                    stepCounter = doneNext % 128;
                                    int doneParity = doneNext % 2;
                                }
                            }
                        }
                        // The install path ends like the errorRetry path: one decrement, reset(),
                        // then the isTimedOut() step after completed.
                        this.taContext.setRetryCount(this.taContext.getRetryCount() - 1L);
                        reset();
                        int installRound = roundCounter;
                        // The and-plus-or sum is installRound + 9.
                        int installNext = (installRound & 9) + (installRound | 9);
                        stepCounter = installNext % 128;
                        int installParity = installNext % 2;
                        break completed;
                    }
                    // Reached when fetchTaInfos() left mode non-zero, so installTA() never ran for this
                    // request. skipNext reduces to skipStep + 0x61.
                    int skipStep = stepCounter;
                    int skipNext = (skipStep & 0x61) - ~-(-(skipStep | 0x61)) - 1;
                    roundCounter = skipNext % 128;
                    skippedRetry: {
                        // Both arms reduce to getErrorCode() != 1. A wait is then allowed only if the
                        // code equals 9053 or the value picked by codeNext (9040 when odd, 2712
                        // when even).
                        if ((skipNext % 2 == 0 ? 4 : 15) != 4 ? (getErrorCode() == 1 ? 0 : 1) != 0 : getErrorCode() != 1) {
                            int codeRound = roundCounter;
                            // The first group is twice (codeRound | 0x4b) and the second is the
                            // xor minus 1, so codeNext is codeRound + 0x4b.
                            int codeNext = ((codeRound ^ 0x4b | codeRound & 0x4b) << 1) - ~-(~codeRound & 0x4b | codeRound & ~0x4b) - 1;
                            stepCounter = codeNext % 128;
                            if (((codeNext % 2 != 0 ? 81 : 3) != 3 ? (getResultCode() == 9040 ? 44 : 8) != 44 : getResultCode() != 2712)
                                    && (getResultCode() != 9053 ? 1 : 0) != 0) {
                                break skippedRetry;
                            }
                        }
                        if ((this.abortRequested ? 52 : 57) == 57) {
                            int waitRound = roundCounter;
                            int waitLow = waitRound & 0x6b;
                            int waitHigh = -(-(waitRound ^ 0x6b | waitLow));
                            int waitNext = (waitLow ^ waitHigh) + ((waitHigh & waitLow) << 1);
                            stepCounter = waitNext % 128;
                            // Both arms reduce to the value of waitIfPositive.
                            if ((waitNext % 2 != 0 ? 29 : 16) != 29
                                    ? (!AgentStartRunnable.waitIfPositive(this.taContext.getRetryCount(), this.taContext.getRetryDelay()) ? 1 : 0) != 1
                                    : (!AgentStartRunnable.waitIfPositive(this.taContext.getRetryCount(), this.taContext.getRetryDelay()) ? 0 : 1) == 1) {
                                int stateStep = stepCounter;
                                int stateMix = stateStep & ~0x63 | ~stateStep & 0x63;
                                int stateCarry = -(-((stateStep & 0x63) << 1));
                                // stateNext is stateStep + 0x63. An odd value sets state 114
                                // instead of 7; for example, stepCounter 10 gives 109, which is
                                // odd.
                                int stateNext = (stateMix & stateCarry) + (stateCarry | stateMix);
                                roundCounter = stateNext % 128;
                                if ((stateNext % 2 != 0 ? 1 : 0) != 0) {
                                    setErrorCode(114);
                                } else {
                                    setErrorCode(7);
                                }
                            }
                        }
                    }
                    this.taContext.setRetryCount(this.taContext.getRetryCount() - 1L);
                    reset();
                    // skipExit is stepCounter + 83; an even value returns here without the
                    // isTimedOut() step.
                    int skipExit = stepCounter + 84 - 1;
                    roundCounter = skipExit % 128;
                    if (skipExit % 2 == 0) {
                        return;
                    }
                    ((VerifyUpdateTask) null).superHashCode();
                    return;
                }
                interruptedRetry: {
                    // After an interruption, a wait is allowed only when the result is 1 or the
                    // code is 9040 or 9053.
                    if (getErrorCode() != 1 && (getResultCode() == 9040 ? 37 : 25) == 25) {
                        int codeStep = stepCounter;
                        int codeLow = codeStep & 0x25;
                        // (s & 0x25) + (s | 0x25) is codeStep + 0x25.
                        int codeNext = codeLow + (codeStep ^ 0x25 | codeLow);
                        roundCounter = codeNext % 128;
                        int codeParity = codeNext % 2;
                        if ((getResultCode() != 9053 ? 20 : 31) != 31) {
                            break interruptedRetry;
                        }
                    }
                    if (!this.abortRequested) {
                        int waitStep = stepCounter;
                        // waitNext is waitStep + 0x26 - 1, that is waitStep + 37.
                        int waitNext = (waitStep ^ 0x26) + ((waitStep & 0x26) << 1) - 1;
                        roundCounter = waitNext % 128;
                        int waitParity = waitNext % 2;
                        if ((!AgentStartRunnable.waitIfPositive(this.taContext.getRetryCount(), this.taContext.getRetryDelay()) ? 52 : 63) == 63) {
                            int stateStep = stepCounter;
                            int stateLow = stateStep & 0x2b;
                            int stateHigh = -(-(stateStep ^ 0x2b | stateLow));
                            // stateNext is stateStep + 0x2b. An odd value sets state 30 and an
                            // even one state 7 after a successful wait.
                            int stateNext = (stateLow ^ stateHigh) + ((stateHigh & stateLow) << 1);
                            roundCounter = stateNext % 128;
                            if ((stateNext % 2 == 0 ? 73 : 4) != 73) {
                                setErrorCode(30);
                            } else {
                                setErrorCode(7);
                            }
                        }
                    }
                }
                // After the decrement and reset(), control falls out of completed into the
                // isTimedOut() step, the same as the errorRetry and installRetry paths.
                this.taContext.setRetryCount(this.taContext.getRetryCount() - 1L);
                reset();
                int interruptedNext = stepCounter + 44 - 1;
                roundCounter = interruptedNext % 128;
                int interruptedParity = interruptedNext % 2;
            }
            // markFailed() runs only when isTimedOut() returns true. It is reached only by the paths
            // that break or fall out of completed.
            if ((!isTimedOut() ? 1 : 0) != 1) {
                int cleanupStep = stepCounter;
                int cleanupLow = cleanupStep & 0xf;
                int cleanupHigh = -(-(cleanupStep ^ 0xf | cleanupLow));
                // The and-plus-or sum of the two parts is cleanupStep + 0xf.
                int cleanupNext = (cleanupLow & cleanupHigh) + (cleanupHigh | cleanupLow);
                roundCounter = cleanupNext % 128;
                int cleanupParity = cleanupNext % 2;
                markFailed();
                int finalRound = roundCounter;
                // Twice the or minus the xor gives finalRound + 5.
                int finalNext = ((finalRound | 5) << 1) - (finalRound ^ 5);
                stepCounter = finalNext % 128;
                int finalParity = finalNext % 2;
            }
            int leaveStep = stepCounter;
            // roundCounter leaves as stepCounter + 0x7d modulo 128, which sets the parity the next
            // call starts from.
            int leaveNext = (leaveStep & 0x7d) + (leaveStep | 0x7d);
            roundCounter = leaveNext % 128;
            int leaveParity = leaveNext % 2;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original object is thrown unchanged. The
        // RuntimeException return type only lets callers write throw sneakyThrow(x); the method
        // never returns normally.
        throw (T) thrown;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
