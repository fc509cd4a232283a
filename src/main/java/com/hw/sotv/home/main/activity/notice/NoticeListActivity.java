/*
 * Lists announcements and opens the detail screen for the one tapped. onCreate inflates the views,
 * starts GetNoticeList and registers the item click listener. The task asks the service for the
 * announcement list, and in the background it builds a NoticeListAdapter from the ANNOUNCEMENTS
 * array under ROOT. That adapter is kept in a field, and onPostExecute attaches it to the ListView
 * only when the status string equals the success text. The click listener gets that adapter back
 * from the ListView, reads the tapped row's map, and passes its ANNOUNCEMENTID to
 * NoticeDetailActivity in a bundle keyed FROM_NOTICE_LIST_ACTIVITY.
 */
package com.hw.sotv.home.main.activity.notice;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hw.common.parser.json.JsonUtils;
import com.hw.common.utils.LogUtils;
import com.hw.common.utils.StringUtils;
import com.hw.common.utils.ToastUtils;
import com.hw.common.view.widget.LoadingDialog;
import com.hw.common.webservice.WebServiceUtil;
import com.hw.sotv.R;
import com.hw.sotv.base.BaseActivity;
import com.hw.sotv.home.bean.EsbBean;
import com.hw.sotv.home.bean.RootBean;
import com.hw.sotv.home.bean.RouteBean;
import com.hw.sotv.home.main.adapter.notice.NoticeListAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

public class NoticeListActivity extends BaseActivity {

    @ViewInject(R.id.title_textview)
    private TextView title_textview;
    @ViewInject(R.id.back_button)
    private Button back_button;
    @ViewInject(R.id.notice_list_listview)
    private ListView notice_list_listview;

    private LoadingDialog loadingDialog;

    /**
     * Created on the background thread and attached to the ListView only on the UI thread in
     * onPostExecute.
     */
    private NoticeListAdapter noticeListAdapter;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initListener();
    }

    @Override
    public void initView() {
        rootView = getLayoutInflater().inflate(R.layout.activity_notice_list, null);
        setContentView(rootView);
        ViewUtils.inject(this);
    }

    @Override
    public void initData() {
        new GetNoticeList().execute((Void) null);
    }

    @Override
    public void initListener() {
        // The listener is registered before any data arrives; rows, and so clicks, appear only
        // once the task sets the adapter.
        NoticeListItemClickListener noticeListItemClickListener = new NoticeListItemClickListener();
        notice_list_listview.setOnItemClickListener(noticeListItemClickListener);
    }

    @OnClick({R.id.back_button})
    private void noticeListOnClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * A single Bundle and Intent are reused for every click instead of being built fresh each
     * time.
     */
    private class NoticeListItemClickListener implements AdapterView.OnItemClickListener {

        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //listview有头部时，存在position－1
            int tempPosition = (int)parent.getItemIdAtPosition(position);

            // When the ListView has header or footer views it wraps the real adapter in a
            // HeaderViewListAdapter, so the cast to NoticeListAdapter needs the wrapped adapter.
            // tempPosition relies on the adapter's item ids equalling its row indexes.
            NoticeListAdapter tempnNoticeListAdapter;
            if(notice_list_listview.getAdapter() instanceof HeaderViewListAdapter){
                HeaderViewListAdapter headerViewListAdapter = (HeaderViewListAdapter)notice_list_listview.getAdapter();
                tempnNoticeListAdapter = (NoticeListAdapter) headerViewListAdapter.getWrappedAdapter();
            }else
            {
                tempnNoticeListAdapter = (NoticeListAdapter) parent.getAdapter();
            }
            // Each row is a map parsed from one entry of the ANNOUNCEMENTS array.
            Map<String,Object> map = tempnNoticeListAdapter.getItem(tempPosition);

            // Clearing keeps only the current id in the reused bundle.
            bundle.clear();
            // NoticeDetailActivity reads this key, inside the FROM_NOTICE_LIST_ACTIVITY bundle, in
            // its initData.
            bundle.putString("ANNOUNCEMENTID", map.get("ANNOUNCEMENTID").toString());
            // putExtra with the same key replaces the bundle stored on the previous click.
            intent.putExtra("FROM_NOTICE_LIST_ACTIVITY", bundle);
            intent.setClass(NoticeListActivity.this, NoticeDetailActivity.class);
            startActivity(intent);
            LogUtils.print(0, map.get("ANNOUNCEMENTTITLE").toString());
        }
    }

    private class GetNoticeList extends AsyncTask<Void, Void, String> {

        private String requestString;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // The dialog stays up until onPostExecute cancels it.
                loadingDialog = new LoadingDialog(NoticeListActivity.this, "正在加载，请稍后……");
                loadingDialog.setCancelable(false);
                loadingDialog.show();
                RouteBean routeBean = new RouteBean();
                RootBean rootBean = new RootBean("BUSIINOSERVICE", "ANNOUNCEMENTLIST");
                // The list operation takes no specific announcement, so the id is sent empty.
                rootBean.setANNOUNCEMENTID("");

                EsbBean esbBean = new EsbBean(routeBean, rootBean);
                requestString = JsonUtils.createJsonString(esbBean);
                LogUtils.print(1, requestString);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            String tempsString = null;
            Map<String, String> inMap = new HashMap<String, String>();
            // The JSON envelope travels as the single in0 parameter.
            inMap.put("in0", requestString);
            WebServiceUtil util = new WebServiceUtil();
            try {
                tempsString = util.GetString("http://203.0.113.10:8080/csp/services/pics/hn12580webservice",
                        "http://service.server.wap.customization.csp.example", "execute", inMap);
            } catch (Exception e) {
                e.printStackTrace();
            }

            String message;
            try {
                if (!WebServiceUtil.isExceptionGoingOn(NoticeListActivity.this, tempsString)) {
                    Map<String, Object> map = JsonUtils.getMapObj(tempsString);

                    Map<String, Object> resultMap = JsonUtils.getMapObj(map.get("RESULT").toString());
                    String resultCode = resultMap.get("RESULT_CODE").toString();
                    message = resultMap.get("RESULT_DESC").toString();
                    // A non-zero code returns the service's description, so onPostExecute treats
                    // it as a failure and shows it as a toast.
                    if (!StringUtils.isEquals(resultCode, "0"))
                        return message;

                    if (map.get("ROOT") != null) {
                        // Parsing goes ROOT string, then a map, then the ANNOUNCEMENTS string,
                        // then a list of maps, one per row. The adapter also receives the
                        // ListView.
                        noticeListAdapter = new NoticeListAdapter(NoticeListActivity.this, JsonUtils.getListMap(JsonUtils.getMapObj(map.get("ROOT").toString()).get("ANNOUNCEMENTS").toString()), notice_list_listview);
                    }

                    LogUtils.print(1, map.toString());
                }
                message = "获取信息成功";
            } catch (Exception e) {
                e.printStackTrace();
                message = "当前网络异常";
            }

            return message;
        }

        @Override
        protected void onPostExecute(String result) {
            // On failure the list keeps whatever adapter it had, or none on first load.
            if (!StringUtils.isEquals(result, "获取信息成功")) {
                loadingDialog.setMessage("加载失败！");
                ToastUtils.showShortToast(NoticeListActivity.this, result);
            } else {
                loadingDialog.setMessage("加载成功！");
                // Two messages set back to back, so only the second stays visible until cancel
                // runs.
                loadingDialog.setMessage("正在适配数据");
                // Runs on the UI thread, which the ListView requires for adapter changes.
                notice_list_listview.setAdapter(noticeListAdapter);
            }

            loadingDialog.cancel();
        }
    }
}
