/*
 * Shared Robolectric test plumbing. It starts StubServer and points TotalApp at it, and wraps that
 * as a per-test JUnit rule. It drives the paused main looper in small real-time steps until a
 * condition holds, and it reads a screen back as text by laying it out tall and walking its
 * visible TextViews. Tests start the server before building any screen, then alternate UI actions
 * with waitFor or settle, and query with shown, withText, texts and the dialog helpers.
 */
package link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.robolectric.Robolectric;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.rules.ExternalResource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;

import link.general.TotalApp;
import server.StubServer;

/** The one shared test helper: the server stand-in on this machine, and waiting for its answers on the main looper. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the stand-in with its seed data on a free port and points the app at it. */
    public static StubServer startServer() throws Exception {
        // Port 0 asks for a free port, which getBaseUrl reports, so the app can only be pointed at
        // the server after it is constructed.
        StubServer server = new StubServer(0);
        TotalApp.setBaseUrl(server.getBaseUrl());
        return server;
    }

    /** The stand-in for one test: started before it, stopped after it. */
    public static class Server extends ExternalResource {
        /**
         * The live JSON the server answers from: tests seed it before opening a screen and read it
         * after a save, and objects taken from it show later server-side edits.
         */
        public JsonObject store;
        private StubServer stub;

        @Override
        protected void before() throws Exception {
            stub = startServer();
            store = stub.store;
        }

        @Override
        protected void after() {
            stub.stop();
        }

        /**
         * The stored array by name; adding to or removing from it changes what the server answers
         * next.
         */
        public JsonArray list(String name) {
            return stub.list(name);
        }

        /** Answers the call with the handler from now on, in place of the stand-in's own. */
        public void on(String controller, String task, StubServer.Handler handler) {
            stub.on(controller, task, handler);
        }
    }

    /**
     * Runs the main looper until the condition holds (loopj posts its callbacks there from a worker thread), moving its
     * clock with the real one (Picasso hands its images over after a delay).
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // A ten-second real-time cap; the assertion runs before each step, so a condition that
        // never holds fails with "timed out" instead of hanging.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            step();
        }
    }

    /** Lets the requests in flight come back (for screens whose answer shows no single sign to wait for). */
    public static void settle() throws InterruptedException {
        // Thirty steps of 10 ms, about 300 ms of both real time and looper time.
        for (int i = 0; i < 30; i++) step();
    }

    private static void step() throws InterruptedException {
        // The real sleep lets callbacks from worker threads reach the queue; idleFor then advances
        // the paused looper's clock by the same 10 ms, so delayed posts come due, and runs them.
        Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    /** Starts the screen the activity asked for last (checking its class), with that Intent. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        // getNextStartedActivity removes the recorded intent, so each started screen can be
        // fetched only once; when nothing was started, the null intent throws
        // NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Lays the view out on a tall screen (so a list binds every row) and gives the texts it shows, one a line. */
    public static String shown(View view) {
        // Width is exactly 1080 and height at most 20000, so a RecyclerView lays out and binds all
        // its rows, not just one screenful; withText and tapRow rely on this pass having run.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
        StringBuilder texts = new StringBuilder();
        collect(view, texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        // A non-visible view hides its whole subtree; every visible TextView, buttons and
        // EditTexts included, adds one line.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) texts.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
    }

    /** The first shown view under root whose text is the given text (call shown(root) first for a list). */
    public static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        // contentEquals compares against the CharSequence, so styled text still matches; the
        // search runs depth-first in child order and returns the first hit.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** The dialog shown last, as the app's alerts and delete questions are (appcompat AlertDialog). */
    public static AlertDialog dialog() {
        // The cast throws when the latest dialog is not an appcompat AlertDialog, for example a
        // DatePickerDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The message of the dialog shown last, "" when there is none. */
    public static String dialogText() {
        // The message is looked up by android.R.id.message; a dialog without such a view also
        // yields "".
        TextView message = ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    /** The texts of the TextViews under root that have the id (0: of every TextView), in layout order. */
    public static List<String> texts(View root, int id) {
        List<String> texts = new ArrayList<>();
        // Unlike shown and withText, this does not check visibility, so hidden TextViews are
        // included; 0 serves as the match-all value.
        if (root instanceof TextView && (id == 0 || root.getId() == id)) texts.add(((TextView) root).getText().toString());
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) texts.addAll(texts(((ViewGroup) root).getChildAt(i), id));
        return texts;
    }
}
