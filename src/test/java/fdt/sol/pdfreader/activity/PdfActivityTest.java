/*
 * Tests PdfActivity against a 3-page PDF whose pages are filled black; setUp rebuilds it in the
 * cache dir before each test. open() launches the reader with the file uri as the "uri" extra.
 * page() reads the one-based subtitle. realmHelper checks what the reader stored.
 */
package fdt.sol.pdfreader.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;

import fdt.sol.pdfreader.R;
import fdt.sol.pdfreader.model.RecentFileDetails;
import fdt.sol.pdfreader.realm.RealmHelper;

import io.realm.Realm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PdfActivityTest {

    private File file;
    private RealmHelper realmHelper;

    /** Writes a 3-page PDF, each page filled black. */
    @Before
    public void setUp() throws Exception {
        // PDFBox is initialized here too, because the test builds a document before any activity
        // runs.
        PDFBoxResourceLoader.init(RuntimeEnvironment.getApplication());
        file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "three.pdf");
        try (PDDocument document = new PDDocument()) {
            for (int i = 0; i < 3; i++) {
                PDPage page = new PDPage();
                document.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                    // The rectangle covers the whole media box and fill() uses the default colour,
                    // black, so every rendered pixel is black.
                    content.addRect(0, 0, page.getMediaBox().getWidth(), page.getMediaBox().getHeight());
                    content.fill();
                }
            }
            // Saved to the file, then closed by the try block.
            document.save(file);
        }
        realmHelper = new RealmHelper(Realm.getInstance(RuntimeEnvironment.getApplication()));
    }

    /**
     * setup() runs onCreate, so the document is loaded and page 0 drawn before this returns.
     */
    private PdfActivity open() {
        Intent intent = new Intent().putExtra("uri", Uri.fromFile(file));
        return Robolectric.buildActivity(PdfActivity.class, intent).setup().get();
    }

    private static String page(PdfActivity activity) {
        return activity.getSupportActionBar().getSubtitle().toString();
    }

    @Test
    public void pagesAreDrawnAndTurnedWithinTheDocument() {
        PdfActivity activity = open();
        ImageView imgPage = activity.findViewById(R.id.imgPage);
        // A default PDPage is a Letter-sized 612 by 792 points, rendered at 72 dpi to 612 by 792
        // pixels, so the point (300, 400) lies on the page.
        assertEquals(Color.BLACK, ((BitmapDrawable) imgPage.getDrawable()).getBitmap().getPixel(300, 400));
        assertEquals("three.pdf", activity.getSupportActionBar().getTitle().toString());
        assertEquals("Page No: 1", page(activity));

        // Three Next presses on three pages go 0 to 1 to 2, and the third is ignored; three Prev
        // presses then return to page 0.
        for (int i = 0; i < 3; i++) activity.findViewById(R.id.btNext).performClick();
        assertEquals("Page No: 3", page(activity));
        for (int i = 0; i < 3; i++) activity.findViewById(R.id.btPrev).performClick();
        assertEquals("Page No: 1", page(activity));
    }

    @Test
    public void openingRecordsTheFileOnceWithAThumbnail() {
        // Opening twice must still leave a single recent entry.
        open();
        open();
        ArrayList<RecentFileDetails> recent = realmHelper.getAllImageUri();
        assertEquals(1, recent.size());
        assertEquals(Uri.fromFile(file).toString(), recent.get(0).getUri());
        assertEquals("three.pdf", recent.get(0).getFileName());
        // The stored thumbnail uri must point to a file that decodes as an image.
        assertNotNull(BitmapFactory.decodeFile(Uri.parse(recent.get(0).getImageUri()).getPath()));
    }

    @Test
    public void bookmarksAreAddedOnceListedShownAndDeleted() {
        PdfActivity activity = open();
        String uri = Uri.fromFile(file).toString();
        // The second click on page 0 hits the exists toast; then page 1 is bookmarked, giving two
        // bookmarks, pages 0 and 1.
        shadowOf(activity).clickMenuItem(R.id.action_bookmark);
        shadowOf(activity).clickMenuItem(R.id.action_bookmark);
        assertEquals(activity.getString(R.string.toast_bookmark_exists), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.btNext).performClick();
        shadowOf(activity).clickMenuItem(R.id.action_bookmark);
        activity.findViewById(R.id.btPrev).performClick();
        assertEquals(2, realmHelper.getAllPageNo(uri).size());

        shadowOf(activity).clickMenuItem(R.id.action_bookmarks);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // AppCompat places the view given to setView inside its custom container, so the ListView
        // is that container's first child.
        ListView listView = (ListView) ((ViewGroup) dialog.findViewById(
                android.support.v7.appcompat.R.id.custom)).getChildAt(0);
        assertEquals(2, listView.getCount());
        // Deleting row 0 (page 0) is expected to shrink both the shown list and the store to one.
        listView.getAdapter().getView(0, null, listView).findViewById(R.id.imgBtDel).performClick();
        assertEquals(1, listView.getCount());
        assertEquals(1, realmHelper.getAllPageNo(uri).size());

        // The remaining row is page 1, so the subtitle reads "Page No: 2" and the dialog is
        // closed.
        listView.performItemClick(null, 0, 0);
        assertEquals("Page No: 2", page(activity));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aFileThatIsNotAPdfClosesTheReader() throws Exception {
        // Overwriting the PDF with plain text makes loading fail, so the reader must finish with
        // the open-error toast.
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("not a pdf");
        }
        assertTrue(open().isFinishing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.toast_open_error),
                ShadowToast.getTextOfLatestToast());
    }
}
