/*
 * TextView that colours the matched parts of its text. Each index gives a matched string and its
 * start position, and the coloured span covers that many characters from the start.
 */
package com.lenovo.search.next.newimplement.mainpage.suggest;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.List;

import vu.de.urpool.quickdroid.Launchable;

public class HighLightLauncherTextView extends TextView {
	private static final int HIGH_LIGHT_COLOR = 0xff0077cb;
	
    public HighLightLauncherTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
    
    public void setTextAndHighIndexes(final String text, final List<Launchable.index> highLightIndexes) {
    	final SpannableString ss = new SpannableString(text);
    	if(highLightIndexes != null){
	    	for(final Launchable.index ix: highLightIndexes){
	    		final ForegroundColorSpan highLight = new ForegroundColorSpan(HIGH_LIGHT_COLOR);
	    		// The span ends at the start plus the matched string's length. For example, index
	    		// ("ab", 3) on "xyzabc" colours characters 3 and 4. Every span must lie within the
	    		// text, or setSpan throws.
	    		ss.setSpan(highLight, ix.position, ix.position+ix.s.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);  
	    	}
    	}
    	setText(ss);
    };
    
    public void setHighLightData(final HighLightData hld){
    	setTextAndHighIndexes(hld.getText(), hld.getIndexes());
    }
}
