package com.hw.sotv.home.main.activity.notice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hw.sotv.AppTestBase;
import com.hw.sotv.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

public class NoticeTest extends AppTestBase {

	@Test
	public void listOpensNoticeWithItsHtmlBody() {
		NoticeListActivity list = open(NoticeListActivity.class);
		ListView listView = list.findViewById(R.id.notice_list_listview);
		ListAdapter adapter = listView.getAdapter();
		assertEquals(server.notices.size(), adapter.getCount());
		TextView title = adapter.getView(1, null, listView).findViewById(R.id.notice_title_textview);
		assertEquals("中州大道部分路段施工绕行提示", title.getText().toString());

		shadowOf(listView).performItemClick(1);
		Intent intent = next(list);
		assertEquals(NoticeDetailActivity.class.getName(), intent.getComponent().getClassName());
		NoticeDetailActivity detail = open(NoticeDetailActivity.class, intent);
		TextView body = detail.findViewById(R.id.notice_detail_textview);
		assertEquals("6月10日至7月20日，中州大道(农业路至金水路)东半幅封闭施工，请过往车辆提前绕行。",
				body.getText().toString().trim());
	}

	@Test
	public void failedDetailShowsTheReasonAndTheFailureText() throws Exception {
		NoticeDetailActivity detail = open(NoticeDetailActivity.class, detailIntent("N999"));
		assertEquals("公告不存在", ShadowToast.getTextOfLatestToast());
		assertEquals("内容加载失败！", ((TextView) detail.findViewById(R.id.notice_detail_textview)).getText().toString());

		// The backend cannot be reached: a port nobody listens on.
		int closed;
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		System.setProperty("http.proxyPort", String.valueOf(closed));
		try {
			detail = open(NoticeDetailActivity.class, detailIntent("N001"));
			assertEquals("当前网络异常", ShadowToast.getTextOfLatestToast());
			assertEquals("内容加载失败！", ((TextView) detail.findViewById(R.id.notice_detail_textview)).getText().toString());
		} finally {
			System.setProperty("http.proxyPort", String.valueOf(server.port()));
		}
	}

	private Intent detailIntent(String id) {
		Bundle bundle = new Bundle();
		bundle.putString("ANNOUNCEMENTID", id);
		return new Intent(app, NoticeDetailActivity.class).putExtra("FROM_NOTICE_LIST_ACTIVITY", bundle);
	}
}
