/*
 * Static helpers, most with no link to one another, gathered on the companion of an abstract UTF-8
 * codec type. Two floats are packed into one Long and then compared or interpolated. Other helpers
 * parse a font's metadata table, take a single location fix, walk semantics trees for scrollable
 * nodes, convert hex and durations, and build multipart parts, network requests and notifications.
 * One composable plays a voice message with a progress bar. Shared mutable state is limited to the
 * icon caches on the companion and the MinLinesConstrainer.last cache used by constrainerFor.
 */
package app.voice

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.media.MediaPlayer
import android.net.NetworkRequest
import android.os.Build
import android.os.CancellationSignal
import android.os.Handler
import android.os.UserManager
import android.util.Log
import android.view.KeyEvent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collection.mutableVectorOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.LocalSaveableStateRegistry
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.resolveDefaults
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.fontscaling.FontScaleConverterFactory
import androidx.compose.ui.unit.sp
import androidx.compose.ui.util.lerp
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.location.LocationManagerCompat
import androidx.core.util.Consumer
import androidx.datastore.preferences.protobuf.InvalidProtocolBufferException
import androidx.emoji2.text.flatbuffer.MetadataList
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.work.Logger
import app.chat.ChatViewModel
import app.chat.LocalPalette
import app.chat.secondaryText
import app.chat.textColor
import com.composables.icons.lucide.Lucide
import com.composables.icons.lucide.Pause
import com.composables.icons.lucide.Play
import java.io.Closeable
import java.io.File
import java.io.IOException
import java.nio.ByteOrder
import java.nio.MappedByteBuffer
import java.util.concurrent.Executor
import kotlin.coroutines.cancellation.CancellationException
import kotlin.time.DurationUnit
import kotlin.time.toTimeUnit
import okhttp3.Headers
import okhttp3.MultipartBody
import okhttp3.RequestBody
import ru.belvoro.app.MainActivity
import ru.belvoro.app.R
import ru.belvoro.app.data.VoicePayload

/**
 * Only the two abstract codec methods need a subclass; everything else lives on the companion and
 * needs no instance.
 */
abstract class VoiceHelpers {

    /**
     * The annotation declares the checked exception, so Java callers of any implementation must
     * handle InvalidProtocolBufferException.
     */
    @Throws(InvalidProtocolBufferException::class)
    abstract fun decodeUtf8(bytes: ByteArray, index: Int, size: Int): String

