/*
 * Robolectric tests of HomeActivity's entry paths: the read-permission request, the recent-files
 * grid, the PDF picker and intents from other apps. Each test builds the activity, acts on it, and
 * checks the intents it started. assertOpens takes the next one and expects PdfActivity with the
 * given uri in its "uri" extra. The DOCUMENTS provider exists only so a content uri can report the
 * PDF type.
 */
package fdt.sol.pdfreader.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import fdt.sol.pdfreader.R;
import fdt.sol.pdfreader.realm.RealmHelper;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Only compared with the uri in started intents; no file at this path is read.
     */
    private static final Uri PDF = Uri.parse("file:///sdcard/a.pdf");

    /** A documents provider that gives each of its addresses the PDF type. */
    private static final ContentProvider DOCUMENTS = new ContentProvider() {
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "application/pdf"; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    };

    /**
     * Each call consumes one intent from the started-activity queue, so calls must follow the
     * order the activities were started.
     */
    private static void assertOpens(Activity activity, Uri uri) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PdfActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(uri, started.getParcelableExtra("uri"));
    }

    @Test
    public void denyingReadClosesTheScreen() {
        // Built with no intent, so the expected first step is the request for
        // READ_EXTERNAL_STORAGE.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);

        // Only the first result is a denial, yet the screen is expected to finish.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertTrue(home.isFinishing());
    }

    @Test
    public void recentFilesShowInTheGridAndOpenOnTap() throws Exception {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        RecyclerView grid = home.findViewById(R.id.recyclerView);
        // With nothing stored, the grid is GONE and the tvRecent text is VISIBLE.
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.tvRecent).getVisibility());

        // a.pdf really exists in the files dir, while the b.pdf entry points at a path that does
        // not.
        File file = new File(home.getFilesDir(), "a.pdf");
        assertTrue(file.createNewFile());
        RealmHelper realmHelper = new RealmHelper(Realm.getInstance(home));
        realmHelper.addImageDataToRealm("file:///gone/b.pdf", "file:///gone/b.png", "b.pdf");
        realmHelper.addImageDataToRealm(Uri.fromFile(file).toString(), "file:///none.png", "a.pdf");
        // Pausing and resuming makes the screen reload the list; idling the main looper runs
        // posted work so the grid lays out its cells.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, grid.getVisibility());
        // Only one row is left in the store, so the entry for the missing file is expected to be
        // deleted, not just hidden.
        assertEquals(1, realmHelper.getAllImageUri().size());
        View cell = grid.getChildAt(0);
        assertEquals("a.pdf", ((TextView) cell.findViewById(R.id.tvFileName)).getText().toString());

        long now = SystemClock.uptimeMillis();
        // A down and an up at (10, 10), inside the first cell, 50 ms apart, form the single tap
        // that RecyclerItemClickListener reports.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        assertOpens(home, Uri.fromFile(file));
    }

    @Test
    public void thePickerOpensPdfsOnly() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.fab).performClick();
        Intent picker = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("application/pdf", picker.getType());

        // A file uri ending in .pdf is accepted, a content uri is accepted once its provider
        // reports the PDF type, and a .txt file uri is rejected with the toast.
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(PDF));
        assertOpens(home, PDF);
        ShadowContentResolver.registerProviderInternal("docs", DOCUMENTS);
        Uri document = Uri.parse("content://docs/document/1234");
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(document));
        assertOpens(home, document);
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("file:///sdcard/a.txt")));
        assertEquals("File format not supported.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pdfsFromOtherAppsOpen() {
        // A typed VIEW intent and a SEND intent carrying EXTRA_STREAM both open the reader
        // directly.
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(PDF, "application/pdf");
        assertOpens(Robolectric.buildActivity(HomeActivity.class, view).setup().get(), PDF);

        Intent send = new Intent(Intent.ACTION_SEND).setType("application/pdf")
                .putExtra(Intent.EXTRA_STREAM, PDF);
        assertOpens(Robolectric.buildActivity(HomeActivity.class, send).setup().get(), PDF);

        Intent untyped = new Intent(Intent.ACTION_VIEW, PDF);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, untyped).setup().get();
        // A VIEW intent without a type is expected to go through the permission request instead of
        // opening at once.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadowOf(home).getNextStartedActivity().getAction());
    }
}
