/*
 * The README's start command: launches HomeActivity in Robolectric as the launcher would, or
 * with a VIEW intent for the PDF at -Dpdf=PATH, then writes each screen's texts and a PNG of
 * its window to target/.
 */
package fdt.sol.pdfreader;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fdt.sol.pdfreader.activity.HomeActivity;
import fdt.sol.pdfreader.activity.PdfActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // With -Dpdf absent or empty, the launcher path runs; otherwise the path is made absolute
        // and sent as a typed VIEW intent, so -Dpdf=docs/a.pdf becomes a file uri under the
        // working directory.
        String pdf = System.getProperty("pdf");
        Intent intent = pdf == null || pdf.isEmpty()
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(pdf).getAbsoluteFile()), "application/pdf");
        // setup() drives the activity through create, start, resume and visible, so the window is
        // laid out before it is drawn.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        show(home, "home");
        // Drains every activity that HomeActivity started; only intents carrying a "uri" extra are
        // opened as the reader screen, and the rest are skipped.
        for (Intent next; (next = shadowOf(home).getNextStartedActivity()) != null; ) {
            if (next.hasExtra("uri")) {
                show(Robolectric.buildActivity(PdfActivity.class, next).setup().get(), "reader");
            }
        }
    }

    private static void show(Activity activity, String name) throws Exception {
        System.out.println("== " + name + " screen ==");
        print(activity.getWindow().getDecorView());
        // Printed only when some toast has been shown during the run.
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        View view = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size from setup's visible step.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Relative to the working directory, giving target/home.png and target/reader.png.
        File png = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("window: " + png.getAbsolutePath());
    }

    private static void print(View view) {
        // Views that are INVISIBLE or GONE are skipped with their whole subtree; non-empty texts
        // print depth-first in child order.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
