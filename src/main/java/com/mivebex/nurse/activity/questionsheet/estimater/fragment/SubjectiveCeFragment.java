/*
 * Shows one analysis-type exam question: a counter with the question number and total, the stem
 * text and optional image, a list of its sub-questions, and a tab strip over a pager with one
 * SplitViewFragment per sub-question. initViews reads the question from the fragment arguments,
 * fills the header, then calls putDataView to set answer-area visibility and build the tabs and
 * pages. The question bean, the selected page index and the captured line indicator are shared
 * state: page changes recolour the indicator from that sub-question's answer state. A submit event
 * on the activity-scoped EventBus copies submitted content into the bean and rebuilds the pages. A
 * drag handle resizes the bottom sheet by touch.
 */
package com.mivebex.nurse.activity.questionsheet.estimater.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.webdemo.com.supporfragment.eventbusactivityscope.EventBusActivityScope;
import cn.webdemo.com.supporfragment.tablayout.MagicIndicator;
import cn.webdemo.com.supporfragment.tablayout.ViewPagerHelper;
import cn.webdemo.com.supporfragment.tablayout.buildins.UIUtil;
import cn.webdemo.com.supporfragment.tablayout.buildins.commonnavigator.CommonNavigator;
import cn.webdemo.com.supporfragment.tablayout.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import cn.webdemo.com.supporfragment.tablayout.buildins.commonnavigator.abs.IPagerIndicator;
import cn.webdemo.com.supporfragment.tablayout.buildins.commonnavigator.abs.IPagerTitleView;
import cn.webdemo.com.supporfragment.tablayout.buildins.commonnavigator.indicators.LinePagerIndicator;
import cn.webdemo.com.supporfragment.tablayout.buildins.commonnavigator.titles.ScaleTransitionPagerTitleView;
import cn.webdemo.com.supporfragment.tablayout.buildins.commonnavigator.titles.SimplePagerTitleView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.mivebex.nurse.R;
import com.mivebex.nurse.activity.Subjective.ComposeAnsActivity;
import com.mivebex.nurse.activity.Subjective.fragment.SplitViewFragment;
import com.mivebex.nurse.base.BaseFragment;
import com.mivebex.nurse.base.BaseViewPagerAdapter;
import com.mivebex.nurse.base.ViewHolder;
import com.mivebex.nurse.bean.QuestionBean;
import com.mivebex.nurse.event.EventThing;
import com.mivebex.nurse.utils.CommonUtil;
import com.mivebex.nurse.utils.recyclerview.adapter.base.CommAdapter;
import com.mivebex.nurse.widget.MyScrollView;
import com.mivebex.nurse.widget.NestedListView;
import com.mivebex.nurse.widget.WrapContentHeightViewPager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements OnTouchListener only for the abbr handle, whose drag gestures resize bottom_sheet1
 * and view3 together in onTouch.
 */