    /**
     * The contract is left to subclasses; callers should rely on an implementation's returned Int
     * rather than assume what it counts.
     */
    abstract fun encodeInto(text: String, bytes: ByteArray, offset: Int, length: Int): Int
    companion object {
        /**
         * These companion vars are process-wide and shared by every caller; getCloseIcon fills
         * closeIcon on its first call and reads it on every later one.
         */
        @JvmField
        var closeIcon: ImageVector? = null
        @JvmField
        var moreVertIcon: ImageVector? = null
        @JvmField
        var tertiaryIcon: ImageVector? = null
        @JvmField
        var visibilityIcon: ImageVector? = null

        /**
         * Returns false while the user's credential-protected storage is still locked, for example
         * after a reboot before the first unlock, so callers can put off file or database work.
         */
        fun isStorageUnlocked(context: Context): Boolean {
            val userManager = context.getSystemService(UserManager::class.java)
            // getSystemService is not null-checked here, so a missing UserManager would throw a
            // NullPointerException.
            return userManager!!.isUserUnlocked
        }

        /**
         * The block is suspended between yields, so its body runs only as far as the caller
         * advances the iterator.
         */
        fun <T> lazyIterator(block: suspend SequenceScope<T>.() -> Unit): Iterator<T> = iterator(block)

        /**
         * Each Long holds two floats, one in the upper 32 bits and one in the lower 32, and each
         * half is interpolated on its own. For example, with a = packFloats(1f, 2f), b =
         * packFloats(3f, 6f) and t = 0.5, the result is packFloats(2f, 4f).
         */
        fun lerpPackedFloats(a: Long, b: Long, t: Float): Long {
            val v1 = lerp(Float.fromBits((a shr 32).toInt()), Float.fromBits((b shr 32).toInt()), t)
            val v2 = lerp(
                Float.fromBits((a and 0xFFFFFFFF).toInt()),
                Float.fromBits((b and 0xFFFFFFFF).toInt()), t
            )
            // Masking the lower half with 0xFFFFFFFF stops sign extension of a negative float's
            // bits from overwriting the upper half.
            return (v1.toRawBits().toLong() shl 32) or (v2.toRawBits().toLong() and 0xFFFFFFFF)
        }

        /**
         * Each suffix file is renamed before the main database file, because the main pair is
         * appended last to the map. A failed rename is only logged and never thrown, so callers
         * cannot tell from the return whether migration succeeded.
         */
        @Suppress("ktlint:standard:max-line-length")
        fun migrateWorkDatabase(context: Context) {
            // Move the database files into the no-backup directory if they exist.
            val legacyDbFile = context.getDatabasePath("androidx.work.workdb")
            if (legacyDbFile.exists()) {
                Logger.get().debug(WorkDatabaseFiles.TAG, "Migrating WorkDatabase to the no-backup directory")
                val current = File(context.noBackupFilesDir, "androidx.work.workdb")
                // Each entry pairs the legacy path plus a suffix from WorkDatabaseFiles.suffixes
                // with the same suffix on the no-backup path.
                val migrationPaths = WorkDatabaseFiles.suffixes.associate { suffix ->
                    File("${legacyDbFile.path}$suffix") to File("${current.path}$suffix")
                } + (legacyDbFile to current)
                migrationPaths.forEach { (source, target) ->
                    if (source.exists()) {
                        if (target.exists()) Logger.get().warning(WorkDatabaseFiles.TAG, "Over-writing contents of $target")
                        // renameTo reports failure through its Boolean instead of throwing, so an
                        // unmoved file stays in the legacy directory.
                        val renameSuccessful = source.renameTo(target)
                        val message = if (renameSuccessful) "Migrated ${source}to $target"
                        else "Renaming $source to $target failed"
                        Logger.get().debug(WorkDatabaseFiles.TAG, message)
                    }
                }
            }
        }

        /**
         * Reads a big-endian font directory, finds the table whose tag matches the first constant,
         * and then walks that table's data maps. The matching map is handed over as a
         * little-endian flatbuffer root. Any miss, or a directory claiming more than 100 tables,
         * throws IOException.
         */
        @Throws(IOException::class)
        fun readFontTableMetadata(fontBuffer: MappedByteBuffer): MetadataList {
            // Reading a duplicate leaves the caller's buffer position untouched; the duplicate's
            // byte order is set explicitly before any read.
            val buffer = fontBuffer.duplicate()
            buffer.order(ByteOrder.BIG_ENDIAN)
            buffer.position(buffer.position() + 4) // skip version
            // The table count is an unsigned 16-bit field, so masking with 0xffff keeps counts
            // above 32767 from turning negative.
            val numTables = buffer.short.toInt().and(0xffff)
            // The cap bounds the directory loop on corrupt input.
            if (numTables > 100) {
                throw IOException("Cannot read metadata.")
            }
            buffer.position(buffer.position() + 6) // skip search parameters

            // Look for the 'meta' table in the table directory.
            var metaTableOffset = -1L
            for (i in 0..<numTables) {
                val tag = buffer.int
                buffer.position(buffer.position() + 4) // skip checkSum
                // Each directory record is 16 bytes: tag, checksum, offset and length. Only the
                // tag and offset are kept, and the offset is read as an unsigned 32-bit value.
                val offset = buffer.int.toLong().and(0xffffffffL)
                buffer.position(buffer.position() + 4) // skip length
                if (1835365473 == tag) {
                    metaTableOffset = offset
                    break
                }
            }
            if (metaTableOffset != -1L) {
                // Reset buffer position to read the table.
                buffer.position(metaTableOffset.toInt())
                // Skips the 12 header bytes that come before the data map count.
                buffer.position(buffer.position() + 12)

                // Each data map record is 12 bytes: tag, offset and length. The map offset is
                // relative to the start of the table found above.
                val mapsCount = buffer.int.toLong().and(0xffffffffL)
                for (i in 0L..<mapsCount) {
                    val tag = buffer.int
                    val mapOffset = buffer.int.toLong().and(0xffffffffL)
                    buffer.int // skip length

                    // 'Emji' or 'emji' data map
                    if (1164798569 == tag || 1701669481 == tag) {
                        // Offsets beyond Int range would be cut by toInt and land at a wrong
                        // position.
                        buffer.position((mapOffset + metaTableOffset).toInt())
                        buffer.order(ByteOrder.LITTLE_ENDIAN)
                        // The first little-endian Int at the map start is the offset of the
                        // flatbuffer root, relative to that position.
                        val rootTableOffset = buffer.position() + buffer.getInt(buffer.position())
                        return MetadataList().__assign(rootTableOffset, buffer)
                    }
                }
            }
            // Reached both when no directory entry matched and when the table held no matching
            // data map.
            throw IOException("Cannot read metadata.")
        }

        /**
         * Returns a stable lambda that asks for fine location permission. On grant, it requests
         * one GPS fix through requestLocationUpdate. The pending request's CancellationSignal is
         * kept in composition state so that leaving the composition can cancel it.
         */
        @JvmStatic
        @Composable
        fun rememberLocationRequest(
            onLocationFound: (Double, Double) -> Unit,
            onError: (String) -> Unit,
        ): () -> Unit {
            val context = LocalContext.current
            // Holds the signal of the request in flight; it is null when no request is pending.
            val cancellationSignal = remember { mutableStateOf<CancellationSignal?>(null) }

            // Cancelling on dispose fires the listener registered below if it is already attached,
            // which also reports the error message.
            DisposableEffect(Unit) {
                onDispose { cancellationSignal.value?.cancel() }
            }

            val signal = cancellationSignal.value
            // Keyed on the signal, so each new request gets its own cancel listener, which clears
            // the state before reporting failure.
            LaunchedEffect(signal) {
                signal?.setOnCancelListener {
                    cancellationSignal.value = null
                    onError("Не удалось определить геопозицию")
                }
            }

            // Permission denial and grant both come back through this callback; denial reports the
            // same error message as a failed fix.
            val permissionLauncher = rememberLauncherForActivityResult(
                ActivityResultContracts.RequestPermission()
            ) { granted ->
                if (granted) {
                    val newSignal = CancellationSignal()
                    cancellationSignal.value = newSignal
                    requestLocationUpdate(
                        onError, onLocationFound, cancellationSignal, context, newSignal,
                        LocationManager.GPS_PROVIDER
                    )
                } else {
                    onError("Не удалось определить геопозицию")
                }
            }

            // Remembered on the launcher, so the returned lambda keeps its identity across
            // recompositions while the launcher stays the same.
            return remember(permissionLauncher) {
                { permissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION) }
            }
        }

