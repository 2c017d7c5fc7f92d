/*
 * Tests the friend screens: a friend's detail actions, accepting and refusing friend requests,
 * user search, phone contacts and the incoming call notice. Phone contacts come from the Contacts
 * provider below, registered under ContactsContract.AUTHORITY by the test that needs it and fed
 * from a static cursor. Friend requests collect in the static Constants.ContactInvitedList, which
 * the tests clear before signing in as the receiver so that only their own requests are counted.
 */
package com.zalmedor.XINSHOW.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.zalmedor.XINSHOW.Constants;
import com.zalmedor.XINSHOW.DemoHelper;
import com.zalmedor.XINSHOW.R;
import com.zalmedor.XINSHOW.activity.ChatActivity;
import com.zalmedor.XINSHOW.activity.CompanyCardActivity;
import com.zalmedor.XINSHOW.activity.EditActivity;
import com.zalmedor.XINSHOW.activity.FriendActivity;
import com.zalmedor.XINSHOW.activity.FriendDetailActivity;
import com.zalmedor.XINSHOW.activity.NewFriendActivity;
import com.zalmedor.XINSHOW.activity.PersonCardActivity;
import com.zalmedor.XINSHOW.activity.PhoneFriendActivity;
import com.zalmedor.XINSHOW.activity.SearchNewFriendActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

public class FriendsTest extends ContactTest {
    /** The phone's contacts: name and number rows, as the contacts provider answers them. */
    public static class Contacts extends ContentProvider {
        /**
         * The cursor is static, so rows added in one test remain for later tests in the same run.
         */
        static final MatrixCursor rows = new MatrixCursor(new String[]{"display_name", "data1", "photo_id", "contact_id", "data_version"});

        public boolean onCreate() { return true; }
        /**
         * Every query gets the same cursor whatever its arguments, rewound to before the first row
         * so each read starts at the top.
         */
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { rows.moveToPosition(-1); return rows; }
        /**
         * Writes and type lookups are not supported: they return null or 0.
         */
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Waits until a row's name starts with the given text and returns the list for further checks.
     */
    private static ListView contacts(FriendActivity friends, String name) {
        ListView list = friends.findViewById(R.id.list);
        waitFor(() -> shows(list, R.id.name, name));
        return list;
    }

    @Test
    public void showsAContactAndActsOnIt() throws Exception {
        signIn("13800000001");
        befriend(RuntimeEnvironment.getApplication(), "13800000003");
        FriendActivity friends = start(FriendActivity.class);
        ListView list = contacts(friends, "王芳");
        // In the plain friend list the row checkbox is hidden.
        assertEquals(View.GONE, row(list, find(list, R.id.name, "王芳")).findViewById(R.id.checkbox).getVisibility());
        tap(list, find(list, R.id.name, "王芳"));
        FriendDetailActivity detail = next(friends, FriendDetailActivity.class);
        waitFor(() -> detail.findViewById(R.id.delete).getVisibility() == View.VISIBLE);
        assertEquals("王芳", text(detail, R.id.name));
        click(detail, R.id.remarkLayout);
        EditActivity edit = next(detail, EditActivity.class);
        assertEquals("修改备注", text(edit, R.id.title));
        type(edit, R.id.edit, "");
        click(edit, R.id.detils);
        // An empty remark is refused.
        assertEquals("备注不能为空", toast());
        type(edit, R.id.edit, "芳姐");
        click(edit, R.id.detils);
        waitFor(edit::isFinishing);
        // A fresh friend list shows the new remark as the contact's name.
        contacts(start(FriendActivity.class), "芳姐");
        click(detail, R.id.QRcodeLayout);
        assertEquals("联系人二维码", text(qrCode(detail), R.id.title));
        click(detail, R.id.personCardLayout);
        next(detail, PersonCardActivity.class);
        click(detail, R.id.companyCardLayout);
        next(detail, CompanyCardActivity.class);
        click(detail, R.id.sendMessage);
        // The message button passes the friend's account as the "userId" extra.
        assertEquals("13800000003", next(detail, ChatActivity.class).getIntent().getStringExtra("userId"));
        click(detail, R.id.delete);
        confirm();
        waitFor(detail::isFinishing);
        assertEquals("好友删除成功", toast());
        // The server's contact list no longer holds the deleted friend.
        assertTrue(!EMClient.getInstance().contactManager().getAllContactsFromServer().contains("13800000003"));
        // The detail screen opened for a non-friend shows the add button, and pressing it sends a
        // request.
        FriendDetailActivity stranger = start(FriendDetailActivity.class, new Intent().putExtra("userAccount", "13800000003"));
        waitFor(() -> stranger.findViewById(R.id.add).getVisibility() == View.VISIBLE);
        click(stranger, R.id.add);
        waitFor(() -> "发送请求成功".equals(toast()));
    }

