/*
 * Robolectric tests of downloading and installing packs against CatalogServer. They check the file
 * written to Downloads, the path list UserManager keeps, the server's download count, the failure
 * toast when the server is down or answers with errors, leaving the details screen while replies
 * are under way, a download that ends in the background, handing the file to the game by a content
 * URI, the Downloads tab and the two dialogs. Helpers find a dialog among the activity's
 * fragments, click one of its views and wait until it is gone, and pop the next intent Robolectric
 * recorded.
 */
package com.galdetor.minecraft.mod.zombieapocalypsesurvival;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.galdetor.minecraft.mod.zombieapocalypsesurvival.dialogs.DownloadCompleteDialog;
import com.galdetor.minecraft.mod.zombieapocalypsesurvival.dialogs.GameNotFoundDialog;
import com.galdetor.minecraft.mod.zombieapocalypsesurvival.fragments.ItemDetailsFragment;
import com.galdetor.minecraft.mod.zombieapocalypsesurvival.fragments.front_fragments.DownloadsFragment;
import com.galdetor.minecraft.mod.zombieapocalypsesurvival.fragments.front_fragments.HomeListFragment;
import com.galdetor.minecraft.mod.zombieapocalypsesurvival.utils.FavoritesManager;
import com.galdetor.minecraft.mod.zombieapocalypsesurvival.utils.UserManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;

public class FilesTest extends AppTestBase {

    private static final String STORE = "https://play.google.com/store/apps/details?id=";

    /** Opens Radio Tower (id 12, createAt "2024-08-11 20:50:00", file "Radio%20Tower.mcworld"). */
    private void openRadioTower() throws InterruptedException {
        row(R.id.mainRv, 0).performClick();
        // Waiting for downloadBtn rather than the title matters because the download tests press
        // it next.
        waitFor(() -> shown() instanceof ItemDetailsFragment && activity.findViewById(R.id.downloadBtn) != null);
    }

    private File download() throws Exception {
        openRadioTower();
        activity.findViewById(R.id.downloadBtn).performClick();
        // The install button becoming visible marks a finished download.
        waitFor(() -> activity.findViewById(R.id.installBtn).getVisibility() == View.VISIBLE);
        // The expected name is built from the title with underscores, createAt with its colons
        // turned into dots, and the id 12 placed before the extension.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "Radio_Tower_2024-08-11 20.50.0012.mcworld");
    }

    private <T extends DialogFragment> T dialog(Class<T> type) {
        // Returns the first fragment of the given type, or null when none is shown.
        return activity.getSupportFragmentManager().getFragments().stream()
                .filter(type::isInstance).map(type::cast).findFirst().orElse(null);
    }

    private void click(DialogFragment dialog, int id) throws InterruptedException {
        // The dialog is built only after the show transaction runs, so the wait comes before the
        // click; the second wait makes sure it has been removed.
        waitFor(() -> dialog.getDialog() != null && dialog.getDialog().isShowing());
        dialog.getDialog().findViewById(id).performClick();
        waitFor(() -> !dialog.isAdded());
    }

    private Intent nextStarted() {
        // Robolectric queues started intents; each call takes the oldest one, and returns null
        // once the queue is empty.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void downloadWritesThePackRecordsItCountsItAndOffersInstall() throws Exception {
        File file = download();
        // The written bytes must equal the served stub file, and the path must be the only stored
        // entry.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/files/Radio Tower.mcworld")), Files.readAllBytes(file.toPath()));
        assertEquals(Collections.singletonList(file.getPath()), UserManager.readDownloadedFiles30());
        assertEquals("Downloading ..... 100%", text(R.id.progressTv));
        assertEquals(View.GONE, activity.findViewById(R.id.downloadBtn).getVisibility());
        // The download counter on the server goes from 220 to 221.
        waitFor(() -> server.mod(12).get("totalDownloands").getAsString().equals("221"));
        waitFor(() -> dialog(DownloadCompleteDialog.class) != null);
    }

