/*
 * Runs a chat-style message screen that loads message history from a web service ten at a time,
 * lets the user type messages with emoticon images inserted as text spans, and filters the text
 * against a server-supplied word list before submitting it. onResume calls onRefresh, which starts
 * GetLeaveMsgTask with direction "-1" anchored on the first message, and onLoadMore uses direction
 * "1" anchored on the last one. Results are prepended or appended to listData, the list the
 * adapter displays. GetSensitiveWords runs once from initData and keeps its word list and version
 * in preferences. Keyboard show and hide are seen as layout resizes, sent through InputHandler,
 * and they drive layoutState and the emoticon panel. initView must run before initData and
 * initListener because view injection fills the widget fields.
 */
package com.hw.sotv.settings.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.hw.common.constants.CacheBean;
import com.hw.common.parser.json.JsonUtils;
import com.hw.common.sensitive.SensitivewordFilter;
import com.hw.common.smail.Expressions;
import com.hw.common.utils.ListUtils;
import com.hw.common.utils.LogUtils;
import com.hw.common.utils.NetworkUtils;
import com.hw.common.utils.PreferencesUtils;
import com.hw.common.utils.StringUtils;
import com.hw.common.utils.ToastUtils;
import com.hw.common.view.widget.LoadingDialog;
import com.hw.common.view.widget.ResizeLayout;
import com.hw.common.view.xlistview.XListView;
import com.hw.common.webservice.WebServiceUtil;
import com.hw.sotv.R;
import com.hw.sotv.base.BaseActivity;
import com.hw.sotv.base.BaseBackActivity;
import com.hw.sotv.home.bean.EsbBean;
import com.hw.sotv.home.bean.RootBean;
import com.hw.sotv.home.bean.RouteBean;
import com.hw.sotv.settings.leavemessage.adapter.ChatMsgViewAdapter;
import com.hw.sotv.settings.leavemessage.entity.ChatMsgEntity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements the XListView listener so pull-down and pull-up start history fetches, and the touch
 * listener so touches on the emoticon pager can be flagged.
 */
