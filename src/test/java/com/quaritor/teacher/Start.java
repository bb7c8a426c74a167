/*
 * The start: not a test but the host a phone would be. It boots the app from its manifest (the
 * Application, then the launcher activity) against a fresh stub server, and plays the steps file
 * named by -Dsteps, one step a line:
 *   type <id-name> <text> | click <id-name> | click-text <text> | item <list-id-name> <position>
 *   menu <item-id-name> | back | wait [seconds]
 * click, click-text and type reach a popup the app shows first, as a finger would.
 * The phone's pictures folder holds one photo to pick.
 * With -Dwand=MAC a magic wand at that address is in range (stubs/server/.../Wand.java) and the
 * app's services run; the step wand-tap <baby-id> [gold] taps a card with it.
 * It launches the activities the app starts (and hands results back when they finish), and after
 * each step prints the top activity, the texts on screen, any toast or dialog, and saves a PNG of
 * the screen under target/start/; a screen holding a web view prints the last URL it loaded
 * (Robolectric draws no web page). Each lesson's media plays for its video_duration. A step that
 * fails prints why, and the run goes on.
 */
package com.quaritor.teacher;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quaritor.stubserver.Services;
import com.quaritor.stubserver.Wand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /**
     * Controllers of the open activities, bottom first; requestCodes runs parallel with the same
     * index, holding -1 for an activity not started for a result.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    /**
     * The toast, dialog and popup last reported, so report prints each only when it changes.
     */
    private String lastToast;
    private Dialog lastDialog;
    private View lastPopup;
    /**
     * Counter that names the screenshots 00.png, 01.png and so on.
     */
    private int shot;
    /**
     * The activity launched last; settle reads the activities it started.
     */
    private Activity lastActivity;
    /**
     * Set only when -Dwand is given; otherwise services stays null and settle skips it.
     */
    private Wand wand;
    private Services services;

    @Test
    public void run() throws Exception {
        // A phone has a picture or two to pick from.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // A 64 by 64 square of one colour, saved as photo.png.
        Bitmap photo = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF4DB6AC);
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "photo.png"))) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        // Takes the first launcher activity the package manager resolves for this package.
        main.setClassName(RuntimeEnvironment.getApplication(), launchers.get(0).activityInfo.name);
        if (System.getProperty("wand") != null) {
            wand = new Wand(System.getProperty("wand"), 0);
            services = new Services().create();
        }
        // Request code -1 marks the first screen as not started for a result.
        launch(main, -1);
        // Like a phone's player reading the file, the host's MediaPlayer knows each lesson's media
        // and its length, and buffers it for half a second first.
        for (JsonElement course : TestTeacherApplication.server.table("courses")) {
            for (JsonElement video : course.getAsJsonObject().getAsJsonArray("videos")) {
                JsonObject lesson = video.getAsJsonObject();
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(lesson.get("url").getAsString()),
                        new ShadowMediaPlayer.MediaInfo(lesson.get("video_duration").getAsInt() * 1000, 500));
            }
        }
        report("start");
        String steps = System.getProperty("steps");
        // Without -Dsteps the list is empty and only the start report prints.
        List<String> lines = steps == null || steps.isEmpty() ? Collections.<String>emptyList()
                : Files.readAllLines(new File(steps).toPath(), StandardCharsets.UTF_8);
        for (String line : lines) {
            line = line.trim();
            // Blank and # lines are skipped with no report.
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            try {
                step(line);
            } catch (Throwable e) {
                System.out.println("STEP FAILED: " + line + " -> " + e);
            }
            report(line);
        }
    }

    private void step(String line) throws Exception {
        // At most three parts, so "type title Hello world" keeps "Hello world" whole as words[2].
        String[] words = line.split("\\s+", 3);
        switch (words[0]) {
            case "type":
                ((TextView) byId(words[1])).setText(words.length > 2 ? words[2] : "");
                break;
            case "click":
                byId(words[1]).performClick();
                break;
            case "click-text":
                // The whole rest of the line is used, since the text may contain spaces that words
                // would split.
                clickText(line.substring("click-text".length()).trim());
                break;
            case "item":
                item(byId(words[1]), Integer.parseInt(words[2]));
                break;
            case "menu":
                // clickMenuItem gives false when no item with that id is found, which is turned
                // into a failed step.
                if (!shadowOf(top()).clickMenuItem(id(words[1]))) {
                    throw new IllegalStateException("no menu item " + words[1]);
                }
                break;
            case "back":
                // A showing dialog takes the back press before the screen does.
                Dialog dialog = showingDialog();
                if (dialog != null) {
                    dialog.onBackPressed();
                } else {
                    top().onBackPressed();
                }
                break;
            case "wand-tap":
                // The card is gold only when the third word is exactly "gold".
                wand.tap(Integer.parseInt(words[1]), words.length > 2 && words[2].equals("gold"));
                break;
            case "wait":
                // "wait 2.5" gives 2500 ms: the real sleep is capped at 500 ms, while the main
                // looper's clock still advances the full 2500 ms; with no number both are 500 ms.
                long millis = words.length > 1 ? (long) (Double.parseDouble(words[1]) * 1000) : 500;
                Thread.sleep(Math.min(millis, 500));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
                break;
            default:
                throw new IllegalArgumentException("unknown step");
        }
        // Every step is settled so launches and closes it caused are applied before the report.
        settle();
    }

    /** Runs the looper, launches what the app started and closes what it finished. */
    private void settle() {
        // Repeats until a pass launches and closes nothing, since each launch or close can start
        // or finish further activities.
        for (boolean changed = true; changed; ) {
            if (services != null) {
                services.run();
            }
            TestTeacherApplication.settle();
            changed = false;
            // The started activities are queued twice, with and without their request codes.
            ShadowActivity.IntentForResult next = shadowOf(lastActivity).getNextStartedActivityForResult();
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                launch(next.intent, next.requestCode);
                changed = true;
            }
            // Walks from the top down, so removing index i does not shift entries not yet visited.
            for (int i = stack.size() - 1; i >= 0; i--) {
                Activity activity = stack.get(i).get();
                if (activity.isFinishing() || activity.isDestroyed()) {
                    close(i);
                    changed = true;
                }
            }
        }
    }

    private void launch(Intent intent, int requestCode) {
        // CLEAR_TASK destroys every open activity from the bottom, keeping requestCodes in step,
        // then the new one is launched on an empty stack below.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                stack.remove(0).pause().stop().destroy();
                requestCodes.remove(0);
            }
        } else if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            // CLEAR_TOP finds the lowest open activity of the target class, destroys those above
            // it and hands it the new intent instead of a new instance; with no match, an ordinary
            // launch follows.
            for (int i = 0; i < stack.size(); i++) {
                if (stack.get(i).get().getClass().getName().equals(intent.getComponent().getClassName())) {
                    while (stack.size() > i + 1) {
                        stack.remove(stack.size() - 1).pause().stop().destroy();
                        requestCodes.remove(requestCodes.size() - 1);
                    }
                    stack.get(i).newIntent(intent).resume();
                    return;
                }
            }
        }
        if (!stack.isEmpty()) {
            // The current top is paused and stopped before the new one is set up, as on a device.
            stack.get(stack.size() - 1).pause().stop();
        }
        try {
            // A class that cannot be loaded or an activity that throws during setup lands in the
            // catch. Then no entry is added, so stack and requestCodes stay parallel, and the
            // stopped top is brought back.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            stack.add(Robolectric.buildActivity(type, intent).setup());
            lastActivity = top();
            requestCodes.add(requestCode);
        } catch (Throwable e) {
            System.out.println("COULD NOT START " + intent.getComponent().getClassName() + " -> " + e);
            if (!stack.isEmpty()) {
                stack.get(stack.size() - 1).restart().resume();
            }
        }
    }

    private void close(int index) {
        // Removed from both lists at the same index to keep them parallel.
        ActivityController<? extends Activity> closing = stack.remove(index);
        int requestCode = requestCodes.remove(index);
        // The shadow is taken first so the result code and intent set before finishing can still
        // be read.
        ShadowActivity shadow = shadowOf(closing.get());
        if (!closing.get().isDestroyed()) {
            closing.pause().stop().destroy();
        }
        // After removal, index == size means the closed one was the top; only then does the one
        // below it resume. It receives the result only if it started the closed one with a code of
        // 0 or more.
        if (index == stack.size() && !stack.isEmpty()) {
            ActivityController<? extends Activity> previous = stack.get(stack.size() - 1);
            if (requestCode >= 0) {
                shadowOf(previous.get()).receiveResult(closing.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
            }
            previous.restart().resume();
        }
    }

    private Activity top() {
        // Throws IndexOutOfBoundsException when no activity is open.
        return stack.get(stack.size() - 1).get();
    }

    /** The newest dialog showing over the top screen (a dialog of a screen below it is hidden). */
    private Dialog showingDialog() {
        // Searched from the newest dialog. Its context is unwrapped through ContextWrapper layers
        // to reach the owning activity.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Context owner = shown.get(i).getContext();
            while (!(owner instanceof Activity) && owner instanceof ContextWrapper) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            // A dialog whose context never unwraps to an activity counts as over the top screen.
            if (shown.get(i).isShowing() && (owner == top() || !(owner instanceof Activity))) {
                return shown.get(i);
            }
        }
        return null;
    }

    private View root() {
        Dialog dialog = showingDialog();
        return dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    private int id(String name) {
        // getIdentifier gives 0 for an unknown name; failing here avoids a search for id 0.
        int id = top().getResources().getIdentifier(name, "id", top().getPackageName());
        if (id == 0) {
            throw new IllegalArgumentException("no id " + name);
        }
        return id;
    }

    /** The newest popup the app is showing, whose views a finger reaches first. */
    private View popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup.getContentView() : null;
    }

    private View byId(String name) {
        // The popup is searched first, then the dialog or screen beneath it.
        View view = popup() != null ? popup().findViewById(id(name)) : null;
        if (view == null) {
            view = root().findViewById(id(name));
        }
        if (view == null) {
            throw new IllegalStateException("no view " + name + " on screen");
        }
        return view;
    }

    private void clickText(String text) {
        View view = popup() != null ? findText(popup(), text) : null;
        if (view == null) {
            view = findText(root(), text);
        }
        if (view != null) {
            // Walks up from the matched text to the first parent that takes the touch. A view that
            // is a row of an AdapterView and has no listener of its own gets an item click at its
            // position. A clickable view, or a direct child of a RecyclerView, gets performClick.
            // If none matches, the text view itself is clicked.
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.getParent() instanceof AdapterView && !v.hasOnClickListeners()) {
                    AdapterView<?> list = (AdapterView<?>) v.getParent();
                    int position = list.getPositionForView(v);
                    list.performItemClick(v, position, list.getItemIdAtPosition(position));
                    return;
                }
                if (v.getParent() instanceof RecyclerView || v.isClickable()) {
                    v.performClick();
                    return;
                }
            }
            view.performClick();
            return;
        }
        // With no view showing the text, the options menu is searched by title.
        Menu menu = shadowOf(top()).getOptionsMenu();
        if (menu == null) {
            // The overflow button: the menu the screen makes.
            menu = new PopupMenu(top(), root()).getMenu();
            top().onCreateOptionsMenu(menu);
            top().onPrepareOptionsMenu(menu);
        }
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // Titles must match exactly, case included.
            if (text.contentEquals(String.valueOf(item.getTitle()))) {
                top().onOptionsItemSelected(item);
                return;
            }
        }
        throw new IllegalStateException("no \"" + text + "\" on screen");
    }

    private View findText(View view, String text) {
        // Hidden and gone subtrees are skipped; the search goes depth first in child order and the
        // first match wins.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void item(View list, int position) {
        if (list instanceof AbsSpinner) {
            ((AbsSpinner) list).setSelection(position);
        } else if (list instanceof AdapterView) {
            AdapterView<?> adapterView = (AdapterView<?>) list;
            // Children are only the laid-out rows, so position 12 with first visible 10 is child
            // 2.
            View row = adapterView.getChildAt(position - adapterView.getFirstVisiblePosition());
            if (row.hasOnClickListeners()) {
                // A row that handles its own clicks takes the touch, as on a phone.
                row.performClick();
                return;
            }
            adapterView.performItemClick(row, position, adapterView.getItemIdAtPosition(position));
        } else {
            // Any other list is taken to be a RecyclerView; the row is found by adapter position.
            RecyclerView.ViewHolder holder = ((RecyclerView) list).findViewHolderForAdapterPosition(position);
            holder.itemView.performClick();
        }
    }

    private void report(String step) throws Exception {
        System.out.println("== " + step);
        // An empty stack means the app finished its last screen.
        if (stack.isEmpty()) {
            System.out.println("screen: (none, the app has no screen open)");
            return;
        }
        Activity top = top();
        System.out.println("screen: " + top.getClass().getName());
        List<String> texts = new ArrayList<>();
        collectTexts(top.getWindow().getDecorView(), texts);
        System.out.println("texts: " + texts);
        String toast = ShadowToast.getTextOfLatestToast();
        // The same toast text twice in a row prints once.
        if (toast != null && !toast.equals(lastToast)) {
            System.out.println("toast: " + toast);
        }
        lastToast = toast;
        Dialog dialog = showingDialog();
        if (dialog != null && dialog != lastDialog) {
            List<String> dialogTexts = new ArrayList<>();
            collectTexts(dialog.getWindow().getDecorView(), dialogTexts);
            System.out.println("dialog: " + dialogTexts);
        }
        lastDialog = dialog;
        View popup = popup();
        if (popup != null && popup != lastPopup) {
            List<String> popupTexts = new ArrayList<>();
            collectTexts(popup, popupTexts);
            System.out.println("popup: " + popupTexts);
        }
        lastPopup = popup;
        // Only the activity's window is searched for a web view, not a dialog.
        WebView web = webView(top.getWindow().getDecorView());
        if (web != null) {
            System.out.println("web: " + shadowOf(web).getLastLoadedUrl());
        }
        // The screenshot shows the dialog when one is showing, else the whole screen.
        View screen = dialog != null ? dialog.getWindow().getDecorView() : top.getWindow().getDecorView();
        File dir = new File("target/start");
        dir.mkdirs();
        // Bitmap.createBitmap rejects a zero width or height, so a view not yet laid out gets no
        // PNG.
        if (screen.getWidth() > 0 && screen.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // shot grows only when a PNG is saved, so file numbers have no gaps.
            File png = new File(dir, String.format("%02d.png", shot++));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("png: " + png.getPath());
        }
    }

    private WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = webView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // Text wins; an empty field shows its hint in parentheses, such as "(Search)".
            if (text.length() > 0) {
                texts.add(text.toString());
            } else if (hint != null && hint.length() > 0) {
                texts.add("(" + hint + ")");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
