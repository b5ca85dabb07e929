/*
 * Realm row read and written through its getters and setters. PdfActivity stores its uri string in
 * uri and the index of the shown page in pageNo, and a tap in the bookmarks dialog passes
 * getPageNo() back to showPage.
 */
package fdt.sol.pdfreader.model;

import io.realm.RealmObject;

/*===================================================================================
 *
 * Class BookmarkDetails
 *
 * Description: A bookmarked page (zero-based) of the file at uri
 ===================================================================================*/
public class BookmarkDetails extends RealmObject {

    private String uri;
    private int pageNo;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }
}
