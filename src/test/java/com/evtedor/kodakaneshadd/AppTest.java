package com.evtedor.kodakaneshadd;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;
import java.util.stream.Collectors;

/** The jobs of ../shared/JOBS.md, each run from the app's start as a user runs it. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    @Before
    public void setUp() throws Exception {
        StartApp.decoder();
    }

    /** How often the ad stand-in logged a line that holds the text. */
    static long adLogs(String text) {
        return ShadowLog.getLogsForTag("Ads").stream().filter(item -> item.msg.contains(text)).count();
    }

    /** Clicks the button that shows the text, as a user does; the layout binds its handler. */
    static boolean press(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString()))
            return view.performClick();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (press(((ViewGroup) view).getChildAt(i), text))
                    return true;
        return false;
    }

    /** Taps row N of the list and builds the player from the intent that the tap starts. */
    static Main openSong(Main_list list, int n) {
        GridView grid = (GridView) list.findViewById(R.id.list);
        grid.performItemClick(grid.getAdapter().getView(n, null, grid), n, n);
        return StartApp.follow(list, Main.class);
    }

    @Test
    public void songList() throws Exception {
        Main_list list = StartApp.openList();
        List<String> names = new BufferedReader(new InputStreamReader(list.getAssets().open("names.txt")))
                .lines().collect(Collectors.toList());
        GridView grid = (GridView) list.findViewById(R.id.list);
        int[] icons = {R.drawable.btn1, R.drawable.btn2, R.drawable.btn3, R.drawable.btn4, R.drawable.btn1};
        assertEquals(names.size(), grid.getAdapter().getCount());
        for (int n = 0; n < names.size(); n++) {
            View row = grid.getAdapter().getView(n, null, grid);
            assertEquals(names.get(n), ((TextView) row.findViewById(R.id.track_name)).getText().toString());
            ImageView icon = (ImageView) row.findViewById(R.id.btn);
            assertEquals(icons[n % 5], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        assertEquals(1, adLogs("banner request, max_ad_content_rating=PG"));
        assertEquals(1, adLogs("shown"));

        assertEquals(3, openSong(list, 3).getIntent().getIntExtra("position", -1));
    }

    @Test
    public void info() {
        Main main = openSong(StartApp.openList(), 0);
        press(main.findViewById(android.R.id.content), main.getString(R.string.info));
        Activity info = StartApp.follow(main, Infopublic.class);
        ViewGroup page = (ViewGroup) ((ViewGroup) info.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(info.getString(R.string.app_name), ((TextView) page.getChildAt(0)).getText().toString());
    }
}
