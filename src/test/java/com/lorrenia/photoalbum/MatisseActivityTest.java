package com.lorrenia.photoalbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorrenia.photoalbum.filter.MaxSizeFilter;
import com.lorrenia.photoalbum.internal.ui.adapter.PreviewPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MatisseActivityTest {

    /** The device's media store: a small and a large picture. */
    public static class Media extends ContentProvider {
        Uri uri;
        String[] selectionArgs;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            this.uri = uri;
            this.selectionArgs = selectionArgs;
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"/sdcard/DCIM/small.jpg", "image/jpeg", 500L, 0L});
            cursor.addRow(new Object[]{"/sdcard/DCIM/large.png", "image/png", 5000L, 0L});
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** A picture and a video. */
    public static class MixedMedia extends Media {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"/sdcard/DCIM/a.jpg", "image/jpeg", 500L, 0L});
            cursor.addRow(new Object[]{"/sdcard/DCIM/b.mp4", "video/mp4", 500L, 9000L});
            return cursor;
        }
    }

    @Test
    public void preselectedItemsStayPickedAndASingleTypePickerRefusesTheOtherType() {
        Robolectric.setupContentProvider(MixedMedia.class, "media");
        Activity host = Robolectric.setupActivity(Activity.class);
        PhotoAlbum.from(host).choose(MimeType.ofAll()).maxSelectable(9).showSingleMediaType(true)
                .selectedItems(Collections.singletonList(new com.lorrenia.photoalbum.internal.entity.MediaItem("/sdcard/DCIM/a.jpg", null, 0, 0)))
                .forResult(7);
        MatisseActivity activity = Robolectric.buildActivity(MatisseActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.rv_media);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        TextView done = activity.findViewById(R.id.tv_done);
        assertEquals("Done (1)", done.getText().toString());

        grid.getChildAt(1).performClick();
        assertEquals(activity.getString(R.string.photoalbum_error_type_conflict), ShadowToast.getTextOfLatestToast());
        assertEquals("Done (1)", done.getText().toString());
    }

    @Test
    public void pickerShowsTheChosenTypesAndHandsBackWhatPassesItsFilters() {
        Media media = Robolectric.setupContentProvider(Media.class, "media");
        Activity host = Robolectric.setupActivity(Activity.class);
        PhotoAlbum.from(host).choose(MimeType.ofImage()).countable(true).maxSelectable(9)
                .addFilter(new MaxSizeFilter(1000, "Too large")).forResult(7);
        assertEquals(MatisseActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        ActivityController<MatisseActivity> controller = Robolectric.buildActivity(MatisseActivity.class).setup();
        MatisseActivity activity = controller.get();
        assertEquals(MediaStore.Files.getContentUri("external"), media.uri);
        assertEquals(Arrays.asList("image/jpeg", "image/png", "image/gif"), Arrays.asList(media.selectionArgs));
        RecyclerView grid = activity.findViewById(R.id.rv_media);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        TextView done = activity.findViewById(R.id.tv_done);
        assertFalse(done.isEnabled());

        grid.getChildAt(1).performClick();
        assertEquals("Too large", ShadowToast.getTextOfLatestToast());
        assertFalse(done.isEnabled());
        grid.getChildAt(0).performClick();
        assertEquals("Done (1)", done.getText().toString());
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        assertEquals("1", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_check)).getText().toString());

        done.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Collections.singletonList("/sdcard/DCIM/small.jpg"),
                PhotoAlbum.obtainPathResult(shadowOf(activity).getResultIntent().getExtras()));
    }

    @Test
    public void previewPagerEmptiedWithNoItemsLaysOutWithNoPages() {
        Activity host = Robolectric.setupActivity(Activity.class);
        ViewPager pager = new ViewPager(host);
        PreviewPagerAdapter adapter = new PreviewPagerAdapter();
        adapter.setItems(Arrays.asList("/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.jpg"));
        pager.setAdapter(adapter);
        host.setContentView(pager);
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 1920);
        assertEquals(2, pager.getChildCount());

        adapter.setItems(null);
        pager.requestLayout();
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 1920);
        assertEquals(0, adapter.getCount());
    }
}
