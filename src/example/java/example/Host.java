/*
 * Runs a line-based script against Android components under Robolectric. run splits each line into
 * a command and an argument, tries the shared commands and then the subclass's step, then settles
 * the main looper and calls afterStep. settle keeps activities and requestCodes in step: it starts
 * every activity recorded as started and finishes every one above the host that is finishing,
 * until a pass changes nothing. A finished activity's result goes to onActivityResult when its
 * request code is non-negative. openHost must run before any step, since top, hostActivity and
 * settle all read the first entry.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays Android's part for an example host under Robolectric. It runs steps, one a line, keeps the
 * main looper going, starts each activity that the code asks for and hands its result back when it
 * finishes. Steps that every host reads: back (in the topmost activity), click (the newest
 * stand-in placeholder there), wait MS (runs the main looper's clock forward).
 */
public abstract class Host {
    /**
     * wait advances the clock in slices of this size, settling between them, so activities started
     * or finished mid-wait are handled before later timers fire.
     */
    private static final long WAIT_STEP_MILLIS = 100;

    /** Everything that the host printed, in order. */
    public final List<String> printed = new ArrayList<>();
    /** The host activity first, then the activities started over it. */
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    /**
     * Parallel to activities: the request code each entry was started with. The host activity's
     * entry is -1, so it is never handed a result.
     */
    private final List<Integer> requestCodes = new ArrayList<>();

    /** Runs one step of this host's own; false when the command is not one of them. */
    protected abstract boolean step(String command, String argument) throws Exception;

    /** Called after every step, once the looper is idle. */
    protected void afterStep() {
    }

    /** Where a started activity's result goes when it finishes. */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Whether printed lines also go to standard output, as they do when the host runs a file. */
    protected boolean echo;

    public void print(String line) {
        printed.add(line);
        if (echo) {
            System.out.println(line);
        }
    }

    public void runFile(String path) throws IOException {
        // Reads the whole file first, then runs each line in order. A failing line is reported and
        // the next one still runs.
        for (String line : Files.readAllLines(Paths.get(path))) {
            run(line);
        }
    }

    public void run(String line) {
        // Splits at the first run of whitespace, so the argument keeps its inner spaces. For "wait
        // 300" the command is wait and the argument is 300.
        String[] parts = line.trim().split("\\s+", 2);
        // Blank lines and lines starting with # do nothing, not even a settle or afterStep.
        if (parts[0].isEmpty() || parts[0].startsWith("#")) {
            return;
        }
        String argument = parts.length > 1 ? parts[1] : "";
        try {
            // Shared commands win over a subclass step of the same name; a command that neither
            // knows is printed as skipped.
            if (!common(parts[0], argument) && !step(parts[0], argument)) {
                print("skipped, not read: " + line);
            }
        } catch (Exception e) {
            print("skipped, not read: " + line + " (" + e + ")");
        }
        // Settling runs even after a failed step, since the step may already have posted work or
        // started an activity.
        settle();
        afterStep();
    }

    private boolean common(String command, String argument) {
        switch (command) {
            case "back":
                // A down and an up event make one full back press. It goes to the topmost
                // activity, so an activity started over the host gets it before the host does.
                top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                return true;
            case "click":
                // Clicks the last view tagged placeholder in a depth-first walk of the top window.
                View placeholder = newestPlaceholder(top().getWindow().getDecorView());
                if (placeholder == null) {
                    print("no placeholder to click");
                } else {
                    placeholder.performClick();
                }
                return true;
            case "wait":
                // Steps the clock in slices of at most WAIT_STEP_MILLIS: wait 250 idles 100, 100,
                // then 50. Zero or a negative argument does nothing; a non-number throws and the
                // line is printed as skipped.
                for (long left = Long.parseLong(argument); left > 0; left -= WAIT_STEP_MILLIS) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(left, WAIT_STEP_MILLIS)));
                    settle();
                }
                return true;
            default:
                return false;
        }
    }

    private static View newestPlaceholder(View view) {
        // Checks the view itself, then each child in order, letting a later match replace an
        // earlier one. A placeholder in the last child therefore wins over its parent and its
        // earlier siblings.
        View found = "placeholder".equals(view.getTag()) ? view : null;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = newestPlaceholder(((ViewGroup) view).getChildAt(i));
                found = child != null ? child : found;
            }
        }
        return found;
    }

    /** Creates the host activity, in place of the one before, if any. */
    protected Activity openHost(Class<? extends Activity> activityClass) {
        // Replaces only the host at index 0; activities started over the old host stay on the
        // stack.
        if (!activities.isEmpty()) {
            activities.get(0).pause().stop().destroy();
            activities.remove(0);
            requestCodes.remove(0);
        }
        activities.add(0, Robolectric.buildActivity(activityClass).setup());
        requestCodes.add(0, -1);
        settle();
        return hostActivity();
    }

    public Activity hostActivity() {
        return activities.get(0).get();
    }

    public Activity top() {
        return activities.get(activities.size() - 1).get();
    }

    /**
     * Runs what is due on the main looper, then starts and finishes activities until all is still.
     * Every start is recorded globally, so the host activity's shadow reads them all.
     */
    protected void settle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (boolean changed = true; changed; ) {
            looper.idle();
            changed = false;
            ShadowActivity.IntentForResult started;
            // Drains every start recorded since the last pass, in order, and pushes each on top of
            // the stack.
            while ((started = shadowOf(hostActivity()).getNextStartedActivityForResult()) != null) {
                start(started.intent, started.requestCode);
                changed = true;
            }
            // Walks down from the top and stops above index 0, so the host is never finished here.
            // Going downward keeps the indexes still to check valid after a removal.
            for (int i = activities.size() - 1; i > 0; i--) {
                if (activities.get(i).get().isFinishing()) {
                    finish(i);
                    changed = true;
                }
            }
        }
    }

    private void start(Intent intent, int requestCode) {
        Class<? extends Activity> activityClass;
        try {
            // The class comes from the intent's explicit component. One that cannot be loaded is
            // printed, and that start is dropped.
            activityClass = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            print("no activity " + intent.getComponent().getClassName());
            return;
        }
        print("started " + activityClass.getSimpleName());
        // The current top is paused before the new activity is set up over it.
        activities.get(activities.size() - 1).pause();
        activities.add(Robolectric.buildActivity(activityClass, intent).setup());
        requestCodes.add(requestCode);
    }

    private void finish(int index) {
        ActivityController<? extends Activity> controller = activities.remove(index);
        // Removed together with the controller, so both lists keep matching indexes.
        int requestCode = requestCodes.remove(index);
        ShadowActivity activity = shadowOf(controller.get());
        controller.pause().stop().destroy();
        Intent data = activity.getResultIntent();
        print("finished " + controller.get().getClass().getSimpleName() + ", result " + activity.getResultCode()
                + (data == null ? "" : " " + data.getExtras()));
        // Only a non-negative request code gets the result; the host's -1 never does.
        if (requestCode >= 0) {
            onActivityResult(requestCode, activity.getResultCode(), data);
        }
        // After the removal, index equals the size only if the removed activity was on top. Only
        // then is the one below resumed; if one in the middle finished, the top keeps running.
        if (index == activities.size()) {
            activities.get(index - 1).resume();
        }
    }
}
