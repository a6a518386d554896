package com.evtedor.kodakaneshadd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

/** What the app offers, each run from the app's start as a user runs it. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    @Before
    public void setUp() throws Exception {
        // This must run before any activity builds a MediaPlayer, because the media info provider
        // is looked up when the player gets its data source; a 40,000-byte song then lasts 10,000
        // ms.
        StartApp.decoder();
        // The interstitial's singleton and its count outlive an activity, and so a test.
        Field instance = AdmobSplash.class.getDeclaredField("ourInstance");
        // setAccessible lets reflection write the field whatever its access modifier.
        instance.setAccessible(true);
        // The null target works only because the field is static; the second null drops the
        // instance.
        instance.set(null, null);
    }

    /** How often the ad stand-in logged a line that holds the text. */
    static long adLogs(String text) {
        // Each matching line counts once, and a match is a substring, so "shown" matches
        // "interstitial <id> shown".
        return ShadowLog.getLogsForTag("Ads").stream().filter(item -> item.msg.contains(text)).count();
    }

    /** Clicks the button that shows the word, as a user does; the layout binds its handler. */
    static void press(Activity activity, int word) {
        // Searching from the content view covers the whole inflated layout, and assertTrue fails
        // the test at once if no button shows the word.
        assertTrue(click(activity.findViewById(android.R.id.content), activity.getString(word)));
    }

    static boolean click(View view, String text) {
        // The search is depth-first and the first button with equal text wins; performClick
        // returns true only when a click listener ran.
        if (view instanceof Button && text.equals(((Button) view).getText().toString()))
            return view.performClick();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (click(((ViewGroup) view).getChildAt(i), text))
                    return true;
        return false;
    }

    /** Taps row N of the list and builds the player from the intent that the tap starts. */
    static ActivityController<Main> startSong(Main_list list, int n) {
        GridView grid = list.findViewById(R.id.list);
        // A null convertView makes the adapter build a fresh row, and the grid's item listener
        // gets position n and id n.
        grid.performItemClick(grid.getAdapter().getView(n, null, grid), n, n);
        // The tap only records the started intent; launch builds Main from that intent, so Main
        // sees exactly the extras the list put in.
        return StartApp.launch(list, Main.class);
    }

    static Main openSong(Main_list list, int n) {
        return startSong(list, n).get();
    }

    /** The player that Main keeps for the song on screen. */
    static MediaPlayer player() throws Exception {
        Field field = Main.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        // get(null) reads the static field, which holds whichever player Main created last.
        return (MediaPlayer) field.get(null);
    }

    @Test
    public void songList() throws Exception {
        Main_list list = StartApp.openList();
        List<String> names = new BufferedReader(new InputStreamReader(list.getAssets().open("names.txt")))
                .lines().collect(Collectors.toList());
        GridView grid = list.findViewById(R.id.list);
        // Icons cycle with period five, so row 4 and row 5 both show btn1 and row 6 shows btn2.
        int[] icons = {R.drawable.btn1, R.drawable.btn2, R.drawable.btn3, R.drawable.btn4, R.drawable.btn1};
        assertEquals(names.size(), grid.getAdapter().getCount());
        for (int n = 0; n < names.size(); n++) {
            View row = grid.getAdapter().getView(n, null, grid);
            assertEquals(names.get(n), ((TextView) row.findViewById(R.id.track_name)).getText().toString());
            ImageView icon = row.findViewById(R.id.btn);
            assertEquals(icons[n % 5], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        // Opening through Splash makes exactly one banner request rated PG and shows one
        // interstitial, since Splash passes showSplash true.
        assertEquals(1, adLogs("banner request, max_ad_content_rating=PG"));
        assertEquals(1, adLogs("shown"));

        assertEquals(3, openSong(list, 3).getIntent().getIntExtra("position", -1));
        press(list, R.string.back);
        assertTrue(list.isFinishing());

        // Launched with no extras at all, the list opens without the interstitial.
        Robolectric.buildActivity(Main_list.class).setup();
        // The count stays at 1 from before, so a list built without extras adds no interstitial.
        assertEquals(1, adLogs("shown"));
    }

    @Test
    public void info() {
        Main main = openSong(StartApp.openList(), 0);
        press(main, R.string.info);
        Activity info = StartApp.follow(main, Infopublic.class);
        // The content view's first child is the layout root, and the root's first child holds the
        // title.
        ViewGroup page = (ViewGroup) ((ViewGroup) info.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(info.getString(R.string.app_name), ((TextView) page.getChildAt(0)).getText().toString());
    }

    /** The picture that the player's page shows. */
    static Bitmap picture(Main main) {
        // Idling first runs any work queued on the main looper, so an image set by a posted task
        // is in place before the drawable is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((BitmapDrawable) ((ImageView) main.findViewById(R.id.image1)).getDrawable()).getBitmap();
    }

    @Test
    public void openSong() throws Exception {
        Main main = openSong(StartApp.openList(), 2);
        SeekBar bar = main.findViewById(R.id.seekBar1);
        try (AssetFileDescriptor song = main.getAssets().openFd("mp3/a2.mp3")) {
            // The decoder gives each song its own duration, so only a2.mp3 gives this one.
            assertEquals(song.getLength() / 4, bar.getMax());
        }
        assertEquals(0, bar.getProgress());
        Bitmap shown = picture(main);
        // sameAs compares pixels, and the negative check against a1 rules out an image that would
        // match any song.
        assertTrue(BitmapFactory.decodeStream(main.getAssets().open("img/a2.JPG")).sameAs(shown));
        assertFalse(BitmapFactory.decodeStream(main.getAssets().open("img/a1.JPG")).sameAs(shown));
    }

    /** Lets the given milliseconds pass on the main looper. */
    static void elapse(int millis) {
        // idleFor moves the looper clock forward and runs delayed posts that fall due in that
        // window, including any progress updates.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The drawable resource that an image view shows. */
    static int image(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playback() {
        Main main = openSong(StartApp.openList(), 4);
        SeekBar bar = main.findViewById(R.id.seekBar1);
        main.findViewById(R.id.imageButton1).performClick();
        assertEquals(R.drawable.pause, image(main, R.id.imageButton1));
        elapse(1000);
        // The 100 ms tolerance allows for the interval at which progress is refreshed.
        assertEquals(1000, bar.getProgress(), 100);

        // Calling the listener with fromUser true stands in for a drag to 3000 ms, so 500 ms later
        // the bar should read about 3500.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 3000, true);
        elapse(500);
        assertEquals(3500, bar.getProgress(), 100);

        main.findViewById(R.id.imageButton1).performClick();
        assertEquals(R.drawable.play, image(main, R.id.imageButton1));
        elapse(500);
        // While paused, the clock moves but the progress holds.
        assertEquals(3500, bar.getProgress(), 100);

        press(main, R.string.stop);
        elapse(500);
        // Stop resets the position to 0, and the next play restarts from there: 500 after 500 ms.
        assertEquals(0, bar.getProgress());
        main.findViewById(R.id.imageButton1).performClick();
        elapse(500);
        assertEquals(500, bar.getProgress(), 100);
    }

    @Test
    public void nextAndPrevious() throws Exception {
        ActivityController<Main> first = startSong(StartApp.openList(), 1);
        Main main = first.get();
        SeekBar bar = main.findViewById(R.id.seekBar1);
        main.findViewById(R.id.imageButton1).performClick();
        int[] changes = {R.string.next, R.string.next, R.string.pre};
        // Starting from row 1, next gives 2, next again gives 3, and previous gives 2.
        int[] positions = {2, 3, 2};
        for (int i = 0; i < changes.length; i++) {
            // The count is taken before each press, so the check covers one change only.
            long shown = adLogs("shown");
            // The player is read before the press, because the press replaces the static
            // reference.
            MediaPlayer left = player();
            press(main, changes[i]);
            assertTrue(main.isFinishing());
            main = StartApp.follow(main, Main.class);
            assertEquals(positions[i], main.getIntent().getIntExtra("position", -1));
            // The song that was left is released, not kept beside the new one.
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(left).getState());
            // Only every third change shows the interstitial.
            assertEquals(shown + (i == 2 ? 1 : 0), adLogs("shown"));
        }
        // Once the first screen is destroyed, its seek bar no longer follows the song that plays.
        first.pause().stop().destroy();
        int progress = bar.getProgress();
        main.findViewById(R.id.imageButton1).performClick();
        elapse(1000);
        // Progress is recorded, the song plays for a second, and the bar must show the same value.
        assertEquals(progress, bar.getProgress());

        // Past the last song there is none to play, so the player closes.
        main = openSong(StartApp.openList(), 4);
        press(main, R.string.next);
        // Next from row 4 leads to a Main that finishes itself at once.
        assertTrue(StartApp.follow(main, Main.class).isFinishing());
    }

    @Test
    public void backToList() throws Exception {
        Main main = openSong(StartApp.openList(), 0);
        main.findViewById(R.id.imageButton1).performClick();
        long shown = adLogs("shown");
        press(main, R.string.list);
        Main_list list = StartApp.follow(main, Main_list.class);
        // With a default of true, the check fails unless the list button passes showSplash
        // explicitly as false.
        assertFalse(list.getIntent().getBooleanExtra("showSplash", true));
        assertEquals(shown, adLogs("shown"));
        // The press goes to the player left behind, not to the new list.
        press(main, R.string.back);
        assertTrue(main.isFinishing());
        // Leaving the player silences its song.
        assertFalse(player().isPlaying());
    }

    @Test
    public void share() throws Exception {
        Main main = openSong(StartApp.openList(), 3);
        press(main, R.string.share);
        // The copy is expected in a folder on external storage named by app_name.
        File copy = new File(Environment.getExternalStorageDirectory(), main.getString(R.string.app_name) + "/a3.mp3");
        assertArrayEquals(main.getAssets().open("mp3/a3.mp3").readAllBytes(), Files.readAllBytes(copy.toPath()));

        // getNextStartedActivity takes the intent off the queue, so the later null check sees only
        // what the second press started.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(copy), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Where the app's folder can't be made, nothing is offered.
        copy.delete();
        copy.getParentFile().delete();
        // A plain file with the folder's name stops the directory from being created.
        copy.getParentFile().createNewFile();
        press(main, R.string.share);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void adOnDemand() {
        Main main = openSong(StartApp.openList(), 0);
        long shown = adLogs("shown");
        press(main, R.string.ad);
        // The ad button shows one interstitial straight away, with no counting toward every third
        // change.
        assertEquals(shown + 1, adLogs("shown"));
    }
}
