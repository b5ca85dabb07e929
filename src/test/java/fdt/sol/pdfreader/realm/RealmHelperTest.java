/*
 * Tests RealmHelper's bookmark and recent-file operations. Each helper() call builds a new
 * RealmHelper over Realm.getInstance, and the assertions rely on rows written through one helper
 * being visible through the next. Bookmarks are matched on uri and page; recent entries are
 * deleted by uri.
 */
package fdt.sol.pdfreader.realm;

import fdt.sol.pdfreader.model.BookmarkDetails;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RealmHelperTest {

    private static RealmHelper helper() {
        return new RealmHelper(Realm.getInstance(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void bookmarksArePerFileAndPage() {
        // a.pdf gets pages 2 and 5 and b.pdf gets page 2; the check is true only when both the uri
        // and the page match.
        helper().addDataToRealm("file:///a.pdf", 2);
        helper().addDataToRealm("file:///a.pdf", 5);
        helper().addDataToRealm("file:///b.pdf", 2);
        assertTrue(helper().checkPageNo("file:///a.pdf", 2));
        assertFalse(helper().checkPageNo("file:///a.pdf", 3));
        assertFalse(helper().checkPageNo("file:///c.pdf", 2));

        // The second delete finds nothing and must not throw; only a.pdf's page 2 goes, and
        // b.pdf's page 2 stays.
        helper().deletePageNo("file:///a.pdf", 2);
        helper().deletePageNo("file:///a.pdf", 2);
        ArrayList<BookmarkDetails> left = helper().getAllPageNo("file:///a.pdf");
        assertEquals(1, left.size());
        assertEquals(5, left.get(0).getPageNo());
        assertEquals(1, helper().getAllPageNo("file:///b.pdf").size());
    }

    @Test
    public void recentFilesAreAddedFoundAndDeleted() {
        helper().addImageDataToRealm("file:///a.pdf", "file:///a.png", "a.pdf");
        helper().addImageDataToRealm("file:///b.pdf", "file:///b.png", "b.pdf");
        // The check matches the uri and the image uri together, so a.pdf paired with b.png is
        // false.
        assertTrue(helper().checkImageUri("file:///a.pdf", "file:///a.png"));
        assertFalse(helper().checkImageUri("file:///a.pdf", "file:///b.png"));

        // Deleting twice is expected to leave b.pdf as the only recent entry.
        helper().deleteImageUri("file:///a.pdf");
        helper().deleteImageUri("file:///a.pdf");
        assertEquals(1, helper().getAllImageUri().size());
        assertEquals("b.pdf", helper().getAllImageUri().get(0).getFileName());
    }
}
