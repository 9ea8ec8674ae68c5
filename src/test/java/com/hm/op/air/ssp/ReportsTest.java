/*
 * Exercises the photo-report screens against the test service: the reports tab of MainActivity,
 * the full list, a single report, the publishing screen and the device's own reports. Tests seed
 * posts with report(), open screens by tapping and then building the started activity with open(),
 * and compare what is shown with service.posts(), whose first entry they treat as the newest.
 * Publishing writes real image files under external storage, ticks them in PhotoPickerActivity and
 * hands the picker's result back by hand, then fetches the uploaded bytes from IMG_PATH to compare
 * them. The toAdd field keeps the post button's intent so AddSspActivity's result can later be
 * delivered to MainActivity.
 */
package com.hm.op.air.ssp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.hm.op.air.Activity_UI.Air.ShowBigImgActivity;
import com.hm.op.air.Activity_UI.MainActivity;
import com.hm.op.air.Activity_UI.MenuFragment.MineFragment;
import com.hm.op.air.Activity_UI.MenuFragment.PhoneImgInformFragment;
import com.hm.op.air.Activity_UI.R;
import com.hm.op.air.Activity_UI.SSP.AddSspActivity;
import com.hm.op.air.Activity_UI.SSP.PhoneImgDetailsActivity;
import com.hm.op.air.Activity_UI.SSP.PhoneImgListActivity;
import com.hm.op.air.Activity_UI.SettingUI.MySSP_Activity;
import com.hm.op.air.Bean.PhoneImgInfo;
import com.hm.op.air.Config.MainApplication;
import com.hm.op.air.Utils.ToolsUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

import me.iwf.photopicker.PhotoPickerActivity;

/** Photo reports: the reports tab, all reports, one report, publishing one, my reports. */
public class ReportsTest extends TabsTest {

    private static View reportsTab(MainActivity main) {
        View tab = tab(main, R.id.rb_wry, PhoneImgInformFragment.class);
        // The reports load after the tab is shown, so this waits until the grid has an adapter.
        waitUntil("the tab shows reports", () -> grid(tab).getAdapter() != null);
        return tab;
    }

    private static GridView grid(View tab) {
        return tab.findViewById(R.id.grid_view);
    }

    /** A picture Glide brought (crossFade leaves it as the top layer of a TransitionDrawable). */
    private static boolean loaded(Drawable d) {
        // A drawable that is neither a GlideBitmapDrawable nor a transition whose layer 1 is one,
        // such as a bare placeholder, counts as not loaded.
        return (d instanceof TransitionDrawable ? ((TransitionDrawable) d).getDrawable(1) : d) instanceof GlideBitmapDrawable;
    }

    private static String uid(GridView grid, int i) {
        // Reads the UID of the report behind grid position i from the adapter's PhoneImgInfo item.
        return ((PhoneImgInfo) grid.getAdapter().getItem(i)).UID;
    }

    private static RecyclerView tiles(Activity list) {
        return list.findViewById(R.id.recylerview);
    }

    /** What the tab's post button asked for (a result). */
    private Intent toAdd;

    private AddSspActivity openAdd(MainActivity main, View tab) {
        tap(tab.findViewById(R.id.ll_btn_jb));
        // Peeking leaves the intent queued, so open() can still start it, and toAdd keeps it for
        // delivering the result later.
        toAdd = shadowOf(main).peekNextStartedActivity();
        AddSspActivity add = open(main, AddSspActivity.class);
        GridView labels = add.findViewById(R.id.grid_lable);
        // Waits until all five label views are laid out, because the tests read them by child
        // index.
        waitUntil("the labels", () -> labels.getAdapter() != null && labels.getChildCount() == 5);
        return add;
    }

