/*
 * Finds the device's secure elements through the SE connection manager, checks which of them are
 * eligible and whether each holds the cardlet, and reads the cardlet's select response on request.
 * Each public entry point hands its work to schedule. schedule runs the work on a single-worker
 * executor, or on a fresh thread once that executor is shut down or rejects it, and records the
 * work against its callback in callbackFutures so that a thrown failure reaches that callback
 * through afterExecute. Discovery then continues asynchronously: requestService calls
 * GetSecureElementsServiceListener, which schedules a per-type eligibility check;
 * CheckEligibilityListener probes eligible elements, and EligibleSecureElementFoundCallback counts
 * the answers until every type has replied. Errors go through notifyError, which first drops the
 * callback's entry so afterExecute does not report it again.
 */
package de.ixmevex.mobilekey

import android.content.Context

import com.calnelio.tsm.secureElementLayer.manager.SEConnectionManager
import com.calnelio.tsm.secureElementLayer.manager.SESession
import com.calnelio.tsm.secureElementLayer.manager.SEUtils
import com.calnelio.tsm.secureElementLayer.protocol.ISECheckEligibilityListener
import com.calnelio.tsm.secureElementLayer.protocol.ISEServiceListener
import com.calnelio.tsm.secureElementLayer.protocol.SEConcurrentException
import com.calnelio.tsm.secureElementLayer.protocol.SEConfiguration
import com.calnelio.tsm.secureElementLayer.protocol.SEConnectionException
import com.calnelio.tsm.secureElementLayer.protocol.SEConnectionTimeoutException
import com.calnelio.tsm.secureElementLayer.protocol.SEException
import com.calnelio.tsm.secureElementLayer.protocol.SESecurityException

import de.ixmevex.logger.L
import de.ixmevex.logger.NamedThreadFactory
import de.ixmevex.mobilekey.exceptions.LibraryClassesMissingException
import de.ixmevex.mobilekey.exceptions.MobileKeyException
import de.ixmevex.mobilekey.exceptions.NFCDisabledException
import de.ixmevex.mobilekey.exceptions.SEExceptionOccurredException
import de.ixmevex.mobilekey.exceptions.SecureElementAcquireSessionException
import de.ixmevex.mobilekey.exceptions.SecureElementOpenConnectionException
import de.ixmevex.mobilekey.exceptions.SmartcardPermissionsMissingException
import de.ixmevex.mobilekey.exceptions.UnableToLoadSecureElementsException
import de.ixmevex.mobilekey.exceptions.UnknownExceptionOccurredException
import de.ixmevex.mobilekey.util.MobileKeyHelper

import java.util.Arrays
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future
import java.util.concurrent.FutureTask
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * The secure element manager to handle the communication between the library and the device.
 */
open class MobileKeySecureElementsManager {
    /**
     * Single-worker executor that runs the tasks passed to schedule until shutdown is called;
     * after that, schedule falls back to plain threads.
     */
    internal val executor = NotifyOnErrorThreadPoolExecutor()

    /**
     * Finds the [MobileKeySecureElement]s on the device.
     *
     * @param callback To be notified when the elements were fetched.
     */
    fun loadSecureElements(context: Context, callback: SecureElementsFetchedCallback) {
        // Embedded secure element (2) and secure element on the sim (1)
        loadSecureElements(context, listOf(2, 1), callback)
    }

    /**
     * Finds the [MobileKeySecureElement]s on the device.
     *
     * @param releaseServiceOnDone Flag if the service should be released when the secure element types are fetched.
     * @param callback To be notified when the elements were fetched.
     */
    fun loadSecureElements(context: Context, releaseServiceOnDone: Boolean, callback: SecureElementsFetchedCallback) {
        // Embedded secure element (2) and secure element on the sim (1)
        loadSecureElements(context, listOf(2, 1), releaseServiceOnDone, callback)
    }

    /**
     * Finds the [MobileKeySecureElement]s on the device.
     *
     * @param seTypes The types to load.
     * @param callback To be notified when the elements were fetched.
     */
    fun loadSecureElements(context: Context, seTypes: List<Int>, callback: SecureElementsFetchedCallback) {
        // The overloads without releaseServiceOnDone default it to true, so the service is
        // released once the elements are reported or a failure path ends the request.
        loadSecureElements(context, seTypes, true, callback)
    }

