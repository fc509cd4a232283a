package com.hw.sotv.echat.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.hw.common.utils.PreferencesUtils;
import com.hw.sotv.AppTestBase;
import com.hw.sotv.R;
import com.hw.sotv.backend.BackendServer;
import com.hw.sotv.echat.DemoHXSDKHelper;
import com.hw.sotv.home.login.activity.LoginActivity2;
import com.hw.sotv.home.main.activity.index.IndexActivity;
import com.hw.sotv.home.main.activity.parking.ParkingDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** Chat with a parking lot's operator: from the lot's detail through the chat login to the conversation. */
public class ChatTest extends AppTestBase {

	/** Logs into the app as the user does; the app's login also makes the user's chat account. */
	private void logIntoApp(String phone, String pwd) {
		open(IndexActivity.class);
		LoginActivity2 login = open(LoginActivity2.class);
		type(login, R.id.user_name_edittext, phone);
		type(login, R.id.user_pwd_edittext, pwd);
		login.findViewById(R.id.login_button).performClick();
		assertTrue(waitFor(login::isFinishing));
	}

	/** The lot P001 of the backend's data, as the parking map hands it to its detail screen. */
	private ParkingDetailActivity openLot() {
		return open(ParkingDetailActivity.class, lot(ParkingDetailActivity.class, "P001"));
	}

	/** Contact → "聊天" in the lot's dialog; the screen it opens. */
	private static Intent chooseChat(ParkingDetailActivity detail) {
		detail.findViewById(R.id.p_contact_button).performClick();
		TextView chat = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button2);
		assertEquals("聊天", chat.getText().toString());
		chat.performClick();
		return next(detail);
	}

	private static <T extends Activity> T follow(Class<T> type, Intent intent) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return open(type, intent);
	}

	@Test
	public void chatWithTheLotFromItsDetail() {
		logIntoApp("13800138000", "123456");
		ParkingDetailActivity detail = openLot();
		LoginActivity chatLogin = follow(LoginActivity.class, chooseChat(detail));
		assertEquals("park_p001", PreferencesUtils.getString(app, "LASTBINDID"));
		assertTrue(DemoHXSDKHelper.getInstance().isLogined());
		assertEquals("13800138000", EMChatManager.getInstance().getCurrentUser());

		MainActivity chat = follow(MainActivity.class, next(chatLogin));
		assertEquals("park_p001", text(chat, R.id.title_textview));
		type(chat, R.id.et_sendmessage, "还有车位吗");
		chat.findViewById(R.id.btn_send).performClick();
		ListView list = chat.findViewById(R.id.list);
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 1));
		assertEquals("还有车位吗", text(list.getAdapter().getView(0, null, list), R.id.tv_chatcontent));
		assertEquals(1, EMChatManager.getInstance().getConversation("park_p001").getAllMessages().size());

		// logged into the chat already: straight to the conversation
		follow(MainActivity.class, chooseChat(detail));
	}

	@Test
	public void anotherAppUserLogsTheChatOut() {
		logIntoApp("13800138000", "123456");
		ParkingDetailActivity detail = openLot();
		follow(LoginActivity.class, chooseChat(detail));
		assertTrue(DemoHXSDKHelper.getInstance().isLogined());

		logIntoApp("13900139000", "654321");
		assertFalse(DemoHXSDKHelper.getInstance().isLogined());
		follow(LoginActivity.class, chooseChat(openLot()));
		assertEquals("13900139000", EMChatManager.getInstance().getCurrentUser());
	}

	@Test
	public void userWithoutChatAccountStaysOnChatLogin() {
		// an account whose session was kept from an earlier start: no chat account was made in this run
		BackendServer.User user = new BackendServer.User();
		user.phone = "13600136000";
		user.pwd = BackendServer.md5("136136");
		server.users.put(user.phone, user);
		loginAs(user.phone, "136136");
		LoginActivity chatLogin = follow(LoginActivity.class, chooseChat(openLot()));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("登录失败"));
		assertFalse(DemoHXSDKHelper.getInstance().isLogined());
		assertNull(shadowOf(chatLogin).getNextStartedActivity());
		assertTrue(chatLogin.findViewById(R.id.login_button).isEnabled());
		assertFalse(chatLogin.isFinishing());
	}
}
