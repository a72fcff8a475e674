/*
 * Shows the pages of a book, unpacked from a zip file as images, in a paging view, and lets the
 * user draw notes over the current page with that page's PaintPad. Notes are kept per book and
 * page both in a local database and on a server. A page turn clears the pad, then either sends a
 * query whose reply is handled in onAfterUIRun or, offline, reads the local row and draws it at
 * once. Saving writes a local row first and, when online, posts it too; a reply with code 200
 * marks the row synced. The server note id in id and the application-wide isFristRead flag are
 * shared by the page-turn, save and reply paths.
 */
package com.pribelio.ebag.parents.activity.learn;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribelio.ebag.parents.BaseActivity;
import com.pribelio.ebag.parents.CloudBagApplication;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.adapter.learn.PageViewAdapter;
import com.pribelio.ebag.parents.custom.PageView;
import com.pribelio.ebag.parents.db.CloudBagDb;
import com.pribelio.ebag.parents.draw.Drawing;
import com.pribelio.ebag.parents.draw.DrawingFactory;
import com.pribelio.ebag.parents.draw.PaintPad;
import com.pribelio.ebag.parents.draw.Track;
import com.pribelio.ebag.parents.draw.TrackTable;
import com.pribelio.ebag.parents.draw.tools.Brush;
import com.pribelio.ebag.parents.draw.tools.GsonUtil;
import com.pribelio.ebag.parents.http.ExchangeBean;
import com.pribelio.ebag.parents.log.LogApi;
import com.pribelio.ebag.parents.util.DateUtil;
import com.pribelio.ebag.parents.util.NetWorkUtils;
import com.pribelio.ebag.parents.util.StorageUtil;
import com.pribelio.ebag.parents.util.TimeUtil;
import com.pribelio.ebag.parents.util.ToastUtils;
import com.pribelio.ebag.parents.util.ZipUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReaderActivity extends BaseActivity {
    private TextView draw_text;
    private TextView pen_color_text;
    private TextView pen_size_text;
    private LinearLayout pen_selector_ll;
    private LinearLayout color_ll;
    private LinearLayout size_ll;
    private TextView black_text;
    private TextView red_text;
    private TextView orange_text;
    private TextView yellow_text;
    private TextView green_text;
    private TextView blue_text;
    private TextView purple_text;
    private LinearLayout size_1_ll;
    private LinearLayout size_3_ll;
    private LinearLayout size_5_ll;
    private LinearLayout size_7_ll;
    private LinearLayout size_9_ll;
    private LinearLayout size_11_ll;
    private LinearLayout size_13_ll;

    private PageView pageView;
    private RelativeLayout draw_layout;
    private RadioGroup mFooterRg;
    /**
     * Parallel to radioButtonId: index 0 is pen, 1 eraser, 2 clear and 3 save, the same indexes
     * setTabSelect takes.
     */
    private RadioButton[] radioButton = new RadioButton[4];
    private int[] radioButtonId =
            new int[]{R.id.pen_rb, R.id.eraser_rb, R.id.clear_rb, R.id.save_rb};
    /**
     * factory builds the tool set on the pad, type 0 for the pen and type 6 for the eraser;
     * drawing holds the last one built.
     */
    DrawingFactory factory = null;
    Drawing drawing = null;

    /**
     * Page image paths, sorted by page number in initBook; their count is the page total shown in
     * the title.
     */
    private ArrayList<String> imagePaths;

    private PageViewAdapter adapter;

    private String bookId;
    private String catalog;
    /**
     * Server id of the current page's note, taken from a QUERY_NOTE reply and sent back in saves;
     * null means no id is known for this page.
     */
    private Long id = null;
    private  boolean isFree = false;
    @Override
    protected int getInflateLayoutId() {
        return R.layout.reader_layout;
    }

    @Override
    protected void initViews() {
        draw_text = (TextView) findViewById(R.id.draw_text);
        pageView = (PageView) findViewById(R.id.page_view);
        draw_layout = (RelativeLayout) findViewById(R.id.draw_layout);

        pen_color_text = (TextView) findViewById(R.id.pen_color_text);
        pen_size_text = (TextView) findViewById(R.id.pen_size_text);
        pen_selector_ll = (LinearLayout) findViewById(R.id.pen_selector_ll);
        color_ll = (LinearLayout) findViewById(R.id.color_ll);
        size_ll = (LinearLayout) findViewById(R.id.size_ll);
        black_text = (TextView) findViewById(R.id.black_text);
        red_text = (TextView) findViewById(R.id.red_text);
        orange_text = (TextView) findViewById(R.id.orange_text);
        yellow_text = (TextView) findViewById(R.id.yellow_text);
        green_text = (TextView) findViewById(R.id.green_text);
        blue_text = (TextView) findViewById(R.id.blue_text);
        purple_text = (TextView) findViewById(R.id.purple_text);

        size_1_ll = (LinearLayout) findViewById(R.id.size_1_ll);
        size_3_ll = (LinearLayout) findViewById(R.id.size_3_ll);
        size_5_ll = (LinearLayout) findViewById(R.id.size_5_ll);
        size_7_ll = (LinearLayout) findViewById(R.id.size_7_ll);
        size_9_ll = (LinearLayout) findViewById(R.id.size_9_ll);
        size_11_ll = (LinearLayout) findViewById(R.id.size_11_ll);
        size_13_ll = (LinearLayout) findViewById(R.id.size_13_ll);

        mFooterRg = (RadioGroup) findViewById(R.id.footer_rg);
        // Buttons are found by the ids in radioButtonId, so both arrays must keep the same length
        // and order.
        for (int i = 0; i < radioButton.length; i++) {
            radioButton[i] = (RadioButton) findViewById(radioButtonId[i]);
            radioButton[i].setOnClickListener(new mOnClickListener());
        }
        // -1 matches no index, so all four buttons start unchecked.
        setTabSelect(-1);
        pageView.setOnPageTurnListener(new PageView.OnPageTurnListener() {
            @Override
            public void onTurn(int count, int currentPosition) {
                // The pad now belongs to the new page; wiping its strokes and list and clearing id
                // keeps the previous page's note and id from being shown or saved against this
                // page.
                getPaintPad().clear();
                getPaintPad().setTrackList(null);
                id =null;
                // Online, the notes come from the reply to queryNote, so the pad stays blank until
                // that reply arrives.
                if (NetWorkUtils.isConnect(mContext)) {
                    queryNote();
                } else {
                    // offline: load the page's notes from the local database
                    TrackTable tt = new TrackTable();
                    tt.book_id = bookId;
                    tt.book_page = currentPosition + 1;
                    // The lookup key is book_id and book_page; no row, or empty track_data, leaves
                    // the pad blank.
                    TrackTable trackTable = CloudBagDb.getInstance(ReaderActivity.this).getTrackById(tt);
                    if(trackTable!=null&&!TextUtils.isEmpty(trackTable.track_data)){
                        ArrayList<Track> trackList = GsonUtil.jsonToBean(trackTable.track_data);
                        // isFristRead is application-wide: only the first load in the process
                        // draws, clears and draws again, and later loads draw once.
                        if (!CloudBagApplication.isFristRead) {
                            CloudBagApplication.isFristRead = true;
                            getPaintPad().drawTrack(trackList);
                            getPaintPad().clear();
                            getPaintPad().drawTrack(trackList);
                            getPaintPad().setTrackList(trackList);
                        } else {
                            getPaintPad().drawTrack(trackList);
                            getPaintPad().setTrackList(trackList);
                        }
                    }
                }

                // For example, currentPosition 4 with count 20 gives a title ending in (5/20).
                setTitle("目录(" + (currentPosition + 1) + "/" + count + ")");
            }
        });

    }

    @Override
    protected void bindEvents() {
        // The title opens the catalogue to jump to a page; the other views toggle drawing and pick
        // pen colour and size.
        title_text.setOnClickListener(new mOnClickListener());
        draw_text.setOnClickListener(new mOnClickListener());
        pen_color_text.setOnClickListener(new mOnClickListener());
        pen_size_text.setOnClickListener(new mOnClickListener());
        color_ll.setOnClickListener(new mOnClickListener());
        size_ll.setOnClickListener(new mOnClickListener());
        black_text.setOnClickListener(new mOnClickListener());
        red_text.setOnClickListener(new mOnClickListener());
        orange_text.setOnClickListener(new mOnClickListener());
        yellow_text.setOnClickListener(new mOnClickListener());
        green_text.setOnClickListener(new mOnClickListener());
        blue_text.setOnClickListener(new mOnClickListener());
        purple_text.setOnClickListener(new mOnClickListener());
        size_1_ll.setOnClickListener(new mOnClickListener());
        size_3_ll.setOnClickListener(new mOnClickListener());
        size_5_ll.setOnClickListener(new mOnClickListener());
        size_7_ll.setOnClickListener(new mOnClickListener());
        size_9_ll.setOnClickListener(new mOnClickListener());
        size_11_ll.setOnClickListener(new mOnClickListener());
        size_13_ll.setOnClickListener(new mOnClickListener());

    }

    @Override
    protected void initDatas() {
        factory = new DrawingFactory();
        Intent intent = getIntent();
        // The id extra is the book id used for the zip path, the local rows and every server
        // request.
        bookId = intent.getStringExtra("id");
        String fileName = intent.getStringExtra("fileName");
        catalog = intent.getStringExtra("catalog");
        isFree = intent.getBooleanExtra("isFree",false);
        pageView.setFree(false);
        // initBook fills imagePaths, so it must run before the title reads its size.
        initBook(bookId, fileName);
        setTitle("目录(1/" + imagePaths.size() + ")");

    }
    @Override
    protected boolean setImmersionType() {
        return false;
    }

    /**
     * Posts the note in tt to the server; isShow chooses whether the request shows a dialog. tt
     * travels as the request's context object so the SAVE_NOTE reply can mark this exact row
     * synced.
     */
    private void saveNote(final TrackTable tt, boolean isShow) {
        setDialogIsShow(isShow);
        try {
            // The outer envelope carries millis and token; the request data goes into body as a
            // JSON string, not as a nested object.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("millis", System.currentTimeMillis());
            jsonObject.put("token", StorageUtil.getInstance().getJsonToken(mContext));

            JSONObject json = new JSONObject();
            // id is added only when a query reply has supplied it for this page.
            if (id != null) {
                json.put("id", id);
            }
            json.put("bookId", bookId);
            // The page sent is the one showing now, not tt.book_page; each caller passes a row for
            // the current page.
            json.put("page", pageView.getCurrentPosition() + 1);

            JSONObject noteObject = new JSONObject();
            noteObject.put("page", pageView.getCurrentPosition() + 1);
            LogApi.e(TAG, "===============>" + pageView.getCurrentPosition() + "" + 1);
            if (tt.track_data != null) {
                // track_data must be JSON array text as written by GsonUtil.beanToJson; otherwise
                // the constructor throws, the catch below swallows it and nothing is sent.
                JSONArray path = new JSONArray(tt.track_data);
                noteObject.put("path", path);
                // note is itself a string that holds an object with page and path.
                json.put("note", noteObject.toString());
            } else {
                // org.json's put with a null value removes the key, so the body then has no note
                // at all.
                json.put("note", null);
            }
            json.put("updateDate", DateUtil.getCurrentTime());

            jsonObject.put("body", json.toString());
            ExchangeBean exchangeBean = new ExchangeBean();
            exchangeBean.setUrl("https://notes.example/portal/services/book/note/save");
            exchangeBean.setPostContent(jsonObject.toString());
            exchangeBean.setAction("SAVE_NOTE");
            exchangeBean.setContextObj(tt);
            // The request type is set on the shared exchangeBase before each start; queryNote does
            // the same.
            exchangeBase.setRequestType("2");
            exchangeBase.start(ReaderActivity.this, exchangeBean);
        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    /**
     * Asks the server for the current page's note without a dialog; the QUERY_NOTE branch of
     * onAfterUIRun handles the reply.
     */
    private void queryNote() {
        setDialogIsShow(false);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("millis", System.currentTimeMillis());
            jsonObject.put("token", StorageUtil.getInstance().getJsonToken(mContext));

            JSONObject json = new JSONObject();
            json.put("bookId", bookId);
            json.put("page", pageView.getCurrentPosition() + 1);
            jsonObject.put("body", json.toString());
            ExchangeBean exchangeBean = new ExchangeBean();
            exchangeBean.setUrl("https://notes.example/portal/services/book/note/queryByPage");
            exchangeBean.setPostContent(jsonObject.toString());
            exchangeBean.setAction("QUERY_NOTE");
            // The one-based page number travels as context, so a late reply for a page the user
            // has left can be recognised and dropped.
            exchangeBean.setContextObj(pageView.getCurrentPosition() + 1);
            exchangeBase.setRequestType("2");
            exchangeBase.start(ReaderActivity.this, exchangeBean);
        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    /**
     * Dispatches every click on this screen by view id; it holds no state, so the many instances
     * made in initViews and bindEvents all behave the same.
     */
    private class mOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_text:
                    Intent intent = new Intent(mContext, CatalogActivity.class);
                    intent.putExtra("catalog", catalog);
                    // Request code 6 is the value onActivityResult checks for the chosen page.
                    startActivityForResult(intent, 6);
                    break;
                case R.id.draw_text:
                    // The footer's visibility serves as the drawing-mode flag: visible means
                    // drawing is on.
                    if (mFooterRg.getVisibility() == View.VISIBLE) {
                        mFooterRg.setVisibility(View.GONE);
                        pageView.setLock(false);
                        getPaintPad().setDraw(false);
                    } else {
                        // Entering drawing mode starts with drawing type 0 and a reset pen, and
                        // locks page turning while drawing.
                        getPaintPad().setDraw(true);
                        getPaintPad().setDefaultDrawing(0);
                        Brush.getPen().reset();
                        mFooterRg.setVisibility(View.VISIBLE);
                        draw_layout.setVisibility(View.VISIBLE);
                        pageView.setLock(true);
                        pen_selector_ll.setVisibility(View.GONE);
                        // Drawing starts with no tool button checked and the pen selector closed.
                        setTabSelect(-1);
                    }
                    break;
                case R.id.pen_color_text:
                    // The colour and size tabs are exclusive: one tab is selected and one list is
                    // visible.
                    pen_color_text.setSelected(true);
                    pen_size_text.setSelected(false);
                    color_ll.setVisibility(View.VISIBLE);
                    size_ll.setVisibility(View.GONE);
                    break;
                case R.id.pen_size_text:
                    pen_color_text.setSelected(false);
                    pen_size_text.setSelected(true);
                    color_ll.setVisibility(View.GONE);
                    size_ll.setVisibility(View.VISIBLE);
                    break;
                case R.id.black_text:
                    // Each colour closes the selector and applies a #RRGGBB string that
                    // Color.parseColor accepts.
                    pen_selector_ll.setVisibility(View.GONE);
                    setPenColor("#040404");
                    break;
                case R.id.red_text:
                    pen_selector_ll.setVisibility(View.GONE);
                    setPenColor("#ea1106");
                    break;
                case R.id.orange_text:
                    pen_selector_ll.setVisibility(View.GONE);
                    setPenColor("#f98700");
                    break;
                case R.id.yellow_text:
                    pen_selector_ll.setVisibility(View.GONE);
                    setPenColor("#d7da03");
                    break;
                case R.id.green_text:
                    pen_selector_ll.setVisibility(View.GONE);
                    setPenColor("#0ba213");
                    break;
                case R.id.blue_text:
                    pen_selector_ll.setVisibility(View.GONE);
                    setPenColor("#0e13fa");
                    break;
                case R.id.purple_text:
                    pen_selector_ll.setVisibility(View.GONE);
                    setPenColor("#a00ade");
                    break;

                case R.id.size_1_ll:
                    // Each size closes the selector and sets the stroke width on the shared pen
                    // only; unlike setPenColor, the pad is not told directly.
                    pen_selector_ll.setVisibility(View.GONE);
                    setPenWidth(1f);
                    break;
                case R.id.size_3_ll:
                    pen_selector_ll.setVisibility(View.GONE);
                    setPenWidth(3f);
                    break;
                case R.id.size_5_ll:
                    pen_selector_ll.setVisibility(View.GONE);
                    setPenWidth(5f);
                    break;
                case R.id.size_7_ll:
                    pen_selector_ll.setVisibility(View.GONE);
                    setPenWidth(7f);
                    break;
                case R.id.size_9_ll:
                    pen_selector_ll.setVisibility(View.GONE);
                    setPenWidth(9f);
                    break;
                case R.id.size_11_ll:
                    pen_selector_ll.setVisibility(View.GONE);
                    setPenWidth(11f);
                    break;
                case R.id.size_13_ll:
                    pen_selector_ll.setVisibility(View.GONE);
                    setPenWidth(13f);
                    break;
                case R.id.pen_rb:
                    // Tapping the pen button while the selector is open closes it without changing
                    // the tool.
                    if (pen_selector_ll.getVisibility() == View.VISIBLE) {
                        pen_selector_ll.setVisibility(View.GONE);
                    } else {
                        // Opening the selector switches the pad to a fresh pen drawing and shows
                        // the colour tab first.
                        drawing = factory.createDrawing(0);
                        getPaintPad().setDrawing(drawing);
                        pen_selector_ll.setVisibility(View.VISIBLE);
                        pen_color_text.setSelected(true);
                        pen_size_text.setSelected(false);
                        color_ll.setVisibility(View.VISIBLE);
                        size_ll.setVisibility(View.GONE);
                        setTabSelect(0);
                    }
                    break;
                case R.id.eraser_rb:
                    pen_selector_ll.setVisibility(View.GONE);
                    setTabSelect(1);
                    // Type 6 is the eraser; the pad keeps its current tool if the factory returns
                    // null.
                    drawing = factory.createDrawing(6);
                    if (drawing != null) {
                        getPaintPad().setDrawing(drawing);
                    }
                    break;
                case R.id.clear_rb:
                    pen_selector_ll.setVisibility(View.GONE);
                    setTabSelect(2);
                    // Clears only the pad; nothing is stored until save is tapped, and a page turn
                    // reloads the stored notes over an unsaved clear.
                    getPaintPad().clear();
                    getPaintPad().setTrackList(null);
                    break;
                case R.id.save_rb:
                    pen_selector_ll.setVisibility(View.GONE);
                    // Save also leaves drawing mode: it unlocks paging, turns drawing off and
                    // unchecks all buttons.
                    setTabSelect(3);
                    draw_layout.setVisibility(View.GONE);
                    mFooterRg.setVisibility(View.GONE);
                    pageView.setLock(false);
                    getPaintPad().setDraw(false);
                    setTabSelect(-1);
                    // A null track list gives null json, which saveNote(tt, true) sends as a body
                    // without a note.
                    ArrayList<Track> trackList = getPaintPad().getTrackList();
                    String json = null;
                    if (trackList != null) {
                        json = GsonUtil.beanToJson(trackList);
                    }
                    TrackTable tt = new TrackTable();
                    tt.book_id = bookId;
                    tt.book_page = pageView.getCurrentPosition() + 1;
                    // is_sync stays 0 until a SAVE_NOTE reply with code 200 sets it to 1.
                    tt.is_sync = 0;
                    tt.track_data = json;
                    tt.time_stamp = String.valueOf(System.currentTimeMillis());
                    tt.update_date = DateUtil.getCurrentTime();
                    // always store locally, sync to the server when online
                    saveNote();
                    // The remote save carries tt, so its reply updates that row's sync flag.
                    if (NetWorkUtils.isConnect(mContext)) {
                        saveNote(tt, true);
                    }

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Each page view's tag holds its adapter Holder, whose paint_view is that page's own pad.
     * Every call reaches the pad of whichever page is showing, so the result depends on the
     * current page at call time.
     */
    private PaintPad getPaintPad() {
        View view = pageView.getCurrentView();
        PageViewAdapter.Holder holder = (PageViewAdapter.Holder) view.getTag();
        return holder.paint_view;
    }

    private void setPenColor(String color) {

        Brush pen = Brush.getPen();
        // The colour goes both to the shared Brush and, as the original string, to the current
        // pad.
        pen.setColor(Color.parseColor(color));
        getPaintPad().setPenColor(color);
    }

    private void setPenWidth(float width) {
        Brush pen = Brush.getPen();
        pen.setStrokeWidth(width);
    }

    private void setTabSelect(int index) {
        // Checks the button at index and unchecks the rest; any index outside 0..3, such as -1,
        // unchecks all four.
        for (int i = 0; i < radioButton.length; i++) {
            if (i == index) {
                radioButton[i].setChecked(true);
            } else {
                radioButton[i].setChecked(false);
            }
        }

    }

    private void initBook(String id, String fileName) {
        // The zip path is the book folder for id joined directly with fileName, with no separator
        // added here.
        imagePaths = ZipUtils.getAllImgs(CloudBagApplication.getBookPath(id) + fileName);
        // sort by the page number between "page" and the extension
        Collections.sort(imagePaths, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                // Each name must have digits between the last "page" and the last "." of the
                // path, e.g. "page12.png" gives 12.
                int l = Integer.valueOf(lhs.substring(lhs.lastIndexOf("page") + 4, lhs.lastIndexOf(".")));
                int r = Integer.valueOf(rhs.substring(rhs.lastIndexOf("page") + 4, rhs.lastIndexOf(".")));
                // Pages sort in numeric order, so page2 comes before page10, unlike a plain string
                // sort.
                return l < r ? -1 : (l > r) ? 1 : 0;
            }
        });
        // The adapter gets the sorted list, so page positions follow the page numbers.
        adapter = new PageViewAdapter(mContext, imagePaths);
        pageView.setAdapter(adapter);

    }

    @Override
    protected void onDestroy() {
        // Only the pad of the page showing at destroy time has its cached and main bitmaps
        // recycled.
        super.onDestroy();
        Bitmap bitmap = getPaintPad().getCacheBitmap();
        if (bitmap != null) {
            bitmap.recycle();
        }
        bitmap =getPaintPad().getBitmap();
        if (bitmap != null) {
            bitmap.recycle();
        }
        System.gc();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The reader moves only for a catalogue result that carries data.
        if (requestCode == 6 && resultCode == RESULT_OK && data != null) {
            int currentPage = data.getIntExtra("page", 0);
            setTitle("目录(" + currentPage + "/" + imagePaths.size() + ")");
            // The catalogue returns a one-based page, so page 3 sets the adapter at position 2.
            pageView.setAdapter(adapter, currentPage - 1);
        }
    }

    /**
     * Writes the current pad's strokes as an unsynced local row for this book and page; a later
     * SAVE_NOTE success updates that row through updateTrack.
     */
    private void saveNote() {
        ArrayList<Track> trackList = getPaintPad().getTrackList();
        String json = GsonUtil.beanToJson(trackList);
        TrackTable trackTable = new TrackTable();
        trackTable.book_id = bookId;
        trackTable.book_page = pageView.getCurrentPosition() + 1;
        trackTable.track_data = json;
        trackTable.time_stamp = String.valueOf(System.currentTimeMillis());
        trackTable.is_sync = 0;
        trackTable.update_date = DateUtil.getCurrentTime();
        CloudBagDb.getInstance(this).addTrack(trackTable);
    }

    @Override
    public void onAfterUIRun(ExchangeBean exchangebean) {
        super.onAfterUIRun(exchangebean);
        if (exchangebean != null && exchangebean.callBackContent != null) {
            if (exchangebean.getAction().equals("SAVE_NOTE")) {
                try {
                    JSONObject jsonObject = new JSONObject(exchangebean.callBackContent);
                    String code = jsonObject.optString("code");
                    String message = jsonObject.optString("message");
                    // code is compared as text, and a numeric 200 also matches because optString
                    // turns it into a string.
                    if (code.equals("200")) {
                        // The context object is the row that saveNote(tt, …) was given.
                        TrackTable tt = (TrackTable) exchangebean.getContextObj();
                        tt.is_sync = 1;
                        CloudBagDb.getInstance(mContext).updateTrack(tt);
                    } else {
                        // On a server error the row stays unsynced and the server's message is
                        // shown.
                        ToastUtils.showLong(mContext, message);
                    }

                } catch (JSONException e) {

                    e.printStackTrace();
                }
            } else if (exchangebean.getAction().equals("QUERY_NOTE")) {
                try {
                    JSONObject jsonObject = new JSONObject(exchangebean.callBackContent);
                    String code = jsonObject.optString("code");
                    jsonObject.optString("message");
                    // A reply is used only when its code is 200 and its page, boxed as an Integer,
                    // equals the page showing now.
                    if (code.equals("200") && Integer.valueOf(pageView.getCurrentPosition() + 1).equals(exchangebean.getContextObj())) {
                        // optString gives "" rather than null for a missing body, so the
                        // JSONObject constructor then throws and the catch below swallows it.
                        String body = jsonObject.optString("body");
                        if (body != null) {
                            JSONObject json = new JSONObject(body);
                            // optLong yields 0 when id is absent, and later saves for this page
                            // then send that 0.
                            id = json.optLong("id");
                            String updateDate = json.optString("updateDate");
                            TrackTable tempT = new TrackTable();
                            tempT.book_id = bookId;
                            // Replies for a page no longer showing are dropped above, so this is
                            // the page the query was sent for.
                            tempT.book_page = pageView.getCurrentPosition() + 1;
                            TrackTable tt = CloudBagDb.getInstance(mContext).getTrackById(tempT);
                            System.out.println("updateDate==================>" + updateDate);

                            // optString returns a JSON null note as the text "null", hence the
                            // check below.
                            String note = json.optString("note");

                            // Stays empty, so nothing is drawn, unless a branch below picks local
                            // or server data.
                            String trackData = "";
                            if (note != null && !note.equals("null")) {
                                JSONObject jsonNote = new JSONObject(note);
                                JSONArray path = jsonNote.optJSONArray("path");
                                // Without a local row for this book and page, the server copy is
                                // shown.
                                if (tt == null) {
                                    trackData = path.toString();
                                } else if (TimeUtil.compareDate(updateDate, tt.update_date)) {
                                    // keep whichever copy (local or server) is newer
                                    saveNote(tt, false);
                                    // When compareDate returns true, the local row is re-sent
                                    // without a dialog and its data is shown if it has any.
                                    if (!TextUtils.isEmpty(tt.track_data)) {
                                        trackData = tt.track_data;
                                    }
                                } else {
                                    // Otherwise the server copy is shown and written into the
                                    // local row with the server's date, and the row is marked
                                    // synced.
                                    trackData = path.toString();
                                    tt.track_data = path.toString();
                                    tt.update_date = updateDate;
                                    tt.is_sync = 1;
                                    CloudBagDb.getInstance(mContext).updateTrack(tt);
                                }
                            } else if (tt != null && tt.is_sync == 0) {
                                // The server has no note but the local row is unsynced, so that
                                // row is pushed and shown; a synced local row with no server note
                                // shows nothing.
                                saveNote(tt, false);
                                if (!TextUtils.isEmpty(tt.track_data)) {
                                    trackData = tt.track_data;
                                }
                            }
                            if (!TextUtils.isEmpty(trackData)) {
                                ArrayList<Track> trackList = GsonUtil.jsonToBean(trackData);
                                // Same first-load draw, clear and redraw as the offline path in
                                // onTurn.
                                if (!CloudBagApplication.isFristRead) {
                                    CloudBagApplication.isFristRead = true;
                                    getPaintPad().drawTrack(trackList);
                                    getPaintPad().clear();
                                    getPaintPad().drawTrack(trackList);
                                    getPaintPad().setTrackList(trackList);
                                } else {
                                    getPaintPad().drawTrack(trackList);
                                    getPaintPad().setTrackList(trackList);
                                }
                            }
                        }
                    }

                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }
        } else if (exchangebean != null && exchangebean.getAction().equals("SAVE_NOTE")) {
            saveNote();
        }
    }
}
