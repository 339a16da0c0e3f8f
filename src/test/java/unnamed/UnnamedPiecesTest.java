/*
 * Robolectric tests for several small classes of the package, run against real framework objects
 * or Robolectric shadows instead of a device. Each test builds its own subjects and checks them
 * only through visible effects: listener reports and registered callbacks, equality and builder
 * errors, bytes in a file, threads that block or finish, SQLite return values, inflated views and
 * draw-time callbacks. The only shared state is the application context and a TemporaryFolder rule
 * that gives each test fresh files, so the tests need no particular order.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.work.impl.constraints.ConstraintListener;
import androidx.work.impl.constraints.NetworkState;
import androidx.work.impl.utils.taskexecutor.SerialExecutor;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class UnnamedPiecesTest {
    /**
     * JUnit creates a new folder before each test and deletes it afterwards, so files and lock
     * files from one test never reach another.
     */
    @Rule public final TemporaryFolder tmp = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void networkStateTrackerReportsConnectivityToItsListener() {
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        ShadowConnectivityManager shadowCm = shadowOf(cm);
        // A connected, available mobile network is made the active one before the tracker exists,
        // so the tracker's first report already shows a live connection.
        shadowCm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // The VALIDATED capability is attached to that same active network, so the report can also
        // mark it validated.
        NetworkCapabilities validated = ShadowNetworkCapabilities.newInstance();
        shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowCm.setNetworkCapabilities(cm.getActiveNetwork(), validated);
        // Main-thread work runs inline on the calling thread, so anything the tracker hands to
        // this executor reaches the states list before the next assertion, with no waiting.
        TaskExecutor direct = new TaskExecutor() {
            public Executor getMainThreadExecutor() { return Runnable::run; }
            public SerialExecutor getSerialTaskExecutor() { return null; }
        };
        NetworkStateTracker tracker = new NetworkStateTracker(context, direct);
        List<NetworkState> states = new ArrayList<>();
        ConstraintListener<NetworkState> listener = states::add;

        // Adding the first listener must report the current state at once and register exactly one
        // network callback with the connectivity manager.
        tracker.addListener(listener);
        assertEquals(new NetworkState(true, true, true, true), states.get(0));
        assertEquals(1, shadowCm.getNetworkCallbacks().size());

        // The loss is simulated in two steps: first no active network info, then onLost on every
        // registered callback.
        shadowCm.setActiveNetworkInfo(null);
        // Iterates over a copy so that a callback unregistering itself during onLost cannot
        // disturb the loop.
        for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowCm.getNetworkCallbacks())) {
            callback.onLost(null);
        }
        assertEquals(new NetworkState(false, false, false, false), states.get(states.size() - 1));

        // Removing the only listener must unregister the callback again, leaving the manager with
        // none.
        tracker.removeListener(listener);
        assertTrue(shadowCm.getNetworkCallbacks().isEmpty());
    }

    @Test
    public void eventBuilderComparesEventsAndRefusesMissingFields() {
        // The two events are built from separate payload objects whose bytes are equal, so the
        // test expects equality and hashing by content, not by array identity.
        Event event = event(new EncodedPayload("proto", new byte[] {1, 2}), 7);
        Event same = event(new EncodedPayload("proto", new byte[] {1, 2}), 7);
        assertEquals(event, same);
        assertEquals(event.hashCode(), same.hashCode());
        // Only the code differs here (7 against null), so code must take part in equality.
        assertNotEquals(event, event(new EncodedPayload("proto", new byte[] {1, 2}), null));
        try {
            // Only the transport name and event millis are set; the expected message names the
            // still-missing required properties in that order, and code is absent from it because
            // code is optional.
            new EventInternal.EventInternalBuilder().setTransportName("t").setEventMillis(1).build();
            fail();
        } catch (IllegalStateException e) {
            assertEquals("Missing required properties: encodedPayload uptimeMillis autoMetadata", e.getMessage());
        }
    }

    /**
     * Fixes every required property so that callers vary only the payload and the code.
     */
    private static Event event(EncodedPayload payload, Integer code) {
        // (1L << 32) + 5 is 4294967301, beyond the int range, so equality and hashing have to use
        // the full long value of the event millis.
        return new EventInternal.EventInternalBuilder().setTransportName("t").setCode(code)
                .setEncodedPayload(payload).setEventMillis((1L << 32) + 5).setUptimeMillis(9)
                .setAutoMetadata(Collections.singletonMap("k", "v")).build();
    }

    @Test
    public void fileCopierCopiesAllBytesAndClosesBothChannels() throws Exception {
        // 10000 bytes repeating 0, 1, ..., 127, -128, ..., -1, so a lost, duplicated or reordered
        // chunk would change the file contents.
        byte[] bytes = new byte[10000];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) i;
        File target = tmp.newFile();
        ReadableByteChannel in = Channels.newChannel(new ByteArrayInputStream(bytes));
        FileChannel out = new FileOutputStream(target).getChannel();

        FileCopier.copyChannel(in, out);

        assertArrayEquals(bytes, Files.readAllBytes(target.toPath()));
        // copyChannel is expected to close both the source and the sink itself.
        assertFalse(in.isOpen() || out.isOpen());
    }

    @Test
    public void processFileLockHoldsOtherLockersOfThePathUntilReleased() throws Exception {
        File dir = tmp.newFolder();
        ProcessFileLock lock = new ProcessFileLock("db", dir, true);
        // acquire must create the lock file db.lck inside the folder given.
        lock.acquire();
        assertTrue(new File(dir, "db.lck").exists());
        AtomicBoolean otherGotIt = new AtomicBoolean();
        // A second lock on the same name and folder, taken on another thread, must wait while the
        // first lock is held.
        Thread other = new Thread(() -> {
            ProcessFileLock second = new ProcessFileLock("db", dir, true);
            second.acquire();
            otherGotIt.set(true);
            second.release();
        });
        other.start();
        // After 300 ms the flag is still unset, which shows the second acquire is blocked.
        other.join(300);
        assertFalse(otherGotIt.get());

        // Once released, the waiting thread must get the lock, set the flag and release it within
        // 5 seconds.
        lock.release();
        other.join(5000);
        assertTrue(otherGotIt.get());

        // A lock file that cannot be opened leaves the path free for the next locker.
        File missing = new File(dir, "gone");
        // The folder gone does not exist, so the lock file cannot be opened and acquire is
        // expected to throw IllegalStateException.
        ProcessFileLock failed = new ProcessFileLock("db", missing, true);
        assertThrows(IllegalStateException.class, failed::acquire);
        // With the folder now present, a further locker on the same name and folder must acquire
        // and release without hanging; a thread still alive after 5 seconds would mean the failed
        // acquire left the path held.
        assertTrue(missing.mkdir());
        Thread next = new Thread(() -> {
            ProcessFileLock third = new ProcessFileLock("db", missing, true);
            third.acquire();
            third.release();
        });
        next.start();
        next.join(5000);
        assertFalse(next.isAlive());
    }

    @Test
    public void sqliteStatementWrapperRunsRealStatements() {
        // A null path gives an in-memory database, which is gone once it is closed.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE t (v TEXT)");
        // executeInsert returns the new row id, which is 1 for the first row of an empty table.
        assertEquals(1, new SqliteStatementWrapper(db.compileStatement("INSERT INTO t VALUES ('a')")).executeInsert());
        // executeUpdateDelete returns the number of rows changed: the single row inserted above.
        assertEquals(1, new SqliteStatementWrapper(db.compileStatement("UPDATE t SET v = 'b'")).executeUpdateDelete());
        db.close();
    }

    @Test
    public void inflatingCursorAdapterInflatesItsLayoutForRowsAndDropDowns() {
        MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "name"});
        cursor.addRow(new Object[] {1, "first"});
        // simple_list_item_1 is a single TextView with id text1, so bindView can cast the inflated
        // view itself; column 1 of the cursor is name.
        InflatingCursorAdapter adapter = new InflatingCursorAdapter(context, android.R.layout.simple_list_item_1, cursor, false) {
            @Override
            public void bindView(View view, Context c, Cursor row) {
                ((TextView) view).setText(row.getString(1));
            }
        };
        FrameLayout parent = new FrameLayout(context);
        // With no view to reuse, getView must inflate the layout under parent and bind row 0,
        // giving first; findViewById finds text1 on the root view itself.
        assertEquals("first", ((TextView) adapter.getView(0, null, parent).findViewById(android.R.id.text1)).getText().toString());
        // Drop-down views come from the same layout, so they are TextViews too.
        assertTrue(adapter.getDropDownView(0, null, parent) instanceof TextView);
    }

    @Test
    public void commonViewHolderInflatesAndCachesViews() {
        // The holder wraps a simple_list_item_1 view inflated under a new FrameLayout, through the
        // factory reached via Companion.
        CommonViewHolder holder = CommonViewHolder.Companion.inflate2(context, new FrameLayout(context), android.R.layout.simple_list_item_1);
        holder.setText(android.R.id.text1, "hi");
        TextView text = holder.getView(android.R.id.text1);
        assertEquals("hi", text.getText().toString());
        // assertSame requires findView to return the very object getView returned, not an equal
        // but separate view.
        assertSame(text, holder.findView(android.R.id.text1));
    }

    @Test
    public void preDrawRunnableRunsOnceBeforeTheNextDraw() {
        View view = new View(context);
        AtomicInteger runs = new AtomicInteger();
        // Two pre-draw passes but one run expected: the hook must take itself off the observer
        // after the first pass.
        PreDrawRunnable.install(view, runs::incrementAndGet);
        view.getViewTreeObserver().dispatchOnPreDraw();
        view.getViewTreeObserver().dispatchOnPreDraw();
        assertEquals(1, runs.get());
    }
}
