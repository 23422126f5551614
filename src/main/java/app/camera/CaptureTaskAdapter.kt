/*
 * Routes many unrelated callbacks through one class: the constructor's caseId picks which branch
 * runs inside each overridden method, and the methods cast primary and secondary to whatever types
 * that branch expects. apply_2 reads a batch of events and their metadata rows from SQLite. g
 * deletes or marks events. b hands the incoming i to executors or futures and returns a label
 * string. c and k build values from a provider or a reply. a, d, f and m forward to the held
 * objects. No state is shared beyond the two captured values, so a caseId paired with the wrong
 * objects fails only when a cast runs.
 */
package app.camera

import C.M0_2
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.os.Build
import android.os.SystemClock
import android.os.Trace
import com.google.firebase.FirebaseCommonRegistrar
import java.util.Objects
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

class CaptureTaskAdapter(
    @JvmField val caseId: Int,
    @JvmField val primary: Any?,
    @JvmField val secondary: Any?,
) : f0.j_2,
    C.i0_2,
    E0_2,
    G.a_2,
    Y1.b_2,
    z2.c_2,
    z2.a_2,
    X1.f_2,
    E2.d,
    U3.c_2 {

    /**
     * Fixes caseId to 6 and swaps the argument order, so z becomes primary and f secondary, which
     * is what branch 6 of b casts them to.
     */
    constructor(f: T.f_2, z: z_2) : this(6, z, f)

    /**
     * Picks YUV only when both the secondary's c.a() and n.d hold, otherwise DEFAULT; target.n is
     * stored and m(target.c) is called only when the chosen format differs, so repeated calls with
     * an unchanged format do no extra work.
     */
    override fun a(n: n_2) {
        val converter = primary as L.f_2
        var format = N.f_2.DEFAULT
        if ((secondary as F0_2).c.a() && n.d) {
            format = N.f_2.YUV
        }
        val target = converter.a
        N.i_2.d(target.d as AtomicBoolean, true)
        N.i_2.c(target.f as Thread)
        if ((target.n as N.f_2) != format) {
            target.n = format
            target.m(target.c)
        }
    }

    /**
     * Fetches events for the initial filter up to configuration.b, tops up from the other
     * priorities, then attaches metadata; e.g. with a limit of 10 and 7 initial events, the next
     * priority may add at most 3, after which remaining is 0 and the loop stops.
     */
    override fun apply_2(o: Any?): Any? {
        val database = o as SQLiteDatabase
        val holder = primary as X1.h
        val configuration = holder.e
        val maxEvents = configuration.b
        val initialFilter = secondary as Q1.i_2
        val events = holder.e(database, initialFilter, maxEvents)
        // Priorities are visited in values() order, so earlier constants get the leftover quota
        // first; the initial filter's own priority is skipped because its events were already
        // loaded.
        for (priority in N1.d.values()) {
            if (priority != initialFilter.c) {
                val remaining = configuration.b - events.size
                if (remaining <= 0) {
                    break
                }
                val builder = Q1.i_2.a()
                builder.K(initialFilter.a)
                if (priority == null) {
                    throw NullPointerException("Null priority")
                }
                builder.Q = priority
                builder.P = initialFilter.b
                events.addAll(holder.e(database, builder.i(), remaining))
            }
        }
        val metadata = HashMap<Long, HashSet<X1.g_2>>()
        // Joins the collected ids with commas, e.g. ids 4 and 9 give "event_id IN (4,9)".
        val eventIds = StringBuilder("event_id IN (")
        for (i in events.indices) {
            eventIds.append((events[i] as X1.b_2).a)
            if (i < events.size - 1) {
                eventIds.append(',')
            }
        }
        eventIds.append(')')
        val columns = arrayOf("event_id", "name", "value")
        // use closes the cursor even if reading a row throws; rows are grouped into one set per
        // event id.
        database.query("event_metadata", columns, eventIds.toString(), null, null, null, null).use { cursor ->
            while (cursor.moveToNext()) {
                val id = cursor.getLong(0)
                var set = metadata[id]
                if (set == null) {
                    set = HashSet()
                    metadata[id] = set
                }
                set.add(X1.g_2(cursor.getString(1), cursor.getString(2)))
            }
        }
        // listIterator.set replaces each event in place, so the list keeps its order and events
        // with no metadata rows stay unchanged.
        val iterator = events.listIterator()
        while (iterator.hasNext()) {
            val event = iterator.next() as X1.b_2
            if (!metadata.containsKey(event.a)) {
                continue
            }
            // Every name/value pair for the id is added to the builder taken from the event's c,
            // and the rebuilt value replaces c while a and b are kept.
            val contextBuilder = event.c.c()
            val eventId = event.a
            for (entry in metadata[eventId]!!) {
                contextBuilder.a(entry.a, entry.b)
            }
            iterator.set(X1.b_2(eventId, event.b, contextBuilder.c()))
        }
        return events
    }

    /**
     * Each branch passes i on to executor work or a future chain and returns a fixed label naming
     * the operation, not a computed result.
     */
    override fun b(i: f0.i_2): Any? {
        when (caseId) {
            0 -> {
                val z = primary as z_2
                // The timestamp is taken before scheduling, so it reflects when initialization was
                // requested rather than when the task starts.
                val elapsedRealtime = SystemClock.elapsedRealtime()
                val activity = secondary as Activity
                val executor: Executor = z.d
                executor.execute(y_2(z, activity, executor, 1, i, elapsedRealtime))
                return "CameraX initInternal"
            }
            2 -> {
                val request = primary as F0_2
                (secondary as AtomicReference<Any?>).set(i)
                return "SurfaceRequest-surface-recreation(" + request.hashCode() + ")"
            }
            6 -> {
                val f = secondary as T.f_2
                val initCallback = primary as z_2
                // The chain is built while holding f.a, so concurrent calls set it up one at a
                // time.
                synchronized(f.a) {
                    val initFuture = G.d.b(G.n_2.d)
                    val initTask = B0.L_2(4, initCallback)
                    val chainedTask = L_2(14, initTask)
                    val executor = a.a_2.m()
                    G.l_2.a(G.l_2.j(initFuture, chainedTask, executor), w1.c_2(11, i, initCallback), a.a_2.m())
                }
                return "ProcessCameraProvider-initializeCameraX"
            }
            7 -> {
                val hash: Int = i.hashCode()
                val info = secondary as M0_2
                (info.b.g as C.r0_2).a.put("androidx.camera.video.VideoCapture.streamUpdate", hash)
                // The same flag is given to both the deferred task and the listener registered on
                // i, letting them observe each other's progress.
                val state = AtomicBoolean(false)
                val deferred = U.K_2(state, i, info)
                i.a(C.l0_2(state, info, deferred, 7), a.a_2.m())
                info.b.b(deferred)
                // A hash of 255 gives "androidx.camera.video.VideoCapture.streamUpdate[0xff]".
                return String.format("%s[0x%x]", "androidx.camera.video.VideoCapture.streamUpdate", i.hashCode())
            }
            18 -> {
                val n = primary as t.N_2
                val executor = a.a_2.w()
                val reference = secondary as AtomicReference<*>
                executor.execute(
                    C.l0_2(n, reference, i, 19)
                )
                return "OnScreenFlashStart"
            }
            20 -> {
                val j0 = primary as t.j0_2
                j0.b.execute(
                    C.l0_2(j0, i, secondary as I_2, 20)
                )
                return "startFocusAndMetering"
            }
            else -> {
                // Any caseId other than 0, 2, 6, 7, 18 and 20 reaches this branch.
                val n = primary as g2.n_2
                val task = C.l0_2(n, i, secondary as H.b_2, 21)
                (n.c as F.j_2).execute(task)
                return "setLinearZoom"
            }
        }
    }

    /**
     * Branch 13 picks a string by builder.N (0 target SDK, 1 min SDK, 2 device form factor,
     * anything else installer) and pairs it with the primary string; a missing value becomes an
     * empty string.
     */
    override fun c(provider: B.l_2): Any? {
        when (caseId) {
            13 -> {
                val context = provider.a(Context::class.java) as Context
                val builder = secondary as B2.i_2
                val str = when (builder.N) {
                    0 -> {
                        context.applicationInfo?.targetSdkVersion?.toString() ?: ""
                    }
                    1 -> {
                        context.applicationInfo?.minSdkVersion?.toString() ?: ""
                    }
                    2 -> {
                        val sdk = Build.VERSION.SDK_INT
                        val pm = context.packageManager
                        // Checks run in order, so a device reporting both television and watch
                        // features yields "tv"; the embedded check is made only on API 26 and
                        // above.
                        when {
                            pm.hasSystemFeature("android.hardware.type.television") -> "tv"
                            pm.hasSystemFeature("android.hardware.type.watch") -> "watch"
                            pm.hasSystemFeature("android.hardware.type.automotive") -> "auto"
                            sdk >= 26 && pm.hasSystemFeature("android.hardware.type.embedded") -> "embedded"
                            else -> ""
                        }
                    }
                    else -> {
                        // A null installer name skips the FirebaseCommonRegistrar call and yields
                        // an empty string.
                        context.packageManager
                            .getInstallerPackageName(context.packageName)
                            ?.let { installer -> FirebaseCommonRegistrar.a(installer) }
                            ?: ""
                    }
                }
                return Y2.a_2(primary as String, str)
            }
            else -> {
                val label = primary as String
                val entry = secondary as E2.a_2
                // The finally block ends the trace section even when entry.f.c throws, keeping
                // begin and end calls balanced.
                try {
                    Trace.beginSection(label)
                    return entry.f.c(provider)
                } finally {
                    Trace.endSection()
                }
            }
        }
    }

    override fun d(n: z2.n_2) {
        (primary as W2.f_2).a(secondary as Intent)
    }

    /**
     * Both branches forward to the secondary's f; caseId 1 passes a w0_2, every other case passes
     * a w1.c_2.
     */
    override fun f(j: C.j0_2) {
        when (caseId) {
            1 -> {
                val w0 = primary as w0_2
                (secondary as C.i0_2).f(w0)
            }
            else -> {
                val wrapper = primary as w1.c_2
                (secondary as C.i0_2).f(wrapper)
            }
        }
    }

    override fun g(): Any? {
        when (caseId) {
            8 -> {
                val store = (primary as W1.i_2).c as X1.h
                val iterable = secondary as Iterable<*>
                // With an empty iterable no DELETE statement is compiled or run.
                if (iterable.iterator().hasNext()) {
                    store.a()
                        .compileStatement(
                            "DELETE FROM events WHERE _id in " + X1.h.t(iterable)
                        )
                        .execute()
                }
                return null
            }
            else -> {
                val batch = primary as W1.i_2
                // Each map entry is passed to o as its value converted to Long, together with
                // INVALID_PAYLOD and the entry's key.
                for ((first, second) in secondary as HashMap<String, Int>) {
                    (batch.i as X1.h).o(
                        second.toLong(),
                        T1.c_2.INVALID_PAYLOD,
                        first
                    )
                }
                return null
            }
        }
    }

    /**
     * A List reply with more than one element is read as two strings plus a nullable third; a list
     * of zero or one element sends p4.e_2(p4.i_2.a) at once, and a non-list reply builds the
     * result from the secondary string.
     */
    override fun k(reply: Any?) {
        when (caseId) {
            15 -> {
                val result: p4.d
                val sink = primary as A4.l_2
                if (reply is List<*>) {
                    if (reply.size <= 1) {
                        sink.j(p4.e_2(p4.i_2.a))
                        return
                    }
                    val str = reply[0] as String
                    val str2 = reply[1] as String
                    val str3 = reply[2] as String?
                    result = J4.c_2.c(b5.a_2(str, str2, str3))
                } else {
                    result = J4.c_2.c(n1.x_2.a(secondary as String))
                }
                // Branch 15 delivers the result through i_2.k, whereas the other branch wraps it
                // in p4.e_2 and calls sink.j directly.
                i_2.k(result, sink)
            }
            else -> {
                val sink = primary as a5.c_2
                if (reply is List<*>) {
                    if (reply.size > 1) {
                        val str = reply[0] as String
                        val str2 = reply[1] as String
                        val str3 = reply[2] as String?
                        val result = J4.c_2.c(b5.a_2(str, str2, str3))
                        sink.j(p4.e_2(result))
                    } else {
                        sink.j(p4.e_2(p4.i_2.a))
                    }
                } else {
                    val result = J4.c_2.c(n1.x_2.a(secondary as String))
                    sink.j(p4.e_2(result))
                }
            }
        }
    }

    override fun m(n: z2.n_2): Any? {
        val dispatcher = primary as W2.i_2
        val key = secondary as String
        // Removal happens while holding the dispatcher's lock, and n is returned unchanged so it
        // can pass along a chain.
        synchronized(dispatcher) {
            (dispatcher.b as e0.b_2).remove(key)
            return n
        }
    }

    override fun apply(o: Any?): A2.a_2? {
        when (caseId) {
            5 -> {
                val j0 = primary as C.J0_2
                val list = secondary as ArrayList<*>
                val firstOptions = (list[0] as C.O_2).b
                val firstKey = C.O_2.j
                // Width defaults to 100 and height to 0 when d throws IllegalArgumentException for
                // a missing option; both values are read from the first list element.
                var resultWidth: Any? = 100
                try {
                    resultWidth = firstOptions.d(firstKey)
                } catch (e: IllegalArgumentException) {
                }
                val cropWidth = resultWidth as Int?
                Objects.requireNonNull(cropWidth)
                val secondOptions = (list[0] as C.O_2).b
                val secondKey = C.O_2.i
                var resultHeight: Any? = 0
                try {
                    resultHeight = secondOptions.d(secondKey)
                } catch (e: IllegalArgumentException) {
                }
                val cropHeight = resultHeight as Int?
                Objects.requireNonNull(cropHeight)
                val pipeline = ((j0.d_2 as L_2).O as P.d).s
                // When the pipeline is null, a G.n_2 holding an exception is returned instead of
                // starting the capture.
                return if (pipeline != null) {
                    G.l_2.f(
                        J4.c_2.j(
                            L.e_2(
                                pipeline.O_3 as L.f_2, cropWidth!!, cropHeight!!
                            )
                        )
                    )
                } else {
                    G.n_2(
                        1,
                        Exception("Failed to take picture: pipeline is not ready.")
                    )
                }
            }
            17 -> {
                val processor = primary as t.d0_2
                processor.a()
                (secondary as C0).a()
                return processor.m()
            }
            19 -> {
                val n = primary as t.N_2
                // Three seconds converts to 3000 milliseconds, passed to G.e_2 as the timeout.
                val timeout = TimeUnit.SECONDS.toMillis(3L)
                val `object`: Any? = secondary
                return J4.c_2.j(
                    G.e_2(`object` as f0.l_2, n.c, timeout, 1)
                )
            }
            else -> {
                // Logs before the checks so every outcome is recorded; an empty list returns an
                // IllegalArgumentException result, and a null entry selects the matching config,
                // e.g. surfaces [s0, null, s2] give index 1 and the config at index 1.
                val surfaces = o as List<*>
                val session = primary as t.v0_2
                B2.b_2.e("SyncCaptureSessionBase", "[${session}] getSurface done with results: $surfaces")
                return if (surfaces.isEmpty()) {
                    G.n_2(
                        1,
                        IllegalArgumentException("Unable to open capture session without surfaces")
                    )
                } else if (surfaces.contains(null)) {
                    val config = (secondary as ArrayList<*>)[surfaces.indexOf(null)] as C.X_2
                    G.n_2(
                        1,
                        C.W_2("Surface closed", config)
                    )
                } else {
                    // Reached only when every surface is non-null, so the full list is passed on.
                    G.l_2.e(surfaces)
                }
            }
        }
    }
}
