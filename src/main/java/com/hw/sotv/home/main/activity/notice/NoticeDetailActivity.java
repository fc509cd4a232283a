/*
 * Shows the full text of one announcement picked on the list screen. onCreate inflates and injects
 * the views, reads the announcement id from the bundle the list screen passed, and starts
 * GetNoticeDetail. The task builds a JSON request on the UI thread, sends it to the web service in
 * the background, and returns a status string. onPostExecute compares that string with the fixed
 * success text to choose between the fetched HTML and a fallback message. The id and content
 * fields are shared between the activity and the task, so initData must set the id before it calls
 * execute.
 */
package com.hw.sotv.home.main.activity.notice;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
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
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

public class NoticeDetailActivity extends BaseActivity {

    @ViewInject(R.id.title_textview)
    private TextView title_textview;
    @ViewInject(R.id.back_button)
    private Button back_button;
    @ViewInject(R.id.notice_detail_textview)
    private TextView notice_detail_textview;

    /**
     * Fallback text; the task replaces it only when the response carries a ROOT object with
     * content.
     */
    private String noticeDetailString = "内容加载失败！";

    private String ANNOUNCEMENTID = "";

    private LoadingDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initListener();
    }

    @Override
    public void initView() {
        rootView = getLayoutInflater().inflate(R.layout.activity_notice_detail, null);
        setContentView(rootView);
        ViewUtils.inject(this);
    }

    @Override
    public void initData() {
        // The bundle key and the id key must match the ones the list screen's click handler
        // writes. If the extra is missing, getBundleExtra returns null and this line throws.
        ANNOUNCEMENTID = getIntent().getBundleExtra("FROM_NOTICE_LIST_ACTIVITY").getString("ANNOUNCEMENTID");
        new GetNoticeDetail().execute((Void) null);
    }

    @Override
    public void initListener() {
    }

    /**
     * xUtils binds this handler to the back button once ViewUtils.inject has run in initView.
     */
    @OnClick({R.id.back_button})
    private void noticeDetailOnClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Returns either the fixed success text or a message to show the user; onPostExecute tells
     * them apart only by comparing with that exact text.
     */
    private class GetNoticeDetail extends AsyncTask<Void, Void, String> {

        private String requestString;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                loadingDialog = new LoadingDialog(NoticeDetailActivity.this, "正在加载，请稍后……");
                // The dialog cannot be dismissed by the user, so it stays up until onPostExecute
                // cancels it.
                loadingDialog.setCancelable(false);
                loadingDialog.show();
                RouteBean routeBean = new RouteBean();
                // The two names pick the announcement-detail operation on the service; the id set
                // next selects which announcement.
                RootBean rootBean = new RootBean("BUSIINOSERVICE", "ANNOUNCEMENTINFO");
                rootBean.setANNOUNCEMENTID(ANNOUNCEMENTID);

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
            // The service takes a single parameter, in0, which carries the whole JSON envelope.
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
                if (!WebServiceUtil.isExceptionGoingOn(NoticeDetailActivity.this, tempsString)) {
                    Map<String, Object> map = JsonUtils.getMapObj(tempsString);

                    Map<String, Object> resultMap = JsonUtils.getMapObj(map.get("RESULT").toString());
                    String resultCode = resultMap.get("RESULT_CODE").toString();
                    message = resultMap.get("RESULT_DESC").toString();
                    // Any code other than "0" returns the service's own description, for example a
                    // code of "1" returns RESULT_DESC, which onPostExecute shows as a toast.
                    if (!StringUtils.isEquals(resultCode, "0"))
                        return message;

                    if (map.get("ROOT") != null) {
                        Map<String, Object> rootMap = JsonUtils.getMapObj(map.get("ROOT").toString());
                        // This runs on the background thread; AsyncTask makes the write visible to
                        // onPostExecute on the UI thread.
                        noticeDetailString = rootMap.get("ANNOUNCEMENTCONTENT").toString();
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
            if (!StringUtils.isEquals(result, "获取信息成功")) {
                loadingDialog.setMessage("加载失败！");
                ToastUtils.showShortToast(NoticeDetailActivity.this, result);
                notice_detail_textview.setText(Html.fromHtml("内容加载失败！"));
            } else {
                loadingDialog.setMessage("加载成功！");
                // Html.fromHtml renders the markup in the content as styled text.
                notice_detail_textview.setText(Html.fromHtml(noticeDetailString));
            }

            // Runs on both branches, so the dialog is always closed.
            loadingDialog.cancel();
        }
    }

}
