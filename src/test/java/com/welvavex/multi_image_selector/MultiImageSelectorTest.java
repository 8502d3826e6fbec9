/*
 * Exercises the image picker against a fake media provider that holds three JPEG rows, then
 * follows the picker's exits. A multi-pick goes through the gallery preview and on to the
 * travel-note editor, a single pick returns a path, and an avatar pick goes through cropping.
 * Before each test the provider is registered and the rows are inserted, with their paths kept
 * newest first in photos, so an index in that list matches a grid cell. Results between screens
 * are handed over by hand with receiveResult.
 */
package com.welvavex.multi_image_selector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;

import com.welvavex.tongyouji.AppTestBase;
import com.welvavex.tongyouji.R;
import com.welvavex.tongyouji.activity.ClipPicActivity;
import com.welvavex.tongyouji.activity.EditTravelsActivity;
import com.welvavex.tongyouji.activity.GalleryActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The image picker over the device's MediaStore, and the preview it opens. */
public class MultiImageSelectorTest extends AppTestBase {
	/**
	 * Filled newest first by add(0, …): after setup it is IMG_3, IMG_2, IMG_1, so photos.get(1) is
	 * the image in grid cell 1.
	 */
	private final ArrayList<String> photos = new ArrayList<String>();

	/** The device's media provider: an images table the picker queries. */
	public static class MediaProvider extends ContentProvider {
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			// A null path gives an in-memory database, so each provider instance starts with an
			// empty table.
			db = SQLiteDatabase.create(null);
			db.execSQL("create table images (_id integer primary key, _data text, date_added integer)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The URI is ignored and every query goes to the one table, with the caller's
			// projection, selection and order applied as given.
			return db.query("images", projection, selection, args, null, null, order);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Appends the new row id to the URI the caller passed.
			return Uri.withAppendedPath(uri, "" + db.insert("images", null, values));
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Three small JPEGs on the device, taken one after another. */
	@Before
	public void supplyPhotos() throws Exception {
		// Registering under the MediaStore authority makes the resolver send MediaStore image URIs
		// to this provider.
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		for (int i = 1; i <= 3; i++) {
			File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "IMG_" + i + ".jpg");
			// A real 16x16 JPEG is written so that the stored path points at an existing image
			// file.
			ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "jpg", file);
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, file.getPath());
			// The timestamps 1001, 1002 and 1003 rise with i, so IMG_3 is the newest.
			values.put(MediaStore.Images.Media.DATE_ADDED, 1000 + i);
			RuntimeEnvironment.getApplication().getContentResolver()
					.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			photos.add(0, file.getPath()); // newest first
		}
	}

	@Test
	public void multiPickPreviewsAndGoesOnToTheEditor() {
		MultiImageSelectorActivity picker = start(MultiImageSelectorActivity.class);
		GridView grid = (GridView) picker.findViewById(R.id.grid);
		// There is one cell for each inserted row.
		assertEquals(3, grid.getAdapter().getCount());
		// Ticks cells 0 and 2, which are photos.get(0) and photos.get(2).
		tap(grid, 0);
		tap(grid, 2);
		assertEquals("完成(2/9)", ((TextView) picker.findViewById(R.id.commit)).getText().toString());

		// preview: the gallery shows the chosen two; one is unticked there and back keeps that
		click(picker, R.id.preview);
		ShadowActivity.IntentForResult preview = shadowOf(picker).getNextStartedActivityForResult();
		assertEquals(GalleryActivity.class.getName(), preview.intent.getComponent().getClassName());
		GalleryActivity gallery = start(GalleryActivity.class, preview.intent);
		// Unticks the image the gallery shows first; the later confirm hands the editor only
		// photos.get(2), which shows that the unticked image was photos.get(0).
		click(gallery, R.id.gallery_del);
		click(gallery, R.id.back_bt);
		// Delivers the gallery's own result code and intent to the picker, as the framework does
		// when the gallery finishes.
		shadowOf(picker).receiveResult(preview.intent, shadowOf(gallery).getResultCode(),
				shadowOf(gallery).getResultIntent());
		assertEquals("完成(1/9)", ((TextView) picker.findViewById(R.id.commit)).getText().toString());

		// the gallery's confirm opens the editor with what is ticked; the picker closes
		click(picker, R.id.preview);
		preview = shadowOf(picker).getNextStartedActivityForResult();
		gallery = start(GalleryActivity.class, preview.intent);
		click(gallery, R.id.send_button);
		assertEditor(shadowOf(gallery).getNextStartedActivity(), photos.get(2));
		// The picker still closes on a cancelled, empty answer, because the gallery has already
		// started the editor.
		shadowOf(picker).receiveResult(preview.intent, Activity.RESULT_CANCELED, null);
		assertTrue(picker.isFinishing());

		// done in the picker opens the editor too
		picker = start(MultiImageSelectorActivity.class);
		tap((GridView) picker.findViewById(R.id.grid), 1);
		click(picker, R.id.commit);
		assertEditor(shadowOf(picker).getNextStartedActivity(), photos.get(1));
		assertTrue(picker.isFinishing());
	}

	/**
	 * The editor must receive the same single path both as the one-element select_result list and
	 * as the cover.
	 */
	private static void assertEditor(Intent editor, String photo) {
		assertEquals(EditTravelsActivity.class.getName(), editor.getComponent().getClassName());
		assertEquals(Arrays.asList(photo), editor.getStringArrayListExtra("select_result"));
		assertEquals(photo, editor.getStringExtra("cover"));
	}

	@Test
	public void singlePickAnswersWithThePathOrCropsAnAvatar() {
		// a page's image or the cover: the tapped path comes back with the page's position
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiImageSelectorActivity.class);
		// select_count_mode 0 makes a tap answer at once; the position extra is echoed back
		// unchanged, which lets the caller tell which page asked.
		intent.putExtra("select_count_mode", 0).putExtra("position", 2);
		MultiImageSelectorActivity picker = start(MultiImageSelectorActivity.class, intent);
		tap((GridView) picker.findViewById(R.id.grid), 1);
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals(photos.get(1), shadowOf(picker).getResultIntent().getStringExtra("cover"));
		assertEquals(2, shadowOf(picker).getResultIntent().getIntExtra("position", -1));
		assertTrue(picker.isFinishing());

		// the avatar: cropped first, the crop's answer passed back
		intent = new Intent(RuntimeEnvironment.getApplication(), MultiImageSelectorActivity.class);
		// With isFromavatar set, a tap goes to cropping instead of answering directly.
		intent.putExtra("max_select_count", 1).putExtra("select_count_mode", 0).putExtra("isFromavatar", true);
		picker = start(MultiImageSelectorActivity.class, intent);
		tap((GridView) picker.findViewById(R.id.grid), 0);
		ShadowActivity.IntentForResult clip = shadowOf(picker).getNextStartedActivityForResult();
		assertEquals(ClipPicActivity.class.getName(), clip.intent.getComponent().getClassName());
		assertEquals(photos.get(0), clip.intent.getStringExtra("path"));
		// An OK answer from the crop, even one carrying an empty intent, becomes the picker's OK
		// result.
		shadowOf(picker).receiveResult(clip.intent, Activity.RESULT_OK, new Intent());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertTrue(picker.isFinishing());
	}

	private static void tap(GridView grid, int i) {
		// Builds the cell's view and fires the grid's item-click listener with id equal to
		// position; no layout pass is needed.
		grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
	}
}
