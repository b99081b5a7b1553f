/*
 * Follows the same route as CatalogDetailTest to the bench press detail, then clicks its play
 * button. It checks that the recorded intent targets the YouTube player activity and carries the
 * catalogue's video value as the youtube_url extra. The player is then built from that intent, and
 * a back press must leave it finishing.
 */
package de.bravovia.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.connection.WithBackend;
import de.bravovia.android.R;
import de.bravovia.android.ui.screens.catalog.ActivityExerciseCatalogDetail;
import de.bravovia.android.ui.screens.misc.ActivityYouTubePlayer;

/**
 * The video button of an exercise's detail opens the player, which (the YouTube stand-in failing
 * to start) a back press closes.
 */
@RunWith(RobolectricTestRunner.class)
public class ExerciseVideoTest extends WithBackend {

    @Test
    public void theVideoButtonOpensThePlayer() throws Exception {
        ActivityMain main = MainScreens.open();
        // The chest tab's first exercise, the test catalogue's bench press with its video, as in CatalogDetailTest.
        MainScreens.drawerItem(main, 2);
        MainScreens.idle();
        ViewPager pager = main.findViewById(R.id.exercise_catalog_pager);
        pager.setCurrentItem(1);
        MainScreens.idle();
        ExpandableListView list = pager.findViewWithTag(1L);
        list.expandGroup(0);
        MainScreens.idle();
        list.getChildAt(1).findViewById(R.id.imageView1).performClick();
        // The image click only records the intent, so the detail is created from it by hand.
        Activity detail = Robolectric.buildActivity(ActivityExerciseCatalogDetail.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        detail.findViewById(R.id.exercise_catalog_detail_play).performClick();
        Intent video = shadowOf(detail).getNextStartedActivity();
        assertEquals(ActivityYouTubePlayer.class.getName(), video.getComponent().getClassName());
        // The extra carries the catalogue's video value as it is, here video-0001.
        assertEquals("video-0001", video.getStringExtra("youtube_url"));
        ActivityYouTubePlayer player = Robolectric.buildActivity(ActivityYouTubePlayer.class, video).setup().get();
        // isFinishing turns true as soon as finish has been called, without the activity having to
        // be destroyed.
        player.onBackPressed();
        assertTrue(player.isFinishing());
    }
}
