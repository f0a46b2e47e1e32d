/*
 * Drives the app's start-up under Robolectric with native graphics. It starts a local server,
 * builds the launcher, presses the positive button of any consent dialog, and waits for either a
 * splash fragment or a started activity. It then follows the started intents from launcher to
 * loading screen to home page, building each activity from the intent the one before it started.
 * Each stage prints what it finds, and the test returns without failing if an expected screen is
 * never opened.
 */
import static com.game.matrix_crazygame.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltedex.smartdialer.v6.TPDStartupActivity;
import com.daltedex.smartdialer.v6.GameLoadingActivity;
import com.daltedex.smartdialer.v6.TPDTabActivity;
import com.game.matrix_crazygame.R;
import com.game.matrix_crazygame.server.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start of the app: the server stand-in comes up, the launcher asks for privacy consent, the
 * consent is given, the launcher shows the splash ad until it ends, and the home page opens; what
 * each screen shows is printed, and the home page is saved as target/app-start.png.
 *
 *     mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The server is started before any activity, so it is already running when the launcher's
        // setup makes its first calls.
        String server = LocalServer.start();
        System.out.println("server stand-in: " + server);

        // setup() carries the launcher through create, start and resume, so any consent dialog is
        // already showing when the next line looks for it.
        TPDStartupActivity launcher = Robolectric.buildActivity(TPDStartupActivity.class).setup().get();
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        // With no dialog, the test goes straight on to wait for the splash or the next screen.
        if (consent != null) {
            ShadowAlertDialog shadow = shadowOf(consent);
            System.out.println("launcher asks: " + shadow.getTitle());
            System.out.println("  " + shadow.getMessage());
            System.out.println("  [" + consent.getButton(DialogInterface.BUTTON_POSITIVE).getText() + "] ["
                    + consent.getButton(DialogInterface.BUTTON_NEGATIVE).getText() + "]");
            System.out.println("pressing [" + consent.getButton(DialogInterface.BUTTON_POSITIVE).getText() + "]");
            consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // Goes on once the launcher either holds a fragment in its content or has started an
        // activity; peek leaves that intent queued so started can still read it.
        waitFor(() -> splash(launcher) != null || shadowOf(launcher).peekNextStartedActivity() != null);
        if (splash(launcher) != null) {
            System.out.println("launcher shows the splash ad: " + splash(launcher).getClass().getName());
            printTexts(splash(launcher).getView(), "  ");
            // Moving the main looper's clock ahead 3 s lets the splash's delayed callbacks run so
            // it can finish and start the next screen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // it ends by itself
        }
        Intent next = started(launcher, GameLoadingActivity.class);
        if (next == null) {
            System.out.println("the launcher opened no loading screen");
            return;
        }
        // Building from the found intent passes on whatever extras the launcher put into it.
        GameLoadingActivity loading = Robolectric.buildActivity(GameLoadingActivity.class, next).setup().get();
        next = started(loading, TPDTabActivity.class);
        if (next == null) {
            System.out.println("the loading screen opened no home page");
            return;
        }

        TPDTabActivity tab = Robolectric.buildActivity(TPDTabActivity.class, next).setup().get();
        // The home page fills R.id.container only after setup has run, so texts are read after a
        // fragment appears there.
        waitFor(() -> tab.getSupportFragmentManager().findFragmentById(R.id.container) != null);
        // Give the home tab's own first calls time to answer.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            // Real sleeps let background work finish, and each idle then runs the main-thread
            // callbacks it posted; 40 rounds of 50 ms give about 2 s.
            shadowOf(Looper.getMainLooper()).idle();
        }
        Fragment shown = tab.getSupportFragmentManager().findFragmentById(R.id.container);
        System.out.println("home page shows in 'container': " + (shown == null ? "nothing" : shown.getClass().getName()));
        System.out.println("texts on screen:");
        printTexts(tab.getWindow().getDecorView(), "  ");
        // The path is relative to the working directory.
        save(tab, new File("target/app-start.png"));
    }

    /** The splash ad the launcher shows in its content, if any. */
    private static Fragment splash(TPDStartupActivity launcher) {
        // Looks up the fragment placed in the activity's root content view; null means no splash
        // is showing.
        return launcher.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Prints what `from` starts until it starts `wanted`. */
    private static Intent started(Activity from, Class<?> wanted) throws InterruptedException {
        // A one-element array lets the lambda store its result, since a lambda can only capture
        // effectively final locals.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent next;
            // getNextStartedActivity removes each intent from the queue, so every start on the way
            // is printed once; the loop stops at the first match and leaves any later intents
            // queued.
            while (found[0] == null && (next = shadowOf(from).getNextStartedActivity()) != null) {
                System.out.println(from.getClass().getSimpleName() + " opens: " + next.getComponent().getClassName());
                if (wanted.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static void printTexts(View view, String indent) {
        // A view that is not VISIBLE is skipped together with all its children, so hidden parts of
        // the screen print nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                // Newlines become spaces so each text prints on a single line.
                System.out.println(indent + text.toString().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // The indent stays the same at every depth, so the output is a flat list.
                printTexts(group.getChildAt(i), indent);
            }
        }
    }

    private static void save(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A view that has not been laid out has zero size and cannot back a bitmap, so nothing is
        // saved.
        if (root.getWidth() <= 0 || root.getHeight() <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates the target folder if it is missing; PNG is lossless, so the quality value of 100
        // has no effect.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved: " + file.getAbsolutePath());
    }
}
