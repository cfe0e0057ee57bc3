/*
 * MultiAdapter plays one of several unrelated roles, and the constructor used decides which: it
 * sets a `kind` tag and stores that role's two collaborators in `primary` and `secondary`. Each
 * method casts those fields to the types its own role expects, so calling a method from another
 * constructor's role fails with a ClassCastException. The roles cover word-boundary navigation
 * over text, decoding a response body with Json, choosing reflective instance factories, tracking
 * layout nodes in two sets, capping retained slots, running flings under a duration-scale context,
 * stopping work through an executor, and building a retained component once a holder is supplied.
 */
package app.adapters

import com.google.gson.internal.reflect.ReflectionAccessor

import com.google.android.gms.common.api.Api

import androidx.compose.animation.core.DecayAnimationSpec

import checks.Requirements

import kotlinx.coroutines.withContext

import creators.KindCreator

import androidx.work.impl.WorkDatabase_Impl

import dagger.hilt.android.components.ActivityRetainedComponent
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder
import dagger.hilt.android.internal.managers.SavedStateHandleHolder

import app.di.ActivityRetainedComponentImpl
import app.di.SingletonComponentImpl

import factories.KindFactory

import gestures.DefaultMotionDurationScale
import gestures.FlingBlock
import androidx.compose.foundation.gestures.FlingBehavior
import androidx.compose.foundation.gestures.ScrollScope

import androidx.room.InvalidationTracker

import androidx.compose.ui.layout.SubcomposeSlotReusePolicy

import lazy.ItemContentFactory

import androidx.compose.ui.MotionDurationScale

import nodes.LayoutEntry

import okhttp3.ResponseBody

import com.google.gson.internal.ObjectConstructor
import com.google.gson.internal.`$Gson$Types`

import serial.StringFormatSerializer

import support.VariantFactory

import android.text.SegmentFinder
import text.WordBoundary

import com.google.gson.reflect.TypeToken

import androidx.work.impl.Processor
import androidx.work.impl.StartStopToken
import androidx.work.impl.utils.StopWorkRunnable
import androidx.work.impl.utils.taskexecutor.TaskExecutor

import java.io.IOException
import java.lang.reflect.AccessibleObject
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.EnumSet
import java.util.Queue
import java.util.SortedMap
import java.util.SortedSet
import java.util.concurrent.ConcurrentMap
import java.util.concurrent.ConcurrentNavigableMap

import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json

import retrofit2.Converter

/**
 * Only toString reads kind; every other method relies on the caller pairing it with the
 * constructor that filled the fields it casts.
 */
class MultiAdapter : SegmentFinder, Converter<ResponseBody, Any?>, FlingBehavior, SubcomposeSlotReusePolicy, ActivityRetainedComponentBuilder {

    @JvmField
    var kind: Int = 0

    @JvmField
    var primary: Any? = null

    @JvmField
    var secondary: Any? = null

    constructor(clientBuilder: Api.AbstractClientBuilder<*, *>, clientKey: Api.ClientKey<*>) {
        kind = 7
        secondary = "ClientTelemetry.API"
        primary = clientBuilder
    }

    /**
     * Role used by convert: primary is the deserializer handed to decodeFromString, and secondary
     * supplies the Json format.
     */
    constructor(loader: KSerializer<*>, serializer: StringFormatSerializer) {
        kind = 5
        primary = loader
        secondary = serializer
    }

    constructor(database: WorkDatabase_Impl) {
        kind = 0
        primary = database
        secondary = EntityInserter(database, 3)
    }

    constructor(processor: Processor, workTaskExecutor: TaskExecutor) {
        kind = 3
        primary = processor
        secondary = workTaskExecutor
    }

    /**
     * Role used by createConstructor: secondary is the helper that opens non-public no-arg
     * constructors.
     */
    constructor(instanceCreators: Map<*, *>) {
        kind = 4
        secondary = ReflectionAccessor.getInstance()
        primary = instanceCreators
    }

    /**
     * Role used by the four word-boundary methods: primary is the text checked for whitespace, and
     * secondary supplies the BreakIterator.
     */
    constructor(text: CharSequence, wordBoundary: WordBoundary) {
        kind = 2
        primary = text
        secondary = wordBoundary
    }

    /**
     * secondary stays null until savedStateHandleHolder sets it, and build requires it to be set.
     */
    constructor(singletonComponent: SingletonComponentImpl) {
        kind = 9
        primary = singletonComponent
    }

    constructor() {
        kind = 10
        primary = NodeSet(10)
        secondary = NodeSet(10)
    }

    constructor(tables: Array<String>, listener: InvalidationTracker.Observer) {
        kind = 1
        secondary = listener
        primary = tables
    }

    /**
     * secondary is the count map that getSlotsToRetain clears and refills on every call.
     */
    constructor(itemFactory: ItemContentFactory) {
        kind = 8
        primary = itemFactory
        secondary = LinkedHashMap<Any?, Int>()
    }

