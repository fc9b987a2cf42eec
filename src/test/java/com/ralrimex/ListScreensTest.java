/*
 * Drives the play-list screens under Robolectric against the device from the StandIn rule, and
 * checks both what each screen shows and, through DeviceProbe, what the device holds afterwards.
 * Setup resets the app's connection, names the Wi-Fi and connects the shared CommandFactory, so
 * every screen opens on a live connection. Activities are built through a Screens helper that
 * teardown closes. Small static helpers lay out a RecyclerView so its row holders exist, read row
 * text, click and then run the main looper, and reach the latest dialog or popup. Device-side
 * effects are waited on with until because they arrive after the screen calls return.
 */
package com.ralrimex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnetia.pov.CommandResults;
import com.belnetia.pov.StandIn;
import com.belnetia.pov.factory.CommandFactory;
import com.belnetia.pov.model.FileItem;
import com.belnetia.pov.model.VideoItem;
import com.belnetia.pov.service.TransCodeService;
import com.ralrimex.activity.AddVideoActivity;
import com.ralrimex.activity.ListDetailActivity;
import com.ralrimex.activity.PlayListActivity;
import com.ralrimex.activity.VideoListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import static com.ralrimex.AppScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The play-list screens (lists, a list's detail, the library picker, the videos), each job against
 * the device stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {
    /**
     * The tests rely on this device starting with one list, playlist.txt, holding demo1.mp4 then
     * demo2.mp4, and two videos, demo1.mp4 (2M) and demo2.mp4 (3M).
     */
    @Rule
    public StandIn device = StandIn.device();

    /**
     * getInstance returns a shared factory, and setup connects this instance before any screen
     * opens.
     */
    private final CommandFactory factory = CommandFactory.getInstance();
    /**
     * Every activity from open is built through this, and close calls closeAll on it after each
     * test.
     */
    private final Screens screens = new Screens();

    /**
     * The order matters: the connection is reset first, then the Wi-Fi name is set to the same
     * name passed to connect, and the test goes on only once isConnect reports true.
     */
    @Before
    public void disconnect() {
        AppScreens.disconnect();
        AppScreens.setWifiName("POV_50z_001");
        factory.connect("POV_50z_001");
        until("connected", factory::isConnect);
    }

    @After
    public void close() {
        screens.closeAll();
    }

    /**
     * Every screen in these tests is built here, so the teardown reaches it; the returned value is
     * the live activity instance.
     */
    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        return screens.build(screen, intent).get();
    }

    /**
     * Opens a screen on a plain intent with no extras, for screens that need none.
     */
    private <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /**
     * Uses the same extras that PlayListActivity puts on its intent, as the list tests assert: the
     * list's position among the device lists and its file name with .txt.
     */
    private ListDetailActivity detail(int position, String name) {
        return open(ListDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), ListDetailActivity.class)
                .putExtra("listPosition", position).putExtra("listName", name));
    }

    /**
     * Adds a play list on the device through the SDK, as a screen saving it does, and waits for
     * the device to hold it: it goes as a file on the file port, which the SDK does not wait on.
     */
    private void addList(String name, FileItem... items) {
        // The items are copied into a new mutable ArrayList, so addList("party.txt") with no items
        // sends an empty list.
        new CommandResults(factory).await(65811, () -> factory.updatePlayList(name, new ArrayList<>(Arrays.asList(items))));
        until("the list on the device", () -> DeviceProbe.listNames().contains(name));
    }

    /**
     * Runs everything queued on the main looper, so work a click posts has finished before the
     * next assertion.
     */
    private static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * A RecyclerView creates row holders only during layout. It is measured at exactly 1080 wide
     * and at most 1920 tall, then laid out at its measured height, so
     * findViewHolderForAdapterPosition can find the rows that fit.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list;
    }

    /**
     * Every screen tested here keeps its rows in a view with this same id.
     */
    private static RecyclerView list(Activity screen) {
        return screen.findViewById(R.id.recyclerView);
    }

    private static int rows(Activity screen) {
        // This counts what the adapter holds, not what is laid out, so it can be polled before any
        // layout.
        return list(screen).getAdapter().getItemCount();
    }

    private static View row(Activity screen, int position) {
        // The list is laid out again on each call, so the holder reflects the adapter's current
        // data, for example right after a reorder.
        return laidOut(list(screen)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static List<String> names(Activity screen) {
        List<String> names = new ArrayList<>();
        // The names come in adapter order, with one layout pass for each row read.
        for (int i = 0; i < rows(screen); i++) {
            names.add(text(row(screen, i), R.id.name));
        }
        return names;
    }

    private static void click(View view, int id) {
        // After the click, idle lets dialogs, popups and handlers posted by the click be in place
        // for the next step.
        view.findViewById(id).performClick();
        idle();
    }

    private static View screen(Activity activity) {
        // The decor view lets click find buttons anywhere in the activity's window.
        return activity.getWindow().getDecorView();
    }

    private static View dialog() {
        // This is the decor view of the dialog shown most recently, so it finds buttons inside it.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static PopupWindow latestPopup() {
        // Popup windows are tracked by the application's shadow, not by the activity's.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The row of the operate bar at position. */
    private static View operation(int position) {
        // The popup's content holds its own recyclerView. In these tests, on the lists screen
        // position 0 makes a list current and 1 deletes it. In a detail, 0 moves the row up, 1
        // down, 2 sets the repeat count and 3 deletes. On the videos screen, 0 deletes.
        return laidOut(latestPopup().getContentView().findViewById(R.id.recyclerView))
                .findViewHolderForAdapterPosition(position).itemView;
    }

    private static void operate(int position) {
        operation(position).performClick();
        idle();
    }

    @Test
    public void listsShowTheDeviceListNamesAndTheOneInUse() {
        // party.txt is added beside the device's own playlist.txt, so the screen has two rows.
        addList("party.txt");
        PlayListActivity lists = open(PlayListActivity.class);
        until("two lists", () -> rows(lists) == 2);
        // The status mark shows only after the device state arrives, so it is waited on. Only row
        // 0, the list in use at the start, shows it.
        until("the list in use", () -> row(lists, 0).findViewById(R.id.status).getVisibility() == View.VISIBLE);
        // The rows show the names without the .txt that the device stores.
        assertEquals(Arrays.asList("playlist", "party"), names(lists));
        assertEquals(View.GONE, row(lists, 1).findViewById(R.id.status).getVisibility());
    }

    @Test
    public void usingAListMakesItCurrentAndCloses() {
        addList("party.txt");
        PlayListActivity lists = open(PlayListActivity.class);
        until("two lists", () -> rows(lists) == 2);
        // The check control on a row opens the operate bar for that row.
        click(row(lists, 1), R.id.check);
        operate(0);
        until("closed", lists::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(lists).getResultCode());
        // Slot 47 of the device's raw state equals 1, matching the position of the chosen row.
        assertEquals(1, DeviceProbe.state()[47]);
        assertEquals(lists.getString(R.string.dl_set_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteAsksThenRemovesTheList() {
        addList("party.txt");
        PlayListActivity lists = open(PlayListActivity.class);
        until("two lists", () -> rows(lists) == 2);
        click(row(lists, 1), R.id.check);
        // Position 1 of the bar asks first; the delete goes out only after the confirm button in
        // that dialog.
        operate(1);
        click(dialog(), R.id.btn_confirm);
        until("one list", () -> rows(lists) == 1);
        // The device is left with only its own playlist.txt.
        assertEquals(Arrays.asList("playlist.txt"), DeviceProbe.listNames());
    }

    @Test
    public void newListIsCreatedOnTheDeviceAndOpened() {
        PlayListActivity lists = open(PlayListActivity.class);
        until("one list", () -> rows(lists) == 1);
        click(screen(lists), R.id.btn_create);
        ((EditText) dialog().findViewById(R.id.filename)).setText("playlist");
        click(dialog(), R.id.cd_positive);
        assertEquals(lists.getString(R.string.dl_repeat_file_name), ShadowToast.getTextOfLatestToast());
        click(screen(lists), R.id.btn_create);
        ((EditText) dialog().findViewById(R.id.filename)).setText("party");
        click(dialog(), R.id.cd_positive);
        // The detail starts only after the device answers, hence the wait. Its position is 1, the
        // index the new list takes after playlist.txt.
        until("the detail opened", () -> shadowOf(lists).peekNextStartedActivity() != null);
        Intent opened = shadowOf(lists).getNextStartedActivity();
        assertEquals(ListDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("listPosition", -1));
        assertEquals("party.txt", opened.getStringExtra("listName"));
        // The device's list names come back in creation order.
        until("the new list on the device", () -> Arrays.asList("playlist.txt", "party.txt").equals(DeviceProbe.listNames()));
    }

    @Test
    public void tappingAListOpensItsDetail() {
        PlayListActivity lists = open(PlayListActivity.class);
        until("one list", () -> rows(lists) == 1);
        // The start is recorded by the click itself, so no looper idle is needed before reading
        // it.
        row(lists, 0).performClick();
        Intent opened = shadowOf(lists).getNextStartedActivity();
        assertEquals(ListDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(0, opened.getIntExtra("listPosition", -1));
        assertEquals("playlist.txt", opened.getStringExtra("listName"));
    }

    @Test
    public void resourcesOpensTheVideos() {
        PlayListActivity lists = open(PlayListActivity.class);
        // btn_resource starts VideoListActivity as a plain start, not for a result.
        click(screen(lists), R.id.btn_resource);
        assertEquals(VideoListActivity.class.getName(),
                shadowOf(lists).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void detailShowsTheItemsOfTheListAtItsIndex() {
        // The item is built with "0", and the row then shows the play-times label followed by the
        // cycle text instead of a number.
        addList("party.txt", new FileItem("demo2.mp4", "3M", "0", 1));
        // Position 1 and the name select party.txt, the second list, after playlist.txt.
        ListDetailActivity detail = detail(1, "party.txt");
        until("one item", () -> rows(detail) == 1);
        View row = row(detail, 0);
        assertEquals("demo2.mp4", text(row, R.id.name));
        assertEquals(detail.getString(R.string.dl_play_times) + ":" + detail.getString(R.string.dl_cycle), text(row, R.id.count));
        // The second child of the title bar holds the list name without .txt.
        assertEquals("party", ((TextView) ((ViewGroup) detail.findViewById(R.id.baseTitle)).getChildAt(1)).getText().toString());
    }

    @Test
    public void moveUpAndDownReorderTheRows() {
        ListDetailActivity detail = detail(0, "playlist.txt");
        until("two items", () -> rows(detail) == 2);
        // Tapping row 1, the last row, opens its operate bar.
        row(detail, 1).performClick();
        idle();
        // Move down is disabled for the last row.
        assertFalse(operation(1).isEnabled());
        // Move up swaps it to the top, giving demo2.mp4 then demo1.mp4.
        operate(0);
        assertEquals(Arrays.asList("demo2.mp4", "demo1.mp4"), names(detail));
        // 300 ms of looper time lets delayed work after the move run before the bar is read again.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The moved row is now first, so move up is disabled and move down takes it back.
        assertFalse(operation(0).isEnabled());
        operate(1);
        assertEquals(Arrays.asList("demo1.mp4", "demo2.mp4"), names(detail));
    }

    @Test
    public void pickedRepeatCountShowsOnTheRow() {
        ListDetailActivity detail = detail(0, "playlist.txt");
        until("two items", () -> rows(detail) == 2);
        row(detail, 0).performClick();
        idle();
        operate(2);
        // pickRepeatCount chooses a value in the popup, and the row then reads the play-times
        // label, a colon and 4.
        AppScreens.pickRepeatCount(latestPopup().getContentView());
        assertEquals(detail.getString(R.string.dl_play_times) + ":4", text(row(detail, 0), R.id.count));
    }

    @Test
    public void deleteAsksThenRemovesTheRowOnlyOnScreen() {
        ListDetailActivity detail = detail(0, "playlist.txt");
        until("two items", () -> rows(detail) == 2);
        row(detail, 0).performClick();
        idle();
        // Position 3 deletes after the ok in its dialog.
        operate(3);
        click(dialog(), R.id.ok);
        assertEquals(Arrays.asList("demo2.mp4"), names(detail));
        // The device still holds both items, because deleting in a detail changes only the screen
        // until save.
        assertEquals(2, DeviceProbe.list(0).size());
    }

    @Test
    public void videosFromTheLibraryAreAppended() {
        ListDetailActivity detail = detail(0, "playlist.txt");
        until("two items", () -> rows(detail) == 2);
        // btn_add starts the library for a result and passes the list's name.
        click(screen(detail), R.id.btn_add);
        Intent library = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(AddVideoActivity.class.getName(), library.getComponent().getClassName());
        assertEquals("playlist.txt", library.getStringExtra("listName"));
        ArrayList<FileItem> picked = new ArrayList<>();
        picked.add(new FileItem("demo2.mp4", "3M", "1", 0));
        // The returned items are appended even if already present, so demo2.mp4 shows twice.
        shadowOf(detail).receiveResult(library, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("fileList", picked));
        assertEquals(Arrays.asList("demo1.mp4", "demo2.mp4", "demo2.mp4"), names(detail));
    }

    @Test
    public void saveSendsTheWholeListAndCloses() {
        ListDetailActivity detail = detail(0, "playlist.txt");
        until("two items", () -> rows(detail) == 2);
        row(detail, 0).performClick();
        idle();
        // Moving row 0 down gives demo2.mp4 then demo1.mp4 before saving.
        operate(1);
        click(screen(detail), R.id.btn_save);
        until("closed", detail::isFinishing);
        // The list goes to the device as a file that nothing awaits, so the device copy is polled
        // until its first name changes.
        until("the saved list on the device", () -> "demo2.mp4".equals(DeviceProbe.list(0).get(0).getFileName()));
        List<FileItem> saved = DeviceProbe.list(0);
        assertEquals(Arrays.asList("demo2.mp4", "demo1.mp4"),
                saved.stream().map(FileItem::getFileName).collect(Collectors.toList()));
        // The toast is the same update-success text the main screen shows after loading.
        assertEquals(detail.getString(R.string.dl_update_success2), ShadowToast.getTextOfLatestToast());
    }

    private AddVideoActivity library() {
        // The library is opened for playlist.txt with an empty playList extra, and this helper
        // waits until the device's two videos are shown.
        AddVideoActivity library = open(AddVideoActivity.class, new Intent(RuntimeEnvironment.getApplication(), AddVideoActivity.class)
                .putExtra("listName", "playlist.txt").putParcelableArrayListExtra("playList", new ArrayList<FileItem>()));
        until("two videos", () -> rows(library) == 2);
        return library;
    }

    @Test
    public void libraryShowsTheDeviceVideos() {
        AddVideoActivity library = library();
        assertEquals(Arrays.asList("demo1.mp4", "demo2.mp4"), names(library));
        assertEquals("3M", text(row(library, 1), R.id.size));
        // The save bar stays hidden while nothing is picked.
        assertEquals(View.GONE, library.findViewById(R.id.ll_save).getVisibility());
    }

    @Test
    public void pickedVideosReturnAsFileItems() {
        AddVideoActivity library = library();
        // Tapping a row picks it, which shows the save bar.
        row(library, 1).performClick();
        assertEquals(View.VISIBLE, library.findViewById(R.id.ll_save).getVisibility());
        click(screen(library), R.id.btn_save);
        assertTrue(library.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(library).getResultCode());
        // The returned FileItem carries the video's name and size, and a repeat count of "1".
        List<FileItem> picked = shadowOf(library).getResultIntent().getParcelableArrayListExtra("fileList");
        assertEquals(1, picked.size());
        assertEquals("demo2.mp4", picked.get(0).getFileName());
        assertEquals("3M", picked.get(0).getFileSize());
        assertEquals("1", picked.get(0).getRepeatCount());
    }

    private VideoListActivity videos() {
        VideoListActivity videos = open(VideoListActivity.class);
        until("two videos", () -> rows(videos) == 2);
        return videos;
    }

    private static List<String> deviceVideos() {
        // These are the video names as the device reports them, read apart from any screen.
        return DeviceProbe.videos().stream().map(VideoItem::getFileName).collect(Collectors.toList());
    }

    @Test
    public void videosShowTheDeviceVideos() {
        VideoListActivity videos = videos();
        assertEquals(Arrays.asList("demo1.mp4", "demo2.mp4"), names(videos));
        // Row 0, demo1.mp4, shows its size as 2M, unlike the 3M of demo2.mp4.
        assertEquals("2M", text(row(videos, 0), R.id.size));
    }

    @Test
    public void uploadNamesThePickedFileThenTranscodesUntilItFails() throws IOException {
        VideoListActivity videos = videos();
        // The file holds 100 bytes in the app's files dir, and its URI is what the content picker
        // returns.
        File file = new File(videos.getFilesDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[100]);
        }
        click(screen(videos), R.id.btn_upload);
        Intent picker = shadowOf(videos).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(videos).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
        // The naming dialog is prefilled with the file name less its .mp4.
        assertEquals("clip", ((EditText) dialog().findViewById(R.id.filename)).getText().toString());
        click(dialog(), R.id.cd_positive);

        // After the confirm, the latest dialog is the progress dialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals(videos.getString(R.string.dl_translating), text(progress.getWindow().getDecorView(), R.id.progress_desc));
        // The transcode service gets the chosen name and the file's full path.
        Intent transcode = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(TransCodeService.class.getName(), transcode.getComponent().getClassName());
        assertEquals("clip", transcode.getStringExtra("file_name"));
        assertTrue(transcode.getStringExtra("path").endsWith("/clip.mp4"));
        // The service's intent is run by hand on the 100-byte file; the test expects the transcode
        // to fail, and that failure must close the progress dialog.
        Robolectric.buildIntentService(TransCodeService.class, transcode).handleIntent();
        until("the failed transcode closes the progress", () -> !progress.isShowing());
    }

    @Test
    public void deleteAsksThenRemovesTheVideo() {
        VideoListActivity videos = videos();
        // Tapping a row opens its operate bar.
        row(videos, 0).performClick();
        idle();
        // Position 0 deletes the video after the ok in its dialog.
        operate(0);
        click(dialog(), R.id.ok);
        until("one video", () -> rows(videos) == 1);
        assertEquals(Arrays.asList("demo2.mp4"), names(videos));
        // The video is gone from both the screen and the device.
        assertEquals(Arrays.asList("demo2.mp4"), deviceVideos());
    }

    @Test
    public void clearAsksThenRemovesAllVideos() {
        VideoListActivity videos = videos();
        // btn_clear asks first; the clear goes out only after the confirm, and it empties both
        // screen and device.
        click(screen(videos), R.id.btn_clear);
        click(dialog(), R.id.btn_confirm);
        until("no videos", () -> rows(videos) == 0);
        assertTrue(deviceVideos().isEmpty());
    }
}
