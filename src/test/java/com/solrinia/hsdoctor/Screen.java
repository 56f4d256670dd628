package com.solrinia.hsdoctor;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.idlefish.flutterboost.containers.BoostFlutterActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Test helper: a fragment shown in an activity as its host adds it, and the texts it shows. */
public final class Screen {

    private Screen() {
    }

    /**
     * Every host built by host() is kept here until closeAll; a test that hosts fragments must
     * call closeAll in its teardown, or the hosts outlive it.
     */
    private static final List<ActivityController<?>> hosts = new ArrayList<>();

    public static AppCompatActivity host(Fragment fragment) {
        // setup() takes the activity to resumed, and commitNow runs the fragment's lifecycle at
        // once, so its views exist when this returns.
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        hosts.add(host);
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host.get();
    }

    /** Destroys the hosts, so that their fragments stop listening to Flutter events and broadcasts. */
    public static void closeAll() {
        for (ActivityController<?> host : hosts) {
            host.pause().stop().destroy();
        }
        hosts.clear();
    }

    /** The texts of the visible text views, in layout order. */
    public static List<String> shown(AppCompatActivity activity) {
        return texts(activity.findViewById(android.R.id.content), new ArrayList<>());
    }

    /** The list row that shows {@code text}. */
    public static View row(AppCompatActivity activity, String text) {
        View view = find(activity.findViewById(android.R.id.content), text);
        // Climbs from the matching text view to the row directly under the RecyclerView. If no
        // view shows the text, or no RecyclerView is an ancestor, this throws rather than
        // returning null.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static List<String> texts(View view, List<String> into) {
        // isShown also checks every ancestor, so text inside a hidden group is left out even
        // though the walk still enters it.
        if (view instanceof TextView && view.isShown()) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    /** What the Flutter page that {@code started} opens shows: its route, then its params if it has any. */
    public static String flutterPage(Intent started) {
        BoostFlutterActivity page = Robolectric.buildActivity(BoostFlutterActivity.class, started).setup().get();
        // Expects the first child of the content view to be a TextView; any other layout fails
        // with a ClassCastException.
        return ((TextView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
    }

    /** The number pickers under {@code view}, in layout order. */
    public static List<NumberPicker> pickers(View view) {
        List<NumberPicker> into = new ArrayList<>();
        // NumberPicker is itself a ViewGroup, so it is matched first and its inner views are not
        // searched.
        if (view instanceof NumberPicker) {
            into.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                into.addAll(pickers(((ViewGroup) view).getChildAt(i)));
            }
        }
        return into;
    }

    /** The text view under {@code view} that shows {@code text}, null if none does. */
    public static View find(View view, String text) {
        // Whole-text, exact match; the first hit in depth-first layout order wins.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
