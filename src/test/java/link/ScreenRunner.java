/*
 * Renders one screen under Robolectric against StubServer for a manual look. It starts the server
 * first, so the app's base URL already points at it when the screen loads. It then builds an
 * Intent from the screen and extras system properties and launches either the Activity itself or a
 * Fragment inside ActivityNavigateMoxy. After letting requests return, it saves a PNG of the
 * window and prints every visible text; putExtra turns each JSON extra into a typed Intent extra.
 */
package link;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Parcelable;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.Map;

import link.general.ui.activity.ActivityNavigateMoxy;
import server.StubServer;

/**
 * Opens one screen against the server stand-in and prints what it shows (run by name, see README):
 * -Dscreen=<Activity class> -Dextras='{"name": value, ...}'; a Fragment class is opened in a plain host activity with the
 * extras as its arguments. A value {"@class": C, ...fields} is Gson-made into C,
 * {"@class": C, "@value": v} makes C from v, {"@class": C, "@store": true} makes C from the stand-in's whole store.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenRunner {

    @Test
    public void run() throws Exception {
        StubServer server = TestSupport.startServer();
        Class<?> screen = Class.forName(System.getProperty("screen"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // Extras default to an empty object, so leaving out -Dextras opens the screen with none; a
        // value that is not a JSON object fails at getAsJsonObject.
        JsonObject extras = JsonParser.parseString(System.getProperty("extras", "{}")).getAsJsonObject();
        for (Map.Entry<String, JsonElement> extra : extras.entrySet()) putExtra(intent, extra.getKey(), extra.getValue(), server);
        Activity activity;
        if (Fragment.class.isAssignableFrom(screen)) {
            ActivityNavigateMoxy host = Robolectric.buildActivity(ActivityNavigateMoxy.class).setup().get();
            Fragment fragment = (Fragment) screen.getDeclaredConstructor().newInstance();
            // The fragment gets the same bundle an activity would, so extras written for an
            // Activity work as arguments; with no extras, getExtras() returns null and the
            // fragment has no arguments.
            fragment.setArguments(intent.getExtras());
            // commitNow attaches the fragment synchronously, so its views exist before settling
            // starts.
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            activity = host;
        } else {
            activity = Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup().get();
        }
        // Settle, wait a real second, then settle again: the first pass delivers answers already
        // in flight, the real-time sleep lets work on other threads post its results, and the
        // second pass runs them.
        TestSupport.settle();
        Thread.sleep(1000);
        TestSupport.settle();
        View root = activity.getWindow().getDecorView();
        // The picture is best effort: a decor view of zero size makes createBitmap throw, which is
        // printed, and the text dump still runs.
        try {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/screens/" + screen.getSimpleName() + ".png");
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== picture: " + png);
        } catch (Throwable e) {
            System.out.println("== no picture: " + e);
        }
        System.out.println("== " + screen.getName() + " shows:");
        System.out.print(TestSupport.shown(root));
        server.stop();
    }

    private static void putExtra(Intent intent, String name, JsonElement value, StubServer server) throws Exception {
        // Only objects carrying @class are built into types; every other value must be a
        // primitive, because getAsJsonPrimitive throws on arrays, on objects without @class and on
        // JSON null.
        if (value.isJsonObject() && value.getAsJsonObject().has("@class")) {
            JsonObject object = value.getAsJsonObject();
            // remove takes @class out of the object, so in the plain-fields case Gson does not see
            // it as a field; this changes the parsed extras object itself.
            Class<?> type = Class.forName(object.remove("@class").getAsString());
            // @value wins, then @store, else the remaining fields: {"@class": C, "@value": "x"}
            // builds C from "x", while {"@class": C, "@store": true} builds C from the server's
            // whole store JSON.
            JsonElement source = object.has("@value") ? object.get("@value") : object.has("@store") ? server.store : object;
            Object made = new Gson().fromJson(source, type);
            // Parcelable is tried first, because a class can be both; an object that is neither
            // fails the Serializable cast with ClassCastException.
            if (made instanceof Parcelable) intent.putExtra(name, (Parcelable) made);
            else intent.putExtra(name, (Serializable) made);
        } else if (value.getAsJsonPrimitive().isBoolean()) {
            intent.putExtra(name, value.getAsBoolean());
        } else if (value.getAsJsonPrimitive().isNumber()) {
            // Every number becomes an int extra, so 3 arrives as 3 but 2.5 arrives as 2; no long
            // or double extra is ever put.
            intent.putExtra(name, value.getAsInt());
        } else {
            // Strings, and any other primitive, go in as String extras.
            intent.putExtra(name, value.getAsString());
        }
    }
}