public class SubjectiveCeFragment extends BaseFragment
        implements View.OnTouchListener
{
    private ImageView     titleimg;
    private LinearLayout  linansData;
    public NestedListView listview;
    private TextView      questiondetails_tv_title_gufen;
    private TextView      questiondetails_tv_childTitle;
    private TextView      questiontype;
    private TextView      currenttxt;

    public MagicIndicator                       magicIndicator;
    public WrapContentHeightViewPager           mQuestionViewpager;
    public BaseViewPagerAdapter                 mBaseView;
    public CommonNavigator                      mCommonNavigator;
    /**
     * One pager entry per sub-question, filled by getSplitData; it stays null when the question
     * has no sub-questions.
     */
    public List<BaseViewPagerAdapter.PagerInfo> listviewpage;
    private ImageView                           floatButton;
    private QuestionBean.DataBean               mUpdateBean;
    private LinearLayout                        modeol;
    /**
     * Tab titles, one per sub-question; starts empty so the navigator count is zero until
     * getSplitData or a submit event fills it.
     */
    public String[] mTitleList = new String[]{};
    /**
     * Index of the currently selected page, set in onPageSelected; initColor reads the
     * sub-question at this index, so it starts at the first page.
     */
    public  int              positio;
    /**
     * Mirrors the colour last given to the indicator by initColor.
     */
    public  int              defcolor;
    private LinearLayout     lineview;
    public  MyScrollView     myscorllview;
    private RelativeLayout   bottom_sheet1;
    public  View             view3;
    /**
     * Raw Y of the ACTION_DOWN plus the sheet height at that moment, so later moves can turn
     * finger travel into a new height.
     */
    private float            mPointerOffset;
    private ImageView        abbr;
    /**
     * Captured when the navigator builds its indicator, so onPageSelected can recolour the same
     * instance.
     */
    public  LinePagerIndicator mIPagerIndicator;
    private String           total;
    private String           examid;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_subject_item;
    }

    @Override
    protected void initViews( ViewHolder holder, View rootView ) {
        // Registers on the bus scoped to the host activity so onEventMainThread receives submit
        // events; onDestroy unregisters from the same scope.
        EventBusActivityScope.getDefault( getActivity() ).register( this );
        // The arguments must carry a serialized DataBean under "questionBean"; total and exam_id
        // are plain strings used in the counter and in page bundles.
        mUpdateBean = ( QuestionBean.DataBean ) getArguments().getSerializable( "questionBean" );
        total = getArguments().getString( "total" );
        examid = getArguments().getString( "exam_id" );
        modeol = holder.get( R.id.modeol );
        titleimg = holder.get( R.id.titleimg );
        lineview = holder.get( R.id.lineview );
        floatButton = holder.get( R.id.floatButton );
        // Visible by default; initDoAndNoDo hides it only when an answer exists and has been
        // submitted.
        floatButton.setVisibility( View.VISIBLE );
        myscorllview = holder.get( R.id.myscorllview );
        linansData = holder.get( R.id.linansData );
        bottom_sheet1 = holder.get( R.id.bottom_sheet1 );
        magicIndicator = holder.get( R.id.magic_indicator );
        mQuestionViewpager = holder.get( R.id.viewpager );
        questiondetails_tv_title_gufen = holder.get( R.id.questiondetails_tv_title_gufen );
        listview = holder.get( R.id.listview );
        questiontype = holder.get( R.id.questiontype );
        currenttxt = holder.get( R.id.currenttxt );
        view3 = holder.get( R.id.view3 );
        questiondetails_tv_childTitle = holder.get( R.id.questiondetails_tv_childTitle );
        abbr = holder.get( R.id.abbr );
        // The touch listener consumes every event on this handle, so it acts only as a resize
        // grip.
        abbr.setOnTouchListener( this );
        questiontype.setText( "分析题" );
        // Any exception while building the styled counter leaves currenttxt with its layout text.
        try {
            ColorStateList fontcolor = getActivity().getResources().getColorStateList( R.color.font_gray );
            SpannableStringBuilder leftbuild = new SpannableStringBuilder( mUpdateBean.getNumber() + "/" + total );
            TextAppearanceSpan leftAppearance = new TextAppearanceSpan( null, 0,
                                                                        CommonUtil.dip2px( getActivity(), 20 ), null, null );
            TextAppearanceSpan rightAppearance = new TextAppearanceSpan( null, 0, 0, fontcolor, null );
            // For number "3" and total "10" the text is "3/10": the 20dp size span covers "3" (0
            // to 1) and the grey span covers "10" (2 to 4), leaving the slash unstyled.
            leftbuild.setSpan( leftAppearance, 0, mUpdateBean.getNumber().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
            leftbuild.setSpan( rightAppearance, ( mUpdateBean.getNumber() + "/" ).length(),
                               ( mUpdateBean.getNumber() + "/" + total ).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
            currenttxt.setText( leftbuild );
        }
        catch( Exception e ) {

        }
        // Stem shown as "number.title", for example "3.Describe the care plan".
        questiondetails_tv_childTitle.setText( mUpdateBean.getNumber() + "." + mUpdateBean.getTitle() );
        questiondetails_tv_title_gufen.setText( mUpdateBean.getQuestion_type() );
        // Starting indicator colour, matching the unanswered case in initColor.
        defcolor = getContext().getResources().getColor( R.color.indicatorselectcolor );
        // Builds the answer area, tabs and pages before the stem image request, so those no longer
        // depend on whether an image is set.
        putDataView();
        if( mUpdateBean == null || mUpdateBean.getTitle_img() == null || mUpdateBean.getTitle_img().equals( "" ) ) {
            titleimg.setVisibility( View.GONE );
        }
        else {
            titleimg.setVisibility( View.VISIBLE );
            // First loads the image as a Bitmap only to learn its size, then starts a second
            // request sized to fit the screen width.
            Glide.with( getActivity() ).asBitmap()
                 .load( mUpdateBean.getTitle_img() )
                 .into( new SimpleTarget<Bitmap>() {
                     @Override
                     public void onResourceReady( @NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition ) {
                         int width = resource.getWidth();
                         int height = resource.getHeight();
                         // scale the image to the available width, keeping its aspect ratio
                         int w = CommonUtil.getScreenWidth( getActivity() ) - titleimg.getPaddingLeft() - titleimg.getPaddingRight();
                         // Integer arithmetic: an 800 by 1600 image with 1040 pixels available
                         // gives h = 1600 * 1040 / 800 = 2080, preserving the aspect ratio.
                         int h = ( int ) ( height * w / width );
                         // Heights above 4096 are clamped to 4090, so a very tall image is
                         // squeezed rather than kept at full ratio.
                         if( h > 4096 ) {
                             h = 4090;
                         }

                         //根据控件宽高选择合适大小的图片进行加载
                         RequestBuilder res;
                         // A URL ending in .GIF in any letter case is reloaded as an animated GIF;
                         // any other image reuses the decoded bitmap with centre cropping.
                         if( mUpdateBean.getTitle_img()
                                        .toUpperCase()
                                        .endsWith( ".GIF" ) ) {
                             res = Glide.with( ( Context ) mContext ).asGif().load( mUpdateBean.getTitle_img() ).override( w, h );
                         }
                         else {
                             res = Glide.with( ( Context ) mContext ).load( resource ).override( w, h ).optionalCenterCrop();
                         }
                         res.into( titleimg );
                     }
                 } );
            // Tapping the stem image opens it through CommonUtil.showImag with its URL.
            titleimg.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick( View v ) {
                    CommonUtil.showImag( getActivity(), titleimg, mUpdateBean.getTitle_img() );
                }
            } );

        }
        floatButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                // Opens the answer-composing screen with the stem, the sub-question list and
                // identifiers; string extras use "" + value, so a null becomes the text "null".
                Intent intent = new Intent( getContext(), ComposeAnsActivity.class );
                intent.putExtra( "title", "" + mUpdateBean.getTitle() );
                intent.putExtra( "ans", ( Serializable ) mUpdateBean.getMinor_topic() );
                // Passes the counter text as shown, for example "3/10".
                intent.putExtra( "counts", "" + currenttxt.getText().toString() );
                intent.putExtra( "question_id", "" + mUpdateBean.getQuestion_id() );
                intent.putExtra( "examid", "" + examid );
                intent.putExtra( "titleimg", "" + mUpdateBean.getTitle_img() );
                intent.putExtra( "tihao", "" + mUpdateBean.getNumber() );
                intent.putExtra( "flag", 1 );
                intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                getContext().startActivity( intent );
            }
        } );
    }

    /**
     * Visibility must be set before the pager is built, because the pager listener and the submit
     * event call initDoAndNoDo again later.
     */
    public void putDataView() {
        initDoAndNoDo();
        getSplitData();
    }

    /**
     * Recomputes answer-area visibility from the bean; lineview and modeol are hidden on every
     * call regardless of state.
     */
    public void initDoAndNoDo() {
        lineview.setVisibility( View.GONE );
        modeol.setVisibility( View.GONE );
        // An empty own answer hides the answer area and leaves the float button as it was.
        if( mUpdateBean.getOwnerAnswer().equals( "" ) ) {
            lineview.setVisibility( View.GONE );
            linansData.setVisibility( View.GONE );
        }
        else {
            linansData.setVisibility( View.VISIBLE );
            // already submitted answers can no longer be edited
            if( mUpdateBean.getSubmitAns() == 1 ) {
                floatButton.setVisibility( View.GONE );
            }
            else {
                floatButton.setVisibility( View.VISIBLE );
            }
        }
    }

    /**
     * Builds the sub-question list, the tab titles and one pager page per sub-question, then wires
     * the navigator, pager and page listener; with no sub-questions only the empty navigator and
     * pager are set up.
     */
    public void getSplitData() {
        if( mUpdateBean.getMinor_topic() != null && mUpdateBean.getMinor_topic().size() > 0 ) {
            listviewpage = new ArrayList<>();
            mTitleList = new String[mUpdateBean.getMinor_topic().size()];
            // Each row shows a sub-question title in an EditText and its image when one is set.
            CommAdapter<QuestionBean.DataBean.MinorTopic> adapter = new CommAdapter<QuestionBean.DataBean.MinorTopic>( mUpdateBean.getMinor_topic(), getContext(),
                                                                                                                       R.layout.item_ans ) {
                @Override
                protected void convert( com.mivebex.nurse.utils.recyclerview.adapter.base.ViewHolder holder,
                                        QuestionBean.DataBean.MinorTopic minorTopic, int position ) {
                    EditText ansid = holder.getView( R.id.ansid );
                    ImageView imgs = holder.getView( R.id.img );
                    ansid.setText( minorTopic.getTitle() );
                    // Rows without an image URL hide the ImageView, so a recycled row never keeps
                    // a previous image visible.
                    if( minorTopic != null && minorTopic.getTitle_img() != null && !minorTopic.getTitle_img().equals( "" ) ) {
                        imgs.setVisibility( View.VISIBLE );
                        Glide.with( SubjectiveCeFragment.this.getContext() )
                             .load( minorTopic.getTitle_img() )
                             .into( imgs );
                    }
                    else {
                        imgs.setVisibility( View.GONE );
                    }
                }
            };
            listview.setAdapter( adapter );
            // Titles read "第1问", "第2问" and so on, matching the page order.
            for( int i = 0; i < mUpdateBean.getMinor_topic().size(); i++ ) {
                mTitleList[i] = "第" + ( i + 1 ) + "问";
                String model = new Gson().toJson( mUpdateBean.getMinor_topic()
                                                             .get( i ) )
                                         .toString();
                // Each page gets its own sub-question as JSON under "model" and the full list as
                // JSON under "models".
                String models = new Gson().toJson( mUpdateBean.getMinor_topic() )
                                          .toString();
                Bundle bundle = new Bundle();
                bundle.putString( "model", model );
                bundle.putString( "models", models );
                bundle.putString( "question_id", mUpdateBean.getQuestion_id() );
                bundle.putString( "exam_id", examid );
                bundle.putString( "titleimg", "" + mUpdateBean.getTitle_img() );
                bundle.putString( "tihao", "" + mUpdateBean.getNumber() );
                // Pages receive the submit state at build time, so they only learn of a later
                // submission when a submit event rebuilds them.
                bundle.putInt( "submitans", mUpdateBean.getSubmitAns() );
                listviewpage.add( new BaseViewPagerAdapter.PagerInfo( mTitleList[i], SplitViewFragment.class, bundle ) );
            }
        }
        // Scroll pivot 0.65 keeps the selected tab a little right of centre when the strip
        // scrolls.
        mCommonNavigator = new CommonNavigator( getContext() );
        mCommonNavigator.setScrollPivotX( 0.65f );
        mCommonNavigator.setAdapter( new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Guards a null array; the count follows mTitleList, which getSplitData and the
                // submit handler replace.
                return mTitleList == null ? 0 : mTitleList.length;
            }

            @Override
            public IPagerTitleView getTitleView( Context context, final int index ) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT );
                lp.leftMargin = CommonUtil.dip2px( getContext(), 10 );
                lp.rightMargin = CommonUtil.dip2px( getContext(), 20 );
                SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView( context );
                // The tab at index shows mTitleList[index], so the array must not shrink between
                // getCount and this call.
                simplePagerTitleView.setText( mTitleList[index] );
                simplePagerTitleView.setLayoutParams( lp );
                simplePagerTitleView.setTextSize( TypedValue.COMPLEX_UNIT_PX,
                                                  getResources().getDimensionPixelSize( R.dimen.text_normal_size ) );
                simplePagerTitleView.setNormalColor( getContext().getResources()
                                                                 .getColor( R.color.indicatornormalcolor ) );
                simplePagerTitleView.setSelectedColor( getContext().getResources()
                                                                   .getColor( R.color.indicatornormalcolor ) );
                simplePagerTitleView.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick( View v ) {
                        // A tab tap moves the pager to that index; the page listener then updates
                        // colour and visibility.
                        mQuestionViewpager.setCurrentItem( index );
                    }
                } );
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator( Context context ) {
                // A fixed 20dp by 3dp rounded line that accelerates in and decelerates out while
                // following page scroll.
                LinePagerIndicator indicator = new LinePagerIndicator( context );
                indicator.setMode( LinePagerIndicator.MODE_EXACTLY );
                indicator.setLineHeight( UIUtil.dip2px( context, 3 ) );
                indicator.setLineWidth( UIUtil.dip2px( context, 20 ) );
                indicator.setRoundRadius( UIUtil.dip2px( context, 3 ) );
                indicator.setStartInterpolator( new AccelerateInterpolator() );
                indicator.setEndInterpolator( new DecelerateInterpolator( 2.0f ) );
                // Kept in a field before colouring, so initColor can be applied now and again on
                // each page change.
                mIPagerIndicator = indicator;
                initColor( mIPagerIndicator );
                return indicator;
            }
        } );
        magicIndicator.setNavigator( mCommonNavigator );
        // Pages are children of this fragment, so they are managed by the child fragment manager
        // and live with it.
        mBaseView = new BaseViewPagerAdapter( getContext(), getChildFragmentManager(), listviewpage );
        mQuestionViewpager.setAdapter( mBaseView );
        // Keeps one page on each side of the current one alive.
        mQuestionViewpager.setOffscreenPageLimit( 1 );
        mQuestionViewpager.setCurrentItem( 0 );
        mQuestionViewpager.addOnPageChangeListener( new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled( int position,
                                        float positionOffset,
                                        int positionOffsetPixels ) {
            }

            @Override
            public void onPageSelected( int position ) {
                // Updates the shared index before recolouring, because initColor reads the
                // sub-question at positio.
                positio = position;
                initColor( mIPagerIndicator );
                initDoAndNoDo();
            }

            @Override
            public void onPageScrollStateChanged( int state ) {
            }
        } );
        // Links the indicator to pager scroll so the tab line follows swipes.
        ViewPagerHelper.bind( magicIndicator, mQuestionViewpager );
    }


    /**
     * Colours the line from the sub-question at positio: unanswered uses the select colour,
     * answered and right uses green, answered and wrong uses red; any other IsRight value leaves
     * the colour unchanged. The sub-question list must contain index positio.
     */
    public void initColor( LinePagerIndicator indicator ) {
        if( mUpdateBean.getMinor_topic()
                       .get( positio )
                       .getIs_answer() == 0 ) {
            // Is_answer 0 means not yet answered, checked before correctness so an unanswered item
            // is never shown as wrong.
            indicator.setColors( getContext().getResources().getColor( R.color.indicatorselectcolor ) );
            defcolor = getContext().getResources().getColor( R.color.indicatorselectcolor );
        }
        else if( mUpdateBean.getMinor_topic()
                            .get( positio )
                            .getIsRight() == 1 ) {
            indicator.setColors( getContext().getResources().getColor( R.color.question_green_color ) );
            defcolor = getContext().getResources().getColor( R.color.question_green_color );
        }
        else if( mUpdateBean.getMinor_topic()
                            .get( positio )
                            .getIsRight() == 0 ) {
            indicator.setColors( getContext().getResources().getColor( R.color.question_red_color ) );
            defcolor = getContext().getResources().getColor( R.color.question_red_color );

        }

    }

    /**
     * Resizes the bottom sheet and view3 to the same height as the finger drags the handle;
     * dragging up grows them.
     */
    @Override
    public boolean onTouch( View v, MotionEvent event ) {
        LinearLayout.LayoutParams lps = ( LinearLayout.LayoutParams ) view3.getLayoutParams();
        RelativeLayout.LayoutParams lp = ( RelativeLayout.LayoutParams ) bottom_sheet1.getLayoutParams();
        switch( event.getAction() & MotionEvent.ACTION_MASK ) {

            case MotionEvent.ACTION_DOWN:
                float f0 = event.getRawY();
                // Adding the current height makes the first move continue from the present size
                // instead of jumping.
                mPointerOffset = f0 + lps.height;
                break;
            case MotionEvent.ACTION_MOVE:
                // Down at raw Y 1500 with height 300 stores 1800; moving to raw Y 1400 gives
                // offset 400, so the sheet becomes 400 pixels tall.
                int offset = ( int ) ( mPointerOffset - event.getRawY() );
                int height = Math.max( 0, offset );
                // The height never falls below the handle's measured height plus 100dp, so the
                // handle stays reachable.
                int minHeight = abbr.getMeasuredHeight() + CommonUtil.dip2px( getActivity(), 100 );
                lp.height = Math.max( height, minHeight );
                bottom_sheet1.setLayoutParams( lp );
                // view3 copies the sheet height so the content area above keeps room for the
                // sheet.
                lps.height = lp.height;
                view3.setLayoutParams( lps );
                break;
        }
        // Returning true for all events keeps the rest of the gesture coming to this listener.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the same activity scope used in initViews so the bus no longer holds
        // this fragment.
        EventBusActivityScope.getDefault( getActivity() ).unregister( this );
    }

    /**
     * Runs on the main thread because it updates views and the pager adapter.
     */
    @Subscribe( threadMode = ThreadMode.MAIN )
    public void onEventMainThread( EventThing<QuestionBean.DataBean.MinorTopic> dataBeanEventThing ) {
        String onEventStr = dataBeanEventThing.getOnEventStr();
        // Only reacts to a submit event tagged with this question's id, so other questions on the
        // same bus are ignored.
        if( onEventStr.equals( "examsubmitAns" + mUpdateBean.getQuestion_id() ) ) {
            // A non-empty own answer and submitAns 1 make initDoAndNoDo show the answer area and
            // hide the float button.
            mUpdateBean.setOwnerAnswer( "2" );
            mUpdateBean.setSubmitAns( 1 );
            if( dataBeanEventThing.getOnEventMessage() != null && dataBeanEventThing.getOnEventMessage()
                                                                                    .size() > 0 ) {
                for( int i = 0; i < dataBeanEventThing.getOnEventMessage()
                                                      .size(); i++ ) {
                    // Matches each submitted sub-question to the bean's by id and copies only
                    // content and images; ids with no match are skipped.
                    for( int j = 0; j < mUpdateBean.getMinor_topic()
                                                   .size(); j++ ) {
                        if( dataBeanEventThing.getOnEventMessage()
                                              .get( i )
                                              .getId()
                                              .equals( mUpdateBean.getMinor_topic()
                                                                  .get( j )
                                                                  .getId() ) ) {
                            mUpdateBean.getMinor_topic()
                                       .get( j )
                                       .setContent( dataBeanEventThing.getOnEventMessage()
                                                                      .get( i )
                                                                      .getContent() );
                            mUpdateBean.getMinor_topic()
                                       .get( j )
                                       .setImgs( dataBeanEventThing.getOnEventMessage()
                                                                   .get( i )
                                                                   .getImgs() );
                        }
                    }

                }
                // Pages and titles are rebuilt from the event's list, not the bean's, and now
                // carry submitans 1; this local list shadows the field, so listviewpage keeps the
                // pages from getSplitData.
                List<BaseViewPagerAdapter.PagerInfo> listviewpage = new ArrayList<>();
                mTitleList = new String[dataBeanEventThing.getOnEventMessage()
                                                          .size()];
                for( int i = 0; i < dataBeanEventThing.getOnEventMessage()
                                                      .size(); i++ ) {
                    mTitleList[i] = "第" + ( i + 1 ) + "问";
                    String model = new Gson().toJson( dataBeanEventThing.getOnEventMessage()
                                                                        .get( i ) )
                                             .toString();
                    String models = new Gson().toJson( dataBeanEventThing.getOnEventMessage() )
                                              .toString();
                    Bundle bundle = new Bundle();
                    bundle.putString( "model", model );
                    bundle.putString( "models", models );
                    bundle.putString( "question_id", mUpdateBean.getQuestion_id() );
                    bundle.putString( "exam_id", "" + examid );
                    bundle.putString( "titleimg", "" + mUpdateBean.getTitle_img() );
                    bundle.putString( "tihao", "" + mUpdateBean.getNumber() );
                    bundle.putInt( "submitans", mUpdateBean.getSubmitAns() );
                    listviewpage.add( new BaseViewPagerAdapter.PagerInfo( mTitleList[i], SplitViewFragment.class, bundle ) );
                }
                // The navigator rereads mTitleList, and the adapter gets the new page list before
                // it is told to refresh.
                mCommonNavigator.notifyDataSetChanged();
                mBaseView.setPageInfo( listviewpage );
                mBaseView.notifyDataSetChanged();
                // Reapplies visibility now that the answer is marked as submitted.
                initDoAndNoDo();
            }
        }
    }
}
