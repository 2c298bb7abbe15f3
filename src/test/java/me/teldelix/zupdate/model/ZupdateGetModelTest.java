/*
 * Checks that ZupdateGetModel reads the installed version from the manifest, and how one get
 * request picks among its four callbacks. dispatch serves a body and runs get on a fresh model and
 * activity with a recording listener. It returns the callbacks reached, in order, as text lines
 * built by call.
 */
package me.teldelix.zupdate.model;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.teldelix.zupdate.UpdateServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZupdateGetModelTest {
    private UpdateServer server;

    @Before
    public void setUp() throws Exception {
        server = new UpdateServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String call(String what, String name, int code, String url, String msg, boolean isapk) {
        return what + " " + name + " " + code + " " + url + " " + msg + " " + isapk;
    }

    /** The callbacks that one request reaches, each with its entry's fields. */
    private List<String> dispatch(String body) throws InterruptedException {
        server.body = body;
        List<String> calls = new ArrayList<>();
        ZupdateGetModel model = new ZupdateGetModel();
        model.setUrl(server.url());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // await covers both the request thread and the UI posts, so the list is complete when it
        // is returned.
        UpdateServer.await(() -> model.get(activity, new ZupdateGetModel.Onzupdaterequest() {
            @Override
            public void onnonew() {
                calls.add("nonew");
            }

            @Override
            public void onnew(String name, int code, String url, String msg, boolean isapk) {
                calls.add(call("new", name, code, url, msg, isapk));
            }

            @Override
            public void onold(String name, int code, String url, String msg, boolean isapk) {
                calls.add(call("old", name, code, url, msg, isapk));
            }

            @Override
            public void onbetanew(String name, int code, String url, String msg, boolean isapk) {
                calls.add(call("beta", name, code, url, msg, isapk));
            }
        }));
        return calls;
    }

    @Test
    public void theInstalledVersionIsTheManifests() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("me.teldelix.zupdate", context.getPackageName());
        assertEquals(1, ZupdateGetModel.getVersionCode(context));
        assertEquals("1.0", ZupdateGetModel.getVersionName(context));
    }

    @Test
    public void oldIsTestedFirstComparisonsAreStrictAndBetaComesAfter() throws Exception {
        // Codes 2, 3, 0: old 2 beats installed 1, so only onold fires, though new 3 is also newer.
        assertEquals(Arrays.asList("old 0.old 2 http://127.0.0.1/old.apk old msg true"),
                dispatch(UpdateServer.answer(2, 3, 0)));
        // Codes 0, 2, 1: new 2 beats 1 and fires onnew; beta 1 equals 1, so it is not newer.
        assertEquals(Arrays.asList("new 2.new 2 http://127.0.0.1/new.apk new msg true"),
                dispatch(UpdateServer.answer(0, 2, 1)));
        // Codes 1, 1, 2: new 1 is not newer, giving onnonew, and then beta 2 gives onbetanew.
        assertEquals(Arrays.asList("nonew", "beta 3.beta 2 http://127.0.0.1/beta.apk beta msg true"),
                dispatch(UpdateServer.answer(1, 1, 2)));
    }

    @Test
    public void aMalformedAnswerOrAFailedRequestReachesNoCallback() throws Exception {
        // Unparseable JSON reaches no callback, not even onnonew.
        assertEquals(Arrays.asList(), dispatch("not json"));
        server.stop();
        // After stop nothing listens on that port, so the request fails and again no callback
        // runs.
        assertEquals(Arrays.asList(), dispatch(UpdateServer.answer(2, 3, 4)));
    }
}