    @Test
    public void aDownloadWithTheServerDownEndsInAToastAndRecordsNothing() throws Exception {
        openRadioTower();
        // Stopping the server after the details have loaded makes only the download request fail.
        server.stop();
        activity.findViewById(R.id.downloadBtn).performClick();
        waitFor(() -> "Download failed, try again later".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(UserManager.readDownloadedFiles30().isEmpty());
    }

    @Test
    public void errorRepliesKeepTheDetailsScreenAndTheStoredFavourite() throws Exception {
        openRadioTower();
        // With every reply a 500, the heart tap's request fails; the test expects the favourite to
        // stay stored anyway, and nothing to be recorded as downloaded.
        failEveryRequest();
        activity.findViewById(R.id.favIv).performClick();
        settle();
        activity.findViewById(R.id.backLinear).performClick();
        waitFor(() -> shown() instanceof HomeListFragment);
        openRadioTower();
        activity.findViewById(R.id.downloadBtn).performClick();
        waitFor(() -> "Download failed, try again later".equals(ShadowToast.getTextOfLatestToast()));
        settle();
        assertEquals("Radio Tower", FavoritesManager.readFromStorage().get(0).getModName());
        assertTrue(UserManager.readDownloadedFiles30().isEmpty());
    }

    /** Leaves the details screen at once, before any reply under way can land. */
    private void leaveDetails() {
        activity.findViewById(R.id.backLinear).performClick();
        // Running the pending transactions of the front page's child manager makes back take
        // effect at once, so the details screen is gone before any reply lands.
        activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer)
                .getChildFragmentManager().executePendingTransactions();
    }

    @Test
    public void leavingDetailsBeforeItsRepliesLandKeepsTheAppRunning() throws Exception {
        openRadioTower();
        activity.findViewById(R.id.favIv).performClick();
        leaveDetails();
        // The like request still reaches the server, which counts 91, even though its reply lands
        // after the screen was left.
        waitFor(() -> likes(12).equals("91"));
        settle();
        openRadioTower();
        server.stop();
        activity.findViewById(R.id.downloadBtn).performClick();
        leaveDetails();
        // The failed download's toast must still appear after leaving, with the home list in
        // place.
        waitFor(() -> "Download failed, try again later".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown() instanceof HomeListFragment);
    }

    @Test
    public void aDownloadThatEndsInTheBackgroundShowsItsDialogOnReturn() throws Exception {
        openRadioTower();
        activity.findViewById(R.id.downloadBtn).performClick();
        // Stopping right after the click lets the download finish in the background; the dialog
        // may appear only once the activity is resumed.
        controller.pause().stop();
        waitFor(() -> !UserManager.readDownloadedFiles30().isEmpty());
        settle();
        controller.restart().resume();
        waitFor(() -> dialog(DownloadCompleteDialog.class) != null);
    }

    private void assertGameNotFound(View install) throws InterruptedException {
        install.performClick();
        waitFor(() -> dialog(GameNotFoundDialog.class) != null);
        click(dialog(GameNotFoundDialog.class), R.id.cancelTv);
        assertNull(nextStarted());
    }

