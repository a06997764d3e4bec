/*
 * Robolectric unit tests for small helpers: consume-once, drop and mapping sequences, random
 * providers, read-only set and array helpers, the main-looper coroutine dispatcher, Glide's
 * header-parser chaining and the picker's FolderAdapter. Each test builds its own inputs, so none
 * depends on the state of another. The dispatcher test moves time by hand through the shadow
 * looper, so posted and delayed work runs only when the test idles it.
 */
package app

import android.app.Application
import android.os.Looper
import android.widget.FrameLayout
import android.widget.ImageView
import app.dispatch.main
import app.picker.FolderAdapter
import app.random.base.RandomProvider
import app.random.base.RandomSource
import app.random.base.StoredRandomProvider
import app.random.concurrent.ThreadLocalRandomProvider
import app.sequence.impl.ConsumeOnceSequence
import app.sequence.impl.TakeSequence
import app.sequence.impl.TransformSequence
import app.sequence.impl.asSequence
import app.sequence.impl.constrainOnce
import app.util.EmptySet
import app.util.copyToObjectArray
import app.util.optimizeReadOnlySet
import com.bumptech.glide.load.ImageHeaderParser
import com.bumptech.glide.load.ImageHeaderParser.ImageType.JPEG
import com.bumptech.glide.load.ImageHeaderParser.ImageType.PNG
import com.bumptech.glide.load.ImageHeaderParser.ImageType.UNKNOWN
import com.bumptech.glide.load.ImageHeaderParsers
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool
import imageloader.ImageLoader
import imageloader.ImageType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import listeners.FolderSelectListener
import model.Folder
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.ByteArrayInputStream
import java.io.FilterInputStream
import java.io.InputStream
import java.nio.ByteBuffer
import java.time.Duration
import java.util.Random
import java.util.concurrent.ThreadLocalRandom
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.concurrent.thread

