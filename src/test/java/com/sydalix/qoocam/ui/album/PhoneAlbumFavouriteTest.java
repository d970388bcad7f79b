package com.sydalix.qoocam.ui.album;

import static com.sydalix.qoocam.JobTestSupport.drawn;
import static com.sydalix.qoocam.JobTestSupport.waitFor;
import static com.sydalix.qoocam.ui.album.AlbumTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.sydalix.qoocam.JobTestSupport;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.ui.album.activity.OnlinePreviewActivity;
import com.sydalix.qoocam.ui.album.data.AlbumMediaType;
import com.sydalix.qoocam.ui.album.fragment.MediaFragment;
import com.sydalix.qoocam.ui.album.viewmodel.MediaViewModel;
import com.sydalix.qoocam.ui.view.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The phone album lists a photo placed in the phone album's folder (a date heading across
 * the row, the thumbnail filling its cell with its marks over it); favourited in the viewer, it
 * shows under favourites.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneAlbumFavouriteTest {

    @Test
    public void phoneAlbumListsPhotoAndItsFavouriteShowsUnderFavourites() throws Exception {
        HomeActivity home = home();
        File photo = photo(64, 48);
        MediaFragment media = openAlbum(home, photo);
        assertEquals("[" + photo.getName() + "]", listed(media).toString());
        assertGrid(media);
        assertTabsWhole(home.findViewById(R.id.tab_layout));
        // Select, nothing picked: Like is drawn disabled, as Delete and Export beside it
        JobTestSupport.tap(home.findViewById(R.id.ll_top_bar).findViewById(R.id.iv_right));
        View selection = media.requireView().findViewById(R.id.bottom_menu);
        int[] disabled = {fill(menuButton(selection, 1)), fill(menuButton(selection, 3))};
        int unpickedLike = fill(menuButton(selection, 2));
        assertTrue("disabled like drawn as enabled", alike(unpickedLike, disabled[0]) && alike(unpickedLike, disabled[1]));
        JobTestSupport.tap(media.requireView().findViewById(R.id.top_bar).findViewById(R.id.iv_right));

        OnlinePreviewActivity viewer = openFirstInViewer(media);
        View menu = viewer.findViewById(R.id.bottom_menu);
        // each menu button shows its own icon; liked, the like button shows so
        Bitmap like = drawn(menuButton(menu, 7));
        assertFalse("like drawn as delete", like.sameAs(drawn(menuButton(menu, 5))));
        tapMenu(menu, 7);
        assertTrue("liked drawn as before", waitFor(() -> !like.sameAs(drawn(menuButton(menu, 7)))));
        assertFalse("disabled like drawn as liked", alike(unpickedLike, fill(menuButton(menu, 7))));
        // Info, Export and Delete each drawn apart from the others and from a disabled button
        int[] shown = {fill(menuButton(menu, 6)), fill(menuButton(menu, 8)), fill(menuButton(menu, 5)), disabled[0], disabled[1]};
        String[] names = {"info", "export", "delete", "disabled delete", "disabled export"};
        for (int i = 0; i < 3; i++) {
            for (int j = i + 1; j < shown.length; j++) {
                assertFalse(names[i] + " drawn as " + names[j], alike(shown[i], shown[j]));
            }
        }
        viewer.findViewById(R.id.iv_back).performClick();
        assertTrue(viewer.isFinishing());

        // the album's Favourites tab (all, video, photos, favourites)
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.tab_layout)).getChildAt(0);
        JobTestSupport.tap(tabs.getChildAt(3));
        MediaFragment favourites = shownMedia(home);
        assertTrue("no favourite", waitFor(() -> listed(favourites).contains(photo.getName())));
        assertEquals(AlbumMediaType.LOCAL_FAVOURITE, ((MediaViewModel) favourites.getMViewModel()).albumMediaType);
    }

    /** The button's fill as drawn (its centre). */
    private static int fill(View button) {
        return drawn(button).getPixel(button.getWidth() / 2, button.getHeight() / 2);
    }

    /** Whether two fills read as one colour (no channel 48 or more apart). */
    private static boolean alike(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) < 48 && Math.abs(Color.green(a) - Color.green(b)) < 48 && Math.abs(Color.blue(a) - Color.blue(b)) < 48;
    }
}
