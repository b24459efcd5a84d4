/*
 * The start of the app on this machine, where Robolectric is the Android host: starts the catalog
 * stand-in, builds MainActivity, waits until page 1 shows, prints its rows and writes the screen to
 * target/screen.png. Run: mvn -q test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false
 */
package standin;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdetor.minecraft.mod.zombieapocalypsesurvival.MainActivity;
import com.galdetor.minecraft.mod.zombieapocalypsesurvival.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        String url = RuntimeEnvironment.getApplication().getString(R.string.server_url);
        CatalogServer server = CatalogServer.start(Uri.parse(url).getPort());
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            RecyclerView list = null;
            for (int i = 0; i < 500 && (list == null || list.getChildCount() == 0); i++) {
                shadowOf(getMainLooper()).idle();
                Thread.sleep(20);
                list = activity.findViewById(R.id.mainRv);
            }
            for (int i = 0; i < 50; i++) {
                shadowOf(getMainLooper()).idle();
                Thread.sleep(20);
            }
            System.out.println("Page 1 from " + url + ":");
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                System.out.println(text(row, R.id.itemTitleTv) + " | downloads " + text(row, R.id.downloadsTv)
                        + " | views " + text(row, R.id.viewsTv) + " | likes " + text(row, R.id.favTv));
            }
            View screen = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen written to target/screen.png");
        } finally {
            server.stop();
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
