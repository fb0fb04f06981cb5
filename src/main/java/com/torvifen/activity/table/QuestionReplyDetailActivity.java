/*
 * Shows one answer to a question: the author's avatar, name and time, the text, comment and agree
 * counts, and a row of pepper stars. The answer comes either from a serialized list and position
 * passed in the intent, or, when an AswId extra is given, from a detail request by that id. User
 * actions (agree, thanks, collect, share, report, comments, next answer) either open other screens
 * or send HttpRequests calls tagged with a FUNID constant. Each response comes back through the
 * BaseAsyncTaskInterface callbacks: dataParse turns the raw content into a Result or ResultParse
 * for that id, then dataSuccess shows a toast or renders the fetched answer. Sharing depends on
 * the type and platform fields, which a click or popup choice sets just before the share request.
 */
package com.torvifen.activity.table;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvifen.activity.MainActivity;
import com.torvifen.activity.R;
import com.torvifen.activity.login.LoginActivity;
import com.torvifen.common.BaseAsyncTaskInterface;
import com.torvifen.common.BaseTitleWhiteImgActivity;
import com.torvifen.common.HttpRequests;
import com.torvifen.entity.QuestionReplyEntity;
import com.torvifen.http.Result;
import com.torvifen.http.ResultParse;
import com.torvifen.popupwindow.PopupWindowExTitle;
import com.torvifen.popupwindow.PopupWindowSelectMenuAwserPoint;
import com.torvifen.umeng.UmengShare;
import com.torvifen.util.CustomListener;
import com.torvifen.util.JsonUtil;
import com.torvifen.util.MyShared;
import com.torvifen.util.MyToast;
import com.torvifen.util.StringUtils;
import com.torvifen.widget.CircleImageViewBorder;

import java.util.ArrayList;

/**
 * Acts as its own click listener and as the callback for every HttpRequests call it starts, so all
 * request results return to dataParse and dataSuccess here.
 */
public class QuestionReplyDetailActivity extends BaseTitleWhiteImgActivity implements View.OnClickListener,BaseAsyncTaskInterface {
    private CircleImageViewBorder m_img;
    private TextView m_name;
    private TextView m_time;
    private TextView m_content;
    private TextView m_pingjia;
    private TextView m_du;
    private TextView m_next;
    private LinearLayout m_layout1;
    private LinearLayout m_layout2;
    private LinearLayout m_layout3;

    private ImageView m_star1;
    private ImageView m_star2;
    private ImageView m_star3;
    private ImageView m_star4;
    private ImageView m_star5;

    private PopupWindowExTitle popExTitle;

    private QuestionReplyEntity entity;
    /**
     * Each request id pairs one HttpRequests call with one branch of dataParse and dataSuccess:
     * 300 agree, 400 share, 500 answer detail, 600 collect, 700 report, 800 thanks. The values
     * must stay distinct or responses would reach the wrong branch.
     */
    private final int FUNID3 = 300;
    private final int FUNID6 = 600;
    private final int FUNID7 = 700;
    private final int FUNID4 = 400;
    private final int FUNID5 = 500;
    private final int FUNID8 = 800;

    /**
     * In list mode the shown answer is list.get(position); the next button walks forward through
     * this same list.
     */
    private ArrayList<QuestionReplyEntity>  list;
    private int position = 0;
    private String  title = "";
    /**
     * Share target code handed to UmengShare.openShare when the share response arrives; it stays
     * -1 until a share option sets it to 2, 3, 4 or 5.
     */
    private int type = -1;
    /**
     * Sent with the share request; the options set it to either weixin or qq.
     */
    private String platform = "";
    /**
     * A non-empty value switches the screen to id mode, where the answer is fetched from the
     * server instead of read from list.
     */
    private String AswId = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // In list mode setData reads list.get(position), so a caller that omits AswId must pass
        // both list and a position inside it.
        list = (ArrayList<QuestionReplyEntity>)this.getIntent().getSerializableExtra("list");
        position = this.getIntent().getIntExtra("position",0);
        title = this.getIntent().getStringExtra("title");
        AswId = this.getIntent().getStringExtra("AswId");
        initView();