    /**
     * Finds the [MobileKeySecureElement]s on the device.
     *
     * @param seTypes The types to load.
     * @param releaseServiceOnDone Flag if the service should be released when the secure element types are fetched.
     * @param callback To be notified when the elements were fetched.
     */
    fun loadSecureElements(
        context: Context,
        seTypes: List<Int>,
        releaseServiceOnDone: Boolean,
        callback: SecureElementsFetchedCallback
    ) {
        // The checks and the service request run on the executor, not on the caller's thread, and
        // the result arrives later through GetSecureElementsServiceListener, so this method
        // returns before the callback fires.
        schedule(callback, Runnable {
            // NFC is checked before permissions, so a device with NFC off and missing permissions
            // reports NFCDisabledException.
            if (!MobileKeyHelper.isNFCEnabled(context)) {
                L.w(LOG_MODULE, object : L.Message() {
                    override fun onPrintMessage(): String = "loadSecureElements(): NFC disabled. -> Notify NFC disabled."
                })
                notifyError(callback, NFCDisabledException())
            } else if (!MobileKeyHelper.hasSmartcardPermissions(context)) {
                L.w(LOG_MODULE, object : L.Message() {
                    override fun onPrintMessage(): String = "loadSecureElements(): Missing smart card permissions. -> Notify missing permissions."
                })
                notifyError(callback, SmartcardPermissionsMissingException())
            } else {
                val seConnectionManager = SEConnectionManager.getInstance()
                try {
                    L.d(LOG_MODULE, object : L.Message() {
                        override fun onPrintMessage(): String = "loadSecureElements(): Loading secure elements"
                    })
                    // The first listener starts at retry count 0. If the service reports no types
                    // at all, that listener requests the service again with a fresh listener and a
                    // count one higher.
                    seConnectionManager.requestService(context, GetSecureElementsServiceListener(context, seTypes, 0, callback, releaseServiceOnDone))
                } catch (e: SEException) {
                    L.e(LOG_MODULE, e, object : L.Message() {
                        override fun onPrintMessage(): String = "loadSecureElements(): SEException while requesting the service occurred."
                    })
                    // Only this failure path releases the service here; after a successful
                    // request, the listener decides when to release.
                    if (releaseServiceOnDone) {
                        releaseService()
                    }
                    notifyError(callback, SEExceptionOccurredException(e))
                }
            }
        })
    }

    /**
     * Releases the service before stopping the executor. With immediately set, shutdownNow
     * interrupts the running task and drops the queued ones; otherwise the queued tasks still run.
     * From then on, schedule runs new work on its own threads.
     */
    fun shutdown(immediately: Boolean) {
        releaseService()
        if (immediately) {
            executor.shutdownNow()
        } else {
            executor.shutdown()
        }
    }

    /**
     * Get the Cardlet Aid Select Response.
     *
     * @param secureElement The secure element to select the cardlet aid on.
     * @param callback To be notified with the select response.
     */
    fun getCardletAidSelectResponse(
        context: Context,
        secureElement: MobileKeySecureElement,
        callback: SelectResponseCallback
    ) {
        // Runs the chain of acquiring the session, opening the connection and selecting
        // CARDLET_AID on the executor. Each step reports through the next callback, so the result
        // reaches the caller asynchronously.
        schedule(callback, Runnable {
            secureElement.acquireSecureElementSession(context, object : SessionAcquiringCallback {
                override fun onSessionAcquiringSuccessful() {
                    secureElement.openConnection(object : OpenConnectionCallback {
                        override fun onConnectionOpenedSuccess() {
                            try {
                                // If the element has no session despite an opened connection, the
                                // caller gets SecureElementOpenConnectionException instead of a
                                // response.
                                secureElement.session?.let { session ->
                                    val selectResponse =
                                        session.select(CARDLET_AID)
                                    callback.onSelectResponseReceiveSucceeded(selectResponse)
                                }
                                    ?: notifyError(callback, SecureElementOpenConnectionException(secureElement.uniqueId, secureElement.type))
                                // The session is released only after the caller's success callback
                                // has returned, so that callback still sees the element holding
                                // its session.
                                secureElement.releaseSecureElementSession()
                            } catch (e: SEException) {
                                L.w(LOG_MODULE, e, object : L.Message() {
                                    override fun onPrintMessage(): String = "getCardletAidSelectResponse(): Failed to get select response for ${secureElement.uniqueId}"
                                })
                                secureElement.releaseSecureElementSession()
                                notifyError(callback, SEExceptionOccurredException(e))
                            }
                        }

                        // Every failure code is treated alike here, unlike
                        // SecureElementOpenConnectionCallback, which still reads the cardlet state
                        // for code 2.
                        override fun onConnectionOpeningFailed(failure: Int) {
                            secureElement.releaseSecureElementSession()
                            notifyError(callback, SecureElementOpenConnectionException(secureElement.uniqueId, secureElement.type))
                        }

                        override fun onError(e: MobileKeyException) {
                            secureElement.releaseSecureElementSession()
                            notifyError(callback, e)
                        }
                    })
                }

                // No session was acquired on this path, so nothing is released before the error is
                // reported.
                override fun onSessionAcquiringFailed() {
                    notifyError(callback, SecureElementAcquireSessionException(secureElement.uniqueId, secureElement.type))
                }

                override fun onError(e: MobileKeyException) {
                    notifyError(callback, e)
                }
            })
        })
    }

