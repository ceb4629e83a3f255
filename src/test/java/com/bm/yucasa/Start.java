package com.bm.yucasa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;

import backend.Backend;

import com.bm.yucasa.Utils.SharedPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: Robolectric stands in for the phone. Launches SplashActivity as Android's launcher
 * would, follows the screens it opens, prints what each shows and writes its screenshot to
 * target/screen-N.png. Steps, separated by ';', drive it like a user (README):
 * "tap LABEL" taps the view showing LABEL (or with that id name); "type ID TEXT" types into a box;
 * "code" types the sign-up code that the backend stand-in (started here) e-mailed.
 * Run: mvn -q test -Dtest=Start -Dyucasa.steps="tap English; tap chooseBtn"
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    private Activity screen;
    private int shot;

    @Test
    public void start() throws Exception {
        Backend backend = Backend.start();
        System.setProperty("yucasa.api", backend.url());
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        screen = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        follow();
        for (String step : System.getProperty("yucasa.steps", "").split(";")) {
            String[] words = step.trim().split(" ", 3);
            if (words[0].isEmpty()) continue;
            System.out.println("> " + step.trim());
            View root = screen.getWindow().getDecorView();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) root = dialog.getWindow().getDecorView();
            if (words[0].equals("tap")) {
                String label = step.trim().substring(4);
                View view = find(root, label);
                if (view == null) throw new IllegalArgumentException("nothing shows " + label);
                // a finger on a label reaches the row that holds it
                while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
                view.performClick();
            } else if (words[0].equals("code")) {
                TestViews.typeCode(screen, backend.codeFor(SharedPref.getValueFromSharedPreference(screen, "mymob")));
            } else if (words[0].equals("type")) {
                ((EditText) find(root, words[1])).setText(words[2]);
            }
            follow();
        }
    }

    /** Waits for the screen's calls to come back, moves to the screen it opened, shows it. */
    private void follow() throws Exception {
        settle();
        Intent next;
        while ((next = shadowOf(screen).getNextStartedActivity()) != null && next.getComponent() != null) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, next).setup().get();
            settle();
        }
        show();
    }

    /** Gives the screen's calls 1.5 s to come back and runs what they posted. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void show() throws IOException {
        System.out.println("== " + screen.getClass().getSimpleName() + " ==");
        System.out.println("title: " + screen.getTitle());
        print(screen.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("-- dialog --");
            print(dialog.getWindow().getDecorView());
        }
        if (ShadowToast.getTextOfLatestToast() != null) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String file = "target/screen-" + (++shot) + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file);
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() != null ? "(" + text.getHint() + ")" : "";
            if (!shown.isEmpty()) System.out.println("  " + shown.replace("\n", " / "));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }

    private static View find(View root, String label) {
        View byText = TestViews.withText(root, label);
        if (byText != null) return byText;
        int id = root.getResources().getIdentifier(label, "id", "com.bm.yucasa");
        return id == 0 ? null : root.findViewById(id);
    }
}