    /**
     * secondary becomes the context that performFling passes to withContext.
     */
    constructor(decaySpec: DecayAnimationSpec<Float>) {
        kind = 6
        primary = decaySpec
        secondary = DefaultMotionDurationScale
    }

    /**
     * With includePrimary the node joins both sets; otherwise it joins only secondary, and only
     * when primary does not already hold it.
     */
    fun updateTracking(node: LayoutEntry, includePrimary: Boolean) {
        val secondarySet = secondary as NodeSet
        val primarySet = primary as NodeSet
        if (includePrimary) {
            primarySet.add(node)
            secondarySet.add(node)
        } else if (!primarySet.items.contains(node)) {
            secondarySet.add(node)
        }
    }

    /**
     * Tries the type's no-arg constructor first, then a factory chosen by collection or map
     * interface, and falls back to UnsafeFactory; a creator registered for the type or raw type
     * makes it throw instead.
     */
    fun createConstructor(typeToken: TypeToken<*>): ObjectConstructor<*> {
        val creators = primary as Map<Any?, Any?>
        val type = typeToken.type
        if (creators[type] != null) {
            throw ClassCastException()
        }
        val rawType: Class<*> = typeToken.rawType
        if (creators[rawType] != null) {
            throw ClassCastException()
        }

        var factory: ObjectConstructor<*>? = null
        var defaultFactory: VariantFactory? = null
        try {
            // Throws NoSuchMethodException when there is no no-arg constructor; the catch leaves
            // defaultFactory null so the interface checks run.
            val declaredConstructor: AccessibleObject = rawType.getDeclaredConstructor()
            if (!declaredConstructor.isAccessible) {
                (secondary as ReflectionAccessor).makeAccessible(declaredConstructor)
            }
            defaultFactory = VariantFactory(22, declaredConstructor)
        } catch (ignored: NoSuchMethodException) {
        }
        if (defaultFactory != null) {
            return defaultFactory
        }

        // Checks run from most to least specific, because one class can match several; a TreeSet
        // is both a SortedSet and a Set, so it must get KindFactory(19) before the Set check is
        // reached.
        if (Collection::class.java.isAssignableFrom(rawType)) {
            factory = when {
                SortedSet::class.java.isAssignableFrom(rawType) -> KindFactory(19)
                EnumSet::class.java.isAssignableFrom(rawType) -> VariantFactory(23, type)
                Set::class.java.isAssignableFrom(rawType) -> KindCreator(19)
                Queue::class.java.isAssignableFrom(rawType) -> KindFactory(20)
                else -> KindCreator(20)
            }
        } else if (Map::class.java.isAssignableFrom(rawType)) {
            factory = when {
                // ConcurrentSkipListMap implements ConcurrentNavigableMap, ConcurrentMap and
                // SortedMap, so this order picks KindFactory(21) for it.
                ConcurrentNavigableMap::class.java.isAssignableFrom(rawType) -> KindFactory(21)
                ConcurrentMap::class.java.isAssignableFrom(rawType) -> KindFactory(17)
                SortedMap::class.java.isAssignableFrom(rawType) -> KindCreator(17)
                else -> {
                    // Only a parameterized map exposes a key type; a raw Map keeps nonStringKeys
                    // false. For example, Map<Int, String> gets KindFactory(18), while Map<String,
                    // Int> gets KindCreator(18).
                    var nonStringKeys = false
                    if (type is ParameterizedType) {
                        val keyType: Type = type.actualTypeArguments[0]
                        val canonicalKeyType = `$Gson$Types`.canonicalize(keyType)
                        val rawKeyType = `$Gson$Types`.getRawType(canonicalKeyType)
                        // the key type's hash is computed but unused
                        canonicalKeyType.hashCode()
                        nonStringKeys = !String::class.java.isAssignableFrom(rawKeyType)
                    }
                    if (nonStringKeys) KindFactory(18) else KindCreator(18)
                }
            }
        }
        // Types that are neither collections nor maps and have no no-arg constructor end up with
        // UnsafeFactory.
        return factory ?: UnsafeFactory(rawType, type)
    }

    /**
     * With primaryOnly only the primary set is asked; otherwise a node held in either set counts
     * as tracked.
     */
    fun isTracked(node: LayoutEntry, primaryOnly: Boolean): Boolean {
        var contains = (primary as NodeSet).items.contains(node)
        if (!primaryOnly) {
            contains = if (!contains && !(secondary as NodeSet).items.contains(node)) {
                false
            } else {
                true
            }
        }
        return contains
    }

    override suspend fun ScrollScope.performFling(initialVelocity: Float): Float {
        // The block receives the decay spec in primary and the scroll scope and runs with
        // secondary as its coroutine context.
        @Suppress("UNCHECKED_CAST")
        val block = FlingBlock(initialVelocity, primary as DecayAnimationSpec<Float>, this)
        return withContext(secondary as MotionDurationScale) { block.run() }
    }

