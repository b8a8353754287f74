/*
 * Supplies the pages of a five-page ViewPager wizard. Page 0 inflates the welcome layout and
 * styles its texts with Avenir fonts; pages 1 to 4 inflate a shared layout and fill it with an
 * illustration loaded through Glide and a text built by Utils.makeBoldText. For those pages the
 * page number minus one is the index given to getImage and getText. instantiateItem adds each
 * page's view to the container and returns that same view as the page key, which isViewFromObject
 * and destroyItem depend on.
 */
package com.kr.parkinsounds.view.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import br.com.zalranor.ProportionalLayout;

import com.bumptech.glide.Glide;
import com.kr.parkinsounds.R;
import com.kr.parkinsounds.util.Fonts;
import com.kr.parkinsounds.util.Utils;

public class WizardAdapter extends PagerAdapter {
    private final transient LayoutInflater inflater;
    private final transient Context ctx;

    /**
     * Wizard Adapter
     *
     * @param ctx Context
     */
    public WizardAdapter(Context ctx) {
        this.ctx = ctx;
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the page view itself, so identity with the view
        // decides the match.
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View layout ;
        if(position==0){//welcome to app
            // Inflated without a parent; the view joins the container only at addView below.
            layout = inflater.inflate(R.layout.intro_wizard, null, false);
        }else{
            layout = inflater.inflate(R.layout.page_wizard_item, null, false);
        }
        // Every page gets the ProportionalLayout setup with Avenir Regular before its content is
        // filled.
        ProportionalLayout.initLayoutProp(this.ctx, (ViewGroup)layout, Fonts.getAvenirRegular(), Typeface.NORMAL);
        if(position>0) {
            ImageView imageView = layout.findViewById(R.id.wizard_image);
            // Example: page 1 uses index 0, giving illustration_1 and wizard_page01; page 4 uses
            // index 3, giving illustration_5 and wizard_page04.
            Glide.with(ctx).load(getImage(position-1)).into(imageView);
            TextView welcomeDec = layout.findViewById(R.id.wizard_text);
            welcomeDec.setTypeface(Fonts.getAvenirRegular(), Typeface.NORMAL);
            welcomeDec.setText(getText(position - 1));
            // The last page hides wizard_line; INVISIBLE keeps its space in the layout.
            if (position == 4)
                layout.findViewById(R.id.wizard_line).setVisibility(View.INVISIBLE);
        }else{
            TextView welcomeDec = layout.findViewById(R.id.welcome_to_app_dec);
            TextView welcometoapp1 = layout.findViewById(R.id.welcometoapp1);
            welcometoapp1.setTypeface(Fonts.getAvenirRegular(), Typeface.NORMAL);
            // The headline text combines welcome_to_app_01 and text_wizard_bold through
            // Utils.makeBoldText.
            welcometoapp1.setText(Utils.makeBoldText(Utils.getStringByRes(R.string.welcome_to_app_01),Utils.getStringByRes(R.string.text_wizard_bold)));
            welcomeDec.setText(Utils.makeBoldText(Utils.getStringByRes(R.string.welcome_to_app_dec)));
            welcomeDec.setTypeface(Fonts.getAvenirRegular(), Typeface.NORMAL);
            // The variable is reused for a third text view, welcome_to_app, which gets Avenir
            // Bold.
            welcometoapp1 = layout.findViewById(R.id.welcome_to_app);
            welcometoapp1.setTypeface(Fonts.getAvenirBold(), Typeface.NORMAL);
        }
        container.addView(layout);
        return layout;
    }

    @Override
    public int getCount() {
        // One welcome page plus four illustrated pages; the switch cases in getText and getImage
        // cover indexes 0 to 3 for those four.
        return 5;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page view is removed only when the container is a ViewPager; otherwise it stays
        // attached.
        if (container instanceof ViewPager) {
            ((ViewPager) container).removeView((View) object);
        }
    }

    private SpannableStringBuilder getText(int position){
        // The initial value covers index 0 and any index outside 1 to 3.
        int res = R.string.wizard_page01;
        switch (position){
            case 1: res = R.string.wizard_page02; break;
            case 2: res = R.string.wizard_page03; break;
            case 3: res = R.string.wizard_page04; break;
        }
        return Utils.makeBoldText(Utils.getStringByRes(res));
    }

    private int getImage(int position){
        // The initial value covers index 0 and any index outside 1 to 3; index 3 maps to
        // illustration_5.
        int res = R.drawable.illustration_1;
        switch (position){
            case 1: res = R.drawable.illustration_2; break;
            case 2: res = R.drawable.illustration_3; break;
            case 3: res = R.drawable.illustration_5; break;
        }
        return res;
    }
}
