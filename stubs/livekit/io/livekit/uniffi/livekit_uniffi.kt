// Stand-in of LiveKit for the JVM: the pieces of its generated uniffi bindings (livekit_uniffi.kt)
// that uniffiCallbackInterfaceOutgoingDataStreamManagerDelegate calls, on JNA. The Rust library is
// not loaded: buffers live in JNA memory instead of Rust's allocator, and UniffiLib is only the
// interface the vtable registers through.
package io.livekit.uniffi

import com.sun.jna.Callback
import com.sun.jna.Library
import com.sun.jna.Memory
import com.sun.jna.Pointer
import com.sun.jna.Structure
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.Job

@Structure.FieldOrder("capacity", "len", "data")
open class RustBuffer : Structure() {
    @JvmField var capacity: Long = 0
    @JvmField var len: Long = 0
    @JvmField var data: Pointer? = null

    class ByValue : RustBuffer(), Structure.ByValue

    companion object {
        internal fun alloc(size: Long): ByValue = ByValue().also {
            it.capacity = size
            it.len = size
            it.data = if (size > 0) Memory(size) else null
        }
    }

    fun asByteBuffer(): ByteBuffer? = data?.getByteBuffer(0, len)?.also { it.order(ByteOrder.BIG_ENDIAN) }
}

@Structure.FieldOrder("code", "error_buf")
internal open class UniffiRustCallStatus : Structure() {
    @JvmField var code: Byte = 0
    @JvmField var error_buf: RustBuffer.ByValue = RustBuffer.ByValue()

    class ByValue : UniffiRustCallStatus(), Structure.ByValue

    companion object {
        fun create(code: Byte, errorBuf: RustBuffer.ByValue): UniffiRustCallStatus.ByValue {
            val callStatus = UniffiRustCallStatus.ByValue()
            callStatus.code = code
            callStatus.error_buf = errorBuf
            return callStatus
        }
    }
}

class InternalException(message: String) : kotlin.Exception(message)

/** LiveKit's PacketDeliveryError as thrown to the Kotlin side. */
open class PacketDeliveryException(message: String) : kotlin.Exception(message)

interface OutgoingDataStreamManagerDelegate {
    suspend fun onPacketsAvailable(packets: List<ByteArray>)
}

internal class UniffiHandleMap<T : Any> {
    private val map = ConcurrentHashMap<Long, T>()
    private val counter = AtomicLong(0)

    fun insert(obj: T): Long {
        val handle = counter.getAndAdd(1)
        map[handle] = obj
        return handle
    }

    fun get(handle: Long): T = map[handle] ?: throw InternalException("UniffiHandleMap.get: Invalid handle")

    fun clone(handle: Long): Long = insert(get(handle))

    fun remove(handle: Long): T = map.remove(handle) ?: throw InternalException("UniffiHandleMap: Invalid handle")
}

internal val uniffiForeignFutureHandleMap = UniffiHandleMap<Job>()

internal interface UniffiForeignFutureDroppedCallback : Callback {
    fun callback(handle: Long)
}

internal object uniffiForeignFutureDroppedCallbackImpl : UniffiForeignFutureDroppedCallback {
    override fun callback(handle: Long) {
        uniffiForeignFutureHandleMap.remove(handle).cancel()
    }
}

@Structure.FieldOrder("handle", "free")
internal open class UniffiForeignFutureDroppedCallbackStruct(
    @JvmField internal var handle: Long = 0.toLong(),
    @JvmField internal var free: UniffiForeignFutureDroppedCallback? = null,
) : Structure() {
    internal fun uniffiSetValue(other: UniffiForeignFutureDroppedCallbackStruct) {
        handle = other.handle
        free = other.free
    }
}

@Structure.FieldOrder("callStatus")
internal open class UniffiForeignFutureResultVoid(
    @JvmField internal var callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
) : Structure() {
    class UniffiByValue(
        callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
    ) : UniffiForeignFutureResultVoid(callStatus), Structure.ByValue
}

internal interface UniffiForeignFutureCompleteVoid : Callback {
    fun callback(callbackData: Long, result: UniffiForeignFutureResultVoid.UniffiByValue)
}

internal interface UniffiCallbackInterfaceFree : Callback {
    fun callback(handle: Long)
}

internal interface UniffiCallbackInterfaceClone : Callback {
    fun callback(handle: Long): Long
}

internal interface UniffiCallbackInterfaceOutgoingDataStreamManagerDelegateMethod0 : Callback {
    fun callback(
        uniffiHandle: Long,
        packets: RustBuffer.ByValue,
        uniffiFutureCallback: UniffiForeignFutureCompleteVoid,
        uniffiCallbackData: Long,
        uniffiOutDroppedCallback: UniffiForeignFutureDroppedCallbackStruct,
    )
}

@Structure.FieldOrder("uniffiFree", "uniffiClone", "onPacketsAvailable")
internal open class UniffiVTableCallbackInterfaceOutgoingDataStreamManagerDelegate(
    @JvmField internal var uniffiFree: UniffiCallbackInterfaceFree? = null,
    @JvmField internal var uniffiClone: UniffiCallbackInterfaceClone? = null,
    @JvmField internal var onPacketsAvailable: UniffiCallbackInterfaceOutgoingDataStreamManagerDelegateMethod0? = null,
) : Structure() {
    class UniffiByValue(
        uniffiFree: UniffiCallbackInterfaceFree? = null,
        uniffiClone: UniffiCallbackInterfaceClone? = null,
        onPacketsAvailable: UniffiCallbackInterfaceOutgoingDataStreamManagerDelegateMethod0? = null,
    ) : UniffiVTableCallbackInterfaceOutgoingDataStreamManagerDelegate(uniffiFree, uniffiClone, onPacketsAvailable),
        Structure.ByValue
}

internal interface UniffiLib : Library {
    fun uniffi_livekit_uniffi_fn_init_callback_vtable_outgoingdatastreammanagerdelegate(
        vtable: UniffiVTableCallbackInterfaceOutgoingDataStreamManagerDelegate,
    )
}

object FfiConverterString {
    fun lower(value: String): RustBuffer.ByValue {
        val bytes = value.toByteArray(Charsets.UTF_8)
        val buf = RustBuffer.alloc(bytes.size.toLong())
        buf.asByteBuffer()?.put(bytes)
        return buf
    }
}

/** Lists of byte arrays, read as uniffi writes them: an i32 count, then each array as an i32 length and its bytes. */
object FfiConverterSequenceTypeBytes {
    /**
     * The generated bindings free the buffer after lifting and throw when bytes are left over.
     * This stub frees nothing and ignores any trailing bytes.
     */
    fun lift(value: RustBuffer.ByValue): List<ByteArray> {
        val buf = value.asByteBuffer() ?: return emptyList()
        return List(buf.getInt()) { ByteArray(buf.getInt()).also { buf.get(it) } }
    }
}

object FfiConverterTypePacketDeliveryError {
    /**
     * The generated converter writes the error's variant index as an i32 before its fields. This
     * stub lowers only the message, as a bare UTF-8 string, and a null message becomes an empty
     * string.
     */
    fun lower(value: PacketDeliveryException): RustBuffer.ByValue = FfiConverterString.lower(value.message ?: "")
}

object FfiConverterTypeOutgoingDataStreamManagerDelegate {
    internal val handleMap = UniffiHandleMap<OutgoingDataStreamManagerDelegate>()
}