    private static File photo(String name, int rgb) throws IOException {
        // The file sits under DCIM on external storage, where the picker lists it.
        File f = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
        // The DCIM folder may not exist yet, so it is created first.
        f.getParentFile().mkdirs();
        BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 30; y++) {
                // Each column is shifted by x*3 from the base colour, so the file is not a flat
                // image and its bytes can be compared after upload.
                img.setRGB(x, y, rgb + x * 3);
            }
        }
        // The format follows the extension: "b.jpg" is written as JPEG and the .png names as PNG.
        ImageIO.write(img, name.endsWith(".png") ? "png" : "jpg", f);
        return f;
    }

    /** Taps "add", ticks these files in the picker, and brings its answer back. */
    private static void pick(AddSspActivity add, int count, String... names) {
        GridView photos = add.findViewById(R.id.img_file);
        // The last tile of the photo grid is the add tile, and tapping its image starts the
        // picker.
        photos.getChildAt(photos.getChildCount() - 1).findViewById(R.id.img_phone).performClick();
        Intent ask = shadowOf(add).peekNextStartedActivity();
        // PHOTO_COUNT is how many more photos may be picked. The publish test expects 5 with none
        // chosen and 3 once two are kept.
        assertEquals(count, ask.getIntExtra("PHOTO_COUNT", 0));
        PhotoPickerActivity picker = open(add, PhotoPickerActivity.class);
        ListView list = picker.findViewById(android.R.id.list);
        for (String name : names) {
            // Ticks every visible row whose label equals a given name. A name that is not listed
            // is skipped without failing, and calling this with no names confirms with nothing
            // ticked.
            for (int row = 0; row < list.getChildCount(); row++) {
                if (text(list.getChildAt(row), android.R.id.text1).equals(name)) {
                    list.performItemClick(list.getChildAt(row), row, row);
                }
            }
        }
        picker.findViewById(android.R.id.button1).performClick();
        // The picker's result has to be handed to AddSspActivity by hand with the same request
        // intent, and idle() then lets the grid update.
        shadowOf(add).receiveResult(ask, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    private static void press(String button) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // Every dialog this is used on must be the upload-failure one.
        assertEquals("图片上传失败！", dialogText());
        // The label "重新上传" maps to the positive button and any other label maps to the negative
        // one, and the button's own text is then checked to match.
        int which = button.equals("重新上传") ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE;
        assertEquals(button, d.getButton(which).getText().toString());
        d.getButton(which).performClick();
    }

    @Test
    public void tabShowsTheFourNewestReportsAndCountsAndOpensThem() throws IOException {
        report("device-c", "upload/1.png", "一号路口");
        // A "#" separates a report's picture paths, so this report has two pictures.
        report("device-d", "upload/3.png#upload/4.png", "二号工地");
        MainActivity main = openMain();
        View tab = reportsTab(main);
        GridView grid = grid(tab);
        List<JSONObject> posts = service.posts();
        Set<String> users = new HashSet<>();
        int likes = 0;
        // Participants are the distinct UserIDs and supports are the sum of DZS. For example,
        // three posts from two devices with DZS 1, 0 and 2 give "2人参与" and "3人支持".
        for (JSONObject p : posts) {
            users.add(p.getString("UserID"));
            likes += p.getIntValue("DZS");
        }
        assertEquals(users.size() + "人参与", text(tab, R.id.txt_cy));
        assertEquals(likes + "人支持", text(tab, R.id.txt_zc));
        assertEquals("蜀山区 长江西路", text(tab, R.id.txt_address));
        // Only four reports are shown, however many exist, and they are compared in the service's
        // order.
        assertEquals(4, grid.getAdapter().getCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(posts.get(i).getString("UID"), uid(grid, i));
            assertEquals(posts.get(i).getString("DZS"), text(grid.getChildAt(i), R.id.txt_num));
        }
        // Thumbnails arrive later, so the second tile is polled until its picture has really been
        // loaded.
        waitUntil("the thumbnails come from the service", () -> loaded(((ImageView) grid.getChildAt(1).findViewById(R.id.img_img)).getDrawable()));

        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(PhoneImgDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(posts.get(1).getString("UID"), details.getStringExtra("uid"));
        tap(tab.findViewById(R.id.ll_btn_look));
        assertEquals(PhoneImgListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // A report added after the tab loaded appears only once the title button reloads.
        report("device-e", "upload/2.png", "三号河边");
        tap(tab.findViewById(R.id.img_btn_right));
        waitUntil("the title button reloads", () -> service.posts().get(0).getString("UID").equals(uid(grid(tab), 0)));
        // The previous newest report moves down to position 1, so the list is not just appended.
        assertEquals(posts.get(0).getString("UID"), uid(grid(tab), 1));
    }

    @Test
    public void allReportsShowsUpToFiftyInThreeColumnsAndOpensOne() throws IOException {
        // Seeds posts until there are 52. Pictures cycle through 1..5 by size%5+1, so size 7 gives
        // upload/3.png.
        while (service.posts().size() < 52) {
            report("device-f", "upload/" + (service.posts().size() % 5 + 1) + ".png", "第" + service.posts().size() + "处");
        }
        MainActivity main = openMain();
        tap(reportsTab(main).findViewById(R.id.ll_btn_look));
        PhoneImgListActivity all = open(main, PhoneImgListActivity.class);
        waitUntil("the reports", () -> tiles(all).getAdapter().getItemCount() > 0);
        List<JSONObject> posts = service.posts();
        // The list caps at 50 of the 52 posts.
        assertEquals(50, tiles(all).getAdapter().getItemCount());
        assertEquals(3, ((StaggeredGridLayoutManager) tiles(all).getLayoutManager()).getSpanCount());
        assertEquals("晒图", text(all.getWindow().getDecorView(), R.id.txt_title_top));
        View first = tiles(all).getLayoutManager().findViewByPosition(0), second = tiles(all).getLayoutManager().findViewByPosition(1);
        // The txt_time view of a tile shows the post's Position.
        assertEquals(posts.get(0).getString("Position"), text(first, R.id.txt_time));
        assertEquals(posts.get(1).getString("DZS"), text(second, R.id.txt_num));
        // The click goes to the tile's image view, which starts the details screen.
        second.findViewById(R.id.ivImage).performClick();
        Intent details = shadowOf(all).getNextStartedActivity();
        assertEquals(PhoneImgDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(posts.get(1).getString("UID"), details.getStringExtra("uid"));
    }

    @Test
    public void reportShowsItsPicturesAndTakesLikes() throws IOException {
        report("device-g", "upload/3.png#upload/4.png#upload/5.png", "四号烟囱");
        JSONObject post = service.posts().get(0);
        MainActivity main = openMain();
        GridView grid = grid(reportsTab(main));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        PhoneImgDetailsActivity details = open(main, PhoneImgDetailsActivity.class);
        View screen = details.getWindow().getDecorView();
        waitUntil("the report", () -> !text(screen, R.id.txt_lz).isEmpty());
        assertEquals("Other,Phone", text(screen, R.id.txt_lz));
        // Expects CreateTime formatted as minutes in the JVM's default time zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(post.getLongValue("CreateTime"))), text(screen, R.id.txt_time));
        assertEquals("四号烟囱", text(screen, R.id.txt_sm));
        assertEquals("合肥市庐阳区 四号烟囱", text(screen, R.id.txt_address));
        // The gallery's first child is the ViewPager, which holds one page per picture.
        ViewPager pager = (ViewPager) ((ViewGroup) details.findViewById(R.id.home_page_show_gallery)).getChildAt(0);
        assertEquals(3, pager.getAdapter().getCount());
        View page = pager.getChildAt(0);
        // Glide sets this picture as the view's background, not as its image.
        waitUntil("the first picture comes from the service", () -> page.findViewById(R.id.my_img_view).getBackground() instanceof GlideBitmapDrawable);

        tap(screen.findViewById(R.id.brn_rl_xf));
        // A like raises DZS from 0 to 1 on the service, and the dislike brings it back to 0.
        waitUntil("the like reaches the service", () -> service.posts().get(0).getIntValue("DZS") == 1);
        tap(screen.findViewById(R.id.brn_rl_bxf));
        waitUntil("the dislike reaches the service", () -> service.posts().get(0).getIntValue("DZS") == 0);

        String time = text(screen, R.id.txt_time);
        ((TextView) screen.findViewById(R.id.txt_time)).setText("");
        tap(screen.findViewById(R.id.img_btn_right));
        waitUntil("the report again", () -> time.equals(text(screen, R.id.txt_time)));

        pager.setCurrentItem(1);
        idle();
        pager.getChildAt(1).performClick();
        Intent big = shadowOf(details).peekNextStartedActivity();
        // The second page maps to the second path in the list, prefixed with IMG_PATH.
        assertEquals(MainApplication.getInstance().IMG_PATH + "upload/4.png", big.getStringExtra("imgUrl"));
        ShowBigImgActivity shown = open(details, ShowBigImgActivity.class);
        waitUntil("the picture shows large", () -> ((ImageView) shown.findViewById(R.id.pic)).getDrawable() != null);
    }

    @Test
    public void publishedReportReachesTheServiceTheTabAndAllReports() throws IOException {
        File a = photo("a.png", 0x3080c0), c = photo("c.png", 0x40c060);
        // b.jpg is written but later removed, so the publish test expects only a and c on the
        // service.
        photo("b.jpg", 0xc08030);
        MainActivity main = openMain();
        View tab = reportsTab(main);
        int before = service.posts().size();
        AddSspActivity add = openAdd(main, tab);
        GridView labels = add.findViewById(R.id.grid_lable);
        // Taps label 1 and then label 3; only label 3 ends white, so a tap replaces the earlier
        // choice.
        labels.getChildAt(1).findViewById(R.id.txt_name).performClick();
        idle();
        labels.getChildAt(3).findViewById(R.id.txt_name).performClick();
        idle();
        for (int i = 0; i < 5; i++) {
            assertEquals(service.data.getJSONArray("labels").getString(i), text(labels.getChildAt(i), R.id.txt_name));
            assertEquals(i == 3 ? Color.WHITE : Color.parseColor("#1c1c1c"), ((TextView) labels.getChildAt(i).findViewById(R.id.txt_name)).getCurrentTextColor());
        }

        pick(add, 5, "a.png", "b.jpg", "c.png");
        GridView photos = add.findViewById(R.id.img_file);
        // Three picked photos plus the add tile make four.
        assertEquals(4, photos.getAdapter().getCount());
        // Deleting tile 1 drops b.jpg, leaving a and c in that order.
        photos.getChildAt(1).findViewById(R.id.img_phone_del).performClick();
        idle();
        assertEquals(3, photos.getAdapter().getCount());
        // Opens the picker with 3 slots left and confirms without ticking, which must keep the two
        // photos.
        pick(add, 3);
        ((EditText) add.findViewById(R.id.ed_content)).setText("  工厂烟囱冒黑烟  ");
        tap(add.findViewById(R.id.btn_pl));
        waitUntil("published", add::isFinishing);
        assertEquals("信息发布成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        List<JSONObject> posts = service.posts();
        assertEquals(before + 1, posts.size());
        // The newest post must be the one just published.
        JSONObject mine = posts.get(0);
        assertEquals(text(labels.getChildAt(3), R.id.txt_name), mine.getString("TPLX"));
        assertEquals("工厂烟囱冒黑烟", mine.getString("InfoContent"));
        assertEquals(ToolsUtils.getDeviceId(add), mine.getString("UserID"));
        assertEquals("合肥市", mine.getString("City"));
        assertEquals("蜀山区 长江西路", mine.getString("Position"));
        assertEquals("117.27", mine.getString("JD"));
        assertEquals("31.86", mine.getString("WD"));
        String[] pics = mine.getString("PicUrl").split("#");
        assertEquals(2, pics.length);
        // Each uploaded picture must come back byte for byte, in the order the photos were picked.
        assertArrayEquals(Files.readAllBytes(a.toPath()), get(MainApplication.getInstance().IMG_PATH + pics[0]));
        assertArrayEquals(Files.readAllBytes(c.toPath()), get(MainApplication.getInstance().IMG_PATH + pics[1]));

        // Hands AddSspActivity's result to MainActivity through toAdd, which makes the tab reload.
        shadowOf(main).receiveResult(toAdd, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        waitUntil("the tab reloads with it", () -> mine.getString("UID").equals(uid(grid(tab), 0)));
        tap(tab.findViewById(R.id.ll_btn_look));
        PhoneImgListActivity all = open(main, PhoneImgListActivity.class);
        waitUntil("all reports hold it", () -> tiles(all).getLayoutManager().findViewByPosition(0) != null);
        assertEquals("蜀山区 长江西路", text(tiles(all).getLayoutManager().findViewByPosition(0), R.id.txt_time));
    }

    @Test
    public void myReportsAreThisDevicesOnes() throws IOException {
        String me = ToolsUtils.getDeviceId(RuntimeEnvironment.getApplication());
        assertNotNull(me);
        report(me, "upload/1.png", "五号桥头");
        report("device-h", "upload/2.png", "六号码头");
        // Two of the three reports belong to this device, and the last one seeded is expected
        // first.
        report(me, "upload/3.png#upload/4.png", "七号小区");
        MainActivity main = openMain();
        tap(tab(main, R.id.rb_mine, MineFragment.class).findViewById(R.id.rl_wdst));
        MySSP_Activity mySsp = open(main, MySSP_Activity.class);
        waitUntil("my reports", () -> tiles(mySsp).getAdapter().getItemCount() > 0);
        assertEquals(2, tiles(mySsp).getAdapter().getItemCount());
        View first = tiles(mySsp).getLayoutManager().findViewByPosition(0);
        // These tiles show the district before the position.
        assertEquals("庐阳区 七号小区", text(first, R.id.txt_time));
        assertEquals("庐阳区 五号桥头", text(tiles(mySsp).getLayoutManager().findViewByPosition(1), R.id.txt_time));
        first.findViewById(R.id.ivImage).performClick();
        Intent details = shadowOf(mySsp).getNextStartedActivity();
        assertEquals(PhoneImgDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(service.posts().get(0).getString("UID"), details.getStringExtra("uid"));
    }

    @Test
    public void offlineTheScreensSayTheNetworkIsOff() {
        MainActivity main = openMain();
        View tab = reportsTab(main);
        int shown = grid(tab).getAdapter().getCount();
        offline();
        String off = main.getString(R.string.err_network);
        tap(tab.findViewById(R.id.img_btn_right));
        assertEquals(off, ShadowToast.getTextOfLatestToast());
        // Offline, the refresh keeps the reports already shown.
        assertEquals(shown, grid(tab).getAdapter().getCount());
        tap(tab.findViewById(R.id.ll_btn_look));
        PhoneImgListActivity all = open(main, PhoneImgListActivity.class);
        assertEquals(off, ShadowToast.getTextOfLatestToast());
        // Offline, the full list stays empty.
        assertEquals(0, tiles(all).getAdapter().getItemCount());
        grid(tab).performItemClick(grid(tab).getChildAt(0), 0, 0);
        open(main, PhoneImgDetailsActivity.class);
        assertEquals(off, ShadowToast.getTextOfLatestToast());
        tap(tab.findViewById(R.id.ll_btn_jb));
        open(main, AddSspActivity.class);
        // Offline, the publish screen reports the network error in a dialog instead of a toast.
        assertEquals(off, dialogText());
    }

    @Test
    public void failAnswersShowTheirReason() throws IOException {
        report("device-i", "upload/1.png", "八号");
        MainActivity main = openMain();
        GridView grid = grid(reportsTab(main));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        PhoneImgDetailsActivity details = open(main, PhoneImgDetailsActivity.class);
        waitUntil("the report", () -> !text(details.getWindow().getDecorView(), R.id.txt_sm).isEmpty());
        tap(details.findViewById(R.id.brn_rl_bxf));
        // The first dislike takes DZS from 0 to -1.
        waitUntil("the dislike reaches the service", () -> service.posts().get(0).getIntValue("DZS") == -1);
        tap(details.findViewById(R.id.brn_rl_bxf));
        // A second dislike is refused with the service's reason, shown as a toast and a dialog,
        // and DZS stays at -1.
        waitUntil("the second is refused", () -> "您已经取消过了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("您已经取消过了", dialogText());
        assertEquals(-1, service.posts().get(0).getIntValue("DZS"));

        // No report has uid 999, so the service answers with a reason that names it.
        Intent gone = new Intent(main, PhoneImgDetailsActivity.class).putExtra("uid", "999");
        Robolectric.buildActivity(PhoneImgDetailsActivity.class, gone).setup();
        waitUntil("the reason", () -> "没有编号为999的随手拍".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("没有编号为999的随手拍", dialogText());
    }

    @Test
    public void publishingWithoutPhotoOrWithFailedUploads() throws IOException {
        File a = photo("a.png", 0x3080c0);
        File empty = new File(a.getParentFile(), "empty.png");
        // A zero-byte file that the real upload is expected to refuse.
        assertTrue(empty.createNewFile());
        MainActivity main = openMain();
        AddSspActivity add = openAdd(main, reportsTab(main));
        int before = service.posts().size();
        ((EditText) add.findViewById(R.id.ed_content)).setText("没有图片");
        // Publishing without a photo is stopped before any request: no post is added and the
        // screen stays open.
        tap(add.findViewById(R.id.btn_pl));
        idle();
        assertEquals("请选择图片上传！", ShadowToast.getTextOfLatestToast());
        assertEquals(before, service.posts().size());
        assertFalse(add.isFinishing());

        pick(add, 5, "a.png", "empty.png");
        String upload = MainApplication.getInstance().FILE_UPLOAD;
        // Points FILE_UPLOAD at an upload page that does not exist, so both uploads fail and the
        // failure dialog appears.
        MainApplication.getInstance().FILE_UPLOAD = service.url() + "AirService/NoSuchUpload.aspx";
        tap(add.findViewById(R.id.btn_pl));
        waitUntil("the upload fails", () -> "图片上传失败！".equals(dialogText()));
        // Restored before the retry, so the retry reaches the real upload, where only the empty
        // file is refused.
        MainApplication.getInstance().FILE_UPLOAD = upload;
        press("重新上传");
        waitUntil("the empty file is refused", () -> "图片上传失败，请稍后重试！".equals(ShadowToast.getTextOfLatestToast()));
        // Skipping publishes the report with just the pictures that uploaded, here a.png alone.
        press("跳过");
        waitUntil("published without it", add::isFinishing);
        assertEquals("信息发布成功！", ShadowToast.getTextOfLatestToast());
        String[] pics = service.posts().get(0).getString("PicUrl").split("#");
        assertEquals(1, pics.length);
        assertArrayEquals(Files.readAllBytes(a.toPath()), get(MainApplication.getInstance().IMG_PATH + pics[0]));
    }
}