    override fun getSlotsToRetain(slotIds: SubcomposeSlotReusePolicy.SlotIdsSet) {
        val counts = secondary as LinkedHashMap<Any?, Int>
        counts.clear()

        // every slot's content type is null, so at most 7 slots are retained in total
        val iter = slotIds.iterator()
        while (iter.hasNext()) {
            val slotId = iter.next()
            (primary as ItemContentFactory).contentType(slotId)

            var count = counts[null]
            if (count == null) {
                count = 0
            }
            // Counts 0 to 6 are bumped, so the first seven ids stay; the eighth sees 7 and is
            // removed, the count stays 7, and every later id is removed too. With 10 ids, 3 are
            // removed.
            if (count == 7) {
                iter.remove()
            } else {
                var n = count
                n++
                counts[null] = n
            }
        }
    }

    fun stopWork(workSpecId: StartStopToken, reason: Int) {
        // Stopping is handed to the executor as a task rather than done on the calling thread.
        val task = StopWorkRunnable(primary as Processor, workSpecId, false, reason)
        (secondary as TaskExecutor).executeOnTaskThread(task)
    }

    override fun areCompatible(slotId: Any?, reusableSlotId: Any?): Boolean {
        val contentFactory = primary as ItemContentFactory
        contentFactory.contentType(slotId)
        contentFactory.contentType(reusableSlotId)
        // both content types are null here, so any two slots are compatible
        return null == null
    }

    /**
     * Steps back boundary by boundary until one starts on a non-whitespace character. In "a  b",
     * i=3 gives boundary 1 (a space), so it continues to 0 ('a') and returns 0; -1 means no such
     * boundary.
     */
    override fun previousStartBoundary(i: Int): Int {
        var offset = i
        while (true) {
            val words = secondary as WordBoundary
            words.checkOffset(offset)
            offset = words.breakIterator.preceding(offset)
            if (offset == -1) {
                return -1
            }
            // skip over any whitespace characters
            if (Character.isWhitespace((primary as CharSequence)[offset])) continue
            return offset
        }
    }

    /**
     * Tests the character before the boundary, so offset 0 has nothing to test and yields -1. In
     * "a  b", i=3 gives 1, whose preceding 'a' makes 1 the result.
     */
    override fun previousEndBoundary(i: Int): Int {
        var offset = i
        while (true) {
            val words = secondary as WordBoundary
            words.checkOffset(offset)
            offset = words.breakIterator.preceding(offset)
            if (offset == -1 || offset == 0) return -1
            // skip over any whitespace characters
            if (Character.isWhitespace((primary as CharSequence)[offset - 1])) continue
            return offset
        }
    }

    /**
     * In "a  b", i=1 reaches boundary 3, but character 2 is a space, so it continues to 4, where
     * 'b' precedes it, and returns 4.
     */
    override fun nextEndBoundary(i: Int): Int {
        var offset = i
        while (true) {
            val words = secondary as WordBoundary
            words.checkOffset(offset)
            offset = words.breakIterator.following(offset)
            if (offset == -1) return -1
            // skip over any whitespace characters
            if (Character.isWhitespace((primary as CharSequence)[offset - 1])) continue
            return offset
        }
    }

    override fun nextStartBoundary(i: Int): Int {
        var offset = i
        while (true) {
            val words = secondary as WordBoundary
            words.checkOffset(offset)
            offset = words.breakIterator.following(offset)
            // A boundary at the text's length has no character to start a word, so it is reported
            // as -1.
            if (offset == -1 || offset == (primary as CharSequence).length) return -1
            // skip over any whitespace characters
            if (Character.isWhitespace((primary as CharSequence)[offset])) continue
            return offset
        }
    }

    @Throws(IOException::class)
    override fun convert(value: ResponseBody): Any? {
        val serializer = secondary as StringFormatSerializer
        val loader = primary as KSerializer<*>
        // Reads the whole body into one string before decoding, so the body cannot be read again
        // afterwards.
        val body: String = value.string()
        return (serializer.format as Json).decodeFromString(loader, body)
    }

    override fun build(): ActivityRetainedComponent {
        // Fails unless savedStateHandleHolder was called first; only then is the component built
        // from the stored singleton component.
        Requirements.requireBuilderValue(SavedStateHandleHolder::class.java, secondary as SavedStateHandleHolder?)
        return ActivityRetainedComponentImpl(primary as SingletonComponentImpl)
    }

    override fun toString(): String {
        return when (kind) {
            // Only the creator-map role prints its contents; every other role uses the default
            // object string.
            4 -> (primary as Map<*, *>).toString()
            else -> super.toString()
        }
    }

    override fun savedStateHandleHolder(holder: SavedStateHandleHolder): ActivityRetainedComponentBuilder {
        // Returns this so the holder call can be chained before build.
        secondary = holder
        return this
    }

    /**
     * True while either node set still holds a node.
     */
    val hasPending: Boolean
        get() = !((secondary as NodeSet).items.isEmpty() &&
                (primary as NodeSet).items.isEmpty())
}
