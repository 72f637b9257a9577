/*
 * A VideoView whose onMeasure takes the full size the parent's measure specs allow, instead of
 * fitting the video's aspect ratio.
 */
package com.example.seeplayer;

import android.content.Context;
import android.widget.VideoView;

public class Sview extends VideoView{

	public Sview(Context context) {
		super(context);
	}
@Override 
protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){ 
    //得到默认的大小，也就是最大的大小 
    int width=getDefaultSize(getWidth(), widthMeasureSpec); 
    // With an UNSPECIFIED spec, getDefaultSize falls back to the current size, which is 0 before
    // the first layout.
    int height=getDefaultSize(getHeight(), heightMeasureSpec); 
    //设置视图的大小 
    setMeasuredDimension(width, height); 
}
}