public class LeaveMessageActivity extends BaseBackActivity implements XListView.IXListViewListener,
        View.OnTouchListener {
    @ViewInject(R.id.back_button)
    private Button back_button;

    @ViewInject(R.id.title_textview)
    private TextView title_textview;

    @ViewInject(R.id.leave_message_listview)
    private XListView leave_message_listview;

    @ViewInject(R.id.leave_message_edittext)
    private EditText leave_message_edittext;

    @ViewInject(R.id.leave_message_send_button)
    private Button leave_message_send_button;

    /**
     * Root layout whose resize callbacks are the only signal this screen uses to tell that the
     * soft keyboard appeared or went away.
     */
    @ViewInject(R.id.my_layout)
    private ResizeLayout my_layout;

    /**
     * 键盘状态管理
     */
    private InputMethodManager manager;
    /**
     * 发送模块
     */
    private List<ChatMsgEntity> listData;
    /**
     * Bound to listData in initData; onRefresh reassigns it from the list view's adapter,
     * unwrapping a HeaderViewListAdapter when the list view has wrapped it.
     */
    private ChatMsgViewAdapter chatMsgViewAdapter;
    private LoadingDialog loadingDialog;
    /**
     * 表情Start
     */
    @ViewInject(R.id.iv_emoticons_normal)
    private ImageView iv_emoticons_normal;
    @ViewInject(R.id.iv_emoticons_checked)
    private ImageView iv_emoticons_checked;
    @ViewInject(R.id.ll_face_container)
    private LinearLayout ll_face_container;
    @ViewInject(R.id.vPager)
    private ViewPager expressionViewpager;
    /**
     * Each page uses a pair of arrays, and index i of a names array must match index i of its
     * images array, because click handlers take the bitmap from one and the span text from the
     * other.
     */
    private String[] expressionImageNames;
    private int[] expressionImages;
    private String[] expressionImageNames1;
    private int[] expressionImages1;
    private String[] expressionImageNames2;
    private int[] expressionImages2;
    // 引导设置
    @ViewInject(R.id.page0_select)
    private ImageView page0;
    @ViewInject(R.id.page1_select)
    private ImageView page1;
    @ViewInject(R.id.page2_select)
    private ImageView page2;
    /**
     * Direction of the last root-layout resize; SMALLER is taken as the keyboard being shown and
     * BIGGER as it being hidden.
     */
    private static final int BIGGER = 1;
    private static final int SMALLER = 2;
    private int stop_position;
    /**
     * Used as the Handler message code; it shares the value 1 with BIGGER, but the two are read
     * from different message fields (what versus arg1).
     */
    private static final int MSG_RESIZE = 1;
    // 表情上面的gridview
    private GridView gView1;
    private GridView gView2;
    private GridView gView3;
    private ArrayList<GridView> grids;

    private int heightDifference;
    /**
     * Last resize direction written by InputHandler; initView starts it at BIGGER before any
     * resize has been reported.
     */
    private int layoutState;

    //发送信息
    private long currentTimeMills;
    /**
     * Time of the last accepted send; starting at 0 lets the first send pass the five-second
     * check.
     */
    private long lastTimeMills = 0;
    /**
     * Holds the filtered text of the latest send; SubmitTask.onPostExecute reads this field, not
     * its own MESSAGE, when it builds the list entry.
     */
    private String leave_message_content;
    /**
     * Version tag of the cached word list: read from preferences, sent in the GETBADWORD request,
     * then replaced by the server's value.
     */
    private String BADVERSION = "";
    /**
     * Filled on GetSensitiveWords' background thread, either from the server reply or from the
     * BADCONTENTS string cached in preferences.
     */
    private List<Map<String, Object>> sensitiveList;

    private boolean faceImage = false;

    /**
     * Created during field initialisation, so it is bound to the thread that constructs the
     * activity, and resize messages are handled there.
     */
    private InputHandler mHandler = new InputHandler();

    private ReceiverNetState receiverNetState;
    private IntentFilter filter;
    /**
     * Written by GetLeaveMsgTask.doInBackground and read by its onPostExecute; each successful
     * parse resets it to null before filling it.
     */
    private List<Map<String, Object>> listNet = null;

    /**
     * Opens the panel only when bf is true and the checked icon is already showing; every other
     * case, including bf true with the normal icon showing, resets to the closed state.
     */
    private void setFaceVisible(boolean bf) {
        if (bf && iv_emoticons_checked.getVisibility() == View.VISIBLE) {// 表情处于打开状态
            this.ll_face_container.setVisibility(View.VISIBLE);
        } else {
            iv_emoticons_normal.setVisibility(View.VISIBLE);
            iv_emoticons_checked.setVisibility(View.INVISIBLE);
            this.ll_face_container.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initView injects the widgets that initData and initListener then use.
        initView();
        initData();
        initListener();
    }

    @Override
    public void initView() {
        rootView = getLayoutInflater().inflate(R.layout.activity_leave_message, null);
        setContentView(rootView);
        // Fills every @ViewInject field and binds the @OnClick method; before this call those
        // fields are null.
        ViewUtils.inject(this);
        /**
         * 设置标题栏
         */
        title_textview.setText(R.string.title_leave_msg);
        loadingDialog = new LoadingDialog(this, "正在加载，请稍后……");
        loadingDialog.setCancelable(true);
        // Called after injection so the dialog is built on an activity that already has its
        // content view.
        showDisclaimerDialog();
        /**
         * 动态显示表情
         */
        manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Resize rule: a new height below the old one is SMALLER, anything else, including an
        // equal height, is BIGGER. For example, 1200 to 700 gives SMALLER and 700 to 1200 gives
        // BIGGER. The callback only posts a message, and InputHandler applies the change on a
        // later pass.
        my_layout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
            @Override
            public void OnResize(int w, int h, int oldw, int oldh) {
                int change = BIGGER;
                if (h < oldh) {
                    change = SMALLER;
                }
                Message msg = new Message();
                msg.what = MSG_RESIZE;
                msg.arg1 = change;
                mHandler.sendMessage(msg);
            }
        });
        // Initial state assumes the keyboard is hidden.
        layoutState = BIGGER;
    }

    public void showDisclaimerDialog() {
        // The flag is written right after the dialog is shown, not when the user agrees. The
        // dialog is not cancelable, so only the agree button closes it, and it appears once until
        // the preference is cleared.
        boolean is_show = PreferencesUtils.getBoolean(this, "is_show");
        if (!is_show) {
            new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK).setIconAttribute(android.R.attr.alertDialogIcon)
                    .setTitle("免责声明").setMessage(R.string.alert_dialog_two_buttons2ultra_msg)
                    .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    }).setCancelable(false).create().show();
            PreferencesUtils.putBoolean(this, "is_show", true);
        }
    }

    /**
     * toggleSoftInput flips the keyboard: it hides it if it is shown and shows it if it is hidden.
     * The resize that follows then reaches InputHandler, which opens or closes the emoticon panel.
     */
    private void changeKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void initData() {
        // Each emoticon page reads the first 24 entries of its arrays (see the loops in
        // initViewPager and onPageSelected), so every image array needs at least 24 entries.
        expressionImages = Expressions.expressionImgs;
        expressionImageNames = Expressions.expressionImgNames;
        expressionImages1 = Expressions.expressionImgs1;
        expressionImageNames1 = Expressions.expressionImgNames1;
        expressionImages2 = Expressions.expressionImgs2;
        expressionImageNames2 = Expressions.expressionImgNames2;

        initViewPager();
        listData = new ArrayList<ChatMsgEntity>();
        chatMsgViewAdapter = new ChatMsgViewAdapter(this);
        chatMsgViewAdapter.init(listData);
        leave_message_listview.setAdapter(chatMsgViewAdapter);
        // context is inherited from the base activity; the stored version goes into the next
        // GETBADWORD request.
        BADVERSION = PreferencesUtils.getString(context, "BADVERSION");

        // Fetching the word list runs in the background; a send tapped before it finishes filters
        // against whatever sensitiveList holds at that moment.
        new GetSensitiveWords().execute((Void) null);
    }

    /**
     * 初始化表情
     */
    private void initViewPager() {
        LayoutInflater inflater = LayoutInflater.from(this);
        /**
         * 初始化存放我们的ViewPager表情容器
         */
        grids = new ArrayList<GridView>();
        // Only the first grid gets an adapter here; grids two and three are filled in
        // onPageSelected each time their page is selected.
        gView1 = (GridView) inflater.inflate(R.layout.grid1, null);
        List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
        // Builds 24 cells, each a map whose "image" key SimpleAdapter binds to the R.id.image
        // view.
        for (int i = 0; i < 24; i++) {
            Map<String, Object> listItem = new HashMap<String, Object>();
            listItem.put("image", expressionImages[i]);
            listItems.add(listItem);
        }
        SimpleAdapter simpleAdapter = new SimpleAdapter(this, listItems, R.layout.singleexpression,
                new String[]{"image"}, new int[]{R.id.image});
        gView1.setAdapter(simpleAdapter);
        gView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The bitmap index wraps with modulo, but the name index uses position directly,
                // so the names array must cover every position the grid shows.
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                        expressionImages[position % expressionImages.length]);
                ImageSpan imageSpan = new ImageSpan(LeaveMessageActivity.this, bitmap);
                // Drops the first and last characters of the name. A 6-character name gives 4
                // characters, and the span covers 0 to length-2 = 4, which is the whole inserted
                // text, so the image is drawn in place of it.
                SpannableString spannableString = new SpannableString(expressionImageNames[position].substring(1,
                        expressionImageNames[position].length() - 1));
                spannableString.setSpan(imageSpan, 0, expressionImageNames[position].length() - 2,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // 编辑框设置数据
                leave_message_edittext.append(spannableString);
            }
        });
        grids.add(gView1);
        gView2 = (GridView) inflater.inflate(R.layout.grid2, null);
        grids.add(gView2);
        gView3 = (GridView) inflater.inflate(R.layout.grid3, null);
        grids.add(gView3);
        /**
         * 初始化表情列表
         */
        PagerAdapter mPagerAdapter = new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public int getCount() {
                return grids.size();
            }

            @Override
            public void destroyItem(View container, int position, Object object) {
                ((ViewPager) container).removeView(grids.get(position));
            }

            @Override
            public Object instantiateItem(View container, int position) {
                ((ViewPager) container).addView(grids.get(position));
                return grids.get(position);
            }
        };
        // 设置表情适配器
        expressionViewpager.setAdapter(mPagerAdapter);
        expressionViewpager.setOnPageChangeListener(new GuidePageChangeListener());
    }

    @Override
    public void initListener() {
        // The receiver and filter are only created here; registration happens in onResume and
        // unregistration in onPause.
        this.receiverNetState = new ReceiverNetState();
        filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        leave_message_listview.setXListViewListener(this);
        leave_message_listview.setPullLoadEnable(true);
        leave_message_listview.setPullRefreshEnable(true);
        // Touches on the pager go to onTouch, which sets isAD before the event is passed on.
        expressionViewpager.setOnTouchListener(this);
    }

    /**
     * xUtils binds this method to the five ids during ViewUtils.inject in initView.
     */
    @OnClick({R.id.back_button, R.id.leave_message_send_button, R.id.leave_message_edittext,
            R.id.iv_emoticons_normal, R.id.iv_emoticons_checked})
    private void leaveMessageOnClick(View view) {
        switch (view.getId()) {
            case R.id.back_button:
                finish();
                break;
            // Tapping the edit text closes the emoticon panel and restores the normal icon.
            case R.id.leave_message_edittext:
                iv_emoticons_normal.setVisibility(View.VISIBLE);
                iv_emoticons_checked.setVisibility(View.INVISIBLE);
                ll_face_container.setVisibility(View.GONE);
                break;
            case R.id.leave_message_send_button:
                // A send is accepted only when more than 5000 ms have passed since the last
                // accepted one. With the last at 10000 and now at 14000, the gap is 4000 and the
                // toast shows; at 15001 it passes.
                currentTimeMills = System.currentTimeMillis();
                if (currentTimeMills - lastTimeMills > 5000) {
                    leave_message_content = leave_message_edittext.getText().toString();
                    if (leave_message_content.length() > 0) {
                        LogUtils.print(1, "敏感词的数量："
                                + SensitivewordFilter.getInstance(sensitiveList).getSensitiveWordMap().size());
                        // The match set, using match type 1, is only logged; the replace call
                        // below produces the text that is actually submitted.
                        Set<String> set = SensitivewordFilter.getInstance(sensitiveList).getSensitiveWord(
                                leave_message_content, 1);
                        LogUtils.print(1, "语句中包含敏感词的个数为：" + set.size() + "。包含：" + set);
                        leave_message_content = SensitivewordFilter.getInstance(sensitiveList).replaceSensitiveWord(
                                leave_message_content, 1, "*");
                        // The timestamp moves forward before the server answers, so a failed
                        // submit still blocks sends for five seconds; empty or rejected taps do
                        // not move it.
                        lastTimeMills = currentTimeMills;
                        new SubmitTask(leave_message_content).execute((Void) null);
                    } else {
                        Toast.makeText(this, "不能发送空消息", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(this, "发送的时间间隔不能小于5秒", Toast.LENGTH_LONG).show();
                }
                break;
            // Opening emoticons while the keyboard is up (SMALLER): the keyboard is toggled
            // closed, the resulting BIGGER resize calls setFaceVisible(true), and with the checked
            // icon now visible the panel opens. Without the keyboard, the panel opens at once.
            case R.id.iv_emoticons_normal:
                iv_emoticons_normal.setVisibility(View.INVISIBLE);
                iv_emoticons_checked.setVisibility(View.VISIBLE);
                if (layoutState == SMALLER) {
                    changeKeyboard();
                } else {
                    setFaceVisible(true);
                }
                break;
            // Closing while the keyboard is down, the field is focused and the panel is open: the
            // keyboard is toggled open, and the SMALLER resize calls setFaceVisible(false).
            // Otherwise the panel is hidden directly.
            case R.id.iv_emoticons_checked:
                iv_emoticons_normal.setVisibility(View.VISIBLE);
                iv_emoticons_checked.setVisibility(View.INVISIBLE);
                if (layoutState == BIGGER && leave_message_edittext.isFocused()
                        && ll_face_container.getVisibility() == View.VISIBLE) {
                    changeKeyboard();
                } else {
                    setFaceVisible(false);
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        // Must stay paired with registerReceiver in onResume; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        this.unregisterReceiver(this.receiverNetState);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Each resume starts a fetch. With messages already loaded, that fetch asks for those
        // older than the first one.
        onRefresh();
        this.registerReceiver(this.receiverNetState, filter);
        super.onResume();
    }

    /**
     * Builds the request on the UI thread in onPreExecute, posts it off the UI thread, and on
     * success appends the sent message to listData on the UI thread.
     */
    private class SubmitTask extends AsyncTask<Void, Void, String> {
        private String requestString;
        private String MESSAGE;

        SubmitTask(String MESSAGE) {
            this.MESSAGE = MESSAGE;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                RouteBean routeBean = new RouteBean();
                RootBean rootBean = new RootBean("CLIENTSERVICE", "MESSAGE");
                rootBean.setSESSIONID(CacheBean.getInstance(LeaveMessageActivity.application).getSessionIDString());
                rootBean.setUSERNAME(CacheBean.getInstance(LeaveMessageActivity.application).getPhoneNumString());
                rootBean.setMESSAGE(MESSAGE);
                EsbBean esbBean = new EsbBean(routeBean, rootBean);
                // If building the JSON throws, requestString stays null and doInBackground still
                // sends it as in0.
                requestString = JsonUtils.createJsonString(esbBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            String tempsString = null;
            Map<String, String> inMap = new HashMap<String, String>();
            inMap.put("in0", requestString);
            WebServiceUtil util = new WebServiceUtil();
            try {
                // Calls the service's "execute" operation with the JSON request as its single
                // parameter, in0; if the call throws, null is returned.
                tempsString = util.GetString("http://203.0.113.10:8080/csp/services/pics/hn12580webservice",
                        "http://service.server.wap.customization.csp.example", "execute", inMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return tempsString;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // The response is checked before parsing; result may be null when the call failed.
                if (!WebServiceUtil.isExceptionGoingOn(LeaveMessageActivity.this, result)) {
                    Map<String, Object> map = JsonUtils.getMapObj(result);
                    // RESULT holds a nested JSON string, so it is parsed a second time; ROOT is
                    // handled the same way below.
                    Map<String, Object> resultMap = JsonUtils.getMapObj(map.get("RESULT").toString());
                    String resultDesc = resultMap.get("RESULT_DESC").toString();
                    String resultCode = resultMap.get("RESULT_CODE").toString();
                    LogUtils.print(1, map.toString());
                    // Result code "0" means success; the server's description is shown as a toast
                    // whether or not it succeeded.
                    if (StringUtils.isEquals(resultCode, "0")) {
                        Map<String, Object> rootMap = JsonUtils.getMapObj(map.get("ROOT").toString());
                        // 填充数据
                        ChatMsgEntity entity = new ChatMsgEntity();
                        // The entry takes the device's local time, not a server timestamp.
                        entity.setLeave_message_date(getCurrentDate());
                        entity.setComMeg(false);
                        entity.setUser_name(CacheBean.getInstance(application).getPhoneNumString());
                        entity.setImgPath(PreferencesUtils.getString(application, "PICS"));
                        entity.setLeave_message_content(leave_message_content);
                        // The server's MESSAGE_ID is kept so that a later onLoadMore can anchor on
                        // this message when it is last in the list.
                        entity.setLeave_message_id(rootMap.get("MESSAGE_ID").toString());
                        listData.add(entity);
                        // The input is cleared only on success, so a failed send keeps the typed
                        // text.
                        leave_message_edittext.setText("");
                        chatMsgViewAdapter.notifyDataSetChanged();
                    }
                    ToastUtils.showShortToast(LeaveMessageActivity.this, resultDesc);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * MESSAGEID is the anchor message ("" when the list is empty). DIRECTION "-1" fetches older
     * messages and prepends them, "1" fetches newer ones and appends them. AMOUNT asks for 10 per
     * request.
     */
    private class GetLeaveMsgTask extends AsyncTask<Void, Void, String> {
        private String MESSAGEID;
        private String DIRECTION;
        private String requestString;

        GetLeaveMsgTask(String MESSAGEID, String DIRECTION) {
            this.MESSAGEID = MESSAGEID;
            this.DIRECTION = DIRECTION;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // The loading dialog appears for every fetch, including the automatic one on each
                // resume.
                loadingDialog.show();
                RouteBean routeBean = new RouteBean();
                RootBean rootBean = new RootBean("CLIENTSERVICE", "QUERYMESSAGE");
                rootBean.setSESSIONID(CacheBean.getInstance(LeaveMessageActivity.application).getSessionIDString());
                rootBean.setUSERNAME(CacheBean.getInstance(LeaveMessageActivity.application).getPhoneNumString());
                rootBean.setMESSAGEID(MESSAGEID);
                rootBean.setDIRECTION(DIRECTION);
                rootBean.setAMOUNT("10");
                EsbBean esbBean = new EsbBean(routeBean, rootBean);
                requestString = JsonUtils.createJsonString(esbBean);
            } catch (Exception e) {
                e.printStackTrace();
                loadingDialog.cancel();
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            String tempsString = null;
            Map<String, String> inMap = new HashMap<String, String>();
            inMap.put("in0", requestString);
            WebServiceUtil util = new WebServiceUtil();
            try {
                tempsString = util.GetString("http://203.0.113.10:8080/csp/services/pics/hn12580webservice",
                        "http://service.server.wap.customization.csp.example", "execute", inMap);
                System.out.println("后台信息：" + tempsString);
            } catch (Exception e) {
                loadingDialog.cancel();
                e.printStackTrace();
            }
            // The return value is a status string: onPostExecute treats only an exact match with
            // the success text as success, so the two literals must stay identical.
            String s = "";
            try {
                if (!WebServiceUtil.isExceptionGoingOn(LeaveMessageActivity.this, tempsString)) {
                    Map<String, Object> map = JsonUtils.getMapObj(tempsString);
                    Map<String, Object> resultMap = JsonUtils.getMapObj(map.get("RESULT").toString());
                    String resultCode = resultMap.get("RESULT_CODE").toString();
                    s = resultMap.get("RESULT_DESC").toString();
                    if (!StringUtils.isEquals(resultCode, "0")) {
                        // A non-zero code returns the server description, which fails that match
                        // and leads to the failure branch.
                        return s;
                    }
                    // Reset so that a reply without ROOT leaves listNet null and is handled as "no
                    // messages".
                    listNet = null;
                    if (map.get("ROOT") != null) {
                        Map<String, Object> rootMap = JsonUtils.getMapObj(map.get("ROOT").toString());
                        listNet = JsonUtils.getListMap(rootMap.get("MESSAGES").toString());
                    }
                    LogUtils.print(1, map.toString());
                    s = "获取信息成功";
                }
            } catch (Exception e) {
                e.printStackTrace();
                loadingDialog.cancel();
                s = "当前网络异常";
            }
            return s;
        }

        @Override
        protected void onPostExecute(String result) {
            // Failure disables both pull gestures; ReceiverNetState turns them back on at the next
            // connectivity change while connected.
            if (!StringUtils.isEquals(result, "获取信息成功")) {
                loadingDialog.setMessage("加载失败！");
                leave_message_listview.setPullLoadEnable(false);
                leave_message_listview.setPullRefreshEnable(false);
                ToastUtils.showShortToast(LeaveMessageActivity.this, "加载失败！");
            } else {
                loadingDialog.setMessage("加载成功！");
                // The list size before any additions, used to scroll to the first appended row.
                int tempIndex = listData.size();
                if (listNet != null && listNet.size() > 0) {
                    for (int i = 0; i < listNet.size(); i++) {
                        ChatMsgEntity chatMsgEntity = new ChatMsgEntity();
                        Map<String, Object> listMap = listNet.get(i);
                        // Messages whose USERNAME equals the cached phone number are marked as the
                        // user's own (comMeg false); all others are marked true.
                        if (listMap.get("USERNAME").toString()
                                .equals(CacheBean.getInstance(application).getPhoneNumString())) {
                            chatMsgEntity.setComMeg(false);
                        } else {
                            chatMsgEntity.setComMeg(true);
                        }
                        chatMsgEntity.setImgPath(listMap.get("HEADPORTRAIT").toString());
                        chatMsgEntity.setUser_name(listMap.get("USERNAME").toString());
                        chatMsgEntity.setLeave_message_content(listMap.get("MESSAGE").toString());
                        chatMsgEntity.setLeave_message_date(listMap.get("TIMESTAMP").toString());
                        chatMsgEntity.setLeave_message_id(listMap.get("MESSAGEID").toString());
                        // Inserting each item at index 0 reverses the server order: a reply [A, B,
                        // C] gives the list [C, B, A, old...].
                        if (DIRECTION.equals("-1")) {
                            listData.add(0, chatMsgEntity);
                        } else {
                            listData.add(chatMsgEntity);
                        }
                    }
                    chatMsgViewAdapter.notifyDataSetChanged();
                    if (DIRECTION.equals("-1")) {
                        // After prepending 10 items this selects position 11. The extra one counts
                        // the list view's header row, so the row that was on top before stays in
                        // view.
                        leave_message_listview.setSelection(listNet.size() + 1);
                    } else {
                        leave_message_listview.setSelection(tempIndex);
                    }
                } else {
                    // An empty reply when paging older means the history is exhausted, so
                    // pull-to-refresh is turned off and a toast says loading is complete.
                    if (DIRECTION.equals("-1")) {
                        leave_message_listview.setPullRefreshEnable(false);
                        ToastUtils.showShortToast(LeaveMessageActivity.this, "数据加载完毕");
                    }
                }
            }
            // Both XListView animations are stopped and the dialog is closed on success and on
            // failure alike.
            leave_message_listview.stopRefresh();
            leave_message_listview.stopLoadMore();
            loadingDialog.cancel();
        }
    }

    /**
     * Asks the server for the word list newer than BADVERSION. A non-blank version in the reply
     * brings a new list, which is stored in preferences. A blank version, a non-zero code or a
     * failed call falls back to the cached BADCONTENTS string.
     */
    private class GetSensitiveWords extends AsyncTask<Void, Void, String> {
        private String requestString;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                RouteBean routeBean = new RouteBean();
                RootBean rootBean = new RootBean("CLIENTSERVICE", "GETBADWORD");
                rootBean.setBADVERSION(BADVERSION);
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
            inMap.put("in0", requestString);
            WebServiceUtil util = new WebServiceUtil();
            try {
                tempsString = util.GetString("http://203.0.113.10:8080/csp/services/pics/hn12580webservice",
                        "http://service.server.wap.customization.csp.example", "execute", inMap);
                LogUtils.print(1, tempsString);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (!WebServiceUtil.isExceptionGoingOn(LeaveMessageActivity.this, tempsString)) {
                    Map<String, Object> map = JsonUtils.getMapObj(tempsString);
                    Map<String, Object> resultMap = JsonUtils.getMapObj(map.get("RESULT").toString());
                    String resultCode = resultMap.get("RESULT_CODE").toString();
                    String resultDesc = resultMap.get("RESULT_DESC").toString();
                    if (StringUtils.isEquals(resultCode, "0")) {
                        if (map.get("ROOT") != null) {
                            Map<String, Object> rootMap = JsonUtils.getMapObj(map.get("ROOT").toString());
                            // The server's version replaces the field; a blank value is taken to
                            // mean the cached list is still current.
                            BADVERSION = rootMap.get("BADVERSION").toString();
                            if (!StringUtils.isBlank(BADVERSION)) {
                                sensitiveList = JsonUtils.getListMap(rootMap.get("BADCONTENTS").toString());
                                PreferencesUtils.putString(context, "BADVERSION", BADVERSION);
                                PreferencesUtils.putString(context, "BADCONTENTS", rootMap.get("BADCONTENTS")
                                        .toString());
                            } else {
                                sensitiveList = JsonUtils.getListMap(PreferencesUtils.getString(context, "BADCONTENTS"));
                            }
                        }
                        LogUtils.print(1, map.toString());
                    } else {
                        sensitiveList = JsonUtils.getListMap(PreferencesUtils.getString(context, "BADCONTENTS"));
                        LogUtils.print(1, map.toString());
                    }
                } else {
                    sensitiveList = JsonUtils.getListMap(PreferencesUtils.getString(context, "BADCONTENTS"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Passes the current list to the filter singleton; the send handler calls getInstance
            // again with the same field.
            SensitivewordFilter.getInstance(sensitiveList);
            // The returned string is not read, because this task has no onPostExecute.
            return "获取信息成功";
        }
    }

    /**
     * Returns local time in a 19-character form, for example a year, month and day joined by
     * hyphens, then hours, minutes and seconds joined by colons.
     */
    public String getCurrentDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date());
    }

    @Override
    public void onRefresh() {
        // Pull-down anchors on the first (oldest) loaded message with direction "-1"; an empty
        // list sends an empty anchor.
        if (ListUtils.getSize(listData) > 0) {
            // XListView wraps the adapter in a HeaderViewListAdapter when it has header or footer
            // rows, so the wrapped adapter has to be taken out.
            if (leave_message_listview.getAdapter() instanceof HeaderViewListAdapter) {
                HeaderViewListAdapter hadAdapter = (HeaderViewListAdapter) leave_message_listview.getAdapter();
                chatMsgViewAdapter = (ChatMsgViewAdapter) hadAdapter.getWrappedAdapter();
            } else {
                chatMsgViewAdapter = (ChatMsgViewAdapter) leave_message_listview.getAdapter();
            }
            String leave_message_id = listData.get(0).getLeave_message_id();
            new GetLeaveMsgTask(leave_message_id, "-1").execute((Void) null);
        } else {
            new GetLeaveMsgTask("", "-1").execute((Void) null);
        }
    }

    @Override
    public void onLoadMore() {
        // Pull-up anchors on the last (newest) loaded message with direction "1".
        if (ListUtils.getSize(listData) > 0) {
            String leave_message_id = listData.get(listData.size() - 1).getLeave_message_id();
            new GetLeaveMsgTask(leave_message_id, "1").execute((Void) null);
        } else {
            new GetLeaveMsgTask("", "1").execute((Void) null);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Sets the inherited isAD flag to true only for touches on the emoticon pager, then
        // returns the activity's onTouchEvent result, which decides whether the pager consumes the
        // event.
        if (v == expressionViewpager) {
            isAD = true;
        } else {
            isAD = false;
        }
        return super.onTouchEvent(event);
    }

    /*
	 * 接收广播并判断网络状态
	 */
    private class ReceiverNetState extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            LogUtils.print(1, "网络状态改变了");
            // Reads connectivity through the base activity's context; both pull gestures follow
            // the connected state.
            if (NetworkUtils.isNetworkConnected(BaseActivity.context)) {
                leave_message_listview.setPullLoadEnable(true);
                leave_message_listview.setPullRefreshEnable(true);
                LogUtils.print(1, "有网络连接");
            } else {
                leave_message_listview.setPullLoadEnable(false);
                leave_message_listview.setPullRefreshEnable(false);
                LogUtils.print(1, "无网络连接");
            }
        }
    }

    private class InputHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // BIGGER calls setFaceVisible(true), which opens the panel only when the checked
                // icon is visible; SMALLER always closes it.
                case MSG_RESIZE: {// 软键盘升降回调，弹出表情布局
                    if (msg.arg1 == BIGGER) {
                        layoutState = BIGGER;
                        setFaceVisible(true);
                    } else {
                        layoutState = SMALLER;
                        setFaceVisible(false);
                    }
                }
                break;
                default:
                    break;
            }
            // Passes the message on to the base Handler after the resize case has been handled.
            super.handleMessage(msg);
        }
    }

    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        /**
         * Pages 1 and 2 get a new 24-cell adapter and click handler each time they are selected;
         * page 0 keeps the adapter set in initViewPager.
         */
        @Override
        public void onPageSelected(int arg0) {
            switch (arg0) {
                case 0:
                    page0.setImageDrawable(getResources().getDrawable(R.drawable.page_focused));
                    page1.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
                    break;
                case 1:
                    page1.setImageDrawable(getResources().getDrawable(R.drawable.page_focused));
                    page0.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
                    page2.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
                    List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
                    // Page two reads the first 24 entries of expressionImages1, so that array must
                    // hold at least 24.
                    for (int i = 0; i < 24; i++) {
                        Map<String, Object> listItem = new HashMap<String, Object>();
                        listItem.put("image", expressionImages1[i]);
                        listItems.add(listItem);
                    }
                    SimpleAdapter simpleAdapter = new SimpleAdapter(LeaveMessageActivity.this, listItems,
                            R.layout.singleexpression, new String[]{"image"}, new int[]{R.id.image});
                    gView2.setAdapter(simpleAdapter);
                    gView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                                    expressionImages1[position % expressionImages1.length]);
                            ImageSpan imageSpan = new ImageSpan(LeaveMessageActivity.this, bitmap);
                            SpannableString spannableString = new SpannableString(expressionImageNames1[position]
                                    .substring(1, expressionImageNames1[position].length() - 1));
                            spannableString.setSpan(imageSpan, 0, expressionImageNames1[position].length() - 2,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            // 编辑框设置数据
                            leave_message_edittext.append(spannableString);
                        }
                    });
                    break;
                case 2:
                    page2.setImageDrawable(getResources().getDrawable(R.drawable.page_focused));
                    page1.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
                    page0.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
                    List<Map<String, Object>> listItems2 = new ArrayList<Map<String, Object>>();
                    // Page three reads the first 24 entries of expressionImages2.
                    for (int i = 0; i < 24; i++) {
                        Map<String, Object> listItem = new HashMap<String, Object>();
                        listItem.put("image", expressionImages2[i]);
                        listItems2.add(listItem);
                    }
                    SimpleAdapter simpleAdapter2 = new SimpleAdapter(LeaveMessageActivity.this, listItems2,
                            R.layout.singleexpression, new String[]{"image"}, new int[]{R.id.image});
                    gView3.setAdapter(simpleAdapter2);
                    gView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                                    expressionImages2[position % expressionImages2.length]);
                            ImageSpan imageSpan = new ImageSpan(LeaveMessageActivity.this, bitmap);
                            SpannableString spannableString = new SpannableString(expressionImageNames2[position]
                                    .substring(1, expressionImageNames2[position].length() - 1));
                            spannableString.setSpan(imageSpan, 0, expressionImageNames2[position].length() - 2,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            // 编辑框设置数据
                            leave_message_edittext.append(spannableString);
                        }
                    });
                    break;
            }
        }
    }
}
