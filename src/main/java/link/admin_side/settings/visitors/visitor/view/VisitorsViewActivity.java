/*
 * Pages through visitors one screen each, starting at the visitor that was opened. onCreate reads
 * a single visitor ("visitor") and the whole Visitors list ("viss") from the intent extras, then
 * finds the opened visitor's index by id. init wires up the info card and a ViewPager whose
 * adapter builds one FragmentView per list entry. onPageSelected keeps the card's name and
 * description in step with the visible page.
 */
package link.admin_side.settings.visitors.visitor.view;

import android.os.Bundle;
import android.text.Html;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import link.admin_side.settings.visitors.visitor.data.Visitors;
import link.babysdays.R;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.ChildCardRightAvatar;

public class VisitorsViewActivity extends ActivityNavigateMoxy implements ViewPager.OnPageChangeListener {

    private ChildCardRightAvatar infocellRightAvatar;
    public Visitors.Visitor visitor;
    Visitors visitors;
    public ScreenSlidePagerAdapter mPagerAdapter;
    private CustomPagerAdapter mPager;
    /**
     * Page count read by the inner adapter's getCount; it is set from the list size before the
     * adapter is created.
     */
    private int NUM_PAGES = 0;
    private int currPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.visitors_fragment_over);

        setTextToActionBar(getString(R.string.settings_visitors_view_toolbar));
        try {
            visitor =(Visitors.Visitor)getIntent().getSerializableExtra("visitor");
            visitors = (Visitors) getIntent().getSerializableExtra("viss");
            NUM_PAGES = visitors.visitors.size();

            // The loop has no break, so if several entries share the id the last one wins; with no
            // match the pager opens at page 0.
            for(int i = 0;i < visitors.visitors.size();i++) {
                if(visitors.visitors.get(i).id.equals(visitor.id)) {
                    currPosition = i;
                }
            }
            init();
        }catch (Exception ex) {
            Crouton.makeText(this,""+ex.getMessage(), Style.ALERT).show();
        }

    }

    public void init() {

        infocellRightAvatar = findViewById(com.sysiq.babysdays.R.id.info_cell_right_avatar);
        infocellRightAvatar.setAvatar(visitor.photo_path);

        mPager = findViewById(R.id.pager);
        mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager(), visitors);
        mPager.setAdapter(mPagerAdapter);
        mPager.addOnPageChangeListener(this);

        infocellRightAvatar.setChildName(visitor.getFirst_name(),visitor.getLast_name());
        // The resource string is filled with the first name and the last name plus "'s", then
        // parsed as HTML by Html.fromHtml.
        infocellRightAvatar.setDescription(Html.fromHtml(getResources().getString(R.string.settings_visitors_view_infocell_picture_android,
                visitor.getFirst_name(),visitor.getLast_name()+"'s")));
        // The start page is selected last, after the adapter is attached and the card already
        // shows the opened visitor.
        mPager.setCurrentItem(currPosition);
    }

    @Override
    public void onPageSelected(int position) {
        // The name and description follow the selected page's visitor.
        currPosition = position;
        // position indexes the same Visitors list the adapter uses, so the card matches the page's
        // fragment.
        infocellRightAvatar.setChildName(visitors.visitors.get(position).getFirst_name(),visitors.visitors.get(position).getLast_name());
        infocellRightAvatar.setDescription(Html.fromHtml(getResources().getString(R.string.settings_visitors_view_infocell_picture_android,
                visitors.visitors.get(position).getFirst_name(),
                visitors.visitors.get(position).getLast_name()+"'s")));
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }


    /**
     * An inner, non-static class, so getCount can read the outer NUM_PAGES.
     * FragmentStatePagerAdapter keeps only pages near the current one as fragments and saves the
     * state of the rest.
     */
    public class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public Visitors visitors;
        public ScreenSlidePagerAdapter(FragmentManager fm, Visitors visitors) {
            super(fm);
            this.visitors = visitors;
        }

        @Override
        public Fragment getItem(int position) {
            // Builds a new fragment for the visitor at that position whenever the pager asks for
            // one.
            return FragmentView.newInstance(visitors.visitors.get(position));
        }

        @Override
        public int getCount() {
            return NUM_PAGES;
        }
    }

}
