package start;

import android.app.Activity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The start: runs the app under Robolectric with the stand-in server, at the game's launch screen or (argument
 * "demo") at the SDK demo screen, and plays the user, the game's script and H5 pages from typed commands, one a line,
 * read from standard input (or from the file named by -Dstart.script):
 * <pre>
 *   click &lt;id&gt;            tap the view with this id name (or, failing that, this text)
 *   type &lt;id&gt; &lt;text&gt;      type into a text field
 *   back                  the back key
 *   shot &lt;file.png&gt;      screenshot of the front activity
 *   msg &lt;key&gt; &lt;json&gt;     what the game's script sends through the engine
 *   js &lt;handler&gt; &lt;json&gt;  what an H5 page calls on the bridge
 *   verified &lt;json&gt;      the page's login data, as handed on once the app-signature check has passed
 *   wait &lt;seconds&gt;       lets the clock run on (delayed work, polls)
 * </pre>
 * After each command it prints the front activity, the texts on screen, other windows, dialogs, new toasts, and what
 * the app sent to the game, to pages and to the server. Its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Harness.App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    public static final String LAUNCH = "com.sh.activity.launch.TestLaunchActivity";
    public static final String DEMO = "com.prinodor.issuedsdk.MainActivity";

    /**
     * Set by the main thread and read by the shutdown hook's thread, so it must be volatile for
     * the hook to see it.
     */
    private static volatile boolean done;

    private final PrintStream out = System.out;
    private int toasts;
    private int gameCalls;
    private int pageCalls;
    private int requests;
    private int events;

    public static void main(String[] args) {
        if (args.length > 0) {
            // JUnit creates the test instance itself, so the argument reaches run() through a
            // system property; only "demo" picks DEMO, and any other value starts at LAUNCH.
            System.setProperty("start", args[0]);
        }
        // If the app calls System.exit during the run, done is still false, so the hook says the
        // app ended the process.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            if (!done) {
                System.out.println("the app ended its process");
            }
        }));
        Result result = new JUnitCore().run(Start.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        // Must be set before System.exit, or the hook would report an ordinary end as the app's
        // exit.
        done = true;
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        String script = System.getProperty("start.script");
        // An empty start.script counts as none, so commands are read from standard input.
        InputStream in = script == null || script.isEmpty() ? System.in : new FileInputStream(script);
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        // The prompt is shown only when no start.script property is set and a terminal is
        // attached.
        boolean console = script == null && System.console() != null;
        try {
            String at = "demo".equals(System.getProperty("start")) ? DEMO : LAUNCH;
            out.println("> start " + at);
            try {
                Harness.launch(at);
            } catch (RuntimeException | Error e) {
                out.println("  crash: " + Harness.trace(e));
            }
            report();
            // The loop ends once no activity is resumed, or when the input runs out.
            while (Harness.resumed() != null) {
                if (console) {
                    out.print("> ");
                    out.flush();
                }
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                // When input is not typed at a terminal, each command is echoed so the report that
                // follows can be matched to it.
                if (!console) {
                    out.println("> " + line);
                }
                try {
                    command(line);
                } catch (IllegalArgumentException | IllegalStateException e) {
                    out.println("  error: " + e.getMessage());
                } catch (Exception | Error e) {
                    out.println("  crash: " + Harness.trace(e));
                }
                report();
            }
            if (Harness.resumed() == null) {
                out.println("no activity is left: the app has ended");
            }
        } finally {
            Harness.finish();
        }
    }

    private void command(String line) throws Exception {
        // The limit of 3 keeps the spaces in the last field. For example, "type name John Smith"
        // gives arg "name" and rest "John Smith".
        String[] p = line.split("\\s+", 3);
        String arg = p.length > 1 ? p[1] : "";
        String rest = p.length > 2 ? p[2] : "";
        switch (p[0]) {
            case "click":
                Harness.click(arg);
                break;
            case "type":
                Harness.type(arg, rest);
                break;
            case "back":
                Harness.back();
                break;
            case "shot":
                File f = new File(arg.isEmpty() ? "shot.png" : arg);
                Harness.shot(f);
                out.println("  shot: " + f.getAbsolutePath());
                break;
            case "msg":
                Harness.gameMessage(arg, rest);
                break;
            case "js":
                Harness.pageCall(arg, "registLoginVerifySuccessFunction".equals(arg) ? signIn(rest) : rest);
                break;
            case "verified":
                // The whole remainder is taken, so JSON that contains spaces is not split at them.
                Harness.verified(signIn(line.substring("verified".length()).trim()));
                break;
            case "wait":
                // Seconds may be fractional: "wait 0.5" waits 500 ms.
                Harness.waitFor((long) (Double.parseDouble(arg) * 1000));
                break;
            default:
                throw new IllegalArgumentException("unknown command " + p[0]
                        + " (click, type, back, shot, msg, js, verified, wait)");
        }
    }

    /**
     * The login page's part with the sign-in server: login data given as {"user_name", "password"[, "id_status"]}
     * is first signed in at the stand-in server, as the page does, and its answer is what the page hands on.
     */
    private String signIn(String json) throws Exception {
        JSONObject in = new JSONObject(json.isEmpty() ? "{}" : json);
        // Data without a password, or data that already carries a session_id, is passed on exactly
        // as typed.
        if (!in.has("password") || in.has("session_id")) {
            return json;
        }
        JSONObject login = Harness.server().signIn(in.optString("user_name"), in.optString("password"),
                in.has("id_status") ? in.optString("id_status") : null);
        if (login == null) {
            // Reported as an error, not a crash, and the command does nothing further.
            throw new IllegalArgumentException("the sign-in server refused the password of " + in.optString("user_name"));
        }
        out.println("  page signed in: " + login);
        return login.toString();
    }

    private void report() {
        Activity a = Harness.resumed();
        out.println("  activity: " + (a == null ? "(none)" : a.getClass().getName()));
        out.println("  screen: " + String.join(" | ", Harness.screenTexts()));
        for (String w : Harness.otherWindowTexts()) {
            out.println("  window: " + w);
        }
        for (String d : Harness.dialogTexts()) {
            out.println("  dialog: " + d);
        }
        toasts = printNew("toast", Harness.toasts(), toasts);
        gameCalls = printNew("to game", Harness.gameCalls(), gameCalls);
        pageCalls = printNew("to page", Harness.pageCalls(), pageCalls);
        requests = printNew("server got", Harness.requests(), requests);
        // Events are printed without a label.
        events = printNew("", Harness.events(), events);
        out.flush();
    }

    /**
     * Prints the entries from index seen on and returns the size as the next seen. With seen 2 and
     * size 5, it prints entries 2 to 4 and returns 5. A list that shrank prints nothing until it
     * grows past its old size.
     */
    private int printNew(String label, List<String> all, int seen) {
        for (int i = seen; i < all.size(); i++) {
            out.println("  " + (label.isEmpty() ? "" : label + ": ") + all.get(i));
        }
        return all.size();
    }
}
