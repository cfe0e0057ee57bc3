/*
 * Connects Kotlin implementations of OutgoingDataStreamManagerDelegate to Rust through a vtable of
 * callbacks. Rust holds Long handles that index the converter's handleMap, and clone and free work
 * on that map. onPacketsAvailable looks up the object and runs its suspend method in a coroutine.
 * It reports the result through the future callback and hands Rust a handle to the launched job.
 */
package io.livekit.uniffi

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal object uniffiCallbackInterfaceOutgoingDataStreamManagerDelegate {
    
    internal object onPacketsAvailable: UniffiCallbackInterfaceOutgoingDataStreamManagerDelegateMethod0 {
        override fun callback(
            `uniffiHandle`: Long,
            `packets`: RustBuffer.ByValue,
             uniffiFutureCallback: UniffiForeignFutureCompleteVoid,
             uniffiCallbackData: Long,
             uniffiOutDroppedCallback: UniffiForeignFutureDroppedCallbackStruct,
        ): Unit {
            // The handle is resolved right away, on the calling thread, before any coroutine
            // starts.
            val uniffiObj = FfiConverterTypeOutgoingDataStreamManagerDelegate.handleMap.get(`uniffiHandle`)
            // The call is wrapped in a suspend lambda, so the packets are lifted and the delegate
            // runs only inside the coroutine.
            val makeCall = suspend {
                uniffiObj.`onPacketsAvailable`(
                    FfiConverterSequenceTypeBytes.lift(`packets`),
                )
            }
            // On success Rust gets a default call status, and write() copies the struct into
            // native memory before the callback reads it.
            val handleSuccess = { _: Unit -> 
                val uniffiResult = UniffiForeignFutureResultVoid.UniffiByValue(
                    UniffiRustCallStatus.ByValue()
                )
                uniffiResult.write()
                uniffiFutureCallback.callback(
                    uniffiCallbackData,
                    uniffiResult,
                )
            }
            val handleError = { callStatus: UniffiRustCallStatus.ByValue ->
                uniffiFutureCallback.callback(
                    uniffiCallbackData,
                    UniffiForeignFutureResultVoid.UniffiByValue(callStatus),
                )
            }
            // The native callback returns at once, because the work runs in GlobalScope and
            // completion arrives later through uniffiFutureCallback.
            val job = GlobalScope.launch {
                val result = try {
                    makeCall()
                } catch (e: Exception) {
                    // Status 1 carries a lowered PacketDeliveryError, status 2 the text of any other exception
                    if (e is PacketDeliveryException) {
                        handleError(
                            UniffiRustCallStatus.create(
                                1.toByte(),
                                FfiConverterTypePacketDeliveryError.lower(e),
                            )
                        )
                    } else {
                        handleError(
                            UniffiRustCallStatus.create(
                                2.toByte(),
                                FfiConverterString.lower(e.toString()),
                            )
                        )
                    }
                    // Returning here skips handleSuccess, so each call fires the future callback
                    // exactly once.
                    return@launch
                }
                handleSuccess(result)
            }
            // The job handle goes back to Rust through the out-parameter, paired with
            // uniffiForeignFutureDroppedCallbackImpl.
            val handle = uniffiForeignFutureHandleMap.insert(job)
            uniffiOutDroppedCallback.uniffiSetValue(
                UniffiForeignFutureDroppedCallbackStruct(
                    handle,
                    uniffiForeignFutureDroppedCallbackImpl,
                )
            )
        }
    }
    
    internal object uniffiClone: UniffiCallbackInterfaceClone {
        @Throws(InternalException::class)
        override fun callback(handle: Long): Long {
            // Rust gets a second handle for the same delegate, and each handle is later released
            // through uniffiFree.
            return FfiConverterTypeOutgoingDataStreamManagerDelegate.handleMap.clone(handle)
        }
    }
    
    internal object uniffiFree: UniffiCallbackInterfaceFree {
        override fun callback(handle: Long) {
            FfiConverterTypeOutgoingDataStreamManagerDelegate.handleMap.remove(handle)
        }
    }

    /**
     * The entries are passed by position to the vtable struct, in the order free, clone, then
     * onPacketsAvailable.
     */
    internal var vtable = io.livekit.uniffi.UniffiVTableCallbackInterfaceOutgoingDataStreamManagerDelegate.UniffiByValue(
        uniffiFree,
        uniffiClone,
         onPacketsAvailable,
    )

    // Registers the foreign callback with the Rust side.
    internal fun register(lib: UniffiLib) {
        lib.uniffi_livekit_uniffi_fn_init_callback_vtable_outgoingdatastreammanagerdelegate(vtable)
    }
}
