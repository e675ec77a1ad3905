/*
 * Runs the team chat end to end under Robolectric. Each test walks from the home screen to the
 * travelling team's group chat and then either sends text or injects incoming messages through
 * TIMManager. It checks how rows are laid out, notifications and unread counts, the image viewer,
 * the original-size picture screen and saving an image. Activities are never started by the
 * framework here, so each opened screen is built from the intent that the previous screen
 * recorded. Every test runs inside the Stub.Backend rule.
 */
package com.altara.genshang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altara.genshang.activity.HomeActivity;
import com.altara.genshang.activity.group.GroupPersonActivity;
import com.altara.genshang.activity.im.ChatActivity;
import com.altara.genshang.activity.im.ImageViewActivity2;
import com.altara.genshang.adapter.im.DisplayOrgPicActivity;
import com.tencent.TIMCallBack;
import com.tencent.TIMConversationType;
import com.tencent.TIMElem;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupReceiveMessageOpt;
import com.tencent.TIMImageElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The chat: a team's group chat, messages from others, images. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatTest {
    /**
     * This group id is the team conversation's peer, and every injected message is addressed to
     * it. It has to match the team that openTeamChat opens, or the messages never reach the open
     * chat.
     */
    private static final String TEAM = "@TGS#1A0001";
    /**
     * JUnit wraps every test in this rule instance.
     */
    @Rule
    public final Stub.Backend backend = new Stub.Backend();

    /** Home -> the travelling team -> its group chat. */
    private static ChatActivity openTeamChat() {
        HomeActivity home = Stub.home();
        // The fragment at index 1 is taken as the teams tab. Its list fills asynchronously, so the
        // next line waits until it has rows before clicking.
        RecyclerView teams = home.getSupportFragmentManager().getFragments().get(1).getView()
                .findViewById(R.id.recyclerview_pager);
        Stub.idleUntil(() -> teams.getChildCount() > 0);
        teams.getChildAt(0).performClick();
        // Stub.follow returns a controller for the screen that the given activity asked to open,
        // and get() gives the built activity.
        GroupPersonActivity team = Stub.follow(home, GroupPersonActivity.class).get();
        team.findViewById(R.id.rl_group_to_im).performClick();
        return Stub.follow(team, ChatActivity.class).get();
    }

    /**
     * Wraps one element in a message, gives it gs1002 as sender (shown as 王芳 in the chat), and
     * injects it as a group message for TEAM, as if another member had sent it.
     */
    private static void deliver(TIMElem elem) {
        TIMMessage message = new TIMMessage();
        message.addElement(elem);
        message.setSender("gs1002");
        TIMManager.getInstance().deliver(TIMConversationType.Group, TEAM, message);
    }

    /**
     * Waits until both the adapter count and the laid-out child count reach count, then returns
     * the last row. Checking both avoids returning a row before layout catches up with the data.
     * With count 1 it returns child 0.
     */
    private static View row(ListView list, int count) {
        Stub.idleUntil(() -> list.getAdapter().getCount() == count && list.getChildCount() == count);
        return list.getChildAt(count - 1);
    }

    /**
     * Writes a solid-colour ARGB PNG of the given size into the app's cache dir and returns the
     * file. Tests use it as the local path of an image element.
     */
    private static File png(String name, int width, int height) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF2D8CF0);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void aTypedTextIsSentToTheTeamAndShowsOnTheRight() {
        ChatActivity chat = openTeamChat();
        // Opening the chat must already have created the team's group conversation as the first
        // entry.
        assertEquals("@TGS#1A0001", TIMManager.getInstance().getConversationList().get(0).getPeer());
        ((EditText) chat.findViewById(R.id.chat_input)).setText("我们到了");
        chat.findViewById(R.id.chat_send).performClick();
        View sent = row(chat.findViewById(R.id.chat_list), 1);
        // A message sent from this device is drawn in the right-hand panel only, with the left
        // panel gone.
        assertEquals(View.VISIBLE, sent.findViewById(R.id.rightPanel).getVisibility());
        assertEquals(View.GONE, sent.findViewById(R.id.leftPanel).getVisibility());
        TextView text = (TextView) ((RelativeLayout) sent.findViewById(R.id.rightMessage)).getChildAt(0);
        assertEquals("我们到了", text.getText().toString());
        // The last message stored in the group conversation must be the one just sent, marked as
        // the user's own.
        assertTrue(TIMManager.getInstance().getConversation(TIMConversationType.Group, TEAM).getLastMsgs(1).get(0).isSelf());
    }

    @Test
    public void anotherMembersMessageShowsOnTheLeftAndNotifiesUnlessTheGroupIsMuted() {
        ChatActivity chat = openTeamChat();
        NotificationManager notifications = (NotificationManager) chat.getSystemService(Context.NOTIFICATION_SERVICE);
        TIMTextElem text = new TIMTextElem();
        text.setText("车在门口");
        deliver(text);
        View received = row(chat.findViewById(R.id.chat_list), 1);
        assertEquals(View.VISIBLE, received.findViewById(R.id.leftPanel).getVisibility());
        assertEquals("王芳", ((TextView) received.findViewById(R.id.sender)).getText().toString());
        // One notification for the first message, while the group's receive option is still the
        // default.
        assertEquals(1, shadowOf(notifications).size());
        // The chat is on screen, so the delivered message is counted as read straight away.
        assertEquals(0, TIMManager.getInstance().getConversation(TIMConversationType.Group, TEAM).getUnreadMessageNum());

        // All notifications are cleared here so that the size check at the end counts only what
        // the second message produced.
        notifications.cancelAll();
        // The group is switched to receive messages without notifying. Both callbacks are empty
        // because only the option's effect is checked.
        TIMGroupManager.getInstance().modifyReceiveMessageOpt(TEAM, TIMGroupReceiveMessageOpt.ReceiveNotNotify, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess() {
            }
        });
        deliver(text);
        // Waiting for the second row makes sure that the message has been handled before the
        // notification count is read.
        row(chat.findViewById(R.id.chat_list), 2);
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void anImageOpensTheViewerAtThatImageAndIsSaved() throws Exception {
        ChatActivity chat = openTeamChat();
        TIMImageElem image = new TIMImageElem();
        image.setPath(png("photo.png", 64, 48).getPath());
        deliver(image);
        ListView list = chat.findViewById(R.id.chat_list);
        View row = row(list, 1);
        // Clicking the image row at position 0 makes the chat request the viewer. The viewer is
        // then built from that recorded intent.
        list.performItemClick(row, 0, 0);
        Intent open = shadowOf(chat).getNextStartedActivity();
        ImageViewActivity2 viewer = Robolectric.buildActivity(ImageViewActivity2.class, open).setup().get();
        ViewPager pager = viewer.findViewById(R.id.viewpager);
        // Only one image was delivered, so the pager holds one page and its position label reads
        // 1/1.
        assertEquals(1, pager.getAdapter().getCount());
        View page = pager.getChildAt(0);
        ImageView photo = page.findViewById(R.id.id_iv);
        // The image loads asynchronously, so the test waits until the ImageView holds a bitmap
        // drawable.
        Stub.idleUntil(() -> photo.getDrawable() instanceof BitmapDrawable);
        assertEquals("1/1", ((TextView) page.findViewById(R.id.id_iv_position)).getText().toString());

        page.findViewById(R.id.id_tv_original).performClick();
        DisplayOrgPicActivity original = Stub.follow(viewer, DisplayOrgPicActivity.class).get();
        ImageView picture = original.findViewById(R.id.iv_org_pic);
        assertTrue(((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() > 0);
        // Tapping the original picture closes that screen only; the viewer beneath it stays open.
        picture.performClick();
        assertTrue(original.isFinishing());
        assertFalse(viewer.isFinishing());

        // Write permission is granted before the save tap, so the save path is the one that gets
        // checked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        page.findViewById(R.id.id_iv_save).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the save finish and post its toast before the toast text is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The image must end up as a non-empty file under letsGo/Image on external storage.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "letsGo/Image").listFiles();
        assertNotNull(saved);
        assertTrue(saved.length > 0 && saved[0].length() > 0);
    }

    /**
     * A path to a file that does not exist must close the original-picture screen as soon as it is
     * set up.
     */
    @Test
    public void theOriginalPictureOfAMissingFileCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DisplayOrgPicActivity.class);
        intent.putExtra("path", new File(RuntimeEnvironment.getApplication().getCacheDir(), "none.png").getPath());
        assertTrue(Robolectric.buildActivity(DisplayOrgPicActivity.class, intent).setup().get().isFinishing());
    }

    /**
     * A file with a .png name that holds plain text cannot be decoded, and that too must close the
     * screen.
     */
    @Test
    public void theOriginalPictureOfAFileThatIsNoImageCloses() throws Exception {
        File text = new File(RuntimeEnvironment.getApplication().getCacheDir(), "note.png");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("not a picture".getBytes("UTF-8"));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DisplayOrgPicActivity.class);
        intent.putExtra("path", text.getPath());
        assertTrue(Robolectric.buildActivity(DisplayOrgPicActivity.class, intent).setup().get().isFinishing());
    }

    @Test
    public void theViewerShowsATurnedPhotoUprightAndSurvivesARecreate() throws Exception {
        ChatActivity chat = openTeamChat();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "turned.jpg");
        // The 64x48 JPEG is blue, and clipping to x 0..32 limits the red fill to the left half.
        // The EXIF tag then marks the photo as turned by 270 degrees.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        Canvas canvas = new Canvas(bitmap);
        canvas.clipRect(0, 0, 32, 48);
        canvas.drawColor(Color.RED); // the left half
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_270));
        exif.saveAttributes();
        TIMImageElem image = new TIMImageElem();
        image.setPath(photo.getPath());
        deliver(image);
        ListView list = chat.findViewById(R.id.chat_list);
        list.performItemClick(row(list, 1), 0, 0);
        ActivityController<ImageViewActivity2> viewer = Robolectric.buildActivity(ImageViewActivity2.class,
                shadowOf(chat).getNextStartedActivity()).setup();
        ImageView shown = ((ViewPager) viewer.get().findViewById(R.id.viewpager)).getChildAt(0).findViewById(R.id.id_iv);
        Stub.idleUntil(() -> shown.getDrawable() instanceof BitmapDrawable);
        Bitmap upright = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        // Honouring the EXIF orientation swaps the sides, so 64x48 is shown as 48x64.
        assertEquals(48, upright.getWidth());
        assertEquals(64, upright.getHeight());
        // x 24 is mid-width and y 56 lies in the lower half of the 64 rows. The loose thresholds
        // on red and blue allow for JPEG colour error.
        int bottom = upright.getPixel(24, 56); // turned left: the red left half lies at the bottom
        assertTrue(Color.red(bottom) > 200 && Color.blue(bottom) < 60);
        // Recreating the viewer, as on a configuration change, must not make it finish.
        viewer.recreate();
        assertFalse(viewer.get().isFinishing());
    }
}