// The plain Application keeps these pieces apart from the app's own start-up.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LibraryPiecesTest {

    /**
     * Each iterator call starts again from the array, so this sequence can be read many times and
     * is not consume-once.
     */
    private fun numbers(vararg values: Int) = object : Sequence<Int> {
        override fun iterator() = values.iterator()
    }

    @Test
    fun sequences() {
        // consume-once: the first iteration gives everything, a second one is refused
        val once = listOf(1, 2, 3).iterator().asSequence()
        assertEquals(listOf(1, 2, 3), once.toList())
        try {
            once.iterator()
            fail("second iteration allowed")
        } catch (expected: IllegalStateException) {
        }
        // constrainOnce hands back a sequence that is already consume-once as it is, and wraps any
        // other.
        assertSame(once, once.constrainOnce())
        assertTrue(numbers(1).constrainOnce() is ConsumeOnceSequence)

        // TakeSequence drops the first n, and drop(n) drops n more from the same source
        val source = numbers(1, 2, 3, 4, 5)
        // Skipping 2 of the five values leaves 3, 4, 5. Skipping 0 keeps all five, and skipping 9
        // leaves nothing.
        assertEquals(listOf(3, 4, 5), TakeSequence(source, 2).toList())
        assertEquals(listOf(1, 2, 3, 4, 5), TakeSequence(source, 0).toList())
        assertEquals(emptyList<Int>(), TakeSequence(source, 9).toList())
        // Skip 2, then drop 2 more, skips 4 in all and leaves only 5.
        assertEquals(listOf(5), TakeSequence(source, 2).drop(2).toList())
        // In plain Int arithmetic, Int.MAX_VALUE plus 1 wraps to a negative number. The combined
        // skip is still expected to give an empty result.
        assertEquals(emptyList<Int>(), TakeSequence(source, Int.MAX_VALUE).drop(1).toList())

        // TransformSequence maps each element, lazily and again on each iteration
        val mapped = TransformSequence(source) { "n$it" }
        assertEquals(listOf("n1", "n2", "n3", "n4", "n5"), mapped.toList())
        // Equal results from two calls show that the source is read again each time, not used up.
        assertEquals(mapped.toList(), mapped.toList())
    }

    @Test
    fun random() {
        val seeded = object : RandomProvider() {
            // Each call makes a new Random(42), so every nextInt is the first value of that seed.
            override fun getRandom() = Random(42)
        }
        assertEquals(Random(42).nextInt(), seeded.nextInt())

        // the default source gives varied values
        assertTrue((1..20).map { RandomSource.nextInt() }.toSet().size > 1)

        val threadLocal = ThreadLocalRandomProvider()
        // The provider hands out the calling thread's ThreadLocalRandom.
        assertSame(ThreadLocalRandom.current(), threadLocal.getRandom())

        // the stored provider keeps one Random per thread and draws from it
        val stored = StoredRandomProvider()
        // Seeding the stored instance shows that nextInt draws from that same object: the next two
        // values match a fresh Random(7).
        stored.getRandom().setSeed(7)
        val expected = Random(7)
        assertEquals(listOf(expected.nextInt(), expected.nextInt()), listOf(stored.nextInt(), stored.nextInt()))
        var other: Random? = null
        // A second thread gets its own instance. join makes the write to other visible before the
        // check.
        thread { other = stored.getRandom() }.join()
        assertNotSame(stored.getRandom(), other)
    }

    @Test
    fun readOnlySetsAndArrays() {
        // An empty set becomes the shared EmptySet. Equality holds both ways with an empty
        // HashSet, and the hash is 0, the same as the HashSet's.
        val none = HashSet<String>().optimizeReadOnlySet()
        assertSame(EmptySet, none)
        assertEquals(HashSet<String>(), none)
        assertEquals(none, HashSet<String>())
        assertEquals(HashSet<String>().hashCode(), none.hashCode())
        assertEquals("[]", none.toString())
        assertTrue(none.isEmpty() && !none.iterator().hasNext())

        val oneSource = hashSetOf("a")
        val one = oneSource.optimizeReadOnlySet()
        // A one-element set becomes a new set of the JDK singleton class, not the source set.
        assertNotSame(oneSource, one)
        assertEquals(setOf("a"), one)
        assertEquals(java.util.Collections.singleton("a").javaClass, one.javaClass)

        val many = hashSetOf("a", "b")
        // A set of two or more elements is returned unchanged.
        assertSame(many, many.optimizeReadOnlySet())

        // a narrower array is always copied into an Array<Any?> that takes any value
        val strings = arrayOf("x", "y")
        // Even with the flag set, a String array is copied. Writing an Int into the copy then
        // works and leaves strings unchanged.
        val copied = strings.copyToObjectArray(true)
        assertEquals(Array<Any?>::class.java, copied.javaClass)
        assertArrayEquals(arrayOf<Any?>("x", "y"), copied)
        copied[0] = 1
        assertEquals("x", strings[0])
        // an Array<Any?> is kept only when the flag is set
        val objects = arrayOf<Any?>("x", 2)
        assertSame(objects, objects.copyToObjectArray(true))
        // A false flag forces a copy even of an Array<Any?>.
        val copy = objects.copyToObjectArray(false)
        assertNotSame(objects, copy)
        assertArrayEquals(objects, copy)
    }

    @Test
    fun mainDispatcher() {
        // main is nullable, so the !! fails the test when no dispatcher exists.
        val dispatcher = main!!
        val looper = shadowOf(Looper.getMainLooper())
        val ran = mutableListOf<String>()

        // dispatch only posts the block, so nothing runs until the looper is idled.
        dispatcher.dispatch(EmptyCoroutineContext, Runnable { ran += "posted" })
        assertEquals(emptyList<String>(), ran)
        looper.idle()
        assertEquals(listOf("posted"), ran)

        CoroutineScope(dispatcher).launch {
            ran += "started"
            delay(500)
            ran += "resumed on " + (Looper.myLooper() == Looper.getMainLooper())
        }
        // The launch was dispatched, so "started" appears only after this idle. The delay then
        // sets a resume for 500 ms later. Idling 499 ms does not reach it, and the 1 ms after
        // does, on the main looper.
        looper.idle()
        assertEquals("started", ran.last())
        looper.idleFor(Duration.ofMillis(499))
        assertEquals("started", ran.last())
        looper.idleFor(Duration.ofMillis(1))
        assertEquals("resumed on true", ran.last())

        dispatcher.invokeOnTimeout(300, Runnable { ran += "timeout" }, EmptyCoroutineContext)
        // The second timeout is disposed before it is due, so after 300 ms only "timeout" has been
        // added.
        dispatcher.invokeOnTimeout(300, Runnable { ran += "disposed" }, EmptyCoroutineContext).dispose()
        looper.idleFor(Duration.ofMillis(300))
        assertEquals("timeout", ran.last())

        // the immediate form runs in place when already on the main looper
        CoroutineScope(dispatcher.immediate).launch { ran += "immediate" }
        // The check runs with no idle after launch, which shows the block ran in place.
        assertEquals("immediate", ran.last())
        looper.idleFor(Duration.ofSeconds(1))
        // The full list confirms that the disposed timeout never ran and that nothing ran twice.
        assertEquals(listOf("posted", "started", "resumed on true", "timeout", "immediate"), ran)
    }

    /** Answers [orientation] and [type] after checking that it reads the stream from its start. */
    private class FakeParser(val orientation: Int, val type: ImageHeaderParser.ImageType) : ImageHeaderParser {
        var asked = 0

        /**
         * Each stream read counts as one ask and checks the first two bytes. This proves the
         * stream was back at its start when this parser got it.
         */
        private fun read(stream: InputStream) {
            asked++
            assertEquals(0x11, stream.read())
            assertEquals(0x22, stream.read())
        }

        override fun getType(stream: InputStream): ImageHeaderParser.ImageType = type.also { read(stream) }
        override fun getType(buffer: ByteBuffer): ImageHeaderParser.ImageType = type.also { asked++ }
        override fun getOrientation(stream: InputStream, pool: ArrayPool): Int = orientation.also { read(stream) }
        override fun getOrientation(buffer: ByteBuffer, pool: ArrayPool): Int = orientation
    }

    @Test
    fun headerParsers() {
        val pool = LruArrayPool()
        val bytes = byteArrayOf(0x11, 0x22, 0x33)
        // This stream reports no mark support, and the same answers are expected as for the
        // markable one.
        val unmarkable = { object : FilterInputStream(ByteArrayInputStream(bytes)) {
            override fun markSupported() = false
        } }

        val parsers = listOf(FakeParser(-1, UNKNOWN), FakeParser(6, JPEG), FakeParser(3, PNG))
        // Parsers are tried in order. An answer of -1 or UNKNOWN passes to the next parser, so the
        // JPEG parser with 6 wins and the PNG one is never reached.
        assertEquals(6, ImageHeaderParsers.getOrientation(parsers, ByteArrayInputStream(bytes), pool))
        assertEquals(6, ImageHeaderParsers.getOrientation(parsers, unmarkable(), pool))
        assertEquals(JPEG, ImageHeaderParsers.getType(parsers, ByteArrayInputStream(bytes), pool))
        assertEquals(JPEG, ImageHeaderParsers.getType(parsers, unmarkable(), pool))
        assertEquals(JPEG, ImageHeaderParsers.getType(parsers, ByteBuffer.wrap(bytes)))
        // Each of the first two parsers is asked five times: twice for orientation, twice for the
        // stream type and once for the buffer type. The third parser is never asked.
        assertEquals(listOf(5, 5, 0), parsers.map { it.asked })

        val undecided = listOf(FakeParser(-1, UNKNOWN), FakeParser(-1, UNKNOWN))
        assertEquals(-1, ImageHeaderParsers.getOrientation(undecided, unmarkable(), pool))
        assertEquals(UNKNOWN, ImageHeaderParsers.getType(undecided, ByteArrayInputStream(bytes), pool))
        // A null stream or buffer, and an empty parser list, give the same no-answer values, -1
        // and UNKNOWN.
        assertEquals(-1, ImageHeaderParsers.getOrientation(parsers, null as InputStream?, pool))
        assertEquals(UNKNOWN, ImageHeaderParsers.getType(parsers, null as InputStream?, pool))
        assertEquals(UNKNOWN, ImageHeaderParsers.getType(parsers, null))
        assertEquals(-1, ImageHeaderParsers.getOrientation(emptyList(), ByteArrayInputStream(bytes), pool))
        // the stream is back at its start for the caller
        val stream = ByteArrayInputStream(bytes)
        // Every parser in the list reads from this stream, yet it is expected to read from the
        // first byte again.
        ImageHeaderParsers.getOrientation(undecided, stream, pool)
        assertEquals(0x11, stream.read())
    }

    @Test
    fun folderAdapter() {
        val context = RuntimeEnvironment.getApplication()
        val loaded = mutableListOf<Triple<String, ImageView, ImageType>>()
        val loader = object : ImageLoader {
            override fun load(image: String, view: ImageView, type: ImageType) {
                loaded += Triple(image, view, type)
            }
        }
        val selected = mutableListOf<Folder>()
        val adapter = FolderAdapter(context, loader, object : FolderSelectListener {
            override fun onFolderSelected(folder: Folder) {
                selected += folder
            }
        })
        // The folder has three paths, so the count shows 3. The loader is asked only for the first
        // path, with the FOLDER type.
        val camera = Folder("Camera", listOf("/sd/a.jpg", "/sd/b.jpg", "/sd/c.jpg"))
        adapter.setFolders(listOf(Folder("Other", listOf("/sd/o.jpg")), camera))
        assertEquals(2, adapter.itemCount)

        val holder = adapter.createViewHolder(FrameLayout(context), 0)
        // Binds position 1, which is the Camera folder, not the first folder.
        adapter.bindViewHolder(holder, 1)
        assertEquals("Camera", holder.name.text.toString())
        assertEquals("3", holder.number.text.toString())
        assertEquals(listOf(Triple("/sd/a.jpg", holder.image, ImageType.FOLDER)), loaded)

        // A click on the row reports that row's folder to the listener.
        holder.itemView.performClick()
        assertEquals(listOf(camera), selected)
    }
}
