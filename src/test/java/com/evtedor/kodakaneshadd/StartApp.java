package com.evtedor.kodakaneshadd;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Starts the app under Robolectric as a device would, from the launcher's Splash to the song
 * list, and prints the rows the list shows and the ad stand-in's log lines.
 * Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /**
     * The device's decoder: each song in mp3/ lasts as long as its bytes take at 32 kbps. An
     * asset's descriptor is known by its offset in the app's package.
     */
    static void decoder() throws IOException {
        DataSource.setFileDescriptorTransform((fd, offset) -> "apk@" + offset);
        Map<DataSource, ShadowMediaPlayer.MediaInfo> songs = new HashMap<>();
        for (String name : RuntimeEnvironment.getApplication().getAssets().list("mp3")) {
            AssetFileDescriptor afd = RuntimeEnvironment.getApplication().getAssets().openFd("mp3/" + name);
            songs.put(DataSource.toDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength()),
                    new ShadowMediaPlayer.MediaInfo((int) (afd.getLength() / 4), 0));
            afd.close();
        }
        ShadowMediaPlayer.setMediaInfoProvider(songs::get);
    }

    /** Builds the activity that the other one started last, which must be of the given class. */
    static <T extends Activity> ActivityController<T> launch(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    static <T extends Activity> T follow(Activity from, Class<T> type) {
        return launch(from, type).get();
    }

    /** Launches Splash and follows it to the song list that it opens. */
    static Main_list openList() {
        Main_list list = follow(Robolectric.buildActivity(Splash.class).setup().get(), Main_list.class);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    @Test
    public void start() throws IOException {
        decoder();
        GridView grid = openList().findViewById(R.id.list);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            TextView name = grid.getAdapter().getView(i, null, grid).findViewById(R.id.track_name);
            System.out.println(i + ": " + name.getText());
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads")) {
            System.out.println("ad log: " + item.msg);
        }
    }
}
