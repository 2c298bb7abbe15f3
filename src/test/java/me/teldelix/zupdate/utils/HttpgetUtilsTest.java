/*
 * Checks the three forms of HttpgetUtils.doget against UpdateServer. The blocking form returns the
 * body or "error", the callback form answers off the calling thread, and the activity form answers
 * on the UI thread. The callback appends to results and threads at matching indexes, with the
 * success first and the error second.
 */
package me.teldelix.zupdate.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import me.teldelix.zupdate.UpdateServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpgetUtilsTest {
    private UpdateServer server;
    private final List<String> results = new ArrayList<>();
    private final List<Thread> threads = new ArrayList<>();

    /** Records what arrives and on which thread. */
    private final HttpgetUtils.OnGetReturn callback = new HttpgetUtils.OnGetReturn() {
        @Override
        public void onsuccess(String data) {
            results.add(data);
            threads.add(Thread.currentThread());
        }

        @Override
        public void onerror(Exception e) {
            results.add("onerror " + e.getClass().getSimpleName());
            threads.add(Thread.currentThread());
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new UpdateServer();
        // The body has no trailing newline, so the expected "first\nsecond\n" shows that "\n" is
        // appended to each line read.
        server.body = "first\nsecond";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Gets once from the server, then once after it stops: the body, then onerror. */
    private void getThenFail(Runnable get) throws InterruptedException {
        UpdateServer.await(get);
        server.stop();
        // The second request goes to the stopped server's port, where nothing listens, so it ends
        // in onerror with a ConnectException.
        UpdateServer.await(get);
        assertEquals("first\nsecond\n", results.get(0));
        assertEquals("onerror ConnectException", results.get(1));
    }

    @Test
    public void theBlockingGetEndsEachLineOrSaysError() {
        assertEquals("first\nsecond\n", HttpgetUtils.doget(server.url()));
        server.stop();
        // A failure gives the string "error" rather than an exception.
        assertEquals("error", HttpgetUtils.doget(server.url()));
    }

    @Test
    public void theCallbackGetAnswersOnItsOwnThread() throws Exception {
        getThenFail(() -> HttpgetUtils.doget(server.url(), callback));
        assertNotEquals(Thread.currentThread(), threads.get(0));
        // Both outcomes arrive on a thread other than the test thread.
        assertNotEquals(Thread.currentThread(), threads.get(1));
    }

    @Test
    public void theActivityGetAnswersOnTheUiThread() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        getThenFail(() -> HttpgetUtils.doget(server.url(), activity, callback));
        // Under Robolectric the main looper runs on the test thread, so answers posted to the UI
        // thread arrive there when await idles it.
        assertEquals(Thread.currentThread(), threads.get(0));
        assertEquals(Thread.currentThread(), threads.get(1));
    }
}