    /**
     * Updates the cardlet present state of the [MobileKeySecureElement].
     *
     * @param secureElement The secure element to update.
     * @param callback To be notified when the update of the cardlet present state finished.
     */
    fun updateCardletPresentState(
        context: Context,
        secureElement: MobileKeySecureElement,
        callback: SecureElementCardletPresentUpdateCallback
    ) {
        schedule(callback, Runnable {
            L.d(LOG_MODULE, object : L.Message() {
                override fun onPrintMessage(): String = "updateCardletPresentState(): Mobile key secure element with unique id = ${secureElement.uniqueId}"
            })

            // The update continues through UpdateCardletPresentSessionAcquiringCallback and then
            // SecureElementOpenConnectionCallback, which reads the cardlet state and reports the
            // element.
            secureElement.acquireSecureElementSession(context, UpdateCardletPresentSessionAcquiringCallback(secureElement, callback))
        })
    }

    /**
     * Runs runnable asynchronously and links it to callback so that a thrown failure reaches
     * callback.onError. Failures on the executor are reported by afterExecute, and failures on a
     * fallback thread by that thread's uncaught exception handler. A later schedule with the same
     * callback replaces the earlier future in callbackFutures.
     */
    internal fun schedule(callback: MobileKeyCallback, runnable: Runnable) {
        // isShutdown is already true while a graceful shutdown is still draining its queue, so new
        // work goes to a fresh thread from the moment shutdown starts.
        if (executor.isShutdown) {
            L.w(LOG_MODULE, object : L.Message() {
                override fun onPrintMessage(): String = "schedule(): Executor is shutdown. -> Execute runnable on own thread."
            })
            // Execute in own thread
            Thread(runnable).apply {
                // Work on this fallback thread is not registered in callbackFutures; a throwable
                // that escapes it reaches the callback only through this handler.
                uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { _, throwable -> notifyError(callback, throwable) }
                start()
            }
        } else {
            // Wrapping the runnable in a FutureTask with a null result lets afterExecute find this
            // exact task by identity and read its failure through get().
            val future = FutureTask<Any?>(runnable, null)
            try {
                // The entry is registered before execute so that afterExecute can find it even
                // when the single worker picks the task up at once.
                executor.callbackFutures += callback to future
                executor.execute(future)
            } catch (e: RejectedExecutionException) {
                // The two-argument remove deletes the entry only while it still maps to this
                // future, so a newer registration for the same callback stays in place.
                executor.callbackFutures.remove(callback, future)
                L.e(LOG_MODULE, e, object : L.Message() {
                    override fun onPrintMessage(): String = "schedule(): Failed to schedule runnable. -> Execute it on own thread."
                })
                // Execute in own thread
                Thread(runnable).apply {
                    uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { _, throwable -> notifyError(callback, throwable) }
                    start()
                }
            }
        }
    }

    /**
     * Maps any throwable to a MobileKeyException subtype and passes it to callback.onError.
     * Because the entry is removed first, afterExecute finds no callback for the task and does not
     * report the task a second time.
     */
    internal fun notifyError(callback: MobileKeyCallback, e: Throwable) {
        executor.callbackFutures -= callback
        when {
            e is MobileKeyException -> callback.onError(e)
            // Failures caught in afterExecute arrive wrapped in ExecutionException. Only a
            // NoClassDefFoundError cause is looked at here, so a wrapped MobileKeyException or
            // SEException falls to the last branch.
            e is ClassNotFoundException || (e is ExecutionException && e.cause is NoClassDefFoundError) -> {
                callback.onError(LibraryClassesMissingException(e))
            }
            e is SEException -> callback.onError(SEExceptionOccurredException(e))
            else -> callback.onError(UnknownExceptionOccurredException(e))
        }
    }