        /**
         * Clears the shared signal state before calling either callback, so the composable never
         * sees a finished request as still pending. A null location is reported as a failure.
         */
        @JvmStatic
        fun requestLocationUpdate(
            onFailure: (String) -> Unit,
            onSuccess: (Double, Double) -> Unit,
            cancellationSignal: MutableState<CancellationSignal?>,
            context: Context,
            signal: CancellationSignal,
            provider: String
        ) {
            // Any synchronous exception from the setup, such as a missing permission or provider,
            // is turned into the same failure callback, and the signal state is cleared.
            try {
                val locationManager = context.getSystemService(LocationManager::class.java)

                // Callbacks always arrive on the main thread: on Android P and above through the
                // main executor, and below that through a Handler posting to the main looper.
                val executor: Executor = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    context.mainExecutor
                } else {
                    val handler = Handler(context.mainLooper)
                    Executor { command -> handler.post(command) }
                }

                // Delivers at most one result to the Consumer; the signal lets the caller cancel
                // it before that.
                LocationManagerCompat.getCurrentLocation(
                    locationManager!!, provider,
                    signal, executor, Consumer<Location?> { location ->
                        cancellationSignal.value = null
                        if (location != null) {
                            onSuccess(location.latitude, location.longitude)
                        } else {
                            onFailure("Не удалось определить геопозицию")
                        }
                    }
                )
            } catch (e: Exception) {
                cancellationSignal.value = null
                onFailure("Не удалось определить геопозицию")
            }
        }

        /**
         * Scroll offset survives configuration changes and process recreation through
         * ScrollState.Saver, and starts at 0 the first time.
         */
        @Composable
        fun rememberInitialScrollState(): ScrollState =
            rememberSaveable(saver = ScrollState.Saver) { ScrollState(0) }

        /**
         * Wraps the platform key code unchanged, so Compose Key comparisons match native codes.
         */
        fun keyEventToKey(event: KeyEvent): Key {
            return Key(event.keyCode)
        }

        /**
         * Every action other than down and up, such as ACTION_MULTIPLE, maps to Unknown.
         */
        fun keyEventType(event: KeyEvent): KeyEventType = when (event.action) {
            KeyEvent.ACTION_DOWN -> KeyEventType.KeyDown
            KeyEvent.ACTION_UP -> KeyEventType.KeyUp
            else -> KeyEventType.Unknown
        }

        /**
         * The Nothing return type lets these throw helpers sit on the right of an elvis, as in the
         * coordinator lookup below.
         */
        fun throwMissingCoordinator(message: String): Nothing =
            throw IllegalStateException(message)
        fun throwIllegalArgument(message: String): Nothing =
            throw IllegalArgumentException(message)
        fun throwIllegalState(message: String): Nothing = throw IllegalStateException(message)
        /**
         * The first value goes to the upper 32 bits. For example, packFloats(1f, 2f) gives
         * 0x3F800000_40000000.
         */
        fun packFloats(val1: Float, val2: Float): Long {
            return val1.toRawBits().toLong() shl 32 or
                    (val2.toRawBits().toLong() and 0xFFFFFFFF)
        }

        // True when the packed value is not the unspecified marker (two quiet NaNs).
        fun isSpecifiedPacked(value: Long): Boolean =
            value and 0x7fffffff7fffffffL != 0x7fc000007fc00000L

        // True when neither of the two packed floats has an all-ones exponent.
        fun isFinitePacked(value: Long): Boolean {
            // Masking keeps only each half's exponent bits, and the xor makes a half zero exactly
            // when its exponent is all ones.
            val exponentBits = (value and 0x7f8000007f800000L) xor 0x7f8000007f800000L
            // This is the lane-wise zero test: a zero lane borrows in the subtraction and sets its
            // top bit, which the inverted value also has set. Any zero lane therefore leaves a bit
            // in the result, and the function returns true only when neither lane is zero.
            return (exponentBits.inv() and (exponentBits - 0x100000001L) and 0x8000000080000000UL.toLong()) == 0L
        }

        // True when the packed value is the unspecified marker (two quiet NaNs).
        fun isUnspecifiedPacked(value: Long): Boolean =
            value and 0x7fffffff7fffffffL == 0x7fc000007fc00000L

        /**
         * Builds a Density from the display density and the user's font scale. When
         * FontScaleConverterFactory returns null for that scale, a LinearFontScaleConverter is
         * used instead.
         */
        fun Density(context: Context): Density {
            val fontScale = context.resources.configuration.fontScale
            return DensityWithConverter(
                context.resources.displayMetrics.density,
                fontScale,
                FontScaleConverterFactory.forScale(fontScale) ?: LinearFontScaleConverter(fontScale)
            )
        }

        /**
         * All four edges count as inside, so a point on the right or bottom border returns true.
         */
        fun containsPoint(rect: Rect, x: Float, y: Float): Boolean {
            return x in rect.left..rect.right && y in rect.top..rect.bottom
        }

        /**
         * Only adds verticalScroll bound to the given state and returns the chained modifier.
         */
        fun verticalScrollModifier(
            modifier: Modifier,
            state: ScrollState
        ): Modifier {
            return modifier.verticalScroll(state)
        }

        /**
         * Performs an iterative depth-first walk below fromNode. Each visible, enabled, non-empty
         * node with a scroll-by-offset action and a positive vertical range is reported. The walk
         * then recurses into that node with depth one higher. For example, a scrollable list under
         * the root gets depth + 1, and a scrollable row inside it gets depth + 2.
         */
        fun collectScrollCandidates(
            fromNode: SemanticsNode,
            depth: Int,
            onCandidate: (ScrollCaptureCandidate) -> Unit
        ) {
            // The explicit stack keeps deep non-scrollable subtrees from growing the call stack;
            // recursion happens only at scrollable nodes.
            val stack = mutableVectorOf<SemanticsNode>()
            var children = fromNode.getChildren(false, false, false)
            outer@ while (true) {
                // Children are appended at the end and popped from the end, so the last child is
                // visited first.
                stack.addAll(stack.size, children)
                while (stack.isNotEmpty()) {
                    // Hitting continue without pushing children prunes the whole subtree of a
                    // skipped node.
                    val node = stack.removeAt(stack.size - 1)
                    // Transparent, invisible and disabled nodes are skipped together with their children.
                    val boundsCoordinator = node.findCoordinatorToGetBounds()
                    // A node with no coordinator passes this check but reaches the throwing lookup
                    // below, which ends the walk with IllegalStateException.
                    if (boundsCoordinator != null && boundsCoordinator.isTransparent()) continue
                    val config = node.unmergedConfig
                    if (config.contains(SemanticsProperties.InvisibleToUser) ||
                        config.contains(SemanticsProperties.Disabled)
                    ) continue

                    val coordinator = node.findCoordinatorToGetBounds()
                        ?: throwMissingCoordinator("Expected semantics node to have a coordinator.")
                    // Bounds are rounded to whole pixels. For example, left 10.4 and right 10.6
                    // become 10 and 11.
                    val bounds = coordinator.boundsInRoot()
                    val left = Math.round(bounds.left)
                    val top = Math.round(bounds.top)
                    val right = Math.round(bounds.right)
                    val bottom = Math.round(bounds.bottom)
                    val viewport = IntRect(left, top, right, bottom)
                    // Zero or negative width or height after rounding means the node has no area
                    // to capture and is skipped.
                    if (left >= right || top >= bottom) continue

                    val scrollByOffset = config.getOrNull(SemanticsActions.ScrollByOffset)
                    val scrollRange = config.getOrNull(SemanticsProperties.VerticalScrollAxisRange)
                    // Both the action and a range with a positive maximum are required, so a
                    // scrollable node whose content fits is not reported.
                    if (scrollByOffset != null && scrollRange != null && scrollRange.maxValue() > 0f) {
                        val childDepth = depth + 1
                        onCandidate(ScrollCaptureCandidate(node, childDepth, viewport, coordinator))
                        // The recursive call owns the scrollable node's subtree, so its children
                        // are not pushed here.
                        collectScrollCandidates(node, childDepth, onCandidate)
                        continue
                    }
                    // Jumping to the outer loop pushes this node's children onto the existing
                    // stack, so siblings still on the stack are visited afterwards.
                    children = node.getChildren(false, false, false)
                    continue@outer
                }
                // Reached only when the stack is empty.
                return
            }
        }

        /**
         * Maps a single power-of-two flag from 1 to 256 to its bit index from 0 to 8, for example
         * 32 to 5. Zero, combined flags such as 3, and larger bits throw.
         */
        fun flagToIndex(flag: Int): Int = when (flag) {
            1 -> 0
            2 -> 1
            4 -> 2
            8 -> 3
            16 -> 4
            32 -> 5
            64 -> 6
            128 -> 7
            256 -> 8
            else -> throw IllegalArgumentException("type needs to be >= FIRST and <= LAST, type=$flag")
        }

        /**
         * Closes in the manner of use. With no pending failure, a close exception propagates. With
         * one, a close exception is attached to the cause as suppressed, so the caller's original
         * error stays the one thrown. A null closeable does nothing.
         */
        @JvmStatic
        fun closeFinally(closeable: Closeable?, cause: Throwable?) {
            if (closeable == null) return
            if (cause == null) {
                closeable.close()
            } else {
                try {
                    closeable.close()
                } catch (other: Throwable) {
                    addSuppressedCompat(cause, other)
                }
            }
        }

        /**
         * Skips self-suppression because Throwable.addSuppressed rejects its own instance with
         * IllegalArgumentException.
         */
        fun addSuppressedCompat(
            cause: Throwable,
            other: Throwable
        ) {
            if (cause !== other) {
                val sdkVersion = SdkVersion.sdkVersion
                // When the SDK version is known and below 19, the reflective handle is used; if
                // that handle is null the call does nothing. A null SdkVersion falls through to
                // the direct call.
                if (sdkVersion != null && sdkVersion < Build.VERSION_CODES.KITKAT) {
                    ThrowableReflection.addSuppressed?.invoke(cause, other)
                } else {
                    cause.addSuppressed(other)
                }
            }
        }

        /**
         * Gives the content a LazySaveableStateHolder in place of the parent registry. Nested
         * rememberSaveable calls therefore save through the holder, and the holder's own map is
         * saved and restored by the parent.
         */
        @Composable
        fun SaveableStateHolderProvider(content: @Composable (LazySaveableStateHolder) -> Unit) {
            val currentRegistry = LocalSaveableStateRegistry.current
            // Keyed on the parent registry, so a different parent creates a new holder. Restore
            // rebuilds it from the map produced by performSave.
            val holder = rememberSaveable(
                currentRegistry,
                saver = Saver<LazySaveableStateHolder, Map<String, List<Any?>>>(
                    save = { it.performSave() },
                    restore = { LazySaveableStateHolder(currentRegistry, it) }
                )
            ) {
                LazySaveableStateHolder(currentRegistry, emptyMap())
            }
            // Content sees the holder both as a parameter and as LocalSaveableStateRegistry.
            CompositionLocalProvider(LocalSaveableStateRegistry provides holder) {
                content(holder)
            }
        }

        /**
         * Builds a Content-Disposition value from the name and an optional filename, each passed
         * through appendQuotedString, and wraps the body in a part with that single header.
         */
        fun createFormDataPart(name: String, filename: String?, body: RequestBody): MultipartBody.Part {
            val builder = StringBuilder("form-data; name=")
            appendQuotedString(builder, name)
            if (filename != null) {
                builder.append("; filename=")
                appendQuotedString(builder, filename)
            }
            val disposition = builder.toString()
            // addUnsafeNonAscii allows non-ASCII characters in names and filenames, which the
            // checked add would reject.
            val headers = Headers.Builder().addUnsafeNonAscii("Content-Disposition", disposition).build()
            // Content-Type and Content-Length must come from the body itself, so a part carrying
            // them as headers is refused.
            if (headers["Content-Type"] != null) {
                throw IllegalArgumentException("Unexpected header: Content-Type")
            }
            if (headers["Content-Length"] != null) {
                throw IllegalArgumentException("Unexpected header: Content-Length")
            }
            return MultipartBody.Part.create(headers, body)
        }

        /**
         * Capabilities the platform rejects with IllegalArgumentException are logged and skipped.
         * Transport types have no such guard, so an invalid one throws to the caller.
         */
        fun buildNetworkRequest(
            capabilities: IntArray,
            transportTypes: IntArray
        ): NetworkRequestCompat {
            val builder = NetworkRequest.Builder()

            capabilities.forEach {
                try {
                    builder.addCapability(it)
                } catch (e: IllegalArgumentException) {
                    Logger.get().warning(NetworkRequestCompat.TAG, "Ignoring adding capability '$it'", e)
                }
            }

            transportTypes.forEach {
                builder.addTransportType(it)
            }

            return NetworkRequestCompat(builder.build())
        }

        /**
         * The message is formatted only when debug logging is enabled for the prefixed tag, so
         * disabled logging skips the formatting cost.
         */
        fun logDebug(tag: String, message: String, arg: Any?) {
            val logTag = "TRuntime.$tag"
            // On older platforms isLoggable rejects tags longer than 23 characters, so the
            // nine-character prefix leaves at most 14 for the tag.
            if (Log.isLoggable(logTag, Log.DEBUG)) {
                Log.d(logTag, String.format(message, arg))
            }
        }

        /**
         * Accepts upper- and lower-case digits through Character.digit. For example, "0aFF" gives
         * bytes 10 and -1. An empty string gives an empty array, and odd length or any non-hex
         * character throws.
         */
        fun decodeHex(hex: String): ByteArray {
            if (hex.length % 2 != 0) {
                throw IllegalArgumentException("Expected a string of even length")
            }
            val size = hex.length / 2
            val bytes = ByteArray(size)
            for (i in 0..<size) {
                val high = Character.digit(hex[i * 2], 16)
                val low = Character.digit(hex[i * 2 + 1], 16)
                if (high == -1 || low == -1) {
                    throw IllegalArgumentException("input is not hexadecimal")
                }
                // Values from 128 to 255 wrap to negative bytes, for example 255 becomes -1.
                bytes[i] = (high * 16 + low).toByte()
            }
            return bytes
        }

        fun logError(tag: String, message: String, e: Exception) {
            val logTag = "TRuntime.$tag"
            if (Log.isLoggable(logTag, Log.ERROR)) {
                Log.e(logTag, message, e)
            }
        }

        /**
         * Each byte becomes two lower-case digits, high nibble first; an empty array gives an
         * empty string.
         */
        fun encodeHex(bytes: ByteArray): String {
            val builder = StringBuilder(bytes.size * 2)
            for (b in bytes) {
                // Masking with 0xff turns signed bytes into 0 to 255, so -1 gives "ff" and not a
                // negative index.
                val value = b.toInt() and 0xff
                builder.append("0123456789abcdef"[value / 16])
                builder.append("0123456789abcdef"[value % 16])
            }
            return builder.toString()
        }

        // Reuses the given or the last created instance when all inputs match.
        fun constrainerFor(
            previous: MinLinesConstrainer?,
            layoutDirection: LayoutDirection,
            style: TextStyle,
            density: Density,
            fontFamilyResolver: FontFamily.Resolver
        ): MinLinesConstrainer {
            // Checks the caller's previous instance first and then the shared last instance. A new
            // instance is built only when neither matches. Density is compared by its density
            // value alone, and the font resolver by identity.
            if (previous != null && layoutDirection == previous.layoutDirection &&
                style == previous.resolvedStyle && density.density == previous.density.density &&
                fontFamilyResolver === previous.fontFamilyResolver
            ) {
                return previous
            }
            // MinLinesConstrainer.last is a single shared slot, so alternating between two
            // different inputs rebuilds an instance on each switch.
            val last = MinLinesConstrainer.last
            if (last != null && layoutDirection == last.layoutDirection &&
                style == last.resolvedStyle && density.density == last.density.density &&
                fontFamilyResolver === last.fontFamilyResolver
            ) {
                return last
            }
            // Stores the resolved style and a fresh Density built from the numbers, and records
            // the new instance as last for the next call.
            return MinLinesConstrainer(
                layoutDirection,
                resolveDefaults(style, layoutDirection),
                Density(density.density, density.fontScale),
                fontFamilyResolver
            ).also { MinLinesConstrainer.last = it }
        }

        /**
         * Computes how many target units fit in one source unit. When that count truncates to zero
         * because the target is larger, the function divides by the count of source units per
         * target unit instead.
         */
        fun convertDoubleDuration(source: Double, sourceUnit: DurationUnit, targetUnit: DurationUnit): Double {
            val factor = targetUnit.toTimeUnit().convert(1L, sourceUnit.toTimeUnit())
            // For example, 2.0 seconds to milliseconds is 2.0 × 1000 = 2000.0. For 1500
            // milliseconds to seconds the factor is 0, so the result is 1500 / 1000 = 1.5.
            return when {
                factor > 0L -> source * factor
                else -> source / sourceUnit.toTimeUnit().convert(1L, targetUnit.toTimeUnit())
            }
        }
        /**
         * TimeUnit.convert truncates toward zero and saturates at Long.MIN_VALUE or Long.MAX_VALUE
         * on overflow; for example, 1999 milliseconds becomes 1 second.
         */
        fun convertLongDuration(source: Long, sourceUnit: DurationUnit, targetUnit: DurationUnit): Long =
            targetUnit.toTimeUnit().convert(source, sourceUnit.toTimeUnit())

        /**
         * Renders a play/pause button, a 28-bar progress strip and a time label for one voice
         * message. The MediaPlayer is created lazily on the first tap and released when the
         * composable leaves or the message changes. All playback state is keyed on audioAssetId,
         * so a different message starts from a clean state.
         */
        @JvmStatic
        @Composable
        fun VoiceMessagePlayer(
            payload: VoicePayload,
            viewModel: ChatViewModel
        ) {
            val context = LocalContext.current
            val lifecycle = LocalLifecycleOwner.current.lifecycle

            // Remembering with audioAssetId as the key resets all six values whenever the
            // composable is reused for another message.
            var mediaPlayer by remember(payload.audioAssetId) { mutableStateOf<MediaPlayer?>(null) }
            var isPreparing by remember(payload.audioAssetId) { mutableStateOf(false) }
            var isPlaying by remember(payload.audioAssetId) { mutableStateOf(false) }
            var isError by remember(payload.audioAssetId) { mutableStateOf(false) }
            var isLoaded by remember(payload.audioAssetId) { mutableStateOf(false) }
            var currentPosition by remember(payload.audioAssetId) { mutableIntStateOf(0) }

            // Stopping the lifecycle pauses playback and cancels a pending load request. Disposal
            // releases the native player so it is not leaked.
            DisposableEffect(lifecycle, payload.audioAssetId) {
                val observer = LifecycleEventObserver { _, event ->
                    if (event == Lifecycle.Event.ON_STOP) {
                        // Setting this false restarts the loading effect, whose early return
                        // leaves an already loaded player alone.
                        isPreparing = false
                        mediaPlayer?.pause()
                    }
                }
                lifecycle.addObserver(observer)
                onDispose {
                    lifecycle.removeObserver(observer)
                    mediaPlayer?.release()
                    mediaPlayer = null
                }
            }

            // Loads and starts the voice message once loading has been requested.
            LaunchedEffect(isPreparing) {
                // The effect restarts whenever isPreparing changes. It does work only on the
                // change to true while nothing is loaded, so a tap after an error, which flips the
                // flag back to true, retries the load.
                if (!isPreparing || isLoaded) return@LaunchedEffect
                // Made before the load, so a failed or cancelled load releases it.
                val player = MediaPlayer()
                try {
                    player.apply {
                        // The data source is whatever viewModel.loadVoice returns for this
                        // payload. prepare() then blocks inside the coroutine until the player is
                        // ready.
                        setDataSource(viewModel.loadVoice(context, payload))
                        prepare()
                        setOnCompletionListener {
                            isPlaying = false
                            currentPosition = 0
                        }
                    }
                    mediaPlayer = player
                    isLoaded = true
                    isError = false
                    player.start()
                    isPlaying = true
                } catch (e: CancellationException) {
                    // Cancellation is rethrown so that leaving the composition stops the coroutine
                    // and is not shown as a playback error.
                    player.release()
                    throw e
                } catch (e: Exception) {
                    // Clearing isPreparing lets the next tap set it true again and retrigger the
                    // load.
                    player.release()
                    isError = true
                    isPreparing = false
                }
            }

            // Follows the playback position every frame while playing.
            LaunchedEffect(isPlaying, mediaPlayer) {
                // Without a player there is nothing to poll. Once the player appears, the effect
                // restarts because it is one of the keys.
                val player = mediaPlayer ?: return@LaunchedEffect
                while (isPlaying) {
                    currentPosition = player.currentPosition
                    // Suspends until the next frame, so the position is read at most once per
                    // frame and the loop ends as soon as isPlaying is false.
                    withFrameNanos { }
                }
            }

            // The player's duration is used only after loading; runCatching turns any exception
            // from reading it into a fallback.
            val playerDurationMs = runCatching {
                mediaPlayer?.takeIf { isLoaded }?.duration
            }.getOrNull()
            // Falls back to the payload's seconds, with null treated as 0. For example, 12.5
            // seconds gives 12500 ms.
            var durationMs = playerDurationMs ?: ((payload.durationSec ?: 0.0) * 1000).toInt()

            // For example, a position of 3100 ms in 12500 ms gives 0.248. A zero or unknown
            // duration gives 0, which avoids dividing by zero.
            val progress = if (durationMs > 0) {
                (currentPosition.toFloat() / durationMs).coerceIn(0f, 1f)
            } else {
                0f
            }

            // After progress is computed, the label switches from total length to elapsed position
            // once playback has moved. For example, 3100 ms shows "0:03" instead of "0:12".
            if (currentPosition > 0) {
                durationMs = currentPosition
            }
            // Integer division drops the milliseconds, so 12500 ms becomes 12 seconds.
            val durationSec = durationMs.coerceAtLeast(0) / 1000

            val appColors = LocalPalette.current

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(7.dp, Alignment.Start),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The description reflects three cases: pause while playing, retry after an error,
                // and play otherwise.
                AppIcon(
                    icon = if (isPlaying) Lucide.Pause else Lucide.Play,
                    contentDescription = when {
                        isPlaying -> "Пауза"
                        isError -> "Повторить голосовое"
                        else -> "Воспроизвести голосовое"
                    },
                    onClick = {
                        val player = mediaPlayer
                        if (player != null && isLoaded) {
                            if (isPlaying) {
                                player.pause()
                                isPlaying = false
                            } else {
                                player.start()
                                isPlaying = true
                            }
                        } else {
                            // Before loading finishes, a tap only requests loading. Tapping again
                            // while a load is pending changes nothing, because the flag is already
                            // true.
                            isPreparing = true
                        }
                    },
                    size = 36.dp,
                    containerColor = Color.Transparent,
                    tint = appColors.textColor,
                )
                Column(modifier = Modifier.weight(1f)) {
                    Row(
                        modifier = Modifier.fillMaxWidth().height(12.dp),
                        horizontalArrangement = Arrangement.spacedBy(2.dp, Alignment.Start),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Bar i is fully opaque when i / 28 is at most the progress. At 0.248,
                        // bars 0 to 6 are lit; bar 0 is always lit, even at 0.
                        repeat(28) { index ->
                            val position = index / 28f

                            Box(
                                modifier = Modifier
                                    .weight(1f)
                                    .height(5.dp)
                                    .clip(RoundedCornerShape(3.dp))
                                    .background(
                                        appColors.textColor.copy(
                                            alpha = if (position <= progress) 1f else 0.4f
                                        )
                                    )
                            )
                        }
                    }

                    // An error takes priority over loading. The loading text shows only until the
                    // player is loaded, even though isPreparing stays true after success.
                    val text = when {
                        isError -> "Не удалось воспроизвести"
                        isPreparing && !isLoaded -> "Загрузка…"
                        else -> "%d:%02d".format(
                            durationSec / 60,
                            durationSec % 60
                        )
                    }

                    Text(
                        text = text,
                        color = appColors.secondaryText,
                        fontSize = 11.sp
                    )
                }
            }
        }

        /** [VoiceMessagePlayer] for callers that pass the composer and change flags themselves. */
        @JvmStatic
        fun VoiceMessage(payload: VoicePayload, viewModel: ChatViewModel, composer: Composer, changed: Int) {
            val content: @Composable () -> Unit = { VoiceMessagePlayer(payload, viewModel) }
            @Suppress("UNCHECKED_CAST")
            (content as (Composer, Int) -> Unit).invoke(composer, changed)
        }

        /** The channel of message notifications, created once; needed from Android 8 on. */
        fun ensureNotificationChannel(manager: NotificationManager) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
            manager.createNotificationChannel(NotificationChannel("belvoro_messages", "Сообщения", NotificationManager.IMPORTANCE_HIGH))
        }

        /**
         * Measurement and placement come entirely from SimpleLayoutMeasurePolicy.
         */
        @Suppress("ModifierParameter")
        @Composable
        fun SimpleLayout(modifier: Modifier, content: @Composable () -> Unit) {
            Layout(
                content = content,
                modifier = modifier,
                measurePolicy = SimpleLayoutMeasurePolicy
            )
        }

        /**
         * Builds the vector once and caches it in closeIcon, so later calls return the same
         * instance.
         */
        @JvmStatic
        fun getCloseIcon(): ImageVector {
            val cached = closeIcon
            if (cached != null) return cached
            // The 24 by 24 viewport matches the 24 dp default size, so one viewport unit draws as
            // one dp.
            return ImageVector.Builder(
                name = "Filled.Close",
                defaultWidth = 24.dp,
                defaultHeight = 24.dp,
                viewportWidth = 24f,
                viewportHeight = 24f,
                autoMirror = false
            ).path(fill = SolidColor(Color.Black)) {
                // The twelve points trace the outline of two crossing diagonal strokes, closed
                // back to the starting point.
                moveTo(19f, 6.41f)
                lineTo(17.59f, 5f)
                lineTo(12f, 10.59f)
                lineTo(6.41f, 5f)
                lineTo(5f, 6.41f)
                lineTo(10.59f, 12f)
                lineTo(5f, 17.59f)
                lineTo(6.41f, 19f)
                lineTo(12f, 13.41f)
                lineTo(17.59f, 19f)
                lineTo(19f, 17.59f)
                lineTo(13.41f, 12f)
                close()
            }.build().also { closeIcon = it }
        }

        /**
         * Posts a fixed-text notification that opens MainActivity when tapped. The message
         * argument is used only to derive the notification id.
         */
        @JvmStatic
        fun showMessageNotification(context: Context, message: String) {
            val notificationManager: NotificationManager =
                context.getSystemService(NotificationManager::class.java)!!
            // The channel must exist before posting on Android 8 and above, otherwise the
            // notification is dropped.
            ensureNotificationChannel(notificationManager)

            // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and above.
            // FLAG_UPDATE_CURRENT refreshes the extras of an existing intent with request code 0.
            val pendingIntent = PendingIntent.getActivity(
                context,
                0,
                Intent(context, MainActivity::class.java),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            // The channel id here must match the one created by ensureNotificationChannel.
            val notification = NotificationCompat.Builder(context, "belvoro_messages")
                .setSmallIcon(R.drawable.ic_belvoro_share)
                .setContentTitle("BelvoRo")
                .setContentText("Новое сообщение")
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build()

            try {
                // Equal message text gives the same id and replaces the earlier notification. A
                // missing notification permission raises SecurityException, which is swallowed.
                NotificationManagerCompat.from(context).notify(message.hashCode(), notification)
            } catch (e: SecurityException) {
                // Notifications are not permitted; nothing is shown.
            }
        }

        /**
         * Renders the full trace, including causes and suppressed exceptions, the same way
         * printStackTrace writes it to the console.
         */
        fun stackTraceToString(e: Exception): String {
            val sw = java.io.StringWriter()
            val pw = java.io.PrintWriter(sw)
            e.printStackTrace(pw)
            // Flushing moves any buffered output from the PrintWriter into the StringWriter before
            // the text is read.
            pw.flush()
            return sw.toString()
        }
    }

}