    private void assertHandedToTheGame(View install, File file) {
        install.performClick();
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The URI uses the app's provider authority, a downloads path and the encoded file name,
        // so a space in the name appears as %20.
        assertEquals("content://" + activity.getPackageName() + ".provider/downloads/" + Uri.encode(file.getName()),
                intent.getData().toString());
        // The read grant lets the receiving app open the content URI.
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void installHandsTheFileToTheGameOrShowsGameNotFound() throws Exception {
        File file = download();
        click(dialog(DownloadCompleteDialog.class), R.id.laterTv);
        // Drains every intent queued so far, so later checks see only what the install taps start.
        while (nextStarted() != null) {
            // drops the storage permission request
        }
        // Registering a package under the game's name makes the install tap hand the file over;
        // the first tap, made before it is installed, must show GameNotFound and start nothing.
        PackageInfo game = new PackageInfo();
        game.packageName = "com.mojang.minecraftpe";
        assertGameNotFound(activity.findViewById(R.id.installBtn));
        shadowOf(activity.getPackageManager()).installPackage(game);
        assertHandedToTheGame(activity.findViewById(R.id.installBtn), file);

        // The Downloads tab's row install control must behave like the details screen's button,
        // both with the game present and after it is removed.
        row(R.id.horizontalRv, 2).performClick();
        waitFor(() -> shown() instanceof DownloadsFragment && list(R.id.downloadsRv).getChildCount() == 1);
        assertHandedToTheGame(row(R.id.downloadsRv, 0).findViewById(R.id.installBtnLayout), file);
        shadowOf(activity.getPackageManager()).deletePackage(game.packageName);
        assertGameNotFound(row(R.id.downloadsRv, 0).findViewById(R.id.installBtnLayout));
    }

    @Test
    public void theDownloadsTabListsExistingFilesAndDeleteRemovesFileEntryAndRow() throws Exception {
        File file = download();
        // The added path names a file that never existed; the tab must list only the real file, so
        // one row.
        String gone = new File(file.getParent(), "gone.mcpack").getPath();
        ArrayList<String> paths = UserManager.readDownloadedFiles30();
        paths.add(gone);
        UserManager.saveDownloadedFiles30(paths);

        row(R.id.horizontalRv, 2).performClick();
        waitFor(() -> shown() instanceof DownloadsFragment && list(R.id.downloadsRv).getChildCount() == 1);
        View row = row(R.id.downloadsRv, 0);
        assertEquals(file.getName(), ((TextView) row.findViewById(R.id.fileNameTv)).getText().toString());
        String details = ((TextView) row.findViewById(R.id.fileDetailsTv)).getText().toString();
        // Details are the type, the size in bytes and a date made of two digits, two digits and
        // four digits, separated by dashes.
        assertTrue(details, details.matches("mcworld - \\d+ B - \\d\\d-\\d\\d-\\d{4}"));

        row.findViewById(R.id.deleteBtnLayout).performClick();
        waitFor(() -> list(R.id.downloadsRv).getChildCount() == 0);
        assertFalse(file.exists());
        // Delete removes the file and only its own entry, so the path of the missing file is still
        // stored.
        assertEquals(Collections.singletonList(gone), UserManager.readDownloadedFiles30());
    }

    @Test
    public void downloadCompleteDialogStoresTheChoiceOrOpensTheAppsStorePage() throws Exception {
        // Each entry pairs a button with the value UserManager must hold afterwards: nope stores
        // "hide", later and sure store "show".
        Object[][] choices = {{R.id.nopeTv, "hide"}, {R.id.laterTv, "show"}, {R.id.sureBtnLayout, "show"}};
        for (Object[] choice : choices) {
            DownloadCompleteDialog dialog = DownloadCompleteDialog.createDialog(null);
            activity.showDialog(dialog, false);
            click(dialog, (int) choice[0]);
            assertEquals(choice[1], UserManager.readFromStorage());
        }
        // The first intent queued after the three choices must open this app's store page.
        assertEquals(STORE + activity.getPackageName(), nextStarted().getDataString());
    }

    @Test
    public void gameNotFoundOkayOpensTheGamesStorePageAndCancelOnlyCloses() throws Exception {
        GameNotFoundDialog cancelled = GameNotFoundDialog.createDialog(null);
        activity.showDialog(cancelled, false);
        click(cancelled, R.id.cancelTv);
        // Cancel only closes the dialog; okay opens the game's store page.
        assertNull(nextStarted());

        GameNotFoundDialog okay = GameNotFoundDialog.createDialog(null);
        activity.showDialog(okay, false);
        click(okay, R.id.okayTv);
        assertEquals(STORE + "com.mojang.minecraftpe", nextStarted().getDataString());
    }
}
