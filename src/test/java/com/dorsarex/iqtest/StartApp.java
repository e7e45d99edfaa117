/*
 * Drives the app screen by screen through the base helpers and prints each screen as an indented
 * view tree: the start screen, the level list once three rows are laid out, then level 1 once Test
 * 1 shows. print walks depth-first and skips invisible views together with their children. It
 * writes each text view with its text and each image view as lock, image or no image.
 */
package com.dorsarex.iqtest;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;

/**
 * The README's start command: starts the quiz-server stand-in, launches the app through its
 * launcher under Robolectric, presses Play, opens Level 1 and prints what each screen shows.
 * Not a test (surefire runs it only when named).
 */
public class StartApp extends QuizTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("Quiz-server stand-in: " + server.url());
        Main2Activity main = startApp();
        System.out.println("== Start screen");
        print(main.findViewById(android.R.id.content), "");
        // Three rows must appear, so the server's level list needs at least three levels, or
        // waitFor fails after its timeout.
        LevelActivity levels = play(main, 3);
        System.out.println("== Level list");
        print(levels.findViewById(R.id.recycler_level), "");
        GameplayActivity game = openLevel(levels, 0);
        System.out.println("== " + game.levelname);
        print(game.findViewById(R.id.relative_main), "");
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views with no id print with an empty name.
        String name = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        if (view instanceof TextView) {
            System.out.println(indent + name + ": \"" + ((TextView) view).getText() + "\"");
        } else if (view instanceof ImageView) {
            Drawable image = ((ImageView) view).getDrawable();
            // Robolectric records which resource a drawable came from, and matching
            // R.drawable.lock tells a locked level apart from any other image.
            System.out.println(indent + name + ": " + (image == null ? "no image"
                    : shadowOf(image).getCreatedFromResId() == R.drawable.lock ? "lock" : "image"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
