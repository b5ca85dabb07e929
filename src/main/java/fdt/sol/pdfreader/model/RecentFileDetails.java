package fdt.sol.pdfreader.model;

import io.realm.RealmObject;

/*===================================================================================
 *
 * Class RecentFileDetails
 *
 * Description: A recently opened file: its uri, the uri of its thumbnail and its name
 ===================================================================================*/
public class RecentFileDetails extends RealmObject {

    private String uri;
    private String imageUri;
    private String fileName;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getImageUri() {
        return imageUri;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