    @Test
    public void acceptsOneRequestAndRefusesAnother() throws Exception {
        signIn("13800000003");
        EMClient.getInstance().contactManager().addContact("13800000002", "我是王芳");
        signIn("13800000001");
        EMClient.getInstance().contactManager().addContact("13800000002", "我是张明");
        // The list is cleared after both requests are sent and before the receiver signs in, so
        // the two arrivals are what fill it.
        Constants.ContactInvitedList.clear();
        signIn("13800000002");
        waitFor(() -> Constants.ContactInvitedList.size() == 2);
        FriendActivity friends = start(FriendActivity.class);
        ListView list = friends.findViewById(R.id.list);
        // Row 0 of the friend list carries the new friends entry.
        assertTrue(row(list, 0).findViewById(R.id.newFriends).performClick());
        NewFriendActivity requests = next(friends, NewFriendActivity.class);
        ListView rows = requests.findViewById(R.id.list);
        waitFor(() -> count(rows) == 2);
        // Each accept or refuse removes its row, taking the count from 2 to 1 and then to 0.
        assertTrue(row(rows, find(rows, R.id.name, "王芳")).findViewById(R.id.accept).performClick());
        waitFor(() -> count(rows) == 1);
        assertEquals("张明", text(row(rows, 0), R.id.name));
        assertTrue(row(rows, 0).findViewById(R.id.refuse).performClick());
        waitFor(() -> count(rows) == 0);
        contacts(start(FriendActivity.class), "王芳");
        assertTrue(EMClient.getInstance().contactManager().getAllContactsFromServer().contains("13800000003"));
        // Handling both requests also empties the static request list.
        assertTrue(Constants.ContactInvitedList.isEmpty());
    }

    @Test
    public void keepsEachRequestOnItsOwnRowWhenOneSenderIsUnknown() throws Exception {
        signIn("13800000003");
        EMClient.getInstance().contactManager().addContact("13800000002", "我是王芳");
        Constants.ContactInvitedList.clear();
        signIn("13800000002");
        waitFor(() -> Constants.ContactInvitedList.size() == 1);
        // An unknown account is put at the front of the list; the known request must still show
        // its own account and name on row 1.
        Constants.ContactInvitedList.add(0, "13899999999");
        ListView rows = start(NewFriendActivity.class).findViewById(R.id.list);
        waitFor(() -> count(rows) == 2);
        assertEquals("13800000003", text(row(rows, 1), R.id.account));
        assertEquals("王芳", text(row(rows, 1), R.id.name));
    }

    @Test
    public void findsUsersMarkedAddedOrNot() throws Exception {
        signIn("13800000003");
        befriend(RuntimeEnvironment.getApplication(), "13800000001");
        EMClient.getInstance().contactManager().deleteContact("13800000002");
        SearchNewFriendActivity search = start(SearchNewFriendActivity.class);
        EditText box = search.findViewById(R.id.searchContent);
        // The partial number matches three users; the search runs on the IME search action, not on
        // typing.
        box.setText("138000000");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = search.findViewById(R.id.list);
        waitFor(() -> count(list) == 3);
        // A user who is already a friend shows the added marker and hides the add button.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.added).getVisibility());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.add).getVisibility());
        assertTrue(row(list, 1).findViewById(R.id.add).performClick());
        waitFor(() -> "发送请求成功".equals(toast()));
        box.setText("没有这个人");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> search.findViewById(R.id.promptLayout).getVisibility() == View.VISIBLE);
        // With no match, the prompt shows the query text.
        assertEquals("未找到用户：没有这个人", text(search, R.id.prompt));
    }

    @Test
    public void listsPhoneContactsToInviteOrAdd() throws Exception {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // The number is stored with a country code and dashes; the row shows it as the plain 11
        // digits, so the screen strips these before matching accounts.
        Contacts.rows.addRow(new Object[]{"李华", "+86 138-0000-0002", 0, 1, 1});
        Contacts.rows.addRow(new Object[]{"赵强", "13900000009", 0, 2, 1});
        signIn("13800000003");
        EMClient.getInstance().contactManager().deleteContact("13800000002");
        PhoneFriendActivity phone = start(PhoneFriendActivity.class);
        ListView list = phone.findViewById(R.id.list);
        // The phone contact who is registered shows "添加" and the other "邀请"; tapping them sends a
        // friend request and an invite in turn.
        waitFor(() -> count(list) == 2 && text(row(list, 0), R.id.status).equals("添加"));
        assertEquals("13800000002", text(row(list, 0), R.id.phone));
        assertEquals("邀请", text(row(list, 1), R.id.status));
        tap(list, 1);
        waitFor(() -> "邀请成功".equals(toast()));
        tap(list, 0);
        waitFor(() -> "发送请求成功".equals(toast()));
    }

    @Test
    public void showsTheIncomingCallNoticeOnlyWhenSignedIn() throws Exception {
        // Signed out first, so a broadcast then must show nothing.
        EMClient.getInstance().logout(true);
        Intent call = new Intent(DemoHelper.ACTION_INCOMING_CALL).setPackage(RuntimeEnvironment.getApplication().getPackageName()).putExtra("from", "13800000002");
        RuntimeEnvironment.getApplication().sendBroadcast(call);
        // Running the main looper delivers the queued broadcast before the no-toast check.
        ShadowLooper.idleMainLooper();
        assertEquals(null, toast());
        signIn("13800000001");
        // The same intent, now with a type extra and sent after sign-in, must produce the notice
        // toast with its fixed text.
        RuntimeEnvironment.getApplication().sendBroadcast(call.putExtra("type", "video"));
        waitFor(() -> toast() != null);
        assertEquals("语音的萨达的萨达", toast());
    }
}