        // The selected state of the title marks whether the title popup is open, so it starts
        // cleared.
        m_title.setSelected(false);
        // With no title extra, or in id mode, a fixed heading is shown and the title's compound
        // drawable is removed; a title passed in list mode is shown instead.
        if(StringUtils.isEmpty(AswId)){
            if(StringUtils.isEmpty(title)){
                this.setTitle("回答正文");
                m_title.setCompoundDrawables(null,null,null,null);
            }else{
                this.setTitle(title);
            }
        }else{
            // Next is hidden because id mode has no list to step through.
            m_next.setVisibility(View.GONE);
            this.setTitle("回答正文");
            m_title.setCompoundDrawables(null,null,null,null);

        }
        // The right-hand title button opens the more menu handled by action_Right1.
        this.setShowRight1(true);
        this.setResourceRight1(R.drawable.pub_ico_more);
        updateSuccessView();
        initData();
        if(StringUtils.isEmpty(AswId)){
            setData();
        }else{
            // In id mode the list is replaced by an empty one and entity holds only the id until
            // the FUNID5 response brings the answer; setData then runs from dataSuccess.
            list = new ArrayList<QuestionReplyEntity>();
            position = 0;
            entity = new QuestionReplyEntity();
            entity.setAswId(AswId);
            loadDataAnswerDetail(AswId);
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only list and position are read again; title and AswId keep their earlier values, so if
        // AswId was set, setData still renders entity rather than the new list item.
        setIntent(intent);
        list = (ArrayList<QuestionReplyEntity>)intent.getSerializableExtra("list");
        position = intent.getIntExtra("position",0);
        setData();
    }
    @Override
    public void action_Right1(View v) {
        // The menu reports the chosen item as a tag to listenerPop.
        PopupWindowSelectMenuAwserPoint   menuWindow = new PopupWindowSelectMenuAwserPoint(this,listenerPop);
        // 显示窗口
        menuWindow.showAtLocation((View) this.findViewById(R.id.m_root), Gravity.BOTTOM| Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置

    }
    private void initView(){
        m_img = (CircleImageViewBorder)getViewById(R.id.m_img);
        m_name = (TextView)getViewById(R.id.m_name);
        m_time = (TextView)getViewById(R.id.m_time);
        m_content = (TextView)getViewById(R.id.m_content);
        m_next = (TextView)getViewById(R.id.m_next);
        m_pingjia = (TextView)getViewById(R.id.m_pingjia);
        m_du = (TextView)getViewById(R.id.m_du);
        m_layout1 = (LinearLayout)getViewById(R.id.m_layout1);
        m_layout2 = (LinearLayout)getViewById(R.id.m_layout2);
        m_layout3 = (LinearLayout)getViewById(R.id.m_layout3);

        m_star1 = (ImageView)getViewById(R.id.m_star1);
        m_star2 = (ImageView)getViewById(R.id.m_star2);
        m_star3 = (ImageView)getViewById(R.id.m_star3);
        m_star4 = (ImageView)getViewById(R.id.m_star4);
        m_star5 = (ImageView)getViewById(R.id.m_star5);


    }

    private void initData(){
        // All of these views share onClick, which tells them apart by view id.
        m_title.setOnClickListener(this);
        m_pingjia.setOnClickListener(this);
        m_du.setOnClickListener(this);
        m_next.setOnClickListener(this);

        m_layout1.setOnClickListener(this);
        m_layout2.setOnClickListener(this);
        m_layout3.setOnClickListener(this);
    }

    private void setData(){
        // In id mode entity is not taken from list; it is the id-only placeholder or the answer
        // from the detail response.
        if(StringUtils.isEmpty(AswId)){
            entity = list.get(position);
        }

        // A photo value containing "http" is loaded as-is. Otherwise the host is prepended with no
        // separator, so "/img/a.jpg" becomes host + "/img/a.jpg".
        if(!StringUtils.isEmpty(entity.getUser().getPhoto()) && entity.getUser().getPhoto().contains("http")){
            ImageLoader.getInstance().displayImage(entity.getUser().getPhoto(),m_img);
        }else{
            ImageLoader.getInstance().displayImage("http://api.example-host.example"+entity.getUser().getPhoto(),m_img);
        }
        m_name.setText(entity.getUser().getDisplayName());
        m_time.setText(entity.getAnswerOn());
        m_content.setText(entity.getContent());
        m_pingjia.setText(entity.getCommentCount());
        m_du.setText(entity.getAgreeCount());
        // The count arrives as text; a null or non-numeric value leaves it 0. For example "3"
        // shows the first three stars, while "0", "7" or "abc" hide all five.
        int PepperCount = 0;
        try{
            PepperCount = Integer.parseInt(entity.getPepperCount());
        }catch(Exception e){

        }
        // INVISIBLE rather than GONE keeps every star's space, so the visible ones stay in their
        // positions.
        if(PepperCount == 1){
            m_star1.setVisibility(View.VISIBLE);
            m_star2.setVisibility(View.INVISIBLE);
            m_star3.setVisibility(View.INVISIBLE);
            m_star4.setVisibility(View.INVISIBLE);
            m_star5.setVisibility(View.INVISIBLE);
        }else if(PepperCount == 2){
            m_star1.setVisibility(View.VISIBLE);
            m_star2.setVisibility(View.VISIBLE);
            m_star3.setVisibility(View.INVISIBLE);
            m_star4.setVisibility(View.INVISIBLE);
            m_star5.setVisibility(View.INVISIBLE);
        }else if(PepperCount == 3){
            m_star1.setVisibility(View.VISIBLE);
            m_star2.setVisibility(View.VISIBLE);
            m_star3.setVisibility(View.VISIBLE);
            m_star4.setVisibility(View.INVISIBLE);
            m_star5.setVisibility(View.INVISIBLE);
        }else if(PepperCount == 4){
            m_star1.setVisibility(View.VISIBLE);
            m_star2.setVisibility(View.VISIBLE);
            m_star3.setVisibility(View.VISIBLE);
            m_star4.setVisibility(View.VISIBLE);
            m_star5.setVisibility(View.INVISIBLE);
        }else if(PepperCount == 5){
            m_star1.setVisibility(View.VISIBLE);
            m_star2.setVisibility(View.VISIBLE);
            m_star3.setVisibility(View.VISIBLE);
            m_star4.setVisibility(View.VISIBLE);
            m_star5.setVisibility(View.VISIBLE);
        }else{
            m_star1.setVisibility(View.INVISIBLE);
            m_star2.setVisibility(View.INVISIBLE);
            m_star3.setVisibility(View.INVISIBLE);
            m_star4.setVisibility(View.INVISIBLE);
            m_star5.setVisibility(View.INVISIBLE);
        }


    }

    @Override
    public void onClick(View v) {
        // Login state is read on each click, so logging in elsewhere takes effect without
        // reopening this screen.
        boolean isLogin = MyShared.GetBoolean(this, "user.default.isLogin");
        switch (v.getId()){
            // Same share path as popup tag 0: type 2 on weixin. When not logged in, LoginActivity
            // opens with isBack set, under request code 5000.
            case R.id.m_layout1 :
                if(isLogin){
                    type = 2;
                    platform = "weixin";
                    loadDataShared();
                }else{
                    Intent in = new Intent(QuestionReplyDetailActivity.this,LoginActivity.class);
                    in.putExtra("isBack",true);
                    startActivityForResult(in, 5000);
                }

                break;
            case R.id.m_layout2 :
                if(isLogin){
                    // Thanks uses the id of the answer currently shown, which in id mode is the
                    // AswId extra until the detail response replaces entity.
                    loadDataThanks(entity.getAswId());
                }else{
                    Intent in = new Intent(QuestionReplyDetailActivity.this,LoginActivity.class);
                    in.putExtra("isBack",true);
                    startActivityForResult(in, 5000);
                }

                break;
            // Agree needs no login check here, and the m_du count view sends the same FUNID3
            // request.
            case R.id.m_layout3 :

                loadDataQuick(entity.getAswId());
                break;
            case R.id.m_title :
                // Tapping the title toggles its popup. The popup's onDismiss also clears the
                // selection, so dismissing by touching outside keeps the state in step.
                if(m_title.isSelected()){
                    m_title.setSelected(false);
                    popExTitle.dismiss();
                }else{
                    m_title.setSelected(true);
                    // A new popup is built on each open, using the title extra.
                    popExTitle = new PopupWindowExTitle(this, 0f, title,null);
                    popExTitle.setBackgroundDrawable(getResources().getDrawable(R.drawable.translucent_popupwindow));
                    popExTitle.setOnDismissListener(new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                            m_title.setSelected(false);
                            popExTitle.dismiss();

                        }
                    });
                    popExTitle.showAsDropDown(layout_title, 0, 0);
                }

                break;
            case R.id.m_next :
                // Opens this screen again at the following index. For example, position 1 in a
                // list of 3 opens index 2, while position 2 fails 3 < 3 and shows a toast. The
                // title extra is not passed on.
                if(position+1 < list.size()){
                    Intent in = new Intent(this,QuestionReplyDetailActivity.class);
                    in.putExtra("list",list);
                    in.putExtra("position",position+1);
                    startActivity(in);
                }else{
                    MyToast.showLongToast(this, "请返回上一页阅读更多");
                }
                break;
            case R.id.m_pingjia :
                // The comments screen gets the current answer's id and is started for result with
                // request code 1000.
                Intent intent= new Intent(this,CommentActivity.class);
                intent.putExtra("aswId",entity.getAswId());
                startActivityForResult(intent, 1000);
                break;
            case R.id.m_du :

                loadDataQuick(entity.getAswId());
                break;
        }
    }

    @Override
    public int getMainLayout() {
        return R.layout.activity_question_reply_detail;
    }

    @Override
    public void dataSubmit(int funId) {

    }

    @Override
    public Object dataParse(int funId, String content)
            throws Exception {
        // FUNID5 gets a typed ResultParse holding a QuestionReplyEntity, and the other known ids
        // get a plain Result. Unknown ids return null.
        Object obj = null;
        switch (funId) {
            case FUNID3 :
                obj = Result.parse(content);
                break;
            case FUNID4 :
                obj = Result.parse(content);
                break;
            case FUNID5 :
                obj = new ResultParse<QuestionReplyEntity>().parse(content, QuestionReplyEntity.class);
                break;
            case FUNID6 :
                obj = Result.parse(content);
                break;
            case FUNID7 :
                obj = Result.parse(content);
                break;
            case FUNID8 :
                obj = Result.parse(content);
                break;
            default :
                break;
        }
        return obj;
    }

    @Override
    public void dataSuccess(int funId, Object obj) {
        // For every id, an error value of "0" means success. Any other value shows the server's
        // message, except the FUNID7 branch, which shows the error value.
        Result mResult;
        switch (funId) {
            case FUNID3 :
                mResult = (Result)obj;
                if("0".equals(mResult.getError())){
                    MyToast.showLongToast(this,"点赞成功");
                }else{
                    MyToast.showLongToast(this, mResult.getMsg());
                }
                break;
            case FUNID4 :
                mResult = (Result)obj;
                if("0".equals(mResult.getError())){
                    // The returned share key is saved in shared preferences under
                    // user.default.shareKey. Url, Title, Description and ThumbUrl feed the share
                    // sheet.
                    String Key = JsonUtil.getString(mResult.getResult(), "Key");
                    JsonUtil.getString(mResult.getResult(), "Info");
                    MyShared.SetString(QuestionReplyDetailActivity.this, "user.default.shareKey", Key);
                    String Url = JsonUtil.getString(mResult.getResult(), "Url");
                    String Title = JsonUtil.getString(mResult.getResult(), "Title");
                    String Description = JsonUtil.getString(mResult.getResult(), "Description");
                    String ThumbUrl = JsonUtil.getString(mResult.getResult(), "ThumbUrl");
                    // Any value containing "http" (so also https) is used as-is. Relative values
                    // get the host plus "/", e.g. "s/12" becomes host + "/s/12"; the same applies
                    // to ThumbUrl.
                    if(!StringUtils.isEmpty(Url) && !Url.contains("http")){
                        Url = "http://api.example-host.example/"+Url;
                    }
                    if(!StringUtils.isEmpty(ThumbUrl) && !ThumbUrl.contains("http")){
                        ThumbUrl = "http://api.example-host.example/"+ThumbUrl;
                    }
                    // type, set by the click or popup option that started this request, picks the
                    // share target.
                    UmengShare.openShare(QuestionReplyDetailActivity.this,type,Title,Description,Url,ThumbUrl);
                } else{
                    MyToast.showLongToast(this, mResult.getMsg());
                }
                break;
            case FUNID5 :

                // The raw cast relies on dataParse having built a ResultParse for FUNID5.
                ResultParse mResult5 = (ResultParse<QuestionReplyEntity>)obj;
                if("0".equals(mResult5.getError())){
                    // Replaces the id-only entity with the fetched answer so setData can render
                    // it.
                    entity =(QuestionReplyEntity)mResult5.getResult();
                    setData();

                } else{
                    MyToast.showLongToast(this, mResult5.getMsg());
                }
                break;
            case FUNID6 :
                mResult = (Result)obj;
                if("0".equals(mResult.getError())){
                    MyToast.showLongToast(this,"收藏成功");
                } else{
                    MyToast.showLongToast(this, mResult.getMsg());
                }
                break;
            case FUNID7 :
                mResult = (Result)obj;
                if("0".equals(mResult.getError())){
                    MyToast.showLongToast(this,"发送成功");

                } else{
                    MyToast.showLongToast(this, mResult.getError());
                }
                break;
            case FUNID8 :
                mResult = (Result)obj;
                if("0".equals(mResult.getError())){
                    MyToast.showLongToast(this,"提交成功");
                } else{
                    MyToast.showLongToast(this, mResult.getMsg());
                }
                break;
            default :
                break;
        }
    }
    /**
     * Maps menu tags to actions. Tags 0 and 1 share to weixin with types 2 and 3, tags 2 and 3
     * share to qq with types 4 and 5, tag 5 collects, tag 6 opens the report screen, and tag 7
     * returns to the main screen. Unlisted tags do nothing. Every login-guarded branch opens
     * LoginActivity with request code 5000 when logged out.
     */
    private CustomListener listenerPop = new CustomListener() {
        public void onCustomListener(int tag,Object object,int position) {
            boolean isLogin = MyShared.GetBoolean(QuestionReplyDetailActivity.this, "user.default.isLogin");
            switch (tag) {
                case 0 :
                    if(isLogin){
                        type = 2;
                        platform = "weixin";
                        loadDataShared();
                    }else{
                        Intent in = new Intent(QuestionReplyDetailActivity.this,LoginActivity.class);
                        in.putExtra("isBack",true);
                        startActivityForResult(in, 5000);
                    }
                    break;
                case 1 :
                    if(isLogin){
                        type = 3;
                        platform = "weixin";
                        loadDataShared();
                    }else{
                        Intent in = new Intent(QuestionReplyDetailActivity.this,LoginActivity.class);
                        in.putExtra("isBack",true);
                        startActivityForResult(in, 5000);
                    }
                    break;
                case 2 :

                    if(isLogin){
                        type = 4;
                        platform = "qq";
                        loadDataShared();
                    }else{
                        Intent in = new Intent(QuestionReplyDetailActivity.this,LoginActivity.class);
                        in.putExtra("isBack",true);
                        startActivityForResult(in, 5000);
                    }
                    break;
                case 3 :
                    if(isLogin){
                        type = 5;
                        platform = "qq";
                        loadDataShared();
                    }else{
                        Intent in = new Intent(QuestionReplyDetailActivity.this,LoginActivity.class);
                        in.putExtra("isBack",true);
                        startActivityForResult(in, 5000);
                    }
                    break;
                case 4 :

                    if(!isLogin){
                        Intent in = new Intent(QuestionReplyDetailActivity.this,LoginActivity.class);
                        in.putExtra("isBack",true);
                        startActivityForResult(in, 5000);
                    }
                    break;
                case 5 :

                    if(isLogin){
                        loadDataCollect();
                    }else{
                        Intent in = new Intent(QuestionReplyDetailActivity.this,LoginActivity.class);
                        in.putExtra("isBack",true);
                        startActivityForResult(in, 5000);
                    }
                    break;
                case 6 :
                    if(isLogin){
                        Intent in = new Intent(QuestionReplyDetailActivity.this,ReportActivity.class);
                        // The report screen receives the answer id and is started without waiting
                        // for a result.
                        in.putExtra("aswId",entity.getAswId());
                        startActivity(in);
                    }else{
                        Intent in = new Intent(QuestionReplyDetailActivity.this,LoginActivity.class);
                        in.putExtra("isBack",true);
                        startActivityForResult(in, 5000);
                    }

                    break;

                case 7:
                    Intent in = new Intent(QuestionReplyDetailActivity.this,MainActivity.class);
                    // With CLEAR_TOP, if MainActivity is already in the task, the activities above
                    // it, this one included, are finished.
                    in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(in);
                    break;

            }

        }


    };
    /**
     * 点赞
     * */
    private void loadDataQuick(String aswId) {
        // The blank arguments leave every field but the answer id empty; the FUNID3 response shows
        // a toast.
        HttpRequests.GetAgree(this, true, FUNID3, this,"", aswId, "", "", "");
    }

    /**
     * 感谢
     * */
    private void loadDataThanks(String aswId) {
        // Sends thanks for the given answer; the FUNID8 response shows a toast.
        HttpRequests.GetThanks(this, true, FUNID8, this,aswId, "");
    }

    /**
     * 收藏
     * **/
    private void loadDataCollect() {
        // Reads the id from entity when called, so in id mode it can run before the detail
        // response arrives and still carry the placeholder id.
        HttpRequests.GetCollect(this, true, FUNID6, this, "", "", entity.getAswId(), "", "");
    }

    @Override
    public void onBtnCancel() {
        // Back or cancel first closes an open title popup, and only leaves the screen when none is
        // open.
        if(m_title.isSelected()){
            m_title.setSelected(false);
            popExTitle.dismiss();
        }else{
            super.onBtnCancel();
        }

    }

    @Override
    public void dataError(int funId) {
    }

    /**
     * 举报
     * **/
    private void loadDataReport(String content,String aswId) {
        // Sends report text for an answer under FUNID7.
        HttpRequests.GetReport(this, true, FUNID7, this, content, "", aswId, "", "");
    }

    /** 获取回答详情 */
    private void loadDataAnswerDetail(String aswId) {
        // The FUNID5 response replaces entity and calls setData, which renders the fetched answer.
        HttpRequests.GetAnswerDetail(this, true, FUNID5, this, aswId);
    }

    private void loadDataShared(){
        // type and platform must be set before this call, because the request sends platform and
        // the response reads type.
        HttpRequests.GetShared(this, true, FUNID4, this,platform, "",entity.getAswId(), "", "");

    }
}