    /**
     * One core thread, one maximum thread and an unbounded LinkedBlockingQueue: tasks run one at a
     * time in submission order and are rejected only after shutdown, never because the queue is
     * full.
     */
    internal inner class NotifyOnErrorThreadPoolExecutor
        : ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, LinkedBlockingQueue(), NamedThreadFactory(
        "MobileKey", Thread.NORM_PRIORITY
    )) {
        // Maps each callback to the future of its latest pending task. Entries are removed by
        // afterExecute, by notifyError, or by schedule when execute is rejected.
        val callbackFutures = ConcurrentHashMap<MobileKeyCallback, Future<*>>()

        // Tasks come in as FutureTasks, so each runnable here is a FutureTask that stores its
        // own failure, and t is normally null. The failure is read back through get() below
        // instead.
        override fun afterExecute(r: Runnable, t: Throwable?) {
            super.afterExecute(r, t)

            var runnableFailedOnThrowable = t
            var matchingCallback: MobileKeyCallback? = null
            if (r is Future<*>) {
                try {
                    // The callback is found by reference identity of its future, and its entry is
                    // removed so that the same task cannot be matched again.
                    matchingCallback = callbackFutures.keys.find { callback -> callbackFutures[callback] === r }
                    matchingCallback?.let { callbackFutures.remove(it) }
                    // The task has finished by the time afterExecute runs, so get returns at once
                    // or throws. An ExecutionException carrying the runnable's failure, or a
                    // CancellationException, becomes the throwable to report.
                    r.get(1, TimeUnit.NANOSECONDS)
                } catch (e: Exception) {
                    runnableFailedOnThrowable = e
                }
            }

            if (runnableFailedOnThrowable != null) {
                // When there is no matching callback, because notifyError already removed it or a
                // newer task replaced it, the failure is only logged.
                if (matchingCallback == null) {
                    L.e(LOG_MODULE, runnableFailedOnThrowable, object : L.Message() {
                        override fun onPrintMessage(): String = "afterExecute(): Execution of $r failed"
                    })
                } else {
                    notifyError(matchingCallback, runnableFailedOnThrowable)
                }
            }
        }
    }

    /**
     * Handles the service-ready notification for one attempt of a loadSecureElements request. It
     * owns that attempt's result list and counters; a retry creates a new listener, so the counts
     * start fresh.
     */
    internal inner class GetSecureElementsServiceListener(
        private val context: Context,
        private val seTypes: List<Int>,
        private val retryCount: Int,
        private val callback: SecureElementsFetchedCallback,
        private val releaseServiceOnDone: Boolean
    ) : ISEServiceListener {
        /**
         * Thread-safe list, because eligible elements are appended from eligibility callbacks
         * while the caller may already hold a view of this list.
         */
        private val secureElements = CopyOnWriteArrayList<MobileKeySecureElement>()
        /**
         * Number of filtered types under check. It is set in notifyServiceReady before the first
         * checkEligibility call, and each counted answer is compared against it.
         */
        private var expectedCount: Int = 0
        /**
         * Counts eligibility answers, eligible or not, across all types of this attempt.
         */
        private val fetchedCount = AtomicInteger(0)

        /**
         * The service's answer is processed on the executor through schedule, so the filtering,
         * retries and eligibility checks below do not run on this listener's calling thread.
         */
        override fun notifyServiceReady(availableSecureElementsTypes: IntArray) {
            L.d(LOG_MODULE, object : L.Message() {
                override fun onPrintMessage(): String = "notifyServiceReady(): availableSecureElementsTypes = ${Arrays.toString(availableSecureElementsTypes)}"
            })

            schedule(callback, Runnable {
                val seConnectionManager = SEConnectionManager.getInstance()
                // Keeps only the types the caller asked for, in the order the service reported
                // them. For available [1, 2] and seTypes [2], the result is [2], which means a
                // single eligibility check.
                val notifyServiceReadyAvailableSecureElementsTypes =
                    availableSecureElementsTypes.filter { seTypes.contains(it) }
                // The retry decision looks at the unfiltered array. Only a service that reports no
                // types at all triggers another attempt; types that merely fail the filter end in
                // an empty result below.
                if (availableSecureElementsTypes.isEmpty()) {
                    // With MAX_RETRY_COUNT at 3, the listeners with counts 0, 1 and 2 request the
                    // service again and the listener with count 3 gives up, so the service is
                    // requested four times in all.
                    if (retryCount < MAX_RETRY_COUNT) {
                        L.d(LOG_MODULE, object : L.Message() {
                            override fun onPrintMessage(): String =
                                "notifyServiceReady(): Fetched no available secure element type. " +
                                        "Current retry count is $retryCount. Try to start service again."
                        })

                        // NFC and permissions are checked again before each retry, so a change
                        // since the first call ends the loop with the matching error.
                        if (!MobileKeyHelper.isNFCEnabled(context)) {
                            if (releaseServiceOnDone) {
                                releaseService()
                            }
                            L.w(LOG_MODULE, object : L.Message() {
                                override fun onPrintMessage(): String = "notifyServiceReady(): NFC disabled. -> Notify NFC disabled."
                            })
                            notifyError(callback, NFCDisabledException())
                        } else if (!MobileKeyHelper.hasSmartcardPermissions(context)) {
                            if (releaseServiceOnDone) {
                                releaseService()
                            }
                            L.w(LOG_MODULE, object : L.Message() {
                                override fun onPrintMessage(): String = "notifyServiceReady(): Missing smart card permissions. -> Notify missing permissions."
                            })
                            notifyError(callback, SmartcardPermissionsMissingException())
                        } else {
                            try {
                                // The retry listener keeps seTypes, the callback and the release
                                // flag; only the count goes up.
                                seConnectionManager.requestService(context, GetSecureElementsServiceListener(context, seTypes, retryCount + 1, callback, releaseServiceOnDone))
                            } catch (e: SEException) {
                                L.e(LOG_MODULE, e, object : L.Message() {
                                    override fun onPrintMessage(): String = "notifyServiceReady(): SEException while requesting the service occurred."
                                })
                                if (releaseServiceOnDone) {
                                    releaseService()
                                }
                                notifyError(callback, SEExceptionOccurredException(e))
                            }
                        }

                    } else {
                        L.w(LOG_MODULE, object : L.Message() {
                            override fun onPrintMessage(): String = "notifyServiceReady(): No no available secure element types found and maximal retry count reached."
                        })
                        if (releaseServiceOnDone) {
                            releaseService()
                        }
                        // The message reports retryCount, which equals MAX_RETRY_COUNT on this
                        // path.
                        notifyError(callback, UnableToLoadSecureElementsException("Can not bind SE Service. Tried it $retryCount times."))
                    }
                } else if (notifyServiceReadyAvailableSecureElementsTypes.isEmpty()) {
                    L.w(LOG_MODULE, object : L.Message() {
                        override fun onPrintMessage(): String = "notifyServiceReady(): Only found secure element types which do not match the expected $seTypes -> Notify callback with 0 secure elements."
                    })
                    if (releaseServiceOnDone) {
                        releaseService()
                    }
                    // Types are present but none of them match, so the caller gets success with an
                    // empty list rather than an error.
                    callback.onSecureElementsFetched(emptyList())
                } else {
                    expectedCount = notifyServiceReadyAvailableSecureElementsTypes.size

                    notifyServiceReadyAvailableSecureElementsTypes.forEach { seType ->
                        if (seType == 1) {
                            L.i(LOG_MODULE, object : L.Message() {
                                override fun onPrintMessage(): String = "notifyServiceReady(): Found an available secure element on the sim."
                            })
                        } else if (seType == 2) {
                            L.i(LOG_MODULE, object : L.Message() {
                                override fun onPrintMessage(): String = "notifyServiceReady(): Found an available embedded secure element."
                            })
                        } else {
                            L.w(LOG_MODULE, object : L.Message() {
                                override fun onPrintMessage(): String = "notifyServiceReady(): Found unknown secure element type $seType"
                            })
                        }

                        // Each type gets its own EligibleSecureElementFoundCallback, but all of
                        // them count into this listener's shared fetchedCount and secureElements.
                        seConnectionManager.checkEligibility(seType, NFC_SERVICE_ID, CheckEligibilityListener(EligibleSecureElementFoundCallback(releaseServiceOnDone)))
                    }
                }
            })
        }

        internal inner class CheckEligibilityListener(private val eligibleCallback: EligibleSecureElementFoundCallback) : ISECheckEligibilityListener {
            /**
             * Called once for each checked type. Any answer other than response 1 with a service
             * id, including response 1 with a null id, counts as non-eligible, so the count still
             * advances.
             */
            override fun onFinished(type: Int, seiServiceId: String?, response: Int, tsmProxyPayload: String) {
                val secureElementTypeName = getSecureElementName(type)
                L.d(LOG_MODULE, object : L.Message() {
                    override fun onPrintMessage(): String = "onFinished(): type = $secureElementTypeName, response = $response, tsmProxyPayload = $tsmProxyPayload"
                })

                // Response 1: eligible, 0: not eligible
                if (seiServiceId != null && response == 1) {
                    L.i(LOG_MODULE, object : L.Message() {
                        override fun onPrintMessage(): String = "onFinished(): The $secureElementTypeName is eligible."
                    })
                    // Eligible elements are connected and probed on this callback's thread before
                    // they are counted.
                    connectToSecureElement(type, seiServiceId, tsmProxyPayload)
                } else if (response == 0) {
                    L.w(LOG_MODULE, object : L.Message() {
                        override fun onPrintMessage(): String = "onFinished(): The $secureElementTypeName is not eligible."
                    })
                    eligibleCallback.onNonEligibleSecureElementFound()
                } else {
                    L.w(LOG_MODULE, object : L.Message() {
                        override fun onPrintMessage(): String = "onFinished(): The $secureElementTypeName has incorrect state = $response or seiServiceId is null = ${seiServiceId == null}"
                    })
                    eligibleCallback.onNonEligibleSecureElementFound()
                }
            }

            /**
             * Registers a reader for the type and probes it. An SEException from addSEConnection
             * is reported to the caller, and that type is not counted as checked.
             */
            private fun connectToSecureElement(type: Int, seiServiceId: String, tsmProxyPayload: String) {
                val secureElementTypeName = getSecureElementName(type)
                L.d(LOG_MODULE, object : L.Message() {
                    override fun onPrintMessage(): String = "connectToSecureElementAndFetchUniqueIdAndInformCallback(): Try to connect to $secureElementTypeName"
                })

                // The configuration carries only the type; the reader name that addSEConnection
                // returns identifies the new connection for the probe.
                val seConfiguration = SEConfiguration().apply {
                    setType(type)
                }
                val seConnectionManager = SEConnectionManager.getInstance()
                L.i(LOG_MODULE, object : L.Message() {
                    override fun onPrintMessage(): String = "connectToSecureElementAndFetchUniqueIdAndInformCallback(): Connections = ${Arrays.toString(seConnectionManager.allConnections)}"
                })

                try {
                    val readerName = seConnectionManager.addSEConnection(seConfiguration)
                    fetchUniqueIdAndInformCallback(type, readerName, seiServiceId, tsmProxyPayload)
                } catch (e: SEException) {
                    L.e(LOG_MODULE, e, object : L.Message() {
                        override fun onPrintMessage(): String = "connectToSecureElementAndFetchUniqueIdAndInformCallback(): SEException occurred while trying to add connection to the $secureElementTypeName"
                    })
                    if (releaseServiceOnDone) {
                        releaseService()
                    }
                    notifyError(callback, SEExceptionOccurredException(e))
                }
            }

            /**
             * Takes the session's lock, opens the connection and selects CARDLET_AID, then closes
             * the connection and releases the lock before reporting, so the session is free again
             * by the time the element reaches the caller.
             */
            private fun fetchUniqueIdAndInformCallback(type: Int, readerName: String, seiServiceId: String, tsmProxyPayload: String) {
                val secureElementTypeName = getSecureElementName(type)
                val seConnectionManager = SEConnectionManager.getInstance()
                L.i(LOG_MODULE, object : L.Message() {
                    override fun onPrintMessage(): String = "fetchUniqueIdAndInformCallback(): Got reader name = $readerName"
                })

                val session = seConnectionManager.getSESession(readerName)
                try {
                    session.acquireLock()
                    session.openConnection()

                    // A failed select gives false rather than an exception, because hasCardlet
                    // logs every SEException and absorbs it.
                    val hasCardletPresent = hasCardlet(session, CARDLET_AID)
                    L.i(LOG_MODULE, object : L.Message() {
                        override fun onPrintMessage(): String = "fetchUniqueIdAndInformCallback(): The $secureElementTypeName has the cardlet = $hasCardletPresent"
                    })

                    releaseSessionLockAndCloseConnection(type, session)

                    // The element is built from the service id returned by the eligibility check,
                    // the type, the reader name, the payload and the cardlet flag, and is then
                    // counted as an eligible answer.
                    eligibleCallback.onEligibleSecureElementFound(
                        MobileKeySecureElement(
                            seiServiceId,
                            type,
                            readerName,
                            tsmProxyPayload,
                            hasCardletPresent
                        )
                    )
                } catch (e: SEConcurrentException) {
                    L.e(LOG_MODULE, e, object : L.Message() {
                        override fun onPrintMessage(): String = "fetchUniqueIdAndInformCallback(): SEConcurrentException occurred while trying to access the created session to the $secureElementTypeName"
                    })
                    // The cleanup logs and swallows its own SEException, so the service release
                    // and the error report below still happen.
                    releaseSessionLockAndCloseConnection(type, session)
                    if (releaseServiceOnDone) {
                        releaseService()
                    }

                    notifyError(callback, SEExceptionOccurredException(e))
                } catch (e: SEConnectionException) {
                    L.e(LOG_MODULE, e, object : L.Message() {
                        override fun onPrintMessage(): String = "fetchUniqueIdAndInformCallback(): SEConnectionException occurred while trying to access the created session to the $secureElementTypeName"
                    })
                    releaseSessionLockAndCloseConnection(type, session)
                    if (releaseServiceOnDone) {
                        releaseService()
                    }

                    notifyError(callback, SEExceptionOccurredException(e))
                }
            }

            /**
             * Any type other than 1, including unknown ones, is named as embedded in the logs.
             */
            private fun getSecureElementName(type: Int): String {
                return if (type == 1) "secure element on the sim" else "embedded secure element"
            }
        }

        /**
         * Collects the eligibility result for one type. Both entry points are synchronized on this
         * instance and end in notifyIfAllChecked.
         */
        internal inner class EligibleSecureElementFoundCallback(private val releaseServiceOnDone: Boolean) {
            @Synchronized
            fun onNonEligibleSecureElementFound() {
                L.d(LOG_MODULE, object : L.Message() {
                    override fun onPrintMessage(): String = "onNonEligibleSecureElementFound()"
                })
                notifyIfAllChecked()
            }

            @Synchronized
            fun onEligibleSecureElementFound(secureElement: MobileKeySecureElement) {
                L.d(LOG_MODULE, object : L.Message() {
                    override fun onPrintMessage(): String = "onEligibleSecureElementFound(): Found mobile key secure element with unique id = ${secureElement.uniqueId}"
                })
                secureElements += secureElement
                notifyIfAllChecked()
            }

            private fun notifyIfAllChecked() {
                // Worked example: two filtered types give an expectedCount of 2. The first answer
                // raises the count to 1 and nothing happens; the second raises it to 2, and the
                // caller is notified.
                val incrementAndGet = fetchedCount.incrementAndGet()
                if (incrementAndGet >= expectedCount) {
                    // Resetting to zero restarts the count, so any later answers are measured
                    // against expectedCount afresh.
                    fetchedCount.set(0)

                    L.d(LOG_MODULE, object : L.Message() {
                        override fun onPrintMessage(): String = "increaseFetchedCountAndInformCallbackWhenAllItemsChecked(): Found ${secureElements.size} secure elements."
                    })
                    // The caller receives a read-only view of the live secureElements list, not a
                    // copy.
                    callback.onSecureElementsFetched(Collections.unmodifiableCollection(secureElements))
                    if (releaseServiceOnDone) {
                        releaseService()
                    }
                }
            }
        }
    }

    /**
     * Second step of updateCardletPresentState. A failed acquisition ends with
     * SecureElementAcquireSessionException, and a successful one moves on to opening the
     * connection.
     */
    internal inner class UpdateCardletPresentSessionAcquiringCallback(private val secureElement: MobileKeySecureElement, private val callback: SecureElementCardletPresentUpdateCallback) :
        SessionAcquiringCallback {
        override fun onError(e: MobileKeyException) {
            notifyError(callback, e)
        }

        /**
         * Nothing was acquired on this path, so nothing is released before the error is reported.
         */
        override fun onSessionAcquiringFailed() {
            L.d(LOG_MODULE, object : L.Message() {
                override fun onPrintMessage(): String = "onSessionAcquiringFailed()"
            })
            notifyError(callback, SecureElementAcquireSessionException(secureElement.uniqueId, secureElement.type))
        }

        override fun onSessionAcquiringSuccessful() {
            L.d(LOG_MODULE, object : L.Message() {
                override fun onPrintMessage(): String = "onSessionAcquiringSuccessful()"
            })
            secureElement.openConnection(SecureElementOpenConnectionCallback(secureElement, callback))
        }
    }

    /**
     * Final step of updateCardletPresentState. Every path, success or error, releases the
     * element's session before it reports.
     */
    internal inner class SecureElementOpenConnectionCallback(private val secureElement: MobileKeySecureElement, private val callback: SecureElementCardletPresentUpdateCallback) :
        OpenConnectionCallback {
        /**
         * Writes isCardletPresent only when the select result differs from the stored value. A
         * select that fails counts as not present, so the flag becomes false.
         */
        private fun updateCardletPresent() {
            val hasCardletPresent = hasCardlet(secureElement.session, CARDLET_AID)
            if (secureElement.isCardletPresent != hasCardletPresent) {
                secureElement.isCardletPresent = hasCardletPresent
            }
        }

        override fun onConnectionOpenedSuccess() {
            L.d(LOG_MODULE, object : L.Message() {
                override fun onPrintMessage(): String = "onConnectionOpenedSuccess()"
            })
            updateCardletPresent()
            secureElement.releaseSecureElementSession()
            callback.onSecureElementCardletPresentUpdated(secureElement)
        }

        override fun onConnectionOpeningFailed(failure: Int) {
            L.e(LOG_MODULE, object : L.Message() {
                override fun onPrintMessage(): String = "onConnectionOpeningFailed(): Failure = $failure"
            })
            // Only failure code 2 still reads the cardlet state and reports an update. That read
            // uses the element's current session, which is released before the update is reported.
            if (failure == 2) {
                updateCardletPresent()
                secureElement.releaseSecureElementSession()
                callback.onSecureElementCardletPresentUpdated(secureElement)
            } else {
                L.e(LOG_MODULE, object : L.Message() {
                    override fun onPrintMessage(): String = "onConnectionOpeningFailed(): Session should be acquired here. -> Please fill in a report."
                })
                secureElement.releaseSecureElementSession()
                notifyError(callback, SecureElementOpenConnectionException(secureElement.uniqueId, secureElement.type))
            }
        }

        override fun onError(e: MobileKeyException) {
            secureElement.releaseSecureElementSession()
            notifyError(callback, e)
        }
    }

    /**
     * Closes the connection before releasing the lock. A null session does nothing, and an
     * SEException is only logged, so callers on error paths need no extra catch.
     */
    internal fun releaseSessionLockAndCloseConnection(type: Int, session: SESession?) {
        session?.let {
            try {
                L.d(LOG_MODULE, object : L.Message() {
                    override fun onPrintMessage(): String = "releaseSessionLockAndCloseConnection()"
                })
                it.closeConnection()
                it.releaseLock()
            } catch (e: SEException) {
                L.e(LOG_MODULE, e, object : L.Message() {
                    override fun onPrintMessage(): String = "SEException occurred trying to clean up the session for secure element of type $type"
                })
            }
        }
    }

    /**
     * Selects aid on the session and returns what SEUtils.isSuccess reports for the response.
     * Every SEException, including the three subtypes logged separately, yields false. The session
     * must not be null: the non-null assertion would throw a NullPointerException, which no catch
     * here handles.
     */
    internal fun hasCardlet(session: SESession?, aid: String): Boolean {
        L.d(LOG_MODULE, object : L.Message() {
            override fun onPrintMessage(): String = "hasCardlet(): Cardlet aid = $aid"
        })
        try {
            val select = session!!.select(aid)
            return SEUtils.isSuccess(select)
        } catch (e: SESecurityException) {
            L.e(LOG_MODULE, e, object : L.Message() {
                override fun onPrintMessage(): String = "hasCardlet(): SESecurityException occurred while trying to select the cardlet aid = $aid"
            })
        } catch (e: SEConcurrentException) {
            L.e(LOG_MODULE, e, object : L.Message() {
                override fun onPrintMessage(): String = "hasCardlet(): SEConcurrentException occurred while trying to select the cardlet aid = $aid"
            })
        } catch (e: SEConnectionTimeoutException) {
            L.e(LOG_MODULE, e, object : L.Message() {
                override fun onPrintMessage(): String = "hasCardlet(): SEConnectionTimeoutException occurred while trying to select the cardlet aid = $aid"
            })
        } catch (e: SEException) {
            L.e(LOG_MODULE, e, object : L.Message() {
                override fun onPrintMessage(): String = "hasCardlet(): SEException occurred while trying to select the cardlet aid = $aid"
            })
        }
        return false
    }

    companion object {
        /**
         * Application identifier that hasCardlet and getCardletAidSelectResponse select to test
         * for the cardlet.
         */
        const val CARDLET_AID = "A00000070200000000000001000001"
        /**
         * Service id passed to every checkEligibility call.
         */
        private const val NFC_SERVICE_ID = "NFCDK_VW"
        /**
         * Number of further service requests allowed after the first one when the service reports
         * no secure element types.
         */
        private const val MAX_RETRY_COUNT = 3
        @JvmField
        val LOG_MODULE = L.ModuleName("MobileKey")

        /**
         * Release the service.
         */
        @JvmStatic
        fun releaseService() {
            L.d(LOG_MODULE, object : L.Message() {
                override fun onPrintMessage(): String = "releaseService()"
            })
            // Every Exception is caught here, so release can be called from any success or error
            // path without breaking the caller's own handling.
            try {
                SEConnectionManager.getInstance().releaseService()
            } catch (e: Exception) {
                L.e(LOG_MODULE, e, object : L.Message() {
                    override fun onPrintMessage(): String = "releaseService(): Exception thrown while releasing the service"
                })
            }
        }
    }
}
